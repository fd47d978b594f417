/*
 * Checks assigning a lesson plan to students from the planner: picking days and a time, group
 * plans, separate copies, the day-count rules and the empty state. assignScreen opens the assign
 * screen from the planner card and keeps the planner in a static field for later steps. addStudent
 * and pickDays then drive the student rows and the day picker. Results are read back from the
 * backend's assignment rows through starts and calendar, which turn each row into its lesson text,
 * local week day and local time. Lessons.fresh and Lessons.done run around every test.
 */
package com.selmelia.app.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selmelia.app.App;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.Screens;
import com.selmelia.app.ui.activity.dashboard.ViewPagerTabActivity;
import com.selmelia.app.ui.activity.lesson_calendar.LessonPlanSelectDaysActivity;
import com.selmelia.app.ui.activity.lesson_calendar.LessonPlannerActivity;
import com.selmelia.app.ui.fragment.lesson_assignment.LessonAssignFragment;
import com.selmelia.app.ui.fragment.lesson_assignment.LessonAssignNewFragment;

import com.selmelia.app.ui.activity.lesson_calendar.CalenderActivity;

import com.selmelia.app.utils.ApiRequestConstant;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Assigning a lesson plan to students from the planner, and what the calendar then holds. */
@RunWith(RobolectricTestRunner.class)
public class LessonAssignTest {

    @Before
    public void freshStart() {
        Lessons.fresh();
    }

    @After
    public void done() {
        Lessons.done();
    }

    @Test
    public void assignPlanToTwoStudentsThenUnassignOne() {
        JsonObject user = Lessons.user("assign@lessons.test");
        List<Integer> kids = Lessons.students(user, "Ann", "Ben");
        // The expected texts show this plan as four lesson days, W1D1 to W2D2, two per week.
        int plan = Lessons.plan(user, "Fractions", "math", 2, 2, false).get("id").getAsInt();
        ViewPagerTabActivity tabs = assignScreen(user);
        // Ann from today on (today and tomorrow), Ben on the two days after.
        DayOfWeek today = LocalDate.now().getDayOfWeek();
        // The first student's two days are today and tomorrow at 11 PM, the second's the following
        // two at 2:30 PM; day wraps past Sunday.
        pickDays(addStudent(tabs, "Ann Lee"), "11:00 PM", day(today, 0), day(today, 1));
        Lessons.resume(tabs);
        pickDays(addStudent(tabs, "Ben Lee"), "02:30 PM", day(today, 2), day(today, 3));
        Lessons.resume(tabs);

        // Each student's lesson days follow in order on the picked week days at the picked time.
        assertEquals("[W1D1, W1D2, W2D1, W2D2] " + new TreeSet<>(List.of(today.toString(), today.plus(1).toString())) + " [23:00]",
                calendar(plan, kids.get(0)));
        // Day names are put in a TreeSet so they come out in alphabetical order, as calendar
        // builds them; 2:30 PM reads as 14:30 in the local zone that calendar converts to.
        assertEquals("[W1D1, W1D2, W2D1, W2D2] " + new TreeSet<>(List.of(today.plus(2).toString(), today.plus(3).toString())) + " [14:30]",
                calendar(plan, kids.get(1)));

        ((com.google.android.material.tabs.TabLayout) tabs.findViewById(R.id.tabLayout)).getTabAt(0).select();
        Lessons.settle();
        Journey.waitFor(() -> Lessons.find(list(tabs, LessonAssignFragment.class), "Ben Lee") != null);
        // The All Assignment choice removes every assignment of that student from the plan.
        Lessons.row(list(tabs, LessonAssignFragment.class), "Ben Lee").findViewById(R.id.txtAddLessonAssign).performClick();
        Lessons.choose("All Assignment");
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_DELETE_ASSIGN_LESSON);
        // The second student has no rows left, and the plan's studentId array keeps only the first
        // student's id.
        assertEquals(0, Lessons.assignments(plan, kids.get(1)).size());
        assertEquals("[" + kids.get(0) + "]", Lessons.lesson(plan).get("studentId").toString());

