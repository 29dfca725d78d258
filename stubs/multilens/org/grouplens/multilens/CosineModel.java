/* Stand-in for the CosineModel class of MultiLens (GroupLens' collaborative-filtering library),
 * which no registry serves: an item-to-item cosine model built from a ratings table
 * (user_id, item_id, rating) and stored in a model table (item_id, neighbor_id, similarity), in
 * the database that multilens.properties names. */
package org.grouplens.multilens;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class CosineModel {

    private static Properties settings = new Properties();

    static {
        try {
            settings.load(CosineModel.class.getResourceAsStream("/multilens.properties"));
        }
        catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    // Matriz de avaliações: usuários nas linhas, itens nas colunas
    private double[][] ratings;
    private boolean[][] rated;
    private Map userRows = new HashMap();
    private Map itemCols = new HashMap();
    private int[] itemIds;
    private double[][] similarity;
    private String modelTable;

    // Lidos por readModel: item id -> (neighbour id -> similarity); user id -> item ids rated
    Map neighbors = new HashMap();
    Map userItems = new HashMap();

    /** A ratings matrix of at most rows users by cols items. */
    public CosineModel(int rows, int cols) {
        ratings = new double[rows][cols];
        rated = new boolean[rows][cols];
        itemIds = new int[cols];
    }

    private static Connection connect() throws SQLException {
        return DriverManager.getConnection(settings.getProperty("url"), settings.getProperty("user"),
                                           settings.getProperty("password"));
    }

    // Row or column of an id, taking the next free one for a new id
    private static int index(Map indexes, int id, int max) {
        Integer index = (Integer) indexes.get(new Integer(id));
        if (index == null) {
            if (indexes.size() == max)
                throw new IllegalStateException("the model holds at most " + max + " users or items");
            index = new Integer(indexes.size());
            indexes.put(new Integer(id), index);
        }
        return index.intValue();
    }

    /** Reads the ratings table; with useFilter, the filter rewrites each user's ratings. */
    public void build(boolean useFilter, String ratingsTable, ZScore filter) {
        try (Connection connection = connect()) {
            ResultSet rs = connection.createStatement().executeQuery("SELECT user_id, item_id, rating FROM " + ratingsTable);
            while (rs.next()) {
                int row = index(userRows, rs.getInt(1), ratings.length);
                int col = index(itemCols, rs.getInt(2), itemIds.length);
                itemIds[col] = rs.getInt(2);
                ratings[row][col] = rs.getDouble(3);
                rated[row][col] = true;
            }
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
        for (int row = 0; useFilter && row < userRows.size(); row++)
            filter.filter(ratings[row], rated[row]);
    }

    /** The cosine similarity of every pair of item columns. */
    public void buildFinal() {
        int items = itemCols.size();
        similarity = new double[items][items];
        double[] norms = new double[items];
        for (int i = 0; i < items; i++)
            norms[i] = Math.sqrt(dot(i, i));
        for (int i = 0; i < items; i++)
            for (int j = 0; j < i; j++)
                similarity[i][j] = similarity[j][i] = norms[i] == 0 || norms[j] == 0 ? 0 : dot(i, j) / (norms[i] * norms[j]);
    }

    private double dot(int i, int j) {
        double sum = 0;
        for (int row = 0; row < userRows.size(); row++)
            sum += ratings[row][i] * ratings[row][j];
        return sum;
    }

    public void setModelTable(String modelTable) {
        this.modelTable = modelTable;
    }

    /** Stores one row for each pair of items with a non-zero similarity. */
    public void writeModel() {
        try (Connection connection = connect()) {
            PreparedStatement st = connection.prepareStatement(
                    "INSERT INTO " + modelTable + " (item_id, neighbor_id, similarity) VALUES (?, ?, ?)");
            for (int i = 0; i < similarity.length; i++) {
                for (int j = 0; j < similarity.length; j++) {
                    if (i != j && similarity[i][j] != 0) {
                        st.setInt(1, itemIds[i]);
                        st.setInt(2, itemIds[j]);
                        st.setDouble(3, similarity[i][j]);
                        st.addBatch();
                    }
                }
            }
            st.executeBatch();
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** Reads the model, n most similar items for each item; with users, their rated items too. */
    public void readModel(int n, boolean withUsers) {
        try (Connection connection = connect()) {
            ResultSet rs = connection.createStatement().executeQuery("SELECT item_id, neighbor_id, similarity FROM "
                    + modelTable + " ORDER BY item_id, similarity DESC, neighbor_id");
            while (rs.next()) {
                Map itemNeighbors = (Map) neighbors.get(new Integer(rs.getInt(1)));
                if (itemNeighbors == null)
                    neighbors.put(new Integer(rs.getInt(1)), itemNeighbors = new LinkedHashMap());
                if (itemNeighbors.size() < n)
                    itemNeighbors.put(new Integer(rs.getInt(2)), new Double(rs.getDouble(3)));
            }
            if (!withUsers)
                return;
            rs = connection.createStatement().executeQuery("SELECT user_id, item_id FROM "
                    + settings.getProperty("ratings.table"));
            while (rs.next()) {
                Set items = (Set) userItems.get(rs.getString(1));
                if (items == null)
                    userItems.put(rs.getString(1), items = new HashSet());
                items.add(new Integer(rs.getInt(2)));
            }
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
