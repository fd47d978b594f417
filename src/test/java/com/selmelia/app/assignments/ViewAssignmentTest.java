/*
 * Drives the assignment screen end to end under Robolectric. Each test seeds one assignment
 * through Flows, opens it from the gradebook and works one part of the screen: its sections, the
 * Edit and Delete menu items, a student's checkbox, the grading switch and section dragging. A
 * step that sends a request follows one pattern. The earlier answer for that request code is
 * forgotten first. The step is then taken, and the test waits for a new answer under that code
 * before it reads the stored row through Flows.stored.
 */
package com.selmelia.app.assignments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.Screens;
import com.selmelia.app.ui.activity.dashboard.GradeBookActivity;
import com.selmelia.app.ui.activity.lesson_calendar.AssignmentEditActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonPlanActivity;
import com.selmelia.app.ui.adapter.ViewAssignmentAdapter;

import com.selmelia.app.utils.ApiRequestConstant;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import nl.dionsegijn.konfetti.KonfettiView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The assignment screen, opened from a gradebook row. */
@RunWith(RobolectricTestRunner.class)
public class ViewAssignmentTest {

    /**
     * Takes row 0 of a freshly opened gradebook; each test seeds just one assignment before
     * calling this.
     */
    private static ViewLessonPlanActivity openOne(Flows.Home h) {
        return Flows.open(Flows.gradebook(h), 0);
    }