        // Today's page of the calendar shows Ann's first lesson day.
        tabs.finish();
        // planner is the static field assignScreen set; going back to it lets the calendar be
        // opened through its drawer.
        Lessons.resume(planner);
        Journey.drawer(planner, "Calendar");
        CalenderActivity calendar = Lessons.next(planner, CalenderActivity.class);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_CALENDER_DATA);
        Lessons.settle();
        // The first student's first day is today, so today's calendar page must show the plan name
        // and W1D1; on failure the message lists the screen's texts.
        assertTrue(Screens.texts(calendar).toString(), Screens.texts(calendar).containsAll(List.of("Fractions", "W1D1")));
    }

    /**
     * Maps today plus later days to a week-day button; getValue runs from 1 for Monday to 7 for
     * Sunday. Example: Saturday (6) plus 2 wraps to Monday (1), giving ids[0].
     */
    static int day(DayOfWeek today, int later) {
        int[] ids = {R.id.txtMonSelectDays, R.id.txtTueSelectDays, R.id.txtWedSelectDays, R.id.txtThuSelectDays,
            R.id.txtFriSelectDays, R.id.txtSatSelectDays, R.id.txtSunSelectDays};
        return ids[today.plus(later).getValue() - 1];
    }

    @Test
    public void groupPlanGivesTheNextStudentTheGroupTime() {
        JsonObject user = Lessons.user("group@lessons.test");
        List<Integer> kids = Lessons.students(user, "Ann", "Ben");
        // A group plan whose expected texts show two lesson days in one week.
        int plan = Lessons.plan(user, "Choir", "music", 1, 2, true).get("id").getAsInt();
        ViewPagerTabActivity tabs = assignScreen(user);
        pickDays(addStudent(tabs, "Ann Lee"), "09:00 AM", R.id.txtFriSelectDays, R.id.txtSatSelectDays);
        // The first assignment to a group plan also records the group time, which is awaited here.
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GROUP_TIME);
        Lessons.resume(tabs);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_ASSIGN_STUDENT);
        // The second student joins the group at its time, without a day picker.
        addStudent(tabs, "Ben Lee");
        // The join is sent at once; addStudent returned null because no day picker was started,
        // which the next check confirms.
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_ASSIGN_LESSON);
        assertNull(org.robolectric.Shadows.shadowOf(tabs).peekNextStartedActivity());
        assertEquals("[W1D1, W1D2] [FRIDAY, SATURDAY] [09:00]", calendar(plan, kids.get(0)));
        // Both students' start times and texts match exactly.
        assertEquals(starts(plan, kids.get(0)), starts(plan, kids.get(1)));
        // The plan itself stores the group's start time.
        assertEquals("09:00", Lessons.lesson(plan).get("startTime").getAsString());
    }

    @Test
    public void separatePlanForAnAssignedStudent() {
        JsonObject user = Lessons.user("separate@lessons.test");
        int ann = Lessons.students(user, "Ann").get(0);
        int plan = Lessons.plan(user, "Fractions", "math", 1, 1, false).get("id").getAsInt();
        // Assigns the plan to the student through the API before the screen opens, so her row
        // shows her as already in it.
        JsonObject assign = new JsonObject();
        assign.addProperty("lessonId", plan);
        assign.addProperty("studentId", ann);
        assign.add("assignmentDays", new com.google.gson.JsonArray());
        assign.getAsJsonArray("assignmentDays").add("mon");
        assign.addProperty("utcStartDateTime", "2030-01-07 15:00:00");
        Lessons.api(user, "POST", "students/lessons/assign", assign);
        ViewPagerTabActivity tabs = assignScreen(user);
        RecyclerView students = list(tabs, LessonAssignNewFragment.class);
        Journey.waitFor(() -> Lessons.find(students, "Ann Lee") != null);
        Lessons.row(students, "Ann Lee").findViewById(R.id.txtAddLessonAssign).performClick();
        // Already in this plan: only a copy of her own is offered.
        assertNull(Lessons.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Add student to current lesson plan"));
        // Choosing the copy sends a copy request and then opens the day picker for the copy.
        Lessons.choose("Create a separate lesson plan for this student");
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_COPY_LESSON);
        LessonPlanSelectDaysActivity days = Lessons.next(tabs, LessonPlanSelectDaysActivity.class);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_ALL_ASSIGN_LESSON_OF_STUDENT);
        Lessons.settle();
        // Her plans still running are listed beside the picker.
        assertTrue(Screens.texts(days).containsAll(List.of("Lessons already assigned", "Fractions")));
        // The copy gets Sunday at 8 AM.
        pickDays(days, "08:00 AM", R.id.txtSunSelectDays);
        // The copy is found by its prefixed name among this user's lessons; get throws if no copy
        // was made.
        int copy = Journey.rest().store.table("lessons").values().stream().filter(l -> l.get("name").getAsString().equals("Copy of Fractions")
                && l.get("userId").equals(user.get("id"))).findFirst().get().get("id").getAsInt();
        assertEquals("[W1D1] [SUNDAY] [08:00]", calendar(copy, ann));
        // The original plan keeps its one seeded assignment.
        assertEquals(1, Lessons.assignments(plan, ann).size());
    }

    @Test
    public void daysMustMatchThePlan() {
        JsonObject user = Lessons.user("days@lessons.test");
        Lessons.students(user, "Ann");
        Lessons.plan(user, "Fractions", "math", 1, 2, false);
        LessonPlanSelectDaysActivity days = addStudent(assignScreen(user), "Ann Lee");
        ((android.widget.TextView) days.findViewById(R.id.edtEnterTimeSelectDay)).setText("10:00 AM");
        // A time is set but no day, so submit is refused with the first message.
        Journey.click(days, R.id.txtAddLessonSubmit);
        Screens.waitForText(days, "Please select at least one day.");
        // Waits for each snackbar to leave so the next message is not read from the old one.
        Screens.snackbarGone();
        // One day where the plan needs two.
        Journey.click(days, R.id.txtMonSelectDays);
        Journey.click(days, R.id.txtAddLessonSubmit);
        Screens.waitForText(days, "Please select 2 days for this lesson plan.");
        Screens.snackbarGone();
        // A third day is refused on the tap itself, without a submit.
        Journey.click(days, R.id.txtTueSelectDays);
        Journey.click(days, R.id.txtWedSelectDays);
        Screens.waitForText(days, "You can select only 2 days for this lesson plan.");
        // No answer to the assign request was stored, so none of the refused submits reached the
        // backend.
        assertNull(App.getInstance().getResultResponseMap().get(ApiRequestConstant.API_REQ_ASSIGN_LESSON));
    }

    @Test
    public void noStudentsToAssign() {
        JsonObject user = Lessons.user("nostudents@lessons.test");
        // A plan but no students.
        Lessons.plan(user, "Fractions", "math", 1, 1, false);
        ViewPagerTabActivity tabs = assignScreen(user);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_STUDENT);
        Lessons.settle();
        // Both empty-state texts must be on screen.
        assertTrue(Screens.texts(tabs).containsAll(java.util.Arrays.asList("Add a student to start planning lessons.", "No students are assigned yet.")));
    }

    /**
     * Set by each assignScreen call and read again by the first test to return to the planner;
     * being static, it holds only the screen from the latest call.
     */
    static LessonPlannerActivity planner;

    /** The planner card's "assign" item opens the assign screen on its Assign Students tab. */
    static ViewPagerTabActivity assignScreen(JsonObject user) {
        planner = Lessons.planner(user);
        // Opens the assign item on the card of this user's first stored lesson, found by id and
        // matched by its name; get throws when the user has no lesson.
        LessonPlansTest.menu(planner, Lessons.lesson(Journey.rest().store.table("lessons").values().stream()
                .filter(l -> l.get("userId").equals(user.get("id"))).findFirst().get().get("id").getAsInt()).get("name").getAsString(), R.id.assignLesson);
        ViewPagerTabActivity tabs = Lessons.next(planner, ViewPagerTabActivity.class);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_ASSIGN_STUDENT);
        return tabs;
    }

    /** "Add student to current lesson plan" from the student's row; the day picker if the app opens one. */
    static LessonPlanSelectDaysActivity addStudent(ViewPagerTabActivity tabs, String name) {
        RecyclerView students = list(tabs, LessonAssignNewFragment.class);
        Journey.waitFor(() -> Lessons.find(students, name) != null);
        Lessons.row(students, name).findViewById(R.id.txtAddLessonAssign).performClick();
        Lessons.choose("Add student to current lesson plan");
        // A started activity means the day picker opened; when none was started, as for a group
        // plan's later student, null is returned.
        return org.robolectric.Shadows.shadowOf(tabs).peekNextStartedActivity() == null ? null
                : Lessons.next(tabs, LessonPlanSelectDaysActivity.class);
    }

    /** Picks the week days and the time (as the time picker hands it back) and submits. */
    static void pickDays(LessonPlanSelectDaysActivity days, String time, int... weekDays) {
        for (int day : weekDays) {
            Journey.click(days, day);
        }
        ((android.widget.TextView) days.findViewById(R.id.edtEnterTimeSelectDay)).setText(time);
        // The time is set as text, skipping the picker dialog; the submit must then finish the
        // picker screen.
        Journey.click(days, R.id.txtAddLessonSubmit);
        Journey.waitFor(days::isFinishing);
    }

    static RecyclerView list(ViewPagerTabActivity tabs, Class<? extends Fragment> page) {
        // Returns the list of the first fragment of the page's class that has a view, and throws
        // AssertionError if the tab was never built.
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(R.id.rvMembersLessonAssigned);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** The student's calendar assignments of the plan: texts in time order, their week days and local times. */
    static String calendar(int plan, int student) {
        List<String> texts = new java.util.ArrayList<>();
        TreeSet<String> days = new TreeSet<>();
        TreeSet<String> times = new TreeSet<>();
        for (String start : starts(plan, student)) {
            // The first 24 characters are the UTC start instant and the text after the space at
            // index 24 is the lesson title, such as W1D1; the day and time are taken in the local
            // zone.
            ZonedDateTime at = Instant.parse(start.substring(0, 24)).atZone(ZoneId.systemDefault());
            // Every lesson must fall within three weeks from now.
            assertTrue(at.isBefore(ZonedDateTime.now().plusDays(7 * 3)));
            days.add(String.valueOf(at.getDayOfWeek()));
            times.add(String.format("%02d:%02d", at.getHour(), at.getMinute()));
            texts.add(start.substring(25));
        }
        // Lists print as [a, b]; the sets sort and drop duplicates, so two lessons on the same
        // week day show it once.
        return texts + " " + days + " " + times;
    }

    /** "start text" of the student's assignments of the plan, in time order. */
    static List<String> starts(int plan, int student) {
        // Each entry is the start date, a space and the metadata title; sorting the strings orders
        // them by start because the dates share one fixed-width UTC form.
        return Lessons.assignments(plan, student).stream()
                .map(a -> a.get("startDate").getAsString() + " " + a.getAsJsonObject("metaData").get("title").getAsString())
                .sorted().collect(Collectors.toList());
    }
}
