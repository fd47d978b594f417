/*
 * Covers the Resources and Files sections of an assignment opened from the gradebook: adding a
 * library book through the book picker and removing it with a second pick, adding and deleting a
 * web link, and uploading, opening and deleting a picture. Each test seeds one past assignment for
 * a student, opens it through Flows.gradebook and Flows.open, then checks both the REST store's
 * rows for that assignment and what the section shows. Requests are awaited after their stored
 * answers are cleared, and list rows are laid out before they are tapped or counted.
 */
package com.selmelia.app.assignments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.ui.activity.book.BookLogActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonPlanActivity;
import com.selmelia.app.ui.activity.other.ShowImageActivity;

import com.selmelia.app.utils.ApiRequestConstant;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Books, web links and files of an assignment, on the assignment screen. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** The Resources section opened and its "Add Resources" dialog answered with the given choice. */
    private static void addResource(ViewLessonPlanActivity view, int choice) {
        View resources = Flows.section(view, "Resources");
        // The add icon is looked for only after the section is expanded, so the header is tapped
        // when the icon is not shown.
        if (!resources.findViewById(R.id.imgProfilePhotofiles).isShown()) {
            resources.findViewById(R.id.crd_header).performClick();
            Journey.idle();
        }
        // The section is looked up again after the header tap, so the click goes to the row as it
        // is then.
        Flows.section(view, "Resources").findViewById(R.id.imgProfilePhotofiles).performClick();
        Journey.idle();
        // The choice is a view id inside the "Add Resources" dialog, such as the book or media
        // option.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        Journey.idle();
    }

    /** The book picker: the book row tapped (ticked or unticked), then done; its choice comes back. */
    private static void pickBook(ViewLessonPlanActivity view) {
        addResource(view, R.id.addBook);
        Flows.forget(ApiRequestConstant.API_REQ_VIEW_BOOKS_ADEED);
        BookLogActivity books = Flows.next(view, BookLogActivity.class);
        // The picker's rows come with this answer, so the first row is tapped only after it.
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_VIEW_BOOKS_ADEED);
        // The same row is toggled on each call, so a first call ticks the book and a second
        // unticks it.
        Flows.list(books, R.id.rvItems).getChildAt(0).performClick();
        shadowOf(books).clickMenuItem(R.id.menu_done);
        // Cleared before the result is handed back, since handing it back is what sends the add
        // request.
        Flows.forget(ApiRequestConstant.API_REQ_ADD_ASSIGNMENT_RESOURCES);
        Flows.result(view, books);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_ADD_ASSIGNMENT_RESOURCES);
    }

    @Test
    public void aBookFromTheLibraryIsAddedToTheAssignmentAndTakenOffAgain() {
        Flows.Home h = Flows.seed("res-book@assign.example");
        JsonObject row = Flows.assignment(h, h.ann, "Read page 12", -2, true);
        // The book's own store id, not its catalog id, is what the link row must carry.
        JsonObject book = Flows.insert("books", Flows.json("{userId:%s,bookId:'cat-77',title:'Fractions for All',authors:'Ada Byron'}", h.user.get("id")));
        ViewLessonPlanActivity view = Flows.open(Flows.gradebook(h), 0);

        pickBook(view);
        JsonArray links = new JsonArray();
        synchronized (Flows.rest()) {
            // Links are matched by entityId equal to the assignment row's id, under the server's
            // lock.
            Flows.rest().store.table("assignedBooks").values().forEach(l -> {
                if (l.get("entityId").equals(row.get("id"))) {
                    links.add(l.deepCopy());
                }
            });
        }
        assertEquals(1, links.size());
        assertEquals(book.get("id").getAsInt(), links.get(0).getAsJsonObject().get("bookId").getAsInt());
        assertTrue(Flows.texts(Flows.section(view, "Resources")).contains("Fractions for All"));

        // The second pick unticks the book, so no link to this assignment may remain.
        pickBook(view);
        synchronized (Flows.rest()) {
            assertTrue(Flows.rest().store.table("assignedBooks").values().stream().noneMatch(l -> l.get("entityId").equals(row.get("id"))));
        }
    }

    @Test
    public void aWebLinkIsAddedToTheAssignmentAndRemovedAgain() {
        Flows.Home h = Flows.seed("res-link@assign.example");
        JsonObject row = Flows.assignment(h, h.ann, "Read page 12", -2, true);
        ViewLessonPlanActivity view = Flows.open(Flows.gradebook(h), 0);

        addResource(view, R.id.addElectronicMedia);
        Dialog media = ShadowDialog.getLatestDialog();
        ((TextView) media.findViewById(R.id.addName)).setText("Fraction wall");
        ((TextView) media.findViewById(R.id.addUrl)).setText("example.org/wall");
        ((TextView) media.findViewById(R.id.addText)).setText("The wall");
        Flows.forget(ApiRequestConstant.API_REQ_ADD_ASSIGNMENT_RESOURCES);
        // Submitting sends one add request; the link is kept in the row's newResources array.
        media.findViewById(R.id.submit).performClick();
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_ADD_ASSIGNMENT_RESOURCES);

        JsonArray stored = Flows.stored(row).getAsJsonArray("newResources");
        assertEquals(1, stored.size());
        assertEquals("Fraction wall", stored.get(0).getAsJsonObject().get("name").getAsString());
        // The address typed without a scheme is stored inside an anchor with an http scheme put in
        // front.
        assertTrue(stored.get(0).getAsJsonObject().get("description").getAsString().contains("href=\"http://example.org/wall\""));
        RecyclerView links = Flows.section(view, "Resources").findViewById(R.id.rvListing);
        assertEquals(1, links.getAdapter().getItemCount());

        Flows.forget(ApiRequestConstant.API_REQ_DELETE_ASSIGNMENT_ELETRONICMEDIA);
        // Laying out the sections list also lays out the link rows, so the first child exists to
        // tap.
        Flows.list(view, R.id.rc_assignment_catagories);
        links.getChildAt(0).findViewById(R.id.iv_delete_resource).performClick();
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_DELETE_ASSIGNMENT_ELETRONICMEDIA);
        // Deleting empties both the stored array and the list's adapter.
        assertEquals(0, Flows.stored(row).getAsJsonArray("newResources").size());
        assertEquals(0, links.getAdapter().getItemCount());
    }

    /**
     * Media rows belong to the assignment when their model is "studentassignment" and their
     * entityId, read as a string, equals the row's id.
     */
    private static List<JsonObject> filesOf(JsonObject row) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (Flows.rest()) {
            for (JsonObject m : Flows.rest().store.table("media").values()) {
                if ("studentassignment".equals(m.get("model").getAsString()) && row.get("id").getAsString().equals(m.get("entityId").getAsString())) {
                    out.add(m.deepCopy());
                }
            }
        }
        return out;
    }

    @Test
    public void aPictureFromTheGalleryIsUploadedOpenedAndDeleted() throws IOException {
        Flows.Home h = Flows.seed("files@assign.example");
        JsonObject row = Flows.assignment(h, h.ann, "Read page 12", -2, true);
        // Granted up front so the chooser goes straight to the picker, with no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ViewLessonPlanActivity view = Flows.open(Flows.gradebook(h), 0);

        Flows.section(view, "Files").findViewById(R.id.crd_header).performClick();
        Journey.idle();
        Flows.section(view, "Files").findViewById(R.id.ll_resources).performClick();
        Journey.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Journey.idle();
        // The gallery answers with a picture the test wrote.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "worksheet.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Any few bytes will do; only the file's name is checked later.
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        }
        Intent gallery = shadowOf(view).getNextStartedActivityForResult().intent;
        // The started intent is answered with the file's URI, as a picker would return it.
        shadowOf(view).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload runs in the background, so the test waits until the media row exists rather
        // than for one answer.
        Journey.waitFor(() -> filesOf(row).size() == 1);
        // The stored name is taken from the file's name.
        assertEquals("worksheet.png", filesOf(row).get(0).get("name").getAsString());

        RecyclerView files = Flows.section(view, "Files").findViewById(R.id.rvListing);
        // Waits until the adapter's first file has its hash, before laying out and tapping the
        // row.
        Journey.waitFor(() -> view.filesAdapter.getFilesMedia().get(0).getHash() != null);
        Flows.list(view, R.id.rc_assignment_catagories);
        View file = files.getChildAt(0);
        file.findViewById(R.id.rel).performClick();
        Intent opened = shadowOf(view).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), opened.getComponent().getClassName());
        // Opening passes the stored image URL and sets the boolean flag to true.
        assertEquals(filesOf(row).get(0).get("imageUrl").getAsString(), opened.getStringExtra("mediaurl"));
        assertTrue(opened.getBooleanExtra("mediaurlboolean", false));

        file.findViewById(R.id.imgMoreAddGrade).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The delete item is handed straight to the menu's listener, standing in for a tap on it.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(new RoboMenuItem(R.id.delete));
        menu.dismiss(); // a tap closes the menu
        Flows.forget(ApiRequestConstant.API_REQ_DELETE_IMAGE);
        // The delete is confirmed with the dialog's yes text, after which the media row is gone
        // and the adapter is empty.
        Flows.tapInDialog(view.getString(R.string.yes));
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_DELETE_IMAGE);
        assertTrue(filesOf(row).isEmpty());
        assertEquals(0, view.filesAdapter.getItemCount());
    }
}
