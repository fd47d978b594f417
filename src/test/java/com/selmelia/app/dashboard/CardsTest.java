/*
 * Signs people into the dashboard and works its agenda, gradebook and to-do cards against rows
 * kept in Journey.rest().store. Each test seeds rows through Steps and the helpers below, signs
 * in, and waits for the named requests to be answered. It then clicks views and checks both the
 * screen and the stored rows. Rows are changed and read while holding the Journey.rest() lock, the
 * same lock held() takes, so a request served meanwhile sees each change whole.
 */
package com.selmelia.app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.Screens;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.activity.dashboard.TodoAddCategory;
import com.selmelia.app.ui.activity.lesson_calendar.ViewAppointmentActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonPlanActivity;
import com.selmelia.app.ui.adapter.TodoCollapseAdapter;

import com.selmelia.app.utils.ApiRequestConstant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.AssignmentRoutes;

/** The agenda, gradebook and to-do cards, worked from the dashboard. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CardsTest {
    @Rule
    public final Steps.Finish finish = new Steps.Finish();

    @Test
    public void agendaShowsTheDaysItemsTicksThemDoneAndOpensThem() {
        // The parent has a plan and owns the appointments; the student who signs in is listed as
        // their attendee.
        int parent = Steps.id(Steps.account("dash.agenda.home@x.example", "PARENT", "Pro Plan"));
        JsonObject student = Steps.account("dash.agenda@x.example", "STUDENT", null);
        synchronized (Journey.rest()) {
            // The student gets an empty permission object. The change is made under the rest lock
            // because the account object is the stored row that requests read.
            student.add("rolePermission", new JsonObject());
        }
        int kid = Steps.id(student);
        // Nine o'clock today in the local zone: the appointments fall at 9 and 11 and the
        // assignment at 10, so all three belong on today's agenda.
        ZonedDateTime nine = ZonedDateTime.now().withHour(9).withMinute(0).withSecond(0).withNano(0);
        // Both appointments share this owner and attendee fragment, which names the student by id
        // with type student.
        String who = ",'userId':" + parent + ",'attendees':[{'id':" + kid + ",'type':'student'}]";
        Steps.insert("appointments", dated(json("{'title':'Museum visit','description':'Bring lunch'" + who + "}"), nine));
        // Only this appointment carries a to-do, and it later shows as its own checkbox line,
        // "Feed the cat".
        Steps.insert("appointments", dated(json("{'title':'Tidy up','description':'','category':'chores','todos':[{'id':1,'title':'Feed the cat'}]"
                + who + "}"), nine.plusHours(2)));
        JsonObject work = work(student, kid, "Page 12", nine.plusHours(1), false);

        Journey.Answers calendar = Journey.count(ApiRequestConstant.API_REQ_GET_CALENDER_DATA);
        Journey.Answers chores = Journey.count(ApiRequestConstant.API_REQ_GET_CHORES);
        DashBoardActivity d = Steps.signIn("dash.agenda@x.example");
        // Two answers to each of the calendar and chores requests are awaited before the agenda's
        // texts are read.
        calendar.await(2);
        chores.await(2);
        // A student account gets no gradebook card.
        assertEquals(View.GONE, d.findViewById(R.id.grade_book_layout).getVisibility());
        assertTrue(Screens.texts(d).containsAll(List.of("Museum visit", "Math", "Page 12", "Feed the cat")));

        // The status icon on the Math row marks the work complete. The check compares by identity,
        // so it must be the very row object that work() created.
        row(d, "Math").findViewById(R.id.imgAssignmentStatus).performClick();
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_STATUS_ASSIGNMENT);
        assertTrue(held("assignments", a -> a == work && a.get("status").getAsString().equals("complete")));
        // Ticking the chore's box must store a completed to-do entry under this student's id.
        row(d, "Tidy up").findViewById(R.id.cb_task).performClick();
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_CHORES_MARK);
        assertTrue(held("choreTodos", t -> t.get("studentId").getAsInt() == kid && t.get("completed").getAsBoolean()));

        // Tapping the assignment row only records an intent for the lesson plan screen, which is
        // read back without being started. Tapping the appointment opens its screen, which counts
        // as shown once the description appears.
        row(d, "Math").performClick();
        assertEquals(ViewLessonPlanActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        row(d, "Museum visit").performClick();
        ViewAppointmentActivity view = Journey.next(d, ViewAppointmentActivity.class);
        Journey.waitFor(() -> Screens.texts(view).contains("Bring lunch"));
    }

    @Test
    public void helperWithCalendarRightsOpensAnAgendaAppointmentWithoutAColour() {
        // The parent owns the appointment, and the helper is only a friend attendee who reaches it
        // through the dashboard and calendar VIEW rights.
        int parent = Steps.id(Steps.account("dash.agenda.boss@x.example", "PARENT", "Pro Plan"));
        JsonObject helper = Steps.account("dash.agenda.helper@x.example", "HELPER", null);
        synchronized (Journey.rest()) {
            helper.add("rolePermission", json("{'dashboard':'VIEW','calendar':'VIEW'}"));
        }
        ZonedDateTime nine = ZonedDateTime.now().withHour(9).withMinute(0).withSecond(0).withNano(0);
        // A plain appointment: the stand-in lists it without a colour.
        Steps.insert("appointments", dated(json("{'title':'Museum visit','description':'Bring lunch','userId':" + parent
                + ",'attendees':[{'id':" + Steps.id(helper) + ",'type':'friend'}]}"), nine));

        DashBoardActivity d = Steps.signIn("dash.agenda.helper@x.example");
        // row() gives null until the agenda lists the appointment, so the wait polls until it
        // appears.
        Journey.waitFor(() -> row(d, "Museum visit") != null);
        row(d, "Museum visit").performClick();
        ViewAppointmentActivity view = Journey.next(d, ViewAppointmentActivity.class);
        Journey.waitFor(() -> Screens.texts(view).contains("Bring lunch"));
    }

    @Test
    public void gradebookCardListsUngradedWorkGradesItInlineAndShowsAll() {
        JsonObject parent = Steps.account("dash.grades@x.example", "PARENT", "Pro Plan");
        // Both assignments belong to this student, are dated in the past, and have grading
        // switched on.
        int ann = Steps.id(Steps.row("students", "userId", Steps.id(parent), "firstName", "Ann", "lastName", "Lee", "name", "Ann Lee", "role", "STUDENT"));
        ZonedDateTime past = ZonedDateTime.now().minusDays(2);
        JsonObject open = work(parent, ann, "Page 12", past, true);
        JsonObject done = work(parent, ann, "Page 13", past.plusDays(1), true);
        // Only the second assignment gets the first grade of the scale, so just "Page 12" counts
        // as ungraded and the total reads 1.
        synchronized (Journey.rest()) {
            AssignmentRoutes.set(done, "grade", AssignmentRoutes.scale().get(0));
        }
        Journey.Answers count = Journey.count(ApiRequestConstant.API_REQ_GET_GRADE_Book_count);
        DashBoardActivity d = Steps.signIn("dash.grades@x.example");
        count.await(1);
        assertEquals(List.of("Page 12"), graded(d));
        assertEquals("1", ((TextView) d.findViewById(R.id.tv_total_assignemnts)).getText().toString());

        // Show-all is switched on only after the grades answer arrives, and it then lists both
        // assignments, graded or not.
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GRADES);
        showAll(d);
        assertEquals(List.of("Page 12", "Page 13"), graded(d));
        // The spinner reports the pick once, as on a device (Robolectric's own report would be a second).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            // Picking the sixth spinner entry on the first row, "Page 12", must store the grade
            // titled B and mark that assignment complete; the two awaited answers and the checks
            // below show this.
            RecyclerView rows = d.findViewById(R.id.rv_Grading_Book);
            ((Spinner) rows.getChildAt(0).findViewById(R.id.spn_grades)).setSelection(5);
            Journey.idle();
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_STUDENT_GRADE);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_STATUS_ASSIGNMENT);
        synchronized (Journey.rest()) {
            assertEquals("B", open.getAsJsonObject("grade").get("title").getAsString());
            assertEquals("complete", open.get("status").getAsString());
        }
        // The second click unchecks show-all. With "Page 12" now graded, no ungraded work is left,
        // so the list is empty and the total drops to 0.
        showAll(d);
        assertTrue(graded(d).isEmpty());
        assertEquals("0", ((TextView) d.findViewById(R.id.tv_total_assignemnts)).getText().toString());
    }

    /**
     * Starts counting before the click, so the count request that follows cannot be missed. Each
     * call toggles the checkbox rather than forcing it on.
     */
    private static void showAll(DashBoardActivity d) {
        Journey.Answers count = Journey.count(ApiRequestConstant.API_REQ_GET_GRADE_Book_count);
        Journey.click(d, R.id.checkbox_show_all_gradebook);
        count.await(1);
    }

    @Test
    public void todoCardAddsACategoryAndAddsCompletesAndDeletesATodo() {
        Steps.account("dash.todo@x.example", "PARENT", "Pro Plan");
        Journey.Answers list = Journey.count(ApiRequestConstant.API_REQ_TODO_GET);
        DashBoardActivity d = Steps.signIn("dash.todo@x.example");
        // Two answers to the to-do list request are awaited before the card is used.
        list.await(2);

        Journey.click(d, R.id.imgAddTodo);
        TodoAddCategory add = Journey.next(d, TodoAddCategory.class);
        Journey.type(add, R.id.edtTodoCategoryName, "Errands");
        Journey.click(add, R.id.txtSaveTodoCategory);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_POST_ADD_TODOCATEGORY);
        // Robolectric does not hand a finished activity's result back to its caller, so the add
        // screen's result code and intent are delivered to the dashboard by hand.
        shadowOf(d).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Journey.idle();
        assertTrue(held("todoCategories", c -> c.get("name").getAsString().equals("Errands")));

        // Each step starts a fresh count before it acts, so the list reload that the action causes
        // is the one awaited.
        list = Journey.count(ApiRequestConstant.API_REQ_TODO_GET);
        // In the opened list, child 0 is the category header that expanded() clicks, child 1 is
        // the entry row with the note field, and a saved to-do appears at child 2.
        View row = expanded(d).getChildAt(1);
        ((TextView) row.findViewById(R.id.edtEnterNotes)).setText("Buy stamps");
        row.findViewById(R.id.imgEnterTodo).performClick();
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_TODO_ADD);
        list.await(1);
        assertTrue(held("todos", t -> t.get("title").getAsString().equals("Buy stamps") && !t.get("completed").getAsBoolean()));

        list = Journey.count(ApiRequestConstant.API_REQ_TODO_GET);
        View todo = expanded(d).getChildAt(2);
        assertEquals("Buy stamps", ((TextView) todo.findViewById(R.id.txtTodo)).getText().toString());
        todo.findViewById(R.id.cbTodoItems).performClick();
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_TODO_COMPLETE);
        list.await(1);
        assertTrue(held("todos", t -> t.get("title").getAsString().equals("Buy stamps") && t.get("completed").getAsBoolean()));
        // After the reload, expanded() opens the category again, and the re-bound checkbox shows
        // the stored completed state.
        assertTrue(((CheckBox) expanded(d).getChildAt(2).findViewById(R.id.cbTodoItems)).isChecked());

        list = Journey.count(ApiRequestConstant.API_REQ_TODO_GET);
        expanded(d).getChildAt(2).findViewById(R.id.imgTodoActionDelete).performClick();
        // Deleting asks for confirmation, and only the yes answer leads to the delete request.
        Steps.tapInDialog(d.getString(R.string.yes));
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_TODO_DELETE);
        list.await(1);
        assertFalse(held("todos", t -> t.get("title").getAsString().equals("Buy stamps")));
        // With the to-do gone, only the header and the entry row remain.
        assertEquals(2, expanded(d).getChildCount());
    }

    /** The to-do card's list with its first category opened (each reload closes it again). */
    private static RecyclerView expanded(DashBoardActivity d) {
        RecyclerView list = d.findViewById(R.id.rvDBTodoListing);
        // The header is clicked only when the adapter reports group 0 closed. The looper is then
        // idled so the child rows are bound before the list is returned.
        if (!((TodoCollapseAdapter) list.getAdapter()).isGroupExpanded(0)) {
            list.getChildAt(0).performClick();
            Journey.idle();
        }
        return list;
    }

    /**
     * Reads the assignment names of the gradebook rows now attached to the list, in display order;
     * rows outside the laid-out area are left out.
     */
    private static List<String> graded(DashBoardActivity d) {
        RecyclerView rows = d.findViewById(R.id.rv_Grading_Book);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_assignment_name_grade_book)).getText().toString());
        }
        return out;
    }

    /** A student's assignment as the assignments area keeps it. */
    private static JsonObject work(JsonObject owner, int student, String text, ZonedDateTime start, boolean grading) {
        synchronized (Journey.rest()) {
            // Calls AssignmentRoutes.newRow on Journey.rest() with Math passed twice, dates the
            // row, and sets its text and grading flag. The same object is returned, which is what
            // lets the identity checks work.
            JsonObject row = dated(AssignmentRoutes.newRow(Journey.rest(), owner, student, 0, "Math", "Math"), start);
            AssignmentRoutes.set(row, "text", new JsonPrimitive(text));
            AssignmentRoutes.set(row, "isGradingEnable", new JsonPrimitive(grading));
            return row;
        }
    }

    /**
     * Answers whether any row of the named table passes the test, reading the table under the rest
     * lock.
     */
    private static boolean held(String table, Predicate<JsonObject> test) {
        synchronized (Journey.rest()) {
            return Journey.rest().store.table(table).values().stream().anyMatch(test);
        }
    }

    /**
     * Finds the agenda row whose title view reads exactly the given title, or returns null if no
     * such row is shown yet.
     */
    private static View row(DashBoardActivity d, String title) {
        ViewGroup rows = d.findViewById(R.id.llTodayItems);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.txtLessonPlanName);
            if (title.equals(name.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Writes startDate, and an endDate one hour later, in UTC with milliseconds and a literal Z.
     * For example, nine o'clock at UTC+2 is stored as 07:00:00.000Z of that day.
     */
    private static JsonObject dated(JsonObject row, ZonedDateTime start) {
        DateTimeFormatter db = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        row.addProperty("startDate", db.format(start.withZoneSameInstant(ZoneOffset.UTC)));
        row.addProperty("endDate", db.format(start.plusHours(1).withZoneSameInstant(ZoneOffset.UTC)));
        return row;
    }

    /**
     * Lets JSON be written with single quotes by turning each one into a double quote before
     * parsing, so no value inside may contain an apostrophe.
     */
    private static JsonObject json(String text) {
        return JsonParser.parseString(text.replace('\'', '"')).getAsJsonObject();
    }
}
