package com.selmelia.app.books;

import static com.selmelia.app.books.BookSteps.click;
import static com.selmelia.app.books.BookSteps.dialog;
import static com.selmelia.app.books.BookSteps.find;
import static com.selmelia.app.books.BookSteps.row;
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
import com.selmelia.app.ui.activity.book.MyBookTabActivity;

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
        assertEquals("1", ((TextView) row(find(shelves, "Summer reads")).findViewById(R.id.txtbookcount)).getText().toString());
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

        click(row(find(list, "Bedtime")), R.id.imgMore);
        BookSteps.popupMenu(R.id.menu_edit);
        Dialog rename = dialog();
        ((TextView) rename.findViewById(R.id.edtname)).setText("Bedtime stories");
        BookSteps.forget(113);
        click(rename.getWindow().getDecorView(), R.id.txtSave);
        Journey.waitForAnswer(113);
        assertEquals("Bedtime stories", shelf.get("name").getAsString());
        find(list, "Bedtime stories");

        click(row(find(list, "Bedtime stories")), R.id.imgMore);
        BookSteps.popupMenu(R.id.menu_delete);
        BookSteps.forget(114);
        BookSteps.yes();
        Journey.waitForAnswer(114);
        assertFalse(table("bookShelves").containsKey(shelf.get("id").getAsInt()));
        assertFalse(texts(list).contains("Bedtime stories"));
    }
}
