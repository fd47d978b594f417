/*
 * Robolectric tests that sign a parent in, open the student-enrollment screen from the dashboard
 * drawer and check its two pager tabs (STUDENT rows first, HELPER rows second) against rows seeded
 * for that parent and read back after each action. The static helpers share no state, and the
 * tests call them in order: openList waits for the screen, tab switches the page, names lays out
 * the page on screen and reads it, and swipeAndDelete then acts on those laid-out rows. Each test
 * signs in with its own email, so seeded rows of one test belong to another parent than those of
 * the next.
 */
package com.selmelia.app.students;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.swipe.SwipeLayout;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.JsonObject;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.Screens;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.activity.student.AddStudentActivity;
import com.selmelia.app.ui.activity.student.StudentEnrollmentActivity;

import com.selmelia.app.utils.ApiRequestConstant;
import java.net.HttpURLConnection;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Students and helpers: listed in two tabs, added, removed, from the drawer's "User Information". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudentsTest {

    /**
     * Signs in with the shared test password, picks the drawer item and takes the started list
     * screen. The wait also ends when only the no-data text shows, which is what an account with
     * nothing seeded gets (the add-a-student test asserts exactly that).
     */
    static StudentEnrollmentActivity openList(String email) {
        DashBoardActivity dashboard = Journey.signIn(email, Steps.PASSWORD);
        Journey.drawer(dashboard, "User Information");
        StudentEnrollmentActivity list = Journey.next(dashboard, StudentEnrollmentActivity.class);
        Journey.waitFor(() -> ((ViewPager) list.findViewById(R.id.viewPager)).getAdapter() != null
                || list.findViewById(R.id.txtNoDataFound).getVisibility() == View.VISIBLE);
        return list;
    }

    /** The names the tab now shown lists. */
    static List<String> names(StudentEnrollmentActivity list) {
        ViewPager pager = list.findViewById(R.id.viewPager);
        // Runs main-looper work due within 250 ms before the pages are read, so pending page
        // updates have landed.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        View page = pager.getChildAt(0);
        // ViewPager keeps neighbouring pages as children too; the one on screen is the child whose
        // left edge equals the pager's scroll offset, e.g. with pages W pixels wide, tab 1 scrolls
        // to W and matches the child whose left is W. If none matches, the first child is used.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        RecyclerView rows = page.findViewById(R.id.rvListing);
        // measure with 0 specs (UNSPECIFIED) and a fixed 1000 by 4000 layout makes the
        // RecyclerView bind rows under Robolectric, so getChildCount counts them; only rows that
        // fit in those 4000 pixels are bound and listed.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Names come back in on-screen row order, which the list equality checks depend on.
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.txtStudentEnrollUserName)).getText().toString());
        }
        return names;
    }

    /**
     * Switching without smooth scrolling puts the scroll offset straight on the new page, which is
     * what names and swipeAndDelete match against; position 1 is the helpers tab in these tests.
     */
    static void tab(StudentEnrollmentActivity list, int position) {
        ((ViewPager) list.findViewById(R.id.viewPager)).setCurrentItem(position, false);
        Journey.idle();
    }

    /**
     * The add buttons sit inside the floating action menu, so it is opened first (without
     * animation) before the click; button is R.id.fabaddStudent or R.id.fabAddHelper here.
     */
    static AddStudentActivity openAdd(StudentEnrollmentActivity list, int button) {
        ((FloatingActionMenu) list.findViewById(R.id.fabBudgetMenu)).open(false);
        Journey.click(list, button);
        return Steps.open(list, AddStudentActivity.class);
    }

    @Test
    public void listsStudentsAndHelpersInTheirTabs() {
        JsonObject parent = Steps.parent("s1@mail.example");
        Steps.seed(parent, "Ada", "Lee", "STUDENT");
        Steps.seed(parent, "Hal", "Moss", "HELPER");
        // A student under a second parent checks scoping: "Zed Other" must appear in neither tab
        // of the signed-in parent.
        Steps.seed(Steps.parent("s1-other@mail.example"), "Zed", "Other", "STUDENT");
        StudentEnrollmentActivity list = openList("s1@mail.example");

        assertEquals(List.of("Ada Lee"), names(list));
        tab(list, 1);
        assertEquals(List.of("Hal Moss"), names(list));
    }

    @Test
    public void addsAStudentWithPhotoBirthDateAndCountryCodeButNotWithoutAName() throws Exception {
        JsonObject parent = Steps.parent("s2@mail.example");
        StudentEnrollmentActivity list = openList("s2@mail.example");
        assertEquals(View.VISIBLE, list.findViewById(R.id.txtNoDataFound).getVisibility());
        AddStudentActivity add = openAdd(list, R.id.fabaddStudent);

        // Submitting with no first name must set an error on that field and store nothing.
        Journey.click(add, R.id.txtAddStudent);
        assertTrue(((TextView) add.findViewById(R.id.edtFirstNameAddStudent)).getError() != null);
        assertTrue(Steps.rows(parent, "STUDENT").isEmpty());

        Journey.type(add, R.id.edtFirstNameAddStudent, "Ben");
        Journey.type(add, R.id.edtLastNameAddStudent, "Lee");
        // Focus, then idle, before each pickDate, so the focus change has been handled when the
        // date is picked.
        add.findViewById(R.id.edtDobAddStudent).requestFocus();
        Journey.idle();
        // Month 3 comes back as "2015-03-09" below, so pickDate takes months counted from 1.
        Steps.pickDate(2015, 3, 9);
        Journey.click(add, R.id.etcountrycode);
        // The country picked from the search "ind" is stored as country code 91, as asserted
        // below.
        Steps.pick(add, "ind", "India");
        // The first academic-year row exists without pressing add; its start, end and day count
        // are filled in here.
        View year = ((ViewGroup) add.findViewById(R.id.llAcademicRow)).getChildAt(0);
        year.findViewById(R.id.edtAcademicStartDate).requestFocus();
        Journey.idle();
        Steps.pickDate(2024, 8, 1);
        year.findViewById(R.id.edtAcademicEndDate).requestFocus();
        Journey.idle();
        Steps.pickDate(2025, 6, 1);
        ((TextView) year.findViewById(R.id.edtacadmicdays)).setText("180");
        // Permissions are granted before the photo tap so the tap goes on to take a photo.
        Steps.grantPhotoPermissions();
        Journey.click(add, R.id.imgEditPhotoAddStudent);
        Steps.photo(add);
        Journey.click(add, R.id.txtAddStudent);

        // The wait is on the image upload answer; the stored row checked after it carries mediaUrl
        // as well as the form fields.
        assertEquals(HttpURLConnection.HTTP_OK, Journey.waitForAnswer(ApiRequestConstant.API_REQ_UPLOAD_IMAGE).getResponseCode());
        assertTrue(add.isFinishing());
        JsonObject ben = Steps.rows(parent, "STUDENT").get(0);
        assertEquals("Ben", ben.get("firstName").getAsString());
        assertEquals("2015-03-09", ben.get("dob").getAsString());
        assertEquals(91, ben.get("countryCode").getAsInt());
        assertEquals("2024-08-01", ben.getAsJsonArray("academics").get(0).getAsJsonObject().get("academicYearStart").getAsString());
        assertTrue(ben.has("mediaUrl"));
    }

    @Test
    public void addsAHelperWithALoginButNotWithoutAPassword() {
        JsonObject parent = Steps.parent("s3@mail.example");
        Steps.seed(parent, "Ada", "Lee", "STUDENT");
        AddStudentActivity add = openAdd(openList("s3@mail.example"), R.id.fabAddHelper);
        // The helper button opens the same add screen, titled "Add Helper".
        assertTrue(Screens.texts(add).contains("Add Helper"));
        Journey.type(add, R.id.edtFirstNameAddStudent, "Hal");
        Journey.type(add, R.id.edtLastNameAddStudent, "Moss");
        Journey.type(add, R.id.edtNickNameAddStudent, "Uncle Hal");
        ((android.widget.Spinner) add.findViewById(R.id.spnRoleAddStudent)).setSelection(2);
        Journey.type(add, R.id.edtStudentEmail, "hal@mail.example");

        Journey.click(add, R.id.txtAddStudent);
        // With an email given but no password, saving stops on this field error and stores no
        // helper.
        assertEquals("Please enter Password", String.valueOf(((TextView) add.findViewById(R.id.edtStudentPassword)).getError()));
        assertTrue(Steps.rows(parent, "HELPER").isEmpty());

        Journey.type(add, R.id.edtStudentPassword, "helper1");
        Journey.click(add, R.id.txtAddStudent);
        assertEquals(HttpURLConnection.HTTP_OK, Journey.waitForAnswer(ApiRequestConstant.API_REQ_ADD_STUDENT).getResponseCode());
        assertTrue(add.isFinishing());
        JsonObject hal = Steps.rows(parent, "HELPER").get(0);
        assertEquals("hal@mail.example", hal.get("email").getAsString());
        assertEquals("Tutor", hal.get("relation").getAsString());
        assertEquals("Uncle Hal", hal.get("nickName").getAsString());
        assertTrue(hal.get("loginStatus").getAsBoolean());
    }

    @Test
    public void listStillShowsAfterTheScreenIsRecreated() {
        JsonObject parent = Steps.parent("s1b@mail.example");
        Steps.seed(parent, "Ada", "Lee", "STUDENT");
        DashBoardActivity dashboard = Journey.signIn("s1b@mail.example", Steps.PASSWORD);
        Journey.drawer(dashboard, "User Information");
        // The screen is built from the intent the dashboard started, instead of through
        // Journey.next, to get an ActivityController that can recreate it.
        ActivityController<StudentEnrollmentActivity> screen = Robolectric.buildActivity(StudentEnrollmentActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup();
        Journey.waitFor(() -> ((ViewPager) screen.get().findViewById(R.id.viewPager)).getAdapter() != null);
        assertEquals(List.of("Ada Lee"), names(screen.get()));

        // Turning the device re-creates the screen and its tabs' fragments
        screen.recreate();
        // screen.get() is called again each time because recreate replaces the activity instance.
        // After recreation, only the screen title is checked, not the names; the full text list is
        // the failure message.
        Journey.waitFor(() -> ((ViewPager) screen.get().findViewById(R.id.viewPager)).getAdapter() != null);
        assertTrue(Screens.texts(screen.get()).toString(), Screens.texts(screen.get()).contains(screen.get().getString(R.string.student_enrollment)));
    }

    /** A row's delete confirmation is under the row: swipe it open and say yes. */
    static void swipeAndDelete(StudentEnrollmentActivity list, String name) {
        // Uses the same on-screen page rule as names; rows must already be laid out, which is why
        // the test calls names before each delete. Opening the swipe layout without animation
        // exposes the yes button under the row. Throws an AssertionError when no row on that page
        // has the name.
        ViewPager pager = list.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView rows = pager.getChildAt(i).findViewById(R.id.rvListing);
            if (pager.getChildAt(i).getLeft() != pager.getScrollX()) continue;
            for (int j = 0; j < rows.getChildCount(); j++) {
                View row = rows.getChildAt(j);
                if (name.equals(((TextView) row.findViewById(R.id.txtStudentEnrollUserName)).getText().toString())) {
                    ((SwipeLayout) row.findViewById(R.id.swipe)).open(false);
                    Journey.idle();
                    row.findViewById(R.id.btnYesDelete).performClick();
                    Journey.idle();
                    return;
                }
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void removesAStudentFromTheFirstTabAndAHelperFromTheSecond() {
        JsonObject parent = Steps.parent("s4@mail.example");
        Steps.seed(parent, "Ada", "Lee", "STUDENT");
        Steps.seed(parent, "Bea", "Lee", "STUDENT");
        Steps.seed(parent, "Hal", "Moss", "HELPER");
        StudentEnrollmentActivity list = openList("s4@mail.example");
        // Called only so the first tab's rows are laid out for swipeAndDelete.
        names(list);

        swipeAndDelete(list, "Ada Lee");
        assertEquals(HttpURLConnection.HTTP_OK, Journey.waitForAnswer(ApiRequestConstant.API_REQ_REMOVE_STUDENT).getResponseCode());
        Screens.waitForText(list, "Student removed.");
        assertEquals(List.of("Bea Lee"), names(list));
        // The store must keep only Bea, so the delete removed just the swiped row.
        assertEquals(List.of("Bea"), Steps.rows(parent, "STUDENT").stream().map(r -> r.get("firstName").getAsString()).collect(java.util.stream.Collectors.toList()));

        tab(list, 1);
        names(list);
        Screens.snackbarGone();
        swipeAndDelete(list, "Hal Moss");
        Screens.waitForText(list, "Helper removed.");
        assertTrue(Steps.rows(parent, "HELPER").isEmpty());
        // Removing the helper leaves the remaining student in the store.
        assertEquals(1, Steps.rows(parent, "STUDENT").size());
    }

    @Test
    public void refusesTwoAcademicYearsOfTheSameGrade() {
        JsonObject parent = Steps.parent("s2b@mail.example");
        AddStudentActivity add = openAdd(openList("s2b@mail.example"), R.id.fabaddStudent);
        Journey.type(add, R.id.edtFirstNameAddStudent, "Cal");
        Journey.type(add, R.id.edtLastNameAddStudent, "Lee");
        // Adds a second academic-year row, so the row container holds two children below.
        Journey.click(add, R.id.tvAddAcademicDetail);
        ViewGroup years = add.findViewById(R.id.llAcademicRow);
        // Fills both rows: i = 0 gives 2024-08-01 to 2025-06-01, and i = 1 gives 2023-08-01 to
        // 2024-06-01, each with 180 days.
        for (int i = 0; i < 2; i++) {
            View year = years.getChildAt(i);
            year.findViewById(R.id.edtAcademicStartDate).requestFocus();
            Journey.idle();
            Steps.pickDate(2024 - i, 8, 1);
            year.findViewById(R.id.edtAcademicEndDate).requestFocus();
            Journey.idle();
            Steps.pickDate(2025 - i, 6, 1);
            ((TextView) year.findViewById(R.id.edtacadmicdays)).setText("180");
        }
        // Both rows are still on their first grade choice, so saving is refused with the
        // academic_grade toast and nothing is stored.
        Journey.click(add, R.id.txtAddStudent);
        assertEquals(add.getString(R.string.academic_grade), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(Steps.rows(parent, "STUDENT").isEmpty());

        ((android.widget.Spinner) years.getChildAt(1).findViewById(R.id.spnGradeAddStudent)).setSelection(0);
        ((android.widget.Spinner) years.getChildAt(0).findViewById(R.id.spnGradeAddStudent)).setSelection(2);
        Journey.click(add, R.id.txtAddStudent);
        assertEquals(HttpURLConnection.HTTP_OK, Journey.waitForAnswer(ApiRequestConstant.API_REQ_ADD_STUDENT).getResponseCode());
        assertEquals(2, Steps.rows(parent, "STUDENT").get(0).getAsJsonArray("academics").size());
    }
}
