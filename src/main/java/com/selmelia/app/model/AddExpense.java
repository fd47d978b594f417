/*
 * Request body that can only be written: it has setters and no getters, so its values leave the
 * object through whatever writes the request.
 */
package com.selmelia.app.model;

/**
 * Body of an add or edit expense request.
 */
public class AddExpense {

    private float amount;
    /**
     * This is an Integer rather than an int, so the category can stay null.
     */
    private Integer budgetCategoryId;
    private String date;
    private String note;
    private int studentId;

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setBudgetCategoryId(Integer budgetCategoryId) {
        this.budgetCategoryId = budgetCategoryId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }
}
