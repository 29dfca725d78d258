/*
 * Holds one row of the item table as ItemDAO reads it, with fields set only by the constructor.
 * Lookups by item pass just the id and null for every text field.
 */
package br.evdalin.ic.recommender.entity;

public class Item {

    private int itemId;
    private String title;
    private String description;
    private String textcontents;
    private String creator;

    public Item(int itemId, String title, String description, String textcontents, String creator) {
        this.itemId = itemId;
        this.title = title;
        this.description = description;
        this.textcontents = textcontents;
        this.creator = creator;
    }

    public int getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTextcontents() {
        return textcontents;
    }

    public String getCreator() {
        return creator;
    }
}
