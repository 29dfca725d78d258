/* Stand-in for the ZScore filter of MultiLens (GroupLens' collaborative-filtering library), which
 * no registry serves: rewrites each rating of a user as (rating - mean) / standard deviation of
 * that user's ratings, 0 where the deviation is 0. */
package org.grouplens.multilens;

public class ZScore {

    /** Rewrites the cells of one user's row that are rated. */
    void filter(double[] ratings, boolean[] rated) {
        int count = 0;
        double sum = 0, squares = 0;
        for (int i = 0; i < ratings.length; i++) {
            if (rated[i]) {
                count++;
                sum += ratings[i];
                squares += ratings[i] * ratings[i];
            }
        }
        if (count == 0)
            return;
        double mean = sum / count;
        double deviation = Math.sqrt(Math.max(0, squares / count - mean * mean));
        for (int i = 0; i < ratings.length; i++) {
            if (rated[i])
                ratings[i] = deviation == 0 ? 0 : (ratings[i] - mean) / deviation;
        }
    }
}
