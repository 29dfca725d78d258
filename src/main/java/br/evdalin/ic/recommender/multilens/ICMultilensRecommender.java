package br.evdalin.ic.recommender.multilens;

import br.evdalin.ic.recommender.dao.ItemDAO;
import br.evdalin.ic.recommender.dao.RatingDAO;
import br.evdalin.ic.recommender.engine.BasicEngine;
import br.evdalin.ic.recommender.entity.Item;
import br.evdalin.ic.recommender.entity.User;

import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.grouplens.multilens.CosineModel;
import org.grouplens.multilens.CosineRec;
import org.grouplens.multilens.Recommendation;
import org.grouplens.multilens.ZScore;

/**
 * Collaborative engine built on the multilens cosine model. The model is kept in a database table
 * and reread on every request.
 */
public class ICMultilensRecommender extends BasicEngine {

    /**
     * Reopens the shared connection when it has been closed. Any failure is only printed, and the
     * caller carries on.
     */
    private void checkConnection() {
        try {
            if (connection.isClosed()) getConnection();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    // Removendo o modelo colaborativo antigo
    private int cleanCollaborativeModel() {
        try {
            String deleteSQL = "DELETE FROM " + getConfigParameter(this.getClass().getName(), "COLLABORATIVE_MODEL_TABLE");
            PreparedStatement deleteSt = connection.prepareStatement(deleteSQL);
            // Returns the number of deleted rows, or 0 when anything fails. The model build
            // continues either way.
            int deleted = deleteSt.executeUpdate();
            deleteSt.close();
            return deleted;
        }
        catch(Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** Cria o modelo do sistema, isto é, índices, matriz de coeficientes, etc.
        Processa todos os dados para gerar o modelo. Serve para criar os coeficientes
        de similaridade entre usuários e entre conteúdos.
    */
    public void makeModel() {
        // Leitura da base de conhecimento
        new RatingDAO(dbName);

        // Limpeza do modelo colaborativo antigo
        cleanCollaborativeModel();

        // Construção do modelo
        CosineModel aModel = new CosineModel(
                // Número de linhas da matriz
                Integer.parseInt(getConfigParameter(this.getClass().getName(), "SIZE_ROW_COSINE_COLLABORATIVE_MODEL")),
                // Número de colunas da matriz
                Integer.parseInt(getConfigParameter(this.getClass().getName(), "SIZE_COL_COSINE_COLLABORATIVE_MODEL")));

        ZScore myFilt = new ZScore();
        aModel.build(true, getConfigParameter(this.getClass().getName(), "RATINGS_TABLE"), myFilt);
        // buildFinal must follow build. The table name must be set before writeModel stores the
        // result.
        aModel.buildFinal();

        // Armazenando o modelo na base de dados
        aModel.setModelTable(getConfigParameter(this.getClass().getName(), "COLLABORATIVE_MODEL_TABLE"));

        // cleanCollaborativeModel and the recommendation methods read the same COLLABORATIVE_MODEL_TABLE key.
        aModel.writeModel();
    }

    public List getRecommendationsByUser(User user) {
        checkConnection();

        // Rebuilt here from the same size keys that makeModel uses.
        CosineModel aModel = new CosineModel(
                // Número de linhas da matriz
                Integer.parseInt(getConfigParameter(this.getClass().getName(), "SIZE_ROW_COSINE_COLLABORATIVE_MODEL")),
                // Número de colunas da matriz
                Integer.parseInt(getConfigParameter(this.getClass().getName(), "SIZE_COL_COSINE_COLLABORATIVE_MODEL")));

        // Lendo o modelo da base de dados
        aModel.setModelTable(getConfigParameter(this.getClass().getName(), "COLLABORATIVE_MODEL_TABLE"));
        // Obtendo os recomendados para um determinado usuário
        aModel.readModel(Integer.parseInt(getConfigParameter(this.getClass().getName(), "MAX_MOST_SIMILAR_COLLABORATIVE_MODEL_BY_USER")), true);

        // The model is read with the flag true here and false in getRecommendationsByItem. The
        // count comes from the BY_USER key.
        CosineRec myRE = new CosineRec(aModel);
        // The multilens User takes its id as a string.
        org.grouplens.multilens.User recUser = new org.grouplens.multilens.User(Integer.toString(user.getUserId()));
        TreeSet myRecs = myRE.getRecs(recUser, 10, false, null);
        // Iterator over the set of recommendations..
        Iterator it = myRecs.iterator();

        // Lista de retorno
        List recList = new ArrayList();
        ItemDAO itemDAO = new ItemDAO(dbName);

        // Limitando o número de itens na lista de recoemndados
        for (int i = 0; it.hasNext() &&
                        (i < Integer.parseInt(getConfigParameter(this.getClass().getName(), "MAX_SIZE_COLLABORATIVE_LIST")));
                        i++)   {
            // Get the recommendation from the iterator..
            Recommendation currentRec = (Recommendation) it.next();
            // Up to MAX_SIZE_COLLABORATIVE_LIST items are taken in the set's iteration order, each
            // loaded from the database by its id.
            Item currentItem = (Item) itemDAO.selectByKey(new Integer(currentRec.getItemID()));
            // Adiciona o item recuperado na lista de recomendados
            recList.add(currentItem);
        }

        return recList;
    }

    public List getRecommendationsByItem(Item item) {
        checkConnection();

        // Uses the same size keys as makeModel. The model is then read with the BY_ITEM count.
        CosineModel aModel = new CosineModel(
                // Número de linhas da matriz
                Integer.parseInt(getConfigParameter(this.getClass().getName(), "SIZE_ROW_COSINE_COLLABORATIVE_MODEL")),
                // Número de colunas da matriz
                Integer.parseInt(getConfigParameter(this.getClass().getName(), "SIZE_COL_COSINE_COLLABORATIVE_MODEL")));

        // Lendo o modelo da base de dados
        aModel.setModelTable(getConfigParameter(this.getClass().getName(), "COLLABORATIVE_MODEL_TABLE"));
        // Obtendo os recomendados para um determinado item
        aModel.readModel(Integer.parseInt(getConfigParameter(this.getClass().getName(), "MAX_MOST_SIMILAR_COLLABORATIVE_MODEL_BY_ITEM")), false);

        CosineRec myRE = new CosineRec(aModel);
        Set setItems = new TreeSet();
        // The reference item goes in as a one-element set of Integer ids.
        setItems.add(new Integer(item.getItemId()));
        TreeSet myRecs = myRE.getRecs(setItems, 10, false, null);
        // Iterator over the set of recommendations..
        Iterator it = myRecs.iterator();

        // Lista de retorno
        List recList = new ArrayList();
        ItemDAO itemDAO = new ItemDAO(dbName);

        // Limitando o número de itens na lista de recoemndados
        for (int i = 0; it.hasNext() &&
                        (i < Integer.parseInt(getConfigParameter(this.getClass().getName(), "MAX_SIZE_COLLABORATIVE_LIST")));
                        i++)   {
            // Get the recommendation from the iterator..
            Recommendation currentRec = (Recommendation) it.next();
            // Items are taken in the set's order, each loaded from the database by id, and capped
            // by MAX_SIZE_COLLABORATIVE_LIST.
            Item currentItem = (Item) itemDAO.selectByKey(new Integer(currentRec.getItemID()));
            // Adiciona o item recuperado na lista de recomendados
            recList.add(currentItem);
        }

        return recList;
    }

}
