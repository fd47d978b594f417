package com.selmelia.app.books;

import static com.selmelia.app.books.BookSteps.click;
import static com.selmelia.app.books.BookSteps.dialog;
import static com.selmelia.app.books.BookSteps.find;
import static com.selmelia.app.books.BookSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.ui.activity.book.BookAddDetail;
import com.selmelia.app.ui.activity.book.BookInfoActivity;
import com.selmelia.app.ui.activity.book.BookLogActivity;
import com.selmelia.app.ui.activity.book.MyBookTabActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The book tracker's jobs (B1-B10), each from the launcher against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookTrackerTest {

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
        assertEquals("1", ((TextView) BookSteps.near(find(shelves, "Summer reads"), R.id.txtbookcount)).getText().toString());
        find(shelves, "All Books");

        ((ViewPager) books.findViewById(R.id.viewPager)).setCurrentItem(1);
        Journey.waitForAnswer(121);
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
        click(add.getWindow().getDecorView(), R.id.txtSave);
        assertTrue("a one-letter name is refused", add.isShowing());
        ((TextView) add.findViewById(R.id.edtname)).setText("Bedtime");
        BookSteps.forget(112);
        click(add.getWindow().getDecorView(), R.id.txtSave);
        Journey.waitForAnswer(112);
        JsonObject shelf = table("bookShelves").values().stream()
                .filter(s -> s.get("userId").equals(user.get("id")) && s.get("name").getAsString().startsWith("B")).findFirst().get();
        assertEquals("Bedtime", shelf.get("name").getAsString());
        View list = books.findViewById(R.id.rv_bookshelf);
        find(list, "Bedtime");

        BookSteps.tap(list, "Bedtime", R.id.imgMore);
        BookSteps.popupMenu(R.id.menu_edit);
        Dialog rename = dialog();
        ((TextView) rename.findViewById(R.id.edtname)).setText("Bedtime stories");
        BookSteps.forget(113);
        click(rename.getWindow().getDecorView(), R.id.txtSave);
        Journey.waitForAnswer(113);
        assertEquals("Bedtime stories", shelf.get("name").getAsString());
        find(list, "Bedtime stories");

        BookSteps.tap(list, "Bedtime stories", R.id.imgMore);
        BookSteps.popupMenu(R.id.menu_delete);
        BookSteps.forget(114);
        BookSteps.yes();
        Journey.waitForAnswer(114);
        assertFalse(table("bookShelves").containsKey(shelf.get("id").getAsInt()));
        assertFalse(texts(list).contains("Bedtime stories"));
    }

    @Test
    public void addBooksWithCoversAndRefuseOneWithoutTitle() throws Exception {
        JsonObject user = BookSteps.parent("b5@books.test");
        JsonObject shelf = BookSteps.shelf(user, "Adventure");
        MyBookTabActivity books = BookSteps.openBooks("b5@books.test");
        for (String title : new String[] {"Treasure Island", "Kidnapped"}) {
            Journey.click(books, R.id.fabAddBook);
            BookAddDetail add = Journey.next(books, BookAddDetail.class);
            Journey.type(add, R.id.edt_booktitle, title);
            Journey.type(add, R.id.edt_bookauthor, "R. L. Stevenson");
            Journey.type(add, R.id.edt_bookpage, "240");
            Journey.click(add, R.id.mSpnShelfname);
            BookSteps.tap(dialog().getWindow().getDecorView(), "Adventure", R.id.lin_radio);
            dialog().dismiss();
            BookSteps.pickCover(add, title.length() * 0x10101 | 0xff000000);
            BookSteps.forget(81);
            BookSteps.forget(12);
            Journey.click(add, R.id.tv_addbook);
            Journey.waitForAnswer(81);
            Journey.waitForAnswer(12);
            assertTrue(add.isFinishing());
            JsonObject book = table("books").values().stream().filter(b -> title.equals(b.get("title").getAsString())).findFirst().get();
            assertEquals(240, book.get("pageCount").getAsInt());
            assertEquals(shelf.get("id").getAsInt(), book.getAsJsonArray("shelfIds").get(0).getAsInt());
            assertTrue(table("media").values().stream().anyMatch(m -> "book".equals(m.get("model").getAsString())
                    && book.get("id").getAsString().equals(m.get("entityId").getAsString())));
        }

        Journey.click(books, R.id.fabAddBook);
        BookAddDetail untitled = Journey.next(books, BookAddDetail.class);
        Journey.type(untitled, R.id.edt_bookauthor, "Nobody");
        int held = table("books").size();
        Journey.click(untitled, R.id.tv_addbook);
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
        BookSteps.book(BookSteps.parent("b3other@books.test"), "Wonder", "R. J. Palacio", "9780375869020", null);
        MyBookTabActivity books = BookSteps.openBooks("b3@books.test");
        BookLogActivity shelf = BookSteps.openShelf(books, "Poems");
        List<String> shown = texts(shelf.findViewById(R.id.rvItems));
        assertTrue(shown.contains("Where the Sidewalk Ends"));
        assertFalse(shown.contains("Holes"));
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
        find(pager, "About Charlotte's Web");
        pager.setCurrentItem(1);
        Journey.idle();
        View review = find(pager, "Ava Lee");
        assertEquals(info.getString(R.string.in_progress), ((TextView) BookSteps.near(review, R.id.txt_book_status)).getText().toString());
        pager.setCurrentItem(2);
        Journey.idle();
        find(pager, "Reading");
        find(pager, "Ava Lee");
    }

    @Test
    public void editPutOnShelfAndDeleteBook() {
        JsonObject user = BookSteps.parent("b7@books.test");
        JsonObject shelf = BookSteps.shelf(user, "Now");
        BookSteps.shelf(user, "Later");
        JsonObject book = BookSteps.book(user, "The Hobit", "J. R. R. Tolkien", "9780547928227", null, shelf.get("id").getAsInt());
        MyBookTabActivity books = BookSteps.openBooks("b7@books.test");
        BookInfoActivity info = BookSteps.openBook(books, "Now", "The Hobit");

        BookSteps.menu(info, R.id.menu_edit);
        BookAddDetail edit = Journey.next(info, BookAddDetail.class);
        assertEquals("J. R. R. Tolkien", ((TextView) edit.findViewById(R.id.edt_bookauthor)).getText().toString());
        Journey.type(edit, R.id.edt_booktitle, "The Hobbit");
        BookSteps.forget(87);
        Journey.click(edit, R.id.tv_addbook);
        Journey.waitForAnswer(87);
        assertTrue(edit.isFinishing());
        assertEquals("The Hobbit", book.get("title").getAsString());

        BookSteps.menu(info, R.id.menu_shelves);
        BookSteps.forget(115);
        BookSteps.tap(dialog().getWindow().getDecorView(), "Later", R.id.lin_radio);
        Journey.waitForAnswer(115);
        assertEquals(2, book.getAsJsonArray("shelfIds").size());

        BookSteps.menu(info, R.id.menu_delete);
        BookSteps.forget(86);
        BookSteps.yes();
        Journey.waitForAnswer(86);
        assertTrue(info.isFinishing());
        assertFalse(table("books").containsKey(book.get("id").getAsInt()));
    }
}
