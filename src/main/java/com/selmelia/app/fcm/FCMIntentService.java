/*
 * Receives Firebase push messages and turns them into local notifications. Intercom pushes go to
 * the Intercom client, and every other message goes through sendNotification. That method reads
 * the action and responseData data keys. For the two reminder actions it parses responseData into
 * a NotificationAppointment, builds the matching notification, and broadcasts the raw payload
 * under incoming_notification. A message that lacks either key, or has an unknown action, falls
 * back to the title and body of its notification payload.
 */
package com.selmelia.app.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.selmelia.app.model.NotificationAppointment;
import com.selmelia.app.socket.NotificationController;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.NotificationUtils;

import io.intercom.android.sdk.push.IntercomPushClient;

import java.util.Map;

import org.json.JSONObject;

/**
 * onNewToken is inherited, so token handling is shared with the parent. onMessageReceived below
 * replaces the parent's version completely and does not call super.
 */
public class FCMIntentService extends MyInstanceIDListenerService {
    private static final String TAG = "FCMIntentService";
    private final IntercomPushClient intercomPushClient = new IntercomPushClient();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        AppLog.d(TAG, data.toString());
        if (intercomPushClient.isIntercomPush(data)) {
            intercomPushClient.handlePush(getApplication(), data);
        } else {
            sendNotification(remoteMessage);
        }
    }

    private void sendNotification(RemoteMessage remoteMessage) {
        NotificationController controller = new NotificationController();
        try {
            Map<String, String> data = remoteMessage.getData();
            String message = data.get("responseData");
            String notificationType = data.get("action");
            // Both keys must be present because the switch below would throw on a null action. If
            // either is missing, the title and body come from the notification payload. A
            // data-only message has no such payload, so getNotification() returns null, the
            // NullPointerException is caught, and nothing is shown.
            if (message == null || notificationType == null) {
                try {
                    controller.generateNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            AppLog.d(TAG, "Message received = " + message);

            try {
                // A responseData value that is not a JSON object throws here. It then skips every
                // branch and is only logged.
                JSONObject jsonObject = new JSONObject(message);
                switch (notificationType) {
                    // case the incoming notification is appointment reminder
                    case "APPOINTMENT_REMINDER":
                        // generate notification
                        controller.generateAppointmentNotification(this, new Gson().fromJson(jsonObject.toString(), NotificationAppointment.class));
                        // send broadcast
                        NotificationUtils.sendBroadcast(message, "incoming_notification");
                        break;
                    // case the incoming notification is assignment
                    case "ASSIGNMENT_REMINDER":
                        // generate assignment notification
                        controller.generateAssignmentNotification(this, new Gson().fromJson(jsonObject.toString(), NotificationAppointment.class));
                        // send broadcast
                        NotificationUtils.sendBroadcast(message, "incoming_notification");
                        break;

                    // case default
                    default:
                        controller.generateNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());

                }
            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage(), e);
            }
        } catch (Exception ignored) {
        }
    }
}
