/*
 * Drives the chore screens under Robolectric the way a person would, against rows seeded through
 * ChoreSteps, then checks both what the screens show and what the stored tables hold. Each test
 * seeds a parent, students and chores, opens the day list with ChoreSteps.openChores, and moves
 * through it with the date arrows, the date picker, the create and edit form and the detail
 * screen. Every date is an offset from one fixed day, and expected date labels come from the same
 * formatter the app uses, so they match whatever day the tests run on.
 */
package com.selmelia.app.chores;

import static com.selmelia.app.chores.ChoreSteps.back;
import static com.selmelia.app.chores.ChoreSteps.find;
import static com.selmelia.app.Screens.near;
import static com.selmelia.app.chores.ChoreSteps.open;
import static com.selmelia.app.chores.ChoreSteps.send;
import static com.selmelia.app.chores.ChoreSteps.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selmelia.app.App;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.ui.activity.chores.ChoresLandingActivity;
import com.selmelia.app.ui.activity.chores.Chores_Detail;
import com.selmelia.app.ui.activity.chores.CreateChoresActivity;
import com.selmelia.app.ui.activity.student.StudentAssignActivity;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.Enums;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The chore manager's jobs, from the launcher through the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChoreTest {
    /**
     * Every seeded time and expected label is an offset from this day, read once when the class is
     * loaded.
     */
    private static final LocalDate TODAY = LocalDate.now();

    /**
     * Builds a recurrence in the shape the appointments table stores it, for ChoreSteps.chore.
     * With rule("day", 1, "maxOccurrences", 4) the detail screen shows 1 day after 4 times and the
     * form shows Every 2 days; endsWith "never" with max 0 repeats with no end. Weekday names go
     * into a JSON array in the order given.
     */
    private static JsonObject rule(String type, int separationCount, String endsWith, int max, String... weekDays) {
        JsonObject rule = new JsonObject();
        rule.addProperty("type", type);
        rule.addProperty("separationCount", separationCount);
        rule.addProperty("endsWith", endsWith);
        rule.addProperty("maxOccurrences", max);
        JsonArray days = new JsonArray();
        Arrays.stream(weekDays).forEach(days::add);
        rule.add("weekDay", days);
        rule.addProperty("model", "appointment");
        return rule;
    }

    /** The chore titles the day's list shows, in order. */
    private static List<String> titles(ChoresLandingActivity chores) {
        // A day with nothing to list hides the list and shows the empty view instead, so a hidden
        // list is read as no titles at all.
        View list = chores.findViewById(R.id.rc_chores);
        if (!list.isShown()) {
            return Arrays.asList();
        }
        // Only views with the chore title id that are also shown are kept, in the order
        // ChoreSteps.all walks the tree, which the tests take as screen order; task and student
        // texts in the same rows are left out.
        return ChoreSteps.all(list, TextView.class).stream().filter(v -> v.getId() == R.id.tv_ChoreTitle && v.isShown())
                .map(v -> ((TextView) v).getText().toString()).collect(Collectors.toList());
    }

    private static String label(ChoresLandingActivity chores) {
        return ((TextView) chores.findViewById(R.id.txtDisplayDateChores)).getText().toString();
    }

    /**
     * Turns the day into a Date at midnight in the device's zone and formats it with the app's own
     * MMM_DD_YYYY pattern, so the expected label follows the app's formatting instead of a pattern
     * written here. It is only used for days other than today, whose label reads Today.
     */
    private static String shown(LocalDate day) {
        Date date = Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
        return DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MMM_DD_YYYY).format(date);
    }

    private static void day(ChoresLandingActivity chores, int arrow) {
        // Both date arrows and the picker's Done button go through send with the same value.
        send(chores.findViewById(arrow), 147);
    }

    /** The date label's picker, set to the day, then Done. */
    private static void pick(ChoresLandingActivity chores, LocalDate day) {
        // The date label itself opens the picker, which is then taken as the latest dialog shown.
        Journey.click(chores, R.id.txtDisplayDateChores);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first DatePicker in the dialog's view tree is the one set; DatePicker months count
        // from 0, so March, month value 3, is passed as 2.
        List<View> pickers = ChoreSteps.all(dialog.getWindow().getDecorView(), DatePicker.class);
        ((DatePicker) pickers.get(0)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Done is the dialog's positive button.
        send(dialog.getButton(DialogInterface.BUTTON_POSITIVE), 147);
    }

    /**
     * Returns the first choreTodos row with this title that belongs to the student, and get fails
     * the test when none exists. A repeating chore has a row per occurrence, so for those this
     * returns whichever matching row the table yields first.
     */
    private static JsonObject tasks(String title, JsonObject student) {
        return table("choreTodos").values().stream().filter(t -> t.get("title").getAsString().equals(title)
                && t.get("studentId").equals(student.get("id"))).findFirst().get();
    }

    @Test
    public void choreManagerByDay() {
        JsonObject user = ChoreSteps.parent("h1@chores.test");
        JsonObject ann = ChoreSteps.student(user, "Ann");
        // A daily rule with no end, starting yesterday, so it appears on every day from yesterday
        // on.
        ChoreSteps.chore(user, "Tidy room", TODAY.minusDays(1).atTime(9, 0), rule("day", 0, "never", 0), Arrays.asList(ann), "Make bed");
        // A one-off tomorrow in the afternoon, so tomorrow lists it after the 9:00 daily chore.
        ChoreSteps.chore(user, "Wash car", TODAY.plusDays(1).atTime(15, 0), null, Arrays.asList(ann), "Soap");
        // Seeded for today with no students, then given owner 0 so it belongs to no signed-in
        // parent; today's list must leave it out.
        ChoreSteps.chore(user, "Not mine", TODAY.atTime(9, 0), null, Arrays.asList(), "Soap").addProperty("userId", 0);
        ChoresLandingActivity chores = ChoreSteps.openChores("h1@chores.test");
        // The current day is labelled Today rather than with a date.
        assertEquals("Today", label(chores));
        assertEquals(Arrays.asList("Tidy room"), titles(chores));
        // A chore's row also shows its student's full name and its tasks.
        find(chores.findViewById(R.id.rc_chores), "Ann Lee");
        find(chores.findViewById(R.id.rc_chores), "Make bed");

        // Tomorrow lists the daily chore at 9:00 before the one-off at 15:00, in start-time order.
        day(chores, R.id.imgNextDateChores);
        assertEquals(shown(TODAY.plusDays(1)), label(chores));
        assertEquals(Arrays.asList("Tidy room", "Wash car"), titles(chores));
        day(chores, R.id.imgPreviousDateChores);
        assertEquals("Today", label(chores));
        // Yesterday is the daily chore's first day, so it shows alone.
        day(chores, R.id.imgPreviousDateChores);
        assertEquals(shown(TODAY.minusDays(1)), label(chores));
        assertEquals(Arrays.asList("Tidy room"), titles(chores));

        // Five days out, only the endless daily chore remains.
        pick(chores, TODAY.plusDays(5));
        assertEquals(shown(TODAY.plusDays(5)), label(chores));
        assertEquals(Arrays.asList("Tidy room"), titles(chores));
        // Three days back lies before the daily chore's start, so the list is hidden and the empty
        // view is shown; titles reads the hidden list as empty.
        pick(chores, TODAY.minusDays(3));
        assertEquals(Arrays.asList(), titles(chores));
        assertTrue("before the first one, the day is empty", chores.findViewById(R.id.li_empty_chores).isShown());
    }

    @Test
    public void choreRunningPastMidnightIsListedOnItsSecondDay() {
        JsonObject user = ChoreSteps.parent("h1n@chores.test");
        JsonObject ann = ChoreSteps.student(user, "Ann");
        JsonObject chore = ChoreSteps.chore(user, "Night watch", TODAY.minusDays(1).atTime(22, 0), null, Arrays.asList(ann), "Lock door");
        // The end is derived from the start read back from the seeded row in ChoreSteps.DB format,
        // and it overwrites that row's endDate in the same format.
        LocalDateTime end = LocalDateTime.parse(chore.get("startDate").getAsString(), ChoreSteps.DB).plusHours(4);
        chore.addProperty("endDate", ChoreSteps.DB.format(end)); // yesterday 22:00 to today 02:00
        ChoresLandingActivity chores = ChoreSteps.openChores("h1n@chores.test");
        // The chore is still running today, so it is listed under Today as well as on the day it
        // began.
        assertEquals("Today", label(chores));
        assertEquals("it runs into today", Arrays.asList("Night watch"), titles(chores));
        day(chores, R.id.imgPreviousDateChores);
        assertEquals(Arrays.asList("Night watch"), titles(chores));
    }

    @Test
    public void tickTasksOpenChoresFirst() {
        JsonObject user = ChoreSteps.parent("h2@chores.test");
        JsonObject ann = ChoreSteps.student(user, "Ann");
        JsonObject ben = ChoreSteps.student(user, "Ben");
        // Feed cat repeats daily at 8:00 for Ann only; Tidy room is a one-off at 9:00 for both
        // students, each of whom gets a separate Make bed task.
        ChoreSteps.chore(user, "Feed cat", TODAY.atTime(8, 0), rule("day", 0, "never", 0), Arrays.asList(ann), "Fill bowl");
        ChoreSteps.chore(user, "Tidy room", TODAY.atTime(9, 0), null, Arrays.asList(ann, ben), "Make bed");
        ChoresLandingActivity chores = ChoreSteps.openChores("h2@chores.test");
        // With every task open, chores come in start-time order.
        assertEquals(Arrays.asList("Feed cat", "Tidy room"), titles(chores));

        View bowl = find(chores.findViewById(R.id.rc_chores), "Fill bowl");
        // The task's checkbox is found next to its text; ticking it marks Ann's stored task done.
        send(near(bowl, R.id.cb_task), 149);
        assertTrue(tasks("Fill bowl", ann).get("completed").getAsBoolean());
        // Both students' rows in Tidy room carry the same task title, so Ann's checkbox is found
        // from her name inside that chore's row instead of from the task text.
        View tidy = ChoreSteps.row(chores.findViewById(R.id.rc_chores), "Tidy room", 0);
        View annsBed = near(find(tidy, "Ann Lee"), R.id.cb_task);
        send(annsBed, 149);
        assertTrue(tasks("Make bed", ann).get("completed").getAsBoolean());
        assertFalse("each student has a copy", tasks("Make bed", ben).get("completed").getAsBoolean());

        // The order is checked after leaving today and coming back to it, so it is the order the
        // day opens with after the ticks.
        day(chores, R.id.imgNextDateChores);
        day(chores, R.id.imgPreviousDateChores);
        assertEquals("a chore with every task done goes last", Arrays.asList("Tidy room", "Feed cat"), titles(chores));
        // The tick still shows after the day is shown again.
        assertTrue(((CheckBox) near(find(chores.findViewById(R.id.rc_chores), "Fill bowl"), R.id.cb_task)).isChecked());
        // Tomorrow's occurrence of the daily chore has its own task, which starts open.
        day(chores, R.id.imgNextDateChores);
        assertFalse("tomorrow's task is open", ((CheckBox) near(find(chores.findViewById(R.id.rc_chores), "Fill bowl"), R.id.cb_task)).isChecked());

        // Ticking twice leaves it open again. The chore started today as occurrence 1, so tomorrow
        // is occurrence 2, and that row is read directly because tasks would match today's row
        // with the same title.
        send(near(find(chores.findViewById(R.id.rc_chores), "Fill bowl"), R.id.cb_task), 149);
        send(near(find(chores.findViewById(R.id.rc_chores), "Fill bowl"), R.id.cb_task), 149);
        assertFalse("ticked again, it is open", table("choreTodos").values().stream()
                .filter(t -> t.get("studentId").equals(ann.get("id")) && t.get("occurrenceId").getAsInt() == 2).findFirst().get()
                .get("completed").getAsBoolean());
    }

    /** The chore form, filled as a person does: title, all students from the picker, the tasks. */
    private static CreateChoresActivity newChore(ChoresLandingActivity chores, String title, String... tasks) {
        // The add button on the day list opens an empty form.
        Journey.click(chores, R.id.fabAddChore);
        CreateChoresActivity create = open(chores, CreateChoresActivity.class);
        Journey.type(create, R.id.edtChoreTitle, title);
        // Students are chosen on a separate picker screen.
        Journey.click(create, R.id.llChoreStudents);
        StudentAssignActivity picker = open(create, StudentAssignActivity.class);
        CheckBox all = picker.findViewById(R.id.check_all_student);
        // The select-all box is marked pressed before the click, as a finger press leaves it, then
        // clicked.
        all.setPressed(true);
        all.performClick();
        // Done on the picker's menu confirms the choice, and back then returns control to the
        // form, which lists the chosen students.
        shadowOf(picker).clickMenuItem(R.id.menu_done);
        back(create, picker);
        // Each task is typed into the same field and added with the add label, in the order given.
        for (String task : tasks) {
            Journey.type(create, R.id.edtAddChoreTask, task);
            Journey.click(create, R.id.txtAddChoreTask);
        }
        // The form is returned unsaved; callers set the repeat rule and save it themselves.
        return create;
    }

    /**
     * The repeat page opens over the form inside the same screen, so the frame holding it is
     * returned for visibility checks.
     */
    private static View repeatPage(CreateChoresActivity create) {
        Journey.click(create, R.id.rlRepeatChore);
        return create.findViewById(R.id.flRepeatChore);
    }

    @Test
    public void createRepeatingChore() {
        JsonObject user = ChoreSteps.parent("h3@chores.test");
        ChoreSteps.student(user, "Ann");
        ChoresLandingActivity chores = ChoreSteps.openChores("h3@chores.test");
        // An empty title is given first, so the save below must be refused.
        CreateChoresActivity create = newChore(chores, "", "Fill can", "Water ferns");
        Journey.click(create, R.id.txtCreateChore);
        // The refusal shows as an error on the title field while the form stays open.
        assertNotNull("a chore needs a title", ((TextView) create.findViewById(R.id.edtChoreTitle)).getError());
        assertFalse(create.isFinishing());
        Journey.type(create, R.id.edtChoreTitle, "Water plants");
        // The picker's select-all put Ann on the form.
        find(create.findViewById(R.id.llChoreStudentsInflate), "Ann Lee");

        View page = repeatPage(create);
        // Daily with an occurrence count of 3 is summed up as 1 Day(3 Times ), spacing included.
        Journey.click(create, R.id.radio_daily);
        Journey.type(create, R.id.et_occurrence, "3");
        shadowOf(create).clickMenuItem(R.id.menu_done);
        Journey.idle();
        // Done closes the repeat page.
        assertFalse(page.isShown());
        assertEquals("1 Day(3 Times )", ((TextView) create.findViewById(R.id.txtRepeatChore)).getText().toString());
        // Saving goes through send, and back returns to the day list.
        send(create.findViewById(R.id.txtCreateChore), 14);
        back(chores, create);

        // The saved chore is read from the appointments table by title; get fails if it was not
        // stored.
        JsonObject chore = table("appointments").values().stream().filter(a -> a.get("title").getAsString().equals("Water plants")).findFirst().get();
        assertEquals("chores", chore.get("category").getAsString());
        JsonObject rule = chore.getAsJsonObject("recurrence");
        assertEquals("day", rule.get("type").getAsString());
        assertEquals(0, rule.get("separationCount").getAsInt());
        // A count entered in the form is stored as endsWith maxOccurrences with that count.
        assertEquals("maxOccurrences", rule.get("endsWith").getAsString());
        assertEquals(3, rule.get("maxOccurrences").getAsInt());
        // The day list shows the new chore with the task it was given.
        assertEquals(Arrays.asList("Water plants"), titles(chores));
        find(chores.findViewById(R.id.rc_chores), "Water ferns");
        // Today, tomorrow and the day after are the three occurrences, so the third day ahead is
        // empty.
        day(chores, R.id.imgNextDateChores);
        day(chores, R.id.imgNextDateChores);
        assertEquals(Arrays.asList("Water plants"), titles(chores));
        day(chores, R.id.imgNextDateChores);
        assertEquals("three times only", Arrays.asList(), titles(chores));
    }

    @Test
    public void weeklyRuleAndBackMeansNever() {
        JsonObject user = ChoreSteps.parent("h3w@chores.test");
        ChoreSteps.student(user, "Ann");
        ChoresLandingActivity chores = ChoreSteps.openChores("h3w@chores.test");
        CreateChoresActivity create = newChore(chores, "Trash out", "Kitchen bin");
        repeatPage(create);
        // Backing out of the page after tapping Daily keeps the new chore's rule at Never.
        Journey.click(create, R.id.radio_daily);
        create.onBackPressed();
        Journey.idle();
        assertEquals("Never", ((TextView) create.findViewById(R.id.txtRepeatChore)).getText().toString());

        repeatPage(create);
        // Undefined, saved with Done, must be selected again when the page is reopened.
        Journey.click(create, R.id.radio_undefined);
        shadowOf(create).clickMenuItem(R.id.menu_done);
        Journey.idle();
        repeatPage(create);
        assertTrue("undefined comes back as undefined", ((RadioButton) create.findViewById(R.id.radio_undefined)).isChecked());
        create.onBackPressed();
        Journey.idle();

        repeatPage(create);
        // Weekly on Monday and Wednesday with 10 occurrences, saved with Done.
        Journey.click(create, R.id.radio_weekly);
        Journey.click(create, R.id.txtMonSelectDays);
        Journey.click(create, R.id.txtWedSelectDays);
        Journey.type(create, R.id.et_occurrence, "10");
        shadowOf(create).clickMenuItem(R.id.menu_done);
        Journey.idle();
        repeatPage(create);
        // Switching to Daily and back to Weekly before Done must keep the chosen weekdays, as the
        // stored weekDay array shows.
        Journey.click(create, R.id.radio_daily);
        Journey.click(create, R.id.radio_weekly);
        shadowOf(create).clickMenuItem(R.id.menu_done);
        Journey.idle();
        send(create.findViewById(R.id.txtCreateChore), 14);
        back(chores, create);
        JsonObject rule = table("appointments").values().stream().filter(a -> a.get("title").getAsString().equals("Trash out"))
                .findFirst().get().getAsJsonObject("recurrence");
        assertEquals("week", rule.get("type").getAsString());
        // The weekdays are stored as lower-case three-letter names, in week order.
        assertEquals("[\"mon\",\"wed\"]", rule.get("weekDay").toString());

        // TemporalAdjusters.next finds the first Monday strictly after today, so a run on a Monday
        // still lands on a later day.
        LocalDate monday = TODAY.with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        pick(chores, monday);
        assertEquals(Arrays.asList("Trash out"), titles(chores));
        // Tuesday, between the two chosen days, has no occurrence.
        pick(chores, monday.plusDays(1));
        assertEquals(Arrays.asList(), titles(chores));
        pick(chores, monday.plusDays(2));
        assertEquals(Arrays.asList("Trash out"), titles(chores));
    }

    private static Chores_Detail openDetail(ChoresLandingActivity chores, String title) {
        // The stored detail answer is dropped before the tap, so the wait below is met only by the
        // answer to this opening and not by one kept from an earlier opening.
        App.getInstance().getResultResponseMap().remove(ApiRequestConstant.API_REQ_GET_CHORES_DETAIL);
        // The chore's row itself, found by title, opens the detail screen.
        ChoreSteps.row(chores.findViewById(R.id.rc_chores), title, 0).performClick();
        Chores_Detail detail = open(chores, Chores_Detail.class);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_CHORES_DETAIL);
        return detail;
    }

    private static boolean has(JsonObject user, String title) {
        // True when any appointment of this parent has the title, which tells a renamed or deleted
        // chore from one left in place.
        return table("appointments").values().stream().anyMatch(a -> a.get("userId").equals(user.get("id")) && a.get("title").getAsString().equals(title));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void choreDetailAndAttachFile() throws Exception {
        JsonObject user = ChoreSteps.parent("h4@chores.test");
        JsonObject ann = ChoreSteps.student(user, "Ann");
        // Every other day, separation 1, ending after 4 occurrences.
        JsonObject chore = ChoreSteps.chore(user, "Tidy room", TODAY.atTime(9, 0), rule("day", 1, "maxOccurrences", 4), Arrays.asList(ann), "Make bed");
        JsonObject reminder = new JsonObject();
        reminder.addProperty("value", 10);
        reminder.addProperty("unit", "minutes");
        // A 10-minute reminder is added to the seeded row's reminder array before the screen
        // loads.
        chore.getAsJsonArray("reminders").add(reminder);
        ChoresLandingActivity chores = ChoreSteps.openChores("h4@chores.test");
        Chores_Detail detail = openDetail(chores, "Tidy room");
        assertEquals("Tidy room", text(detail, R.id.tv_chore_title));
        // The repeat text is matched with flexible spaces between its words, the reminder text has
        // two spaces ahead of before, and the single student gets a shown avatar.
        assertTrue(text(detail, R.id.tv_repeat), text(detail, R.id.tv_repeat).matches("1\\s+day\\s+after 4 times"));
        assertEquals("10 minutes  before", text(detail, R.id.tv_reminder));
        assertTrue(detail.findViewById(R.id.iv_student_1).isShown());

        // Edit in the detail menu opens the form, which loads the chore before its fields are
        // read.
        shadowOf(detail).clickMenuItem(R.id.assignmentEdit);
        CreateChoresActivity edit = open(detail, CreateChoresActivity.class);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_VIEW_APPOINTMENT);
        assertEquals("Tidy room", text(edit, R.id.edtChoreTitle));
        // The same separation of 1 reads Every 2 days on the form.
        assertEquals("Every 2 days", text(edit, R.id.txtRepeatChore));
        // Camera and storage permissions are granted up front so the media picker goes ahead
        // without a prompt.
        shadowOf(edit.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The media row opens a list dialog whose second entry starts the activity that is
        // answered below.
        Journey.click(edit, R.id.rlChoreMedia);
        ((androidx.appcompat.app.AlertDialog) ChoreSteps.dialog()).getListView().performItemClick(null, 1, 1);
        Journey.idle();
        // A small real PNG is written to the cache before the result is delivered, so the file the
        // returned Uri names exists when the form reads it.
        File png = new File(edit.getCacheDir(), "chart.png");
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The intent started for a result is answered with RESULT_OK and the file's Uri.
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The upload counts as done once a media row points at this chore's id; both ids are
        // compared as strings.
        Journey.waitFor(() -> table("media").values().stream().anyMatch(m -> m.get("entityId").getAsString().equals(chore.get("id").getAsString())));
        JsonObject file = table("media").values().stream().filter(m -> m.get("entityId").getAsString().equals(chore.get("id").getAsString())).findFirst().get();
        assertEquals("appointment", file.get("model").getAsString());
        // The form's first media item gets its hash only after the upload, so the row is not
        // clicked before that.
        Journey.waitFor(() -> edit.media.get(0).getHash() != null);
        // Tapping the view area of the uploaded file's row, found by its stored name, starts a
        // screen whose mediaurl extra must equal the stored imageUrl.
        near(find(edit.findViewById(R.id.rvChoreMedia), file.get("name").getAsString()), R.id.rl_view_file).performClick();
        assertEquals("the row is the uploaded file", file.get("imageUrl").getAsString(),
                shadowOf(edit).getNextStartedActivity().getStringExtra("mediaurl"));
    }

    @Test
    public void editAndDeleteChores() {
        JsonObject user = ChoreSteps.parent("h5@chores.test");
        JsonObject ann = ChoreSteps.student(user, "Ann");
        // The three chores are seeded out of time order; the list shows them by start time as Feed
        // cat 7:00, Tidy room 9:00, Wash car 15:00.
        ChoreSteps.chore(user, "Tidy room", TODAY.atTime(9, 0), rule("day", 0, "never", 0), Arrays.asList(ann), "Make bed");
        ChoreSteps.chore(user, "Wash car", TODAY.atTime(15, 0), null, Arrays.asList(ann), "Soap");
        ChoreSteps.chore(user, "Feed cat", TODAY.atTime(7, 0), null, Arrays.asList(ann), "Fill bowl");
        ChoresLandingActivity chores = ChoreSteps.openChores("h5@chores.test");
        View list = chores.findViewById(R.id.rc_chores);

        // A row's more icon opens a popup whose Edit item starts the form.
        near(find(list, "Tidy room"), R.id.imgMoreAddGrade).performClick();
        ChoreSteps.popupMenu(R.id.assignmentEdit);
        // The form is built here from the started intent with its own controller so that it can be
        // recreated, and the landing screen is paused by hand, as starting a new screen would do.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(chores);
        ActivityController<CreateChoresActivity> screen = Robolectric.buildActivity(CreateChoresActivity.class, shadowOf(chores).getNextStartedActivity()).setup();
        CreateChoresActivity first = screen.get();
        // The form loads the chore after it starts, so the test waits for the title to arrive.
        Journey.waitFor(() -> text(first, R.id.edtChoreTitle).equals("Tidy room"));
        // Turning the device on the repeat page shows the page again, on the same rule
        repeatPage(first);
        // recreate replaces the activity, so the form is fetched again from the controller and
        // waited on once more.
        screen.recreate();
        CreateChoresActivity edit = screen.get();
        Journey.waitFor(() -> text(edit, R.id.edtChoreTitle).equals("Tidy room"));
        assertTrue(edit.findViewById(R.id.flRepeatChore).isShown());
        assertTrue(((RadioButton) edit.findViewById(R.id.radio_daily)).isChecked());
        edit.onBackPressed();
        Journey.idle();
        // Back on the repeat page leaves the rule as it was, even after another kind was tapped
        String daily = text(edit, R.id.txtRepeatChore);
        repeatPage(edit);
        Journey.click(edit, R.id.radio_quaterly);
        edit.onBackPressed();
        Journey.idle();
        assertEquals(daily, text(edit, R.id.txtRepeatChore));
        // The chore's task came along into the edit form.
        find(edit.findViewById(R.id.rvChoreTasks), "Make bed");
        Journey.type(edit, R.id.edtChoreTitle, "Tidy bedroom");
        // Saving the renamed chore must keep its stored daily rule with separation 0.
        send(edit.findViewById(R.id.txtCreateChore), 15);
        back(chores, edit);
        assertTrue(has(user, "Tidy bedroom"));
        JsonObject kept = table("appointments").values().stream().filter(a -> a.get("title").getAsString().equals("Tidy bedroom"))
                .findFirst().get().getAsJsonObject("recurrence");
        assertEquals("day", kept.get("type").getAsString());
        assertEquals(0, kept.get("separationCount").getAsInt());
        // The renamed chore keeps its 9:00 place between the other two.
        assertEquals(Arrays.asList("Feed cat", "Tidy bedroom", "Wash car"), titles(chores));

        // Delete from the row's popup asks for confirmation, which yes answers.
        near(find(list, "Wash car"), R.id.imgMoreAddGrade).performClick();
        ChoreSteps.popupMenu(R.id.assignmentDelete);
        ChoreSteps.yes(125);
        assertFalse(has(user, "Wash car"));
        assertEquals(Arrays.asList("Feed cat", "Tidy bedroom"), titles(chores));

        // Delete from the detail menu also asks first, then closes the detail screen, and the list
        // it returns to drops the chore.
        Chores_Detail detail = openDetail(chores, "Feed cat");
        shadowOf(detail).clickMenuItem(R.id.assignmentDelete);
        ChoreSteps.yes(125);
        assertTrue("the details close", detail.isFinishing());
        assertFalse(has(user, "Feed cat"));
        back(chores, detail);
        assertEquals(Arrays.asList("Tidy bedroom"), titles(chores));
    }
}
