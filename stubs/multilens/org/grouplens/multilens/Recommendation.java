/* Stand-in for the Recommendation class of MultiLens (GroupLens' collaborative-filtering library),
 * which no registry serves: an item and its score, ordered highest score first, then by item id. */
package org.grouplens.multilens;

public class Recommendation implements Comparable {

    private int itemID;
    private double score;

    Recommendation(int itemID, double score) {
        this.itemID = itemID;
        this.score = score;
    }

    public int getItemID() {
        return itemID;
    }

    public int compareTo(Object o) {
        Recommendation other = (Recommendation) o;
        int byScore = Double.compare(other.score, score);
        return byScore != 0 ? byScore : Integer.compare(itemID, other.itemID);
    }
}
