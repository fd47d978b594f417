package com.selmelia.app.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selmelia.app.App;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.Screens;
import com.selmelia.app.model.CalenderDao;
import com.selmelia.app.ui.activity.lesson_calendar.CalenderActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewAppointmentActivity;
import com.selmelia.app.ui.adapter.CalenderAdapter;

import com.selmelia.app.utils.ApiRequestConstant;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Helpers for the calendar area's tests: what the backend holds, the calendar, dialogs, pictures. */
final class CalendarFlow {
    private CalendarFlow() {
    }

    /**
     * Each test starts as a new process does: FileProvider's static cache would still hold the
     * first test's directories. Spinners report a pick once, after layout, as on a device. A JPEG
     * and a pixel buffer are written on this thread first: Robolectric's native graphics otherwise
     * may first set itself up on the app's crop thread and abort the JVM.
     */
    static TestRule freshStart() {
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable {
                System.setProperty("robolectric.useRealSpinnerSelection", "true");
                Bitmap warm = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                warm.compress(Bitmap.CompressFormat.JPEG, 90, new java.io.ByteArrayOutputStream());
                warm.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(16));
                Field cache = FileProvider.class.getDeclaredField("sCache");
                cache.setAccessible(true);
                ((Map<?, ?>) cache.get(null)).clear();
                Robolectric.buildContentProvider(FileProvider.class).create(RuntimeEnvironment.getApplication()
                        .getPackageManager().resolveContentProvider("com.selmelia.app.provider", 0));
            }
        };
    }

    /** A parent the backend holds, with a plan that shows the calendar. */
    static void parent(String email) {
        Journey.seedPlan(Journey.seedUser(email, "secret12"), "Pro Plan");
    }

    /** From the launcher through sign-in to the calendar, opened from the drawer. */
    static CalenderActivity calendar(String email) {
        com.selmelia.app.ui.activity.dashboard.DashBoardActivity dashboard = Journey.signIn(email, "secret12");
        Journey.drawer(dashboard, "Calendar");
        // The dashboard pauses as on a device, and what it asked for is answered first: its day's
        // agenda also answers under code 28, and landing after the month it would replace it.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(dashboard);
        waitFor(() -> !Journey.pending());
        CalenderActivity calendar = Journey.next(dashboard, CalenderActivity.class);
        // The lesson plans are asked for after the month; a month without entries gets no answer
        // the tests can wait for.
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_FILTER_LESSONS);
        return calendar;
    }

    static int userId(String email) {
        return table("users").stream().filter(u -> u.get("email").getAsString().equals(email)).findFirst().get().get("id").getAsInt();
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

    static JsonObject json(String text) {
        return JsonParser.parseString(text.replace('\'', '"')).getAsJsonObject();
    }

    /** A time in the device's zone in the UTC form the backend holds. */
    static String db(ZonedDateTime local) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(local.withZoneSameInstant(ZoneOffset.UTC));
    }

    static ZonedDateTime thisMonth(int day, int hour) {
        return ZonedDateTime.now().withDayOfMonth(day).withHour(hour).withMinute(0).withSecond(0).withNano(0);
    }

    /** An hour-long appointment as the backend holds it, with a repeat rule or null. */
    static JsonObject appointment(String email, String title, ZonedDateTime start, JsonObject rule) {
        JsonObject a = json("{'category':'event','parentId':0,'attendees':[],'reminders':[],'deletedOccurrences':[],'rsvp':{}}");
        a.addProperty("userId", userId(email));
        a.addProperty("title", title);
        a.addProperty("startDate", db(start));
        a.addProperty("endDate", db(start.plusHours(1)));
        a.addProperty("timezone", TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000);
        if (rule != null) {
            a.add("recurrence", rule);
        }
        return insert("appointments", a);
    }

    /** "Band practice": weekly from the 3rd, three times, with a reminder and an invited guest. */
    static JsonObject bandPractice(String owner, String guest) {
        String day = thisMonth(3, 16).getDayOfWeek().name().substring(0, 3).toLowerCase();
        JsonObject a = appointment(owner, "Band practice", thisMonth(3, 16), json("{'type':'week','separationCount':0,"
                + "'endsWith':'maxOccurrences','maxOccurrences':3,'weekDay':['" + day + "']}"));
        a.getAsJsonArray("reminders").add(json("{'value':15,'unit':'minute'}"));
        a.getAsJsonArray("attendees").add(json("{'id':0,'type':'user','name':'" + guest + "','email':'" + guest + "'}"));
        return a;
    }

    /** Taps a day of the shown month, as a finger on the screen does. */
    static void tapDay(Activity activity, int day) {
        View month = ((ViewGroup) activity.findViewById(R.id.calendarView)).getChildAt(0);
        YearMonth shown = YearMonth.parse(((TextView) activity.findViewById(R.id.txtCurrentYearAndMonth)).getText(),
                DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US));
        int cell = shown.atDay(1).getDayOfWeek().getValue() % 7 + day - 1;
        float density = activity.getResources().getDisplayMetrics().density;
        float x = month.getWidth() / 7f * (cell % 7 + 0.5f);
        float y = density * (28 + 44 * (cell / 7 + 0.5f));
        // A tap soon after the last one would count as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Journey.idle();
    }

    /** The titles the selected day's list shows. */
    static List<String> dayList(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (CalenderDao item : ((CalenderAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter()).getDataList()) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /** Waits until the selected day's list shows just these titles (the month is built off the main thread). */
    static void shows(Activity activity, String... titles) {
        waitFor(() -> new java.util.HashSet<>(dayList(activity)).equals(new java.util.HashSet<>(java.util.Arrays.asList(titles))));
    }

    /** The card of the selected day's list that shows the title. */
    static View card(Activity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> dayList(activity).contains(title));
        int position = dayList(activity).indexOf(title);
        list.scrollToPosition(position);
        Journey.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The month's answer shown, the day tapped and the appointment's card opened. */
    static ViewAppointmentActivity open(CalenderActivity calendar, int day, String title) {
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_CALENDER_DATA);
        tapDay(calendar, day);
        card(calendar, title).findViewById(R.id.rlCardAppointment).performClick();
        App.getInstance().getResultResponseMap().remove(ApiRequestConstant.API_REQ_VIEW_APPOINTMENT);
        ViewAppointmentActivity view = Journey.next(calendar, ViewAppointmentActivity.class);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_VIEW_APPOINTMENT);
        return view;
    }

    /** Opens the card's menu (the pencil) and taps the item with the id. */
    static void cardMenu(Activity activity, String title, int item) {
        card(activity, title).findViewById(R.id.imgMoreAddGradeAppointment).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        popup.dismiss(); // a tap closes the menu
        Journey.idle();
    }

    /** Runs the action and waits for the stand-in's answer to the request code it sends. */
    static void answered(int code, Runnable action) {
        App.getInstance().getResultResponseMap().remove(code);
        action.run();
        Journey.waitForAnswer(code);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void positive() {
        Dialog d = dialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        Journey.idle();
    }

    /** Turns the wheel of a picker dialog to the index and confirms. */
    static void pick(int index) {
        find(dialog().getWindow().getDecorView(), NumberPicker.class).setValue(index);
        positive();
    }

    /** Sets the date of a date picker dialog and confirms. */
    static void pickDate(java.time.LocalDate day) {
        find(dialog().getWindow().getDecorView(), DatePicker.class).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        positive();
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A PNG the device's gallery holds, w x h pixels of one colour. */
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
     * Plays the device's gallery: in the app's "Add Photo" dialog taps the gallery, and hands a
     * content Uri of the picture back through the activity result the app asked for.
     */
    static void pickFromGallery(Activity activity, File picture) {
        Dialog d = dialog();
        ListView items = d instanceof AlertDialog ? ((AlertDialog) d).getListView() : ((androidx.appcompat.app.AlertDialog) d).getListView();
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", picture)));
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
