package com.selmelia.app.model.mybooks;

import java.util.List;

/**
 * One page of books (search results, a shelf) or one titled featured list.
 */
public class BookResponse {

    private String title;
    private List<Book> bookList;
    private boolean loadMore;

    public String get_Title() {
        return title;
    }

    public List<Book> getBookList() {
        return bookList;
    }

    public boolean isLoadMore() {
        return loadMore;
    }
}
