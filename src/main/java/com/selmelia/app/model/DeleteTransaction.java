/*
 * Carries an amount, a budget category id and a note, with plain getters and setters and no
 * checks.
 */
package com.selmelia.app.model;

public class DeleteTransaction {

    /**
     * A float holds only about seven significant digits, so large or finely divided amounts are
     * rounded when stored.
     */
    private float amount;
    private int budgetCategoryId;
    private String note;

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public int getBudgetCategoryId() {
        return budgetCategoryId;
    }

    public void setBudgetCategoryId(int budgetCategoryId) {
        this.budgetCategoryId = budgetCategoryId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String notes) {
        this.note = notes;
    }
}
