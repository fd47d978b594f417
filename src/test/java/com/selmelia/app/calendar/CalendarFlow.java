package com.selmelia.app.calendar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selmelia.app.App;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.Screens;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.model.CalenderDao;
import com.selmelia.app.ui.activity.lesson_calendar.CalenderActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewAppointmentActivity;
import com.selmelia.app.ui.adapter.CalenderAdapter;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import com.selmelia.app.rest.RestService;
import com.selmelia.app.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Helpers for the calendar area's tests: what the backend holds, the calendar, dialogs, pictures. */
final class CalendarFlow {
    static final DateTimeFormatter DB = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    private CalendarFlow() {
    }

    /**
     * The app's Gson writes picked files (FilesMedia.mFile, a java.io.File) into requests, which
     * Android allows; a JDK 17 test JVM needs java.io opened for it, as the surefire option
     * --add-opens java.base/java.io=ALL-UNNAMED does.
     */
    static void openJavaIo() {
        try {
            java.lang.reflect.Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
            java.lang.reflect.Field lookupField = java.lang.invoke.MethodHandles.Lookup.class.getDeclaredField("IMPL_LOOKUP");
            java.lang.invoke.MethodHandles.Lookup lookup = (java.lang.invoke.MethodHandles.Lookup)
                    unsafe.getObject(unsafe.staticFieldBase(lookupField), unsafe.staticFieldOffset(lookupField));
            lookup.findVirtual(Module.class, "implAddOpens", java.lang.invoke.MethodType.methodType(void.class, String.class))
                    .invoke(File.class.getModule(), "java.io");
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each test starts as a new process: the JVM keeps statics across tests, so the default
     * EventBus would still hold earlier tests' screens and RestService, and PreferenceHelper the
     * earlier session.
     */
    static TestRule freshStart() {
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable {
                // Spinners report a pick once, after layout, as on a device.
                System.setProperty("robolectric.useRealSpinnerSelection", "true");
                openJavaIo();
                forget();
                new RestService();
                // FileProvider keeps the first test's directories in a static cache.
                java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
                cache.setAccessible(true);
                ((java.util.Map<?, ?>) cache.get(null)).clear();
                org.robolectric.Robolectric.buildContentProvider(androidx.core.content.FileProvider.class).create(RuntimeEnvironment.getApplication()
                        .getPackageManager().resolveContentProvider("com.selmelia.app.provider", 0));
            }

            @Override
            protected void after() {
                forget();
            }
        };
    }

    private static void forget() {
        try {
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Utils.onLogoutClearData();
    }

    /** A parent the backend holds, with a plan that shows the calendar. */
    static JsonObject parent(String email) {
        JsonObject user = Journey.seedUser(email, "secret12");
        Journey.seedPlan(user, "Pro Plan");
        return user;
    }

    /**
     * From the launcher through sign-in to the calendar opened from the drawer, once its lesson
     * list (asked for after the month) has come.
     */
    static CalenderActivity calendar(String email) {
        DashBoardActivity dashboard = Journey.signIn(email, "secret12");
        Journey.drawer(dashboard, "Calendar");
        CalenderActivity calendar = Journey.next(dashboard, CalenderActivity.class);
        Journey.waitForAnswer(108);
        return calendar;
    }

    static int userId(String email) {
        return user(email).get("id").getAsInt();
    }

    static JsonObject user(String email) {
        for (JsonObject u : table("users")) {
            if (u.get("email").getAsString().equals(email)) {
                return u;
            }
        }
        throw new AssertionError("no user " + email);
    }

    static List<JsonObject> table(String name) {
        synchronized (Journey.rest()) {
            return new ArrayList<>(Journey.rest().store.table(name).values());
        }
    }

    static JsonObject insert(String table, JsonObject row) {
        synchronized (Journey.rest()) {
            return Journey.rest().store.insert(table, row);
        }
    }

    /** A time of this month in the device's zone, in the DB form the backend answers. */
    static String db(ZonedDateTime local) {
        return DB.format(local.withZoneSameInstant(java.time.ZoneOffset.UTC));
    }

    static ZonedDateTime thisMonth(int day, int hour) {
        return ZonedDateTime.now().withDayOfMonth(day).withHour(hour).withMinute(0).withSecond(0).withNano(0);
    }

    /** An appointment as the backend holds it, with an optional repeat rule. */
    static JsonObject appointment(String email, String title, ZonedDateTime start, JsonObject rule) {
        JsonObject a = new JsonObject();
        a.addProperty("userId", userId(email));
        a.addProperty("title", title);
        a.addProperty("category", "event");
        a.addProperty("startDate", db(start));
        a.addProperty("endDate", db(start.plusHours(1)));
        a.addProperty("timezone", TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000);
        a.addProperty("parentId", 0);
        a.add("attendees", new JsonArray());
        a.add("reminders", new JsonArray());
        a.add("deletedOccurrences", new JsonArray());
        a.add("rsvp", new JsonObject());
        if (rule != null) {
            a.add("recurrence", rule);
        }
        return insert("appointments", a);
    }

    static JsonObject rule(String type, String endsWith, int max) {
        JsonObject rule = new JsonObject();
        rule.addProperty("type", type);
        rule.addProperty("separationCount", 0);
        rule.addProperty("endsWith", endsWith);
        rule.addProperty("maxOccurrences", max);
        return rule;
    }

    /** Taps a day of the month view, as a finger on the screen does. */
    static void tapDay(Activity activity, int day) {
        ViewGroup calendarView = activity.findViewById(R.id.calendarView);
        View month = calendarView.getChildAt(0);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(header(activity)[1]), monthOf(activity), 1);
        int cell = c.get(java.util.Calendar.DAY_OF_WEEK) - 1 + day - 1;
        float density = activity.getResources().getDisplayMetrics().density;
        float x = month.getWidth() / 7f * (cell % 7 + 0.5f);
        float y = 28 * density + 44 * density * (cell / 7 + 0.5f);
        // A tap soon after the last one would count as a double tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Journey.idle();
    }

    private static String[] header(Activity activity) {
        return ((android.widget.TextView) activity.findViewById(R.id.txtCurrentYearAndMonth)).getText().toString().split(" ");
    }

    private static int monthOf(Activity activity) {
        String[] months = activity.getResources().getStringArray(R.array.calendar_month);
        for (int i = 0; i < months.length; i++) {
            if (months[i].equals(header(activity)[0])) {
                return i;
            }
        }
        throw new AssertionError("no month in the header");
    }

    /** The titles the selected day's list shows. */
    static List<String> dayList(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (CalenderDao item : ((CalenderAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter()).getDataList()) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /** The card of the selected day's list that shows the title. */
    static View card(Activity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> titles = dayList(activity);
        assertTrue(title + " not in " + titles, titles.contains(title));
        list.scrollToPosition(titles.indexOf(title));
        Journey.idle();
        return list.findViewHolderForAdapterPosition(titles.indexOf(title)).itemView;
    }

    /** A weekly appointment of three occurrences from the 3rd, with a reminder and an invited guest. */
    static JsonObject bandPractice(String owner, String guest) {
        JsonObject rule = rule("week", "maxOccurrences", 3);
        JsonArray days = new JsonArray();
        days.add(thisMonth(3, 16).getDayOfWeek().name().substring(0, 3).toLowerCase());
        rule.add("weekDay", days);
        JsonObject a = appointment(owner, "Band practice", thisMonth(3, 16), rule);
        JsonObject reminder = new JsonObject();
        reminder.addProperty("value", 15);
        reminder.addProperty("unit", "minute");
        a.getAsJsonArray("reminders").add(reminder);
        JsonObject attendee = new JsonObject();
        attendee.addProperty("id", 0);
        attendee.addProperty("type", "user");
        attendee.addProperty("name", guest);
        attendee.addProperty("email", guest);
        a.getAsJsonArray("attendees").add(attendee);
        return a;
    }

    /** The calendar's month shown, the day tapped and the appointment's card opened. */
    static ViewAppointmentActivity open(CalenderActivity calendar, int day, String title) {
        Journey.waitForAnswer(28);
        tapDay(calendar, day);
        card(calendar, title).findViewById(R.id.rlCardAppointment).performClick();
        App.getInstance().getResultResponseMap().remove(17);
        ViewAppointmentActivity view = Journey.next(calendar, ViewAppointmentActivity.class);
        Journey.waitForAnswer(17);
        return view;
    }

    /** Opens the card's menu (the pencil) and taps the item with the id. */
    static void cardMenu(Activity activity, String title, int item) {
        card(activity, title).findViewById(R.id.imgMoreAddGradeAppointment).performClick();
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        Journey.idle();
    }

    /** Runs the action and waits for the stand-in's answer to the request code it sends. */
    static void answered(int code, Runnable action) {
        App.getInstance().getResultResponseMap().remove(code);
        action.run();
        Journey.waitForAnswer(code);
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    static void positive() {
        Dialog d = dialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        Journey.idle();
    }

    /** Turns the wheel of a picker dialog to the index and confirms. */
    static void pick(int index) {
        NumberPicker wheel = find(dialog().getWindow().getDecorView(), NumberPicker.class);
        wheel.setValue(index);
        positive();
    }

    /** Sets the date of a date picker dialog (month 1-12) and confirms. */
    static void pickDate(int year, int month, int day) {
        find(dialog().getWindow().getDecorView(), DatePicker.class).updateDate(year, month - 1, day);
        positive();
    }

    /** Taps an item of a list dialog. */
    static void chooseItem(int index) {
        Dialog d = dialog();
        ListView items = d instanceof AlertDialog ? ((AlertDialog) d).getListView() : ((androidx.appcompat.app.AlertDialog) d).getListView();
        items.performItemClick(items.getAdapter().getView(index, null, items), index, index);
        Journey.idle();
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A PNG the "gallery" holds, w x h pixels of one colour. */
    static File png(String name, int w, int h) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Plays the device's gallery: in the app's "Add Photo" dialog chooses the gallery, and hands the
     * picture back through the activity result the app asked for.
     */
    static void pickFromGallery(Activity activity, File picture) {
        chooseItem(1);
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri uri = androidx.core.content.FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", picture);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(uri));
        Journey.idle();
    }

    /** Hands what the started screen set as its result back to the screen that asked for it. */
    static void deliver(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        Journey.idle();
    }

    /** The device has granted the camera (storage needs none on this Android version). */
    static void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
    }

    static void waitFor(java.util.function.BooleanSupplier condition) {
        Screens.waitFor(condition);
    }
}
