/*
 * Holds one student's budget as plain values. Categories come in two lists: categories can be read
 * and written, while budgetCategories can only be written. The amounts are not linked inside the
 * class, so callers keep totalAmount, spentAmount and remainingAmount consistent themselves.
 */
package com.selmelia.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * One student's budget: amounts, period, categories and expenses. Sent as the add/edit budget body
 * (with budgetCategories and studentsList) and passed to the edit screen.
 */
public class IndividualBudget implements Serializable {

    private int id;
    /**
     * userId and studentId can only be written. Of the student ids, only studentNewId can be read
     * back.
     */
    private int userId;
    private int studentId;
    private int studentNewId;
    private String title;
    /**
     * totalAmount is an int while spent and remaining are floats, so a fractional total cannot be
     * stored. For example, a caller holding 99.5 has to round it before calling setTotalAmount.
     */
    private int totalAmount;
    private float spentAmount;
    /**
     * remainingAmount is never derived. With totalAmount 100 and spentAmount 30 it stays 0 unless
     * a caller sets it to 70.
     */
    private float remainingAmount;
    private String startDate;
    private String endDate;
    private List<IndividualBudgetCategory> categories;
    private List<IndividualBudgetCategory> budgetCategories;
    /**
     * studentsList and budgetCategories have setters only.
     */
    private List<Student> studentsList;
    /**
     * transactions has only a getter, so unless set by reflection it stays null.
     */
    private List<IndividualTransaction> transactions;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public int getStudentNewId() {
        return studentNewId;
    }

    public void setStudentNewId(int studentNewId) {
        this.studentNewId = studentNewId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public float getSpentAmount() {
        return spentAmount;
    }

    public void setSpentAmount(float spentAmount) {
        this.spentAmount = spentAmount;
    }

    public float getRemainingAmount() {
        return remainingAmount;
    }

    public void setRemainingAmount(float remainingAmount) {
        this.remainingAmount = remainingAmount;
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

    public List<IndividualBudgetCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<IndividualBudgetCategory> categories) {
        this.categories = categories;
    }

    public void setBudgetCategories(List<IndividualBudgetCategory> budgetCategories) {
        this.budgetCategories = budgetCategories;
    }

    public void setStudentsList(List<Student> studentsList) {
        this.studentsList = studentsList;
    }

    public List<IndividualTransaction> getTransactions() {
        return transactions;
    }
}
