/*
 * Helpers for the Robolectric budget tests: they seed rows into the RestServer store from
 * Journey.rest(), drive the screens, and read back views and stored rows. Every store read or
 * write in seedBudget, rowsOf and seedExpense, and every insert in proParent, holds the server
 * object's monitor; fallbacks also takes it while adding routes. proParent calls fallbacks first,
 * which probes the server over HTTP and adds students/index, users/view/{id} and upload routes
 * only where the server answers "No such endpoint". answer and landing clear the app's saved
 * response for a request code before acting, so the next wait sees only the new answer.
 */
package com.selmelia.app.budget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selmelia.app.App;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.ui.activity.budget.BudgetDashboardActivity;
import com.selmelia.app.ui.activity.budget.BudgetLandingActivity;
import com.selmelia.app.ui.adapter.budget.BudgetTabPagerAdapter;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.RestServer;

/** Helpers of the budget tests: a parent on the Pro plan with students, and the screens' parts. */
final class Budgets {
    private Budgets() {
    }

    /** A parent on the Pro plan (budget shown) with the given students; returns the user row. */
    static JsonObject proParent(String email, String... students) {
        // Routes must exist before sign-in; a second call adds nothing once the probes no longer
        // see "No such endpoint".
        fallbacks();
        JsonObject user = Journey.seedUser(email, "secret12");
        Journey.seedPlan(user, "Pro Plan");
        // Each student is tied to the parent through userId; studentId later finds these rows by
        // that userId and first name.
        for (String name : students) {
            JsonObject st = new JsonObject();
            st.addProperty("firstName", name);
            st.addProperty("lastName", "Lee");
            st.addProperty("name", name + " Lee");
            st.addProperty("role", "STUDENT");
            st.addProperty("grade", "4");
            st.add("academicDetails", new JsonArray());
            st.addProperty("userId", user.get("id").getAsInt());
            // Inserts take the same server monitor as the other helpers that touch the store.
            synchronized (Journey.rest()) {
                Journey.rest().store.insert("students", st);
            }
        }
        return user;
    }

    /**
     * Linear scan of the students table; the first row matching both the parent's id and the first
     * name wins, and a missing name fails the test with an AssertionError naming it.
     */
    static int studentId(JsonObject parent, String firstName) {
        for (JsonObject st : Journey.rest().store.table("students").values()) {
            if (st.get("userId").getAsInt() == parent.get("id").getAsInt() && st.get("firstName").getAsString().equals(firstName)) {
                return st.get("id").getAsInt();
            }
        }
        throw new AssertionError("no student " + firstName);
    }

    /** Signs in and opens Budget & Expenses from the drawer, with its list of students loaded. */
    static BudgetDashboardActivity openBudgets(String email) {
        DashBoardActivity dash = Journey.signIn(email, "secret12");
        Journey.drawer(dash, "Budget & Expenses");
        BudgetDashboardActivity budgets = Journey.next(dash, BudgetDashboardActivity.class);
        // An adapter on the list means the students answer has arrived and been bound.
        Journey.waitFor(() -> rows(budgets).getAdapter() != null);
        return budgets;
    }

