/*
 * Drives the new-assignment screen, opened from the calendar, for a seeded parent with two
 * students, then checks the assignment rows the REST store holds. Each test signs in through
 * create, picks or types a course and a lesson, ticks every student in the picker, fills the notes
 * editor and taps save. Whether an existing lesson was matched decides which save request goes
 * out. Before each tap that sends a request, that request's stored answer is cleared with
 * Flows.forget, so the wait that follows can only be met by the new answer.
 */
package com.selmelia.app.assignments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.model.lesson.GetLessonNameList;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.activity.lesson_calendar.CalenderActivity;
import com.selmelia.app.ui.activity.lesson_calendar.CreateAssignmentActivity;
import com.selmelia.app.ui.activity.student.StudentAssignActivity;

import com.selmelia.app.utils.ApiRequestConstant;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An assignment made from the calendar for two students, in a lesson plan or with a new one. */
@RunWith(RobolectricTestRunner.class)
public class CreateAssignmentTest {

    /** From the drawer's calendar to the new-assignment screen, once its courses have come. */
    private static CreateAssignmentActivity create(Flows.Home h) {
        DashBoardActivity dash = Journey.signIn(h.email, "secret1");
        Journey.drawer(dash, "Calendar");
        CalenderActivity calendar = Flows.next(dash, CalenderActivity.class);
        // Cleared before the tap so the wait below is met only by the course list this screen asks
        // for, not by one left from an earlier screen.
        Flows.forget(ApiRequestConstant.API_REQ_GET_COURSE_List);
        Journey.click(calendar, R.id.fabCreateLessonPlan);
        CreateAssignmentActivity create = Flows.next(calendar, CreateAssignmentActivity.class);
        // The course suggestions come from this answer, so pick would find nothing if it returned
        // earlier.
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_COURSE_List);
        return create;
    }

    /** Types into a suggesting field and picks the suggestion, as from its drop-down. */
    private static void pick(AutoCompleteTextView field, String text) {
        // Setting the text and idling lets the field filter its suggestions; the loop then looks
        // only at what the adapter offers after filtering.
        field.setText(text);
        Journey.idle();
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            // Items are cast to GetLessonNameList, so this helper suits only fields whose adapters
            // hold those; the match is exact and case-sensitive.
            if (text.equals(((GetLessonNameList) field.getAdapter().getItem(i)).getName())) {
                // Calls the item-click listener directly with the matched position as both
                // position and id, standing in for a tap on the drop-down row; parent and view are
                // passed as null.
                field.getOnItemClickListener().onItemClick(null, null, i, i);
                Journey.idle();
                return;
            }
        }
        // Reached only when no suggestion's name equals the text exactly.
        throw new AssertionError("no suggestion " + text);
    }

    /** The student picker: every student ticked, then done. */
    private static void pickAllStudents(CreateAssignmentActivity create) {
        Journey.click(create, R.id.ll_students);
        StudentAssignActivity picker = Flows.next(create, StudentAssignActivity.class);
        // Laid out first because getChildCount counts only rows that are laid out; without it the
        // loop could tick nobody.
        RecyclerView rows = Flows.list(picker, R.id.rv_items);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View tick = rows.getChildAt(i).findViewById(R.id.check_student1);
            // Only rows whose tick box is shown are clicked, so rows without one are left out.
            if (tick != null && tick.isShown()) {
                rows.getChildAt(i).performClick();
            }
        }
        shadowOf(picker).clickMenuItem(R.id.menu_done);
        // Hands the picker's result intent back to the create screen and resumes it, which is how
        // the chosen students reach it.
        Flows.result(create, picker);
    }

    /**
     * The notes editor sits inside the view pager, so the search starts from the pager; the HTML
     * is later read back as the row's metaData title.
     */
    private static void describe(CreateAssignmentActivity create, String html) {
        ((RichEditor) create.findViewById(R.id.viewPager).findViewById(R.id.edtNotepad)).setHtml(html);
    }

    /** Saves the assignment for both students with the given notes; the rows it left in "Fractions". */
    private static List<JsonObject> savedInFractions(Flows.Home h, CreateAssignmentActivity create, String page) {
        pickAllStudents(create);
        describe(create, page);
        // Only the request for an existing course is awaited here, so the helper suits only tests
        // where the lesson was matched.
        Flows.forget(ApiRequestConstant.API_REQ_ADD_LESSON_PLAN_For_OLd_Course);
        Journey.click(create, R.id.txtCreateLessonPlan);
        assertEquals(HttpURLConnection.HTTP_OK, Journey.waitForAnswer(ApiRequestConstant.API_REQ_ADD_LESSON_PLAN_For_OLd_Course).getResponseCode());
        assertTrue(create.isFinishing());
        List<JsonObject> made = rowsOf(h, "Fractions");
        // Keeps only the rows whose metaData title equals the notes text, e.g. "Page 20", so rows
        // under "Fractions" with other notes are not counted.
        made.removeIf(row -> !page.equals(row.getAsJsonObject("metaData").get("title").getAsString()));
        return made;
    }

    /**
     * Matches on the owner's id and on the row's title equal to the lesson name; each match is
     * deep-copied under the server's lock, so later server changes do not show in the returned
     * list.
     */
    private static List<JsonObject> rowsOf(Flows.Home h, String lessonName) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (Flows.rest()) {
            for (JsonObject row : Flows.rest().store.table("assignments").values()) {
                if (row.get("userId").equals(h.user.get("id")) && lessonName.equals(row.get("title").getAsString())) {
                    out.add(row.deepCopy());
                }
            }
        }
        return out;
    }

    @Test
    public void anAssignmentInAnExistingLessonForTwoStudents() {
        Flows.Home h = Flows.seed("create-old@assign.example");
        CreateAssignmentActivity create = create(h);
        Flows.forget(ApiRequestConstant.API_REQ_SET_SELECTED_COURSE);
        pick(create.findViewById(R.id.edtCourseLessonPlan), "Math");
        // The lesson suggestions for the course arrive with this answer, so the lesson is picked
        // only after it.
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_SET_SELECTED_COURSE);
        pick(create.findViewById(R.id.edtTitleLessonPlan), "Fractions");
        List<JsonObject> made = savedInFractions(h, create, "Page 20");
        // One row per ticked student: two students give two rows.
        assertEquals(2, made.size());
        List<Integer> students = new ArrayList<>();
        made.forEach(row -> students.add(row.getAsJsonObject("metaData").get("studentId").getAsInt()));
        // Order of the rows is not fixed, so the student ids are checked as a set.
        assertTrue(students.containsAll(List.of(h.ann.get("id").getAsInt(), h.ben.get("id").getAsInt())));
        assertEquals("Assignment", made.get(0).get("category").getAsString());
    }

    /** The lesson's name typed out in full, not picked from the suggestions, still finds that lesson. */
    @Test
    public void aLessonNameTypedInFullPutsTheAssignmentInThatLesson() {
        Flows.Home h = Flows.seed("create-typed@assign.example");
        CreateAssignmentActivity create = create(h);
        Flows.forget(ApiRequestConstant.API_REQ_SET_SELECTED_COURSE);
        pick(create.findViewById(R.id.edtCourseLessonPlan), "Math");
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_SET_SELECTED_COURSE);
        ((AutoCompleteTextView) create.findViewById(R.id.edtTitleLessonPlan)).setText("Fractions");
        Journey.idle();
        List<JsonObject> made = savedInFractions(h, create, "Page 21");
        assertEquals(2, made.size());
        // The row is tied to the seeded lesson's id rather than to a new plan.
        assertEquals(h.lesson.get("id").getAsInt(), made.get(0).get("lessonId").getAsInt());
    }

    @Test
    public void anAssignmentWithNoLessonPickedMakesItsOwnLessonPlan() {
        Flows.Home h = Flows.seed("create-new@assign.example");
        CreateAssignmentActivity create = create(h);
        ((AutoCompleteTextView) create.findViewById(R.id.edtCourseLessonPlan)).setText("Science");
        ((AutoCompleteTextView) create.findViewById(R.id.edtTitleLessonPlan)).setText("Plants");
        pickAllStudents(create);
        describe(create, "Grow a bean");
        Flows.forget(ApiRequestConstant.API_REQ_ADD_LESSON_PLAN);
        Journey.click(create, R.id.txtCreateLessonPlan);
        assertEquals(HttpURLConnection.HTTP_OK, Journey.waitForAnswer(ApiRequestConstant.API_REQ_ADD_LESSON_PLAN).getResponseCode());
        assertTrue(create.isFinishing());
        // The new plan's rows carry its typed name, "Plants", as their title.
        List<JsonObject> made = rowsOf(h, "Plants");
        assertEquals(2, made.size());
        assertEquals("Grow a bean", made.get(0).getAsJsonObject("metaData").get("title").getAsString());
    }
}
