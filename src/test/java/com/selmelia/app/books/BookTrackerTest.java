/*
 * Runs the book tracker's jobs under Robolectric at a fixed phone screen size, one job per test:
 * shelves, featured books, adding and editing books with covers, assigning books, reading status,
 * and search. Each test seeds a parent through BookSteps, signs in from the launcher and taps
 * through the screens. A step that sends a request is bracketed by forgetting its code's last
 * answer and then waiting for a new one. Checks then read the store's tables, or the very objects
 * passed to the store, which the tests expect the store to change in place; for example, a rename
 * shows up in the shelf object the test holds.
 */
package com.selmelia.app.books;

import static com.selmelia.app.books.BookSteps.click;
import static com.selmelia.app.books.BookSteps.dialog;
import static com.selmelia.app.books.BookSteps.find;
import static com.selmelia.app.books.BookSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.Screens;
import com.selmelia.app.ui.activity.book.BookAddDetail;
import com.selmelia.app.ui.activity.book.BookInfoActivity;
import com.selmelia.app.ui.activity.book.BookLogActivity;
import com.selmelia.app.ui.activity.book.BookSearchActivity;
import com.selmelia.app.ui.activity.book.BookUserFeedback;
import com.selmelia.app.ui.activity.book.MyBookTabActivity;
import com.selmelia.app.ui.activity.student.StudentAssignActivity;
import com.selmelia.app.ui.fragment.book.BookAssignmentFragment;
import com.selmelia.app.ui.fragment.book.BookDescriptionFragment;
import com.selmelia.app.ui.fragment.book.BookReviewFragment;
import com.selmelia.app.ui.fragment.book.StudentBookStatusBottomSheetFragment;

