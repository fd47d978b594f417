/*
 * Builds and posts the app's local notifications on one high-importance reminder channel. Plain
 * pushes each get a fresh id and open the app's launch screen. Appointment and assignment
 * reminders go through postStacked, which appends a line to a list persisted in PreferenceHelper,
 * keeps older lines only while that notification is still on screen, and redraws the one
 * notification with every line for its id. The two stacks share the persisted list and are told
 * apart by their fixed notification ids. clearAppointmentNotification empties the appointment
 * stack when an appointment is opened.
 */
package com.selmelia.app.socket;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.Appointment;
import com.selmelia.app.model.NotificationAppointment;
import com.selmelia.app.model.NotificationStack;
import com.selmelia.app.model.ViewAssignment;
import com.selmelia.app.ui.activity.lesson_calendar.ViewAppointmentActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonPlanActivity;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Posts the app's local notifications. Appointment reminders and assignment reminders are each
 * stacked into one notification that lists every reminder not opened yet; the stacked lines are
 * kept in PreferenceHelper's pending notifications. Other pushes become one notification each.
 */
public class NotificationController {
    /**
     * Every notification here is posted under this channel id; on Android 8 and later, the
     * channel's importance governs how the notifications appear.
     */
    private static final String CHANNEL_ID = "reminders";
    /**
     * Fixed ids, so each new reminder replaces the same notification instead of adding one. They
     * also serve as PendingIntent request codes and as keys for the stacked lines.
     */
    private static final int APPOINTMENT_NOTIFICATION_ID = 9001;
    private static final int ASSIGNMENT_NOTIFICATION_ID = 9002;

    private final Context context;
    private final NotificationManager notificationManager;

