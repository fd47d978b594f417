/*
 * Lists grading rows for one calendar entry inside a bottom sheet, with the layout of the list
 * depending on the logged-in user's role from PreferenceHelper. A student gets exactly one row,
 * built from the entry's own metadata and the student's own name. Other roles get one row per
 * entity id when the entry is a group (isGroup == 1) and one row otherwise. Each row shows a
 * completion checkbox, a percentage, grade text and a student name. Taps on the row, its delete
 * icon or its checkbox all go to the same OnAdapterClickListner with the position and the
 * CalenderDao, and the caller tells them apart by the view it receives.
 */
package com.selmelia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.CalenderDao;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.calender.EntityId;
import com.selmelia.app.utils.OnAdapterClickListner;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BootmSheetGradingAdapter extends RecyclerView.Adapter<BootmSheetGradingAdapter.MediaViewHoler> {

    List<EntityId.Grade> media_model_classArrayList = new ArrayList<>();
    Context context;
    boolean click_on_item = false;
    OnAdapterClickListner onClickListener;
    /**
     * The single source for both the row count and every row's contents; the adapter reads it on
     * each call and keeps no copy of its own.
     */
    CalenderDao calenderDao;


    public BootmSheetGradingAdapter(Context c, CalenderDao calenderDao, OnAdapterClickListner onClickListener) {
        this.context = c;
        this.calenderDao = calenderDao;
        this.onClickListener = onClickListener;

    }

    @NonNull
    @Override
    public BootmSheetGradingAdapter.MediaViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row's width and height are set explicitly to fill the
        // width and wrap the content.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_grading_bottom_sheet_view, null, false);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The view has no parent yet, so getRootView returns the inflated view itself.
        return new MediaViewHoler(view.getRootView());
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHoler holer, final int position) {

        // The role is compared without regard to case. On the student path the position is ignored
        // and only entry-level metadata is shown.
        if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
            if (calenderDao.getMetaData().getStatus().equals("complete")) {
                holer.bsd_checkbox.setChecked(true);
            } else {
                holer.bsd_checkbox.setChecked(false);
            }
            // The percentage value is shown with a "%" appended, for example 85 becomes "85%".
            holer.bsd_tv_persentage.setText(calenderDao.getMetaData().getPercentage() + "%");


            // numeric grade index mapped to its letter grade
            String grade = "";
            if (calenderDao.getMetaData().getGrade() != null) {
                // The stored grade is converted to a string, parsed as a float and rounded to the
                // nearest integer before lookup. For example 2.0 gives 2 and shows "A", while 4.6
                // rounds to 5 and shows "B". A value outside 0 to 14 leaves the grade empty.
                switch (Math.round(Float.parseFloat(calenderDao.getMetaData().getGrade().toString()))) {
                    case 1:
                        grade = "A+";
                        break;
                    case 2:
                        grade = "A";
                        break;
                    case 12:
                        grade = "D-";
                        break;
                    case 13:
                        grade = "F";
                        break;
                    case 11:
                        grade = "D";
                        break;
                    case 10:
                        grade = "D+";
                        break;
                    case 9:
                        grade = "C-";
                        break;
                    case 3:
                        grade = "A-";
                        break;
                    case 5:
                        grade = "B";
                        break;
                    case 6:
                        grade = "B-";
                        break;
                    case 4:
                        grade = "B+";
                        break;
                    case 7:
                        grade = "C+";
                        break;
                    case 8:
                        grade = "C";
                        break;
                    case 0:
                    case 14:
                        grade = "-";
                        break;
                }
            } else {
                grade = "-";
            }
            // A custom value of "-" overrides the numeric grade and shows "F".
            if (calenderDao.getMetaData().getCustomValue() != null && calenderDao.getMetaData().getCustomValue().equals("-")) {
                holer.bsd_tv_grade.setText("F");
            } else {
                holer.bsd_tv_grade.setText(grade);
            }
            holer.bsd_tv_user_name.setText(PreferenceHelper.getInstance().getUser().getName());
        } else {
            EntityId.Grade grade = null;
            if (calenderDao.getIsGroup() == 1) {
                // For group entries the position indexes entityIds, and that entity's own grade,
                // status and percentage are shown.
                EntityId metaData_entityIds = calenderDao.getMetaData().getEntityIds().get(position);
                grade = metaData_entityIds.getGrade();

                if (metaData_entityIds.getStatus().equals("complete")) {
                    holer.bsd_checkbox.setChecked(true);
                } else {
                    holer.bsd_checkbox.setChecked(false);
                }

                holer.bsd_tv_persentage.setText(metaData_entityIds.getPercentage() + "%");
            } else {
                if (calenderDao.getMetaData().getStatus().equals("complete")) {
                    holer.bsd_checkbox.setChecked(true);
                } else {
                    holer.bsd_checkbox.setChecked(false);
                }

                // The metadata grade is an untyped value, so it is converted to EntityId.Grade by
                // writing it to JSON with Gson and reading it back. A null grade comes back as
                // null and is handled below.
                String json = new Gson().toJson(calenderDao.getMetaData().getGrade());
                grade = new Gson().fromJson(json, EntityId.Grade.class);

                holer.bsd_tv_persentage.setText(calenderDao.getMetaData().getPercentage() + "%");

            }

            if (grade != null) {
                if (grade.getTitle() != null) {
                    holer.bsd_tv_grade.setText(grade.getTitle());
                } else {
                    holer.bsd_tv_grade.setText("-");
                }
            } else {
                // When there is no grade, the percentage is replaced by a plain "0" with no
                // percent sign.
                holer.bsd_tv_grade.setText("-");
                holer.bsd_tv_persentage.setText("0");
            }

            // This check runs after the title is set, so a custom value of "-" always wins and
            // shows "F".
            if (calenderDao.getIsGroup() == 1) {
                EntityId metaData_entityIds = calenderDao.getMetaData().getEntityIds().get(position);
                if (metaData_entityIds.getCustomValue() != null && metaData_entityIds.getCustomValue().equals("-")) {
                    holer.bsd_tv_grade.setText("F");
                }

            } else {
                if (calenderDao.getMetaData().getCustomValue() != null && calenderDao.getMetaData().getCustomValue().equals("-")) {

                    holer.bsd_tv_grade.setText("F");
                }
            }


            Student teamListResponseData;
            // studentId holds either a list with one id per row or a single id. The cast to double
            // assumes the number came from Gson, which reads numbers in untyped fields as Double.
            // For example 17.0 rounds to 17.
            if (calenderDao.getMetaData().getStudentId() instanceof List) {
                int studentInt = (int) Math.round((double) ((List) calenderDao.getMetaData().getStudentId()).get(position));
                teamListResponseData = getStudentData(studentInt);
            } else {
                int studentInt = (int) Math.round((double) calenderDao.getMetaData().getStudentId());
                teamListResponseData = getStudentData(studentInt);
            }

            // The name is only written when the lookup finds a student.
            if (teamListResponseData != null) {
                holer.bsd_tv_user_name.setText(teamListResponseData.getName());
            }

        }

        // The click handlers are attached again on every bind, so each one carries the current
        // position.
        holer.bind(position, calenderDao, onClickListener);
    }


    @Override
    public int getItemCount() {
        // A student always gets one row; other roles get one row per entity id for group entries
        // and one row otherwise.
        if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
            return 1;
        } else {
            if (calenderDao.getIsGroup() == 1) {
                return calenderDao.getMetaData().getEntityIds().size();
            }
            return 1;
        }
    }

    /**
     * Looks the student up through Utils.getAssignedStudent using the rounded number taken from
     * studentId.
     */
    private Student getStudentData(int studentName) {
        return Utils.getAssignedStudent(studentName);
    }

    public class MediaViewHoler extends RecyclerView.ViewHolder {
        private CustomTextView bsd_tv_user_name, bsd_tv_grade, bsd_tv_persentage;
        private CheckBox bsd_checkbox;
        private AppCompatImageView iv_bsd_delete;
        private LinearLayout li_grade_number;
        private RelativeLayout li_custom_grading;

        /**
         * Each row starts with the delete icon and the numeric-grade block visible and the
         * custom-grading block hidden. Role checks then decide the delete icon. A student sees it
         * only when the grade permission equals "edit". A helper loses it when the calendar
         * permission equals "VIEW". Any other role always sees it. These permission comparisons
         * are case-sensitive.
         */
        public MediaViewHoler(@NonNull View itemView) {
            super(itemView);
            bsd_tv_user_name = itemView.findViewById(R.id.bsd_tv_user_name);
            iv_bsd_delete = itemView.findViewById(R.id.iv_bsd_delete);
            bsd_tv_persentage = itemView.findViewById(R.id.bsd_tv_persentage);
            bsd_tv_grade = itemView.findViewById(R.id.bsd_tv_grade);
            bsd_checkbox = itemView.findViewById(R.id.bsd_checkbox);
            li_grade_number = itemView.findViewById(R.id.li_grade_number);
            li_custom_grading = itemView.findViewById(R.id.li_custom_grading);
            iv_bsd_delete.setVisibility(View.VISIBLE);
            li_grade_number.setVisibility(View.VISIBLE);
            li_custom_grading.setVisibility(View.GONE);

            if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                if (PreferenceHelper.getInstance().getUser().getRolePermission().getGrade() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getGrade().equals("edit")) {
                    iv_bsd_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_bsd_delete.setVisibility(View.GONE);
                }
            } else if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER")) {
                if (PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar().equals("VIEW")) {
                    iv_bsd_delete.setVisibility(View.GONE);
                } else {
                    iv_bsd_delete.setVisibility(View.VISIBLE);
                }
            } else {
                iv_bsd_delete.setVisibility(View.VISIBLE);
            }

        }

        /**
         * All three views send the same position and CalenderDao to one callback, so the receiver
         * must tell the actions apart by the clicked view.
         */
        public void bind(final int pos, final CalenderDao obj, final OnAdapterClickListner onAdapterClickListner) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAdapterClickListner.OnClickListner(pos, obj, view);
                }
            });

            iv_bsd_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAdapterClickListner.OnClickListner(pos, obj, view);
                }
            });

            bsd_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAdapterClickListner.OnClickListner(pos, obj, view);
                }
            });
        }
    }

    /**
     * Parses a JSON array into the given array type with Gson and wraps it with Arrays.asList,
     * which gives a fixed-size list that rejects add and remove.
     */
    public static <T> List<T> parseGsonArray(String json, Class<T[]> arrayClass) {
        return Arrays.asList(new Gson().fromJson(json, arrayClass));
    }
}
