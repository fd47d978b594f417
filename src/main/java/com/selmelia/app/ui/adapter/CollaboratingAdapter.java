/*
 * Lists chat conversations as RecyclerView rows, capped at three unless show-more mode is on, and
 * lets an external caller enable or disable every row at once. Each bind resets the recycled row,
 * picks the one-to-one or group layout from the chat type, applies block, unread and typing state,
 * and stores the chat and position as view tags. A tap reads those tags and checks whether a
 * separate app package is installed: if so it launches that app's splash activity, otherwise it
 * shows a dialog offering its store page. Binding errors are logged and swallowed.
 */
package com.selmelia.app.ui.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.chat.Chat;
import com.selmelia.app.ui.view.RecyclerViewItemEnabler;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.util.List;

public class CollaboratingAdapter extends BaseRecyclerViewAdapter<Chat> implements RecyclerViewItemEnabler {

    private static String TAG = "CollaboratingAdapter";
    private Context context;
    private List<Chat> mListClone;
    /**
     * When false, getItemCount caps the list at three rows; when true every chat is counted.
     */
    private boolean is_ShowMore_panda_messenger = false;
    private View.OnClickListener onAcceptDeclineClickListener;

    public CollaboratingAdapter(Context context, List<Chat> list, boolean is_ShowMore_panda_messenger) {
        super(context, list);
        this.context = context;
        this.mListClone = list;
        this.is_ShowMore_panda_messenger = is_ShowMore_panda_messenger;
    }


    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

    }

    @Override
    public int getItemCount() {
        // Example: with eight chats the count is 8 in show-more mode and 3 otherwise; with two
        // chats it is 2 either way.
        if(is_ShowMore_panda_messenger){

            return getList().size();
        }else if (!is_ShowMore_panda_messenger && getList().size() > 3)
         return 3;
        else
            return getList().size();
    }

    public void setOnAcceptDeclineClickListener(View.OnClickListener listener) {
        onAcceptDeclineClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_layout_collaborating, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Applied on every bind so each row, including recycled ones, reflects the flag last set
        // through isAllItemsEnabled.
        holder.itemView.setEnabled(isAllEnable);
        // Skips binding when the position is past the end of the backing list, leaving the
        // holder's previous content in place.
        if(objectsList.size() > position){
            viewHolder.onBindView(getItem(position), position);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mRlRoot;
        private AppCompatImageView mImgUser, mImgStatus;
        private ProgressBar mPbImg;
        private CustomTextView mTxtName, mTxtLastMessage, mTxtTime, mTxtUnReadCount;

        public ViewHolder(View view) {
            super(view);
            mRlRoot = (RelativeLayout) view.findViewById(R.id.rlRootCollaborating);
            mImgUser = (AppCompatImageView) view.findViewById(R.id.imgStudent);
            mPbImg = (ProgressBar) view.findViewById(R.id.pbLoaderStudent);
            mTxtName = (CustomTextView) view.findViewById(R.id.txtStudentName);
            mTxtLastMessage = (CustomTextView) view.findViewById(R.id.txtStudentLatsMessage);
            mTxtTime = (CustomTextView) view.findViewById(R.id.txtStudentLastMessageTime);
            mTxtUnReadCount = (CustomTextView) view.findViewById(R.id.txtStudentUnreadMessageCount);
            mImgStatus = (AppCompatImageView) view.findViewById(R.id.imgStatus);
        }

        public void onBindView(Chat chat, int position) {
            try {

                // The status icon and both text colors are reset first because holders are
                // recycled; the branches below only override them for the cases they handle.
                mImgStatus.setVisibility(View.GONE);
                mTxtName.setTextColor(context.getColor(R.color.txt_header_color));
                mTxtLastMessage.setTextColor(context.getColor(R.color.light_gray_color));


                // Only a non-empty type other than "group" (any letter case) is treated as a
                // one-to-one chat; a missing or empty type falls to the group branch.
                if (ValidationUtils.isValidString(chat.getType()) && !chat.getType().equalsIgnoreCase("group")) {
                    AppLog.d(TAG, chat.getUserStatus() + " - " + mTxtName.getText());
                    chat.buildIndividualObject();
                    // The real photo is shown when nobody blocked the chat (0) or the current user
                    // is the blocker; otherwise the default user icon is shown, passed as the
                    // string form of its resource id.
                    if(chat.getBlockedBy() == 0 || chat.getBlockedBy() == PreferenceHelper.getInstance().getUser().getId()) {
                        ImageUtils.displayUserImage(context, chat.getImgUrl(), mImgUser, mPbImg);
                    }else{
                        ImageUtils.displayUserImage(context, String.valueOf(R.drawable.icon_user_default), mImgUser, mPbImg);
                    }

                    // The status icon is visible only when blockedBy is zero or negative.
                    if (chat.getBlockedBy() > 0) {
                        mImgStatus.setVisibility(View.GONE);
                    } else {
                        mImgStatus.setVisibility(View.VISIBLE);
                    }
                } else {
                    mImgUser.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_group));
                    chat.buildGroupName();
                }
                mTxtName.setText(chat.getName());

                // Unread chats get a black, bold name; the span covers the whole name, so a null
                // name throws here and the catch below leaves the row partly bound.
                if(chat.getUnread() > 0){
                    mTxtName.setTextColor(context.getColor(R.color.black));
                    Spannable spannable = new SpannableString(chat.getName());
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, chat.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTxtName.setText(spannable);
                }

                if (!chat.isTyping()) {
                    if (chat.getMessages() != null && chat.getMessages().size() > 0) {
                        // The last element is taken as the latest message; for example, with 5
                        // messages index 4 supplies both the preview body and the time.
                        int index = chat.getMessages().size() - 1;

                        mTxtLastMessage.setText(chat.getMessages().get(index).getMessageBody());
                        String msgTime = chat.getMessages().get(index).getCreatedAt();
                        mTxtTime.setText(DateTimeUtils.displayChatDataFormat(msgTime));
                    } else {
                        // Cleared explicitly so a recycled row does not keep another chat's
                        // preview and time.
                        mTxtLastMessage.setText("");
                        mTxtTime.setText("");
                    }

                    if(chat.getUnread() > 0){
                        mTxtLastMessage.setTextColor(context.getColor(R.color.black));
                        // The preview text and the pattern for @[...] mentions go to
                        // Utils.makeSpannable, then a bold span over the result's full length is
                        // added.
                        Spannable spannable = Utils.makeSpannable(mTxtLastMessage.getText().toString(), "@\\[(.*?)\\]", false, context);
                        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTxtLastMessage.setText(spannable);
                    }

                } else {
                    // While someone is typing, the time still comes from the last stored message,
                    // but the preview line shows the typing text instead of a message body.
                    if (ValidationUtils.isValidList(chat.getMessages())) {
                        final int index = chat.getMessages().size() - 1;
                        String msgTime = chat.getMessages().get(index).getCreatedAt();
                        mTxtTime.setText(DateTimeUtils.displayChatDataFormat(msgTime));
                    } else {
                        mTxtTime.setText("");
                    }
                    mTxtLastMessage.setText(Utils.getTypingString(context, chat.getTypingString()), TextView.BufferType.SPANNABLE);
                }
                // Any non-zero count shows the badge; for example, 3 unread shows "3".
                if (chat.getUnread() != 0) {
                    mTxtUnReadCount.setVisibility(View.VISIBLE);
                    mTxtUnReadCount.setText(chat.getUnread() + "");
                } else {
                    mTxtUnReadCount.setVisibility(View.GONE);
                }
                // Attached last, so an exception earlier in the bind skips it and the row keeps
                // whatever listener a previous binding set.
                setItemClickListener(chat, position);
            } catch (Exception ex) {
                AppLog.e(TAG, ex.getMessage(), ex);
            }
        }

        public void setItemClickListener(Chat chat, int position) {
            // Position and chat are kept as view tags, and the listener reads them back from the
            // clicked view when the tap happens.
            itemView.setTag(R.id.rlRootCollaborating, position);
            itemView.setTag(chat);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Chat chat = (Chat) v.getTag();
                    int pos = (int) v.getTag(R.id.rlRootCollaborating);
                    openChatValidations(chat, pos);
                }
            });
        }


        /**
         * Returns true when the package manager finds the given package name; getPackageInfo
         * throws NameNotFoundException otherwise, which maps to false.
         */
        private boolean appinstalledOrNot(String uri) {
            PackageManager pm = context.getPackageManager();
            boolean app_installed;
            try {
                pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
                app_installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                app_installed = false;
            }
            return app_installed;
        }

        /**
         * Each tap runs the same check: if the package named below is installed its splash
         * activity is launched; otherwise a dialog offers to open its store page or cancel.
         */
        private void openChatValidations(Chat chat, int position) {
            String url = "com.selmelia.pandasocial";

            boolean isAppInstalled = appinstalledOrNot(url);
            if (isAppInstalled) {
                Intent LaunchIntent = null;
                LaunchIntent = new Intent(Intent.ACTION_MAIN);
                // NEW_TASK is needed when context is not an Activity, since starting an activity
                // from a non-Activity context without it throws.
                LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Explicit component, so the launch needs that activity class to exist in the
                // installed package; otherwise startActivity throws ActivityNotFoundException.
                LaunchIntent.setComponent(new ComponentName("com.selmelia.pandasocial", "com.selmelia.pandasocial.ui.activity.account.SplashActivity"));
                context.startActivity(LaunchIntent);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("HSP");
                builder.setMessage("Connect with other homeschoolers and message securely using Panda Connect.");
                builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("market://details?id=com.selmelia.pandasocial"));
                        context.startActivity(i);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Returns 0 for every index, so no swipe layout resource is given for any row.
        return 0;
    }

    @Override
    public boolean isItemEnabled(int position) {
        // Every position reports enabled; per-row enabling comes only from isAllEnable in
        // onBindViewHolder.
        return true;
    }

    /**
     * Read by onBindViewHolder; defaults to true so rows start enabled.
     */
    private boolean isAllEnable = true;

    @Override
    public void isAllItemsEnabled(boolean isEnabled) {
        this.isAllEnable = isEnabled;
        // Rebinds every counted row so each itemView picks up the new enabled state; without
        // show-more mode that is at most three rows.
        notifyItemRangeChanged(0, getItemCount());
    }
}
