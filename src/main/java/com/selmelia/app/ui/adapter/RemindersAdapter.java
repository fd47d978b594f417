/*
 * Lists notifications with HTML message text, a created-at time and a highlight on unseen rows,
 * and keeps the host NotificationListActivity's mark-all-read button in step with the unread count
 * held by App. Tapping a row marks it seen, lowers that count, has the activity call the read API,
 * and opens an appointment or lesson plan screen chosen by the notification's model. The delete
 * icon asks for confirmation before the activity's delete API is called and the row is removed
 * from the shared list.
 */
package com.selmelia.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.Notifications;
import com.selmelia.app.ui.activity.lesson_calendar.ViewAppointmentActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonPlanActivity;
import com.selmelia.app.ui.activity.other.NotificationListActivity;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.DateTimeUtils;

import java.util.ArrayList;

public class RemindersAdapter extends RecyclerView.Adapter<RemindersAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The caller's list itself; deletions here remove items from it directly.
     */
    private ArrayList<Notifications> notifications;

    private int unreadNotifications = 0;
    private NotificationListActivity reminders;

    /**
     * Position of the last tapped row, written by the click handler.
     */
    private int notificationReadPosition;
    private int notificationPosition;


    public ArrayList<Notifications> getNotifications() {
        return notifications;
    }

    /**
     * Reads the app-wide count, which the tap and delete handlers decrement, rather than the value
     * given to the constructor.
     */
    public int getUnreadNotifications() {
       return App.getInstance().getUnreadNotificationCount();
    }

    public int getNotificationReadPosition() {
        return notificationReadPosition;
    }

    public int getNotificationPosition() {
        return notificationPosition;
    }

    public RemindersAdapter(Context context, ArrayList<Notifications> notifications1, int unreadNotifications1, NotificationListActivity reminders) {
        this.mContext = context;
        this.notifications = notifications1;
        this.unreadNotifications = unreadNotifications1;
        this.reminders = reminders;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_layout_reminders, parent, false);
        return new ViewHolder(view);
    }

    @Override

    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.onBind(position);

    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView txtReminders;
        private CustomTextView txtRemindersTime;

        public ViewHolder(View view) {

            super(view);
            txtReminders = (CustomTextView) view.findViewById(R.id.txtReminders);
            txtRemindersTime = (CustomTextView) view.findViewById(R.id.txtRemindersTime);

        }

        public void onBind(final int position) {

            final Notifications notification = notifications.get(position);

            String msg = notification.getMessage();
            // Messages are rendered as HTML, so tags in the text show up as formatting.
            txtReminders.setText(Html.fromHtml(msg));

            txtRemindersTime.setText(DateTimeUtils.displayChatDataFormatFullText(notification.getCreatedAt()));


            // Both branches set a colour because recycled rows keep their previous background.
            if (!notification.getSeen()) {
                itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.reminder_color));

            } else {
                itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }

            // Checked again on each bind, so once a tap or delete calls notifyDataSetChanged, the
            // button turns off when the count reaches zero.
            if (App.getInstance().getUnreadNotificationCount() == 0) {
                reminders.buttonMarkAllRead.setEnabled(false);

            } else {
                reminders.buttonMarkAllRead.setEnabled(true);
            }


            switch (notification.getModel()) {

                case "studentAssignment": {


                    break;
                }

                case "bookAssignment": {

                    break;
                }
                case "appointment": {

                    break;
                }

            }


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int type = -1;

                    notificationReadPosition = position;
                    // The count is lowered only for an unseen notification and only while above
                    // zero, so this step never drives it negative.
                    if (App.getInstance().getUnreadNotificationCount() > 0) {

                        if (!notification.getSeen()) {
                            App.getInstance().setReminderCount(App.getInstance().getUnreadNotificationCount() - 1);
                        }

                    }
                    // The context must be NotificationListActivity for this cast; the row is
                    // marked seen locally and redrawn right after the read call.
                    if (!notification.getSeen()) {
                        ((NotificationListActivity) mContext).callReadNotificationsAPI(notification.getId(),false);
                        notification.setSeen(true);
                        notifyDataSetChanged();
                    }

                    // Model to screen: "appointment" gives 0, "bookAssignment" 1 and
                    // "studentAssignment" 2; any other model leaves -1, and the default case opens
                    // nothing.
                    switch (notification.getModel()) {

                        case "studentAssignment": {

                            type = 2;

                            break;
                        }

                        case "bookAssignment": {

                            type = 1;

                            break;
                        }
                        case "appointment": {
                            type = 0;

                            break;
                        }

                    }


                    switch (type) {
                        case 0:

                            // The entity id is always passed; the occurrence and parent ids are
                            // added only when meta is present.
                            Intent intent = new Intent(mContext, ViewAppointmentActivity.class);
                            intent.putExtra("intent_data", notification.getEntityId());
                            if (notification.getMeta() != null) {
                                intent.putExtra("intent_occuranceid", notification.getMeta().getOccurrenceId());
                                intent.putExtra("parent_id", notification.getMeta().getParentId());
                            }
                            v.getContext().startActivity(intent);
                            break;

                        case 1:
                            // Book and student assignments both open the lesson plan view with the
                            // entity id.
                            Intent intent_book = new Intent(mContext, ViewLessonPlanActivity.class);
                            intent_book.putExtra("intent_data", notification.getEntityId());
                            mContext.startActivity(intent_book);
                            break;
                        case 2:
                            Intent intent_student = new Intent(mContext, ViewLessonPlanActivity.class);
                            intent_student.putExtra("intent_data", notification.getEntityId());
                            v.getContext().startActivity(intent_student);
                            break;


                        default:
                            break;
                    }


                    // Clears this row's highlight at once, whether or not the notification was
                    // already seen.
                    itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));

                }
            });


            itemView.findViewById(R.id.iconRemindersDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AppCompatImageView img = (AppCompatImageView) itemView.findViewById(R.id.iconRemindersDelete);
                    // Made unclickable while the dialog is open so repeated taps cannot stack
                    // dialogs; onDialogDismiss turns it back on.
                    img.setClickable(false);

                    AlertDialogUtils.showDialogWithYesNoButtonWithColorSpecial(mContext,

                            mContext.getResources().getString(R.string.delete_notificwation),
                            mContext.getResources().getString(R.string.yes),
                            mContext.getResources().getString(R.string.no),
                            new AlertDialogUtils.PositiveNegativeCallback_special() {
                                @Override
                                public void onPositiveClick() {
                                    // getPosition is read when the user confirms, so the row's
                                    // current position is used even if earlier deletes shifted the
                                    // list after binding.
                                    Notifications notifications1 = notifications.get(getPosition());
                                    // The unread count drops only once the user confirms the delete.
                                    if (!notifications1.getSeen() && App.getInstance().getUnreadNotificationCount() > 0) {
                                        App.getInstance().setReminderCount(App.getInstance().getUnreadNotificationCount() - 1);
                                    }
                                    // The activity's delete call comes before the local removal;
                                    // the list then shrinks and redraws.
                                    reminders.callDeleteNotificationAPI(notifications1.getId());
                                    notifications.remove(getPosition());
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onNegativeClick() {

                                }

                                @Override
                                public void onDialogDismiss() {
                                    AppCompatImageView img = (AppCompatImageView) itemView.findViewById(R.id.iconRemindersDelete);
                                    img.setClickable(true);
                                }
                            }
                            , R.color.red_dialog);
                }
            });

        }
    }


}
