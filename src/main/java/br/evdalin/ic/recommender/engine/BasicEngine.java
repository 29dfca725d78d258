package br.evdalin.ic.recommender.engine;

import br.evdalin.ic.recommender.entity.Item;
import br.evdalin.ic.recommender.entity.User;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

/**
 * Base of the recommendation engines. The settings come from recommender.properties, each key
 * under the class name of the engine that reads it.
 */
public abstract class BasicEngine {

    private static Properties settings = new Properties();

    static {
        try {
            settings.load(BasicEngine.class.getResourceAsStream("/recommender.properties"));
        }
        catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    protected String dbName;
    protected Connection connection;

    /** Guarda o nome da base e abre a conexão com ela. */
    public void constructor(String dbName) {
        this.dbName = dbName;
        getConnection();
    }

    public void getConnection() {
        connection = openConnection(dbName);
    }

    /** Abre uma conexão com a base dbName, usada pelos motores e pelos DAOs. */
    public static Connection openConnection(String dbName) {
        String className = BasicEngine.class.getName();
        try {
            return DriverManager.getConnection(getConfigParameter(className, "DB_URL") + dbName,
                                               getConfigParameter(className, "DB_USER"),
                                               getConfigParameter(className, "DB_PASSWORD"));
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public static String getConfigParameter(String className, String key) {
        return settings.getProperty(className + "." + key);
    }

    /** Cria um motor a partir do nome da sua classe. */
    public static BasicEngine getEngineInstance(String className) throws Exception {
        return (BasicEngine) Class.forName(className).getDeclaredConstructor().newInstance();
    }

    public abstract void makeModel();

    public abstract List getRecommendationsByUser(User user);

    public abstract List getRecommendationsByItem(Item item);
}
