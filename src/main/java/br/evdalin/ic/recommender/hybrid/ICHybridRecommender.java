package br.evdalin.ic.recommender.hybrid;

import br.evdalin.ic.recommender.engine.BasicEngine;
import br.evdalin.ic.recommender.entity.Item;
import br.evdalin.ic.recommender.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Mixes the collaborative and content-based lists by weight. Both engines and every limit are
 * looked up in configuration under this class's name, and the engines are created again on every
 * call.
 */
public class ICHybridRecommender extends BasicEngine   {

    // Motores
    private  BasicEngine colEngine;
    private  BasicEngine cbEngine;

    /**
     * Must run before either engine is used, because the fields stay null until then. Both engines
     * receive the same database name.
     */
    private void getEngines() throws Exception {
        // Recupera o motor de geração da recomendação colaborativa
        colEngine = this.getEngineInstance(getConfigParameter(this.getClass().getName(), "COLLABORATIVE_ENGINE_CLASS"));
        colEngine.constructor(dbName);

        // Recupera o motor de geração da recomendação baseada em conteúdo
        cbEngine = this.getEngineInstance(getConfigParameter(this.getClass().getName(), "CONTENTBASED_ENGINE_CLASS"));
        cbEngine.constructor(dbName);
    }

    /** Cria o modelo do sistema, isto é, índices, matriz de coeficientes, etc */
    public void makeModel() {
        try {
            // Both builds share one try block, so if the collaborative model throws, the
            // content-based model is not rebuilt either.
            getEngines();
            colEngine.makeModel();
            cbEngine.makeModel();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

    }

    /*
    getRecommendations
        chama colEngine::getRecommendations
        chama cbEngine::getRecommendations
        chama weightedCombination
     */

    public List getRecommendationsByUser(User user) {
        try {
            // If either engine returns null or a list that is not an ArrayList, the cast or the
            // combination throws. The exception is then printed and this method returns null.
            getEngines();

            // Recupera a lista de recomendados pela estratégia de recomendação baseada em colaboração
            ArrayList colRecList = (ArrayList)colEngine.getRecommendationsByUser(user);
            // Recupera a lista de recomendados pela estratégia de recomendação baseada em conteúdo
            ArrayList cbRecList = (ArrayList)cbEngine.getRecommendationsByUser(user);

            // Combinação das duas listas ponderadas
            List hybridList = weightedCombination(colRecList, Double.parseDouble(getConfigParameter(this.getClass().getName(), "COLLABORATIVE_WEIGHT")),
                                                  cbRecList, Double.parseDouble(getConfigParameter(this.getClass().getName(), "CONTENTBASED_WEIGHT")));
            return hybridList;
        }
        catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List getRecommendationsByItem(Item item) {
        try {
            getEngines();

            // Recupera a lista de recomendados pela estratégia de recomendação baseada em colaboração
            ArrayList colRecList = (ArrayList)colEngine.getRecommendationsByItem(item);
            // Recupera a lista de recomendados pela estratégia de recomendação baseada em conteúdo
            ArrayList cbRecList = (ArrayList)cbEngine.getRecommendationsByItem(item);

            // Combinação das duas listas ponderadas
            List hybridList = weightedCombination(colRecList, Double.parseDouble(getConfigParameter(this.getClass().getName(), "COLLABORATIVE_WEIGHT")),
                                                  cbRecList, Double.parseDouble(getConfigParameter(this.getClass().getName(), "CONTENTBASED_WEIGHT")));

            return hybridList;
        }
        catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Interleaves the two lists by remaining weight. Each list scores (its configured maximum
     * minus the items already taken) times its weight, and the higher score supplies the next
     * item. Ties go to the collaborative list. Example: with both maximums at 10 and weights 0.6
     * and 0.4, the collaborative scores 6.0, 5.4, 4.8 and 4.2 beat 4.0. At 3.6 the content-based
     * list wins. The order inside each list is kept.
     */
    private List weightedCombination(ArrayList colList, double colWeight, ArrayList cbList, double cbWeight) throws Exception {
        ArrayList hList = new ArrayList();
        int sizeHList = 0;
        int colCount = 0;
        int cbCount = 0;
        double currentColWeight = 0.0;
        double currentCBWeight = 0.0;

        while (sizeHList < Integer.parseInt(getConfigParameter(this.getClass().getName(), "MAX_SIZE_HYBRID_LIST")) &&
               (colCount < colList.size() || cbCount < cbList.size())) {
            // Ponderação dos pesos das duas listas compensando o número de itens ainda não adicionados,
            // Isto é, no caso de uma ter acabado os seus elementos
            currentColWeight = (Integer.parseInt(getConfigParameter(this.getClass().getName(),
                                "MAX_SIZE_COLLABORATIVE_LIST")) - colCount) * colWeight;
            currentCBWeight = (Integer.parseInt(getConfigParameter(this.getClass().getName(),
                               "MAX_SIZE_CONTENTBASED_LIST")) - cbCount) * cbWeight;

            // Verifica qual item será inserido na lista híbrida
            if (colCount < colList.size() && (cbCount >= cbList.size() || currentColWeight >= currentCBWeight)) {
                hList.add(colList.get(colCount));
                colCount++;
                sizeHList++;
            }
            // Still uses the scores computed before the previous step. So this adds a second item
            // in the same pass only when the collaborative list has just run out.
            if (cbCount < cbList.size() && (colCount >= colList.size() || currentCBWeight > currentColWeight)) {
                hList.add(cbList.get(cbCount));
                cbCount++;
                sizeHList++;
            }
        }

        return hList;
    }
}
