/*
 * Shows one grading row per student of a calendar event held in a CalenderDao. For a group event
 * (getIsGroup() == 1) each row reads the entry at its position in the metadata's entity list and
 * student id list; otherwise there is a single row built from the event's own metadata. Each row
 * shows a completion checkbox, the grade title or "-", and the student's name and photo looked up
 * through Utils.getAssignedStudent. Clicks on the row, the grade field and the checkbox all go to
 * the same OnAdapterClickListner, and update swaps the CalenderDao without redrawing.
 */
package com.selmelia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.RoundedImageView;
import com.selmelia.app.model.CalenderDao;
import com.selmelia.app.model.Grading;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.calender.EntityId;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.OnAdapterClickListner;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GradingAdapter extends RecyclerView.Adapter<GradingAdapter.MediaViewHoler> {

    Context context;
    CalenderDao calenderDao;
    OnAdapterClickListner onClickListener;
    private ArrayList<Grading> gradingList;
    /**
     * Grade ranges from the preferences with a prompt string at index 0, so the range at
     * gradingList index i sits at index i + 1.
     */
    private ArrayList<String> gradings = new ArrayList<>();
    boolean click_on_item = false;

    public GradingAdapter(Context context, CalenderDao calenderDao, OnAdapterClickListner onClicklIstener) {
        this.context = context;
        this.calenderDao = calenderDao;
        this.onClickListener = onClicklIstener;

        gradingList = PreferenceHelper.getInstance().getGrades();

        for (Grading data : gradingList) {
            gradings.add(data.getRange());
        }
        // Inserting the prompt at the front after the loop shifts every range down one, e.g.
        // ranges "A", "B" become prompt, "A", "B".
        gradings.add(0, context.getResources().getString(R.string.select_grade));
    }

    @Override
    public MediaViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_student_grade, null, false);
        itemLayoutView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new MediaViewHoler(itemLayoutView.getRootView());
    }

    @Override
    public void onBindViewHolder(MediaViewHoler holder, int position) {
        EntityId.Grade grades = null;
        // In group mode the row position indexes the entity list, which must line up with the
        // student id list read further down.
        if (calenderDao.getIsGroup() == 1) {

            EntityId entityIds = calenderDao.getMetaData().getEntityIds().get(position);
            grades = entityIds.getGrade();
            if (entityIds.getStatus().equals("complete")) {
                holder.checkbox.setChecked(true);
            } else {
                holder.checkbox.setChecked(false);
            }

            // A completed event checks every row, overriding an entity whose own status is not
            // complete.
            if (calenderDao.getMetaData().getStatus().equals("complete")) {
                holder.checkbox.setChecked(true);
            }
        } else {

            if (calenderDao.getMetaData().getStatus().equals("complete")) {
                holder.checkbox.setChecked(true);
            } else {
                holder.checkbox.setChecked(false);
            }

            // Serialising to JSON and reading it back turns whatever object getGrade returns into
            // an EntityId.Grade.
            Gson gson = new Gson();
            String dataAsAny = gson.toJson(calenderDao.getMetaData().getGrade());
            grades = gson.fromJson(dataAsAny, EntityId.Grade.class);
        }

        if (grades != null) {
            if (grades.getTitle() != null)
                holder.gradesMarks.setText(grades.getTitle());
            else
                holder.gradesMarks.setText("-");
        } else {
            holder.gradesMarks.setText("-");
        }

        Student student;

        // Group events carry a list of student ids, single events a single id
        if (calenderDao.getMetaData().getStudentId() instanceof List) {
            List<Double> students = (List<Double>) calenderDao.getMetaData().getStudentId();
            int getStudentId = (int) Math.round(students.get(position));
            student = getStudentData(getStudentId);
        } else {
            Double studentId = (Double) calenderDao.getMetaData().getStudentId();
            int getStudentId = (int) Math.round(studentId);
            student = getStudentData(getStudentId);
        }

        // When no student is found the name and photo are not set, so a recycled row keeps what it
        // showed before.
        if (student != null) {
            holder.tv_studentname.setText(student.getName());
            ImageUtils.displayRoundedImage(context, student.getImageUrl(), holder.img_user);
        }
        holder.bind(position, calenderDao, onClickListener);
    }

    @Override
    public int getItemCount() {
        // The row count follows the entity list for group events and is fixed at one otherwise.
        if (calenderDao.getIsGroup() == 1) {
            return calenderDao.getMetaData().getEntityIds().size();
        } else {
            return 1;
        }
    }

    public class MediaViewHoler extends RecyclerView.ViewHolder {
        CustomTextView tv_studentname, bsd_tv_persentage, bsd_tv_grade;
        RoundedImageView img_user;
        AppCompatImageView iv_bsd_delete;
        CustomEditText gradesMarks;
        Spinner spn_grades;
        CheckBox checkbox;

        public MediaViewHoler(View itemView) {
            super(itemView);

            tv_studentname = itemView.findViewById(R.id.tv_studentname);
            img_user = itemView.findViewById(R.id.img_user);
            bsd_tv_persentage = itemView.findViewById(R.id.bsd_tv_persentage);
            bsd_tv_grade = itemView.findViewById(R.id.bsd_tv_grade);
            checkbox = itemView.findViewById(R.id.checkbox);
            gradesMarks = itemView.findViewById(R.id.gradesMarks);
            spn_grades = itemView.findViewById(R.id.spn_grades);
        }

        /**
         * All three listeners pass the same position and CalenderDao, so the receiver tells them
         * apart by the view it gets.
         */
        public void bind(final int pos, final CalenderDao obj, final OnAdapterClickListner onAdapterClickListner) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAdapterClickListner.OnClickListner(pos, obj, view);
                }
            });

            gradesMarks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAdapterClickListner.OnClickListner(pos, obj, view);
                }
            });

            checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAdapterClickListner.OnClickListner(pos, obj, view);
                }
            });
        }
    }

    private Student getStudentData(int studentId) {
        return Utils.getAssignedStudent(studentId);
    }

    /**
     * Only replaces the reference; the list is not redrawn here, so callers must refresh the
     * adapter themselves.
     */
    public void update(CalenderDao calenderDao) {
        this.calenderDao = calenderDao;
    }

}
