// Stand-in for the unserved bigkoo pickerview library: only the members this app calls.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Dialog that picks a date and/or a time: a DatePicker when the type asks for year, month or day,
 * a TimePicker when it asks for hour or minute. Submit reports the picked moment (seconds and
 * milliseconds zero). This dialog has no title bar and no wheels, so the title settings and the
 * cyclic and content-size settings have no effect.
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context mContext;
        private final OnTimeSelectListener mListener;
        private boolean[] mType = new boolean[]{true, true, true, true, true, false};
        private String mCancelText;
        private String mSubmitText;
        private boolean mOutSideCancelable = true;
        private Integer mSubmitColor;
        private Integer mCancelColor;
        private Integer mBgColor;
        private Calendar mDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        /**
         * Which fields are picked: year, month, day, hour, minute, second.
         */
        public Builder setType(boolean[] type) {
            mType = type;
            return this;
        }

        public Builder setCancelText(String text) {
            mCancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            mSubmitText = text;
            return this;
        }

        public Builder setContentSize(int size) {
            return this;
        }

        public Builder setTitleSize(int size) {
            return this;
        }

        /**
         * Whether a touch outside the dialog cancels it.
         */
        public Builder setOutSideCancelable(boolean cancelable) {
            mOutSideCancelable = cancelable;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            return this;
        }

        public Builder setTitleColor(int color) {
            return this;
        }

        public Builder setSubmitColor(int color) {
            mSubmitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            mCancelColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            return this;
        }

        public Builder setBgColor(int color) {
            mBgColor = color;
            return this;
        }

        /**
         * Date shown first; today when not set.
         */
        public Builder setDate(Calendar date) {
            mDate = date;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder mBuilder;

    private TimePickerView(Builder builder) {
        mBuilder = builder;
    }

    @SuppressWarnings("deprecation")
    public void show() {
        Context context = mBuilder.mContext;
        final Calendar initial = mBuilder.mDate != null ? (Calendar) mBuilder.mDate.clone() : Calendar.getInstance();
        boolean[] type = mBuilder.mType;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        if (mBuilder.mBgColor != null) {
            content.setBackgroundColor(mBuilder.mBgColor);
        }

        DatePicker datePicker = null;
        if (type[0] || type[1] || type[2]) {
            datePicker = new DatePicker(context);
            datePicker.init(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH),
                    initial.get(Calendar.DAY_OF_MONTH), null);
            content.addView(datePicker);
        }
        TimePicker timePicker = null;
        if (type[3] || type[4]) {
            timePicker = new TimePicker(context);
            timePicker.setCurrentHour(initial.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(initial.get(Calendar.MINUTE));
            content.addView(timePicker);
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content);

        final DatePicker finalDatePicker = datePicker;
        final TimePicker finalTimePicker = timePicker;
        String submitText = mBuilder.mSubmitText != null ? mBuilder.mSubmitText : context.getString(android.R.string.ok);
        String cancelText = mBuilder.mCancelText != null ? mBuilder.mCancelText : context.getString(android.R.string.cancel);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(scrollView)
                .setPositiveButton(submitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Calendar picked = (Calendar) initial.clone();
                        if (finalDatePicker != null) {
                            finalDatePicker.clearFocus();
                            picked.set(finalDatePicker.getYear(), finalDatePicker.getMonth(), finalDatePicker.getDayOfMonth());
                        }
                        if (finalTimePicker != null) {
                            finalTimePicker.clearFocus();
                            picked.set(Calendar.HOUR_OF_DAY, finalTimePicker.getCurrentHour());
                            picked.set(Calendar.MINUTE, finalTimePicker.getCurrentMinute());
                        }
                        // Seconds are zeroed even when the sixth type flag asks for them; the
                        // library shows a seconds wheel in that case and reports the picked
                        // second.
                        picked.set(Calendar.SECOND, 0);
                        picked.set(Calendar.MILLISECOND, 0);
                        if (mBuilder.mListener != null) {
                            View button = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);
                            mBuilder.mListener.onTimeSelect(picked.getTime(), button);
                        }
                    }
                })
                .setNegativeButton(cancelText, null)
                .create();
        dialog.setCanceledOnTouchOutside(mBuilder.mOutSideCancelable);
        dialog.show();
        if (mBuilder.mSubmitColor != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mBuilder.mSubmitColor);
        }
        if (mBuilder.mCancelColor != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mBuilder.mCancelColor);
        }
    }
}
