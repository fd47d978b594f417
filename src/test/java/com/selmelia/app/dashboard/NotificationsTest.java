/*
 * Checks that reminders the backend records for a user's appointments reach the dashboard's bell
 * badge, the notification list, and a live badge update. Appointments are seeded with
 * Steps.appointment at minute offsets from now, and the test waits for the backend to write
 * notification rows before signing in. It then drives the dashboard and list screens. Backend
 * state is read back through Steps.count and unseen, both of which hold the Journey.rest() lock
 * while scanning the store.
 */
package com.selmelia.app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selmelia.app.App;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.Screens;
import com.selmelia.app.TestApp;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewAppointmentActivity;
import com.selmelia.app.ui.activity.other.NotificationListActivity;

import com.selmelia.app.utils.ApiRequestConstant;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Reminders the backend records reach the bell, the list and the live badge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationsTest {
    @Rule
    public final Steps.Finish finish = new Steps.Finish();

    @Test
    public void bellOpensTheListWhereNotificationsAreReadDeletedAndCleared() {
        JsonObject user = Steps.account("note.list@x.example", "PARENT", null);
        // Starts in 5 minutes with a reminder 10 minutes before, so its reminder time, 5 minutes
        // ago, has passed.
        JsonObject piano = Steps.appointment(user, "Piano lesson", 5, 10);
        // These two start in 20 and 50 minutes with reminders 30 and 60 minutes before, so both
        // reminders fell due 10 minutes ago.
        Steps.appointment(user, "Field trip", 20, 30);
        Steps.appointment(user, "Reading club", 50, 60);
        // A reminder not due yet, and one of an appointment already begun, notify no one.
        Steps.appointment(user, "Art class", 90, 60);
        Steps.appointment(user, "Swim meet", -5, 15);
        // Three rows: only the first three appointments notify.
        Journey.waitFor(() -> Steps.count("notifications", "userId", Steps.id(user)) == 3);

        DashBoardActivity d = Steps.signIn("note.list@x.example");
        // The badge must show the three rows, with its red circle visible, before the list is
        // opened.
        Journey.waitFor(() -> "3".contentEquals(d.countTextView.getText()) && d.redCircle.getVisibility() == View.VISIBLE);
        d.toolbar.getMenu().findItem(R.id.activity_main_alerts_menu_item).getActionView().performClick();
        // The list is built while the backend lock is held, so its first requests are answered
        // only after its first frame.
        NotificationListActivity list = Steps.nextAfterFirstFrame(d, NotificationListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rvListing);
        Journey.waitFor(() -> rows.getChildCount() == 3);
        assertTrue(Screens.texts(list).contains("Piano lesson starts in 10 minutes"));
        // The top row must be the reminder of the reading club, the last of the three due
        // appointments to be seeded.
        assertEquals("Reading club starts in 60 minutes",
                ((TextView) rows.getChildAt(0).findViewById(R.id.txtReminders)).getText().toString());

        // The oldest (last) row: it is marked read and its appointment opens.
        rows.getChildAt(2).performClick();
        // Opening a row sends a read request; waiting for its answer keeps the counts checked
        // below from racing it.
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_NOTIFICATIONS_READ);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewAppointmentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Steps.id(piano), open.getIntExtra("intent_data", 0));
        // One of three is read, so both the app's reminder count and the backend's unseen rows
        // drop to 2.
        assertEquals(2, App.getInstance().getReminderCount());
        assertEquals(2, unseen(user));

        // Deleting a row after confirming leaves 2 of the 3 rows in the store.
        rows.getChildAt(1).findViewById(R.id.iconRemindersDelete).performClick();
        Steps.tapInDialog("Yes");
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_NOTIFICATIONS_DELETE);
        assertEquals(2, Steps.count("notifications", "userId", Steps.id(user)));

        // The submit button marks everything read: unseen rows and the badge count go to 0, and
        // the button is then disabled.
        list.findViewById(R.id.txtSubmit).performClick();
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_NOTIFICATIONS_READ);
        assertEquals(0, unseen(user));
        assertEquals(0, App.getInstance().getReminderCount());
        assertFalse(list.findViewById(R.id.txtSubmit).isEnabled());

        // The clear-all menu item, after Yes, deletes every row of the user in the store and
        // empties the list's adapter.
        shadowOf(list).clickMenuItem(R.id.iv_delete_reminder_3);
        Steps.tapInDialog("Yes");
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_CLEARALL_NOTIFICATIONS);
        assertEquals(0, Steps.count("notifications", "userId", Steps.id(user)));
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void aReminderFallingDueRaisesTheBadgeLive() {
        JsonObject user = Steps.account("note.live@x.example", "PARENT", null);
        DashBoardActivity d = Steps.signIn("note.live@x.example");
        // Waits for the first notification fetch and for this user's socket subscription, so the
        // badge checked later can only come from a live push.
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_NOTIFICATIONS);
        Journey.waitFor(() -> TestApp.socket().subscribed(Steps.id(user)));
        assertEquals(View.GONE, d.redCircle.getVisibility());

        // Starts in 10 minutes with a 15-minute reminder, so the reminder is already due (5
        // minutes ago).
        Steps.appointment(user, "Chess club", 10, 15);
        Journey.waitFor(() -> d.redCircle.getVisibility() == View.VISIBLE);
        assertEquals("1", d.countTextView.getText().toString());
    }

    /**
     * Counts the user's notification rows whose seen flag is false, reading under the
     * Journey.rest() lock because backend threads write the same store. A row lacking userId or
     * seen would throw here.
     */
    private static int unseen(JsonObject user) {
        synchronized (Journey.rest()) {
            return (int) Journey.rest().store.table("notifications").values().stream()
                    .filter(n -> n.get("userId").getAsInt() == Steps.id(user) && !n.get("seen").getAsBoolean()).count();
        }
    }
}
