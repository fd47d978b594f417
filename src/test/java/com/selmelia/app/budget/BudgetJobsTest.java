/*
 * Drives the budget and expense screens end to end under Robolectric. Each test seeds a parent
 * with students, budgets and expenses through the Budgets helpers, then opens the dashboard. It
 * moves through the family or one student's budget screen and its add or edit screens, and checks
 * both the views and the rows held for the account. Requests are awaited through answer, which
 * gets a request code and the action that sends it. A child screen is reached by pausing the
 * landing controller and opening the activity it started; resume then reloads the landing screen.
 * The private helpers at the end read groups, amounts, dashboard positions and pie values back out
 * of the views.
 */
package com.selmelia.app.budget;

import static com.selmelia.app.budget.Budgets.answer;
import static com.selmelia.app.budget.Budgets.budgetList;
import static com.selmelia.app.budget.Budgets.rowsOf;
import static com.selmelia.app.budget.Budgets.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.JsonObject;
import com.selmelia.app.App;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.Screens;
import com.selmelia.app.ui.activity.budget.AddBudgetActivity;
import com.selmelia.app.ui.activity.budget.AddExpenseActivity;
import com.selmelia.app.ui.activity.budget.BudgetDashboardActivity;
import com.selmelia.app.ui.activity.budget.BudgetLandingActivity;

