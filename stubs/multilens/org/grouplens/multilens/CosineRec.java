/* Stand-in for the CosineRec class of MultiLens (GroupLens' collaborative-filtering library),
 * which no registry serves: recommends the neighbours of seed items in a model read by
 * CosineModel.readModel. */
package org.grouplens.multilens;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class CosineRec {

    private CosineModel model;

    public CosineRec(CosineModel model) {
        this.model = model;
    }

    /** Recommends from the items that the user rated; the model must be read with users. */
    public TreeSet getRecs(User user, int n, boolean withSeeds, Set exclude) {
        Set seeds = (Set) model.userItems.get(user.id);
        return getRecs(seeds == null ? new HashSet() : seeds, n, withSeeds, exclude);
    }

    /**
     * Each neighbour of the seed items (Integer ids) scores the sum of its positive similarities
     * to them. The seeds are left out unless withSeeds, and so are the ids in exclude (may be
     * null). Returns the n best, highest score first.
     */
    public TreeSet getRecs(Set itemIds, int n, boolean withSeeds, Set exclude) {
        Map scores = new HashMap();
        for (Iterator it = itemIds.iterator(); it.hasNext(); ) {
            Map neighbors = (Map) model.neighbors.get(it.next());
            if (neighbors == null)
                continue;
            for (Iterator jt = neighbors.entrySet().iterator(); jt.hasNext(); ) {
                Map.Entry neighbor = (Map.Entry) jt.next();
                double similarity = ((Double) neighbor.getValue()).doubleValue();
                if (similarity > 0) {
                    Double score = (Double) scores.get(neighbor.getKey());
                    scores.put(neighbor.getKey(), new Double(similarity + (score == null ? 0 : score.doubleValue())));
                }
            }
        }
        TreeSet recs = new TreeSet();
        for (Iterator it = scores.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            Integer itemId = (Integer) entry.getKey();
            if ((!withSeeds && itemIds.contains(itemId)) || (exclude != null && exclude.contains(itemId)))
                continue;
            recs.add(new Recommendation(itemId.intValue(), ((Double) entry.getValue()).doubleValue()));
            if (recs.size() > n)
                recs.remove(recs.last());
        }
        return recs;
    }
}
