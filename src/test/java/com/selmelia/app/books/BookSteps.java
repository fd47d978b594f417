package com.selmelia.app.books;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selmelia.app.App;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.Screens;
import com.selmelia.app.ui.activity.book.BookInfoActivity;
import com.selmelia.app.ui.activity.book.BookLogActivity;
import com.selmelia.app.ui.activity.book.MyBookTabActivity;
import com.selmelia.app.ui.activity.crop.CropImageActivity;

import com.selmelia.app.utils.ApiRequestConstant;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Steps of the book tracker tests: what the backend holds, and the taps a person makes. */
final class BookSteps {
    private BookSteps() {
    }

    /** A parent with the Pro plan (which shows the book tracker), on a freshly started app. */
    static JsonObject parent(String email) {
        JsonObject user = Journey.seedUser(email, "secret1");
        Journey.seedPlan(user, "Pro");
        return user;
    }

    /** From the launcher through sign-in and the drawer to the book tracker, its shelves loaded. */
    static MyBookTabActivity openBooks(String email) {
        Activity dashboard = Journey.signIn(email, "secret1");
        Journey.drawer(dashboard, "Book Tracker");
        MyBookTabActivity books = Journey.next(dashboard, MyBookTabActivity.class);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_BOOKSHELFCATEGORIES);
        return books;
    }

    static JsonObject insert(String table, JsonObject row) {
        synchronized (Journey.rest()) {
            return Journey.rest().store.insert(table, row);
        }
    }

    static JsonObject shelf(JsonObject user, String name) {
        JsonObject shelf = new JsonObject();
        shelf.addProperty("name", name);
        shelf.add("userId", user.get("id"));
        return insert("bookShelves", shelf);
    }

    /** A book of the user's library (a null user: of the catalogue, in the given featured list). */
    static JsonObject book(JsonObject user, String title, String authors, String isbn, String category, int... shelves) {
        JsonObject book = new JsonObject();
        if (user != null) {
            book.add("userId", user.get("id"));
        }
        book.addProperty("title", title);
        book.addProperty("authors", authors);
        book.addProperty("description", "About " + title);
        book.addProperty("pageCount", 120);
        book.addProperty("isbn", isbn);
        book.addProperty("category", category);
        book.addProperty("createdAt", "2024-03-05T10:00:00.000Z");
        JsonArray ids = new JsonArray();
        for (int id : shelves) {
            ids.add(id);
        }
        book.add("shelfIds", ids);
        insert("books", book);
        book.addProperty("bookId", book.get("id").getAsString());
        return book;
    }

    /** The student reads the book (as a finished assignment would leave it). */
    static JsonObject reading(JsonObject parent, JsonObject book, JsonObject student, String status) {
        JsonObject a = new JsonObject();
        a.add("bookId", book.get("id"));
        a.add("studentId", student.get("id"));
        a.add("userId", parent.get("id"));
        a.addProperty("status", status);
        a.addProperty("rating", 4);
        a.addProperty("read", false);
        a.addProperty("startDate", "2024-03-06T09:00:00.000Z");
        a.addProperty("endDate", "2024-03-20T09:00:00.000Z");
        return insert("bookAssignments", a);
    }

    /** From the book tracker: the shelf, then the book's row, to its details. */
    static BookInfoActivity openBook(MyBookTabActivity books, String shelf, String title) {
        BookLogActivity log = openShelf(books, shelf);
        tapRow(log.findViewById(R.id.rvItems), title);
        BookInfoActivity info = Journey.next(log, BookInfoActivity.class);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_BOOK_INFO);
        return info;
    }

    static BookLogActivity openShelf(MyBookTabActivity books, String shelf) {
        tapRow(books.findViewById(R.id.rv_bookshelf), shelf);
        forget(ApiRequestConstant.API_REQ_VIEW_BOOKS_ADEED);
        BookLogActivity log = Journey.next(books, BookLogActivity.class);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_VIEW_BOOKS_ADEED);
        return log;
    }

    /** A student of the parent, shaped as the app's Student. */
    static JsonObject student(JsonObject parent, String firstName) {
        JsonObject student = new JsonObject();
        student.addProperty("firstName", firstName);
        student.addProperty("lastName", "Lee");
        student.addProperty("name", firstName + " Lee");
        student.addProperty("role", "STUDENT");
        student.add("userId", parent.get("id"));
        return insert("students", student);
    }

    /**
     * Picks a cover on the add-book screen as a person does: the cover, "Choose from Gallery", the
     * gallery's answer (a picture file the test wrote), then the app's crop screen.
     */
    static void pickCover(Activity screen, int color) throws Exception {
        shadowOf(screen.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Journey.click(screen, R.id.imgCover);
        androidx.appcompat.app.AlertDialog chooser = (androidx.appcompat.app.AlertDialog) dialog();
        chooser.getListView().performItemClick(null, 1, 1);
        Journey.idle();
        File png = new File(screen.getCacheDir(), "cover" + color + ".png");
        Bitmap bitmap = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Journey.idle();
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        Journey.waitFor(() -> find(cropper.getWindow().getDecorView(), screen.getString(R.string.ui_crop)).isEnabled());
        find(cropper.getWindow().getDecorView(), screen.getString(R.string.ui_crop)).performClick();
        Journey.waitFor(cropper::isFinishing);
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Journey.idle();
    }

    /** Forgets the app's last answer to the code, so the next wait sees a fresh one. */
    static void forget(int requestCode) {
        App.getInstance().getResultResponseMap().remove(requestCode);
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    static void popupMenu(int itemId) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        menu.dismiss(); // a tap closes the menu
        Journey.idle();
    }

    static void menu(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        Journey.idle();
    }

    /** Yes on the app's yes/no dialog. */
    static void yes() {
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Journey.idle();
    }

    static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + root.getResources().getResourceEntryName(id), view);
        view.performClick();
        Journey.idle();
    }

    /** The shown view (row) under root that holds a text view with this text. */
    static View find(View root, String text) {
        for (View v : views(root)) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
                return v;
            }
        }
        throw new AssertionError("no text " + text + " in " + texts(root));
    }

    /** Taps the view with this id in the row that shows the text. */
    static void tap(View root, String text, int id) {
        Screens.near(find(root, text), id).performClick();
        Journey.idle();
    }

    /** The window shown last (e.g. a popup window). */
    static View lastWindow() {
        List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        return windows.get(windows.size() - 1);
    }

    /** Taps the item of the list that shows the text. */
    static void tapRow(View list, String text) {
        View view = find(list, text);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        view.performClick();
        Journey.idle();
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

    private static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) out.get(i);
                for (int j = 0; j < g.getChildCount(); j++) {
                    out.add(g.getChildAt(j));
                }
            }
        }
        return out;
    }
}
