/*
 * Exercises the to-do lists and their categories under Robolectric: each test seeds a user with
 * categories and to-dos, signs in to the dashboard, and acts either on the full to-do screen or on
 * the dashboard's to-do card. Changes made on screen are checked twice, in the stored tables
 * through stored and on screen through texts, which reads headers and titles in display order.
 * Edits and new categories go through separate screens whose save is sent with send and whose
 * return is awaited with back.
 */
package com.selmelia.app.chores;

import static com.selmelia.app.chores.ChoreSteps.back;
import static com.selmelia.app.chores.ChoreSteps.find;
import static com.selmelia.app.Screens.near;
import static com.selmelia.app.chores.ChoreSteps.open;
import static com.selmelia.app.chores.ChoreSteps.send;
import static com.selmelia.app.chores.ChoreSteps.table;
import static com.selmelia.app.chores.ChoreSteps.texts;
import static com.selmelia.app.chores.ChoreSteps.todo;
import static com.selmelia.app.chores.ChoreSteps.todoCategory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.activity.dashboard.TodoActivity;
import com.selmelia.app.ui.activity.dashboard.TodoAddCategory;
import com.selmelia.app.ui.activity.dashboard.TodoEditActivity;

import com.selmelia.app.utils.ApiRequestConstant;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The to-do jobs, from the launcher through the dashboard's to-do card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TodoTest {

    /** The dashboard loads its to-dos (19) twice, after each of its update checks (create, resume). */
    private static DashBoardActivity dashboard(String email) {
        // Counting starts before sign-in, since the loads happen while the dashboard starts and
        // would be missed if counted afterwards.
        Journey.Answers todos = Journey.count(ApiRequestConstant.API_REQ_TODO_GET);
        DashBoardActivity dashboard = Journey.signIn(email, "secret1");
        todos.await(2);
        return dashboard;
    }

    /** The dashboard's "Task List" label opens the to-do screen. */
    private static TodoActivity openTodos(DashBoardActivity dashboard) {
        Journey.click(dashboard, R.id.txtLabelDashboardTodo);
        return open(dashboard, TodoActivity.class);
    }

    /**
     * One recycler holds each category's header, its to-dos and its add row.
     */
    private static ViewGroup list(Activity todos) {
        return todos.findViewById(R.id.rvListing);
    }

    private static boolean struck(TextView text) {
        // Only the strike-through bit is tested, so other paint flags on the text don't matter.
        return (text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    private static List<String> stored(String table, JsonObject user, String field) {
        // Rows are filtered by this user's id and kept in table order, so other users' rows seeded
        // in the same test are left out.
        return table(table).values().stream().filter(r -> r.get("userId").equals(user.get("id")))
                .map(r -> r.get(field).getAsString()).collect(Collectors.toList());
    }

    @Test
    public void listByCategory() {
        JsonObject user = Journey.seedUser("o1@todo.test", "secret1");
        JsonObject groceries = todoCategory(user, "Groceries");
        todo(groceries, "Eggs", true);
        todo(groceries, "Buy milk", false);
        todo(todoCategory(user, "School"), "Read chapter 3", false);
        // A second user's category must not show in the signed-in user's list.
        todoCategory(Journey.seedUser("o1x@todo.test", "secret1"), "Not mine");
        TodoActivity todos = openTodos(dashboard("o1@todo.test"));
        // Headers precede their to-dos; within Groceries the later-seeded Buy milk comes before
        // Eggs.
        assertEquals(Arrays.asList("Groceries", "Buy milk", "Eggs", "School", "Read chapter 3"), texts(list(todos)));
        assertTrue("a done to-do is struck through", struck(find(list(todos), "Eggs")));
        assertFalse(struck(find(list(todos), "Buy milk")));
    }

    @Test
    public void addCompleteAndDeleteTodo() {
        JsonObject user = Journey.seedUser("o2@todo.test", "secret1");
        todo(todoCategory(user, "Groceries"), "Buy milk", false);
        TodoActivity todos = openTodos(dashboard("o2@todo.test"));
        // The Groceries add row holds the entry field and its enter button.
        View add = ChoreSteps.row(list(todos), "Groceries", 1);
        TextView note = add.findViewById(R.id.edtEnterNotes);
        // Enter on the empty field must set an error instead of adding a to-do.
        add.findViewById(R.id.imgEnterTodo).performClick();
        assertNotNull("an empty to-do is refused", note.getError());
        note.setText("Buy bread");
        // Stored order is insertion order, while the screen puts the new Buy bread above Buy milk.
        send(add.findViewById(R.id.imgEnterTodo), 18);
        assertEquals(Arrays.asList("Buy milk", "Buy bread"), stored("todos", user, "title"));
        assertEquals(Arrays.asList("Groceries", "Buy bread", "Buy milk"), texts(list(todos)));

        // The checkbox next to the to-do's text toggles it; a done to-do is drawn struck through
        // and an open one plain.
        View done = near(find(list(todos), "Buy bread"), R.id.cbTodoItems);
        send(done, 22);
        JsonObject bread = table("todos").values().stream().filter(t -> t.get("title").getAsString().equals("Buy bread")).findFirst().get();
        assertTrue(bread.get("completed").getAsBoolean());
        assertTrue(struck(find(list(todos), "Buy bread")));
        send(near(find(list(todos), "Buy bread"), R.id.cbTodoItems), 22);
        assertFalse("ticked again, it is open again", bread.get("completed").getAsBoolean());
        assertFalse(struck(find(list(todos), "Buy bread")));

        // Delete asks for confirmation, which yes answers once the dialog has come up.
        near(find(list(todos), "Buy bread"), R.id.imgTodoActionDelete).performClick();
        Journey.idle();
        ChoreSteps.yes(21);
        assertEquals(Arrays.asList("Buy milk"), stored("todos", user, "title"));
        assertEquals(Arrays.asList("Groceries", "Buy milk"), texts(list(todos)));
    }

    @Test
    public void editTodoAndBackToDashboard() {
        JsonObject user = Journey.seedUser("o3@todo.test", "secret1");
        todo(todoCategory(user, "Groceries"), "Buy milk", false);
        DashBoardActivity dashboard = dashboard("o3@todo.test");
        TodoActivity todos = openTodos(dashboard);
        near(find(list(todos), "Buy milk"), R.id.imgTodoActionEdit).performClick();
        TodoEditActivity edit = open(todos, TodoEditActivity.class);
        assertEquals("Buy milk", ((TextView) edit.findViewById(R.id.edtTodoTitle)).getText().toString());
        // A title of a single space counts as empty, so saving keeps the editor open.
        Journey.type(edit, R.id.edtTodoTitle, " ");
        Journey.click(edit, R.id.txtSaveTodo);
        assertFalse("an empty title is refused", edit.isFinishing());
        Journey.type(edit, R.id.edtTodoTitle, "Buy oat milk");
        // The saved title replaces the old one rather than adding a to-do.
        send(edit.findViewById(R.id.txtSaveTodo), 20);
        back(todos, edit);
        assertEquals(Arrays.asList("Buy oat milk"), stored("todos", user, "title"));
        assertEquals(Arrays.asList("Groceries", "Buy oat milk"), texts(list(todos)));

        // Backing out of the to-do screen returns to the dashboard.
        todos.onBackPress();
        back(dashboard, todos);
        // The card shows a category's to-dos only after its row is tapped, and there the edited
        // title must appear.
        ChoreSteps.row(dashboard.findViewById(R.id.rvDBTodoListing), "Groceries", 0).performClick();
        Journey.idle();
        find(dashboard.findViewById(R.id.rvDBTodoListing), "Buy oat milk");
    }

    @Test
    public void categoriesFromTodoScreen() {
        JsonObject user = Journey.seedUser("o4@todo.test", "secret1");
        todoCategory(user, "Groceries");
        TodoActivity todos = openTodos(dashboard("o4@todo.test"));
        // The add control on the to-do screen opens an empty category editor; saving without a
        // name keeps it open.
        Journey.click(todos, R.id.rlAddTodo);
        TodoAddCategory add = open(todos, TodoAddCategory.class);
        Journey.click(add, R.id.txtSaveTodoCategory);
        assertFalse("a category needs a name", add.isFinishing());
        Journey.type(add, R.id.edtTodoCategoryName, "Errands");
        send(add.findViewById(R.id.txtSaveTodoCategory), 91);
        back(todos, add);
        assertEquals(Arrays.asList("Groceries", "Errands"), stored("todoCategories", user, "name"));
        assertEquals(Arrays.asList("Groceries", "Errands"), texts(list(todos)));
        // The new category gets its own add row, so to-dos can be added to it straight away.
        View newAddRow = ChoreSteps.row(list(todos), "Errands", 1);
        assertNotNull("the new category takes to-dos", newAddRow.findViewById(R.id.edtEnterNotes));

        // The header's more icon opens a popup whose Edit item reopens the category editor filled
        // with the current name.
        near(find(list(todos), "Errands"), R.id.imgMore).performClick();
        ChoreSteps.popupMenu(R.id.assignmentEdit);
        TodoAddCategory edit = open(todos, TodoAddCategory.class);
        assertEquals("Errands", ((TextView) edit.findViewById(R.id.edtTodoCategoryName)).getText().toString());
        Journey.type(edit, R.id.edtTodoCategoryName, "Shopping");
        // Saving renames the category in place rather than adding one.
        send(edit.findViewById(R.id.txtSaveTodoCategory), 93);
        back(todos, edit);
        assertEquals(Arrays.asList("Groceries", "Shopping"), stored("todoCategories", user, "name"));
        assertEquals(Arrays.asList("Groceries", "Shopping"), texts(list(todos)));

        // Delete from the popup asks for confirmation before the category leaves the store and the
        // list.
        near(find(list(todos), "Shopping"), R.id.imgMore).performClick();
        ChoreSteps.popupMenu(R.id.assignmentDelete);
        ChoreSteps.yes(92);
        assertEquals(Arrays.asList("Groceries"), stored("todoCategories", user, "name"));
        assertEquals(Arrays.asList("Groceries"), texts(list(todos)));
    }

    @Test
    public void categoriesFromDashboardCard() {
        JsonObject user = Journey.seedUser("o5@todo.test", "secret1");
        todo(todoCategory(user, "Groceries"), "Buy milk", false);
        DashBoardActivity dashboard = dashboard("o5@todo.test");
        // The card lists only category names here, even though Groceries holds a to-do.
        ViewGroup card = dashboard.findViewById(R.id.rvDBTodoListing);
        // The add icon on the card opens the same category editor as the to-do screen.
        Journey.click(dashboard, R.id.imgAddTodo);
        TodoAddCategory add = open(dashboard, TodoAddCategory.class);
        Journey.type(add, R.id.edtTodoCategoryName, "Errands");
        send(add.findViewById(R.id.txtSaveTodoCategory), 91);
        back(dashboard, add);
        assertEquals(Arrays.asList("Groceries", "Errands"), stored("todoCategories", user, "name"));
        assertEquals(Arrays.asList("Groceries", "Errands"), texts(card));

        near(find(card, "Errands"), R.id.imgMore).performClick();
        ChoreSteps.popupMenu(R.id.assignmentEdit);
        TodoAddCategory edit = open(dashboard, TodoAddCategory.class);
        Journey.type(edit, R.id.edtTodoCategoryName, "Shopping");
        send(edit.findViewById(R.id.txtSaveTodoCategory), 93);
        back(dashboard, edit);
        assertEquals(Arrays.asList("Groceries", "Shopping"), stored("todoCategories", user, "name"));
        assertEquals(Arrays.asList("Groceries", "Shopping"), texts(card));

        // Deleting a category that holds a to-do removes that to-do from the store as well.
        near(find(card, "Groceries"), R.id.imgMore).performClick();
        ChoreSteps.popupMenu(R.id.assignmentDelete);
        ChoreSteps.yes(92);
        assertEquals(Arrays.asList("Shopping"), stored("todoCategories", user, "name"));
        assertTrue("its to-dos go with it", stored("todos", user, "title").isEmpty());
        assertEquals(Arrays.asList("Shopping"), texts(card));
    }
}
