/*
 * A read-only quote text and author; nothing in the class assigns either field.
 */
package com.selmelia.app.model;

public class Quotes {
    private String title;
    private String author;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }
}