    /**
     * Reads the header text of each section card the list has as a child, in child order; cards
     * not laid out as children are not counted, so the checks on five sections need all of them
     * attached.
     */
    private static List<String> sections(ViewLessonPlanActivity view) {
        RecyclerView rv = Flows.list(view, R.id.rc_assignment_catagories);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.CatagoryHeader)).getText().toString());
        }
        return out;
    }

    /**
     * Finds the rich editor inside the card that Flows.section returns for the section name;
     * findViewById gives null if that card has no such view.
     */
    private static RichEditor editor(ViewLessonPlanActivity view, String section) {
        return Flows.section(view, section).findViewById(R.id.edtNotepad);
    }

    /** A double tap opens a section's text for editing, as the screen's hint asks. */
    private static void doubleTap(View v) {
        // All four events share one down time t; the offsets 0, 60, 160 and 220 ms make down, up,
        // down, up, with 100 ms between the first up and the second down, all at the point (20,
        // 20) in the view.
        long t = SystemClock.uptimeMillis();
        long[][] taps = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_UP, 60}, {MotionEvent.ACTION_DOWN, 160}, {MotionEvent.ACTION_UP, 220}};
        for (long[] e : taps) {
            // Each row holds the action in slot 0 and its millisecond offset in slot 1, so the
            // action is cast back to int; each event is recycled once dispatched.
            MotionEvent ev = MotionEvent.obtain(t, t + e[1], (int) e[0], 20, 20, 0);
            v.dispatchTouchEvent(ev);
            ev.recycle();
        }
        // Idling lets the screen react to the gesture before the caller looks for the save
        // control.
        Journey.idle();
    }

    /** Edits a section's text and saves it for this assignment only. */
    private static void saveText(ViewLessonPlanActivity view, String section, String html, int code) {
        // A collapsed card hides its editor, so the card's header is tapped to open it before the
        // double tap.
        if (!Flows.section(view, section).findViewById(R.id.ll_rich_text_editor).isShown()) {
            Flows.section(view, section).findViewById(R.id.crd_header).performClick();
            Journey.idle();
        }
        RichEditor editor = editor(view, section);
        doubleTap(editor);
        View save = Flows.section(view, section).findViewById(R.id.tv_save);
        // The save control being shown is the sign that the double tap put the section into
        // editing.
        assertTrue(save.isShown());
        editor.setHtml(html);
        save.performClick();
        Journey.idle();
        // The answer is forgotten after the save tap but before the dialog choice, because the
        // request goes out once "This assignment only" is picked; the code comes from the caller,
        // since sections save under different codes.
        Flows.forget(code);
        Flows.tapInDialog("This assignment only");
        Journey.waitForAnswer(code);
    }

    @Test
    public void theAssignmentShowsItsLessonDatesGradeAndSections() {
        Flows.Home h = Flows.seed("view-show@assign.example");
        // One assignment, whose text "Read page 12" the Assignment section's editor shows as its
        // HTML below.
        Flows.assignment(h, h.ann, "Read page 12", -2, true);
        ViewLessonPlanActivity view = openOne(h);
        List<String> texts = Screens.texts(view);
        assertEquals("Fractions", ((TextView) view.findViewById(R.id.txtUserNameAddGrade)).getText().toString());
        assertEquals("Math", ((TextView) view.findViewById(R.id.tv_course_value)).getText().toString());
        assertTrue(texts.toString(), texts.contains("Ann Lee"));
        assertFalse(((TextView) view.findViewById(R.id.startDate)).getText().toString().isEmpty());
        List<String> sections = sections(view);
        // containsAll leaves the order and any extra sections open; the drag test checks the exact
        // order.
        assertTrue(sections.toString(), sections.containsAll(List.of("Assignment", "Daily Note", "Notepad", "Resources", "Files")));
        assertEquals("Read page 12", editor(view, "Assignment").getHtml());
    }

    @Test
    public void editingChangesTheNotesAndTheScreenShowsThemAfterwards() {
        Flows.Home h = Flows.seed("view-edit@assign.example");
        JsonObject row = Flows.assignment(h, h.ann, "Read page 12", -2, true);
        ViewLessonPlanActivity view = openOne(h);
        // Forgotten before the Edit item is clicked, because the edit screen loads the assignment
        // under this same code when it opens, and the wait must not match the answer the view
        // screen already got.
        Flows.forget(ApiRequestConstant.API_REQ_VIEW_ASSIGNMENT);
        shadowOf(view).clickMenuItem(R.id.assignmentEdit);
        AssignmentEditActivity edit = Flows.next(view, AssignmentEditActivity.class);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_VIEW_ASSIGNMENT);
        ((androidx.viewpager.widget.ViewPager) edit.findViewById(R.id.viewPagerAssignmentEdit)).setCurrentItem(1);
        Journey.idle();
        List<RichEditor> editors = new ArrayList<>();
        // editors holds the RichEditors in tree order; the test relies on the second one being the
        // field saved as noteTitle, which the check after saving confirms.
        collect(edit.findViewById(R.id.viewPagerAssignmentEdit), editors);
        editors.get(1).setHtml("Bring a ruler");
        Flows.forget(ApiRequestConstant.API_REQ_EDIT_ASSIGNMENT);
        Journey.click(edit, R.id.txtSaveAssignmentEdit);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_EDIT_ASSIGNMENT);
        assertEquals("Bring a ruler", Flows.stored(row).get("noteTitle").getAsString());
        // The title in metaData stays as seeded, so the edit changed only the note.
        assertEquals("Read page 12", Flows.stored(row).getAsJsonObject("metaData").get("title").getAsString());
        assertTrue(edit.isFinishing());

        Flows.forget(ApiRequestConstant.API_REQ_VIEW_ASSIGNMENT);
        // Hands the edit screen's result back to the view screen, which reloads the assignment
        // under the view code; that is why the code is forgotten just before.
        Flows.result(view, edit);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_VIEW_ASSIGNMENT);
        assertEquals("Bring a ruler", editor(view, "Daily Note").getHtml());
    }

    /**
     * A depth-first walk that adds each RichEditor it meets without looking inside it, descends
     * into other ViewGroups and skips any other view.
     */
    private static void collect(View v, List<RichEditor> out) {
        if (v instanceof RichEditor) {
            out.add((RichEditor) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void tickingTheStudentOnTheAssignmentSetsItCompleteWithConfetti() {
        Flows.Home h = Flows.seed("view-tick@assign.example");
        JsonObject row = Flows.assignment(h, h.ann, "Read page 12", -2, true);
        ViewLessonPlanActivity view = openOne(h);
        Flows.forget(ApiRequestConstant.API_REQ_GET_STATUS_ASSIGNMENT);
        // Ticks the checkbox in the first student row, which sends the status request that the
        // wait below matches.
        Flows.list(view, R.id.rv_studentGrades).getChildAt(0).findViewById(R.id.checkbox).performClick();
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_STATUS_ASSIGNMENT);
        assertEquals("complete", Flows.stored(row).get("status").getAsString());
        // The confetti view is active right after the answer, showing that completing the
        // assignment started it.
        assertTrue(((KonfettiView) view.findViewById(R.id.konfettiView_LessonPlan)).isActive());
    }

    @Test
    public void deletingFromTheMenuRemovesTheAssignmentAndClosesTheScreen() {
        Flows.Home h = Flows.seed("view-delete@assign.example");
        JsonObject row = Flows.assignment(h, h.ann, "Read page 12", -2, true);
        ViewLessonPlanActivity view = openOne(h);
        // The menu item only brings up the confirmation, so the answer is forgotten before Yes,
        // which sends the delete.
        shadowOf(view).clickMenuItem(R.id.assignmentDelete);
        Flows.forget(ApiRequestConstant.API_REQ_DELETE_ASSIGNMENT);
        Flows.tapInDialog(view.getString(R.string.yes));
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_DELETE_ASSIGNMENT);
        // stored gives null once the row is gone from the backend.
        assertNull(Flows.stored(row));
        assertTrue(view.isFinishing());
    }

    @Test
    public void gradingAssignmentTextAndNotepadAreSavedForThisAssignment() {
        Flows.Home h = Flows.seed("view-toggle@assign.example");
        JsonObject row = Flows.assignment(h, h.ann, "Read page 12", -2, true);
        ViewLessonPlanActivity view = openOne(h);

        // Flipping the switch asks for a scope first; the grading request goes out once the scope
        // is chosen, so the code is forgotten in between.
        view.findViewById(R.id.switch_enable).performClick();
        Journey.idle();
        Flows.forget(ApiRequestConstant.API_REQ_Enable_Grade);
        Flows.tapInDialog("This assignment only");
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_Enable_Grade);
        assertFalse(Flows.stored(row).get("isGradingEnable").getAsBoolean());

        // Assignment and Daily Note are saved under one request code and Notepad under another.
        // Each save lands in a different field of the stored row: metaData.title, noteTitle and
        // notepad.
        saveText(view, "Assignment", "Read page 14", 137);
        assertEquals("Read page 14", Flows.stored(row).getAsJsonObject("metaData").get("title").getAsString());
        saveText(view, "Daily Note", "Quiz on Friday", 137);
        assertEquals("Quiz on Friday", Flows.stored(row).get("noteTitle").getAsString());
        saveText(view, "Notepad", "Halves and quarters", 138);
        assertEquals("Halves and quarters", Flows.stored(row).get("notepad").getAsString());
    }

    @Test
    public void draggingASectionKeepsTheNewOrderForTheUser() {
        Flows.Home h = Flows.seed("view-drag@assign.example");
        Flows.assignment(h, h.ann, "Read page 12", -2, true);
        GradeBookActivity gb = Flows.gradebook(h);
        ViewLessonPlanActivity view = Flows.open(gb, 0);
        // The screen builds its sections from the order only when that answer came first.
        for (int i = 0; i < 3 && !sections(view).get(1).equals("Daily Note"); i++) {
            // On each retry the screen is closed, the gradebook is brought back and row 0 is
            // opened again; this happens at most three times, until Daily Note is second.
            view.finish();
            Flows.back(gb);
            view = Flows.open(gb, 0);
        }
        // If three retries still leave another order, the test fails here on the default order.
        assertEquals(List.of("Assignment", "Daily Note", "Notepad", "Resources", "Files"), sections(view));
        RecyclerView rv = Flows.list(view, R.id.rc_assignment_catagories);
        ((ViewAssignmentAdapter) rv.getAdapter()).swap(1, 2);
        // swap moves Daily Note and Notepad through the adapter as a drag would; the wait ends
        // once the user's dragOrder holds the Notepad template at index 1, where it was dragged.
        Journey.waitFor(() -> h.user.has("dragOrder")
                && h.user.getAsJsonArray("dragOrder").get(1).getAsJsonObject().get("template").getAsString().equals("assignment-notepad"));
        // The list on screen shows the swapped order too, not only the stored one.
        assertEquals(List.of("Assignment", "Notepad", "Daily Note", "Resources", "Files"), sections(view));
    }
}
