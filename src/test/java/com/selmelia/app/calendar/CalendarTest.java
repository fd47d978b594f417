/*
 * Drives the lesson calendar screen under Robolectric against rows seeded in the test backend.
 * Each test seeds a user and calendar rows through the statically imported CalendarFlow helpers,
 * opens the calendar and waits for the app's answer to a request code. It then taps days, dialogs
 * and menus and checks the listed entries, the stored rows or the saved preferences. Every test
 * uses its own e-mail address, so rows seeded for one never belong to another's user.
 * answered(code, action) is wrapped around taps that send a request, while Journey.waitForAnswer
 * is used for requests the screen sends by itself on opening.
 */
package com.selmelia.app.calendar;

import static com.selmelia.app.calendar.CalendarFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.JsonObject;
import com.selmelia.app.App;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.ui.activity.lesson_calendar.CalenderActivity;
import com.selmelia.app.ui.adapter.CalenderAdapter;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.PreferenceHelper;

import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The month calendar, its filter and settings, a picture on a calendar item. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalendarTest {
    /**
     * JUnit applies the rule returned by CalendarFlow.freshStart() around each test method.
     */
    @Rule
    public TestRule fresh = freshStart();

    /**
     * Seeds a vacation owned by the user with this e-mail, with an empty students list, and stores
     * start and end in the text form db() gives.
     */
    private static JsonObject vacation(String email, String title, ZonedDateTime start, ZonedDateTime end) {
        JsonObject v = json("{'students':[],'userId':" + userId(email) + "}");
        v.addProperty("title", title);
        v.addProperty("startDate", db(start));
        v.addProperty("endDate", db(end));
        return insert("vacations", v);
    }

    /** An assigned lesson's assignment as the lessons and assignments areas put it on the calendar. */
    private static JsonObject assignment(String email, String title, ZonedDateTime start) {
        // entityId is derived as 9000 plus the user id, so user id 4 gives 9004; the picture test
        // later matches the uploaded media row's entityId against this value. The title sits both
        // in metaData and at the top level, and the entry ends one hour after it starts.
        JsonObject a = json("{'model':'studentassignment','userId':" + userId(email) + ",'entityId':" + (9000 + userId(email))
                + ",'metaData':{'status':'not started','title':'" + title + "'}}");
        a.addProperty("title", title);
        a.addProperty("startDate", db(start));
        a.addProperty("endDate", db(start.plusHours(1)));
        return insert("assignments", a);
    }

    /**
     * Weekly meeting limited to three occurrences from day 3 falls on days 3, 10 and 17, so day 17
     * shows it and day 24 shows nothing.
     */
    @Test
    public void monthListsTheDaysEntriesAndChangesMonth() throws Exception {
        String email = "cal-month@x.io";
        parent(email);
        appointment(email, "Team meeting", thisMonth(3, 10), json("{'type':'week','endsWith':'maxOccurrences','maxOccurrences':3}"));
        // Runs from day 10 into day 11, so day 10 lists it next to the meeting.
        vacation(email, "Spring break", thisMonth(10, 0), thisMonth(11, 23));
        // Lies on day 5 of the following month, so it can only appear after paging forward.
        vacation(email, "Trip away", thisMonth(1, 0).plusMonths(1).withDayOfMonth(5), thisMonth(1, 23).plusMonths(1).withDayOfMonth(5));
        CalenderActivity calendar = calendar(email);
        // The screen requests the month's data on opening; the day taps below rely on that answer
        // having arrived.
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_CALENDER_DATA);

        tapDay(calendar, 10);
        shows(calendar, "Team meeting", "Spring break");
        tapDay(calendar, 17);
        shows(calendar, "Team meeting");
        tapDay(calendar, 24);
        // Day 24 is after the third occurrence and outside the vacation, so the list must be
        // empty.
        shows(calendar);

        // The right arrow moves to the next month and fetches it; the wrapping waits for that
        // answer before day 5 is tapped.
        answered(ApiRequestConstant.API_REQ_GET_CALENDER_DATA, () -> Journey.click(calendar, R.id.right_indicator));
        tapDay(calendar, 5);
        shows(calendar, "Trip away");
    }

    /**
     * A student account's calendar, with one appointment on day 14 and no chores seeded.
     */
    @Test
    public void studentWithoutChoresSeesTheMonthsEntries() {
        String email = "cal-student@x.io";
        JsonObject kid = Journey.seedUser(email, "secret12");
        // The role is set on the seeded user's object while holding the same lock that insert
        // takes on Journey.rest().
        synchronized (Journey.rest()) {
            kid.addProperty("userRole", "STUDENT");
        }
        appointment(email, "Piano lesson", thisMonth(14, 15), null);
        // No chores this month: the app takes the empty chores answer as a failed request.
        CalenderActivity calendar = calendar(email);
        // A student's calendar asks for chores as well as the month data; both answers must be in
        // before day 14 is tapped.
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_CHORES);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_CALENDER_DATA);
        tapDay(calendar, 14);
        shows(calendar, "Piano lesson");
    }

    /**
     * One day off goes through validation, creation, viewing, date editing and deletion, checked
     * against the vacations table after each step.
     */
    @Test
    public void addsViewsEditsAndDeletesADayOff() {
        parent("cal-dayoff@x.io");
        // The floating menu is opened without animation so its Days Off button can be clicked at
        // once.
        CalenderActivity calendar = calendar("cal-dayoff@x.io");
        ((FloatingActionMenu) calendar.findViewById(R.id.fabCalenderMenu)).open(false);
        Journey.click(calendar, R.id.fabDaysOff);
        Dialog add = dialog();
        ((EditText) add.findViewById(R.id.title)).setText("Off");
        // "Off" is rejected with a field error, while "Snow day" gets past the title check and
        // reaches the student check.
        add.findViewById(R.id.createButton).performClick();
        assertEquals("Enter valid day name.", ((EditText) add.findViewById(R.id.title)).getError().toString());
        ((EditText) add.findViewById(R.id.title)).setText("Snow day");
        add.findViewById(R.id.createButton).performClick();
        // With a valid title but no student chosen, a toast names the missing student and no row
        // with this title is saved.
        assertEquals(calendar.getString(R.string.student_is_required), ShadowToast.getTextOfLatestToast());
        assertTrue(table("vacations").isEmpty() || table("vacations").stream().noneMatch(v -> v.get("title").getAsString().equals("Snow day")));
        ((CheckBox) add.findViewById(R.id.allstudentCheckBox)).setChecked(true);
        // Nested waits: the inner one waits for the save answer, the outer one for the calendar
        // data that follows it.
        answered(ApiRequestConstant.API_REQ_GET_CALENDER_DATA, () -> answered(ApiRequestConstant.API_REQ_SAVE_VACATION, () -> add.findViewById(R.id.createButton).performClick()));
        JsonObject v = table("vacations").stream().filter(r -> r.get("title").getAsString().equals("Snow day")).findFirst().get();
        LocalDate today = LocalDate.now();
        // A day off saved without picking dates starts at midnight today in the device's zone, in
        // db() form.
        assertEquals(db(today.atStartOfDay(ZoneId.systemDefault())), v.get("startDate").getAsString());
        shows(calendar, "Snow day");

        // Tapping the card asks for the vacation's details before the dialog opens.
        answered(ApiRequestConstant.API_REQ_VACATION_VIEW, () -> card(calendar, "Snow day").findViewById(R.id.rlCardAppointment).performClick());
        Dialog details = dialog();
        // The details dialog writes ": " in front of the title.
        assertEquals(": Snow day", ((TextView) details.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.startDateValue)).getText().toString().endsWith("(All Day)"));
        answered(ApiRequestConstant.API_REQ_VACATION_VIEW, () -> details.findViewById(R.id.edit_button).performClick());
        Dialog edit = dialog();
        // The start picker opens on the current month; DatePicker months are zero-based, so March
        // is 2.
        edit.findViewById(R.id.startDateLayout).performClick();
        assertEquals(today.getMonthValue() - 1, find(dialog().getWindow().getDecorView(), DatePicker.class).getMonth());
        // Closes the date picker so the end picker's dialog becomes the latest one.
        dialog().dismiss();
        edit.findViewById(R.id.endDateLayout).performClick();
        LocalDate next = today.plusDays(1);
        pickDate(next);
        ((CheckBox) edit.findViewById(R.id.allstudentCheckBox)).setChecked(true);
        answered(ApiRequestConstant.API_REQ_UPDATE_VACATION, () -> edit.findViewById(R.id.createButton).performClick());
        // The new end is stored at 23:59 of the picked day. The assertion reads v, the row taken
        // from the table earlier, so it relies on the update changing that same object.
        assertEquals(db(next.atTime(23, 59).atZone(ZoneId.systemDefault())), v.get("endDate").getAsString());

        // The card is looked up only after the calendar data the update brought has arrived.
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_CALENDER_DATA);
        answered(ApiRequestConstant.API_REQ_VACATION_VIEW, () -> card(calendar, "Snow day").findViewById(R.id.rlCardAppointment).performClick());
        // Delete is tapped in the details dialog the card opened.
        answered(ApiRequestConstant.API_REQ_DELETE_VACATION, () -> dialog().findViewById(R.id.deleteButton).performClick());
        assertTrue(table("vacations").stream().noneMatch(r -> r.get("title").getAsString().equals("Snow day")));
    }

    /**
     * Keyword, lesson-plan and clear filters, each checked against day 10's list of a meeting, a
     * vacation and an assignment.
     */
    @Test
    public void filterKeepsTheEntriesOfTheKeywordOrLessonPlan() {
        String email = "cal-filter@x.io";
        parent(email);
        appointment(email, "Team meeting", thisMonth(10, 10), null);
        vacation(email, "Spring break", thisMonth(10, 0), thisMonth(10, 23));
        // Titled like the first lesson plan, so filtering by that plan keeps it.
        assignment(email, "Fractions", thisMonth(10, 13));
        // Two plans make the spinner rows "Select lesson", Fractions, History.
        for (String name : new String[] {"Fractions", "History"}) {
            // The lesson spinner shows "Select lesson" in front of the plans: the first plan is row 1.
            insert("lessons", json("{'name':'" + name + "','startDate':'2026-09-01','userId':" + userId(email) + "}"));
        }
        CalenderActivity calendar = calendar(email);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_CALENDER_DATA);
        tapDay(calendar, 10);
        // Before filtering, day 10 lists all three seeded entries.
        shows(calendar, "Team meeting", "Spring break", "Fractions");

        // The keyword match ignores case: "BREAK" keeps only "Spring break".
        Journey.click(calendar, R.id.filter);
        ((EditText) dialog().findViewById(R.id.filterbykeyword)).setText("BREAK");
        dialog().findViewById(R.id.filterButton).performClick();
        shows(calendar, "Spring break");

        // The keyword is emptied so that only the lesson plan, row 1 (Fractions), filters.
        Journey.click(calendar, R.id.filter);
        ((EditText) dialog().findViewById(R.id.filterbykeyword)).setText("");
        ((Spinner) dialog().findViewById(R.id.spnLessons)).setSelection(1);
        // Lets the spinner's selection callback run before OK is tapped.
        Journey.idle();
        dialog().findViewById(R.id.okButton).performClick();
        shows(calendar, "Fractions");

        Journey.click(calendar, R.id.filter);
        // Clearing the filter brings back all three entries.
        dialog().findViewById(R.id.clearButton).performClick();
        shows(calendar, "Team meeting", "Spring break", "Fractions");
    }

    /**
     * Calendar settings are saved to the stored user in PreferenceHelper, and no answer is added
     * to App's result map.
     */
    @Test
    public void settingsAreKeptOnTheDeviceWithoutARequest() {
        parent("cal-settings@x.io");
        CalenderActivity calendar = calendar("cal-settings@x.io");
        // Number of answers recorded so far; saving settings must not add any.
        int requests = App.getInstance().getResultResponseMap().size();
        // The menu item with id google_sync opens the calendar settings dialog.
        shadowOf(calendar).clickMenuItem(R.id.google_sync);
        Dialog settings = dialog();
        // Weekends on, and row 2 of the days spinner chosen.
        settings.findViewById(R.id.weekendYesCheckBox).performClick();
        ((Spinner) settings.findViewById(R.id.daysSpinner)).setSelection(2);
        Journey.idle();
        settings.findViewById(R.id.saveButton).performClick();
        assertTrue(PreferenceHelper.getInstance().getUser().isWeekends());
        // Spinner row 2 is stored as start day 1, and reopening the dialog maps it back to row 2.
        assertEquals(1, PreferenceHelper.getInstance().getUser().getStartDay());

        shadowOf(calendar).clickMenuItem(R.id.google_sync);
        assertTrue(((RadioButton) dialog().findViewById(R.id.weekendYesCheckBox)).isChecked());
        assertEquals(2, ((Spinner) dialog().findViewById(R.id.daysSpinner)).getSelectedItemPosition());
        // The answer count is unchanged, so neither saving nor reopening sent a request.
        assertEquals(requests, App.getInstance().getResultResponseMap().size());
    }

    /**
     * A picture picked from the gallery for an assignment's card is uploaded as media for that
     * assignment and then shown on the card.
     */
    @Test
    public void picturePickedForAnAssignmentIsUploadedAndShown() throws Exception {
        String email = "cal-picture@x.io";
        parent(email);
        JsonObject a = assignment(email, "Leaf drawing", thisMonth(12, 9));
        CalenderActivity calendar = calendar(email);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_CALENDER_DATA);
        tapDay(calendar, 12);
        // Camera permission is granted before the attachment tap, which offers the picture choice.
        grantCamera();
        card(calendar, "Leaf drawing").findViewById(R.id.llAttachment).performClick();
        java.io.File leaf = png("leaf.png", 30, 30);
        // Picking the file sends the upload request; the wrapping waits for its answer.
        answered(ApiRequestConstant.API_REQ_UPLOAD_IMAGE, () -> pickFromGallery(calendar, leaf));
        JsonObject m = table("media").stream().filter(r -> r.get("name").getAsString().equals("leaf.png")).findFirst().get();
        // The media row is tied to the student assignment by model and by the entityId seeded in
        // assignment().
        assertEquals("studentassignment", m.get("model").getAsString());
        assertEquals(a.get("entityId").getAsString(), m.get("entityId").getAsString());
        // Day 12 holds only this entry, so the adapter's first item is the assignment that now
        // carries the uploaded URL.
        assertEquals(m.get("imageUrl").getAsString(), ((CalenderAdapter) ((RecyclerView) calendar.findViewById(R.id.recyclerView)).getAdapter())
                .getDataList().get(0).getMetaData().getImageUrl());
        // The card shows the uploaded picture, as the stand-in serves it.
        waitFor(() -> ((android.widget.ImageView) card(calendar, "Leaf drawing").findViewById(R.id.imgAttachment)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable);
    }
}
