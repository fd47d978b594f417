/*
 * Checks which rows the dashboard's side drawer lists for each role and plan, and where each row
 * leads. Every test seeds an account with Steps.account and signs in through Steps.signIn, which
 * first closes the screens and session left by earlier tests. It then reads the drawer's row
 * titles. For accounts other than students, titles drops the trailing version row before the list
 * is compared with FREE or PRO. Seeded backend rows are edited while holding the Journey.rest()
 * lock, the same lock the Steps helpers take.
 */
package com.selmelia.app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.google.gson.JsonObject;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.Screens;
import com.selmelia.app.ui.activity.HelpActivity;
import com.selmelia.app.ui.activity.book.MyBookTabActivity;
import com.selmelia.app.ui.activity.budget.BudgetDashboardActivity;
import com.selmelia.app.ui.activity.chores.ChoresLandingActivity;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.activity.dashboard.GradeBookActivity;
import com.selmelia.app.ui.activity.lesson_calendar.CalenderActivity;
import com.selmelia.app.ui.activity.lesson_calendar.LessonPlannerActivity;
import com.selmelia.app.ui.activity.other.AboutUsActivity;
import com.selmelia.app.ui.activity.other.InviteFriendsActivity;
import com.selmelia.app.ui.activity.student.StudentEnrollmentActivity;

