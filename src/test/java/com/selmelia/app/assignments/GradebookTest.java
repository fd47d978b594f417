/*
 * Exercises the gradebook and a lesson day's grade sheet against seeded assignments in the REST
 * store: which rows the list shows under its show-all, future and student filters, how a picked or
 * typed grade is stored and banded, how ticking a row sets its status, and how a planner day lists
 * each student's grade. Rows are seeded through Flows before the screen is opened, since the list
 * is loaded when the gradebook starts. Every action that sends a request is preceded by clearing
 * that request's stored answer and followed by a wait for it, and list contents are read only
 * after Flows.list has laid the rows out.
 */
package com.selmelia.app.assignments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.Screens;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.activity.dashboard.GradeBookActivity;
import com.selmelia.app.ui.activity.lesson_calendar.EditLessonPlanActivity;
import com.selmelia.app.ui.activity.lesson_calendar.LessonPlannerActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonPlanActivity;
import com.selmelia.app.ui.adapter.StudentNameAdapter;

import com.selmelia.app.utils.ApiRequestConstant;
import java.util.ArrayList;
import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import standin.AssignmentRoutes;

/** The gradebook, grading, ticking work off, and a plan day's grades. */
@RunWith(RobolectricTestRunner.class)
public class GradebookTest {

    private static List<String> titles(GradeBookActivity gb) {
        // Laid out first so every row exists as a child; the titles come back in the order shown.
        RecyclerView rv = Flows.list(gb, R.id.rv_Grading_Book);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_assignment_name_grade_book)).getText().toString());
        }
        return out;
    }

    private static String count(GradeBookActivity gb) {
        return ((TextView) gb.findViewById(R.id.tv_total_assignemnts)).getText().toString();
    }

    /**
     * Each of the show-all and future controls reloads both the list and its count, so both
     * answers are cleared before the click and awaited after it; awaiting only one could leave the
     * other stale.
     */
    private static void toggle(GradeBookActivity gb, int id) {
        Flows.forget(ApiRequestConstant.API_REQ_GET_GRADE_Book, ApiRequestConstant.API_REQ_GET_GRADE_Book_count);
        Journey.click(gb, id);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_GRADE_Book);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_GRADE_Book_count);
    }

    @Test
    public void gradebookShowsUngradedWorkAndItsCountWithShowAllAndFuture() {
        Flows.Home h = Flows.seed("gb-list@assign.example");
        // Two days past with grading on and no grade: the only kind of row the default list shows.
        Flows.assignment(h, h.ann, "Page 12", -2, true);
        JsonObject graded = Flows.assignment(h, h.ben, "Page 13", -1, true);
        // The grade from index 0 of the scale is set both inside metaData and on the row itself,
        // so this row counts as graded.
        graded.getAsJsonObject("metaData").add("grade", standin.AssignmentRoutes.scale().get(0));
        graded.add("grade", standin.AssignmentRoutes.scale().get(0));
        // Three days ahead, so it shows only once the future switch is on.
        Flows.assignment(h, h.ann, "Page 14", 3, true);
        // Grading is off for this one, so it never appears in any view checked here.
        Flows.assignment(h, h.ben, "Not graded at all", -1, false);

        GradeBookActivity gb = Flows.gradebook(h);
        // By default only past, ungraded, grading-on work shows: Page 13 is graded, Page 14 lies
        // ahead and the last row has grading off.
        assertEquals(List.of("Page 12"), titles(gb));
        assertEquals("1", count(gb));

        toggle(gb, R.id.checkbox_show_all_gradebook);
        // Show-all adds the graded Page 13 but still leaves out the row with grading off.
        assertEquals(List.of("Page 12", "Page 13"), titles(gb));
        toggle(gb, R.id.checkbox_show_all_gradebook);
        assertEquals(List.of("Page 12"), titles(gb));

        toggle(gb, R.id.switch_future);
        // With show-all back off, the future switch adds Page 14 and the count rises from 1 to 2.
        assertEquals(List.of("Page 12", "Page 14"), titles(gb));
        assertEquals("2", count(gb));

        // The filter: Ben's work only (his past ungraded work is the one with grading off).
        Flows.assignment(h, h.ben, "Page 15", -3, true);
        shadowOf(gb).clickMenuItem(R.id.menu_pick_color);
        Spinner students = ShadowDialog.getLatestDialog().findViewById(R.id.spnStudents);
        // The dialog puts its spinner back on the hint from within its callback: a spinner reports
        // only a selection that changed, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            // Starts at 1 because position 0 holds the hint, not a student.
            for (int i = 1; i < students.getAdapter().getCount(); i++) {
                if (((StudentNameAdapter) students.getAdapter()).getItemAtPosition(i).getId() == h.ben.get("id").getAsInt()) {
                    students.setSelection(i);
                    // Measuring and laying out the spinner is what makes it report the new
                    // selection here.
                    students.measure(0, 0);
                    students.layout(0, 0, 500, 100);
                    Journey.idle();
                    break;
                }
            }
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        Flows.forget(ApiRequestConstant.API_REQ_GET_GRADE_Book, ApiRequestConstant.API_REQ_GET_GRADE_Book_count);
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_GRADE_Book);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_GRADE_Book_count);
        // Of Ben's rows only Page 15 is past, ungraded and has grading on; Page 13 is graded and
        // the other has grading off, so the count is 1.
        assertEquals(List.of("Page 15"), titles(gb));
        assertEquals("1", count(gb));
    }

    @Test
    public void pickingAGradeStoresItAndTheCrossInTheAssignmentTakesItOff() {
        Flows.Home h = Flows.seed("gb-grade@assign.example");
        JsonObject row = Flows.assignment(h, h.ann, "Page 12", -2, true);
        GradeBookActivity gb = Flows.gradebook(h);

        Spinner grades = Flows.list(gb, R.id.rv_Grading_Book).getChildAt(0).findViewById(R.id.spn_grades);
        // Both answers are cleared so the grade wait and the reload count start from nothing.
        Flows.forget(ApiRequestConstant.API_REQ_STUDENT_GRADE, ApiRequestConstant.API_REQ_GET_GRADE_Book);
        // The spinner reports the pick twice, so two grade requests go out and the gradebook asks
        // again after each answer.
        Journey.Answers reloads = Journey.count(ApiRequestConstant.API_REQ_GET_GRADE_Book);
        // Position 5 is stored as grade "B" at 86 percent with status "complete", as the asserts
        // below require.
        grades.setSelection(5);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_STUDENT_GRADE);
        JsonObject stored = Flows.stored(row);
        assertEquals("B", stored.getAsJsonObject("grade").get("title").getAsString());
        assertEquals(86.0, stored.get("percentage").getAsDouble(), 0.001);
        assertEquals("complete", stored.get("status").getAsString());
        // The gradebook asks again and the graded work has left the ungraded list.
        reloads.await(2);
        assertTrue(titles(gb).isEmpty());

        // Graded work is hidden by default, so show-all is turned on to reach the row again.
        toggle(gb, R.id.checkbox_show_all_gradebook);
        ViewLessonPlanActivity view = Flows.open(gb, 0);
        View student = Flows.list(view, R.id.rv_studentGrades).getChildAt(0);
        assertEquals("B", ((TextView) student.findViewById(R.id.tv_Grade)).getText().toString());
        Flows.forget(ApiRequestConstant.API_REQ_DELETE_GRADE);
        // The cross in the opened assignment's student row clears the stored grade to JSON null
        // and the shown grade to "-".
        student.findViewById(R.id.iv_bsd_delete).performClick();
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_DELETE_GRADE);
        assertTrue(Flows.stored(row).get("grade").isJsonNull());
        assertEquals("-", ((TextView) student.findViewById(R.id.tv_Grade)).getText().toString());
    }

    /** A typed grade is read as a percentage or a fraction and banded: the band edges and below zero. */
    @Test
    public void typedGradesFallIntoTheirBands() {
        Flows.Home h = Flows.seed("gb-bands@assign.example");
        // Each case is typed text, expected band title and expected stored percentage: 17/20 gives
        // 85 and B; 96 is still A while 96.5 is A+; 59 is F; -5.5 gets "-" with its percentage
        // stored as 0.
        String[][] cases = {{"17/20", "B", "85"}, {"96", "A", "96"}, {"96.5", "A+", "96.5"}, {"59", "F", "59"}, {"-5.5", "-", "0"}};
        List<JsonObject> rows = new ArrayList<>();
        for (String[] c : cases) {
            // Rows are created in case order, and the loop takes row i of the list to be case i.
            rows.add(Flows.assignment(h, h.ann, "Typed " + c[0], -2, true));
        }
        GradeBookActivity gb = Flows.gradebook(h);
        // Show-all keeps graded rows listed, so the row indexes stay the same as each case is
        // graded.
        toggle(gb, R.id.checkbox_show_all_gradebook);
        for (int i = 0; i < cases.length; i++) {
            View item = Flows.list(gb, R.id.rv_Grading_Book).getChildAt(i);
            TextView typed = item.findViewById(R.id.gradesMarks);
            typed.requestFocus();
            typed.setText(cases[i][0]);
            // Cleared after the text is set but before focus leaves, since losing focus is what
            // sends the grade.
            Flows.forget(ApiRequestConstant.API_REQ_STUDENT_GRADE);
            typed.clearFocus();
            Journey.waitForAnswer(ApiRequestConstant.API_REQ_STUDENT_GRADE);
            JsonObject stored = Flows.stored(rows.get(i));
            // The typed text is the failure message, so a failing assert names its case.
            assertEquals(cases[i][0], cases[i][1], stored.get("grade").getAsJsonObject().get("title").getAsString());
            assertEquals(cases[i][0], Double.parseDouble(cases[i][2]), stored.get("percentage").getAsDouble(), 0.001);
        }
    }

    /** With show-all on the list is not asked again after a grade, so it must keep its own rows. */
    @Test
    public void typingAGradeWithShowAllKeepsTheRowsAsTheyWere() {
        Flows.Home h = Flows.seed("gb-rows@assign.example");
        JsonObject row = Flows.assignment(h, h.ann, "Page 12", -2, true);
        Flows.assignment(h, h.ben, "Page 13", -1, true);
        GradeBookActivity gb = Flows.gradebook(h);
        toggle(gb, R.id.checkbox_show_all_gradebook);
        assertEquals(List.of("Page 12", "Page 13"), titles(gb));

        TextView typed = Flows.list(gb, R.id.rv_Grading_Book).getChildAt(0).findViewById(R.id.gradesMarks);
        typed.requestFocus();
        typed.setText("90");
        Flows.forget(ApiRequestConstant.API_REQ_STUDENT_GRADE);
        typed.clearFocus();
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_STUDENT_GRADE);
        assertEquals(90.0, Flows.stored(row).get("percentage").getAsDouble(), 0.001);
        // Both rows remain in their first order after the grade is stored.
        assertEquals(List.of("Page 12", "Page 13"), titles(gb));
    }

    @Test
    public void tickingWorkOffSetsItCompleteWithConfettiAndUntickingSetsItBack() {
        Flows.Home h = Flows.seed("gb-tick@assign.example");
        JsonObject row = Flows.assignment(h, h.ann, "Page 12", -2, true);
        GradeBookActivity gb = Flows.gradebook(h);
        View tick = Flows.list(gb, R.id.rv_Grading_Book).getChildAt(0).findViewById(R.id.checkbox);

        Flows.forget(ApiRequestConstant.API_REQ_GET_STATUS_ASSIGNMENT);
        // The first tap marks the work complete and starts the confetti view; the second tap sets
        // it back to "not started".
        tick.performClick();
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_STATUS_ASSIGNMENT);
        assertEquals("complete", Flows.stored(row).get("status").getAsString());
        assertTrue(((KonfettiView) gb.findViewById(R.id.konfettiView_Dashbord)).isActive());

        Flows.forget(ApiRequestConstant.API_REQ_GET_STATUS_ASSIGNMENT);
        tick.performClick();
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_STATUS_ASSIGNMENT);
        assertEquals("not started", Flows.stored(row).get("status").getAsString());
    }

    @Test
    public void theGradeIconOfADayListsEachStudentsGrade() {
        Flows.Home h = Flows.seed("lesson-grades@assign.example");
        // A day id built from the lesson id, e.g. lesson 3 gives 3001; the same id goes into the
        // lesson's assignment list and onto each student's row as lessonDayId, which links the
        // rows to that day.
        int day = h.lesson.get("id").getAsInt() * 1000 + 1;
        // The lesson row is changed under the server's lock, as every other store access here is.
        synchronized (Flows.rest()) {
            h.lesson.add("assignmentList", Flows.json("{l:[{id:%s,week:1,day:1,category:'Assignment',title:'Page 12',gradingEnable:true}]}", day).get("l"));
            h.lesson.add("assignmentDays", new JsonArray());
            for (String f : new String[] {"weeks", "days"}) {
                h.lesson.addProperty(f, 1);
            }
            h.lesson.addProperty("duration", "1:00");
        }
        // Links each student to the lesson so both are listed on its grade sheet.
        for (JsonObject st : List.of(h.ann, h.ben)) {
            Flows.insert("studentLessons", Flows.json("{userId:%s,lessonId:%s,studentId:%s}", h.user.get("id"), h.lesson.get("id"), st.get("id")));
        }
        for (JsonObject st : List.of(h.ann, h.ben)) {
            JsonObject row = Flows.assignment(h, st, "Page 12", -2, true);
            row.addProperty("lessonDayId", day);
            // Only Ann gets a grade, from index 4 of the scale; the sheet is expected to show it
            // as B.
            if (st == h.ann) {
                AssignmentRoutes.set(row, "grade", AssignmentRoutes.scale().get(4));
            }
        }

        DashBoardActivity dash = Journey.signIn(h.email, "secret1");
        Flows.forget(ApiRequestConstant.API_REQ_GET_LESSON_PLAN);
        // Two answers of the lesson-plan list are awaited once the planner opens, before its rows
        // are read.
        Journey.Answers lists = Journey.count(ApiRequestConstant.API_REQ_GET_LESSON_PLAN);
        Journey.drawer(dash, "Lesson Planner");
        LessonPlannerActivity planner = Flows.next(dash, LessonPlannerActivity.class);
        lists.await(2);
        RecyclerView plans = Flows.list(planner, R.id.rvmyListingLessonPlan);
        // When the plan is not among the laid-out rows, the first row is tapped and the list laid
        // out again, after which the plan must be found.
        if (Screens.find(plans, "Fractions") == null) {
            plans.getChildAt(0).performClick();
            plans = Flows.list(planner, R.id.rvmyListingLessonPlan);
        }
        Screens.near(Screens.find(plans, "Fractions"), R.id.mImgMore).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's listener is called directly with the edit item, standing in for a tap on it.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.lessonEdit));
        menu.dismiss(); // a tap closes the menu
        Flows.forget(ApiRequestConstant.API_REQ_VIEW_LESSON, ApiRequestConstant.API_REQ_GET_ASSIGNMENT_STUDENTS_GRADE);
        EditLessonPlanActivity edit = Flows.next(planner, EditLessonPlanActivity.class);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_VIEW_LESSON);
        Journey.idle();
        // The grade icon of day one sits in the first fragment of the editor's pager and must be
        // shown before it is tapped.
        View grades = edit.mAdapter.getRegisteredFragment(0).getView().findViewById(R.id.gradedimgDayOne);
        assertTrue(grades.isShown());
        grades.performClick();
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_ASSIGNMENT_STUDENTS_GRADE);
        // The sheet's list is laid out before its texts are gathered, so all its rows are
        // included.
        List<String> sheet = Flows.texts(Flows.laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.rc_grades_bottomsheet)));
        // The sheet must name both students and Ann's grade; Ben has no grade to show.
        assertTrue(sheet.toString(), sheet.containsAll(List.of("Ann Lee", "Ben Lee", "B")));
    }
}
