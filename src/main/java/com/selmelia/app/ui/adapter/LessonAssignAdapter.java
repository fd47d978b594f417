/*
 * Shows a list of Student rows for a lesson plan in one of two layouts, chosen by the type given
 * at construction. With type 2, each row has a checkbox, weekday toggles and start date and time
 * fields. Binding a row and editing it write to that row's Student and keep the
 * EditLessonPlanActivity's lessaonAssign list in step, matching entries by student id. With any
 * other type, each row shows a grade and an unassign label; tapping the label opens an action
 * sheet and passes the choice to the LessonAssignFragment. onBindViewHolder must set the holder's
 * student before calling onBindView, because the type 2 path and its helpers read that field
 * rather than the parameter.
 */
package com.selmelia.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.R;
import com.selmelia.app.custom.CustomCheckBox;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.actionsheets.ActionSheet;
import com.selmelia.app.custom.actionsheets.callback.ActionSheetCallBack;
import com.selmelia.app.model.Student;
import com.selmelia.app.ui.activity.lesson_calendar.EditLessonPlanActivity;
import com.selmelia.app.ui.fragment.lesson_assignment.LessonAssignFragment;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.DateTimePickerDialog;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.Enums;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LessonAssignAdapter extends RecyclerView.Adapter<LessonAssignAdapter.ViewHolder> {


    /**
     * Log tag passed to every AppLog call in the adapter and its holders.
     */
    private static String TAG = "LessonAssignAdapter";

    private Context mContext;

    /**
     * This is the same list object the caller passed in, not a copy, so removeFromPosition also
     * removes the entry from the caller's list.
     */
    private List<Student> mList;

    /**
     * Refers to the same list as mList when the adapter is built; updateList replaces only mList
     * and leaves this one alone.
     */
    private List<Student> mListClone;

    /**
     * A value of 2 selects the edit layout and its behaviour, and any other value selects the
     * older layout. The fragment constructor leaves it at 1.
     */
    private int type = 1;
    private LessonAssignFragment mFragment;
    /**
     * Records which picker was opened last, START_DATE or START_TIME, so that getDataTime knows
     * which field the picked value belongs in. It lives on the adapter, so all holders share it.
     */
    private Enums.DATETIME mDateTypeEnum;
    /**
     * When true, the time field is hidden and filled with the all-day string, so the combined
     * "date time" text still has a time part after the space.
     */
    public boolean isAllDay = false;
    private EditLessonPlanActivity mactivity;

    /**
     * Used with the fragment: type stays 1 and mactivity stays null, so the rows here must not
     * reach the type 2 helpers that call into the activity.
     */
    public LessonAssignAdapter(Context context, List<Student> list, LessonAssignFragment fragment) {
        mContext = context;
        mFragment = fragment;
        mList = list;
        mListClone = list;
    }

    /**
     * The context must be an EditLessonPlanActivity, or the cast throws ClassCastException.
     * mFragment stays null here, so the unassign dialog and removeFromPosition cannot report back
     * on an adapter built this way.
     */
    public LessonAssignAdapter(Context context, List<Student> list, int type, boolean isAllDay) {
        mContext = context;
        mList = list;
        mListClone = list;
        this.type = type;
        this.isAllDay = isAllDay;
        this.mactivity = (EditLessonPlanActivity) context;
    }

    @Override
    public LessonAssignAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view;
        // The layout chosen here must match the ids the ViewHolder constructor looks up for the
        // same type; otherwise those findViewById calls return null.
        if (type == 2) {
            view = LayoutInflater.from(mContext).inflate(R.layout.row_layout_editlesson_assign, parent, false);
        } else
            view = LayoutInflater.from(mContext).inflate(R.layout.row_layout_assign_old, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Holds one row. It also listens for taps on the checkbox, day buttons and date fields, and
     * receives picker results through getDataTime.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DateTimePickerDialog.DateTimePickerListener {

        private RelativeLayout mRlRoot, rel;
        private CustomTextView mTxtName, mTxtAssignLesson, mTxtGrade;
        private AppCompatImageView mImgUser, mImgDelete;
        private ProgressBar mPbLoader;
        private DateTimePickerDialog mDateDialog;
        private Student student;
        /**
         * Lowercased label texts of the day buttons currently selected in this row. It is rebuilt
         * on every bind and handed to student.setAssignmentDays after each toggle.
         */
        private List<String> mDays = new ArrayList<String>();
        /**
         * One flag per child of the days layout, matched by child index: 1 means that day is
         * selected and 0 means it is not.
         */
        int week_days_select[] = {0, 0, 0, 0, 0, 0, 0};
        LinearLayout layout;
        CustomCheckBox cb_isAssign;
        CustomEditText startDate, edtStartTime;
        /**
         * Pattern for the combined start text. The date-field click, the time-field click and
         * getDataTime all parse startDate and edtStartTime joined by a space with it.
         */
        private SimpleDateFormat mSimpleDateFormat = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY_HH_MM_A);

        public ViewHolder(View view) {
            super(view);


            rel = view.findViewById(R.id.rlRootLessonAssign);
            mTxtName = view.findViewById(R.id.txtUserNameLessonAssign);
            mImgUser = view.findViewById(R.id.imgUserLessonAssign);
            mPbLoader = view.findViewById(R.id.pbLoaderUserLessonAssign);

            if (type == 2) {
                // A type 2 row starts disabled. rel.isEnabled() is the gate that lets day and date
                // taps take effect, and onBindView or a checked checkbox turns it on.
                rel.setEnabled(false);
                layout = view.findViewById(R.id.llDays);

                cb_isAssign = view.findViewById(R.id.check_student);

                view.findViewById(R.id.txtMonSelectDays).setOnClickListener(this);
                view.findViewById(R.id.txtTueSelectDays).setOnClickListener(this);
                view.findViewById(R.id.txtThuSelectDays).setOnClickListener(this);
                view.findViewById(R.id.txtWedSelectDays).setOnClickListener(this);
                view.findViewById(R.id.txtFriSelectDays).setOnClickListener(this);
                view.findViewById(R.id.txtSatSelectDays).setOnClickListener(this);
                view.findViewById(R.id.txtSunSelectDays).setOnClickListener(this);

                startDate = view.findViewById(R.id.startDate);
                // With no key listener the field cannot be typed into. Its text changes only
                // through binding or a picker result.
                startDate.setKeyListener(null);
                startDate.setOnClickListener(this);

                edtStartTime = view.findViewById(R.id.edtStartTime);
                edtStartTime.setKeyListener(null);
                edtStartTime.setOnClickListener(this);

                // Even when hidden, the time field gets the all-day text, because the combined
                // date string and its parse still need a time part.
                if (isAllDay) {
                    edtStartTime.setVisibility(View.GONE);
                    edtStartTime.setText(mContext.getResources().getString(R.string.all_day_starttime));
                } else {
                    edtStartTime.setVisibility(View.VISIBLE);
                }
            } else {
                // Type 1 rows use the grade and unassign views and leave every type 2 field null.
                mRlRoot = view.findViewById(R.id.rlRootLessonAssign);
                mTxtAssignLesson = view.findViewById(R.id.txtAddLessonAssign);
                mTxtGrade = view.findViewById(R.id.txtUserGradeLessonAssign);

                mImgDelete = view.findViewById(R.id.imgDeleteAssignment);
            }
        }

        /**
         * The student parameter and this.student refer to the same object, because
         * onBindViewHolder sets the field first. Type 2 code writes through this.student.
         */
        public void onBindView(Student student, int position) {

            ImageUtils.displayUserImage(mContext, student.getImageUrl(), mImgUser, mPbLoader);


            mTxtName.setText(mContext.getResources().getString(R.string.student_name,
                    ValidationUtils.getValidString(student.getFirstName()), ValidationUtils.getValidString(student.getLastName())));

            if (type == 2) {
                // Every type 2 bind marks the student checked and enabled and puts it in the
                // activity list, whatever checkbox state the row had before it was recycled.
                this.student.setIsChecked(true);
                this.student.setDisabled(false);
                updatelessaonAssign();
                rel.setEnabled(true);
                cb_isAssign.setChecked(true);
                cb_isAssign.setTag(position);
                cb_isAssign.setOnClickListener(this);

                String lessonStart = student.getAssignLesson().getStartDate();
                Enums.DATE_TIME_FORMAT lessonStartFormat = Enums.DATE_TIME_FORMAT.YYYY_MM_DD;
                try {
                    // After an earlier bind the lesson start holds the combined date and time text.
                    mSimpleDateFormat.parse(lessonStart);
                    lessonStartFormat = Enums.DATE_TIME_FORMAT.MM_DD_YYYY_HH_MM_A;
                } catch (Exception e) {
                    // Still in year-month-day form.
                }
                // Converts whichever form was detected into month-day-year for the date field. If
                // the conversion yields nothing, getValidString keeps the field text non-null.
                startDate.setText(ValidationUtils.getValidString(DateTimeUtils.changeDateFormate(lessonStart, lessonStartFormat, Enums.DATE_TIME_FORMAT.MM_DD_YYYY)));
                if (!isAllDay) {
                    // Only the time of day from the stored assignment start is shown here. In
                    // all-day mode the all-day string is used instead.
                    edtStartTime.setText(ValidationUtils.getValidString(DateTimeUtils.changeDateFormate(student.getAssignmentStartDate(), Enums.DATE_TIME_FORMAT.DB_FORMAT, Enums.DATE_TIME_FORMAT.HH_MM_A)));
                } else
                    edtStartTime.setText(mContext.getResources().getString(R.string.all_day_starttime));
                // The combined text is the date text, a space, then the time text. Storing it back
                // is why a later bind finds the longer form and takes the MM_DD_YYYY_HH_MM_A
                // branch.
                String startDate1 = startDate.getText().toString() + " " + edtStartTime.getText().toString();
                this.student.getAssignLesson().setStartDate(startDate1);
                this.student.setStartDate(startDate1);
                this.student.setAssignmentDate(startDate1);
                // Clearing mDays and every day background first matters: addSelectedItems toggles,
                // so a day already in mDays would be switched off instead of on during the replay
                // below.
                mDays = new ArrayList<String>();
                for (int i = 0; i < layout.getChildCount(); i++) {
                    layout.getChildAt(i).setBackground(ResourceUtils.getDrawable(mContext, R.drawable.selector_unselected_day_icon));
                    week_days_select[i] = 0;
                }
                // Each stored day abbreviation is replayed through addSelectedItems, so the
                // day-count limit applies here too. Strings that match none of the seven
                // abbreviations are skipped.
                for (int i = 0; i < student.getAssignLesson().getAssignmentDays().size(); i++) {


                    if (student.getAssignLesson().getAssignmentDays().get(i).equalsIgnoreCase("sun")) {
                        addSelectedItems(R.id.txtSunSelectDays);
                    } else if (student.getAssignLesson().getAssignmentDays().get(i).equalsIgnoreCase("mon")) {
                        addSelectedItems(R.id.txtMonSelectDays);
                    } else if (student.getAssignLesson().getAssignmentDays().get(i).equalsIgnoreCase("tue")) {
                        addSelectedItems(R.id.txtTueSelectDays);
                    } else if (student.getAssignLesson().getAssignmentDays().get(i).equalsIgnoreCase("wed")) {
                        addSelectedItems(R.id.txtWedSelectDays);
                    } else if (student.getAssignLesson().getAssignmentDays().get(i).equalsIgnoreCase("thu")) {
                        addSelectedItems(R.id.txtThuSelectDays);
                    } else if (student.getAssignLesson().getAssignmentDays().get(i).equalsIgnoreCase("fri")) {
                        addSelectedItems(R.id.txtFriSelectDays);
                    } else if (student.getAssignLesson().getAssignmentDays().get(i).equalsIgnoreCase("sat")) {
                        addSelectedItems(R.id.txtSatSelectDays);
                    }

                }
            } else {
                // Type 1 rows only display data; the unassign label carries the sole action.
                mTxtGrade.setText(mContext.getResources().getString(R.string.display_grade,
                        ValidationUtils.getValidString((String) student.getGrade())));

                mTxtAssignLesson.setText(R.string.unassign_lesson);

                setItemClickListener();
                setOnDeleteAssignmentClickListener(student, position);

            }
        }

        public void setItemClickListener() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }


        public void setOnDeleteAssignmentClickListener(final Student student, final int pos) {
            // The student and position are stored as view tags and read back when the label is
            // tapped, so each tap uses the values from the latest bind of this row.
            mTxtAssignLesson.setTag(student);
            mTxtAssignLesson.setTag(R.id.imgDeleteAssignment, pos);
            mTxtAssignLesson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int pos = (int) v.getTag(R.id.imgDeleteAssignment);
                    Student dao = (Student) v.getTag();
                    showNotifyDialog(dao, pos);

                }
            });
        }

        /**
         * Lists two choices, then hands the choice to the fragment, which must be non-null; that
         * holds only for the fragment constructor.
         */
        public void showNotifyDialog(final Student dao, final int pos) {
            final ArrayList<String> list = new ArrayList<String>();
            list.add("Future Assignment only");
            list.add("All Assignment");
            ActionSheet mActionSheet = new ActionSheet(mContext, list);

            mActionSheet.setTitle("Lesson Plan").setSubTitle(getString(R.string.unassign_dialog_msg)).setCancelTitle("Cancel")
                    .setColorTitle(Color.parseColor("#848684")).setColorSubTitle(Color.parseColor("#848684"))
                    .setColorTitleCancel(Color.parseColor("#007AFF"))
                    .setColorData(Color.parseColor("#007AFF"))
                    .setSizeTextTitle(14).setSizeTextSubTitle(12).create(new ActionSheetCallBack() {
                @Override
                public void data(String data, int index) {
                    // Index 0 removes future assignments only (false) and index 1 removes all of
                    // them (true). Any other index does nothing.
                    if (index == 0) {
                        mFragment.onRemoveAssignment(dao, pos, false);
                    } else if (index == 1) {
                        mFragment.onRemoveAssignment(dao, pos, true);
                    }
                }
            });
        }


        @Override
        public void onClick(View view) {
            try {

                switch (view.getId()) {

                    case R.id.check_student:
                        // Checking adds the student to the activity list, or replaces its entry,
                        // and enables the row. Unchecking removes the entry and disables the row,
                        // which freezes its day and date taps.
                        if (cb_isAssign.isChecked()) {
                            this.student.setIsChecked(true);
                            this.student.setDisabled(false);
                            updatelessaonAssign();
                            rel.setEnabled(true);
                        } else {
                            // The warning is shown only when the context really is the activity;
                            // the state changes below run either way.
                            if (mContext instanceof EditLessonPlanActivity)
                            {
                                ((EditLessonPlanActivity) mContext).showAlertMessage("Lesson update will not reflect in calendar assignments for unchecked student");
                            }
                            this.student.setIsChecked(false);
                            this.student.setDisabled(false);
                            removelessaonAssign();
                            rel.setEnabled(false);
                        }
                        break;
                    case R.id.txtSunSelectDays:
                        // Day taps do nothing while the row is disabled, meaning the student is
                        // unchecked.
                        if (rel.isEnabled())
                            addSelectedItems(R.id.txtSunSelectDays);
                        break;
                    case R.id.txtMonSelectDays:
                        if (rel.isEnabled())
                            addSelectedItems(R.id.txtMonSelectDays);
                        break;
                    case R.id.txtTueSelectDays:
                        if (rel.isEnabled())
                            addSelectedItems(R.id.txtTueSelectDays);
                        break;
                    case R.id.txtWedSelectDays:
                        if (rel.isEnabled())
                            addSelectedItems(R.id.txtWedSelectDays);
                        break;
                    case R.id.txtThuSelectDays:
                        if (rel.isEnabled())
                            addSelectedItems(R.id.txtThuSelectDays);
                        break;
                    case R.id.txtFriSelectDays:
                        if (rel.isEnabled())
                            addSelectedItems(R.id.txtFriSelectDays);
                        break;
                    case R.id.txtSatSelectDays:
                        if (rel.isEnabled())
                            addSelectedItems(R.id.txtSatSelectDays);
                        break;

                    case R.id.startDate:
                        // Seeds the date picker with the current combined text parsed into a Date.
                        // If the parse fails, the error is logged and no picker opens.
                        if (rel.isEnabled()) {
                            mDateTypeEnum = Enums.DATETIME.START_DATE;
                            try {
                                String Date = startDate.getText().toString() + " " + edtStartTime.getText().toString();
                                // One dialog is created on first use and then shared by the date
                                // and time pickers of this holder.
                                if (mDateDialog == null)
                                    mDateDialog = new DateTimePickerDialog(mContext);
                                Date date = null;
                                date = mSimpleDateFormat.parse(Date);
                                mDateDialog.setDateInMDYFromDate(mContext, this, date);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                        break;
                    case R.id.edtStartTime:
                        if (rel.isEnabled()) {
                            mDateTypeEnum = Enums.DATETIME.START_TIME;
                            try {
                                String Date = startDate.getText().toString() + " " + edtStartTime.getText().toString();
                                if (mDateDialog == null)
                                    mDateDialog = new DateTimePickerDialog(mContext);
                                Date date = null;
                                date = mSimpleDateFormat.parse(Date);
                                mDateDialog.showTimePickerDialogFromDate(mContext, this, date);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage(), e);
            }
        }

        /**
         * Toggles the day whose button id matches. A selected day is removed. An unselected day is
         * added only while fewer days are selected than the lesson's assignment-day count.
         */
        public void addSelectedItems(int id) {
            try {


                for (int i = 0; i < layout.getChildCount(); i++) {
                    CustomTextView button = (CustomTextView) layout.getChildAt(i);
                    String text = (String) button.getText();
                    if (button.getId() == id) {
                        if (mDays.contains(text.toLowerCase()) == true) {
                            if (mDays.contains(text.toLowerCase()) == true)
                                mDays.remove(text.toLowerCase());


                            student.setAssignmentDays(mDays);
                            // The activity list is refreshed only for a checked student, so an
                            // unchecked student stays out of it.
                            if (student.getIsChecked()) {
                                updatelessaonAssign();
                            }
                            button.setBackground(ResourceUtils.getDrawable(mContext, R.drawable.selector_unselected_day_icon));
                            week_days_select[i] = 0;
                        } else {
                            // For example, a lesson with 3 assignment days and 2 selected gives 3
                            // >= 3, so the day is added; with 3 already selected it gives 3 >= 4,
                            // so the error shows "3".
                            if (student.getAssignLesson().getAssignmentDays().size() >= mDays.size() + 1) {
                                if (mDays.contains(text.toLowerCase()) == false)
                                    mDays.add(text.toLowerCase());
                                student.setAssignmentDays(mDays);
                                if (student.getIsChecked()) {
                                    updatelessaonAssign();
                                }
                                button.setBackground(ResourceUtils.getDrawable(mContext, R.drawable.selector_selected_day_icon));
                                week_days_select[i] = 1;
                            } else {
                                // Calls mactivity, which only the second constructor sets.
                                mactivity.showAlertMessage(mContext.getResources().getString(R.string.assign_lesson_day_error, String.valueOf(student.getAssignLesson().getAssignmentDays().size())));
                            }
                        }
                    }
                }

            } catch (Exception ex) {
                AppLog.e(TAG, ex.getMessage(), ex);
            }
        }

        /**
         * Replaces the entry with the same id, or appends one if none exists. Either way this
         * student ends up as the last element of the activity's list.
         */
        private void updatelessaonAssign() {

            int index = 0;
            boolean isFound = false;
            for (Student dao : mactivity.lessaonAssign) {
                try {
                    if (dao.getId() == this.student.getId()) {
                        // Breaking right after changing the list is required: the for-each
                        // iterator would throw ConcurrentModificationException on its next step.
                        mactivity.lessaonAssign.remove(index);
                        mactivity.lessaonAssign.add(this.student);
                        isFound = true;
                        break;
                    }

                } catch (Exception e) {
                    AppLog.e(TAG, e.getMessage(), e);
                }
                index++;
            }

            // No entry with this id was found, so the student is appended as a new entry.
            if (!isFound) {
                AppLog.e(TAG, "added");
                mactivity.lessaonAssign.add(this.student);
            }
        }

        /**
         * Removes at most one entry, the first whose id matches this student. Nothing happens if
         * none matches.
         */
        private void removelessaonAssign() {

            int index = 0;
            for (Student dao : mactivity.lessaonAssign) {
                try {
                    if (dao.getId() == this.student.getId()) {
                        // As in updatelessaonAssign, the break right after removal keeps the
                        // iterator from running on over a list it has just changed.
                        mactivity.lessaonAssign.remove(index);
                        break;
                    }

                } catch (Exception e) {
                    AppLog.e(TAG, e.getMessage(), e);
                }
                index++;
            }


        }

        /**
         * Called with the text the picker produced. The mode stored when the picker opened decides
         * whether it replaces the date field or the time field.
         */
        @Override
        public void getDataTime(String dataTime) {

            try {

                if (mDateTypeEnum == Enums.DATETIME.START_DATE) {
                    startDate.setText(dataTime);
                    String startDate1 = startDate.getText().toString() + " " + edtStartTime.getText().toString();
                    // The parse acts as a check. If it throws, the field keeps the new text but
                    // the student's three start values keep the previous combined string.
                    mSimpleDateFormat.parse(startDate1);

                    student.getAssignLesson().setStartDate(startDate1);
                    student.setStartDate(startDate1);
                    student.setAssignmentDate(startDate1);
                } else if (mDateTypeEnum == Enums.DATETIME.START_TIME) {
                    edtStartTime.setText(dataTime);
                    String startDate1 = startDate.getText().toString() + " " + edtStartTime.getText().toString();
                    mSimpleDateFormat.parse(startDate1);

                    student.getAssignLesson().setStartDate(startDate1);
                    student.setStartDate(startDate1);
                    student.setAssignmentDate(startDate1);
                }


            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    public void onBindViewHolder(LessonAssignAdapter.ViewHolder holder, int position) {
        // This must come before onBindView, which reads holder.student in the type 2 path and in
        // the activity-list helpers.
        holder.student = mList.get(position);
        holder.onBindView(mList.get(position), position);

    }

    @Override
    public int getItemCount() {
        // The count always comes from mList, so it follows updateList and removeFromPosition.
        return mList.size();
    }


    /**
     * Updates list
     *
     * @param list
     */
    public void updateList(List<Student> list) {
        // Only the reference changes, and then every row is rebound. The old list is not touched.
        mList = list;
        notifyDataSetChanged();
    }

    private String getString(int resId) {
        // Resolves resource strings through ResourceUtils with the adapter's context, for the
        // holders' dialogs.
        return ResourceUtils.getString(mContext, resId);
    }

    public void removeFromPosition(int pos) {
        mList.remove(pos);
        // A full refresh rebinds every row, so the position tags used by the unassign label match
        // the shifted list.
        notifyDataSetChanged();
        // When ValidationUtils.isValidList rejects the remaining list, the fragment shows its
        // no-data state. This needs the fragment constructor.
        if (!ValidationUtils.isValidList(mList)) {
            mFragment.setNoDataFound();
        }
    }
}
