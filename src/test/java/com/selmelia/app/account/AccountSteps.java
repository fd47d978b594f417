package com.selmelia.app.account;

import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.selmelia.app.TestApp;

/** What the stand-in holds, read the way the account tests check it. */
final class AccountSteps {
    private AccountSteps() {
    }

    /** The first row of the table whose field has the value, or null. */
    static JsonObject find(String table, String field, String value) {
        synchronized (TestApp.rest()) {
            for (JsonObject row : TestApp.rest().store.table(table).values()) {
                if (row.has(field) && row.get(field).getAsString().equals(value)) {
                    return row;
                }
            }
        }
        return null;
    }

    static JsonObject row(String table, String field, String value) {
        JsonObject row = find(table, field, value);
        assertNotNull("no " + table + " row with " + field + " " + value, row);
        return row;
    }

    static JsonObject user(String email) {
        return row("users", "email", email);
    }
}
