package com.selmelia.app.calendar;

import static com.selmelia.app.calendar.CalendarFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.ui.activity.lesson_calendar.CalenderActivity;

import java.time.ZonedDateTime;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** C1, C2, C10, C11: the month calendar, its filter and settings, a picture on a calendar item. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalendarTest {
    @Rule
    public TestRule fresh = freshStart();

    private static JsonObject vacation(String email, String title, ZonedDateTime start, ZonedDateTime end) {
        JsonObject v = new JsonObject();
        v.addProperty("userId", userId(email));
        v.addProperty("title", title);
        v.addProperty("startDate", db(start));
        v.addProperty("endDate", db(end));
        v.add("students", new com.google.gson.JsonArray());
        return insert("vacations", v);
    }

    @Test
    public void monthListsTheDaysEntriesAndChangesMonth() throws Exception {
        String email = "cal-month@x.io";
        parent(email);
        appointment(email, "Team meeting", thisMonth(3, 10), rule("week", "maxOccurrences", 3));
        vacation(email, "Spring break", thisMonth(10, 0), thisMonth(11, 23));
        vacation(email, "Trip away", thisMonth(1, 0).plusMonths(1).withDayOfMonth(5), thisMonth(1, 23).plusMonths(1).withDayOfMonth(5));
        CalenderActivity calendar = calendar(email);
        Journey.waitForAnswer(28);

        tapDay(calendar, 10);
        List<String> day10 = dayList(calendar);
        assertTrue(day10.contains("Team meeting"));
        assertTrue(day10.contains("Spring break"));
        tapDay(calendar, 17);
        assertTrue(dayList(calendar).contains("Team meeting"));
        assertFalse(dayList(calendar).contains("Spring break"));
        tapDay(calendar, 24);
        assertFalse(dayList(calendar).contains("Team meeting"));

        answered(28, () -> Journey.click(calendar, R.id.right_indicator));
        tapDay(calendar, 5);
        assertTrue(dayList(calendar).contains("Trip away"));
    }
}
