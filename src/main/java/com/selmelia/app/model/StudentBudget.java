/*
 * One student's id with total, spent and remaining amounts; the remaining amount is stored, not
 * computed.
 */
package com.selmelia.app.model;

import java.io.Serializable;

/**
 * Budget totals of one student.
 */
public class StudentBudget implements Serializable {

    private int studentId;
    private float totalAmount;
    private float spentAmount;
    private float remainingAmount;
}
