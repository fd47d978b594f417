/*
 * Serializable wrapper around one AddTransactionResponse; Java serialization of it requires that
 * object to be serializable too.
 */
package com.selmelia.app.model;

import java.io.Serializable;

public class TransactionRespose implements Serializable {

    private AddTransactionResponse transaction;

    public AddTransactionResponse getTransaction() {
        return transaction;
    }

    public void setTransaction(AddTransactionResponse transaction) {
        this.transaction = transaction;
    }
}
