/*
 * Tests the profile screen of a student or helper against the seeded backend. openProfile goes
 * through the students list from StudentsTest and switches to the given tab. It clicks the row
 * that shows the given full name on the page currently shown, then returns the started
 * ViewPagerTabActivity once its student-view request has answered. Each test then changes fields
 * or switches and checks the seeded row, which the backend updates in place, so assertions read
 * what was saved.
 */
package com.selmelia.app.students;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.JsonObject;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.Screens;
import com.selmelia.app.ui.activity.dashboard.ViewPagerTabActivity;
import com.selmelia.app.ui.activity.student.StudentEnrollmentActivity;

import com.selmelia.app.utils.ApiRequestConstant;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import java.net.HttpURLConnection;

/** A student's or helper's profile, opened from its row in "User Information". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudentProfileTest {

    static ViewPagerTabActivity openProfile(String email, int tab, String name) {
        StudentEnrollmentActivity list = StudentsTest.openList(email);
        // The tests pass tab 0 for STUDENT rows and tab 1 for HELPER rows.
        StudentsTest.tab(list, tab);
        StudentsTest.names(list);
        ViewPager pager = list.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView rows = pager.getChildAt(i).findViewById(R.id.rvListing);
            // The pager keeps neighbouring pages as children too. Only the page whose left edge
            // equals the scroll offset is on screen, and the guard skips every other page without
            // reading its rows.
            for (int j = 0; pager.getChildAt(i).getLeft() == pager.getScrollX() && j < rows.getChildCount(); j++) {
                View row = rows.getChildAt(j);
                if (name.equals(((TextView) row.findViewById(R.id.txtStudentEnrollUserName)).getText().toString())) {
                    ((SwipeLayout) row.findViewById(R.id.swipe)).getSurfaceView().performClick();
                }
            }
        }
        ViewPagerTabActivity profile = Steps.open(list, ViewPagerTabActivity.class);
        // Waits for the student-view answer so the form is filled before the caller reads it.
        assertEquals(HttpURLConnection.HTTP_OK, Journey.waitForAnswer(ApiRequestConstant.API_REQ_STUDENT_VIEW).getResponseCode());
        return profile;
    }

    static String text(ViewPagerTabActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    @Test
    public void opensAStudentsProfileAndSavesItsNewNameAndPhoto() throws Exception {
        JsonObject parent = Steps.parent("p5@mail.example");
        JsonObject ada = Steps.seed(parent, "Ada", "Lee", "STUDENT");
        ViewPagerTabActivity profile = openProfile("p5@mail.example", 0, "Ada Lee");
        assertTrue(Screens.texts(profile).contains("Ada Lee"));
        assertEquals("Ada", text(profile, R.id.edtFirstNameAddStudent));
        assertEquals("ada@kids.example", text(profile, R.id.edtEmailAddStudent));
        View year = ((android.view.ViewGroup) profile.findViewById(R.id.llAcademicRow)).getChildAt(0);
        // The stored "2024-08-01" is shown as month-day-year; the last check after saving confirms
        // it is stored back as "2024-08-01".
        assertEquals("08-01-2024", ((TextView) year.findViewById(R.id.edtAcademicStartDate)).getText().toString());
        assertEquals("3rd Grade", ((Spinner) year.findViewById(R.id.spnGradeAddStudent)).getSelectedItem());

        Journey.type(profile, R.id.edtFirstNameAddStudent, "Adah");
        Journey.type(profile, R.id.edtEmailAddStudent, "adah@kids.example");
        Steps.grantPhotoPermissions();
        Journey.click(profile, R.id.imgEditPhotoAddStudent);
        Steps.photo(profile);
        Journey.click(profile, R.id.txtAddStudent);
        assertEquals(HttpURLConnection.HTTP_OK, Journey.waitForAnswer(ApiRequestConstant.API_REQ_EDIT_STUDENT).getResponseCode());
        // A successful save finishes the screen.
        assertTrue(profile.isFinishing());
        // The photo may land after the edit answer, so the test waits for mediaUrl before reading
        // the row.
        Journey.waitFor(() -> ada.has("mediaUrl"));
        assertEquals("Adah", ada.get("firstName").getAsString());
        assertEquals("adah@kids.example", ada.get("email").getAsString());
        assertEquals("2024-08-01", ada.getAsJsonArray("academics").get(0).getAsJsonObject().get("academicYearStart").getAsString());
    }

    @Test
    public void givesAHelperRightsAndSavesTheHelpersDetails() {
        JsonObject parent = Steps.parent("p7@mail.example");
        JsonObject hal = Steps.seed(parent, "Hal", "Moss", "HELPER");
        ViewPagerTabActivity profile = openProfile("p7@mail.example", 1, "Hal Moss");
        assertEquals("Hal", text(profile, R.id.edtFirstNameAddStudent));
        // The helper permission block is visible for a HELPER row.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.li_helper_permssions).getVisibility());

        // Ticking the checkbox also turns the switch on and sends the edit at once, without
        // pressing save; lesson becomes "EDIT".
        Journey.click(profile, R.id.cbLessonPlannerPermission_helper);
        assertTrue(((CompoundButton) profile.findViewById(R.id.switchLessonPlannerPermission_helper)).isChecked());
        assertEquals(HttpURLConnection.HTTP_OK, Journey.waitForAnswer(ApiRequestConstant.API_REQ_EDIT_STUDENT).getResponseCode());
        assertEquals("EDIT", hal.getAsJsonObject("rolePermission").get("lesson").getAsString());
        // The switch alone gives calendar "VIEW", while the budget checkbox gives "EDIT"; both are
        // awaited on the row because the request runs after the click.
        Journey.click(profile, R.id.switchCalenderPermission_helper);
        Journey.waitFor(() -> hal.getAsJsonObject("rolePermission").has("calendar"));
        assertEquals("VIEW", hal.getAsJsonObject("rolePermission").get("calendar").getAsString());
        Journey.click(profile, R.id.cbBudgetExpencePermission_helper);
        Journey.waitFor(() -> hal.getAsJsonObject("rolePermission").has("budget"));
        assertEquals("EDIT", hal.getAsJsonObject("rolePermission").get("budget").getAsString());
        // Permission changes keep the screen open.
        assertFalse(profile.isFinishing());

        Journey.type(profile, R.id.edtNickNameAddStudent, "Uncle Hal");
        // Waits for the earlier snackbar to clear, so the later text check sees this save's
        // message.
        Screens.snackbarGone();
        Journey.click(profile, R.id.txtAddStudent);
        // A helper's details go through the edit-helper request, not the edit-student one.
        assertEquals(HttpURLConnection.HTTP_OK, Journey.waitForAnswer(ApiRequestConstant.API_REQ_EDIT_HELPER).getResponseCode());
        assertEquals("Uncle Hal", hal.get("nickName").getAsString());
        Screens.waitForText(profile, "User updated.");
    }

    @Test
    public void turnsAStudentsLoginOnOnlyWithAPasswordAndOffAgain() {
        JsonObject parent = Steps.parent("p8@mail.example");
        JsonObject ada = Steps.seed(parent, "Ada", "Lee", "STUDENT");
        ViewPagerTabActivity profile = openProfile("p8@mail.example", 0, "Ada Lee");
        View login = profile.findViewById(R.id.switchEnableStudentLogin);

        // The first tap shows the login fields with the student's email filled in. It also asks at
        // once to turn login on without a password, which the backend refuses with 400.
        Steps.tap(login);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.llStudentLogin).getVisibility());
        assertEquals("ada@kids.example", text(profile, R.id.edtStudentEmail));
        assertEquals(HttpURLConnection.HTTP_BAD_REQUEST, Journey.waitForAnswer(ApiRequestConstant.API_REQ_POST_CHANGE_LOGIN_STATUS).getResponseCode());
        Screens.waitForText(profile, "A password is needed to sign in.");
        assertFalse(ada.get("loginStatus").getAsBoolean());

        Journey.type(profile, R.id.edtStudentPassword, "kidpass1");
        // Saving with a password turns login on and stores that password on the row.
        Journey.click(profile, R.id.txtSave);
        Journey.waitFor(() -> ada.get("loginStatus").getAsBoolean());
        assertEquals("kidpass1", ada.get("password").getAsString());

        // The second tap hides the fields and turns login off, with no password needed.
        Steps.tap(login);
        assertEquals(View.GONE, profile.findViewById(R.id.llStudentLogin).getVisibility());
        Journey.waitFor(() -> !ada.get("loginStatus").getAsBoolean());
    }

    @Test
    public void setsWhatAStudentMayDoAndWhetherOthersFindThem() {
        JsonObject parent = Steps.parent("p9@mail.example");
        JsonObject ada = Steps.seed(parent, "Ada", "Lee", "STUDENT");
        ViewPagerTabActivity profile = openProfile("p9@mail.example", 0, "Ada Lee");

        Journey.click(profile, R.id.switchassignmentPermission);
        assertEquals(HttpURLConnection.HTTP_OK, Journey.waitForAnswer(ApiRequestConstant.API_REQ_UPDATE_STUDENT_PERMISSION).getResponseCode());
        // Student permissions are stored in lowercase, unlike the helper's "EDIT" and "VIEW".
        assertEquals("edit", ada.getAsJsonObject("rolePermission").get("assignment").getAsString());
        Journey.click(profile, R.id.switchpandamessengerPermission);
        // Findability has its own request and sets searchPermission to true.
        assertEquals(HttpURLConnection.HTTP_OK, Journey.waitForAnswer(ApiRequestConstant.API_REQ_UPDATE_STUDENT_SEARCH_PERMISSION).getResponseCode());
        assertTrue(ada.get("searchPermission").getAsBoolean());
        // A second click sets the assignment permission back to "view".
        Journey.click(profile, R.id.switchassignmentPermission);
        Journey.waitFor(() -> "view".equals(ada.getAsJsonObject("rolePermission").get("assignment").getAsString()));
    }
}
