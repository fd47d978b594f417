/*
 * Shows date and time pickers and hands the picked value to a caller's listener as a formatted
 * string. Dates come from pickerview wheel dialogs built per call by the setDateInMDY overloads
 * and as MM_DD_YYYY strings. Times come from one three-wheel options picker (hour 1–12, minute
 * 0–59, AM/PM) built in the context constructor and reused by openTimePicker and
 * showTimePickerDialogFromDate. The platform date and time callbacks also reformat values for
 * whichever listeners are set. The time picker reports through mListener, so a show method must
 * store the listener before the user confirms.
 */
package com.selmelia.app.utils;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.selmelia.app.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DateTimePickerDialog implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, DialogInterface.OnDismissListener {
    private static final String TAG = "DateTimePickerDialog";

    /**
     * onDateSet builds a day-month-year string, parses it with originalFormat and re-renders it
     * with targetFormat, so callers receive month-first dates.
     */
    private DateFormat originalFormat = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DD_MM_YYYY);
    private DateFormat targetFormat = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY);

    /**
     * Set by no method shown here, so onDateSet and onDismiss only notify it if it has been
     * assigned elsewhere.
     */
    private DatePickerListener mDateListener;
    /**
     * Shared by onDateSet, onTimeSet and the options picker callback; openTimePicker and
     * showTimePickerDialogFromDate overwrite it, so the latest caller receives the next time.
     */
    private DateTimePickerListener mListener;
    private Context mContext;
    /**
     * Created only by the context constructor; the no-argument constructor leaves it unset, so the
     * time-picker methods need an instance built with a context.
     */
    OptionsPickerView pvNoLinkOptions;
    /**
     * Wheel data for the options picker; selection indices map straight into these lists, so index
     * 0 of hour is 1 and index 11 is 12.
     */
    public final ArrayList<Integer> hour = new ArrayList<>();
    public final ArrayList<Integer> min = new ArrayList<>();
    public final ArrayList<String> period = new ArrayList<>();

    /**
     * Fills the three wheel lists, then builds the options picker and binds the lists to it; the
     * lists must be filled before setNPicker.
     */
    public DateTimePickerDialog(Context context) {
        mContext = context;
        int hourSize = 12;
        int minSize = 60;

        // Index i-1 holds i, giving 1..12 so a 12-hour clock has no 0 entry.
        for (int i = 1; i <= hourSize; i++) {
            hour.add(i - 1, i);
        }

        for (int i = 0; i < minSize; i++) {
            min.add(i, i);
        }

        period.add(0, "AM");
        period.add(1, "PM");

        // On confirm the three wheel indices are turned back into values; for example indices 8,
        // 5, 1 give hour 9, minute 5 and "PM", so the listener gets "09:05 PM".
        pvNoLinkOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {

                try {
                    String hourValue = "" + hour.get(option1);
                    String minuteValue = "" + min.get(option2);
                    String ampmValue = period.get(option3);

                    // zero-pad single-digit hours and minutes
                    if (hour.get(option1) < 10)
                        hourValue = "0"+hour.get(option1);

                    if (min.get(option2) < 10)
                        minuteValue = "0"+min.get(option2);

                    String timeValue = hourValue + ":" + minuteValue + " " + ampmValue;

                    mListener.getDataTime(timeValue);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })
                .setCyclic(true, true, false)
                .build();

        // Non-linked mode: each wheel scrolls on its own, and the setCyclic flags above let hour
        // and minute wrap while AM/PM does not.
        pvNoLinkOptions.setNPicker(hour, min, period);

    }

    /**
     * Builds none of the wheel data or the options picker, so only the date methods and the
     * platform callbacks work on such an instance.
     */
    public DateTimePickerDialog() {
    }

    /**
     * getDataTime may throw ParseException, which is why the callbacks that use this interface
     * catch that type.
     */
    public interface DatePickerListener {

        void getDataTime(String dateTime) throws ParseException;

        void getDismiss();

    }

    /**
     * Its getDataTime throws no checked exception; callers using it catch the general Exception
     * instead.
     */
    public interface DateTimePickerListener {
        void getDataTime(String dateTime);
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months are zero-based, hence +1: dayOfMonth 5, month 2, year y gives "5-3-y"
        // before reformatting.
        String date = dayOfMonth + "-" + (month + 1) + "-" + year;
        Date resultDate = null;
        try {
            // A parse failure is only printed, and neither listener is called.
            resultDate = originalFormat.parse(date);

            String targetFormatedDate = targetFormat.format(resultDate);

            // Both listeners get the same string when both are set.
            if (null != mListener)
                mListener.getDataTime(targetFormatedDate);

            if (null != mDateListener)
                mDateListener.getDataTime(targetFormatedDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets a DatePickerListener react when the dialog closes, whether or not a date was set.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (null != mDateListener)
            mDateListener.getDismiss();
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        if (mListener != null) {
            try {
                // Unpadded values, for example hour 14 and minute 7 give "14:7"; parsing it back
                // into a Date lets the HH_MM_A format render the 12-hour form.
                String dateTimeFromTv = hourOfDay + ":" + minute;
                // Created with the default locale.
                DateFormat timeFormat = new SimpleDateFormat("HH:mm");
                Date dateFromTv = timeFormat.parse(dateTimeFromTv);
                DateFormat timeTargetFormat = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.HH_MM_A);
                String targetFormatedDate = timeTargetFormat.format(dateFromTv);
                mListener.getDataTime(targetFormatedDate);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Each call builds and shows a new date-only wheel dialog and reports the confirmed date
     * through the listener in the MM_DD_YYYY format.
     */
    public void setDateInMDY(Context context, final DatePickerListener listener) {
        Calendar myCal = Calendar.getInstance();
        myCal.set(2013, 0, 1);

        Calendar minDate = Calendar.getInstance();
        minDate.set(2020, 11, 1);

        // Of the six setType flags only the first three are true, so the time wheels are not used,
        // which matches the date-only output format.
        TimePickerView pvTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat formatter2 = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY);
                String targetFormatedDate = formatter2.format(date);
                try {
                    listener.getDataTime(targetFormatedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        })

                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("Cancel")//取消按钮文字
                .setSubmitText("Done")//确认按钮文字
                .setContentSize(18)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                .setCancelColor(ContextCompat.getColor(context, R.color.red))//取消按钮文字颜色
                .setTitleBgColor(ContextCompat.getColor(context, R.color.white))//标题背景颜色
                .setBgColor(ContextCompat.getColor(context, R.color.white))//滚轮背景颜色
                .build();
        // The picker starts on its own default date here; the FromDate overloads preselect a given
        // date.
        pvTime.show();

    }

    /**
     * Same dialog as the DatePickerListener overload, but for a listener without a dismiss
     * callback.
     */
    public void setDateInMDY(Context context, final DateTimePickerListener listener) {
        Calendar myCal = Calendar.getInstance();
        myCal.set(2013, 0, 1);

        Calendar minDate = Calendar.getInstance();
        minDate.set(2020, 11, 1);

        TimePickerView pvTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat formatter2 = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY);
                String targetFormatedDate = formatter2.format(date);
                try {
                    listener.getDataTime(targetFormatedDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })

                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("Cancel")//取消按钮文字
                .setSubmitText("Done")//确认按钮文字
                .setContentSize(18)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                .setCancelColor(ContextCompat.getColor(context, R.color.red))//取消按钮文字颜色
                .setTitleBgColor(ContextCompat.getColor(context, R.color.white))//标题背景颜色
                .setBgColor(ContextCompat.getColor(context, R.color.white))//滚轮背景颜色
                .build();
        pvTime.show();

    }

    /**
     * Like setDateInMDY, but the wheels start on the given date through setDate.
     */
    public void setDateInMDYFromDate(Context context, final DatePickerListener listener, Date date) {
        Calendar myCal = Calendar.getInstance();
        myCal.set(2013, 0, 1);

        Calendar minDate = Calendar.getInstance();
        minDate.set(2020, 11, 1);

        Calendar setDate = Calendar.getInstance();
        // Copies the date into a Calendar because the builder's setDate takes a Calendar.
        setDate.setTime(date);

        TimePickerView pvTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat formatter2 = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY);
                String targetFormatedDate = formatter2.format(date);
                try {
                    listener.getDataTime(targetFormatedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        })

                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("Cancel")//取消按钮文字
                .setSubmitText("Done")//确认按钮文字
                .setContentSize(18)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                .setCancelColor(ContextCompat.getColor(context, R.color.red))//取消按钮文字颜色
                .setTitleBgColor(ContextCompat.getColor(context, R.color.white))//标题背景颜色
                .setBgColor(ContextCompat.getColor(context, R.color.white))//滚轮背景颜色
                .setDate(setDate)
                .build();
        pvTime.show();

    }

    /**
     * The DateTimePickerListener form of setDateInMDYFromDate; only the listener type and the
     * caught exception type differ.
     */
    public void setDateInMDYFromDate(Context context, final DateTimePickerListener listener, Date date) {
        Calendar myCal = Calendar.getInstance();
        myCal.set(2013, 0, 1);

        Calendar minDate = Calendar.getInstance();
        minDate.set(2020, 11, 1);

        Calendar setDate = Calendar.getInstance();
        setDate.setTime(date);

        TimePickerView pvTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat formatter2 = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY);
                String targetFormatedDate = formatter2.format(date);
                try {
                    listener.getDataTime(targetFormatedDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })

                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("Cancel")//取消按钮文字
                .setSubmitText("Done")//确认按钮文字
                .setContentSize(18)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                .setCancelColor(ContextCompat.getColor(context, R.color.red))//取消按钮文字颜色
                .setTitleBgColor(ContextCompat.getColor(context, R.color.white))//标题背景颜色
                .setBgColor(ContextCompat.getColor(context, R.color.white))//滚轮背景颜色
                .setDate(setDate)
                .build();
        pvTime.show();

    }

    /**
     * Reuses the options picker built in the constructor; its previous selection is kept, since
     * nothing here resets it.
     */
    public void openTimePicker(DateTimePickerListener listener) {

        mListener = listener;

        pvNoLinkOptions.show();
    }

    /**
     * Preselects the wheels from the given date's hour, minute and AM/PM before showing the shared
     * options picker.
     */
    public void showTimePickerDialogFromDate(Context context, DateTimePickerListener listener, Date date) {
        mListener = listener;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min =  calendar.get(Calendar.MINUTE);
        int isPm = 0;

        // isPm doubles as the AM/PM wheel index: 0 selects "AM" and 1 selects "PM".
        if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
            isPm = 0;
        }else {
            isPm = 1;
        }

        // hour options hold 1..12, so midnight maps to the "12" entry at index 11
        if (isPm == 0){
           // Hour 0 is midnight and is shown as 12, the entry at index 11.
           if (hour == 0){
               pvNoLinkOptions.setSelectOptions(11, min, isPm);
           }else {

               if (hour > 12){
                   hour = hour % 12;
               }
               pvNoLinkOptions.setSelectOptions(hour-1, min, isPm);
           }
        } else {
            // PM hours 13–23 wrap to 1–11 (for example 23 becomes 11, index 10), while 12 stays 12
            // and selects index 11.
            if (hour > 12){
                hour = hour % 12;
            }
            pvNoLinkOptions.setSelectOptions(hour-1, min, isPm);
        }

        pvNoLinkOptions.show();
    }
}
