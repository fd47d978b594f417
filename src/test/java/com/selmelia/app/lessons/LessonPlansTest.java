/*
 * Robolectric tests that drive the lesson planner screens against the backend held by
 * Journey.rest(), then check both what the screens show and what the backend's store holds
 * afterwards. Each test seeds a user and plans through Lessons, reaches the planner by sign-in and
 * the drawer, and then clicks through rows, dialogs and popup menus. The static helpers at the
 * bottom find a plan's row, opening its course group when needed, pick an item from a card's menu,
 * and let the main looper run after spinner changes. freshStart and done bracket every test so the
 * spinner property, default time zone and screen map set by Lessons do not carry over. Most steps
 * wait for a named API answer before asserting, since requests complete asynchronously.
 */
package com.selmelia.app.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selmelia.app.App;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.Screens;
import com.selmelia.app.ui.activity.dashboard.ViewPagerTabActivity;
import com.selmelia.app.ui.activity.lesson_calendar.CreateLessonActivity;
import com.selmelia.app.ui.activity.lesson_calendar.EditLessonPlanActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonActivity;
import com.selmelia.app.ui.activity.other.SearchListingActivity;
import com.selmelia.app.ui.activity.lesson_calendar.LessonPlannerActivity;
import com.selmelia.app.ui.fragment.lesson_assignment.ShowFilesFragment;

import com.selmelia.app.utils.ApiRequestConstant;
import java.io.File;
import java.nio.file.Files;

import jp.wasabeef.richeditor.RichEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Lesson plans from the planner: browse, create, view, edit and the card's actions. */
@RunWith(RobolectricTestRunner.class)
public class LessonPlansTest {

    /**
     * Runs before each test, so every test starts with real spinner selection, a UTC default zone
     * and no remembered screens.
     */
    @org.junit.Before
    public void freshStart() {
        Lessons.fresh();
    }

    /**
     * JUnit runs this even after a failed test, so the property and time zone changed in
     * freshStart are restored in every case.
     */
    @org.junit.After
    public void done() {
        Lessons.done();
    }