import com.selmelia.app.utils.ApiRequestConstant;
import java.io.File;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The budget and expense jobs from the launcher, against the stand-in, and their rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BudgetJobsTest {

    /**
     * Runs before each test so every spinner in this class reports its selection on layout, the
     * behaviour AddBudgetActivity's self-resetting listener relies on.
     */
    @Before
    public void realSpinners() {
        // Spinners report a selection on their next layout, as on a device (AddBudgetActivity resets
        // its spinner from inside its own listener).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void plainSpinners() {
        // Cleared after each test so later test classes in the same JVM get Robolectric's default
        // spinner handling again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void dashboardOpensTheFamilyAndEachStudentsBudgetsWithTheirTotals() {
        // The parent gets two students, so the dashboard below has the overall row plus one row
        // per student.
        JsonObject parent = Budgets.proParent("u1@budget.test", "Ann", "Ben");
        JsonObject annTerm = Budgets.seedBudget(parent, Budgets.studentId(parent, "Ann"), "Ann term", "Books=100", "Trips=50");
        Budgets.seedBudget(parent, Budgets.studentId(parent, "Ben"), "Ben term", "Music=80");
        // The seeded expense of 30 goes against the first budget's first category, Books, as the
        // category rows at the end show.
        Budgets.seedExpense(annTerm, 30);
        BudgetDashboardActivity dash = Budgets.openBudgets("u1@budget.test");
        List<String> rows = texts(Budgets.rows(dash));
        assertTrue(rows.toString(), rows.containsAll(List.of("Overall Budget", "Ann Lee", "Ben Lee")));
        // Three rows: the overall family entry and the two students, with no other entries.
        assertEquals(3, Budgets.rows(dash).getAdapter().getItemCount());

        // The family: every student's budgets, no editing and no expenses added from here
        BudgetLandingActivity family = Budgets.landing(dash, 0).get();
        ExpandableListView list = budgetList(family);
        // Two groups, one seeded budget for each student.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.containsAll(List.of("Ann term", "Ann Lee", "Ben term", "Ben Lee")));
        assertEquals(View.GONE, group(list, 0).findViewById(R.id.edit).getVisibility());
        assertEquals(View.GONE, family.findViewById(R.id.fabAddExpense).getVisibility());

        // One student: only theirs, editable, totals worked out from the expenses held
        BudgetLandingActivity ann = Budgets.landing(dash, position(dash, "Ann Lee")).get();
        list = budgetList(ann);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // Total 100 + 50 = 150, spent 30 from the seeded expense, remaining 150 - 30 = 120.
        assertEquals(List.of("Ann term", "$150.00", "$30.00", "$120.00"), amounts(group(list, 0)));
        assertEquals(View.VISIBLE, group(list, 0).findViewById(R.id.edit).getVisibility());
        assertTrue(ann.findViewById(R.id.fabAddExpense).getVisibility() != View.GONE);
        // Clicking the group header expands it, so its two category rows follow it at child
        // positions 1 and 2.
        group(list, 0).findViewById(R.id.parentlin).performClick();
        Journey.idle();
        // Books holds the whole expense: 100 - 30 = 70 left, while Trips keeps its full 50.
        assertEquals(List.of("Books", "$100.00", "$30.00", "$70.00"), amounts(list.getChildAt(1)));
        assertEquals(List.of("Trips", "$50.00", "$0.00", "$50.00"), amounts(list.getChildAt(2)));
    }

    @Test
    public void familyAndStudentBudgetsAreCreatedWithTheirCategories() {
        JsonObject parent = Budgets.proParent("u3@budget.test", "Ann", "Ben");
        BudgetDashboardActivity dash = Budgets.openBudgets("u3@budget.test");
        ActivityController<BudgetLandingActivity> family = Budgets.landing(dash, 0);
        // Opened from the family screen, so the form shows the student spinner that a single
        // student's screen hides.
        AddBudgetActivity add = addBudget(family);
        Spinner students = add.findViewById(R.id.spnStudents);
        students.setSelection(1);
        Journey.idle();
        // Selected again after idling because AddBudgetActivity resets this spinner from inside
        // its own listener, so the first pick alone may not stick.
        students.setSelection(1);
        Journey.idle();
        Journey.type(add, R.id.title, "Term");
        // Category rows use view ids 100 + row for the name and 200 + row for the price.
        category(add, 0, "Books", "120");
        // View 300 adds a second category row, which gets ids 101 and 201.
        add.findViewById(300).performClick();
        category(add, 1, "Trips", "80.5");
        // The total is the sum of the category prices: 120 + 80.5 = 200.5.
        assertEquals("200.5", text(add, R.id.totalBudget));
        assertEquals(HttpURLConnection.HTTP_OK, answer(ApiRequestConstant.API_REQ_BUDGET_CREATE, () -> Journey.click(add, R.id.txtAddBudget)).getResponseCode());
        assertTrue(add.isFinishing());
        // The family budget is stored as two rows for the parent, each with title Term and both
        // categories; the first student's list below starts with one of them.
        List<JsonObject> held = rowsOf("budgets", "userId", parent.get("id").getAsInt());
        assertEquals(2, held.size());
        for (JsonObject b : held) {
            assertEquals("Term", b.get("title").getAsString());
            assertEquals(2, rowsOf("budgetCategories", "budgetId", b.get("id").getAsInt()).size());
        }
        resume(family, 99);
        assertEquals(2, budgetList(family.get()).getExpandableListAdapter().getGroupCount());

        int ann = Budgets.studentId(parent, "Ann");
        ActivityController<BudgetLandingActivity> annScreen = Budgets.landing(dash, position(dash, "Ann Lee"));
        AddBudgetActivity own = addBudget(annScreen);
        // From a single student's screen the budget is tied to that student, so the student picker
        // stays hidden.
        assertEquals(View.GONE, own.findViewById(R.id.studentsSpinnerLayout).getVisibility());
        Journey.type(own, R.id.title, "Art box");
        category(own, 0, "Paint", "45");
        assertEquals(HttpURLConnection.HTTP_OK, answer(ApiRequestConstant.API_REQ_BUDGET_CREATE, () -> Journey.click(own, R.id.txtAddBudget)).getResponseCode());
        List<JsonObject> anns = rowsOf("budgets", "studentId", ann);
        assertEquals(List.of("Term", "Art box"), List.of(anns.get(0).get("title").getAsString(), anns.get(1).get("title").getAsString()));
        resume(annScreen, 101);
        // Group 1 is the new budget, listed after Term; 45 budgeted, nothing spent, so 45 remains.
        assertEquals(List.of("Art box", "$45.00", "$0.00", "$45.00"), amounts(group(budgetList(annScreen.get()), 1)));
    }

    @Test
    public void aNewStartMovesTheEndAlongAndAnEndBeforeTheStartIsRefused() {
        JsonObject parent = Budgets.proParent("u3b@budget.test", "Ann");
        BudgetDashboardActivity dash = Budgets.openBudgets("u3b@budget.test");
        // Dashboard position 1 is the only student, position 0 being the family entry.
        AddBudgetActivity add = addBudget(Budgets.landing(dash, 1));
        Journey.type(add, R.id.title, "Backwards");
        category(add, 0, "Books", "10");
        LocalDate today = LocalDate.now();
        Journey.click(add, R.id.mEdtEndDate);
        Budgets.pickDate(today.plusDays(4));
        Journey.click(add, R.id.mEdtStartDate);
        Budgets.pickDate(today.plusDays(10));
        // Picking a start of today + 10 after an end of today + 4 moves the end to today + 14,
        // shown in MM-dd-yyyy form.
        assertEquals(DateTimeFormatter.ofPattern("MM-dd-yyyy").format(today.plusDays(14)), text(add, R.id.mEdtEndDate));
        Journey.click(add, R.id.mEdtEndDate);
        Budgets.pickDate(today.plusDays(2));
        // An end of today + 2 now lies before the start of today + 10, so the create request is
        // answered with 400.
        assertEquals(HttpURLConnection.HTTP_BAD_REQUEST, answer(ApiRequestConstant.API_REQ_BUDGET_CREATE, () -> Journey.click(add, R.id.txtAddBudget)).getResponseCode());
        // The screen stays open with the message and no budget row is stored.
        assertFalse(add.isFinishing());
        Screens.waitForText(add, "The end date can't be before the start date.");
        assertTrue(rowsOf("budgets", "userId", parent.get("id").getAsInt()).isEmpty());
    }

    @Test
    public void budgetIsEditedAndOnlyOneWithoutExpensesIsDeleted() {
        JsonObject parent = Budgets.proParent("u4@budget.test", "Ann");
        JsonObject term = Budgets.seedBudget(parent, Budgets.studentId(parent, "Ann"), "Ann term", "Books=100", "Trips=50");
        Budgets.seedExpense(term, 30);
        Budgets.seedBudget(parent, Budgets.studentId(parent, "Ann"), "Old plan", "Misc=20");
        BudgetDashboardActivity dash = Budgets.openBudgets("u4@budget.test");
        ActivityController<BudgetLandingActivity> landing = Budgets.landing(dash, 1);
        ExpandableListView list = budgetList(landing.get());

        // Group 0 is Ann term, the budget with the seeded expense; its edit button starts
        // AddBudgetActivity.
        group(list, 0).findViewById(R.id.edit).performClick();
        // Pausing the landing controller first mirrors Android leaving the screen before the
        // started child activity is opened.
        landing.pause();
        AddBudgetActivity edit = Budgets.open(landing.get(), AddBudgetActivity.class).get();
        // The form is filled from the stored budget, prices shown as doubles, in ids 100/200 for
        // row 0 and 101/201 for row 1.
        assertEquals(List.of("Ann term", "Books", "100.0", "Trips", "50.0"), List.of(text(edit, R.id.title), text(edit, 100), text(edit, 200), text(edit, 101), text(edit, 201)));
        // View 400 deletes category row 0, Books, which carries the expense, so only a toast
        // appears and the row stays.
        edit.findViewById(400).performClick();
        assertEquals("You cannot delete catagory which have expense added!", ShadowToast.getTextOfLatestToast());
        // View 401 removes the Trips row, which has no expense, so its price field 201 disappears.
        edit.findViewById(401).performClick();
        Journey.idle();
        assertEquals(null, edit.findViewById(201));
        Journey.type(edit, R.id.title, "Ann year");
        Journey.type(edit, 200, "150");
        // The edit request stores one category, Books, raised from 100 to 150.
        assertEquals(HttpURLConnection.HTTP_OK, answer(ApiRequestConstant.API_REQ_EDIT_BUDGET, () -> Journey.click(edit, R.id.txtAddBudget)).getResponseCode());
        assertTrue(edit.isFinishing());
        List<JsonObject> cats = rowsOf("budgetCategories", "budgetId", term.get("id").getAsInt());
        assertEquals(1, cats.size());
        assertEquals(150.0, cats.get(0).get("amount").getAsDouble(), 0.001);
        resume(landing, 101);
        list = budgetList(landing.get());
        // After the reload: total 150, spent still 30, remaining 120.
        assertEquals(List.of("Ann year", "$150.00", "$30.00", "$120.00"), amounts(group(list, 0)));

        // A budget with expenses stays; the other goes once confirmed
        group(list, 0).findViewById(R.id.delete).performClick();
        // The budget with an expense is refused with a toast and no dialog.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to delete this budget plan"));
        View old = group(list, 1);
        old.findViewById(R.id.delete).performClick();
        // The second budget has no expenses, so a confirmation dialog appears and its positive
        // button sends the delete.
        assertEquals(HttpURLConnection.HTTP_OK, answer(ApiRequestConstant.API_REQ_DELETE_BUDGET, () -> Budgets.dialogButton(DialogInterface.BUTTON_POSITIVE)).getResponseCode());
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(1, rowsOf("budgets", "userId", parent.get("id").getAsInt()).size());
        assertEquals("Ann year", rowsOf("budgets", "userId", parent.get("id").getAsInt()).get(0).get("title").getAsString());
    }

    @Test
    public void expenseWithReceiptIsAddedEditedAndDeletedAndTheTotalsAndChartFollow() throws Exception {
        JsonObject parent = Budgets.proParent("u5@budget.test", "Ann");
        JsonObject term = Budgets.seedBudget(parent, Budgets.studentId(parent, "Ann"), "Ann term", "Books=100", "Trips=50");
        BudgetDashboardActivity dash = Budgets.openBudgets("u5@budget.test");
        ActivityController<BudgetLandingActivity> landing = Budgets.landing(dash, 1);
        // Before any expense the first chart page holds 0 spent and 100 left, as percentages of
        // the budget.
        assertEquals(List.of(0f, 100f), slices(group(budgetList(landing.get()), 0), 0));

        AddExpenseActivity add = addExpense(landing, "Books", "40", "Atlas");
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Journey.click(add, R.id.imgAttachment);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Journey.idle();
        Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
        File receipt = File.createTempFile("receipt", ".jpg");
        Files.write(receipt.toPath(), new byte[]{1, 2, 3});
        // The picker returns a three-byte temporary file, enough for the screen to have an image
        // to upload.
        shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(receipt)));
        Journey.idle();
        // Submitting sends the add-expense request; the image upload request follows and is
        // awaited on its own.
        answer(ApiRequestConstant.API_REQ_ADD_EXPENSE, () -> Journey.click(add, R.id.txtSubmitAddExpense));
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_UPLOAD_IMAGE);
        assertTrue(add.isFinishing());
        List<JsonObject> held = rowsOf("transactions", "budgetId", term.get("id").getAsInt());
        assertEquals(1, held.size());
        assertEquals("Atlas", held.get(0).get("note").getAsString());
        assertEquals(40.0, held.get(0).get("amount").getAsDouble(), 0.001);
        // The stored expense carries an image address once the upload has finished.
        assertTrue(held.get(0).has("imageUrl"));

        resume(landing, 101);
        View budget = group(budgetList(landing.get()), 0);
        assertEquals(List.of("Ann term", "$150.00", "$40.00", "$110.00"), amounts(budget));
        // Page 0 is spent against left: 40 / 150 = 26.67 % and 110 / 150 = 73.33 %.
        assertEquals(List.of(26.67f, 73.33f), slices(budget, 0));
        // Page 1 holds whole values 66 and 33, matching Books' 100 and Trips' 50 as shares of 150
        // with the fraction dropped.
        assertEquals(List.of(66f, 33f), slices(budget, 1));

        // Expenses tab: edit the amount (up to what is left plus its own amount), then delete it
        ((com.google.android.material.tabs.TabLayout) landing.get().findViewById(R.id.tabs)).getTabAt(1).select();
        Journey.idle();
        View row = Budgets.expenseList(landing.get()).getChildAt(0);
        assertTrue(texts(row).toString(), texts(row).containsAll(List.of("Ann term", "Ann Lee", "$40.00", "Books", "Atlas")));
        row.findViewById(R.id.edit).performClick();
        landing.pause();
        // The start intent is read before the child is opened so its result can be handed back to
        // the landing screen later.
        Intent editIntent = shadowOf(landing.get()).peekNextStartedActivityForResult().intent;
        AddExpenseActivity edit = Budgets.open(landing.get(), AddExpenseActivity.class).get();
        assertEquals("40.0", text(edit, R.id.edtAmountAddExpense));
        // 90 fits: Books has 60 left plus the expense's own 40, which makes 100 allowed.
        Journey.type(edit, R.id.edtAmountAddExpense, "90");
        answer(ApiRequestConstant.API_REQ_EDIT_EXPENSE, () -> Journey.click(edit, R.id.txtSubmitAddExpense));
        assertTrue(edit.isFinishing());
        assertEquals(90.0, rowsOf("transactions", "budgetId", term.get("id").getAsInt()).get(0).get("amount").getAsDouble(), 0.001);
        // Delivers the edit screen's result code and data to the landing screen as Android would
        // on return.
        shadowOf(landing.get()).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        resume(landing, 101);
        // Total 150, spent 90, remaining 150 - 90 = 60.
        assertEquals(List.of("Ann term", "$150.00", "$90.00", "$60.00"), amounts(group(budgetList(landing.get()), 0)));

        row = Budgets.expenseList(landing.get()).getChildAt(0);
        row.findViewById(R.id.delete).performClick();
        answer(ApiRequestConstant.API_REQ_DELETE_EXPENSE, () -> Budgets.dialogButton(DialogInterface.BUTTON_POSITIVE));
        // Deleting an expense triggers a reload of the student's budgets, which must finish before
        // the totals are read.
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_BUDGET_USER);
        assertTrue(rowsOf("transactions", "budgetId", term.get("id").getAsInt()).isEmpty());
        // With no expenses left the remaining amount returns to the full 150.
        assertEquals(List.of("Ann term", "$150.00", "$0.00", "$150.00"), amounts(group(budgetList(landing.get()), 0)));
    }

    @Test
    public void anExpenseAboveWhatIsLeftInItsCategoryIsRefused() {
        JsonObject parent = Budgets.proParent("u5b@budget.test", "Ann");
        JsonObject term = Budgets.seedBudget(parent, Budgets.studentId(parent, "Ann"), "Ann term", "Books=100");
        Budgets.seedExpense(term, 30);
        BudgetDashboardActivity dash = Budgets.openBudgets("u5b@budget.test");
        ActivityController<BudgetLandingActivity> landing = Budgets.landing(dash, 1);
        AddExpenseActivity add = addExpense(landing, "Books", "70.5", "Globe");
        // The stored answer is removed so the null check below proves no add-expense request was
        // sent.
        App.getInstance().getResultResponseMap().remove(ApiRequestConstant.API_REQ_ADD_EXPENSE);
        Journey.click(add, R.id.txtSubmitAddExpense);
        // Books has 100 - 30 = 70.0 left, so 70.5 is refused on the field itself.
        assertEquals("Amount is grater than remaining amount 70.0", ((TextView) add.findViewById(R.id.edtAmountAddExpense)).getError().toString());
        assertEquals(null, App.getInstance().getResultResponseMap().get(ApiRequestConstant.API_REQ_ADD_EXPENSE));
        Journey.type(add, R.id.edtAmountAddExpense, "70");
        assertEquals(HttpURLConnection.HTTP_OK, answer(ApiRequestConstant.API_REQ_ADD_EXPENSE, () -> Journey.click(add, R.id.txtSubmitAddExpense)).getResponseCode());
        // Two transactions now: the seeded 30 and the new 70, which uses up Books exactly.
        assertEquals(2, rowsOf("transactions", "budgetId", term.get("id").getAsInt()).size());
    }

    @Test
    public void budgetScreenStillShowsTheBudgetsAfterBeingRecreated() {
        JsonObject parent = Budgets.proParent("u1b@budget.test", "Ann");
        Budgets.seedBudget(parent, Budgets.studentId(parent, "Ann"), "Ann term", "Books=100");
        BudgetDashboardActivity dash = Budgets.openBudgets("u1b@budget.test");
        ActivityController<BudgetLandingActivity> landing = Budgets.landing(dash, 1);

        // Turning the device re-creates the screen and the budget tab's fragment
        answer(ApiRequestConstant.API_REQ_BUDGET_USER, landing::recreate);
        Journey.idle();
        assertEquals(List.of("Ann term", "$100.00", "$0.00", "$100.00"), amounts(group(budgetList(landing.get()), 0)));
    }

    /**
     * Starts the create form from the landing screen's button and returns the live
     * AddBudgetActivity that it started.
     */
    private static AddBudgetActivity addBudget(ActivityController<BudgetLandingActivity> landing) {
        Journey.click(landing.get(), R.id.fabCreateBudget);
        landing.pause();
        return Budgets.open(landing.get(), AddBudgetActivity.class).get();
    }

    /** Opens Add Expense from the student's budget screen and fills it in for the first budget. */
    private static AddExpenseActivity addExpense(ActivityController<BudgetLandingActivity> landing, String category, String amount, String note) {
        // The add-expense button appears only on a single student's screen, so callers pass such a
        // landing.
        Journey.click(landing.get(), R.id.fabAddExpense);
        landing.pause();
        AddExpenseActivity add = Budgets.open(landing.get(), AddExpenseActivity.class).get();
        ((Spinner) add.findViewById(R.id.spnBudgetAddExpense)).setSelection(1);
        Journey.idle();
        Spinner categories = add.findViewById(R.id.spnCategoryAddExpense);
        // Selects the entry equal to the given name; with no match the selection is left as it
        // was.
        for (int i = 0; i < categories.getCount(); i++) {
            if (category.equals(categories.getItemAtPosition(i))) categories.setSelection(i);
        }
        Journey.idle();
        Journey.type(add, R.id.edtAmountAddExpense, amount);
        Journey.type(add, R.id.edtEnterNotesAddExpense, note);
        return add;
    }

    /** Back on the budget screen after the child screen closed: it reloads its budgets. */
    private static void resume(ActivityController<BudgetLandingActivity> landing, int requestCode) {
        // The caller gives the request code the reload answers under; resuming the controller
        // triggers the reload.
        answer(requestCode, landing::resume);
        Journey.idle();
    }

    private static void category(Activity add, int row, String name, String price) {
        // Name goes to id 100 + row and price to 200 + row, the ids the budget form gives its
        // category rows.
        Journey.type(add, 100 + row, name);
        Journey.type(add, 200 + row, price);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Title (or category), total, spent and remaining as a budget or category row shows them. */
    private static List<String> amounts(View row) {
        List<String> out = new ArrayList<>();
        for (int id : new int[]{R.id.title, R.id.totalBudgetValue, R.id.spentValue, R.id.remainingValue}) {
            out.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }

    private static View group(ExpandableListView list, int i) {
        // Converts a group index to the list's flat position, which counts expanded child rows
        // before it.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i));
        // getChildAt indexes only on-screen views, so the first visible position is subtracted.
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    private static int position(BudgetDashboardActivity dash, String name) {
        for (int i = 0; i < Budgets.rows(dash).getChildCount(); i++) {
            // Matches the name anywhere among the row's texts; the first row found wins.
            if (texts(Budgets.rows(dash).getChildAt(i)).contains(name)) return i;
        }
        // A missing name fails the test instead of returning an index.
        throw new AssertionError("no row " + name);
    }

    /** The values of the pie on that page of the budget's chart, opened with the chart icon. */
    private static List<Float> slices(View budget, int page) {
        // The chart is opened only when hidden, since clicking the icon again would close it.
        if (budget.findViewById(R.id.chartLayout).getVisibility() != View.VISIBLE) {
            budget.findViewById(R.id.chartIv).performClick();
            Journey.idle();
        }
        ViewPager pages = budget.findViewById(R.id.viewPager);
        pages.setCurrentItem(page);
        Journey.idle();
        List<PieChart> pies = new ArrayList<>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            // One PieChart is collected from each page view the pager currently holds.
            pies.add(Budgets.find(pages.getChildAt(i), PieChart.class));
        }
        PieChart pie = pies.get(page);
        // Chart data is filled in later, so the read waits until it is set.
        Journey.waitFor(() -> pie.getData() != null);
        List<Float> out = new ArrayList<>();
        for (Entry e : pie.getData().getDataSet().getEntries()) {
            // Rounds to two decimals: 26.6666 becomes round(2666.66) = 2667, divided by 100 gives
            // 26.67.
            out.add(Math.round(e.getVal() * 100) / 100f);
        }
        return out;
    }
}
