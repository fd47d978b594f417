/*
 * Lets a user switch grading on or off for a scheduled lesson assignment and choose how far the
 * change reaches. newInstance packs the assignment as a Serializable and the calendar entry as
 * Gson JSON, and onCreate unpacks both before any view exists. showNotifyDialog takes the switch's
 * new state and the entry, and asks whether to change only this assignment or the original lesson
 * plan too. It then refreshes the list and the "view all grades" link, and hands a list of
 * id/studentId maps to the view model of the hosting ViewLessonPlanActivity. Cancelling flips the
 * switch back to its earlier state.
 */
package com.selmelia.app.ui.fragment.lesson_assignment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.actionsheets.ActionSheet;
import com.selmelia.app.custom.actionsheets.callback.ActionSheetCallBack;
import com.selmelia.app.model.CalenderDao;
import com.selmelia.app.model.StudentGrade;
import com.selmelia.app.model.ViewAssignment;
import com.selmelia.app.model.calender.EntityId;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonPlanActivity;
import com.selmelia.app.ui.adapter.BootmSheetGradingAdapter;
import com.selmelia.app.ui.adapter.StudentGradeAdapter;
import com.selmelia.app.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class ShowGradesFragment extends Fragment {

    ViewAssignment viewAssignment;
    ArrayList<StudentGrade> grades;
    StudentGradeAdapter studentGradeAdapter;
    private RecyclerView recyclerView;
    CustomTextView tv_view_all_grades;
    FrameLayout slash_layout;
    public Switch switch_enable;
    FrameLayout enAbleGrade;
    CalenderDao calenderDao;
    private boolean userTouch = false;
    public boolean bottomsheet_showing  = false;
    /**
     * Set to true by the cancel handler immediately before it resets switch_enable to its earlier
     * state.
     */
    public boolean first_time  = false;
    BootmSheetGradingAdapter bootmSheetGradingAdapter;
    RecyclerView rc_grading_bottomsheet;
    public ShowGradesFragment() {
    }

    /**
     * The entry is stored as JSON rather than placed directly in the Bundle. If serialization
     * throws, the exception is swallowed and no arguments are set, so onCreate leaves both
     * viewAssignment and calenderDao null.
     */
    public static ShowGradesFragment newInstance(ViewAssignment viewAssignment, CalenderDao calenderDao) {
        ShowGradesFragment fragment = new ShowGradesFragment();
        Bundle args = new Bundle();
        try {
            String group_data = new Gson().toJson(calenderDao);
            args.putSerializable("intent_data", viewAssignment);
            args.putString("Group_data", group_data);
            fragment.setArguments(args);
        } catch (Exception ex) {
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Reads back the two keys that newInstance wrote. calenderDao is a new object parsed
            // from JSON, so changes to it do not reach the caller's instance.
            this.viewAssignment = (ViewAssignment) this.getArguments().getSerializable("intent_data");
            this.calenderDao = new Gson().fromJson(this.getArguments().getString("Group_data"), CalenderDao.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_show_grades, container, false);
    }

    /**
     * isCheck is the grading state the switch was just moved to. calenderDao supplies the entry,
     * lesson and student ids sent to the view model.
     */
    public void showNotifyDialog(boolean isCheck, CalenderDao calenderDao) {
        ArrayList<String> data = new ArrayList<>();
        data.add("This assignment only");
        data.add("Update the original lesson plan, too");

        // Builds a sheet with two choices. The first sends scope "one" and the second sends scope
        // "tail", and both apply isCheck to the same set of students.
        ActionSheet actionSheet = new ActionSheet(getContext(), data).setTitle("Would you like to change only this assignment or the  original lesson plan, too?").setCancelTitle("Cancel")
                .setColorTitle(Color.parseColor("#848684")).setColorSubTitle(Color.parseColor("#848684"))
                .setColorTitleCancel(Color.parseColor("#007AFF"))
                .setColorData(Color.parseColor("#007AFF"))
                .setSizeTextTitle(14).setSizeTextSubTitle(12);
        // The callback casts getActivity() to ViewLessonPlanActivity, so the fragment must be
        // hosted by that activity or a ClassCastException is thrown.
        actionSheet.create(new ActionSheetCallBack() {
            @Override
            public void data(String data, int pos) {
                // The two branches repeat the same steps. They differ in the scope string passed
                // to Enable_Grade, and in that this branch rounds each group member's studentId
                // with Math.round while the other passes it as returned.
                if (pos == 0) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                    // The "view all grades" link is visible only while grading is on.
                    if (isCheck == true) {
                        tv_view_all_grades.setVisibility(View.VISIBLE);
                    } else {
                        tv_view_all_grades.setVisibility(View.GONE);
                    }

                    // A student always sends a single map built from the entry itself, whether or
                    // not the entry is a group.
                    if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                        ArrayList<HashMap<String, Object>> students = new ArrayList<>();
                        HashMap<String, Object> meta = new HashMap<>();
                        meta.put("id", calenderDao.getEntityId());
                        meta.put("studentId", calenderDao.getMetaData().getStudentId());
                        students.add(meta);
                        ((ViewLessonPlanActivity) getActivity()).mViewModel.Enable_Grade(students, "one", calenderDao.getMetaData().getLessonId(), isCheck);
                    } else {
                        ArrayList<HashMap<String, Object>> students = new ArrayList<>();
                        // For a group entry (getIsGroup() == 1), each EntityId becomes one map.
                        // For example, an entry with three entity ids produces three maps, all
                        // graded under the same lesson id. Any other value falls through to the
                        // single-entry case below.
                        if (calenderDao.getIsGroup() == 1) {
                            for (int i = 0; i < calenderDao.getMetaData().getEntityIds().size(); i++) {
                                EntityId e = calenderDao.getMetaData().getEntityIds().get(i);
                                HashMap<String, Object> meta = new HashMap<>();
                                meta.put("id", e.getEntityId());
                                meta.put("studentId", Math.round(e.getStudentId()));
                                students.add(meta);
                            }
                            ((ViewLessonPlanActivity) getActivity()).mViewModel.Enable_Grade(students, "one", calenderDao.getMetaData().getLessonId(), isCheck);
                        } else {
                            // A non-group entry sends the same single map as the student case.
                            HashMap<String, Object> meta = new HashMap<>();
                            meta.put("id", calenderDao.getEntityId());
                            meta.put("studentId", calenderDao.getMetaData().getStudentId());
                            students.add(meta);
                            ((ViewLessonPlanActivity) getActivity()).mViewModel.Enable_Grade(students, "one", calenderDao.getMetaData().getLessonId(), isCheck);
                        }
                    }

                } else if (pos == 1) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                    if (isCheck == true) {
                        tv_view_all_grades.setVisibility(View.VISIBLE);
                    } else {
                        tv_view_all_grades.setVisibility(View.GONE);
                    }

                    if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                        ArrayList<HashMap<String, Object>> students = new ArrayList<>();
                        HashMap<String, Object> meta = new HashMap<>();
                        meta.put("id", calenderDao.getEntityId());
                        meta.put("studentId", calenderDao.getMetaData().getStudentId());
                        students.add(meta);
                        ((ViewLessonPlanActivity) getActivity()).mViewModel.Enable_Grade(students, "tail", calenderDao.getMetaData().getLessonId(), isCheck);
                    } else {
                        ArrayList<HashMap<String, Object>> students = new ArrayList<>();
                        if (calenderDao.getIsGroup() == 1) {
                            for (int i = 0; i < calenderDao.getMetaData().getEntityIds().size(); i++) {
                                EntityId e = calenderDao.getMetaData().getEntityIds().get(i);
                                HashMap<String, Object> meta = new HashMap<>();
                                meta.put("id", e.getEntityId());
                                meta.put("studentId", e.getStudentId());
                                students.add(meta);
                            }
                            ((ViewLessonPlanActivity) getActivity()).mViewModel.Enable_Grade(students, "tail", calenderDao.getMetaData().getLessonId(), isCheck);
                        } else {
                            HashMap<String, Object> meta = new HashMap<>();
                            meta.put("id", calenderDao.getEntityId());
                            meta.put("studentId", calenderDao.getMetaData().getStudentId());
                            students.add(meta);
                            ((ViewLessonPlanActivity) getActivity()).mViewModel.Enable_Grade(students, "tail", calenderDao.getMetaData().getLessonId(), isCheck);
                        }
                    }
                }
            }
        });
        // Cancel dismisses the sheet without calling Enable_Grade and puts the switch back to
        // !isCheck, the state it had before the user moved it.
        actionSheet.getCancle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                first_time = true;
                switch_enable.setChecked(!isCheck);
                actionSheet.getAlertDialog().dismiss();
            }
        });

    }
}