    @Test
    public void browseActiveAndArchivedPlans() {
        // Each test seeds its own user by a distinct email, on the subscription that shows the
        // planner.
        JsonObject user = Lessons.user("browse@lessons.test");
        // Two weeks of three days gives six seeded entries, with duration "1:30" that the row
        // later shows as hours and minutes.
        Lessons.plan(user, "Fractions", "math", 2, 3, false);
        JsonObject old = Lessons.plan(user, "Old poems", "Poetry", 1, 1, false);
        // Archives the second plan through the backend API rather than the UI, so the planner
        // opens with one active and one archived plan.
        JsonObject archive = new JsonObject();
        archive.add("lessonId", old.get("id"));
        archive.addProperty("isArchived", true);
        Lessons.api(user, "POST", "lessons/archive", archive);

        // Returns only once both list requests, active and archived, have answered.
        LessonPlannerActivity planner = Lessons.planner(user);
        RecyclerView mine = planner.findViewById(R.id.rvmyListingLessonPlan);
        // The course heads the group (first letter raised); its plans show once it is opened.
        Lessons.row(mine, "Math").performClick();
        // The row's summary joins weeks, days per week and duration: 2, 3 and "1:30" give exactly
        // this text.
        assertNotNull(Lessons.find(Lessons.row(mine, "Fractions"), "2 weeks, 3 days per week, 1 hr 30 mins"));
        // The archived plan's course must not show in the active tab.
        assertFalse(Screens.texts(planner).contains("Poetry"));

        ((TabLayout) planner.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Selecting a tab posts work to the main looper; idling lets the archived list bind before
        // it is searched.
        Journey.idle();
        RecyclerView archived = planner.findViewById(R.id.rvarchiveListingLessonPlan);
        // The archived list groups by course too, so the course row is opened before the plan row
        // can be found.
        Lessons.row(archived, "Poetry").performClick();
        assertNotNull(Lessons.row(archived, "Old poems"));
        // The active plan's course must not show in the archived tab.
        assertFalse(Screens.texts(planner).contains("Math"));
    }

    @Test
    public void createPlanWithWeeksTwoTypesNotesAndFile() throws Exception {
        JsonObject user = Lessons.user("create@lessons.test");
        LessonPlannerActivity planner = Lessons.planner(user);
        Journey.click(planner, R.id.fabAddLesson);
        CreateLessonActivity create = Lessons.next(planner, CreateLessonActivity.class);
        // The create screen asks for the course list when it opens; the test waits for that answer
        // before typing.
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_COURSE_List);
        Journey.type(create, R.id.edtCourseLessonPlan, "Science");
        Journey.type(create, R.id.edtEnterLessonPlan, "Plants");
        // The saved plan is checked for 2 weeks and entries on day 2, so position 1 of each
        // spinner stands for two weeks and two days per week.
        select(create.findViewById(R.id.spnSelectWeekLessonPlan), 1);
        select(create.findViewById(R.id.spnSelectDayLessonPlan), 1);

        // The pager's fragment 0 holds the day editors; fragments 1, 2 and 4 are used below for
        // notes, notepad and files.
        View assignments = create.mAdapter.getRegisteredFragment(0).getView();
        // The HTML is saved as given, tags included, as the first entry's expected text shows.
        editor(assignments, R.id.edtDayOne).setHtml("Read <b>chapter 1</b>");
        editor(assignments, R.id.edtDayTwo).setHtml("Leaf quiz");
        // A type of one's own for day 2: "Custom" opens the dialog, which adds it (139) and picks it.
        Spinner dayTwo = assignments.findViewById(R.id.spnDayTwo);
        select(dayTwo, 2);
        // The type dialog is taken as the most recently shown dialog.
        android.app.Dialog typeDialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.TextView) typeDialog.findViewById(R.id.edtcategoryName)).setText("Lab");
        typeDialog.findViewById(R.id.tv_creaate_dialog).performClick();
        // The spinner holds and selects "Lab" only after the add-type request has answered.
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_ADD_ASSIGNMENT_TYPE);
        assertEquals("Lab", dayTwo.getSelectedItem());
        // Moves to week 2; the same fragment view is reused, so the editors are read again from
        // the same root.
        Journey.click(create, R.id.txtNextAssignment);
        // Week 2 shows its own (still empty) days.
        assertEquals("", editor(assignments, R.id.edtDayTwo).getHtml());
        // Written while week 2 is shown, so it becomes the week 2, day 1 entry asserted below.
        editor(assignments, R.id.edtDayOne).setHtml("Read chapter 2");
        // This note ends up on week 1, day 1 in the saved plan, as the first entry's expected text
        // shows.
        editor(create.mAdapter.getRegisteredFragment(1).getView(), R.id.edtDayOneNote).setHtml("Bring a leaf");
        // Saved as the plan's notepad field.
        editor(create.mAdapter.getRegisteredFragment(2).getView(), R.id.edtNotepad).setHtml("Unit notes");
        // A real file in the cache directory gives the picker callback actual bytes to upload.
        File sheet = new File(create.getCacheDir(), "worksheet.pdf");
        Files.write(sheet.toPath(), "leaf worksheet".getBytes());
        // The device's picker hands the chosen file back.
        ((ShowFilesFragment) create.mAdapter.getRegisteredFragment(4)).getBitmapImageFromPhone(sheet, Uri.fromFile(sheet));

        // Saving the plan and uploading the file both happen on submit, so the test waits for the
        // next screen to start rather than for one answer key.
        Journey.click(create, R.id.txtSubmit);
        Journey.waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        // The assign screen receives the new plan as JSON in the "intent_data" extra.
        ViewPagerTabActivity assign = Lessons.next(create, ViewPagerTabActivity.class);
        assertTrue(Screens.texts(assign).contains("Plants"));

        // The plan's id is taken from that JSON, and the stored row is read straight from the
        // backend's lessons table.
        JsonObject plan = Lessons.lesson(new com.google.gson.Gson().fromJson(assign.getIntent().getStringExtra("intent_data"), JsonObject.class).get("id").getAsInt());
        // The course typed as free text is stored as a course object with that name.
        assertEquals("Science", plan.getAsJsonObject("course").get("name").getAsString());
        assertEquals(2, plan.get("weeks").getAsInt());
        assertEquals("Unit notes", plan.get("notepad").getAsString());
        JsonArray entries = plan.getAsJsonArray("assignmentList");
        // Day 1 kept the default type "Assignment" and carries the note added on the notes tab.
        assertEquals("Read <b>chapter 1</b>|Assignment|Bring a leaf", entry(entries, 1, 1));
        // Day 2 has the custom type and no note, so the third part is empty.
        assertEquals("Leaf quiz|Lab|", entry(entries, 1, 2));
        assertEquals("Read chapter 2|Assignment|", entry(entries, 2, 1));
        // The upload is found in the media table by file name.
        JsonObject file = Journey.rest().store.table("media").values().stream()
                .filter(m -> "worksheet.pdf".equals(m.get("name").getAsString())).findFirst().get();
        // The media row is tied to the plan through model "lesson" and the plan's id, e.g.
        // "lesson/7/worksheet.pdf" for plan 7.
        assertEquals("lesson/" + plan.get("id").getAsString() + "/worksheet.pdf",
                file.get("model").getAsString() + "/" + file.get("entityId").getAsString() + "/" + file.get("name").getAsString());
    }

    /** title|category|note of a plan's entry on a week's day. */
    static String entry(JsonArray entries, int week, int day) {
        // Linear scan that returns the first entry matching both week and day; a second entry on
        // the same day is never seen.
        for (com.google.gson.JsonElement e : entries) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("week").getAsInt() == week && o.get("day").getAsInt() == day) {
                // A missing noteTitle becomes an empty third part, e.g. "Leaf quiz|Lab|".
                return o.get("title").getAsString() + "|" + o.get("category").getAsString() + "|" + (o.has("noteTitle") ? o.get("noteTitle").getAsString() : "");
            }
        }
        // No entry for that week and day gives null, which assertEquals reports as a mismatch.
        return null;
    }

    @Test
    public void planWithoutNameIsNotSent() {
        // No plans are seeded; only the create flow matters here.
        LessonPlannerActivity planner = Lessons.planner(Lessons.user("noname@lessons.test"));
        Journey.click(planner, R.id.fabAddLesson);
        CreateLessonActivity create = Lessons.next(planner, CreateLessonActivity.class);
        // Only the course is filled in; the plan name stays empty.
        Journey.type(create, R.id.edtCourseLessonPlan, "Science");
        Journey.click(create, R.id.txtSubmit);
        // Validation marks the name field with an error instead of submitting.
        assertNotNull(((android.widget.EditText) create.findViewById(R.id.edtEnterLessonPlan)).getError());
        // The result map holds nothing under the add-plan key, so no add request was answered.
        assertNull(App.getInstance().getResultResponseMap().get(ApiRequestConstant.API_REQ_ADD_LESSON_PLAN));
    }

    @Test
    public void viewPlan() {
        JsonObject user = Lessons.user("view@lessons.test");
        Lessons.plan(user, "Fractions", "math", 2, 3, false);
        LessonPlannerActivity planner = Lessons.planner(user);
        // Taps the plan row and takes the view screen it starts.
        ViewLessonActivity view = open(planner, "Fractions");
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_VIEW_LESSON);
        java.util.List<String> texts = Screens.texts(view);
        // The expected texts come from the seed: title "W1D1", week and day headers, and "Test" as
        // day 2's category; the full list is printed on failure.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Fractions", "math", "Week 1", "Day 1", "W1D1", "Test", "W1D2")));
        ((TabLayout) view.findViewById(R.id.tabLayoutLesson)).getTabAt(2).select();
        // Tab 2 shows notes, notepad and files; settling lets the pager draw it, and "No files"
        // appears because nothing was uploaded.
        Lessons.settle();
        assertTrue(Screens.texts(view).containsAll(java.util.Arrays.asList("Note W1D2", "Notepad of Fractions", "No files")));
    }

    @Test
    public void editPlan() {
        JsonObject user = Lessons.user("edit@lessons.test");
        // Two weeks of two days gives four seeded entries.
        int id = Lessons.plan(user, "Fractions", "math", 2, 2, false).get("id").getAsInt();
        LessonPlannerActivity planner = Lessons.planner(user);
        menu(planner, "Fractions", R.id.lessonEdit);
        EditLessonPlanActivity edit = Lessons.next(planner, EditLessonPlanActivity.class);
        // The edit screen's fields are read only after its assigned-students request has answered.
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_ASSIGNLESSON_STUDENT);
        assertEquals("Fractions", ((android.widget.TextView) edit.findViewById(R.id.edtEnterLessonPlan)).getText().toString());
        Journey.type(edit, R.id.edtEnterLessonPlan, "Fractions II");
        // Only week 1, day 2 changes; that entry's category and note must survive the edit.
        editor(edit.mAdapter.getRegisteredFragment(0).getView(), R.id.edtDayTwo).setHtml("Halves test");
        Journey.click(edit, R.id.txtSubmit);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_EDIT_LESSON_PLAN);
        // A successful edit closes the screen.
        assertTrue(edit.isFinishing());
        assertEquals("Fractions II", Lessons.lesson(id).get("name").getAsString());
        assertEquals("Halves test|Test|Note W1D2", entry(Lessons.lesson(id).getAsJsonArray("assignmentList"), 1, 2));
        // The untouched week 2 entry keeps its seeded values, so the edit does not drop other
        // weeks.
        assertEquals("W2D1|Assignment|Note W2D1", entry(Lessons.lesson(id).getAsJsonArray("assignmentList"), 2, 1));
    }

    @Test
    public void changeColour() {
        JsonObject user = Lessons.user("colour@lessons.test");
        int id = Lessons.plan(user, "Fractions", "math", 1, 1, false).get("id").getAsInt();
        LessonPlannerActivity planner = Lessons.planner(user);
        // Tapping the colour area opens a sheet listing colours.
        lessonRow(planner, "Fractions").findViewById(R.id.selec_color_lin).performClick();
        // Idling lets the sheet's dialog be shown before it is looked up.
        Journey.idle();
        RecyclerView colours = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.rc_colors_bottomsheet);
        // Settling lays out the colour list; until then getChildAt returns null.
        Lessons.settle();
        // Picks the fourth colour; the stored colour must equal entry 3 of the app's colour sheet.
        colours.getChildAt(3).performClick();
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_CHANGE_LESSON_COLOR);
        assertEquals(App.getInstance().getModelSheet().get(3).getColor_Code(), Lessons.lesson(id).get("color").getAsString());
    }

    @Test
    public void sharePublicSwitchAndBack() {
        JsonObject user = Lessons.user("public@lessons.test");
        int id = Lessons.plan(user, "Fractions", "math", 1, 1, false).get("id").getAsInt();
        LessonPlannerActivity planner = Lessons.planner(user);
        View share = lessonRow(planner, "Fractions").findViewById(R.id.switch_import);
        // The first tap makes the plan public, which the backend stores as status "Pending".
        share.performClick();
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_CHANGE_LESSON_STATUS);
        assertEquals("Pending", Lessons.lesson(id).get("status").getAsString());
        assertTrue(Lessons.lesson(id).get("isPublic").getAsBoolean());
        // Clearing the recorded answers makes the next wait see the second status answer and not
        // the first.
        App.getInstance().getResultResponseMap().clear();
        share.performClick();
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_CHANGE_LESSON_STATUS);
        // The second tap turns sharing off again.
        assertFalse(Lessons.lesson(id).get("isPublic").getAsBoolean());
    }

    @Test
    public void copyPlanOpensTheCopyForEditing() {
        JsonObject user = Lessons.user("copy@lessons.test");
        Lessons.plan(user, "Fractions", "math", 1, 2, false);
        LessonPlannerActivity planner = Lessons.planner(user);
        menu(planner, "Fractions", R.id.copylesson);
        // The copy request answers first; the app then opens the edit screen on the copy.
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_COPY_LESSON);
        EditLessonPlanActivity edit = Lessons.next(planner, EditLessonPlanActivity.class);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_VIEW_LESSON);
        // The copy is named "Copy of " followed by the original name.
        assertEquals("Copy of Fractions", ((android.widget.TextView) edit.findViewById(R.id.edtEnterLessonPlan)).getText().toString());
        // The user now owns two plans, the original and its copy.
        assertEquals(2, Journey.rest().store.table("lessons").values().stream().filter(l -> l.get("userId").equals(user.get("id"))).count());
    }

    @Test
    public void archivePlan() {
        JsonObject user = Lessons.user("archive@lessons.test");
        int id = Lessons.plan(user, "Fractions", "math", 1, 1, false).get("id").getAsInt();
        LessonPlannerActivity planner = Lessons.planner(user);
        menu(planner, "Fractions", R.id.archivelesson);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_ARCHIVE_UNARCHIVE_LESSON);
        // The toast text confirms the archive request succeeded.
        assertEquals("Lesson Archived successfully!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(Lessons.lesson(id).get("isArchived").getAsBoolean());
    }

    @Test
    public void sharePlanLink() {
        JsonObject user = Lessons.user("link@lessons.test");
        int id = Lessons.plan(user, "Fractions", "math", 1, 1, false).get("id").getAsInt();
        LessonPlannerActivity planner = Lessons.planner(user);
        menu(planner, "Fractions", R.id.getLesson);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_LESSON_SHARELINK);
        // The link goes out through a chooser intent that wraps the send intent in EXTRA_INTENT.
        android.content.Intent chooser = shadowOf(planner).getNextStartedActivity();
        android.content.Intent send = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        String url = Lessons.lesson(id).get("exportUrl").getAsString();
        assertEquals(url, send.getStringExtra(android.content.Intent.EXTRA_TEXT));
        // The share URL ends with the plan's export id.
        assertTrue(url.endsWith(Lessons.lesson(id).get("exportId").getAsString()));
    }

    @Test
    public void deletePlanKeepsOrDeletesItsAssignments() {
        JsonObject user = Lessons.user("delete@lessons.test");
        // One student, Ann, receives both plans.
        int student = Lessons.students(user, "Ann").get(0);
        int keep = Lessons.plan(user, "Keep me", "math", 1, 1, false).get("id").getAsInt();
        int drop = Lessons.plan(user, "Drop me", "math", 1, 1, false).get("id").getAsInt();
        // Assigns each plan to the student on Mondays from a fixed UTC start, so each has calendar
        // assignments before deletion.
        for (int id : new int[] {keep, drop}) {
            JsonObject assign = new JsonObject();
            assign.addProperty("lessonId", id);
            assign.addProperty("studentId", student);
            assign.add("assignmentDays", new JsonArray());
            assign.getAsJsonArray("assignmentDays").add("mon");
            assign.addProperty("utcStartDateTime", "2030-01-07 15:00:00");
            Lessons.api(user, "POST", "students/lessons/assign", assign);
        }
        LessonPlannerActivity planner = Lessons.planner(user);
        menu(planner, "Keep me", R.id.lessonDelete);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Deletes the plan but keeps the calendar assignments made from it.
        dialog.findViewById(R.id.lessonOnly).performClick();
        dialog.findViewById(R.id.deleteButton).performClick();
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_DELETE_LESSON);
        assertNull(Lessons.lesson(keep));
        // The deleted plan's assignment is still in the calendar table.
        assertEquals(1, Lessons.assignments(keep, student).size());

        // Waits until the first course group lists one plan, i.e. the planner reloaded after the
        // first delete, so the next row lookup is not stale.
        Journey.waitFor(() -> planner.getList().get(0).getLesson().size() == 1);
        menu(planner, "Drop me", R.id.lessonDelete);
        dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // This time the plan's assignments are deleted with it.
        dialog.findViewById(R.id.lessonwithAssignment).performClick();
        dialog.findViewById(R.id.deleteButton).performClick();
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_DELETE_LESSON);
        assertNull(Lessons.lesson(drop));
        assertEquals(0, Lessons.assignments(drop, student).size());
    }

    @Test
    public void searchPublicPlansAndImportOne() {
        JsonObject author = Lessons.user("author@lessons.test");
        JsonObject share = new JsonObject();
        // Only "Volcanoes" is shared (status "Pending"); "Volcano notes" stays private.
        share.add("lessonId", Lessons.plan(author, "Volcanoes", "Earth science", 1, 2, false).get("id"));
        share.addProperty("status", "Pending");
        Lessons.api(author, "POST", "lessons/changeLessonStatus", share);
        Lessons.plan(author, "Volcano notes", "Earth science", 1, 1, false);
        JsonObject user = Lessons.user("importer@lessons.test");
        LessonPlannerActivity planner = Lessons.planner(user);
        Journey.click(planner, R.id.fabImportLesson);
        SearchListingActivity search = Lessons.next(planner, SearchListingActivity.class);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_LESSON_PLAN_LIST);
        // Clearing the answer of the first listing makes the wait below see the search's answer.
        App.getInstance().getResultResponseMap().clear();
        android.widget.EditText query = search.findViewById(R.id.edtInviteSearch);
        query.setText("volcano");
        // The keyboard's search action sends the query.
        query.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_LESSON_PLAN_LIST);
        RecyclerView found = search.findViewById(R.id.rvItems);
        // A look at the shared plan first (by its export id).
        Lessons.row(found, "Volcanoes").performClick();
        ViewLessonActivity shared = Lessons.next(search, ViewLessonActivity.class);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_VIEW_LESSON);
        assertTrue(Screens.texts(shared).containsAll(java.util.Arrays.asList("Volcanoes", "Earth science", "W1D2")));
        // Finishing the view screen and resuming search stands in for going back, since next()
        // paused the search screen.
        shared.finish();
        Lessons.resume(search);
        Lessons.row(found, "Volcanoes").findViewById(R.id.ll_import).performClick();
        // The private plan is not listed even though its name matches the query.
        assertNull(Lessons.find(found, "Volcano notes"));
        // Confirms the import in the dialog that follows.
        Lessons.choose("Yes");
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_IMPORT_LESSON_PLAN);
        assertEquals("Lesson plan imported.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The imported plan belongs to the importer and keeps the shared plan's name and course.
        assertTrue(Journey.rest().store.table("lessons").values().stream().anyMatch(l -> l.get("userId").equals(user.get("id"))
                && l.get("name").getAsString().equals("Volcanoes") && l.getAsJsonObject("course").get("name").getAsString().equals("Earth science")));
    }

    /** The plan's row in the planner, its course opened. */
    static View lessonRow(LessonPlannerActivity planner, String name) {
        RecyclerView list = planner.findViewById(R.id.rvmyListingLessonPlan);
        // The adapter exists only once the lists have loaded, so rows are not searched before
        // that.
        Journey.waitFor(() -> planner.mylessonAdapter != null);
        // A plan row is absent while its course group is closed; tapping the first row, the course
        // header, opens it, so this works only for plans in the first course.
        if (Lessons.find(list, name) == null) {
            Lessons.settle();
            list.getChildAt(0).performClick();
        }
        return Lessons.row(list, name);
    }

    /** An item of the plan card's menu. */
    static void menu(LessonPlannerActivity planner, String name, int item) {
        // The card's more icon opens a PopupMenu.
        lessonRow(planner, name).findViewById(R.id.mImgMore).performClick();
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // The chosen item is passed straight to the popup's click listener, reached through its
        // shadow.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        popup.dismiss(); // a tap closes the menu
        // Idling lets work posted by the menu action run before the caller goes on.
        Journey.idle();
    }

    /**
     * Taps the plan's row and returns the view screen it started.
     */
    static ViewLessonActivity open(LessonPlannerActivity planner, String name) {
        lessonRow(planner, name).performClick();
        return Lessons.next(planner, ViewLessonActivity.class);
    }

    /**
     * Settling after the change lets the spinner's selection listener run before the test
     * continues.
     */
    static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        Lessons.settle();
    }

    /**
     * Looks up a RichEditor by id inside the given root; the ids repeat across fragments, so the
     * root decides which editor is found.
     */
    static RichEditor editor(View root, int id) {
        return root.findViewById(id);
    }
}
