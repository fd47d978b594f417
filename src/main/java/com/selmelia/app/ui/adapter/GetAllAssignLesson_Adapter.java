/*
 * Binds each LessonPlanView to a row of R.layout.already_assign_lesson showing the plan name, its
 * start and end dates and a local time range. onBindViewHolder reformats the dates through
 * DateTimeUtils and builds the time range from the stored start time and duration: both are read
 * as UTC, the start is shifted an hour when its date is in DST, and both ends are formatted in the
 * device zone. Row clicks go through MediaViewHoler.bind to the listener given at construction,
 * and updateList swaps the backing list and redraws every row.
 */
package com.selmelia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.R;
import com.selmelia.app.model.LessonPlanView;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.Enums;
import com.selmelia.app.utils.OnAdapterClickListner;
import com.selmelia.app.utils.ValidationUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class GetAllAssignLesson_Adapter extends RecyclerView.Adapter<GetAllAssignLesson_Adapter.MediaViewHoler> {

    Context context;
    List<LessonPlanView> lessonPlanViewList;
    OnAdapterClickListner onClickListener;
    String filterPattern = "";
    String ComingFrom;


    public GetAllAssignLesson_Adapter(Context context, List<LessonPlanView> lessonPlanViewList, OnAdapterClickListner onClicklIstener) {
        this.context = context;
        this.lessonPlanViewList = lessonPlanViewList;
        this.onClickListener = onClicklIstener;
        ComingFrom = ComingFrom;
    }

    @Override
    public MediaViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.already_assign_lesson, null, false);
        // Inflating with a null parent leaves the root without layout params, so full width and
        // wrapped height are set here by hand.
        itemLayoutView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new MediaViewHoler(itemLayoutView.getRootView());
    }

    @Override
    public void onBindViewHolder(MediaViewHoler holer, int position) {

        final LessonPlanView lessonPlanData = lessonPlanViewList.get(position);
        holer.tv_lesson_name.setText(lessonPlanData.getName());
        // This local start date is used only for the DST check below; the displayed dates come
        // from the reformatted strings.
        Date localStartDate = DateTimeUtils.convertUTCStringToLocalDate(lessonPlanData.getStartDate(), Enums.DATE_TIME_FORMAT.YYYY_MM_DD);
        String startDate = ValidationUtils.getValidString(DateTimeUtils.changeDateFormate(lessonPlanData.getStartDate(), Enums.DATE_TIME_FORMAT.YYYY_MM_DD, Enums.DATE_TIME_FORMAT.MMM_DD_YYYY));
        String endDate = ValidationUtils.getValidString(DateTimeUtils.changeDateFormate(lessonPlanData.getEndDate(), Enums.DATE_TIME_FORMAT.YYYY_MM_DD, Enums.DATE_TIME_FORMAT.MMM_DD_YYYY));
        // The 12-hour start time is the fallback text shown when building the time range fails.
        String startTime = ValidationUtils.getValidString(DateTimeUtils.changeInternalDateFormate(lessonPlanData.getStartTime(), Enums.DATE_TIME_FORMAT.HH_MM, Enums.DATE_TIME_FORMAT.HH_MM_A));

        String time = lessonPlanData.getStartTime();
        String duration = lessonPlanData.getDuration();

        // Start time and duration are both read as HH:mm in UTC, so each parses to an instant on 1
        // January 1970 UTC.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date startEventDate = null;
        String startEventDateLocalTime = null, EndDateLocalTime = null;
        try {
            startEventDate = simpleDateFormat.parse(time);
            // When DateTimeUtils.isInDst reports the lesson's start date as in DST, the start
            // moves forward one hour, e.g. 14:00 becomes 15:00 UTC.
            if (DateTimeUtils.isInDst(localStartDate)) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(startEventDate);
                cal.add(Calendar.HOUR, 1);
                startEventDate = cal.getTime();
            }

            // Parsed in UTC, a duration's epoch milliseconds equal its length: "01:30" gives
            // 5,400,000 ms.
            long durationMilli = simpleDateFormat.parse(duration).getTime();

            SimpleDateFormat simpleDateFormat_24hr = new SimpleDateFormat("HH:MM");
            SimpleDateFormat simpleDateFormat_12hr = new SimpleDateFormat("hh:mm a");

            // Only validates the formatted start time; a failure falls back to the plain start time below
            simpleDateFormat_24hr.parse(startTime);

            simpleDateFormat = new SimpleDateFormat("hh:mm a");
            // Formatting in the device zone turns the UTC instants into local clock times.
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
            startEventDateLocalTime = simpleDateFormat.format(startEventDate);
            // The end is the start plus the duration: a 14:00 UTC start with "01:30" ends at 15:30
            // UTC, both shown in local time.
            EndDateLocalTime = simpleDateFormat.format(new Date(startEventDate.getTime() + durationMilli));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both strings stay null if any parse above threw, so the row then shows only the plain
        // start time.
        if (startEventDateLocalTime != null && EndDateLocalTime != null) {
            holer.tv_time.setText(startEventDateLocalTime + "  -  " + EndDateLocalTime);
        } else {
            holer.tv_time.setText(startTime);
        }

        holer.tv_dates.setText(startDate + "  -  " + endDate);
        // Binding on every call re-points the recycled row's click listener at the current
        // position and plan.
        holer.bind(position,lessonPlanData,onClickListener);

    }

    @Override
    public int getItemCount() {
        return lessonPlanViewList.size();
    }

    public class MediaViewHoler extends RecyclerView.ViewHolder {

        TextView tv_lesson_name,tv_time,tv_dates;
        public MediaViewHoler(View itemView) {
            super(itemView);


            tv_lesson_name = itemView.findViewById(R.id.tv_lesson_name);
            tv_dates = itemView.findViewById(R.id.tv_dates);
            tv_time = itemView.findViewById(R.id.tv_time);

        }

        /**
         * The listener receives the bound position, the plan and the clicked view.
         */
        public void bind(final int pos, final LessonPlanView obj, final OnAdapterClickListner onAdapterClickListner) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAdapterClickListner.OnClickListner(pos, obj, view);
                }
            });

        }
    }
    /**
     * Replaces the list reference and redraws all rows; getItemCount reads the new list size.
     */
    public void updateList(List<LessonPlanView> lessonPlanViewList) {
        this.lessonPlanViewList = lessonPlanViewList;
        notifyDataSetChanged();
    }

}