    /**
     * Creates the reminder notification channel (Android 8 and later) if it does not exist yet.
     */
    public NotificationController() {
        context = App.getContext();
        // getSystemService may return null, and each posting method checks for that before use.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null
                && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification), NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * A plain notification with the push's title and body; tapping it opens the app.
     */
    public void generateNotification(String title, String body) {
        if (notificationManager == null) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launch intent, an empty intent is used so the notification is still posted.
        if (intent == null) {
            intent = new Intent();
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The low 28 bits of the clock give a non-negative id that changes every millisecond and
        // repeats only after 2^28 ms, about 74.6 hours. Using it as the PendingIntent request code
        // also keeps each notification's intent apart under FLAG_UPDATE_CURRENT.
        int id = (int) (System.currentTimeMillis() & 0x0fffffff);
        NotificationCompat.Builder builder = baseBuilder()
                .setContentTitle(ValidationUtils.isValidString(title) ? title : context.getString(R.string.app_name))
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setContentIntent(pendingIntent(id, intent));
        notificationManager.notify(id, builder.build());
    }

    /**
     * Adds the appointment to the stacked appointment reminder. Tapping it opens the newest
     * appointment.
     */
    public void generateAppointmentNotification(Context context, NotificationAppointment data) {
        if (data == null || data.getAppointment() == null) {
            return;
        }
        Appointment appointment = data.getAppointment();
        String line = describe(appointment.getTitle(), appointment.getStartDate());

        Intent intent = new Intent(context, ViewAppointmentActivity.class);
        intent.putExtra("intent_data", appointment.getId());
        intent.putExtra("intent_occuranceid", appointment.getOccurrenceId());
        // Marks the screen as opened from outside, so Back rebuilds the calendar behind it.
        intent.putExtra("intent_type", "notification");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // isTask false marks appointment lines; the assignment stack passes true.
        postStacked(APPOINTMENT_NOTIFICATION_ID, false, line, "appointment reminders", intent);
    }

    /**
     * Adds the assignment to the stacked assignment reminder. Tapping it opens the newest
     * assignment.
     */
    public void generateAssignmentNotification(Context context, NotificationAppointment data) {
        if (data == null || data.getAssignment() == null) {
            return;
        }
        ViewAssignment assignment = data.getAssignment();
        // The display title is preferred, and the plain title is used when the display title is
        // not a valid string.
        String title = ValidationUtils.isValidString(assignment.getDisplayTitle()) ? assignment.getDisplayTitle() : assignment.getTitle();
        String line = describe(title, assignment.getStartDate());

        Intent intent = new Intent(context, ViewLessonPlanActivity.class);
        intent.putExtra("intent_data", assignment.getId());
        intent.putExtra("intent_type", "notification");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        postStacked(ASSIGNMENT_NOTIFICATION_ID, true, line, "assignment reminders", intent);
    }

    /**
     * Removes the appointment reminder notification and forgets its stacked lines (called when an
     * appointment is opened).
     */
    public static void clearAppointmentNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(APPOINTMENT_NOTIFICATION_ID);
        }
        // Only appointment entries are removed; assignment lines in the same list stay and are
        // saved back.
        List<NotificationStack> pending = PreferenceHelper.getInstance().getPendingNotifications();
        Iterator<NotificationStack> iterator = pending.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getNotificationId() == APPOINTMENT_NOTIFICATION_ID) {
                iterator.remove();
            }
        }
        PreferenceHelper.getInstance().savePendingNotifications(pending);
    }

    /**
     * Precondition: notificationId is one of the two stack ids. line becomes the collapsed text,
     * and pluralLabel becomes the summary suffix.
     */
    private void postStacked(int notificationId, boolean isTask, String line, String pluralLabel, Intent intent) {
        if (notificationManager == null) {
            return;
        }
        // The list holds both stacks, so every pass below filters by notificationId.
        List<NotificationStack> pending = PreferenceHelper.getInstance().getPendingNotifications();
        // Lines of a notification the user already opened or swiped away are dropped first, so a
        // new reminder starts a fresh stack.
        if (!isShowing(notificationId)) {
            Iterator<NotificationStack> iterator = pending.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getNotificationId() == notificationId) {
                    iterator.remove();
                }
            }
        }
        NotificationStack entry = new NotificationStack();
        entry.setContentText(line);
        entry.setIsTask(isTask);
        entry.setNotificationId(notificationId);
        pending.add(entry);
        // The list is saved before the notification is built, so the next reminder sees this line
        // even from a new controller.
        PreferenceHelper.getInstance().savePendingNotifications(pending);

        List<String> lines = new ArrayList<>();
        for (NotificationStack item : pending) {
            if (item.getNotificationId() == notificationId) {
                lines.add(item.getContentText());
            }
        }

        // The request code is the fixed stack id, and FLAG_UPDATE_CURRENT replaces the extras, so
        // tapping the stacked notification opens the item from the newest reminder.
        NotificationCompat.Builder builder = baseBuilder()
                .setContentIntent(pendingIntent(notificationId, intent));
        if (lines.size() > 1) {
            // For example, three pending appointment lines give the title "3 appointment
            // reminders", an inbox of three lines, a badge number of 3, and the newest line as the
            // collapsed text.
            String summary = lines.size() + " " + pluralLabel;
            NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle().setBigContentTitle(summary);
            for (String text : lines) {
                style.addLine(text);
            }
            builder.setContentTitle(summary)
                    .setContentText(line)
                    .setNumber(lines.size())
                    .setStyle(style);
        } else {
            // A single line shows under the app name and expands in full with BigTextStyle.
            builder.setContentTitle(context.getString(R.string.app_name))
                    .setContentText(line)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(line));
        }
        notificationManager.notify(notificationId, builder.build());
    }

    private boolean isShowing(int notificationId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Older systems cannot list active notifications; the stack is then kept.
            return true;
        }
        // Only this app's own notifications are listed, so a match on the id means the stack is
        // still on screen.
        for (StatusBarNotification notification : notificationManager.getActiveNotifications()) {
            if (notification.getId() == notificationId) {
                return true;
            }
        }
        return false;
    }

    private NotificationCompat.Builder baseBuilder() {
        // Auto-cancel removes a notification once it is tapped, which makes isShowing false and
        // lets the next reminder start a fresh stack. High priority and default sound, vibration
        // and lights apply below Android 8, where channels do not exist.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true);
    }

    private PendingIntent pendingIntent(int requestCode, Intent intent) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists only from API 23, so it is added only there.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    /**
     * "Title - Mar 05, 2024 10:30 AM", or just the title when the date is missing.
     */
    private static String describe(String title, String utcStartDate) {
        String when = DateTimeUtils.getDisplayCalenderDateTimeMMMDDYYYYHHMMA(utcStartDate);
        // A null title becomes empty, so a missing title with a valid date yields just " - "
        // followed by the date.
        String name = title == null ? "" : title;
        return ValidationUtils.isValidString(when) ? name + " - " + when : name;
    }
}
