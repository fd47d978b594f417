/*
 * Holds the two resource lists of a new assignment side by side. The class never merges or checks
 * them, and each getter returns the stored list, which is null until set.
 */
package com.selmelia.app.model;

import com.selmelia.app.model.mybooks.Book;

import java.util.List;

/**
 * Resources (books and electronic resources) of an assignment being created.
 */
public class CreateAssignment {

    private List<Book> books;
    private List<NewResources> newResources;

    public List<Book> getBooks() {
        return books;
    }

    public void setBooks(List<Book> books) {
        this.books = books;
    }

    public List<NewResources> getNewResources() {
        return newResources;
    }

    public void setNewResources(List<NewResources> newResources) {
        this.newResources = newResources;
    }
}
