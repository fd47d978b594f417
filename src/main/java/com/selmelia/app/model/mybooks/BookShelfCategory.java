/*
 * Holds one shelf and is Serializable so it can move between screens. Book keeps both a single
 * shelf and a list of them.
 */
package com.selmelia.app.model.mybooks;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A book shelf: name, owner, number of books and the cover image URLs of its books.
 */
public class BookShelfCategory implements Serializable {

    private int id;
    private String name;
    private int userId;
    private int total;
    /**
     * Starts as an empty list rather than null, so a new shelf's getMedia returns an empty list.
     * The getter hands back this list itself. total is kept apart from the list's size.
     */
    private List<String> media = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserId() {
        return userId;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<String> getMedia() {
        return media;
    }
}
