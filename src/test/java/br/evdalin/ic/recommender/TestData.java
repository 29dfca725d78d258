/*
 * Gives every test a fresh database and shared helpers. load empties the database, runs
 * schema.sql, inserts the 13 items and their ratings, and returns the open connection for direct
 * queries. engine builds and opens an engine by short class name, while ids and list turn results
 * and expected values into comparable lists of Integer.
 */
package br.evdalin.ic.recommender;

import br.evdalin.ic.recommender.engine.BasicEngine;
import br.evdalin.ic.recommender.entity.Item;

import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.h2.tools.RunScript;

/**
 * Makes the tests' database (target/data/recommender) from schema.sql: items 1-8 about space,
 * 9-13 about cooking, all sharing the word "film". Users 2-5 like space and dislike cooking,
 * users 6-8 the opposite; user 1 rated items 1 and 2; user 99 rated nothing.
 */
public class TestData {

    public static final String DB = "recommender";

    public static Connection load() throws Exception {
        Connection connection = BasicEngine.openConnection(DB);
        // Drops the tables left by an earlier test, model tables included, so results never carry
        // across tests.
        connection.createStatement().execute("DROP ALL OBJECTS");
        RunScript.execute(connection, new InputStreamReader(TestData.class.getResourceAsStream("/schema.sql")));
        PreparedStatement item = connection.prepareStatement("INSERT INTO item (item_id, title, description) VALUES (?, ?, ?)");
        PreparedStatement rating = connection.prepareStatement("INSERT INTO rating VALUES (?, ?, ?)");
        for (int id = 1; id <= 13; id++) {
            item.setInt(1, id);
            item.setString(2, "Item " + id);
            item.setString(3, id <= 8 ? "film film space rocket space rocket" : "film film kitchen recipe kitchen recipe");
            item.execute();
            for (int user = 2; user <= 8; user++) {
                rating.setInt(1, user);
                rating.setInt(2, id);
                // The rating is 5 when item and user are on the same side, otherwise 1: user 3
                // with item 2 gives true == true, so 5, and user 3 with item 10 gives false ==
                // true, so 1.
                rating.setInt(3, (id <= 8) == (user <= 5) ? 5 : 1);
                rating.execute();
            }
        }
        // User 1 lies outside the loop's users 2 to 8 and rates only items 1 and 2, with 5 and 4.
        connection.createStatement().execute("INSERT INTO rating VALUES (1, 1, 5), (1, 2, 4)");
        return connection;
    }

    /** Creates and opens an engine as the example does. */
    public static BasicEngine engine(String className) throws Exception {
        BasicEngine engine = BasicEngine.getEngineInstance("br.evdalin.ic.recommender." + className);
        engine.constructor(DB);
        return engine;
    }

    /**
     * Maps each Item to its Integer id in the same order, so a result list can be compared with a
     * list of expected ids.
     */
    public static List ids(List items) {
        List ids = new ArrayList();
        for (int i = 0; i < items.size(); i++)
            ids.add(Integer.valueOf(((Item) items.get(i)).getItemId()));
        return ids;
    }

    /**
     * Arrays.asList gives a fixed-size list, and List.equals compares it element by element with
     * the ArrayList from ids.
     */
    public static List list(Integer... ids) {
        return Arrays.asList(ids);
    }
}
