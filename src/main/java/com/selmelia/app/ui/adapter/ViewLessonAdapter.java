/*
 * Lists LessonDayData rows in one layout and shows either assignment details or notes, chosen once
 * for the whole list by the isFromAssignment flag given to the constructor. Each row shows a week
 * header only on the first entry of day 1, a day label only on the first entry of each day, and a
 * title parsed from HTML with clickable links. The assignment mode also shows the entry's category
 * with its first letter upper-cased, and the notes mode always hides that category.
 */
package com.selmelia.app.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.LessonDayData;
import com.selmelia.app.utils.ValidationUtils;

import java.util.List;

public class ViewLessonAdapter extends BaseRecyclerViewAdapter<LessonDayData> {
    private static final String TAG = ViewLessonAdapter.class.getSimpleName();
    private Context mContext;
    private List<LessonDayData> mList;
    private boolean isFromAssignment;

    public ViewLessonAdapter(Context context, List<LessonDayData> objectsList, Boolean isFromAssignment) {
        super(context, objectsList);
        mContext = context;
        mList = objectsList;
        this.isFromAssignment = isFromAssignment;
    }

    @Override
    public LessonDayData getItem(int position) {
        // Reads the row straight from the base class's objectsList, so a position outside that
        // list throws.
        return objectsList.get(position);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Returns 0 for every position instead of a swipe layout id.
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CustomTextView txtWeekDetails, txtDayDetails, txtTitle, txtAssignmentType;

        public ViewHolder(View itemView) {
            super(itemView);
            txtWeekDetails = itemView.findViewById(R.id.txtWeekDetails);
            txtDayDetails = itemView.findViewById(R.id.txtDayDetails);
            txtTitle = itemView.findViewById(R.id.txtDetailsMessage);
            // LinkMovementMethod makes the links in the HTML title respond to taps.
            txtTitle.setMovementMethod(LinkMovementMethod.getInstance());
            txtAssignmentType = itemView.findViewById(R.id.txtAssignmentType);
        }

        public void onBindView(LessonDayData lessonDayData) {
            // The week header needs both position 0 and day 1; for example position 0 on day 1
            // shows "week" text, while position 0 on day 2 hides it.
            if (lessonDayData.getPosition() == 0 && lessonDayData.getDay() == 1) {
                txtWeekDetails.setVisibility(View.VISIBLE);
                txtWeekDetails.setText(mContext.getResources().getString(R.string.week_title
                        , ValidationUtils.getValidString(String.valueOf(lessonDayData.getWeek()))));
            } else {
                txtWeekDetails.setVisibility(View.GONE);
            }

            if (lessonDayData.getPosition() == 0) {
                txtDayDetails.setVisibility(View.VISIBLE);
                txtDayDetails.setText(mContext.getResources().getString(R.string.day_title
                        , ValidationUtils.getValidString(String.valueOf(lessonDayData.getDay()))));
            } else {
                // INVISIBLE, unlike GONE, keeps the day label's space in the layout on later
                // entries of the same day.
                txtDayDetails.setVisibility(View.INVISIBLE);
            }

            if (lessonDayData.getCategory() != null && !lessonDayData.getCategory().isEmpty()) {
                txtAssignmentType.setVisibility(View.VISIBLE);
                // Upper-cases only the first character, e.g. "quiz" becomes "Quiz". An empty
                // category is hidden like a missing one, because substring(0, 1) needs a character.
                String category = lessonDayData.getCategory().substring(0, 1).toUpperCase() + lessonDayData.getCategory().substring(1);
                txtAssignmentType.setText(category);
            } else {
                txtAssignmentType.setVisibility(View.GONE);
            }

            // getValidString is applied before Html.fromHtml, which turns tags such as <b> into
            // styled text.
            String requiredText = ValidationUtils.getValidString(lessonDayData.getTitle());
            txtTitle.setText(Html.fromHtml(requiredText));
        }

        public void onBindViewNote(LessonDayData lessonDayData) {
            // In notes mode the category label is hidden on every row.
            txtAssignmentType.setVisibility(View.GONE);
            if (lessonDayData.getPosition() == 0 && lessonDayData.getDay() == 1) {
                txtWeekDetails.setVisibility(View.VISIBLE);
                txtWeekDetails.setText(mContext.getResources().getString(R.string.week_title
                        , ValidationUtils.getValidString(String.valueOf(lessonDayData.getWeek()))));
            } else {
                txtWeekDetails.setVisibility(View.GONE);
            }

            if (lessonDayData.getPosition() == 0) {
                txtDayDetails.setVisibility(View.VISIBLE);
                txtDayDetails.setText(mContext.getResources().getString(R.string.day_title
                        , ValidationUtils.getValidString(String.valueOf(lessonDayData.getDay()))));
            } else {
                txtDayDetails.setVisibility(View.INVISIBLE);

            }

            // Notes mode shows the note title in place of the lesson title.
            String requiredText = ValidationUtils.getValidString(lessonDayData.getNoteTitle());
            txtTitle.setText(Html.fromHtml(requiredText));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_layout_title_view_lesson, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The flag is fixed for the adapter's lifetime, so every row in one list binds in the same
        // mode.
        if (isFromAssignment) {
            viewHolder.onBindView(getItem(position));
        } else {
            viewHolder.onBindViewNote(getItem(position));
        }
    }
}
