package com.selmelia.app.students;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.Screens;
import com.selmelia.app.ui.activity.crop.CropImageActivity;
import com.selmelia.app.ui.activity.other.SearchListingActivity;
import com.selmelia.app.utils.ImagePickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** What the tests of this area do again and again: seed the backend, tap, pick, answer pickers. */
final class Steps {
    static final String PASSWORD = "secret12";

    private Steps() {
    }

    /** A parent on the Pro plan, which shows every screen of this area. */
    static JsonObject parent(String email) {
        JsonObject user = Journey.seedUser(email, PASSWORD);
        Journey.seedPlan(user, "Pro Plan");
        return user;
    }

    /** A student or helper the backend holds for the parent (as if added before). */
    static JsonObject seed(JsonObject parent, String first, String last, String role) {
        JsonObject row = new JsonObject();
        row.addProperty("firstName", first);
        row.addProperty("lastName", last);
        row.addProperty("email", first.toLowerCase() + "@kids.example");
        row.addProperty("role", role);
        row.add("userId", parent.get("id"));
        row.addProperty("loginStatus", false);
        row.add("rolePermission", new JsonObject());
        if ("STUDENT".equals(role)) {
            JsonObject year = new JsonObject();
            year.addProperty("academicYearStart", "2024-08-01");
            year.addProperty("academicYearEnd", "2025-06-01");
            year.addProperty("grade", "3rd Grade");
            year.addProperty("academicDays", 180);
            com.google.gson.JsonArray years = new com.google.gson.JsonArray();
            years.add(year);
            row.add("academics", years);
        }
        synchronized (Journey.rest()) {
            return Journey.rest().store.insert("students", row);
        }
    }

    static List<JsonObject> rows(JsonObject parent, String role) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (Journey.rest()) {
            for (JsonObject row : Journey.rest().store.table("students").values()) {
                if (row.get("userId").equals(parent.get("id")) && row.get("role").getAsString().equals(role)) {
                    out.add(row);
                }
            }
        }
        return out;
    }

    /** Builds the activity `from` started for a result; `returnTo` hands its result back. */
    static <T extends Activity> T open(Activity from, Class<T> expected) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), started);
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, started.intent).setup().get();
        Journey.idle();
        return activity;
    }

    /** The started activity has finished: its result goes back to the one that started it. */
    static void returnTo(Activity from, Activity started) {
        assertEquals(true, started.isFinishing());
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        Journey.idle();
    }

    /** A finger's tap (down, up): unlike performClick, the view is pressed while it acts. */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Journey.idle();
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** Sets the date on the open date dialog and confirms it. */
    static void pickDate(int year, int month, int day) {
        Dialog dialog = dialog();
        DatePicker picker = find(dialog.getWindow().getDecorView(), DatePicker.class);
        picker.updateDate(year, month - 1, day);
        dialog.findViewById(android.R.id.button1).performClick();
        Journey.idle();
    }

    /** In the picker list `from` opened: search for the text, tap the row, and go back with it. */
    static void pick(Activity from, String query, String value) {
        SearchListingActivity search = open(from, SearchListingActivity.class);
        Journey.type(search, R.id.edtInviteSearch, query);
        RecyclerView list = search.findViewById(R.id.rvItems);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.txt_item_name);
            if (value.equals(text.getText().toString())) row = list.getChildAt(i);
        }
        assertNotNull(value + " not in the list " + Screens.texts(search), row);
        row.performClick();
        returnTo(from, search);
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void grantPhotoPermissions() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * After the photo button: chooses the gallery in the picker dialog, plays the gallery app's
     * part with a picture file, then crops it on the app's crop screen; the crop comes back to
     * `from`.
     */
    static void photo(Activity from) throws Exception {
        ListView items = ((androidx.appcompat.app.AlertDialog) dialog()).getListView();
        items.performItemClick(items.getChildAt(1), 1, 1);
        Journey.idle();
        ShadowActivity.IntentForResult gallery = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(ImagePickerDialog.REQUEST_GALLERY, gallery.requestCode);
        File picture = new File(from.getCacheDir(), "face.png");
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(from).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Journey.idle();
        CropImageActivity crop = open(from, CropImageActivity.class);
        View button = find(crop.getWindow().getDecorView(), android.widget.Button.class);
        Journey.waitFor(() -> button.isEnabled());
        button.performClick();
        Journey.waitFor(crop::isFinishing);
        returnTo(from, crop);
    }
}
