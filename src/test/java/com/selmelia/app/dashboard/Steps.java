package com.selmelia.app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selmelia.app.App;
import com.selmelia.app.Journey;
import com.selmelia.app.Screens;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.utils.Utils;

import androidx.test.platform.app.InstrumentationRegistry;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the dashboard area's tests: backend rows other jobs (or other apps) would have made. */
final class Steps {
    private Steps() {
    }

    /** A signed-up account with the given role and plan (null: none), as the backend holds it. */
    static JsonObject account(String email, String role, String plan) {
        JsonObject user = Journey.seedUser(email, "secret123");
        synchronized (Journey.rest()) {
            user.addProperty("userRole", role);
        }
        if (plan != null) {
            Journey.seedPlan(user, plan);
        }
        return user;
    }

    /**
     * Signs in from the launcher after the app's own sign-out of whoever used it before (the
     * session and the chat socket outlive one test's Application), its screens closed.
     */
    static DashBoardActivity signIn(String email) {
        Finish.closeAll();
        App.getInstance().getSocketClient();
        Utils.onLogoutClearData();
        return Journey.signIn(email, "secret123");
    }

    /**
     * Builds the screen `from` started, the backend answering its first requests only after the
     * screen's first frame (its menu), as over a network (the loopback stand-in is quicker).
     */
    static <T extends Activity> T nextAfterFirstFrame(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        synchronized (Journey.rest()) {
            T activity = Robolectric.buildActivity(expected, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity;
        }
    }

    static int id(JsonObject row) {
        return row.get("id").getAsInt();
    }

    /** An appointment of the user, as the calendar job stores it, starting soon with a reminder. */
    static JsonObject appointment(JsonObject owner, String title, int startsInMinutes, int remindMinutes) {
        JsonObject reminder = new JsonObject();
        reminder.addProperty("value", remindMinutes);
        reminder.addProperty("unit", "minute");
        JsonArray reminders = new JsonArray();
        reminders.add(reminder);
        JsonObject a = new JsonObject();
        a.addProperty("userId", id(owner));
        a.addProperty("title", title);
        a.addProperty("startDate", utc(System.currentTimeMillis() + startsInMinutes * 60_000L));
        a.add("reminders", reminders);
        return insert("appointments", a);
    }

    /** A row of another job's table, from field/value pairs. */
    static JsonObject row(String table, Object... fields) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] instanceof Number) {
                row.addProperty((String) fields[i], (Number) fields[i + 1]);
            } else {
                row.addProperty((String) fields[i], (String) fields[i + 1]);
            }
        }
        return insert(table, row);
    }

    /** Runs the app until the requests of its screens are answered (at most 3 s). */
    static void settle() {
        long end = System.currentTimeMillis() + 3000;
        while (Journey.pending() && System.currentTimeMillis() < end) {
            Journey.idle();
            SystemClock.sleep(20);
        }
    }

    static JsonObject insert(String table, JsonObject row) {
        synchronized (Journey.rest()) {
            return Journey.rest().store.insert(table, row);
        }
    }

    static int count(String table, String field, int value) {
        synchronized (Journey.rest()) {
            return (int) Journey.rest().store.table(table).values().stream()
                    .filter(r -> r.has(field) && r.get(field).getAsInt() == value).count();
        }
    }

    static String utc(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    /**
     * Ends, after each test, the screens it opened (Robolectric leaves them resumed, and the
     * event bus and local broadcasts, both process-wide, would keep feeding them in later tests).
     */
    static final class Finish extends ExternalResource implements Application.ActivityLifecycleCallbacks {
        private static final List<Activity> open = new ArrayList<>();

        @Override
        protected void before() {
            open.clear();
            RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(this);
        }

        @Override
        protected void after() {
            closeAll();
        }

        /** Pauses, stops and destroys the open screens, and drops the starts none followed. */
        static void closeAll() {
            settle();
            Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
            for (int i = open.size() - 1; i >= 0; i--) {
                Activity activity = open.get(i);
                try {
                    instrumentation.callActivityOnPause(activity);
                    instrumentation.callActivityOnStop(activity);
                    instrumentation.callActivityOnDestroy(activity);
                } catch (RuntimeException ignored) {
                    // a screen that was already on its way out
                }
            }
            open.clear();
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                Journey.idle();
            }
            Journey.idle();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
            open.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            open.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }
    }

    /** Taps the view showing the text in the dialog on top (a button or a sheet's row). */
    static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", dialog != null && dialog.isShowing());
        View view = Screens.find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in the dialog", view);
        view.performClick();
        Journey.idle();
    }

    /** The texts of the dialog on top, if one is showing. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder out = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
