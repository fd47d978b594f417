/*
 * Shows each student as a row with photo, name and grade, and an assign icon that opens an action
 * sheet for putting that student on a lesson plan. The sheet's choices depend on whether the
 * student's id already appears in the app-wide assigned-student list held by App. For a copy, the
 * code hands the plan id to the view model. To add a student to a group plan that already has
 * assignees, it builds an AssignLesson from the first assignee's schedule and sends it through the
 * view model; in the other add cases it opens LessonPlanSelectDaysActivity. Stude_find is written
 * when the sheet opens and read again when a choice comes back.
 */
package com.selmelia.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.actionsheets.ActionSheet;
import com.selmelia.app.custom.actionsheets.callback.ActionSheetCallBack;
import com.selmelia.app.model.AssignLesson;
import com.selmelia.app.model.AssignStudent;
import com.selmelia.app.model.LessonPlan;
import com.selmelia.app.model.Student;
import com.selmelia.app.ui.activity.lesson_calendar.LessonPlanSelectDaysActivity;
import com.selmelia.app.ui.viewmodel.LessonAssignNewViewModel;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.Enums;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class LessonAssignNewAdapter extends RecyclerView.Adapter<LessonAssignNewAdapter.ViewHolder> {

    /**
     * Lesson plan being assigned; its id is sent with every action, and its group flag and
     * duration decide how the add path runs.
     */
    private LessonPlan mLessonData;


    private Context mContext;
    private List<Student> mList;
    private List<Student> mListClone;
    private static String TAG = LessonAssignNewAdapter.class.getSimpleName();
    /**
     * Set to true only when the plan's duration is 23:59; it starts as null, hence the null check
     * before it is read.
     */
    Boolean isAllDay;

    /**
     * Local start text built as the existing assignee's start date, a space, then a start time; it
     * is converted to a UTC Date.
     */
    private String mStartDateTime = "";
    /**
     * Public and static, so it is reachable without an adapter instance; set to the tapped student
     * right before each copy request.
     */
    public static Student static_student;

    /**
     * Only the five-argument constructor sets this; the copy and assign actions call it, so they
     * need an adapter built with that constructor.
     */
    LessonAssignNewViewModel mViewModel;

    List<AssignStudent> assignStudents;
    /**
     * First entry of the app-wide assigned list; its start date, start time, assignment days and
     * original date are copied into the new assignment.
     */
    AssignStudent alreadyAssigned_student;
    /**
     * True when the tapped student is already assigned; showNotifyDialog sets it before building
     * the sheet, and the callback reads it to know what option 0 means.
     */
    boolean Stude_find = false;



    public LessonAssignNewAdapter(Context context, List<Student> list, LessonPlan lessondata) {
        mContext = context;
        mList = list;
        mListClone = list;
        mLessonData = lessondata;
    }

    public LessonAssignNewAdapter(Context context, List<Student> list, LessonPlan lessonData, List<AssignStudent> assignStudents, LessonAssignNewViewModel mViewModel) {
        mContext = context;
        mList = list;
        mListClone = list;
        mLessonData = lessonData;
        this.assignStudents = assignStudents;
        this.mViewModel = mViewModel;
    }




    @Override
    public LessonAssignNewAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_layout_lesson_assign, parent, false);
        return new LessonAssignNewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The list is the caller's own reference, so changes made to it appear here after a notify
        // call.
        Student dao = mList.get(position);
        holder.onBindView(dao, position);
    }


    /**
     * From the row's assign icon, both arguments are the same bound Student; user is passed on to
     * the copy and select-days paths, while dao supplies the id for the lookup and the new
     * assignment.
     */
    public void showNotifyDialog(Student user, Student dao) {


        ArrayList<String> ar = new ArrayList<>();

        // Reset on each open so a previous student's result does not carry over.
        Stude_find = false;

        // Linear scan of the app-wide list; the flag stays true once any entry's student id
        // matches, and an empty list leaves it false.
        for (int i = 0; i < App.getInstance().getAssignStudents().size(); i++) {
            AssignStudent alreadyAssigned_student = App.getInstance().getAssignStudents().get(i);

            if (dao.getId() == alreadyAssigned_student.getStudentId()) {
                Stude_find = true;
            }

        }

        // A student already on this plan can only get a separate copy of it
        if (Stude_find) {
            ar.add("Create a separate lesson plan for this student");
        } else {
            ar.add("Add student to current lesson plan");
            ar.add("Create a separate lesson plan for this student");
        }


        // Title, cancel label, colours and text sizes are fixed here; create registers the
        // callback that receives the choice.
        new ActionSheet(mContext, ar)
                .setTitle("Assign Student")
                .setCancelTitle("Cancel")
                .setColorTitle(Color.parseColor("#848684"))
                .setColorSubTitle(Color.parseColor("#848684"))
                .setColorTitleCancel(Color.parseColor("#007AFF"))
                .setColorData(Color.parseColor("#007AFF"))
                .setSizeTextTitle(14.0f)
                .setSizeTextSubTitle(12.0f)
                .create(new ActionSheetCallBack() {
                    @Override
                    public void data(String data, int tag) {
                        // The tag is handled as the index of the chosen entry in ar: for an
                        // unassigned student 0 is add and 1 is separate copy; for an assigned
                        // student the single entry is 0, which is why case 0 checks Stude_find
                        // first.
                        switch (tag) {

                            case 0:

                                if (Stude_find) {

                                    // Same steps as case 1: remember the student, then ask the
                                    // view model to copy the plan by its id.
                                    static_student = user;
                                    mViewModel.callAPICopyData(mLessonData.getId());

                                } else {
                                    // Group plans with existing assignees reuse the first
                                    // assignee's schedule; group plans with none, and all
                                    // non-group plans, go to the day picker instead.
                                    if (mLessonData.getGroup()) {

                                        if (App.getInstance().getAssignStudents().size() > 0) {

                                            AssignLesson mAssignLessonData = new AssignLesson();
                                            List<String> mDays = new ArrayList<>();
                                            // Only index 0 is read; the size check above keeps it
                                            // in range.
                                            alreadyAssigned_student = App.getInstance().getAssignStudents().get(0);


                                            // Assignment days may arrive as a list or as a string
                                            // mask; the string form goes through getListOfDays, so
                                            // for example "0100010" gives mon and fri.
                                            if (mLessonData.getAssignmentDays() != null) {
                                                if (mLessonData.getAssignmentDays() instanceof List) {

                                                    List<String> assignment_days = (List) mLessonData.getAssignmentDays();
                                                } else {
                                                    mDays = getListOfDays(((String) mLessonData.getAssignmentDays()).toCharArray());
                                                }
                                            }

                                            // No assignment is built or sent when the first
                                            // assignee is not a valid object.
                                            if (ValidationUtils.isValidObject(alreadyAssigned_student)) {

                                                mAssignLessonData.setStudentId(dao.getId());
                                                mAssignLessonData.setColor(mLessonData.getColor());
                                                mAssignLessonData.setLessonId(mLessonData.getId());
                                                // The new student gets the existing assignee's days,
                                                // not the plan's own assignment days.
                                                mAssignLessonData.setAssignmentDays(alreadyAssigned_student.getAssignmentDays());
                                                Date mUTCTime = null;
                                                // Duration must be "hours:minutes" with numeric
                                                // parts, or split and parseInt throw; "23:59" gives
                                                // hours 23 and minutes 59, which marks the plan
                                                // all-day.
                                                String[] times = mLessonData.getDuration().split(":");
                                                int hours = Integer.parseInt(times[0]);
                                                int minutes = Integer.parseInt(times[1]);
                                                if (hours == 23 && minutes == 59) {
                                                    isAllDay = true;
                                                }

                                                // All-day plans start at the app's all-day start
                                                // time string instead of the assignee's own start
                                                // time.
                                                if (isAllDay != null && isAllDay) {
                                                    mStartDateTime = alreadyAssigned_student.getStartDate() + " " + mContext.getResources().getString(R.string.all_day_starttime);
                                                } else {
                                                    mStartDateTime = alreadyAssigned_student.getStartDate() + " " + alreadyAssigned_student.getStartTime();
                                                }
                                                mUTCTime = DateTimeUtils.getConvertedLocalToUTCDate(mStartDateTime);

                                                SimpleDateFormat simpleDateFormatNew = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.YYYY_MM_DD_HH_MM);

                                                // The formatter is switched to UTC so the printed
                                                // text shows the UTC instant rather than local wall
                                                // time.
                                                simpleDateFormatNew.setTimeZone(TimeZone.getTimeZone("UTC"));

                                                String UTCDateTime = simpleDateFormatNew.format(mUTCTime);


                                                mAssignLessonData.setStartDate(alreadyAssigned_student.getStartDate());

                                                String unformated_date = alreadyAssigned_student.getAssignmentOriginalDate();

                                                // The 'Z' is quoted, so it is matched as a literal
                                                // letter and the text is read in the device's
                                                // default zone; the output format prints in that
                                                // same zone, so the digits carry through unchanged.
                                                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                Date date = null;
                                                try {
                                                    date = inputFormat.parse(unformated_date);
                                                } catch (ParseException e) {
                                                    // Fallback for the same pattern without
                                                    // milliseconds; if both parses fail, date stays
                                                    // null.
                                                    try {
                                                        date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(unformated_date);
                                                    } catch (ParseException e1) {
                                                        e1.printStackTrace();
                                                    }
                                                }

                                                String formatted_data = date != null ? outputFormat.format(date) : null;


                                                // A UTC start time held in App wins; otherwise the
                                                // reformatted original date is used, and if both are
                                                // missing no assign request is made.
                                                if (App.getInstance().getUtc_time() != null) {
                                                    mAssignLessonData.setUtcStartDateTime(App.getInstance().getUtc_time());
                                                    mViewModel.callAPIOfLessonAssign(mAssignLessonData);
                                                } else if (formatted_data != null) {
                                                    mAssignLessonData.setUtcStartDateTime(formatted_data);
                                                    mViewModel.callAPIOfLessonAssign(mAssignLessonData);
                                                }


                                            }
                                        } else {

                                            // Extras carry the student and the plan as JSON, the
                                            // plan id, and the user-type marker "FirstTimeASsign",
                                            // used for group plans that have no assignees yet.
                                            Intent intent = new Intent(mContext, LessonPlanSelectDaysActivity.class);
                                            intent.putExtra("intent_data", new Gson().toJson(user));
                                            intent.putExtra("intent_lesson_data", mLessonData.getId());
                                            intent.putExtra("INTENT_USerType", "FirstTimeASsign");
                                            intent.putExtra("intent_lesson_title", new Gson().toJson(mLessonData));
                                            mContext.startActivity(intent);
                                        }
                                    } else {

                                        // Same extras with "FirstTimeASsignOTHER" as the marker,
                                        // used for non-group plans.
                                        Intent intent = new Intent(mContext, LessonPlanSelectDaysActivity.class);
                                        intent.putExtra("intent_data", new Gson().toJson(user));
                                        intent.putExtra("intent_lesson_data", mLessonData.getId());
                                        intent.putExtra("INTENT_USerType", "FirstTimeASsignOTHER");
                                        intent.putExtra("intent_lesson_title", new Gson().toJson(mLessonData));
                                        mContext.startActivity(intent);
                                    }
                                }

                                break;

                            case 1:
                                // Separate copy: the student is kept in static_student and only
                                // the plan id goes to the view model.
                                static_student = user;
                                mViewModel.callAPICopyData(mLessonData.getId());
                                break;

                        }
                    }
                });
    }

    // Maps a '0'/'1' day mask starting with Sunday to day names
    private List<String> getListOfDays(char[] ch) {
        List<String> assignment_days = new ArrayList<>();
        // Only '1' characters at indexes 0 to 6 add a name; any other character and any character
        // past index 6 are skipped, and an empty array gives an empty list.
        for (int i = 0; i < ch.length; i++) {
            if (ch[i] == '1' && i == 0) {
                assignment_days.add("sun");
                continue;
            }
            if (ch[i] == '1' && i == 1) {
                assignment_days.add("mon");
                continue;
            }

            if (ch[i] == '1' && i == 2) {
                assignment_days.add("tue");
                continue;
            }
            if (ch[i] == '1' && i == 3) {
                assignment_days.add("wed");
                continue;
            }
            if (ch[i] == '1' && i == 4) {
                assignment_days.add("thu");
                continue;
            }
            if (ch[i] == '1' && i == 5) {
                assignment_days.add("fri");
                continue;
            }
            if (ch[i] == '1' && i == 6) {
                assignment_days.add("sat");
                continue;
            }
        }
        return assignment_days;
    }



    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the row views once in the constructor, so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView mTxtName;
        private CustomTextView mTxtGrade;
        private AppCompatImageView mImgUser;
        private ProgressBar mPbLoader;
        private AppCompatImageView mTxtAssignLesson;
        private RelativeLayout mRlRoot;

        public ViewHolder(View view) {
            super(view);
            mRlRoot = (RelativeLayout) view.findViewById(R.id.rlRootLessonAssign);
            mTxtName = (CustomTextView) view.findViewById(R.id.txtUserNameLessonAssign);
            mTxtAssignLesson = (AppCompatImageView) view.findViewById(R.id.txtAddLessonAssign);
            mTxtGrade = (CustomTextView) view.findViewById(R.id.txtUserGradeLessonAssign);
            mImgUser = (AppCompatImageView) view.findViewById(R.id.imgUserLessonAssign);
            mPbLoader = (ProgressBar) view.findViewById(R.id.pbLoaderUserLessonAssign);
        }

        public void onBindView(Student dao, int pos) {
            ImageUtils.displayUserImage(mContext, dao.getImageUrl(), mImgUser, mPbLoader);
            String name = mContext.getResources().getString(R.string.student_name, ValidationUtils.getValidString(dao.getFirstName()),
                    ValidationUtils.getValidString(dao.getLastName()));
            mTxtName.setText(name);
            // The grade is cast to String, so any other runtime type throws ClassCastException
            // here.
            mTxtGrade.setText(mContext.getResources().getString(R.string.display_grade, ValidationUtils.getValidString((String) dao.getGrade())));

            // Set on every bind because a recycled row keeps whatever state its last binding left.
            mTxtAssignLesson.setVisibility(View.VISIBLE);
            setItemClickListener();
            // Listeners are attached again on each bind, so a recycled row acts on its current
            // student.
            setAssignLessonClickListener(dao);
        }


        public void setItemClickListener() {
            itemView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                }
            });
        }


        public void setAssignLessonClickListener(Student data) {
            // The tag carries the Student to the click, where it is read back as the first
            // argument; the captured data is passed as the second, so both are the same object.
            mTxtAssignLesson.setTag(data);
            mTxtAssignLesson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Student student = (Student) v.getTag();
                    showNotifyDialog(student, data);

                }
            });
        }
    }
}
