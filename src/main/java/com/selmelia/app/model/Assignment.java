package com.selmelia.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * A reading assignment of a book: title, category, dates and the student it is for. assignId is
 * the id used to remove it.
 */
public class Assignment implements Serializable {

    private int assignId;
    private String title;
    private String displayTitle;
    private String category;
    private String startDate;
    private String endDate;
    private List<Student> students;

    public int getAssignId() {
        return assignId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    public String getCategory() {
        return category;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public List<Student> getStudents() {
        return students;
    }
}
