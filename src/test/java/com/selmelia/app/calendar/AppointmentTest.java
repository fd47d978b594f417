/*
 * Drives the app's appointment screens end to end under Robolectric, against the backend rows the
 * tests seed and then read back through CalendarFlow's table helpers. Each test seeds a parent
 * with a plan, signs in and reaches the calendar, and steps through screens with Journey clicks
 * and dialog picks. Around each action that sends a request, it waits for the answer to that
 * request code before checking the stored appointment. The helpers newAppointment,
 * appointmentTitled and invite are shared by the tests below: newAppointment needs a calendar
 * already shown, and invite needs a caller that has just started the invite screen.
 */
package com.selmelia.app.calendar;

import static com.selmelia.app.calendar.CalendarFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selmelia.app.App;
import com.selmelia.app.Journey;
import com.selmelia.app.Screens;
import com.selmelia.app.R;
import com.selmelia.app.ui.activity.lesson_calendar.CalenderActivity;
import com.selmelia.app.ui.activity.lesson_calendar.CreateAppointmentActivity;
import com.selmelia.app.ui.activity.lesson_calendar.RepeatEndActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewAppointmentActivity;
import com.selmelia.app.ui.activity.student.StudentAssignActivity;

import com.selmelia.app.utils.ApiRequestConstant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Create, view, answer, invite, edit and delete appointments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppointmentTest {
    /**
     * Runs before every test; the attachment tests rely on the FileProvider it re-creates, so it
     * must stay a JUnit rule rather than a one-time setup.
     */
    @Rule
    public TestRule fresh = freshStart();

    /** The create screen from the calendar's button, from 10 to 11 on the selected day (today). */
    static CreateAppointmentActivity newAppointment(CalenderActivity calendar) {
        ((FloatingActionMenu) calendar.findViewById(R.id.fabCalenderMenu)).open(false);
        // The menu is opened without animation first, so the create button is laid out and takes
        // the click at once.
        Journey.click(calendar, R.id.fabCreateAppointment);
        // Journey.next returns the activity the calendar just started; typing into fields only
        // works on that instance.
        CreateAppointmentActivity create = Journey.next(calendar, CreateAppointmentActivity.class);
        // Times are typed in the 12-hour text form the fields show, while the date fields keep the
        // calendar's selected day.
        Journey.type(create, R.id.edtStartTime, "10:00 AM");
        Journey.type(create, R.id.edtEndTime, "11:00 AM");
        return create;
    }

    /** The newest appointment with that title (other tests of the run may hold older ones). */
    static JsonObject appointmentTitled(String title) {
        // found is overwritten on each match, so the last matching row in table()'s order wins; it
        // stays null when no title matches, and callers that dereference it then fail.
        JsonObject found = null;
        for (JsonObject a : table("appointments")) {
            if (a.get("title").getAsString().equals(title)) {
                found = a;
            }
        }
        return found;
    }

    /** The invite screen: a user invited by e-mail, then Done, handed back to the caller. */
    static void invite(android.app.Activity caller, String email) {
        // The caller must already have started StudentAssignActivity; next fetches that started
        // screen.
        StudentAssignActivity invite = Journey.next(caller, StudentAssignActivity.class);
        Journey.click(invite, R.id.llInviteUser);
        // The e-mail goes into the first EditText found depth-first in the invite dialog, and
        // positive() confirms it.
        find(dialog().getWindow().getDecorView(), EditText.class).setText(email);
        positive();
        // Done is a menu item, so it is clicked through the shadow rather than through a view.
        shadowOf(invite).clickMenuItem(R.id.menu_done);
        // Without deliver, the invited attendee never comes back to the caller's form.
        deliver(caller, invite);
    }

    @Test
    public void createsRepeatingAppointmentWithReminderAttendeeAndAttachment() throws Exception {
        parent("appt-create@x.io");
        CalenderActivity calendar = calendar("appt-create@x.io");
        CreateAppointmentActivity create = newAppointment(calendar);
        Journey.type(create, R.id.edtAppointmentTitle, "Piano lesson");
        Journey.click(create, R.id.repetition);
        // Index 2 on the repetition wheel gives the rule type "week", as checked below.
        pick(2);
        Journey.click(create, R.id.repeatEnds);
        RepeatEndActivity ends = Journey.next(create, RepeatEndActivity.class);
        Journey.click(ends, R.id.rlcount);
        // Index 2 on the count wheel is stored as maxOccurrences 3, so the wheel's index and the
        // stored count differ by one.
        pick(2);
        ends.onBackPressed();
        // The end screen is left with back, and deliver passes its result on, as the system would
        // on return.
        deliver(create, ends);
        Journey.click(create, R.id.reminder_one);
        // Index 2 on the first reminder wheel becomes the 15-minute reminder checked below.
        pick(2);
        Journey.click(create, R.id.rlAttendees);
        invite(create, "grandma@x.io");
        // Granted before the media tap, because pickFromGallery expects the Add Photo dialog to be
        // showing.
        grantCamera();
        Journey.click(create, R.id.rlMedia);
        pickFromGallery(create, png("sheet.png", 40, 30));
        // answered first clears any earlier create answer, so the wait cannot be met by a stale
        // response.
        answered(ApiRequestConstant.API_REQ_CREATE_APPOINTMENT, () -> Journey.click(create, R.id.txtCreateAppointment));

        JsonObject a = appointmentTitled("Piano lesson");
        JsonObject rule = a.getAsJsonObject("recurrence");
        assertEquals("week", rule.get("type").getAsString());
        assertEquals("maxOccurrences", rule.get("endsWith").getAsString());
        assertEquals(3, rule.get("maxOccurrences").getAsInt());
        assertEquals(15, a.getAsJsonArray("reminders").get(0).getAsJsonObject().get("value").getAsInt());
        assertEquals("grandma@x.io", a.getAsJsonArray("attendees").get(0).getAsJsonObject().get("email").getAsString());
        // The upload finishes after the create answer, so the media table is polled until a row's
        // entityId equals the new appointment's id.
        waitFor(() -> table("media").stream().anyMatch(m -> m.get("entityId").getAsString().equals(a.get("id").getAsString())));
        assertTrue(create.isFinishing());
    }

    @Test
    public void aLaterReminderPickedBeforeTheFirstIsKeptAlongsideIt() {
        parent("appt-reminders@x.io");
        CreateAppointmentActivity create = newAppointment(calendar("appt-reminders@x.io"));
        Journey.type(create, R.id.edtAppointmentTitle, "Art class");
        // The third reminder (1 hr) first, then the first one (15 mins)
        Journey.click(create, R.id.reminder_three);
        // Index 4 on the third slot gives the "1 hour" reminder in the final list.
        pick(4);
        Journey.click(create, R.id.reminder_one);
        pick(2);
        answered(ApiRequestConstant.API_REQ_CREATE_APPOINTMENT, () -> Journey.click(create, R.id.txtCreateAppointment));

        List<String> reminders = new ArrayList<>();
        for (JsonElement r : appointmentTitled("Art class").getAsJsonArray("reminders")) {
            // Each reminder is read as "value unit", for example value 15 and unit minute give "15
            // minute"; the list keeps the stored array order.
            reminders.add(r.getAsJsonObject().get("value").getAsInt() + " " + r.getAsJsonObject().get("unit").getAsString());
        }
        assertEquals(List.of("15 minute", "1 hour"), reminders);
    }

    @Test
    public void reminderFormOpensFilledFromTheAppointment() {
        parent("appt-reminder-form@x.io");
        // Only sign-in is needed here: the form is built directly with the appointment extra, not
        // reached through the calendar.
        Journey.signIn("appt-reminder-form@x.io", "secret12");
        com.selmelia.app.model.Appointment piano = new com.selmelia.app.model.Appointment();
        piano.setTitle("Piano");
        piano.setStartDate("2026-12-21T11:00:00.000Z");
        piano.setEndDate("2026-12-21T12:00:00.000Z");
        piano.setAttendees(new ArrayList<>());
        // Building the activity directly puts the reminder extra in its starting intent; setup()
        // then drives it to resumed.
        CreateAppointmentActivity form = org.robolectric.Robolectric.buildActivity(CreateAppointmentActivity.class,
                new android.content.Intent(App.getInstance(), CreateAppointmentActivity.class)
                        .putExtra(com.selmelia.app.utils.Constant.INTENT_APPOINTMENT_REMINDER, piano)).setup().get();
        assertEquals("Piano", ((TextView) form.findViewById(R.id.edtAppointmentTitle)).getText().toString());
        // The end date is shown in month-day-year form, so the 2026-12-21 end appears as
        // 12-21-2026.
        assertEquals("12-21-2026", ((TextView) form.findViewById(R.id.edtEndDate)).getText().toString());
    }

    /** RepeatEndActivity: ends on the picked date. */
    private static void repeatUntil(CreateAppointmentActivity create, LocalDate day) {
        Journey.click(create, R.id.repeatEnds);
        RepeatEndActivity ends = Journey.next(create, RepeatEndActivity.class);
        // The ends-on row opens a date dialog, which pickDate sets and confirms.
        Journey.click(ends, R.id.rlTime);
        pickDate(day);
        ends.onBackPressed();
        deliver(create, ends);
    }

    @Test
    public void refusesEmptyTitleEndBeforeStartAndRepeatEndBeforeStart() throws Exception {
        parent("appt-rules@x.io");
        CreateAppointmentActivity create = newAppointment(calendar("appt-rules@x.io"));
        // Clearing the answer lets the null check at the end show that no create request was
        // answered.
        App.getInstance().getResultResponseMap().remove(ApiRequestConstant.API_REQ_CREATE_APPOINTMENT);
        // With an empty title, the tap only sets an error on the title field.
        Journey.click(create, R.id.txtCreateAppointment);
        assertNotNull(((EditText) create.findViewById(R.id.edtAppointmentTitle)).getError());

        Journey.type(create, R.id.edtAppointmentTitle, "Swim meet");
        LocalDate today = LocalDate.now();
        Journey.click(create, R.id.edtEndDate);
        // An end date one day before today's start puts errors on both the end date and the end
        // time.
        pickDate(today.minusDays(1));
        Journey.click(create, R.id.txtCreateAppointment);
        assertEquals(create.getString(R.string.end_date_error), ((EditText) create.findViewById(R.id.edtEndDate)).getError().toString());
        assertEquals(create.getString(R.string.end_time_error), ((EditText) create.findViewById(R.id.edtEndTime)).getError().toString());
        Journey.click(create, R.id.edtEndDate);
        // The end date is set back to today, so later refusals come only from the repeat rule.
        pickDate(today);

        Journey.click(create, R.id.repetition);
        // A repeat rule must be set before its end date can be checked.
        pick(1);
        repeatUntil(create, today.minusDays(1));
        // Waiting for any earlier snackbar to go keeps waitForText from matching an old message.
        Screens.snackbarGone();
        Journey.click(create, R.id.txtCreateAppointment);
        Screens.waitForText(create, create.getString(R.string.recurrence_date_error));
        // A still-empty entry proves the form refused locally, without a request being answered.
        assertNull(App.getInstance().getResultResponseMap().get(ApiRequestConstant.API_REQ_CREATE_APPOINTMENT));

        repeatUntil(create, today.plusDays(2));
        answered(ApiRequestConstant.API_REQ_CREATE_APPOINTMENT, () -> Journey.click(create, R.id.txtCreateAppointment));
        JsonObject rule = appointmentTitled("Swim meet").getAsJsonObject("recurrence");
        assertEquals("endOfRecurrence", rule.get("endsWith").getAsString());
        // The repeat end is stored as 23:59 local time on the picked day, in UTC, with a space in
        // place of 'T', hence the replace. In a UTC+2 zone, for example, that day's 23:59 is
        // stored as 21:59.
        assertEquals(today.plusDays(2).atTime(23, 59).atZone(ZoneId.systemDefault()).toInstant(),
                LocalDateTime.parse(rule.get("endOfRecurrence").getAsString().replace(' ', 'T')).toInstant(ZoneOffset.UTC));
    }

    @Test
    public void viewShowsTheOccurrenceAndTakesAnAttachment() throws Exception {
        parent("appt-view@x.io");
        // The seeded series is weekly from the 3rd at 16:00, three times, so day 10 opens its
        // second occurrence.
        JsonObject a = bandPractice("appt-view@x.io", "guest-view@x.io");
        ViewAppointmentActivity view = open(calendar("appt-view@x.io"), 10, "Band practice");
        List<String> texts = Screens.texts(view);
        // The weekday comes from the series start, in US English, to match the label text.
        String weekday = thisMonth(3, 16).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US);
        assertTrue(texts.toString(), texts.contains("Band practice"));
        assertTrue(texts.toString(), texts.contains("Weekly on " + weekday + ", 3 times"));
        assertTrue(texts.toString(), texts.contains("15 minute before"));
        assertTrue(texts.toString(), texts.contains("guest-view@x.io"));
        assertEquals("1 Accepted , 1 Awaiting", ((TextView) view.findViewById(R.id.tvAttendeesCount)).getText().toString().trim());
        String day10 = DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US).format(thisMonth(10, 16));
        // The date label starts with the 10th, the tapped occurrence, not the 3rd when the series
        // starts.
        assertTrue(((TextView) view.findViewById(R.id.tv_date)).getText().toString().startsWith(day10));

        grantCamera();
        Journey.click(view, R.id.tvAttachments);
        pickFromGallery(view, png("score.png", 20, 20));
        waitFor(() -> table("media").stream().anyMatch(m -> m.get("entityId").getAsString().equals(a.get("id").getAsString())));
        // The hash is set only after the upload, so this second wait is needed before reading the
        // name.
        waitFor(() -> view.media.get(0).getHash() != null);
        assertEquals("score.png", view.media.get(0).getName());
    }

    @Test
    public void guestAnswersYes() {
        parent("appt-owner@x.io");
        parent("appt-guest@x.io");
        JsonObject a = bandPractice("appt-owner@x.io", "appt-guest@x.io");
        ViewAppointmentActivity view = open(calendar("appt-guest@x.io"), 10, "Band practice");
        assertTrue(view.findViewById(R.id.tvGoingYes).isShown());
        answered(ApiRequestConstant.API_REQ_POST_RSVPSTATUS, () -> Journey.click(view, R.id.tvGoingYes));
        // The rsvp map is keyed by the guest's user id as a string, for example id 7 under "7".
        assertEquals("yes", a.getAsJsonObject("rsvp").get(String.valueOf(userId("appt-guest@x.io"))).getAsString());
        assertTrue(view.isFinishing());
    }

    @Test
    public void ownerAddsAnAttendee() {
        parent("appt-invite@x.io");
        JsonObject a = bandPractice("appt-invite@x.io", "aunt@x.io");
        ViewAppointmentActivity view = open(calendar("appt-invite@x.io"), 10, "Band practice");
        // Tapping the attendees text starts the invite screen that invite() then drives.
        Journey.click(view, R.id.tvAttendeesText);
        answered(ApiRequestConstant.API_REQ_POST_ADD_ATTENDEES, () -> invite(view, "uncle@x.io"));
        assertEquals(2, a.getAsJsonArray("attendees").size());
        assertEquals("uncle@x.io", a.getAsJsonArray("attendees").get(1).getAsJsonObject().get("email").getAsString());
        // The view fetches the appointment again after the add; the count is read only once that
        // answer has arrived.
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_VIEW_APPOINTMENT);
        assertEquals("1 Accepted , 2 Awaiting", ((TextView) view.findViewById(R.id.tvAttendeesCount)).getText().toString().trim());
    }

    @Test
    public void editsOneOccurrenceThenTheSeries() {
        parent("appt-edit@x.io");
        JsonObject series = bandPractice("appt-edit@x.io", "guest-edit@x.io");
        CalenderActivity calendar = calendar("appt-edit@x.io");
        ViewAppointmentActivity view = open(calendar, 10, "Band practice");
        // editOccurrence opens the form for this occurrence alone, not for the series.
        shadowOf(view).clickMenuItem(R.id.editOccurrence);
        CreateAppointmentActivity edit = Journey.next(view, CreateAppointmentActivity.class);
        // The form loads the appointment with its own view request before fields are typed.
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_VIEW_APPOINTMENT);
        // Repetition is hidden when a single occurrence is edited.
        assertFalse(edit.findViewById(R.id.repetition).isShown());
        Journey.type(edit, R.id.edtAppointmentTitle, "Band practice moved");
        answered(ApiRequestConstant.API_REQ_EDIT_APPOINTMENT, () -> Journey.click(edit, R.id.txtCreateAppointment));
        // The occurrences fall on the 3rd, 10th and 17th, so the edited 10th is occurrence 2 in
        // deletedOccurrences.
        assertEquals(2, series.getAsJsonArray("deletedOccurrences").get(0).getAsInt());
        JsonObject moved = appointmentTitled("Band practice moved");
        assertEquals(series.get("id").getAsInt(), moved.get("parentId").getAsInt());
        // The moved occurrence becomes its own row, linked by parentId to the series and with no
        // recurrence.
        assertFalse(moved.has("recurrence"));
        // Handing the edit result back makes the view fetch again and show the new title.
        answered(ApiRequestConstant.API_REQ_VIEW_APPOINTMENT, () -> deliver(view, edit));
        assertEquals("Band practice moved", ((TextView) view.findViewById(R.id.txtUserNameAppointment)).getText().toString());

        // The 17th is still part of the series, so editing from there reaches the whole series.
        tapDay(calendar, 17);
        cardMenu(calendar, "Band practice", R.id.editSeries);
        CreateAppointmentActivity all = Journey.next(calendar, CreateAppointmentActivity.class);
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_VIEW_APPOINTMENT);
        assertEquals("Weekly", ((TextView) all.findViewById(R.id.repetition_text)).getText().toString());
        Journey.type(all, R.id.edtAppointmentTitle, "Band rehearsal");
        answered(ApiRequestConstant.API_REQ_EDIT_APPOINTMENT, () -> Journey.click(all, R.id.txtCreateAppointment));
        assertEquals("Band rehearsal", series.get("title").getAsString());
        assertEquals(3, series.getAsJsonObject("recurrence").get("maxOccurrences").getAsInt());
        // The series edit changes the series title but leaves the row split off from it untouched.
        assertEquals("Band practice moved", moved.get("title").getAsString());
    }

    @Test
    public void deletesOneOccurrenceTheSeriesAndASingleAppointment() {
        parent("appt-delete@x.io");
        JsonObject series = bandPractice("appt-delete@x.io", "guest-delete@x.io");
        // A one-off appointment on the same day as the series' second occurrence, at 9:00.
        JsonObject dentist = appointment("appt-delete@x.io", "Dentist", thisMonth(10, 9), null);
        CalenderActivity calendar = calendar("appt-delete@x.io");
        // The month must be answered before tapping, or the day list may still be empty.
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_CALENDER_DATA);
        tapDay(calendar, 10);
        cardMenu(calendar, "Band practice", R.id.deleteOccurrence);
        // The calls are nested so the delete answer is awaited first, then the calendar reload
        // that follows it.
        answered(ApiRequestConstant.API_REQ_GET_CALENDER_DATA, () -> answered(ApiRequestConstant.API_REQ_DELETE_APPOINTMENT, CalendarFlow::positive));
        assertEquals(2, series.getAsJsonArray("deletedOccurrences").get(0).getAsInt());
        // Only Dentist remains on the 10th once that occurrence is gone.
        shows(calendar, "Dentist");

        cardMenu(calendar, "Dentist", R.id.assignmentDelete);
        // For a single appointment, the card's delete item sends the future-delete request code.
        answered(ApiRequestConstant.API_REQ_GET_CALENDER_DATA, () -> answered(ApiRequestConstant.API_REQ_DELETE_FUTURE_APPOINTMENT, CalendarFlow::positive));
        // contains compares rows by JSON equality, so a missing row shows the delete reached the
        // backend.
        assertFalse(table("appointments").contains(dentist));

        tapDay(calendar, 17);
        // Deleting the series from the 17th removes the whole series row, not just one occurrence.
        cardMenu(calendar, "Band practice", R.id.deleteSeries);
        answered(ApiRequestConstant.API_REQ_DELETE_APPOINTMENT, CalendarFlow::positive);
        assertFalse(table("appointments").contains(series));
    }
}
