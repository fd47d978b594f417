package com.selmelia.app.model;

import java.io.Serializable;

/**
 * One expense of the overall budget, as passed to AddExpenseActivity.
 */
public class Transaction implements Serializable {

    private int id;
    private float amount;
    private String note;
    private String imageUrl;

    public int getId() {
        return id;
    }

    public float getAmount() {
        return amount;
    }

    public String getNote() {
        return note;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
