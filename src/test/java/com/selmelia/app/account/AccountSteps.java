package com.selmelia.app.account;

import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.selmelia.app.TestApp;
import com.selmelia.app.rest.RestService;
import com.selmelia.app.utils.Utils;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

/** What the stand-in holds, read the way the account tests check it. */
final class AccountSteps {
    private AccountSteps() {
    }

    /**
     * Each test starts and leaves the app as a new process has it. The JVM keeps statics across
     * tests: the default EventBus would still hold earlier tests' screens and RestService (each
     * sending every request again), and PreferenceHelper the first Application's session.
     */
    static TestRule freshStart() {
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable {
                forgetEarlierTests();
                new RestService();
            }

            @Override
            protected void after() {
                try {
                    forgetEarlierTests();
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        };
    }

    private static void forgetEarlierTests() throws ReflectiveOperationException {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Utils.onLogoutClearData();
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
