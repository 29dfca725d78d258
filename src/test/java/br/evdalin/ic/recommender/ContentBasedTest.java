/*
 * Checks the engine created from lucene.ICLuceneRecommender. makeModel must index every item under
 * data/indexes, and recommendations must leave out the seed item or the user's rated items.
 * Repeated searches must also keep the process's open-file count steady.
 */
package br.evdalin.ic.recommender;

import static br.evdalin.ic.recommender.TestData.*;
import static org.junit.Assert.*;

import br.evdalin.ic.recommender.engine.BasicEngine;
import br.evdalin.ic.recommender.entity.Item;
import br.evdalin.ic.recommender.entity.User;

import java.io.File;
import java.sql.Connection;
import java.util.List;

import org.apache.lucene.index.IndexReader;
import org.junit.Before;
import org.junit.Test;

public class ContentBasedTest {

    private Connection connection;
    private BasicEngine engine;

    @Before
    public void setUp() throws Exception {
        connection = load();
        engine = engine("lucene.ICLuceneRecommender");
    }

    // The index files open in this process; each search must close its own.
    private static int openFiles() {
        // Lists this process's file descriptors through /proc, so the count works only where /proc
        // is mounted, as on Linux.
        return new File("/proc/self/fd").list().length;
    }

    @Test
    public void makeModelIndexesEveryItem() throws Exception {
        // Item 13 loses its title, yet all 13 items must still be indexed.
        connection.createStatement().execute("UPDATE item SET title = NULL WHERE item_id = 13");
        engine.makeModel();
        assertEquals(13, IndexReader.open(new File("data/indexes")).numDocs());
    }

    @Test
    public void itemGetsAlikeItemsWithoutItselfUpToTheMaximum() {
        engine.makeModel();
        // every other item shares "film"; MAX_SIZE_CONTENTBASED_LIST is 10
        List ids = ids(engine.getRecommendationsByItem(new Item(1, null, null, null, null)));
        // Item 1 is left out and its seven fellow space items come first, so the last three of the
        // ten are cooking items.
        assertEquals(list(2, 3, 4, 5, 6, 7, 8), ids.subList(0, 7));
        assertEquals(10, ids.size());
        // Counting after a first search means that any descriptor left open by the second search
        // raises the count.
        int open = openFiles();
        engine.getRecommendationsByItem(new Item(1, null, null, null, null));
        assertEquals(open, openFiles());
    }

    @Test
    public void userGetsItemsAlikeToRatedOnesWithoutThem() {
        engine.makeModel();
        List ids = ids(engine.getRecommendationsByUser(new User(1)));
        assertEquals(list(3, 4, 5, 6, 7, 8), ids.subList(0, 6));
        assertEquals(10, ids.size());
        int open = openFiles();
        // User 99 rated nothing, so the result is an empty list rather than null.
        assertTrue(engine.getRecommendationsByUser(new User(99)).isEmpty());
        engine.getRecommendationsByUser(new User(1));
        assertEquals(open, openFiles());
    }

    @Test
    public void noIndexBeforeMakeModel() throws Exception {
        // listFiles returns null when the directory is missing, hence the guard; with no index the
        // engine must return null.
        File[] files = new File("data/indexes").listFiles();
        for (int i = 0; files != null && i < files.length; i++)
            files[i].delete();
        assertNull(engine.getRecommendationsByUser(new User(1)));
    }
}
