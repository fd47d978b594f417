/*
 * Static helpers for the to-do and chore tests. They seed rows into the RestServer store, add
 * appointment routes to that server when it does not answer them, and drive screens, dialogs,
 * popup menus and view trees. Store writes hold the lock on the server object, the same lock the
 * route registration takes. Screen steps keep a device's order: the old screen pauses before the
 * next is taken, and on return the finished screen pauses, its result is delivered and the caller
 * resumes. Answers are tracked by request code in App's result map; helpers remove a code before
 * acting so that the following wait sees a new answer.
 */
package com.selmelia.app.chores;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selmelia.app.App;
import com.selmelia.app.Journey;
import com.selmelia.app.ui.activity.chores.ChoresLandingActivity;
import com.selmelia.app.ui.activity.chores.Chores_Detail;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;

import com.selmelia.app.utils.ApiRequestConstant;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import standin.RestServer;

/** Steps of the to-do and chore tests: what the backend holds, and the taps a person makes. */
final class ChoreSteps {
    /**
     * Stored date text, with milliseconds and a literal Z, as in "2024-03-05T10:00:00.000Z".
     */
    static final DateTimeFormatter DB = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    private ChoreSteps() {
    }

    /**
     * Rows of the named table keyed by id, read without taking the server's lock.
     */
    static Map<Integer, JsonObject> table(String name) {
        return Journey.rest().store.table(name);
    }

    /**
     * Inserts while holding the server object's lock; the returned row carries the id that later
     * helpers read.
     */
    static JsonObject insert(String table, JsonObject row) {
        synchronized (Journey.rest()) {
            return Journey.rest().store.insert(table, row);
        }
    }

    /**
     * A to-do category owned by the given user.
     */
    static JsonObject todoCategory(JsonObject user, String name) {
        JsonObject c = new JsonObject();
        c.add("userId", user.get("id"));
        c.addProperty("name", name);
        return insert("todoCategories", c);
    }

    /**
     * The to-do takes its owner from the category and gets a fixed updatedAt.
     */
    static JsonObject todo(JsonObject category, String title, boolean completed) {
        JsonObject t = new JsonObject();
        t.add("userId", category.get("userId"));
        t.add("categoryId", category.get("id"));
        t.addProperty("title", title);
        t.addProperty("completed", completed);
        t.addProperty("updatedAt", "2024-03-05T10:00:00.000Z");
        return insert("todos", t);
    }

    /** A parent with the Pro plan (which shows the chore manager). */
    static JsonObject parent(String email) {
        // The fallback routes are registered before any user is seeded, so they are in place
        // before a chore screen calls them.
        fallbacks();
        JsonObject user = Journey.seedUser(email, "secret1");
        Journey.seedPlan(user, "Pro");
        return user;
    }

    /**
     * Every seeded student is surnamed Lee, and the full name joins first and last names.
     */
    static JsonObject student(JsonObject parent, String firstName) {
        JsonObject student = new JsonObject();
        student.addProperty("firstName", firstName);
        student.addProperty("lastName", "Lee");
        student.addProperty("name", firstName + " Lee");
        student.addProperty("role", "STUDENT");
        student.add("userId", parent.get("id"));
        return insert("students", student);
    }

    /** A chore as the app would have made it: local start, an hour long, for the students, with the tasks. */
    static JsonObject chore(JsonObject parent, String title, LocalDateTime start, JsonObject recurrence, List<JsonObject> students, String... tasks) {
        // Seeds an appointment in the chores category owned by the parent.
        JsonObject a = new JsonObject();
        a.addProperty("title", title);
        a.addProperty("category", "chores");
        a.add("userId", parent.get("id"));
        // offset is the device zone's current offset in minutes, positive east of UTC. At 120, a
        // local 10:00 start is written as 08:00 with a Z, and the end is one hour later.
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        a.addProperty("timezone", offset);
        a.addProperty("startDate", DB.format(start.minusMinutes(offset)));
        a.addProperty("endDate", DB.format(start.minusMinutes(offset).plusHours(1)));
        // Each student becomes an attendee of type student, carrying its id and name.
        JsonArray attendees = new JsonArray();
        for (JsonObject student : students) {
            JsonObject attendee = new JsonObject();
            attendee.add("id", student.get("id"));
            attendee.add("name", student.get("name"));
            attendee.addProperty("type", "student");
            attendees.add(attendee);
        }
        a.add("attendees", attendees);
        JsonArray todos = new JsonArray();
        for (String task : tasks) {
            JsonObject todo = new JsonObject();
            todo.addProperty("title", task);
            todos.add(todo);
        }
        a.add("todos", todos);
        // A null recurrence leaves the field out entirely; reminders are always an empty array.
        if (recurrence != null) {
            a.add("recurrence", recurrence);
        }
        a.add("reminders", new JsonArray());
        return insert("appointments", a);
    }

