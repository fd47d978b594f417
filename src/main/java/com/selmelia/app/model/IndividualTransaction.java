/*
 * One expense as read back. Only budgetId and studentNewId have setters, so through this class
 * code can re-point an expense to a budget or a student id but cannot change its amount, note,
 * date or category.
 */
package com.selmelia.app.model;

import java.io.Serializable;

/**
 * One expense of a student's budget. studentId is the student object the server embeds;
 * studentNewId is the student's id as the app keeps it.
 */
public class IndividualTransaction implements Serializable {

    private int id;
    /**
     * The amount is a float, so it is held in binary floating point. A value such as 0.1 is stored
     * only approximately.
     */
    private float amount;
    private String note;
    private String date;
    private String imageUrl;
    private String categoryName;
    /**
     * budgetCategoryId and budgetId are ints, so a value that is absent reads as 0.
     */
    private int budgetCategoryId;
    private int budgetId;
    private Student studentId;
    private int studentNewId;

    public int getId() {
        return id;
    }

    public float getAmount() {
        return amount;
    }

    public String getNote() {
        return note;
    }

    public String getDate() {
        return date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getBudgetCategoryId() {
        return budgetCategoryId;
    }

    public int getBudgetId() {
        return budgetId;
    }

    public void setBudgetId(int budgetId) {
        this.budgetId = budgetId;
    }

    public Student getStudentId() {
        return studentId;
    }

    public int getStudentNewId() {
        return studentNewId;
    }

    public void setStudentNewId(int studentNewId) {
        this.studentNewId = studentNewId;
    }
}
