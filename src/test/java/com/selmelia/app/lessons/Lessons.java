package com.selmelia.app.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selmelia.app.Journey;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.activity.lesson_calendar.LessonPlannerActivity;

import com.selmelia.app.utils.ApiRequestConstant;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.robolectric.shadows.ShadowDialog;

/** Test helpers of the lessons area: what the backend holds before a journey, and finding rows and dialog choices. */
final class Lessons {
    private Lessons() {
    }

    /**
     * Spinners report a selection only when it changes, as on a device
     * (Robolectric's stand-in spinner reports every setSelection). The device's clock runs in UTC,
     * the zone the backend places lesson days in.
     */
    static void fresh() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ZONE[0] = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
        SCREENS.clear();
    }

    /** After a test: the device's spinners and clock as they were. */
    static void done() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        java.util.TimeZone.setDefault(ZONE[0]);
        SCREENS.clear();
    }

    /** A parent on a plan that shows the planner. */
    static JsonObject user(String email) {
        JsonObject user = Journey.seedUser(email, "secret12");
        Journey.seedPlan(user, "Pro Plan");
        return user;
    }

    /** From the launcher through sign-in and the drawer to the planner, both its lists (active, archived) loaded. */
    static LessonPlannerActivity planner(JsonObject user) {
        DashBoardActivity dashboard = Journey.signIn(user.get("email").getAsString(), "secret12");
        Journey.Answers lists = Journey.count(ApiRequestConstant.API_REQ_GET_LESSON_PLAN);
        Journey.drawer(dashboard, "Lesson Planner");
        LessonPlannerActivity planner = next(dashboard, LessonPlannerActivity.class);
        lists.await(2);
        return planner;
    }

    private static final java.util.TimeZone[] ZONE = new java.util.TimeZone[1];

    /** The screens opened through next(), to pause and resume them as the system does. */
    private static final java.util.Map<android.app.Activity, org.robolectric.android.controller.ActivityController<?>> SCREENS = new java.util.HashMap<>();

    /**
     * The screen `from` opened, as on a device: `from` is paused (it stops listening for answers)
     * and the backend answers the new screen's first requests only once it has drawn.
     */
    static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> expected) {
        synchronized (Journey.rest()) {
            android.content.Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
            assertNotNull("nothing was started from " + from.getClass().getSimpleName(), intent);
            assertEquals(expected.getName(), intent.getComponent().getClassName());
            if (SCREENS.containsKey(from)) {
                SCREENS.get(from).pause();
            } else {
                androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
            }
            org.robolectric.android.controller.ActivityController<T> screen = org.robolectric.Robolectric.buildActivity(expected, intent).setup();
            SCREENS.put(screen.get(), screen);
            settle();
            return screen.get();
        }
    }

    /** Back on a screen after the one it opened has finished. */
    static void resume(android.app.Activity activity) {
        SCREENS.get(activity).resume();
        settle();
    }

    /** Students of the user, as the students area keeps them. */
    static List<Integer> students(JsonObject user, String... firstNames) {
        List<Integer> ids = new ArrayList<>();
        for (String name : firstNames) {
            JsonObject st = new JsonObject();
            st.add("userId", user.get("id"));
            st.addProperty("role", "STUDENT");
            st.addProperty("firstName", name);
            st.addProperty("lastName", "Lee");
            st.addProperty("name", name + " Lee");
            st.addProperty("grade", "3");
            synchronized (Journey.rest()) {
                ids.add(Journey.rest().store.insert("students", st).get("id").getAsInt());
            }
        }
        return ids;
    }

    /** A plan the user made before: each day's assignment "W{w}D{d}" (a Test on day 2) with a note. */
    static JsonObject plan(JsonObject user, String name, String course, int weeks, int days, boolean group) {
        JsonArray list = new JsonArray();
        for (int w = 1; w <= weeks; w++) {
            for (int d = 1; d <= days; d++) {
                JsonObject e = new JsonObject();
                e.addProperty("week", w);
                e.addProperty("day", d);
                e.addProperty("position", 0);
                e.addProperty("category", d == 2 ? "Test" : "Assignment");
                e.addProperty("title", "W" + w + "D" + d);
                e.addProperty("noteTitle", "Note W" + w + "D" + d);
                list.add(e);
            }
        }
        JsonObject plan = new JsonObject();
        plan.addProperty("name", name);
        plan.addProperty("course", course);
        plan.addProperty("weeks", weeks);
        plan.addProperty("days", days);
        plan.addProperty("duration", "1:30");
        plan.addProperty("credits", 1.0);
        plan.addProperty("notepad", "Notepad of " + name);
        plan.addProperty("isGroup", group);
        plan.add("assignmentList", list);
        JsonObject body = new JsonObject();
        body.add("lessonPlan", plan);
        return api(user, "POST", "lessons/add", body).getAsJsonObject();
    }

    /** A request to the backend as the user, answered 200. */
    static JsonElement api(JsonObject user, String method, String path, JsonObject body) {
        String token = "lessons-" + user.get("id").getAsString();
        synchronized (Journey.rest()) {
            Journey.rest().tokens.put(token, user.get("id").getAsInt());
        }
        Request.Builder request = new Request.Builder().url(Journey.rest().baseUrl() + "/api/" + path)
                .header("Authorization", "Bearer " + token)
                .method(method, body == null ? null : RequestBody.create(MediaType.parse("application/json"), body.toString()));
        try {
            JsonObject answer = JsonParser.parseString(new OkHttpClient().newCall(request.build()).execute().body().string()).getAsJsonObject();
            assertEquals(answer.toString(), 200, answer.get("status").getAsInt());
            return answer.get("data");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static JsonObject lesson(int id) {
        return Journey.rest().store.table("lessons").get(id);
    }

    /** The backend's calendar assignments of one student (what the calendar lists). */
    static List<JsonObject> assignments(int lessonId, int studentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : Journey.rest().store.table("assignments").values()) {
            if (a.get("lessonId").getAsInt() == lessonId && a.getAsJsonObject("metaData").get("studentId").getAsInt() == studentId) {
                out.add(a);
            }
        }
        return out;
    }

    /** The shown row of a list that holds a text. */
    static View row(RecyclerView list, String text) {
        settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** Taps the choice with this text in the dialog shown last (buttons, action sheets). */
    static void choose(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no choice " + text, view);
        view.performClick();
        Journey.idle();
    }

    /** Lets the screen draw a frame (lists lay out their rows on the next frame). */
    static void settle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
