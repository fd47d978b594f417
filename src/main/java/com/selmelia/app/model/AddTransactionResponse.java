package com.selmelia.app.model;

import java.io.Serializable;

/**
 * The transaction created or edited by an expense request.
 */
public class AddTransactionResponse implements Serializable {

    private int id;
    private String imageUrl;

    public int getId() {
        return id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
