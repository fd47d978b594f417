package com.selmelia.app.assignments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.ui.activity.book.BookLogActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonPlanActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Job G10: a web link as an assignment resource, added and removed on the assignment screen. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** The Resources section opened and its "Add Resources" dialog answered with the given choice. */
    private static void addResource(ViewLessonPlanActivity view, int choice) {
        View resources = Flows.section(view, "Resources");
        if (!resources.findViewById(R.id.imgProfilePhotofiles).isShown()) {
            resources.findViewById(R.id.crd_header).performClick();
            Journey.idle();
        }
        Flows.section(view, "Resources").findViewById(R.id.imgProfilePhotofiles).performClick();
        Journey.idle();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        Journey.idle();
    }

    /** The book picker: the book row tapped (ticked or unticked), then done; its choice comes back. */
    private static void pickBook(ViewLessonPlanActivity view) {
        addResource(view, R.id.addBook);
        Flows.forget(78);
        BookLogActivity books = Flows.next(view, BookLogActivity.class);
        Journey.waitForAnswer(78);
        Flows.list(books, R.id.rvItems).getChildAt(0).performClick();
        shadowOf(books).clickMenuItem(R.id.menu_done);
        Flows.forget(145);
        Flows.result(view, books);
        Journey.waitForAnswer(145);
    }

    @Test
    public void aBookFromTheLibraryIsAddedToTheAssignmentAndTakenOffAgain() {
        Flows.Home h = Flows.seed("res-book@assign.example");
        JsonObject row = Flows.assignment(h, h.ann, "Read page 12", -2, true);
        JsonObject book = new JsonObject();
        book.add("userId", h.user.get("id"));
        book.addProperty("bookId", "cat-77");
        book.addProperty("title", "Fractions for All");
        book.addProperty("authors", "Ada Byron");
        synchronized (Flows.rest()) {
            Flows.rest().store.insert("books", book);
        }
        ViewLessonPlanActivity view = Flows.open(Flows.gradebook(h), 0);

        pickBook(view);
        JsonArray links = new JsonArray();
        synchronized (Flows.rest()) {
            Flows.rest().store.table("assignedBooks").values().forEach(l -> {
                if (l.get("entityId").equals(row.get("id"))) {
                    links.add(l.deepCopy());
                }
            });
        }
        assertEquals(1, links.size());
        assertEquals(book.get("id").getAsInt(), links.get(0).getAsJsonObject().get("bookId").getAsInt());
        assertTrue(texts(Flows.section(view, "Resources")).contains("Fractions for All"));

        pickBook(view);
        synchronized (Flows.rest()) {
            assertTrue(Flows.rest().store.table("assignedBooks").values().stream().noneMatch(l -> l.get("entityId").equals(row.get("id"))));
        }
    }

    /** Every text under v, shown or not. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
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
        Flows.forget(145);
        media.findViewById(R.id.submit).performClick();
        Journey.waitForAnswer(145);

        JsonArray stored = Flows.stored(row).getAsJsonArray("newResources");
        assertEquals(1, stored.size());
        assertEquals("Fraction wall", stored.get(0).getAsJsonObject().get("name").getAsString());
        assertTrue(stored.get(0).getAsJsonObject().get("description").getAsString().contains("href=\"http://example.org/wall\""));
        RecyclerView links = Flows.section(view, "Resources").findViewById(R.id.rvListing);
        assertEquals(1, links.getAdapter().getItemCount());

        Flows.forget(146);
        Flows.list(view, R.id.rc_assignment_catagories);
        links.getChildAt(0).findViewById(R.id.iv_delete_resource).performClick();
        Journey.waitForAnswer(146);
        assertEquals(0, Flows.stored(row).getAsJsonArray("newResources").size());
        assertEquals(0, links.getAdapter().getItemCount());
    }
}
