package com.selmelia.app.model.mybooks;

/**
 * Body of the set-reading-status request for one student and book.
 */
public class BookStatusStudentModel {

    private int bookId;
    private int studentId;
    private String status;

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
