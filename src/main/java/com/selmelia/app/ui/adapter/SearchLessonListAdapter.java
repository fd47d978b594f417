/*
 * Shows lesson plans from a search as rows in a list. Each row shows the owner, the lesson name,
 * the course name, a formatted duration and a marker for plans already imported. Items are stored
 * through the FilterAdapter base via addAll and read back with getItem. Each bind fills a
 * ViewHolder and sets two click handlers. Tapping the row opens ViewLessonActivity with the plan
 * serialized by Gson. Tapping the import area asks for confirmation, calls the view model's
 * import, marks the item shared and redraws the whole list.
 */
package com.selmelia.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.LessonPlanView;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonActivity;
import com.selmelia.app.ui.viewmodel.LessonPlanViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.util.List;

public class SearchLessonListAdapter extends FilterAdapter<LessonPlanView> {

    /**
     * Used to inflate rows, look up string resources, show the confirmation dialog and start the
     * viewer activity, so it must be an Activity-capable context.
     */
    Context context;
    /**
     * Receives the import request once the user confirms in the dialog.
     */
    LessonPlanViewModel planViewModel;

    /**
     * Hands the initial results to the filtering base class, so getItem and the item count come
     * from there rather than from a list kept here.
     */
    public SearchLessonListAdapter(Context context, List<LessonPlanView> dataList, LessonPlanViewModel planViewModel) {
        this.context = context;
        this.planViewModel = planViewModel;
        addAll(dataList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_list_import, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).onBindView(getItem(position), position);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        CustomTextView tv_lessonuser, tv_lessonname, tv_coursename, tv_alreadyImport, tv_lessonduration;
        LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_lessonuser = itemView.findViewById(R.id.tv_lessonuser);
            tv_lessonname = itemView.findViewById(R.id.tv_lessonname);
            tv_coursename = itemView.findViewById(R.id.tv_coursename);
            tv_alreadyImport = itemView.findViewById(R.id.tv_alreadyImport);
            tv_lessonduration = itemView.findViewById(R.id.tv_lessonduration);
            linearLayout = itemView.findViewById(R.id.ll_import);
        }

        /**
         * Expects a plan with a non-null user and course, and a duration string of at least two
         * colon-separated integers; otherwise the lookups or Integer.parseInt throw while binding.
         */
        public void onBindView(LessonPlanView dao, int pos) {
            tv_lessonuser.setText(dao.getUser().getName());
            tv_lessonname.setText(dao.getName());
            tv_coursename.setText(context.getResources().getString(R.string.course_name,
                    dao.getCourse().getName()));
            String str;
            // For example "1:30" gives hrs 1 and mins 30, so the hours format gets "" after the
            // hour count and "s" after the minute count. Each plural suffix is "s" only when its
            // count is above one.
            String[] time = dao.getDuration().split(":");
            int hrs = Integer.parseInt(time[0]);
            int mins = Integer.parseInt(time[1]);

            // 23:59 marks an all-day lesson
            if (hrs == 23 && mins == 59) {
                str = context.getResources().getString(R.string.lesson_plan_week_allday,
                        ValidationUtils.getValidString(String.valueOf(dao.getWeeks())), dao.getWeeks() > 1 ? "s" : "",
                        ValidationUtils.getValidString(String.valueOf(dao.getDays())), dao.getDays() > 1 ? "s" : "");
            } else {
                str = context.getResources().getString(R.string.lesson_plan_week_hrs_str,
                        ValidationUtils.getValidString(String.valueOf(dao.getWeeks())), dao.getWeeks() > 1 ? "s" : "",
                        ValidationUtils.getValidString(String.valueOf(dao.getDays())), dao.getDays() > 1 ? "s" : "",
                        hrs, hrs > 1 ? "s" : "", mins, mins > 1 ? "s" : "");
            }
            tv_lessonduration.setText(str);

            // INVISIBLE rather than GONE keeps the row's layout the same whether or not the marker
            // shows.
            if (dao.isAlreadyShared()) {
                tv_alreadyImport.setVisibility(View.VISIBLE);
            } else {
                tv_alreadyImport.setVisibility(View.INVISIBLE);
            }
            // The listener is set again on every bind, so a recycled row always opens the plan it
            // now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ViewLessonActivity.class);
                    // The whole plan goes through as JSON, so the viewer can rebuild it without
                    // another lookup.
                    intent.putExtra("intent_data", new Gson().toJson(dao));
                    intent.putExtra("intent_type", "8");
                    intent.putExtra("intent_flag", true);
                    context.startActivity(intent);
                }
            });

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogUtils.showDialogWithYesNoButton(context, context.getResources().getString(R.string.import_alert),
                            context.getResources().getString(R.string.yes),
                            context.getResources().getString(R.string.no), new AlertDialogUtils.PositiveNegativeCallback() {
                                @Override
                                public void onPositiveClick() {
                                    // The item is flagged shared in memory right after the call
                                    // returns. notifyDataSetChanged then rebinds every row, and
                                    // the already-imported marker appears.
                                    planViewModel.callImportlessonAPI(dao, dao.getId(), dao.getExportId());
                                    dao.setAlreadyShared(true);
                                    notifyDataSetChanged();

                                }

                                @Override
                                public void onNegativeClick() {

                                }
                            });
                }
            });
        }
    }
}
