package com.selmelia.app.model;

import java.io.Serializable;

/**
 * Budget totals over all students.
 */
public class OverAllBudget implements Serializable {

    private float totalAmount;
    private float spentAmount;
    private float remainingAmount;
}
