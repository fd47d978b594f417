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

import com.google.gson.JsonObject;
import com.selmelia.app.App;
import com.selmelia.app.Journey;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Steps of the to-do and chore tests: what the backend holds, and the taps a person makes. */
final class ChoreSteps {
    private ChoreSteps() {
    }

    static Map<Integer, JsonObject> table(String name) {
        return Journey.rest().store.table(name);
    }

    static JsonObject insert(String table, JsonObject row) {
        synchronized (Journey.rest()) {
            return Journey.rest().store.insert(table, row);
        }
    }

    static JsonObject todoCategory(JsonObject user, String name) {
        JsonObject c = new JsonObject();
        c.add("userId", user.get("id"));
        c.addProperty("name", name);
        return insert("todoCategories", c);
    }

    static JsonObject todo(JsonObject category, String title, boolean completed) {
        JsonObject t = new JsonObject();
        t.add("userId", category.get("userId"));
        t.add("categoryId", category.get("id"));
        t.addProperty("title", title);
        t.addProperty("completed", completed);
        t.addProperty("updatedAt", "2024-03-05T10:00:00.000Z");
        return insert("todos", t);
    }

    /** The screen `from` started, opened as a device does: `from` pauses first. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
        return Journey.next(from, screen);
    }

    /**
     * The finished screen's result goes back to `from`, which resumes; the dashboard reloads its
     * to-dos (19) on resume.
     */
    static void back(Activity from, Activity done) {
        Journey.waitFor(done::isFinishing);
        App.getInstance().getResultResponseMap().remove(19);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(done);
        shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(from);
        Journey.idle();
        if (from instanceof DashBoardActivity) {
            Journey.waitForAnswer(19);
        }
    }

    /** Clicks the view and waits for the app's answer to the request code. */
    static void send(View view, int requestCode) {
        App.getInstance().getResultResponseMap().remove(requestCode);
        view.performClick();
        Journey.waitForAnswer(requestCode);
    }

    static void popupMenu(int itemId) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        Journey.idle();
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** Yes on the app's yes/no dialog, then the answer to the request code. */
    static void yes(int requestCode) {
        send(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE), requestCode);
    }

    /** The shown text view under root with this text. */
    static TextView find(View root, String text) {
        for (View v : views(root)) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
                return (TextView) v;
            }
        }
        throw new AssertionError("no text " + text + " in " + texts(root));
    }

    /** The view with this id in the nearest enclosing row of the view. */
    static View near(View view, int id) {
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }

    /** The list's row that holds the text, or with offset, the row that many below it. */
    static View row(ViewGroup list, String text, int offset) {
        View view = find(list, text);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return list.getChildAt(list.indexOfChild(view) + offset);
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View v : views(root)) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /** The views under root in the order they are drawn (depth first). */
    private static List<View> views(View root) {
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
