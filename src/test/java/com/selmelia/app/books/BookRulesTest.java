/*
 * Checks two rules of the book tracker, starting from sign-in. First, All Books fetches the
 * library a page of ten at a time as the list is scrolled. Second, a catalogue book added from the
 * featured tab becomes the user's own copy, and search then returns that copy in place of the
 * catalogue entry. Data is seeded through BookSteps straight into the backend store and is read
 * back from it after each request is answered.
 */
package com.selmelia.app.books;

import static com.selmelia.app.books.BookSteps.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.Screens;
import com.selmelia.app.ui.activity.book.BookAddDetail;
import com.selmelia.app.ui.activity.book.BookSearchActivity;
import com.selmelia.app.ui.activity.book.MyBookTabActivity;

import com.selmelia.app.utils.ApiRequestConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Rules the book jobs rest on: paging of the library, and catalogue books taken into it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookRulesTest {

    @Test
    public void libraryLoadsByPagesOfTenAsTheListNearsItsEnd() {
        JsonObject user = BookSteps.parent("paging@books.test");
        // No book is put on this shelf; all 25 books are reached through All Books.
        BookSteps.shelf(user, "Empty");
        for (int i = 1; i <= 25; i++) {
            // The ISBNs differ for each book: "97800000000" plus 1 gives "978000000001", and plus
            // 25 gives "9780000000025".
            BookSteps.book(user, "Volume " + i, "Author", "97800000000" + i, null);
        }
        RecyclerView list = BookSteps.openShelf(BookSteps.openBooks("paging@books.test"), "All Books").findViewById(R.id.rvItems);
        int shown = list.getAdapter().getItemCount();
        // A first load of 10 or 20 passes; a load of all 25, or of a partial page, fails.
        assertTrue("whole pages, not the whole library: " + shown, shown % 10 == 0 && shown < 25);
        // Forgotten before scrolling, since reaching the last row shown is what asks for the next
        // page.
        BookSteps.forget(ApiRequestConstant.API_REQ_VIEW_BOOKS_ADEED);
        list.scrollToPosition(shown - 1);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_VIEW_BOOKS_ADEED);
        // With 10 rows shown, two more pages are still needed, so the wait is on the count
        // reaching 25 and not on a single answer.
        Journey.waitFor(() -> list.getAdapter().getItemCount() == 25);
    }

    @Test
    public void featuredBookAddedToTheLibraryIsFoundAsTheUsersCopy() {
        JsonObject user = BookSteps.parent("featured@books.test");
        BookSteps.shelf(user, "Home");
        // A null user makes this a catalogue book in the featured category "Tales"; BookSteps.book
        // returns it with bookId set to its own id.
        JsonObject pinocchio = BookSteps.book(null, "Pinocchio", "Carlo Collodi", "9780141331645", "Tales");
        MyBookTabActivity books = BookSteps.openBooks("featured@books.test");
        ViewPager pager = books.findViewById(R.id.viewPager);
        // Page 1 of the pager is the featured tab, whose list is loaded once the tab is shown.
        pager.setCurrentItem(1);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_FEATURED_BOOKS);
        // Taps the Pinocchio row in the featured book list nearest to the title.
        BookSteps.tapRow(Screens.near(find(pager, "Pinocchio"), R.id.rv_book), "Pinocchio");
        BookAddDetail add = Journey.next(books, BookAddDetail.class);
        assertEquals("Carlo Collodi", ((TextView) add.findViewById(R.id.edt_bookauthor)).getText().toString());
        BookSteps.forget(ApiRequestConstant.API_REQ_ADD_BOOK);
        Journey.click(add, R.id.tv_addbook);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_ADD_BOOK);
        assertTrue(add.isFinishing());
        // The copy is the books row carrying this user's id; findFirst().get() fails the test if
        // there is none.
        JsonObject copy = Journey.rest().store.table("books").values().stream()
                .filter(b -> user.get("id").equals(b.get("userId"))).findFirst().get();
        // The copy keeps the catalogue book's bookId, which ties it to the catalogue entry.
        assertEquals(pinocchio.get("bookId"), copy.get("bookId"));

        BookSteps.menu(books, R.id.menu_search);
        BookSearchActivity search = Journey.next(books, BookSearchActivity.class);
        TextView box = search.findViewById(R.id.edtInviteSearch);
        box.setText("9780141331645");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_SEARCH_BOOK);
        View results = search.findViewById(R.id.rvItems);
        // The catalogue book and the copy share this ISBN, yet only one row is listed.
        assertEquals("one book: the user's copy in place of the catalogue's", 1, ((RecyclerView) results).getAdapter().getItemCount());
        BookSteps.tapRow(results, "Pinocchio");
        // The screen that is started gets the copy's id under Book_Key; getIntExtra gives 0 if the
        // extra is missing, which fails the check.
        assertEquals(copy.get("id").getAsInt(), org.robolectric.Shadows.shadowOf(search).getNextStartedActivity().getIntExtra("Book_Key", 0));
    }
}
