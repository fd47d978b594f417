/*
 * Builds a search filter through setters only. The outer class and both nested classes have no
 * getters, so nothing in this file reads the values back. SearchBy and Status each hold
 * independent flags, so nothing here stops all and read from both being true, or every flag from
 * being false.
 */
package com.selmelia.app.model.mybooks;

import com.selmelia.app.model.Student;

import java.util.List;

/**
 * Filter of the book search: students, read state, ownership, category, type and date range.
 */
public class BookFilterModel {

    private List<Student> student;
    /**
     * Until their setters are called, searchBy and status stay null, which differs from an object
     * whose flags are all false.
     */
    private SearchBy searchBy;
    private Status status;
    private String category;
    private String type;
    /**
     * Dates are plain strings, with no check on their format or order.
     */
    private String startDate;
    private String endDate;

    public void setStudent(List<Student> student) {
        this.student = student;
    }

    public void setSearchBy(SearchBy searchBy) {
        this.searchBy = searchBy;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public static class SearchBy {

        private boolean all;
        private boolean read;
        private boolean notRead;

        public void setAll(boolean all) {
            this.all = all;
        }

        public void setRead(boolean read) {
            this.read = read;
        }

        public void setNotRead(boolean notRead) {
            this.notRead = notRead;
        }
    }

    public static class Status {

        private boolean own;
        private boolean borrowed;
        private boolean wishList;

        public void setOwn(boolean own) {
            this.own = own;
        }

        public void setBorrowed(boolean borrowed) {
            this.borrowed = borrowed;
        }

        public void setWishList(boolean wishList) {
            this.wishList = wishList;
        }
    }
}