    /** From the launcher through sign-in and the drawer to the chore manager, today's chores loaded. */
    static ChoresLandingActivity openChores(String email) {
        // Signs in with the password parent() seeds, then waits for today's chores before
        // returning the screen.
        DashBoardActivity dashboard = Journey.signIn(email, "secret1");
        Journey.drawer(dashboard, "Chore Manager");
        ChoresLandingActivity chores = open(dashboard, ChoresLandingActivity.class);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_CHORES);
        return chores;
    }

    /**
     * Until the calendar area's appointment endpoints are merged in, the stand-in answers the four
     * the chore screens call through from here, keeping the rows as that area does; once theirs
     * are there, these are not registered (the stand-in no longer answers "No such endpoint").
     */
    private static synchronized void fallbacks() {
        // Only appointments/add is probed; when it answers, none of the four routes is added. The
        // method is synchronized on the class, so two callers cannot register them twice.
        RestServer s = Journey.rest();
        if (!missing("appointments/add")) {
            return;
        }
        synchronized (s) {
            // Copies the sent appointment, takes the owner from the signed-in user and the
            // timezone from the query (0 when absent), normalises dates and rules with keep, and
            // answers in the view shape.
            s.route("POST", "appointments/add", r -> {
                JsonObject a = r.body().getAsJsonObject("appointment").deepCopy();
                a.addProperty("userId", r.user.get("id").getAsInt());
                a.addProperty("timezone", Integer.parseInt(r.query.getOrDefault("timezone", "0")));
                keep(a, r.body());
                return RestServer.ok(view(s, s.store.insert("appointments", a)));
            });
            // An unknown id gets a 404 with a message instead of a view.
            s.route("GET", "appointments/view/{id}", r -> {
                JsonObject a = s.store.table("appointments").get(Integer.parseInt(r.params.get("id")));
                return a == null ? RestServer.error(404, "This event no longer exists.") : RestServer.ok(view(s, a));
            });
            // Five fields from the sent appointment overwrite the stored row in place; the answer
            // carries only the view's appointment part.
            s.route("POST", "appointments/edit/{id}", r -> {
                JsonObject a = s.store.table("appointments").get(Integer.parseInt(r.params.get("id")));
                JsonObject sent = r.body().getAsJsonObject("appointment");
                for (String field : new String[] {"title", "category", "startDate", "endDate", "attendees"}) {
                    a.add(field, sent.get(field));
                }
                keep(a, r.body());
                JsonObject edited = new JsonObject();
                edited.add("appointment", view(s, a).get("appointment"));
                return RestServer.ok(edited);
            });
            // Removes the row by id and answers an empty object, whether or not the row existed.
            s.route("DELETE", "appointments/deleteAppointment/{id}", r -> {
                s.store.table("appointments").remove(Integer.parseInt(r.params.get("id")));
                return RestServer.ok(new JsonObject());
            });
        }
    }

    /**
     * Dates without a T, such as "2024-03-05 10:00:00", become "2024-03-05T10:00:00.000Z"; dates
     * that contain a T are kept as sent. A rule object is kept unless its type is "never"; a
     * missing or non-object rule removes the stored one. Reminders fall back to an empty array
     * when absent or not an array.
     */
    private static void keep(JsonObject a, JsonObject body) {
        for (String field : new String[] {"startDate", "endDate"}) {
            String date = a.get(field).getAsString();
            a.addProperty(field, date.contains("T") ? date : date.replace(' ', 'T') + ".000Z");
        }
        JsonElement rule = body.get("recurrence");
        if (rule != null && rule.isJsonObject() && !"never".equals(rule.getAsJsonObject().get("type").getAsString())) {
            a.add("recurrence", rule);
        } else {
            a.remove("recurrence");
        }
        a.add("reminders", body.has("reminders") && body.get("reminders").isJsonArray() ? body.get("reminders") : new JsonArray());
    }

    /**
     * Answer shape: a copy of the row without recurrence and reminders, those two next to it, and
     * every media row of model appointment for this id. recurrenceId is the row's own id when it
     * recurs and 0 otherwise. Ids are compared as text, so an entityId of "12" matches id 12.
     */
    private static JsonObject view(RestServer s, JsonObject a) {
        JsonObject appointment = a.deepCopy();
        appointment.remove("recurrence");
        appointment.remove("reminders");
        appointment.addProperty("recurrenceId", a.has("recurrence") ? a.get("id").getAsInt() : 0);
        JsonObject view = new JsonObject();
        view.add("appointment", appointment);
        view.add("recurrence", a.get("recurrence"));
        view.add("reminders", a.get("reminders"));
        JsonArray media = new JsonArray();
        for (JsonObject m : s.store.table("media").values()) {
            if ("appointment".equals(m.get("model").getAsString()) && a.get("id").getAsString().equals(m.get("entityId").getAsString())) {
                media.add(m);
            }
        }
        view.add("media", media);
        return view;
    }

    /**
     * Sends an empty POST and reads the error stream for codes of 400 and above, since
     * getInputStream throws for those. Returns true only when the body contains "No such
     * endpoint"; an I/O failure fails the test.
     */
    private static boolean missing(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Journey.rest().baseUrl() + "/api/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().close();
            InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("No such endpoint");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen `from` started, opened as a device does: `from` pauses first. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        // The caller is paused before the started screen is taken, as a device would do.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
        return Journey.next(from, screen);
    }

    /**
     * The finished screen's result (if it was started for one) goes back to `from`, which
     * resumes and reloads: the dashboard its to-dos (19), the chore manager the day (147), the
     * chore's details the chore (148).
     */
    static void back(Activity from, Activity done) {
        // Waits until done is finishing. The old answer to the reload code is removed so the final
        // wait only counts the answer sent after resume; code 0, for any other screen, means no
        // wait.
        Journey.waitFor(done::isFinishing);
        int reload = from instanceof DashBoardActivity ? 19 : from instanceof ChoresLandingActivity ? 147 : from instanceof Chores_Detail ? 148 : 0;
        App.getInstance().getResultResponseMap().remove(reload);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(done);
        // The result is delivered only when from had started a screen for a result.
        if (shadowOf(from).getNextStartedActivityForResult() != null) {
            shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(from);
        Journey.idle();
        if (reload > 0) {
            Journey.waitForAnswer(reload);
        }
    }

    /** Clicks the view and waits for the app's answer to the request code. */
    static void send(View view, int requestCode) {
        // Removing the old answer first keeps the wait from returning at once on an earlier one.
        App.getInstance().getResultResponseMap().remove(requestCode);
        view.performClick();
        Journey.waitForAnswer(requestCode);
    }

    /**
     * Calls the latest popup menu's item listener directly with the item of this id.
     */
    static void popupMenu(int itemId) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        menu.dismiss(); // a tap closes the menu
        Journey.idle();
    }

    /**
     * The most recently shown dialog; fails with "no dialog" when there is none.
     */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** Yes on the app's yes/no dialog, then the answer to the request code. */
    static void yes(int requestCode) {
        // Clicks the positive button of the latest dialog, which must be an androidx AlertDialog.
        send(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE), requestCode);
    }

    /** The shown text view under root with this text. */
    static TextView find(View root, String text) {
        // Returns the first match in depth-first order, and only among shown views. contentEquals
        // also matches styled text; on failure the message lists all shown texts.
        for (View v : views(root)) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
                return (TextView) v;
            }
        }
        throw new AssertionError("no text " + text + " in " + texts(root));
    }

    /** The list's row that holds the text, or with offset, the row that many below it. */
    static View row(ViewGroup list, String text, int offset) {
        // Climbs from the text view to the list's direct child, then moves offset children on;
        // offset 0 gives that row. Past the last child, getChildAt returns null.
        View view = find(list, text);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return list.getChildAt(list.indexOfChild(view) + offset);
    }

    /**
     * Text of each shown, non-empty text view in depth-first order.
     */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View v : views(root)) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /**
     * Every view of the type under root, root included.
     */
    static List<View> all(View root, Class<?> type) {
        return views(root).stream().filter(type::isInstance).collect(java.util.stream.Collectors.toList());
    }

    /** The views under root in the order they are drawn (depth first). */
    private static List<View> views(View root) {
        // Root comes first, then each child's whole subtree before the next child.
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int j = 0; j < ((ViewGroup) root).getChildCount(); j++) {
                out.addAll(views(((ViewGroup) root).getChildAt(j)));
            }
        }
        return out;
    }
}
