/* Stand-in for the User class of MultiLens (GroupLens' collaborative-filtering library), which no
 * registry serves: a user known by the id under which the ratings table holds them. */
package org.grouplens.multilens;

public class User {

    String id;

    public User(String id) {
        this.id = id;
    }
}
