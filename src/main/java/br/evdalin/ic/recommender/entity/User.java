/*
 * Carries only the numeric id of the user whose recommendations are requested.
 */
package br.evdalin.ic.recommender.entity;

public class User {

    private int userId;

    public User(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }
}
