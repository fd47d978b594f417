/*
 * Drives FCMIntentService directly with hand-built push messages and checks the notifications it
 * posts and the local broadcasts it sends. A reminder message carries an action and a JSON
 * responseData holding one entity. Appointment reminders share one notification id and stack,
 * while an assignment reminder gets its own id and opens the lesson-plan screen. A message without
 * those keys falls back to its notification part, and a message with only other data posts
 * nothing.
 */
package com.selmelia.app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.selmelia.app.Journey;
import com.selmelia.app.fcm.FCMIntentService;
import com.selmelia.app.ui.activity.lesson_calendar.ViewAppointmentActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonPlanActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

/** Firebase hands push messages to FCMIntentService, which shows them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushTest {
    @Rule
    public final Steps.Finish finish = new Steps.Finish();

    @Test
    public void pushMessagesShowStackedRemindersAndPlainNotifications() {
        JsonObject user = Steps.account("push@x.example", "PARENT", null);
        // Starts in 120 minutes with a 60-minute reminder, so the reminder is still 60 minutes
        // ahead when the hand-made pushes below arrive.
        JsonObject piano = Steps.appointment(user, "Piano lesson", 120, 60);
        Steps.signIn("push@x.example");
        Context app = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        // Records the message_type of every local broadcast on MESSAGE_RECEIVER.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getStringExtra("message_type"));
            }
        }, new IntentFilter("MESSAGE_RECEIVER"));
        // Built and created through Robolectric so the service has a context, then called directly
        // instead of through Firebase.
        FCMIntentService service = Robolectric.buildService(FCMIntentService.class).create().get();
        ShadowNotificationManager shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        service.onMessageReceived(reminder("APPOINTMENT_REMINDER", "appointment", piano));
        // Lets posted work run before the notification manager is read.
        Journey.idle();
        // Appointment reminders are expected under id 9001 and assignment reminders under 9002.
        Notification appointment = shown.getNotification(9001);
        assertTrue(appointment.extras.getString(Notification.EXTRA_TEXT).startsWith("Piano lesson - "));
        // The content intent must open the appointment screen for the seeded appointment's id.
        Intent open = shadowOf(appointment.contentIntent).getSavedIntent();
        assertEquals(ViewAppointmentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Steps.id(piano), open.getIntExtra("intent_data", 0));

        JsonObject choir = new JsonObject();
        // A second appointment whose id is 1000 past the first one's; it is not inserted in the
        // store, only sent in the message.
        choir.addProperty("id", Steps.id(piano) + 1000);
        choir.addProperty("title", "Choir");
        service.onMessageReceived(reminder("APPOINTMENT_REMINDER", "appointment", choir));
        JsonObject fractions = new JsonObject();
        fractions.addProperty("id", 77);
        fractions.addProperty("displayTitle", "Fractions worksheet");
        service.onMessageReceived(reminder("ASSIGNMENT_REMINDER", "studentAssignment", fractions));
        Journey.idle();
        // The second appointment reminder replaces the 9001 notification with a stacked title
        // counting both.
        assertEquals("2 appointment reminders", shown.getNotification(9001).extras.getString(Notification.EXTRA_TITLE));
        Notification assignment = shown.getNotification(9002);
        assertEquals("Fractions worksheet", assignment.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(ViewLessonPlanActivity.class.getName(), shadowOf(assignment.contentIntent).getSavedIntent().getComponent().getClassName());
        // One broadcast per reminder message, each of type incoming_notification.
        assertEquals(3, heard.size());
        assertTrue(heard.stream().allMatch("incoming_notification"::equals));

        // Without the reminder keys the notification part is shown; a data-only message shows nothing.
        Bundle plain = new Bundle();
        // The gcm.n keys make up the message's notification part: a flag, a title and a body.
        plain.putString("gcm.n.e", "1");
        plain.putString("gcm.n.title", "Co-op news");
        plain.putString("gcm.n.body", "The spring fair is on Saturday.");
        service.onMessageReceived(new RemoteMessage(plain));
        // Data-only with no action key, so nothing is posted.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.example").addData("kind", "sync").build());
        // Three in all: the stacked 9001, the assignment's 9002 and the plain message.
        assertEquals(3, shown.size());
        assertTrue(shown.getAllNotifications().stream()
                .anyMatch(n -> "The spring fair is on Saturday.".equals(n.extras.getString(Notification.EXTRA_TEXT))));
    }

    /**
     * Builds a data message: action names the reminder kind, and responseData is the entity
     * wrapped under key, for example an appointment key holding an id and a title.
     */
    private static RemoteMessage reminder(String action, String key, JsonObject entity) {
        JsonObject data = new JsonObject();
        data.add(key, entity);
        return new RemoteMessage.Builder("app@fcm.example").addData("action", action)
                .addData("responseData", data.toString()).build();
    }
}