import com.selmelia.app.utils.ApiRequestConstant;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The book tracker's jobs, each from the launcher against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookTrackerTest {

    /**
     * Returns the store's table by name, keyed by integer row id, which the containsKey checks on
     * ids rely on.
     */
    private static Map<Integer, JsonObject> table(String name) {
        return Journey.rest().store.table(name);
    }

    @Test
    public void shelvesAndFeaturedTabs() {
        JsonObject user = BookSteps.parent("b1@books.test");
        JsonObject summer = BookSteps.shelf(user, "Summer reads");
        BookSteps.book(user, "Matilda", "Roald Dahl", "9780142410370", null, summer.get("id").getAsInt());
        BookSteps.book(null, "Heidi", "Johanna Spyri", "9780140366792", "Classics");
        MyBookTabActivity books = BookSteps.openBooks("b1@books.test");
        View shelves = books.findViewById(R.id.rv_bookshelf);
        // One book was put on this shelf, so its count reads "1".
        assertEquals("1", ((TextView) Screens.near(find(shelves, "Summer reads"), R.id.txtbookcount)).getText().toString());
        // All Books is listed even though it was never seeded, and its row shows no menu icon.
        assertFalse("only the owner's shelves have a menu", Screens.near(find(shelves, "All Books"), R.id.imgMore).isShown());

        ((ViewPager) books.findViewById(R.id.viewPager)).setCurrentItem(1);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_FEATURED_BOOKS);
        // Both the category name and the book's title must be shown in the featured page's
        // container; find fails if either is missing.
        View featured = books.findViewById(R.id.lin);
        find(featured, "Classics");
        find(featured, "Heidi");
    }

    @Test
    public void addRenameAndDeleteShelf() {
        JsonObject user = BookSteps.parent("b2@books.test");
        BookSteps.shelf(user, "School");
        MyBookTabActivity books = BookSteps.openBooks("b2@books.test");
        Journey.click(books, R.id.fabAddShelf);
        Dialog add = dialog();
        ((TextView) add.findViewById(R.id.edtname)).setText("A");
        // Saving with a one-letter name keeps the dialog open, so no request is sent and none is
        // awaited.
        click(add.getWindow().getDecorView(), R.id.txtSave);
        assertTrue("a one-letter name is refused", add.isShowing());
        ((TextView) add.findViewById(R.id.edtname)).setText("Bedtime");
        BookSteps.forget(ApiRequestConstant.API_REQ_ADDBOOKSHELF);
        click(add.getWindow().getDecorView(), R.id.txtSave);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_ADDBOOKSHELF);
        // The new shelf is found by owner and by a name starting with B, which the seeded School
        // shelf doesn't match.
        JsonObject shelf = table("bookShelves").values().stream()
                .filter(s -> s.get("userId").equals(user.get("id")) && s.get("name").getAsString().startsWith("B")).findFirst().get();
        assertEquals("Bedtime", shelf.get("name").getAsString());
        // The book is put on the new shelf after it is created, so the delete below can be seen to
        // leave the book in place.
        JsonObject kept = BookSteps.book(user, "Goodnight Moon", "M. W. Brown", "9780064430173", null, shelf.get("id").getAsInt());
        View list = books.findViewById(R.id.rv_bookshelf);
        find(list, "Bedtime");

        // imgMore in the shelf's row opens a popup menu, whose edit item brings up the rename
        // dialog.
        BookSteps.tap(list, "Bedtime", R.id.imgMore);
        BookSteps.popupMenu(R.id.menu_edit);
        Dialog rename = dialog();
        ((TextView) rename.findViewById(R.id.edtname)).setText("Bedtime stories");
        BookSteps.forget(ApiRequestConstant.API_REQ_UPDATEBOOKSHELF);
        click(rename.getWindow().getDecorView(), R.id.txtSave);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_UPDATEBOOKSHELF);
        // The shelf object the test holds shows the new name, because the store changed that same
        // object.
        assertEquals("Bedtime stories", shelf.get("name").getAsString());
        find(list, "Bedtime stories");

        BookSteps.tap(list, "Bedtime stories", R.id.imgMore);
        BookSteps.popupMenu(R.id.menu_delete);
        BookSteps.forget(ApiRequestConstant.API_REQ_DELETEBOOKSHELF);
        // Yes on the confirmation sends the delete, which is why the code is forgotten just
        // before.
        BookSteps.yes();
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_DELETEBOOKSHELF);
        assertFalse(table("bookShelves").containsKey(shelf.get("id").getAsInt()));
        // The store drops the deleted shelf's id from the book's shelfIds, leaving the array
        // empty.
        assertEquals("its book stays in All Books", 0, kept.getAsJsonArray("shelfIds").size());
        assertFalse(texts(list).contains("Bedtime stories"));
    }

    @Test
    public void addBooksWithCoversAndRefuseOneWithoutTitle() throws Exception {
        JsonObject user = BookSteps.parent("b5@books.test");
        JsonObject shelf = BookSteps.shelf(user, "Adventure");
        MyBookTabActivity books = BookSteps.openBooks("b5@books.test");
        // Two books are added in turn, so that each goes through its own cover pick and upload.
        for (String title : new String[] {"Treasure Island", "Kidnapped"}) {
            Journey.click(books, R.id.fabAddBook);
            BookAddDetail add = Journey.next(books, BookAddDetail.class);
            Journey.type(add, R.id.edt_booktitle, title);
            Journey.type(add, R.id.edt_bookauthor, "R. L. Stevenson");
            Journey.type(add, R.id.edt_bookpage, "240");
            // The shelf picker is a dialog of radio rows; tapping the Adventure row's radio
            // selects it, and the dialog is then dismissed directly.
            Journey.click(add, R.id.mSpnShelfname);
            BookSteps.tap(dialog().getWindow().getDecorView(), "Adventure", R.id.lin_radio);
            dialog().dismiss();
            // Each title gives its own opaque grey. "Treasure Island" has 15 characters, and 15 ×
            // 0x10101 = 0x0F0F0F, which the alpha bits turn into 0xFF0F0F0F; "Kidnapped" gives
            // 0xFF090909. The colour also names the picture file, so the two covers don't share a
            // file.
            BookSteps.pickCover(add, title.length() * 0x10101 | 0xff000000);
            // Both codes are forgotten before the add tap, since that one tap leads to both
            // requests and both answers are awaited.
            BookSteps.forget(ApiRequestConstant.API_REQ_ADD_BOOK);
            BookSteps.forget(ApiRequestConstant.API_REQ_UPLOAD_IMAGE);
            Journey.click(add, R.id.tv_addbook);
            Journey.waitForAnswer(ApiRequestConstant.API_REQ_ADD_BOOK);
            Journey.waitForAnswer(ApiRequestConstant.API_REQ_UPLOAD_IMAGE);
            assertTrue(add.isFinishing());
            JsonObject book = table("books").values().stream().filter(b -> title.equals(b.get("title").getAsString())).findFirst().get();
            assertEquals(240, book.get("pageCount").getAsInt());
            // The book sits on the shelf picked in the dialog, first in its shelfIds.
            assertEquals(shelf.get("id").getAsInt(), book.getAsJsonArray("shelfIds").get(0).getAsInt());
            // The uploaded cover is a media row of model "book" whose entityId is the new book's
            // id as a string.
            assertTrue(table("media").values().stream().anyMatch(m -> "book".equals(m.get("model").getAsString())
                    && book.get("id").getAsString().equals(m.get("entityId").getAsString())));
        }

        Journey.click(books, R.id.fabAddBook);
        BookAddDetail untitled = Journey.next(books, BookAddDetail.class);
        Journey.type(untitled, R.id.edt_bookauthor, "Nobody");
        // The book count is noted to show that the refused add stores nothing.
        int held = table("books").size();
        Journey.click(untitled, R.id.tv_addbook);
        // A missing title is flagged on the title field with the required-field message, and the
        // screen stays open.
        assertEquals(untitled.getString(R.string.is_required), ((TextView) untitled.findViewById(R.id.edt_booktitle)).getError().toString());
        assertEquals(held, table("books").size());
        assertFalse(untitled.isFinishing());
    }

    @Test
    public void browseShelfAndAllBooks() {
        JsonObject user = BookSteps.parent("b3@books.test");
        JsonObject poems = BookSteps.shelf(user, "Poems");
        BookSteps.book(user, "Where the Sidewalk Ends", "Shel Silverstein", "9780060256678", null, poems.get("id").getAsInt());
        BookSteps.book(user, "Holes", "Louis Sachar", "9780440414803", null);
        // A book belonging to another parent, which neither list may show.
        BookSteps.book(BookSteps.parent("b3other@books.test"), "Wonder", "R. J. Palacio", "9780375869020", null);
        // A book whose record names no author is listed too (its empty author once hung the list).
        BookSteps.book(user, "Folk Tales", "", "9780000000002", null, poems.get("id").getAsInt());
        MyBookTabActivity books = BookSteps.openBooks("b3@books.test");
        BookLogActivity shelf = BookSteps.openShelf(books, "Poems");
        List<String> shown = texts(shelf.findViewById(R.id.rvItems));
        // The shelf lists both of its own books, including the one with an empty author.
        assertTrue(shown.contains("Where the Sidewalk Ends") && shown.contains("Folk Tales"));
        assertFalse(shown.contains("Holes"));
        // The shelf screen is closed before All Books is opened from the tracker.
        shelf.finish();
        shown = texts(BookSteps.openShelf(books, "All Books").findViewById(R.id.rvItems));
        assertTrue(shown.contains("Where the Sidewalk Ends") && shown.contains("Holes"));
        assertFalse("another parent's book", shown.contains("Wonder"));
    }

    @Test
    public void bookDescriptionReviewsAndAssignments() {
        JsonObject user = BookSteps.parent("b6@books.test");
        JsonObject shelf = BookSteps.shelf(user, "Library");
        JsonObject book = BookSteps.book(user, "Charlotte's Web", "E. B. White", "9780064400558", null, shelf.get("id").getAsInt());
        BookSteps.reading(user, book, BookSteps.student(user, "Ava"), "in progress");
        BookInfoActivity info = BookSteps.openBook(BookSteps.openBooks("b6@books.test"), "Library", "Charlotte's Web");
        ViewPager pager = info.findViewById(R.id.viewPager);
        // The first tab shows the description BookSteps gives every book: "About " plus the title.
        find(pager, "About Charlotte's Web");
        pager.setCurrentItem(1);
        Journey.idle();
        View review = find(pager, "Ava Lee");
        // Ava's reading, seeded as "in progress", shows the app's in-progress string as its
        // status.
        assertEquals(info.getString(R.string.in_progress), ((TextView) Screens.near(review, R.id.txt_book_status)).getText().toString());
        // The first two tabs as the system recreates them: the empty constructor and their arguments
        androidx.fragment.app.FragmentManager fm = info.getSupportFragmentManager();
        // These instances are added with a tag and no container id, so their views are built from
        // the copied arguments alone and are not part of the pager.
        BookDescriptionFragment about = new BookDescriptionFragment();
        BookReviewFragment readers = new BookReviewFragment();
        for (androidx.fragment.app.Fragment tab : fm.getFragments()) {
            if (tab.getClass() == BookDescriptionFragment.class) {
                about.setArguments(tab.getArguments());
            } else if (tab.getClass() == BookReviewFragment.class) {
                readers.setArguments(tab.getArguments());
            }
        }
        // commitNow runs the fragments' creation at once, so their views can be read on the next
        // lines.
        fm.beginTransaction().add(about, "about").add(readers, "readers").commitNow();
        assertEquals("About Charlotte's Web", ((TextView) about.getView().findViewById(R.id.tv_bookdetail)).getText().toString());
        // The readers list holds one row, for the single reading that was seeded.
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) readers.getView().findViewById(R.id.rv_items)).getAdapter().getItemCount());
        pager.setCurrentItem(2);
        Journey.idle();
        // The third tab shows the text "Reading" and Ava's name.
        find(pager, "Reading");
        find(pager, "Ava Lee");
        // The assignments tab as the system recreates it: the empty constructor and its arguments
        BookAssignmentFragment again = new BookAssignmentFragment();
        // Copies the arguments of the assignment fragment whose "data" argument is 0; getInt also
        // gives 0 when the key is absent, and findFirst().get() fails if no fragment matches.
        again.setArguments(fm.getFragments().stream()
                .filter(f -> f instanceof BookAssignmentFragment && f.getArguments().getInt("data") == 0).findFirst().get().getArguments());
        fm.beginTransaction().add(again, "again").commitNow();
        // The rebuilt tab lists the one reading.
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) again.getView().findViewById(R.id.rvItems)).getAdapter().getItemCount());
    }

    @Test
    public void editPutOnShelfAndDeleteBook() {
        JsonObject user = BookSteps.parent("b7@books.test");
        JsonObject shelf = BookSteps.shelf(user, "Now");
        BookSteps.shelf(user, "Later");
        JsonObject book = BookSteps.book(user, "The Hobit", "J. R. R. Tolkien", "9780547928227", null, shelf.get("id").getAsInt());
        JsonObject matilda = BookSteps.book(user, "Matilda", "Roald Dahl", "9780142410370", null);
        JsonObject picture = new JsonObject();
        // Builds a media row for the book's cover. Its hash ends the download path that imageUrl
        // points to on the REST server. Its bytes are a 6 by 9 PNG in Base64, with a matching
        // mimeType.
        picture.addProperty("hash", "hobbit" + book.get("id").getAsInt());
        picture.addProperty("model", "book");
        picture.addProperty("entityId", book.get("id").getAsString());
        picture.addProperty("imageUrl", Journey.rest().baseUrl() + "/api/download/hobbit" + book.get("id").getAsInt());
        Bitmap png = Bitmap.createBitmap(6, 9, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        png.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        JsonObject meta = new JsonObject();
        meta.addProperty("mimeType", "image/png");
        picture.add("meta", meta);
        picture.addProperty("bytes", Base64.getEncoder().encodeToString(bytes.toByteArray()));
        BookSteps.insert("media", picture);
        MyBookTabActivity books = BookSteps.openBooks("b7@books.test");
        BookLogActivity log = BookSteps.openShelf(books, "Now");
        // The first child of the shelf's list is The Hobit's row, the only book on Now; it is kept
        // so the test can later check that the list reuses this very view.
        View row = ((ViewGroup) log.findViewById(R.id.rvItems)).getChildAt(0);
        ImageView cover = row.findViewById(R.id.img_book);
        assertEquals("The Hobit", ((TextView) row.findViewById(R.id.tv_booktitle)).getText().toString());
        // The cover loads after binding, so the test waits until the image view has a drawable.
        Journey.waitFor(() -> cover.getDrawable() != null);
        BookSteps.tapRow(log.findViewById(R.id.rvItems), "The Hobit");
        BookInfoActivity info = Journey.next(log, BookInfoActivity.class);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_BOOK_INFO);

        BookSteps.menu(info, R.id.menu_edit);
        BookAddDetail edit = Journey.next(info, BookAddDetail.class);
        assertEquals("J. R. R. Tolkien", ((TextView) edit.findViewById(R.id.edt_bookauthor)).getText().toString());
        // The typed title replaces the seeded one, and after the edit request the seeded object
        // carries the new title.
        Journey.type(edit, R.id.edt_booktitle, "The Hobbit");
        BookSteps.forget(ApiRequestConstant.API_REQ_EDIT_BOOK);
        Journey.click(edit, R.id.tv_addbook);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_EDIT_BOOK);
        assertTrue(edit.isFinishing());
        assertEquals("The Hobbit", book.get("title").getAsString());

        // The shelves item opens a shelf dialog; tapping Later's radio sends the add request right
        // away.
        BookSteps.menu(info, R.id.menu_shelves);
        BookSteps.forget(ApiRequestConstant.API_REQ_ADDBOOKTOSHELF);
        BookSteps.tap(dialog().getWindow().getDecorView(), "Later", R.id.lin_radio);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_ADDBOOKTOSHELF);
        // The book now sits on both Now and Later.
        assertEquals(2, book.getAsJsonArray("shelfIds").size());

        BookSteps.menu(info, R.id.menu_delete);
        BookSteps.forget(ApiRequestConstant.API_REQ_BOOK_REMOVE);
        BookSteps.yes();
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_BOOK_REMOVE);
        assertTrue(info.isFinishing());
        // The delete removes the book's row from the store and closes the details screen.
        assertFalse(table("books").containsKey(book.get("id").getAsInt()));
        // Back on the shelf, the row that showed the deleted book's cover shows a book without one
        synchronized (Journey.rest()) {
            // Takes the same lock that BookSteps.insert takes on the REST server object before
            // changing a row the store holds. Matilda goes onto Now, so row 0 has a book without a
            // cover after the reload.
            matilda.getAsJsonArray("shelfIds").add(shelf.get("id"));
        }
        // Pausing and then resuming the shelf screen makes it reload its books under the view
        // code, which is forgotten in between.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(log);
        BookSteps.forget(ApiRequestConstant.API_REQ_VIEW_BOOKS_ADEED);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(log);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_VIEW_BOOKS_ADEED);
        // Half a second of main-looper time lets the list finish its update and move the old row
        // into the recycled pool.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The list put the row in its pool; it binds it again as a scroll would
        RecyclerView rows = log.findViewById(R.id.rvItems);
        // The pool hands back a holder for row 0's view type, and assertSame shows it is the view
        // that held the deleted book's cover.
        RecyclerView.ViewHolder recycled = rows.getRecycledViewPool().getRecycledView(rows.getAdapter().getItemViewType(0));
        assertSame(row, recycled.itemView);
        // Binding it to position 0 does what a scroll would; the title becomes Matilda, and the
        // cover must be cleared because Matilda has no media row.
        rows.getAdapter().bindViewHolder(recycled, 0);
        assertEquals("Matilda", ((TextView) row.findViewById(R.id.tv_booktitle)).getText().toString());
        assertNull(cover.getDrawable());
    }

    @Test
    public void assignBookToStudents() {
        JsonObject user = BookSteps.parent("b9@books.test");
        JsonObject shelf = BookSteps.shelf(user, "Class");
        JsonObject book = BookSteps.book(user, "Hatchet", "Gary Paulsen", "9781416936473", null, shelf.get("id").getAsInt());
        JsonObject mia = BookSteps.student(user, "Mia");
        JsonObject leo = BookSteps.student(user, "Leo");
        // Zoe is a third student who is never ticked and so must not be assigned.
        BookSteps.student(user, "Zoe");
        BookInfoActivity info = BookSteps.openBook(BookSteps.openBooks("b9@books.test"), "Class", "Hatchet");
        BookSteps.menu(info, R.id.menu_assign);
        BookSteps.forget(ApiRequestConstant.API_REQ_GET_STUDENT_BOOKASSIGN);
        StudentAssignActivity assign = Journey.next(info, StudentAssignActivity.class);
        // Forgotten before the screen opens, because the screen loads the students under this code
        // when it starts.
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_STUDENT_BOOKASSIGN);
        View list = assign.findViewById(R.id.rv_items);
        // The list shows an all-students entry as well as the students.
        find(list, assign.getString(R.string.all_students));
        BookSteps.menu(assign, R.id.menu_done);
        // Done with nobody ticked shows the assign-student prompt and leaves the screen open.
        find(assign.getWindow().getDecorView(), assign.getString(R.string.assign_student));
        assertFalse("nobody assigned yet: nothing is sent", assign.isFinishing());
        BookSteps.tap(list, "Mia Lee", R.id.txtAssign);
        BookSteps.tap(list, "Leo Lee", R.id.txtAssign);
        BookSteps.forget(ApiRequestConstant.API_REQ_POST_STUDENT_BOOKASSIGN);
        BookSteps.menu(assign, R.id.menu_done);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_POST_STUDENT_BOOKASSIGN);
        assertTrue(assign.isFinishing());
        // Collects the sorted ids of the students reading this book. The expected list puts Mia
        // first, which relies on her id being lower, since she was inserted before Leo.
        List<Integer> readers = table("bookAssignments").values().stream().filter(a -> a.get("bookId").equals(book.get("id")))
                .map(a -> a.get("studentId").getAsInt()).sorted().collect(java.util.stream.Collectors.toList());
        assertEquals(List.of(mia.get("id").getAsInt(), leo.get("id").getAsInt()), readers);
    }

    @Test
    public void setReadingStatusAndComment() {
        JsonObject user = BookSteps.parent("b10@books.test");
        JsonObject shelf = BookSteps.shelf(user, "Reading");
        JsonObject book = BookSteps.book(user, "Frindle", "Andrew Clements", "9780689818769", null, shelf.get("id").getAsInt());
        JsonObject reading = BookSteps.reading(user, book, BookSteps.student(user, "Noah"), "not started");
        MyBookTabActivity books = BookSteps.openBooks("b10@books.test");
        BookLogActivity log = BookSteps.openShelf(books, "Reading");
        // ll_studentassign_inflate in Frindle's row opens a dialog of the students reading the
        // book.
        Screens.near(find(log.findViewById(R.id.rvItems), "Frindle"), R.id.ll_studentassign_inflate).performClick();
        Journey.idle();
        BookSteps.tap(dialog().getWindow().getDecorView(), "Noah Lee", R.id.txt_book_status);
        BookSteps.forget(ApiRequestConstant.API_REQ_BOOK_ADDSTUDENTSTATUS);
        // Tapping a status opens a popup window, the last window shown, and its on_hold item sends
        // the new status.
        click(BookSteps.lastWindow(), R.id.on_hold);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_BOOK_ADDSTUDENTSTATUS);
        assertEquals("on hold", reading.get("status").getAsString());
        // The sheet as the system recreates it: the empty constructor, its arguments and state
        androidx.fragment.app.FragmentManager fm = log.getSupportFragmentManager();
        // The sheet is found by the tag the app shows it under.
        androidx.fragment.app.Fragment sheet = fm.findFragmentByTag("Bottom Sheet Dialog Fragment");
        StudentBookStatusBottomSheetFragment again = new StudentBookStatusBottomSheetFragment();
        again.setArguments(sheet.getArguments());
        // The old dialog is dismissed before the copy is shown, so the dialog() call after idling
        // returns the copy's dialog.
        again.setInitialSavedState(fm.saveFragmentInstanceState(sheet));
        dialog().dismiss();
        again.show(fm, "again");
        Journey.idle();
        // The rebuilt sheet still lists Noah, so its content comes back from the arguments and
        // saved state.
        find(dialog().getWindow().getDecorView(), "Noah Lee");
        dialog().dismiss();
        // Closing the shelf lets openBook start again from the tracker's shelf list.
        log.finish();

        BookInfoActivity info = BookSteps.openBook(books, "Reading", "Frindle");
        ViewPager pager = info.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        Journey.idle();
        // Tab 1 of the details lists the readers; tapping Noah opens his feedback screen.
        BookSteps.tapRow(info.findViewById(R.id.rv_items), "Noah Lee");
        BookUserFeedback feedback = Journey.next(info, BookUserFeedback.class);
        Journey.click(feedback, R.id.txt_book_status);
        BookSteps.forget(ApiRequestConstant.API_REQ_BOOK_ADDSTUDENTSTATUS);
        // completed replaces "on hold" in the same reading row.
        click(BookSteps.lastWindow(), R.id.completed);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_BOOK_ADDSTUDENTSTATUS);
        assertEquals("completed", reading.get("status").getAsString());
        Journey.type(feedback, R.id.edt_usercomment, "Loved the ending");
        ((android.widget.RatingBar) feedback.findViewById(R.id.user_bookrate)).setRating(5);
        BookSteps.forget(ApiRequestConstant.API_REQ_STUDENT_BOOKREAD);
        // Saving sends the comment, the rating and the read flag; the seeded row had rating 4 and
        // read false, so all three changes can be seen.
        Journey.click(feedback, R.id.tv_bookupdate);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_STUDENT_BOOKREAD);
        assertTrue(feedback.isFinishing());
        assertEquals("Loved the ending", reading.get("comment").getAsString());
        assertEquals(5, reading.get("rating").getAsInt());
        assertTrue(reading.get("read").getAsBoolean());
    }
    @Test
    public void searchByTitleIsbnScanAndFilter() throws Exception {
        JsonObject user = BookSteps.parent("b4@books.test");
        BookSteps.shelf(user, "Home");
        BookSteps.book(user, "Matilda", "Roald Dahl", "9780142410370", null);
        BookSteps.book(user, "Holes", "Louis Sachar", "9780440414803", null);
        BookSteps.book(null, "Black Beauty", "Anna Sewell", "9780141321035", "Horses");
        MyBookTabActivity books = BookSteps.openBooks("b4@books.test");
        Journey.click(books, R.id.fabScanSearch);
        BookSearchActivity search = Journey.next(books, BookSearchActivity.class);
        View results = search.findViewById(R.id.rvItems);
        TextView box = search.findViewById(R.id.edtInviteSearch);
        // An empty box gives a warning toast and no request, so no answer is awaited.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.search_warning), ShadowToast.getTextOfLatestToast());
        // A lower-case author name and an ISBN with a hyphen both find only the catalogue book.
        // Its row shows the title, "Author: " plus the authors, and "Pages: " plus the 120 pages
        // BookSteps gives each book.
        for (String typed : new String[] {"sewell", "978-0141321035"}) {
            box.setText(typed);
            BookSteps.forget(ApiRequestConstant.API_REQ_SEARCH_BOOK);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            Journey.waitForAnswer(ApiRequestConstant.API_REQ_SEARCH_BOOK);
            assertEquals(List.of("Black Beauty", "Author: Anna Sewell", "Pages: 120"), texts(results));
        }

        // The device's scanner app: IntentIntegrator finds it, starts it, and reads its answer.
        Intent scan = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
        // The resolve entry names the scanner's package and activity; without it the package
        // manager resolves nothing for the scan intent.
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "CaptureActivity";
        shadowOf(search.getPackageManager()).addResolveInfoForIntent(scan, scanner);
        Journey.click(search, R.id.iv_barcode);
        Intent started = shadowOf(search).getNextStartedActivityForResult().intent;
        // A cancelled scan shows "Cancelled" and sends no search.
        shadowOf(search).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
        Journey.click(search, R.id.iv_barcode);
        started = shadowOf(search).getNextStartedActivityForResult().intent;
        BookSteps.forget(ApiRequestConstant.API_REQ_SEARCH_BOOK);
        // A scanned ISBN is searched like a typed one; it is forgotten first and finds Matilda
        // alone.
        shadowOf(search).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "9780142410370"));
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_SEARCH_BOOK);
        assertEquals("Matilda", texts(results).get(0));
        assertFalse(texts(results).contains("Holes"));

        Journey.click(search, R.id.filterButton);
        Dialog filter = dialog();
        click(filter.getWindow().getDecorView(), R.id.startDateLayout);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // DatePickerDialog counts months from 0, so 2 is the third month; the positive button sets
        // that day as the filter's start date.
        picker.updateDate(2024, 2, 1);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Journey.idle();
        BookSteps.forget(ApiRequestConstant.API_REQ_POST_BOOK_SEARCH_FILTER);
        // Applying the filter lists the user's two books and leaves out the catalogue book.
        click(filter.getWindow().getDecorView(), R.id.createButton);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_POST_BOOK_SEARCH_FILTER);
        assertTrue(texts(results).containsAll(List.of("Matilda", "Holes")));
        assertFalse("a catalogue book is no book of the user's", texts(results).contains("Black Beauty"));
    }
}