    /** Builds and starts the activity that `from` started last, keeping its controller (to pause and resume it). */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        // Robolectric removes the intent from the started-activities queue, so a second call
        // returns the one started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume; idle then lets its queued
        // work run.
        ActivityController<T> c = Robolectric.buildActivity(expected, intent).setup();
        Journey.idle();
        return c;
    }

    /** Does what sends the request with that code and waits for its answer. */
    static RestServiceResponse answer(int requestCode, Runnable action) {
        // Without this removal, an answer left from an earlier request with the same code would
        // end the wait at once.
        App.getInstance().getResultResponseMap().remove(requestCode);
        action.run();
        return Journey.waitForAnswer(requestCode);
    }

    /** Taps the list row at that position. */
    static void tapRow(RecyclerView list, int position) {
        // The row must already be laid out: findViewHolderForAdapterPosition gives null for a
        // position with no bound holder.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Journey.idle();
    }

    static RecyclerView rows(Activity a) {
        return a.findViewById(R.id.rvListing);
    }

    /**
     * Rows without the field are skipped; deep copies let a test inspect rows without holding the
     * lock or changing the store.
     */
    static List<JsonObject> rowsOf(String table, String field, int value) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (Journey.rest()) {
            for (JsonObject row : Journey.rest().store.table(table).values()) {
                if (row.has(field) && row.get(field).getAsInt() == value) out.add(row.deepCopy());
            }
        }
        return out;
    }

    /** A budget the parent planned before: categories as "Books=100"; answers the budget row. */
    static JsonObject seedBudget(JsonObject parent, int studentId, String title, String... categories) {
        RestServer s = Journey.rest();
        synchronized (s) {
            JsonObject b = new JsonObject();
            b.addProperty("userId", parent.get("id").getAsInt());
            b.addProperty("studentId", studentId);
            b.addProperty("title", title);
            b.addProperty("startDate", LocalDate.now().minusDays(10) + "T00:00:00.000Z");
            b.addProperty("endDate", LocalDate.now().plusDays(30) + "T00:00:00.000Z");
            s.store.insert("budgets", b);
            for (String c : categories) {
                JsonObject master = new JsonObject();
                master.addProperty("userId", parent.get("id").getAsInt());
                master.addProperty("name", c.split("=")[0]);
                master.addProperty("color", "#2A9D8F");
                JsonObject row = new JsonObject();
                // insert gives b its id, which the category rows read here.
                row.addProperty("budgetId", b.get("id").getAsInt());
                row.addProperty("categoryId", s.store.insert("categories", master).get("id").getAsInt());
                row.addProperty("amount", Double.parseDouble(c.split("=")[1]));
                s.store.insert("budgetCategories", row);
            }
            return b;
        }
    }

    /** An expense recorded before against the budget's first category. */
    static void seedExpense(JsonObject budget, double amount) {
        // get(0) takes whichever budgetCategories row the store lists first for this budget; a
        // budget seeded with no categories throws IndexOutOfBoundsException here.
        JsonObject cat = rowsOf("budgetCategories", "budgetId", budget.get("id").getAsInt()).get(0);
        JsonObject t = new JsonObject();
        t.addProperty("userId", budget.get("userId").getAsInt());
        t.addProperty("budgetId", budget.get("id").getAsInt());
        t.addProperty("budgetCategoryId", cat.get("id").getAsInt());
        t.addProperty("studentId", budget.get("studentId").getAsInt());
        t.addProperty("amount", amount);
        t.addProperty("note", "Earlier");
        t.addProperty("date", LocalDate.now() + "T00:00:00.000Z");
        synchronized (Journey.rest()) {
            Journey.rest().store.insert("transactions", t);
        }
    }

    /** Opens the budget screen of the dashboard row (0 = overall) and waits for its budgets. */
    static ActivityController<BudgetLandingActivity> landing(BudgetDashboardActivity dash, int row) {
        // Row 0 waits for request code 99 and any other row for 101; clearing first keeps a stale
        // answer from ending the wait early.
        App.getInstance().getResultResponseMap().remove(row == 0 ? 99 : 101);
        tapRow(rows(dash), row);
        ActivityController<BudgetLandingActivity> c = open(dash, BudgetLandingActivity.class);
        Journey.waitForAnswer(row == 0 ? 99 : 101);
        return c;
    }

    /** The budget tab's list of budgets (groups) and their categories (children). */
    static ExpandableListView budgetList(BudgetLandingActivity a) {
        // The fragments must have created their views; getView() is read directly.
        return pager(a).getBudgetFragment().getView().findViewById(R.id.rvListing);
    }

    static RecyclerView expenseList(BudgetLandingActivity a) {
        return pager(a).getExpansesFragment().getView().findViewById(R.id.rvListing);
    }

    static BudgetTabPagerAdapter pager(BudgetLandingActivity a) {
        return (BudgetTabPagerAdapter) ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter();
    }

    /** Presses the button of the dialog shown last (DialogInterface.BUTTON_POSITIVE, ...). */
    static void dialogButton(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((androidx.appcompat.app.AlertDialog) d).getButton(which)).performClick();
        Journey.idle();
    }

    /** The visible texts under a view. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // An INVISIBLE or GONE view hides its whole subtree. Texts come depth-first in child
        // order, and buttons count because they are TextViews.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** Picks a date in the date picker the app opened last and confirms it. */
    static void pickDate(LocalDate date) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based while LocalDate's run from 1 to 12, so March becomes 2.
        find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Depth-first search returning the first view of that type, the root included, or null if none
     * is found.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Until the students, dashboard and account areas' endpoints are merged in, the stand-in
     * answers the three this area calls through from here; once theirs are there, these are not
     * registered (the stand-in no longer answers "No such endpoint").
     */
    private static synchronized void fallbacks() {
        RestServer s = Journey.rest();
        // The probes are HTTP requests to the server itself and run before taking its monitor. The
        // method is static synchronized, so two callers cannot probe and register at once. The
        // users probe uses id 1, while the route is registered for any id.
        boolean students = missing("GET", "students/index"), users = missing("GET", "users/view/1"), upload = missing("POST", "upload");
        synchronized (s) {
            if (students) {
                s.route("GET", "students/index", r -> {
                    JsonArray out = new JsonArray();
                    for (JsonObject st : s.store.table("students").values()) {
                        // Only the signed-in user's students are listed; a request with no user
                        // gets an empty array.
                        if (r.user != null && st.get("userId").getAsInt() == r.user.get("id").getAsInt()) out.add(st);
                    }
                    return RestServer.ok(out);
                });
            }
            if (users) {
                s.route("GET", "users/view/{id}", r -> {
                    JsonObject profile = new JsonObject();
                    // The profile is wrapped under "User", and the password is removed from a
                    // copy, so the stored row keeps it.
                    profile.add("User", s.store.table("users").get(Integer.parseInt(r.params.get("id"))).deepCopy());
                    profile.getAsJsonObject("User").remove("password");
                    return RestServer.ok(profile);
                });
            }
            if (upload) {
                // The file is kept as a "media" row; the entity of the model (e.g. a transaction) gets its URL.
                s.route("POST", "upload", r -> {
                    // ISO-8859-1 maps each byte to one char, so the file's binary bytes survive
                    // decoding and the text parts can be matched.
                    String body = new String(r.raw, StandardCharsets.ISO_8859_1);
                    JsonObject media = new JsonObject();
                    media.addProperty("model", part(body, "model"));
                    media.addProperty("entityId", Integer.parseInt(part(body, "entityId")));
                    JsonObject row = s.store.insert("media", media);
                    row.addProperty("imageUrl", s.baseUrl() + "/media/" + row.get("id").getAsInt() + ".jpg");
                    // The owner table is the model name plus "s", so model "transaction" looks in
                    // "transactions"; with no such row, only the media row is stored.
                    JsonObject owner = s.store.table(part(body, "model") + "s").get(media.get("entityId").getAsInt());
                    if (owner != null) owner.addProperty("imageUrl", row.get("imageUrl").getAsString());
                    JsonArray out = new JsonArray();
                    out.add(row);
                    return RestServer.ok(out);
                });
            }
        }
    }

    private static String part(String body, String name) {
        // Finds the part whose header has name="<name>", skips any further header lines up to the
        // blank line, and captures the value's first line; an absent part gives null.
        Matcher m = Pattern.compile("name=\"" + name + "\"\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n([^\\r\\n]*)").matcher(body);
        return m.find() ? m.group(1) : null;
    }

    private static boolean missing(String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Journey.rest().baseUrl() + "/api/" + path).openConnection();
            c.setRequestMethod(method);
            if (method.equals("POST")) {
                c.setDoOutput(true);
                c.getOutputStream().close();
            }
            // For statuses of 400 and up the body is read from the error stream, since
            // getInputStream throws for them.
            InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return answer.contains("No such endpoint");
        } catch (java.io.IOException e) {
            // A connection failure fails the test instead of being treated as a present or missing
            // route.
            throw new AssertionError(e);
        }
    }
}