import com.selmelia.app.utils.ApiRequestConstant;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The drawer and its gate by role and paid plan. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawerTest {
    /**
     * Closes every screen the test opened once it ends, so process-wide broadcasts and events
     * cannot reach them in the next test.
     */
    @Rule
    public final Steps.Finish finish = new Steps.Finish();

    /**
     * The rows of a parent with no plan or with a basic plan.
     */
    private static final List<String> FREE = Arrays.asList("Dashboard", "Panda Connect", "Help", "Logout");
    /**
     * The full list of a pro parent, in drawer order. The helper case expects this list less the
     * rows its permissions withhold, and the advanced-plan case checks its first six entries.
     */
    private static final List<String> PRO = Arrays.asList("Dashboard", "Lesson Planner", "Calendar", "Chore Manager",
            "Gradebook", "User Information", "Budget & Expenses", "Book Tracker", "Panda Connect", "Invite Friends",
            "Help", "Privacy Policy", "Terms & Conditions", "Logout");

    @Test
    public void aProPlanDrawerOpensEachScreenHelpAndTheCompanionApp() {
        JsonObject user = Steps.account("drawer.pro@x.example", "PARENT", "Pro Monthly");
        // The user row is shared with the backend's threads, so it is changed under the same lock
        // the helpers use.
        synchronized (Journey.rest()) {
            user.getAsJsonObject("paymentPlanModel").addProperty("nextPayment", "2031-01-01T00:00:00.000Z");
        }
        DashBoardActivity d = Steps.signIn("drawer.pro@x.example");
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_VIEW_PROFILE);
        assertEquals(PRO, titles(d));

        // Pairs of drawer title and the screen it must start. The two policy rows start the same
        // screen and are told apart only by the intent_type extra checked below.
        Object[][] screens = {{"Dashboard", DashBoardActivity.class}, {"Lesson Planner", LessonPlannerActivity.class},
                {"Calendar", CalenderActivity.class}, {"Chore Manager", ChoresLandingActivity.class},
                {"Gradebook", GradeBookActivity.class}, {"User Information", StudentEnrollmentActivity.class},
                {"Budget & Expenses", BudgetDashboardActivity.class}, {"Book Tracker", MyBookTabActivity.class},
                {"Invite Friends", InviteFriendsActivity.class}, {"Privacy Policy", AboutUsActivity.class},
                {"Terms & Conditions", AboutUsActivity.class}};
        for (Object[] screen : screens) {
            Journey.drawer(d, (String) screen[0]);
            // getNextStartedActivity also removes the start it returns, so each row's check sees
            // only the start its own tap made.
            Intent opened = shadowOf(d).getNextStartedActivity();
            assertEquals(((Class<?>) screen[1]).getName(), opened.getComponent().getClassName());
            if (screen[1] == AboutUsActivity.class) {
                // The shared screen gets type 4 from the privacy row and type 5 from the terms
                // row.
                assertEquals(screen[0].equals("Privacy Policy") ? "4" : "5", opened.getStringExtra("intent_type"));
            }
        }

        // Registers the companion app's package with the shadow package manager, so the row finds
        // it installed and starts that app's splash screen.
        PackageInfo companion = new PackageInfo();
        companion.packageName = "com.selmelia.pandasocial";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(companion);
        Journey.drawer(d, "Panda Connect");
        assertEquals("com.selmelia.pandasocial.ui.activity.account.SplashActivity",
                shadowOf(d).getNextStartedActivity().getComponent().getClassName());

        // The chat steps are checked through the lines logged under the chat tag, since the log
        // reports the messenger as not available here.
        Journey.drawer(d, "Help");
        HelpActivity help = Journey.next(d, HelpActivity.class);
        assertTrue(Screens.texts(help).toString().contains("Need Help? Please click on the chat bubble icon"));
        // By this point the user must have been registered with the chat service under its backend
        // id.
        assertTrue(logged("registerIdentifiedUser: " + Steps.id(user)));
        Journey.click(help, R.id.enableChat);
        assertTrue(logged("displayConversationsList: messenger not available"));

        // Logout asks first; the logout request is awaited only after Yes is tapped.
        Journey.drawer(d, "Logout");
        assertTrue(Steps.dialogText().contains("Are you sure you want to log out?"));
        Steps.tapInDialog("Yes");
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_LOGOUT);
    }

    @Test
    public void theDrawerFollowsTheRoleAndThePlan() {
        // An account seeded with a null plan gets the free rows; its email is read back from the
        // seeded row.
        assertEquals(FREE, titles(Steps.signIn(Steps.account("drawer.none@x.example", "PARENT", null).get("email").getAsString())));
        Steps.account("drawer.basic@x.example", "PARENT", "Basic Monthly");
        assertEquals(FREE, titles(Steps.signIn("drawer.basic@x.example")));
        // "advance" is matched before "pro": an advanced pro plan has no budget.
        Steps.account("drawer.advance@x.example", "PARENT", "Advanced Pro Yearly");
        List<String> advance = titles(Steps.signIn("drawer.advance@x.example"));
        // 13 rows: the 14 pro rows less Budget & Expenses.
        assertEquals(PRO.size() - 1, advance.size());
        // The first six pro rows, Dashboard through User Information, must all remain.
        assertTrue(!advance.contains("Budget & Expenses") && advance.containsAll(PRO.subList(0, 6)));

        Steps.account("drawer.student@x.example", "STUDENT", null);
        DashBoardActivity student = Steps.signIn("drawer.student@x.example");
        // A student's drawer has its own list and no trailing version row, so drawerTitles is
        // compared directly instead of going through titles.
        assertEquals(Arrays.asList("Dashboard", "Calendar", "Chore Manager", "Book Tracker", "Panda Messenger", "Logout"),
                Journey.drawerTitles(student));
        // For a student, the version number has its own view and the gradebook section is hidden.
        assertEquals(View.VISIBLE, student.findViewById(R.id.fm_studen_version_no).getVisibility());
        assertEquals(View.GONE, student.findViewById(R.id.grade_book_layout).getVisibility());

        // A helper sees the full list less what the parent's permissions withhold, and may only
        // look at the dashboard's cards with a VIEW permission.
        JsonObject helper = Steps.account("drawer.helper@x.example", "HELPER", null);
        // Permission value per section; the eight listed parts get VIEW only.
        JsonObject permissions = new JsonObject();
        for (String part : new String[] {"dashboard", "calendar", "pandapost", "report", "assignment", "collaborate", "grade", "event"}) {
            permissions.addProperty(part, "VIEW");
        }
        // EDIT on student info keeps the User Information row.
        permissions.addProperty("studentInfo", "EDIT");
        // NONE on lessons and budget is what removes Lesson Planner and Budget & Expenses from the
        // expected list below.
        permissions.addProperty("lesson", "NONE");
        permissions.addProperty("budget", "NONE");
        synchronized (Journey.rest()) {
            helper.add("rolePermission", permissions);
        }
        DashBoardActivity d = Steps.signIn("drawer.helper@x.example");
        // PRO is a fixed-size list from Arrays.asList, so it is copied before rows are removed.
        List<String> allowed = new java.util.ArrayList<>(PRO);
        allowed.removeAll(Arrays.asList("Lesson Planner", "Budget & Expenses"));
        assertEquals(allowed, titles(d));
        // With VIEW only on the dashboard, the agenda's delete icon is hidden and adding a widget
        // is refused with a toast.
        assertEquals(View.GONE, d.findViewById(R.id.imgDeleteAgenda).getVisibility());
        Journey.click(d, R.id.add_a_widgetTxt);
        assertEquals("You don't have access to Add Widget", ShadowToast.getTextOfLatestToast());
    }

    /** The drawer's titles without the version row non-students get last. */
    private static List<String> titles(Activity activity) {
        List<String> titles = Journey.drawerTitles(activity);
        // The last row must be the version row, whose title reads as the string null; removing it
        // checks the row and drops it in one step. An empty list would throw here.
        assertEquals("null", titles.remove(titles.size() - 1));
        return titles;
    }

    /**
     * True when any line logged under the chat tag equals the message exactly; partial matches do
     * not count.
     */
    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("Intercom").stream().anyMatch(l -> l.msg.equals(message));
    }
}
