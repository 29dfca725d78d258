/*
 * Checks the engine created from multilens.ICMultilensRecommender against the database that
 * TestData.load rebuilds before each test. It tests that makeModel replaces the
 * collaborative_model table and which ids come back for a user and for an item.
 */
package br.evdalin.ic.recommender;

import static br.evdalin.ic.recommender.TestData.*;
import static org.junit.Assert.*;

import br.evdalin.ic.recommender.engine.BasicEngine;
import br.evdalin.ic.recommender.entity.Item;
import br.evdalin.ic.recommender.entity.User;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Before;
import org.junit.Test;

public class CollaborativeTest {

    private Connection connection;
    private BasicEngine engine;

    @Before
    public void setUp() throws Exception {
        connection = load();
        engine = engine("multilens.ICMultilensRecommender");
    }

    /**
     * Counts the rows of collaborative_model that match a raw SQL condition; "TRUE" counts every
     * row.
     */
    private int count(String where) throws Exception {
        ResultSet rs = connection.createStatement().executeQuery("SELECT COUNT(*) FROM collaborative_model WHERE " + where);
        rs.next();
        return rs.getInt(1);
    }

    @Test
    public void makeModelReplacesTheStoredModel() throws Exception {
        // No rating names item 99, so this row survives only if makeModel appends rows instead of
        // clearing the table.
        connection.createStatement().execute("INSERT INTO collaborative_model VALUES (99, 98, 1)");
        engine.makeModel();
        assertEquals(0, count("item_id = 99"));
        // Items 3 and 4 got the same rating from every user and item 9 the opposite one, hence a
        // similarity near 1 and one below 0.
        assertEquals(1, count("item_id = 3 AND neighbor_id = 4 AND similarity > 0.99"));
        assertEquals(1, count("item_id = 3 AND neighbor_id = 9 AND similarity < 0"));
        int rows = count("TRUE");
        engine.makeModel();
        assertEquals(rows, count("TRUE"));
    }

    @Test
    public void userGetsItemsLikedByAlikeUsersWithoutRated() {
        engine.makeModel();
        assertEquals(list(3, 4, 5, 6, 7, 8), ids(engine.getRecommendationsByUser(new User(1))));
        assertTrue(engine.getRecommendationsByUser(new User(99)).isEmpty());
    }

    @Test
    public void itemGetsMostSimilarItemsByRatings() {
        engine.makeModel();
        // Item 2, which user 1 rated 4 against 5 for item 1, is expected last; item 1 itself is
        // absent.
        assertEquals(list(3, 4, 5, 6, 7, 8, 2), ids(engine.getRecommendationsByItem(new Item(1, null, null, null, null))));
    }
}
