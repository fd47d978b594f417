package com.selmelia.app.calendar;

import static com.selmelia.app.calendar.CalendarFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.JsonObject;
import com.selmelia.app.App;
import com.selmelia.app.Journey;
import com.selmelia.app.Screens;
import com.selmelia.app.R;
import com.selmelia.app.ui.activity.lesson_calendar.CalenderActivity;
import com.selmelia.app.ui.activity.lesson_calendar.CreateAppointmentActivity;
import com.selmelia.app.ui.activity.lesson_calendar.RepeatEndActivity;
import com.selmelia.app.ui.activity.student.StudentAssignActivity;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** C3-C8: create, view, answer, invite, edit and delete appointments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppointmentTest {

    static CreateAppointmentActivity newAppointment(CalenderActivity calendar) {
        ((FloatingActionMenu) calendar.findViewById(R.id.fabCalenderMenu)).open(false);
        Journey.click(calendar, R.id.fabCreateAppointment);
        return Journey.next(calendar, CreateAppointmentActivity.class);
    }

    static JsonObject appointmentTitled(String title) {
        for (JsonObject a : table("appointments")) {
            if (a.get("title").getAsString().equals(title)) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void createsRepeatingAppointmentWithReminderAttendeeAndAttachment() throws Exception {
        parent("appt-create@x.io");
        CalenderActivity calendar = calendar("appt-create@x.io");
        CreateAppointmentActivity create = newAppointment(calendar);
        Journey.type(create, R.id.edtAppointmentTitle, "Piano lesson");
        Journey.click(create, R.id.repetition);
        pick(2);
        Journey.click(create, R.id.repeatEnds);
        RepeatEndActivity ends = Journey.next(create, RepeatEndActivity.class);
        Journey.click(ends, R.id.rlcount);
        pick(2);
        ends.onBackPressed();
        deliver(create, ends);
        Journey.click(create, R.id.reminder_one);
        pick(2);
        Journey.click(create, R.id.rlAttendees);
        StudentAssignActivity invite = Journey.next(create, StudentAssignActivity.class);
        Journey.click(invite, R.id.llInviteUser);
        find(dialog().getWindow().getDecorView(), EditText.class).setText("grandma@x.io");
        positive();
        shadowOf(invite).clickMenuItem(R.id.menu_done);
        deliver(create, invite);
        grantCamera();
        Journey.click(create, R.id.rlMedia);
        pickFromGallery(create, png("sheet.png", 40, 30));
        answered(14, () -> Journey.click(create, R.id.txtCreateAppointment));

        JsonObject a = appointmentTitled("Piano lesson");
        JsonObject rule = a.getAsJsonObject("recurrence");
        assertEquals("week", rule.get("type").getAsString());
        assertEquals("maxOccurrences", rule.get("endsWith").getAsString());
        assertEquals(3, rule.get("maxOccurrences").getAsInt());
        assertEquals(15, a.getAsJsonArray("reminders").get(0).getAsJsonObject().get("value").getAsInt());
        assertEquals("grandma@x.io", a.getAsJsonArray("attendees").get(0).getAsJsonObject().get("email").getAsString());
        waitFor(() -> table("media").stream().anyMatch(m -> m.get("entityId").getAsString().equals(a.get("id").getAsString())));
        assertTrue(create.isFinishing());
    }

    /** RepeatEndActivity: ends on the picked date. */
    private static void repeatUntil(CreateAppointmentActivity create, LocalDate day) {
        Journey.click(create, R.id.repeatEnds);
        RepeatEndActivity ends = Journey.next(create, RepeatEndActivity.class);
        Journey.click(ends, R.id.rlTime);
        pickDate(day.getYear(), day.getMonthValue(), day.getDayOfMonth());
        ends.onBackPressed();
        deliver(create, ends);
    }

    @Test
    public void refusesEmptyTitleEndBeforeStartAndRepeatEndBeforeStart() throws Exception {
        parent("appt-rules@x.io");
        CreateAppointmentActivity create = newAppointment(calendar("appt-rules@x.io"));
        App.getInstance().getResultResponseMap().remove(14);
        Journey.click(create, R.id.txtCreateAppointment);
        assertNotNull(((EditText) create.findViewById(R.id.edtAppointmentTitle)).getError());

        Journey.type(create, R.id.edtAppointmentTitle, "Swim meet");
        LocalDate today = LocalDate.now();
        Journey.click(create, R.id.edtEndDate);
        pickDate(today.minusDays(1).getYear(), today.minusDays(1).getMonthValue(), today.minusDays(1).getDayOfMonth());
        Journey.click(create, R.id.txtCreateAppointment);
        assertEquals(create.getString(R.string.end_time_error), ((EditText) create.findViewById(R.id.edtEndDate)).getError().toString());
        Journey.click(create, R.id.edtEndDate);
        pickDate(today.getYear(), today.getMonthValue(), today.getDayOfMonth());

        Journey.click(create, R.id.repetition);
        pick(1);
        repeatUntil(create, today.minusDays(1));
        Journey.click(create, R.id.txtCreateAppointment);
        assertTrue(Screens.texts(create).contains(create.getString(R.string.recurrence_date_error)));
        assertNull(App.getInstance().getResultResponseMap().get(14));

        repeatUntil(create, today.plusDays(2));
        answered(14, () -> Journey.click(create, R.id.txtCreateAppointment));
        JsonObject rule = appointmentTitled("Swim meet").getAsJsonObject("recurrence");
        assertEquals("endOfRecurrence", rule.get("endsWith").getAsString());
        assertEquals(today.plusDays(2).atTime(23, 59).atZone(ZoneId.systemDefault()).toInstant(),
                LocalDateTime.parse(rule.get("endOfRecurrence").getAsString().replace(' ', 'T')).toInstant(ZoneOffset.UTC));
    }
}
