/*
 * Request body that can only be written: every field has a setter and none has a getter. The id is
 * an int, so if it is never set it stays 0. The dates are plain strings the class does not parse,
 * so the caller supplies whatever format is expected.
 */
package com.selmelia.app.model;

/**
 * Body of an edit-assignment request.
 */
public class EditAssignment {

    private int id;
    private String title;
    private String displayTitle;
    private String noteTitle;
    private String category;
    private String startDate;
    private String endDate;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    public void setNoteTitle(String noteTitle) {
        this.noteTitle = noteTitle;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
