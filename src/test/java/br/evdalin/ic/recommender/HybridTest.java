/*
 * Checks the engine created from hybrid.ICHybridRecommender, whose makeModel, run by setUp before
 * each test, must build both the index and the collaborative_model table. Its lists are compared
 * with those of the two single engines, created afresh on the same database, which rely on both
 * models from setUp.
 */
package br.evdalin.ic.recommender;

import static br.evdalin.ic.recommender.TestData.*;
import static org.junit.Assert.*;

import br.evdalin.ic.recommender.engine.BasicEngine;
import br.evdalin.ic.recommender.entity.Item;
import br.evdalin.ic.recommender.entity.User;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.index.IndexReader;
import org.junit.Before;
import org.junit.Test;

public class HybridTest {

    private Connection connection;
    private BasicEngine engine;

    @Before
    public void setUp() throws Exception {
        connection = load();
        engine = engine("hybrid.ICHybridRecommender");
        engine.makeModel();
    }

    @Test
    public void makeModelBuildsBothModels() throws Exception {
        // One document for each of the 13 items that TestData inserts.
        assertEquals(13, IndexReader.open(new File("data/indexes")).numDocs());
        ResultSet rs = connection.createStatement().executeQuery("SELECT COUNT(*) FROM collaborative_model");
        rs.next();
        assertTrue(rs.getInt(1) > 0);
    }

    @Test
    public void userGetsBothListsInterleavedByWeight() throws Exception {
        // Ids rather than Item objects are compared, so lists from three separate engines can be
        // matched by position.
        List col = ids(engine("multilens.ICMultilensRecommender").getRecommendationsByUser(new User(1)));
        List cb = ids(engine("lucene.ICLuceneRecommender").getRecommendationsByUser(new User(1)));
        List hybrid = ids(engine.getRecommendationsByUser(new User(1)));
        // weights 0.6 and 0.4, maximums 10: collaborative scores 6.0, 5.4, 4.8, 4.2 beat 4.0, then 3.6 loses
        assertEquals(col.subList(0, 4), hybrid.subList(0, 4));
        assertEquals(cb.get(0), hybrid.get(4));
        assertEquals(10, hybrid.size());
    }

    @Test
    public void itemGetsBothListsMixed() throws Exception {
        List col = ids(engine("multilens.ICMultilensRecommender").getRecommendationsByItem(new Item(9, null, null, null, null)));
        List cb = ids(engine("lucene.ICLuceneRecommender").getRecommendationsByItem(new Item(9, null, null, null, null)));
        // the collaborative list runs out after four items, so the content-based list fills the rest
        List expected = new ArrayList(col);
        expected.addAll(cb.subList(0, 6));
        // Item 9's collaborative list holds only the other cooking items 10 to 13; appending six
        // content-based ids gives an expected list of ten.
        assertEquals(list(10, 11, 12, 13), col);
        assertEquals(expected, ids(engine.getRecommendationsByItem(new Item(9, null, null, null, null))));
    }
}
