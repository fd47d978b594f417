/*
 * Loads one calendar assignment through the view model, fills an edit form with it, and sends the
 * edited fields back as a map. onCreate reads the intent extras, and initView wires the views and
 * then asks the view model for the assignment and, when needed, the students. Replies arrive on
 * the EventBus in onDataReceived, which handles the course-list and type replies itself and passes
 * the rest to the view model. The form state lives in fields shared by the listeners: the chosen
 * type name, the student id list, the all-day flag and which picker is open. Date and time fields
 * hold local text that is parsed with one combined pattern, and a one-hour DST shift is applied on
 * load and undone on save. The three tab pages are tracked by their adapter so that saving can
 * read their current content.
 */
package com.selmelia.app.ui.activity.lesson_calendar;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.RoundedImageView;
import com.selmelia.app.model.CalenderDao;
import com.selmelia.app.model.EditAssignment;
import com.selmelia.app.model.NewResources;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.ViewAssignment;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.lesson.Course_List;
import com.selmelia.app.model.mybooks.Book;
import com.selmelia.app.ui.activity.student.StudentAssignActivity;
import com.selmelia.app.ui.adapter.AssignmentTypeSpinnerAdapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.dialog.AssignmentTypeDialog;
import com.selmelia.app.ui.fragment.AddResourcesFragment;
import com.selmelia.app.ui.fragment.lesson_assignment.NotepadEditTextFragment;
import com.selmelia.app.ui.viewmodel.CalendarEditLessonPlanViewModel;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.DateTimePickerDialog;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.Enums;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Edits one calendar assignment: its title (when it belongs to no lesson), type, dates, students,
 * text, daily notes and resources. The assignment is loaded (29) and saved (31) through
 * CalendarEditLessonPlanViewModel, which returns the assignment id under "intent_data" with
 * RESULT_OK and closes the screen after a save. The course list (131) supplies the assignment
 * types; custom types are added (139) or changed (140) from AssignmentTypeDialog.
 */
public class AssignmentEditActivity extends BaseActivity implements BaseViewDrawer, DateTimePickerDialog.DateTimePickerListener, View.OnClickListener {

    /**
     * Log tag used by every caught exception in this class.
     */
    private static final String TAG = AssignmentEditActivity.class.getSimpleName();
    /**
     * Request code of the student picker, as in CreateAssignmentActivity.
     */
    private static final int REQUEST_STUDENTS = 120;
    /**
     * Tells NotepadEditTextFragment which hints to show.
     */
    private static final String COMING_FROM = "CalenderAssignmentEdit";

    /**
     * Created in initView before any request is made, so onResume and the click handlers can use
     * it without a null check.
     */
    private CalendarEditLessonPlanViewModel mViewModel;
    /**
     * Zero when the intent lacks the extra; it is passed unchanged to the load request.
     */
    private int assignmentId;
    /**
     * Stays null when the extra is missing or its JSON does not parse; the student ids can then
     * come only from the loaded assignment.
     */
    private CalenderDao mDao;
    /**
     * Replaced in onCreate by the intent extra, which may be null. Each use passes it through
     * isValidString first, so a missing value turns the DST shift off.
     */
    private String firstOccurrence = "";
    /**
     * Null until the loaded assignment reaches setDataInView. Until then saveAssignment returns at
     * once and the type dialog is given lesson id 0.
     */
    private ViewAssignment mAssignment;
    /**
     * Null until the course-list reply succeeds. While it is null the spinner shows the fixed
     * built-in names, and each onResume asks for the list again.
     */
    private Course_List course_list;

    /**
     * The date fields hold MM_DD_YYYY text and the time fields HH_MM_A text. Each pair is joined
     * with a space so that mSimpleDateFormat can parse it.
     */
    private CustomEditText mEdtCourseName, mEdtTitle, mEdtStartDate, mEdtStartTime, mEdtEndDate, mEdtEndTime;
    private Spinner spnCategory;
    private SwitchCompat switchAllDay;
    /**
     * mRlProgress is the overlay toggled by showProgress and hideProgress. The two date rows have
     * their weight sum changed by the all-day switch.
     */
    private LinearLayout mRlProgress, layout_StrDate, layout_EndDate, ll_students, ll_studentassign_inflate;
    private CustomTextView tvStudentHint, mTxtSave;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private EditTabsAdapter mAdapter;

    /**
     * Mirrors the switch. When true, getStartText and getEndText put fixed all-day strings in
     * place of the time text.
     */
    private boolean isAllDay = false;
    /**
     * False while the title shows the lesson name, which cannot be changed here.
     */
    private boolean isEditLessonName = true;
    /**
     * Set by openPicker before the dialog opens. The dialog has one callback, getDataTime, and
     * this value is how that callback knows which field the picked text belongs to.
     */
    private Enums.DATETIME mDateTypeEnum;
    /**
     * Created on the first picker request and reused for every field after that.
     */
    private DateTimePickerDialog mDateDialog;
    /**
     * Parses the joined "date time" text of a field pair. The date and time formats used to write
     * the fields must together match this pattern, or parsing throws and the step is only logged.
     */
    private SimpleDateFormat mSimpleDateFormat = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY_HH_MM_A);

    /**
     * Name of the chosen assignment type; starts as the loaded category.
     */
    private String currentSelectedButton;
    /**
     * Ids of the assigned students.
     */
    private ArrayList<Integer> integerList = new ArrayList<>();

    /**
     * Reads the extras before initView runs, because initView starts the load requests that depend
     * on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated here and handed to addLayoutToContainer instead of being set as
        // the content view directly.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_assignment_edit, null, true);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addLayoutToContainer(view);
        // The notepad pages read this shared position for their hints; this screen starts on tab 0.
        CreateAssignmentActivity.selected_position = 0;

        // "intent_data" is the assignment id, "Group_data_2" the calendar entry as JSON and
        // "firstoccurrence" the first occurrence used for the DST correction.
        assignmentId = getIntent().getIntExtra("intent_data", 0);
        firstOccurrence = getIntent().getStringExtra("firstoccurrence");
        if (getIntent().hasExtra("Group_data_2")) {
            try {
                // A JSON parse failure is only logged, which leaves mDao null.
                mDao = new Gson().fromJson(getIntent().getStringExtra("Group_data_2"), CalenderDao.class);
            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage(), e);
            }
        }
        // Default type name until setDataInView replaces it with the assignment's own category.
        currentSelectedButton = getResources().getString(R.string.assignment_);
        initView(view);
    }

    @Override
    public void initView(View view) {
        setActionBarTitle(getActionTitle());
        mEdtCourseName = view.findViewById(R.id.edtCourseAssignmentEdit);
        mEdtTitle = view.findViewById(R.id.edtTitleAssignmentEdit);
        spnCategory = view.findViewById(R.id.spnCategoryAssignmentEdit);
        switchAllDay = view.findViewById(R.id.switchAllDayAssignmentEdit);
        mEdtStartDate = view.findViewById(R.id.edtStartDateAssignmentEdit);
        mEdtStartTime = view.findViewById(R.id.edtStartTimeAssignmentEdit);
        mEdtEndDate = view.findViewById(R.id.edtEndDateAssignmentEdit);
        mEdtEndTime = view.findViewById(R.id.edtEndTimeAssignmentEdit);
        layout_StrDate = view.findViewById(R.id.llStartDateTimeAssignmentEdit);
        layout_EndDate = view.findViewById(R.id.llEndDateTimeAssignmentEdit);
        ll_students = view.findViewById(R.id.llStudentsAssignmentEdit);
        ll_studentassign_inflate = view.findViewById(R.id.llStudentsInflateAssignmentEdit);
        tvStudentHint = view.findViewById(R.id.txtStudentsHintAssignmentEdit);
        tabLayout = view.findViewById(R.id.tabLayoutAssignmentEdit);
        viewPager = view.findViewById(R.id.viewPagerAssignmentEdit);
        mTxtSave = view.findViewById(R.id.txtSaveAssignmentEdit);
        mRlProgress = view.findViewById(R.id.rlProgressBar);

        // This activity is the single click listener for all six views; onClick tells them apart
        // by view id.
        mEdtStartDate.setOnClickListener(this);
        mEdtStartTime.setOnClickListener(this);
        mEdtEndDate.setOnClickListener(this);
        mEdtEndTime.setOnClickListener(this);
        mTxtSave.setOnClickListener(this);
        ll_students.setOnClickListener(this);

        // Student users cannot assign students, so the section is hidden for them.
        if (PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
            ll_students.setVisibility(View.GONE);
        }

        // Also fires when setDataInView changes the checked state, so loading an all-day
        // assignment hides the time fields as well.
        switchAllDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAllDay = isChecked;
                mEdtStartTime.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                mEdtEndTime.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                // The weight sum follows the number of fields still visible in each row, 1 or 2.
                layout_StrDate.setWeightSum(isChecked ? 1 : 2);
                layout_EndDate.setWeightSum(isChecked ? 1 : 2);
            }
        });

        // With three pages, a limit of 3 keeps every page created and registered in the adapter.
        // saveAssignment can then read text typed on a tab that is not currently shown.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The notepad pages read this shared static to pick their hints, so it must follow
                // the visible page.
                CreateAssignmentActivity.selected_position = position;
                App.getInstance().hideKeyboard(AssignmentEditActivity.this);
            }
        });

        // Fills the spinner at once with the built-in names so it can be used before any reply
        // arrives. It is rebuilt when the course list or the assignment comes back.
        setAssignmentTypeSpinner();

        // The view model gets this activity as its view. The load reply for assignmentId is one of
        // the replies that onDataReceived forwards to the view model.
        mViewModel = new CalendarEditLessonPlanViewModel(this);
        mViewModel.callAPI(assignmentId);
        setStudentListData();
    }

    /**
     * The picker lists the cached students; they are fetched first when none are cached.
     */
    private void setStudentListData() {
        // Both conditions must hold. Student users never fetch the list, since the students
        // section is hidden for them.
        if (!ValidationUtils.isValidList(Utils.getAllStudentsList())
                && !PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
            mViewModel.callStudentAPI();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Registration is bound to onResume and onPause, so replies posted while the screen is
            // paused are not delivered to this activity.
            EventBus.getDefault().register(this);
            // The course list brings the assignment types; it is asked for until it has come.
            if (course_list == null) {
                mViewModel.CallCourseData();
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Paired with the register call in onResume. A failure, for example when the activity
            // was not registered, is only logged.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled; returning false for other items lets the
        // framework process them.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Replies 131, 139 and 140 are handled here (the view model leaves them); the others go to the
     * view model.
     */
    @Subscribe
    public void onDataReceived(RestServiceResponse response) {
        try {
            // A failed course-list reply shows the server message and leaves course_list null, so
            // the next onResume asks for it again.
            if (response.getRequestCode() == ApiRequestConstant.API_REQ_GET_COURSE_List) {
                hideProgress();
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    course_list = (Course_List) ((ServerResponse) response.getBody()).getData();
                    // The rebuild keeps currentSelectedButton selected, now among the server's
                    // type names.
                    setAssignmentTypeSpinner();
                } else {
                    showAlertMessage(response.getResponseCodeMessage());
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_ADD_ASSIGNMENT_TYPE) {
                hideProgress();
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // The new type is added to the list and chosen.
                    Course_List.AssignmentType type = (Course_List.AssignmentType) ((ServerResponse) response.getBody()).getData();
                    // When the list is not loaded yet, the new type is only selected.
                    // setAssignmentTypeSpinner then appends it as an extra entry, because it is
                    // missing from the names.
                    if (course_list != null && course_list.getAssignmentType() != null) {
                        course_list.getAssignmentType().add(type);
                    }
                    currentSelectedButton = type.getName();
                    setAssignmentTypeSpinner();
                } else {
                    showAlertMessage(response.getResponseCodeMessage());
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_EDIT_ASSIGNMENT_TYPE) {
                hideProgress();
                // On success the spinner is left as it is; only a failure is reported.
                if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    showAlertMessage(response.getResponseCodeMessage());
                }
            } else {
                // Every other request code, including the assignment load, the save and the
                // student list, goes to the view model.
                mViewModel.getDataFromApi(response);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Fills the form with the loaded assignment (reply 29) and builds the text, notes and
     * resources tabs from it.
     */
    @Override
    public <T> void setDataInView(T data) {
        // The cast comes first, so a body of another type throws into the catch below before any
        // view is touched.
        mAssignment = (ViewAssignment) data;
        try {
            mEdtCourseName.setText(ValidationUtils.getValidString(mAssignment.getCourseName()));
            // A lesson's assignment shows the lesson name, which cannot be edited here. Otherwise
            // the assignment's own display title is editable.
            String lessonName = mAssignment.getStudentLesson() != null ? mAssignment.getStudentLesson().getName() : null;
            if (ValidationUtils.isValidString(lessonName)) {
                isEditLessonName = false;
                mEdtTitle.setText(lessonName);
                mEdtTitle.setEnabled(false);
            } else {
                isEditLessonName = true;
                String displayTitle = mAssignment.getDisplayTitle();
                // The top-level display title is used first, then the nested student assignment's
                // title. If neither is valid the field is left empty.
                if (!ValidationUtils.isValidString(displayTitle) && mAssignment.getStudentAssignment() != null) {
                    displayTitle = mAssignment.getStudentAssignment().getDisplayTitle();
                }
                mEdtTitle.setText(ValidationUtils.getValidString(displayTitle));
                mEdtTitle.setEnabled(true);
            }

            // An empty category keeps the current choice, which is the default name from onCreate
            // unless the user has already picked a type.
            if (ValidationUtils.isValidString(mAssignment.getCategory())) {
                currentSelectedButton = mAssignment.getCategory();
            }
            // Rebuilt so the loaded category is selected, or appended and selected when the list
            // lacks it.
            setAssignmentTypeSpinner();

            // The stored times are UTC and are turned into local dates for display. The all-day
            // test works on the raw stored strings.
            Date startDate = DateTimeUtils.getConvertedUTCToLocalDate(mAssignment.getStartDate());
            Date endDate = DateTimeUtils.getConvertedUTCToLocalDate(mAssignment.getEndDate());
            boolean allDay = DateTimeUtils.isAllDayEvent(this, mAssignment.getStartDate(), mAssignment.getEndDate());
            // Same DST correction as the view screen: an occurrence on the other side of DST from
            // the first one is moved by an hour. Saving moves it back.
            if (ValidationUtils.isValidString(firstOccurrence) && !allDay) {
                Date firstDate = DateTimeUtils.getConvertedUTCToLocalDate(firstOccurrence);
                // Example: a series whose first occurrence falls in summer time, opened on a
                // winter occurrence stored at 15:00 UTC. In a zone at UTC-5 in winter this reads
                // 10:00, and the added hour shows 11:00, the series' summer wall-clock time.
                if (DateTimeUtils.isInDst(firstDate) && !DateTimeUtils.isInDst(startDate)) {
                    startDate = new Date(startDate.getTime() + TimeUnit.HOURS.toMillis(1));
                    endDate = new Date(endDate.getTime() + TimeUnit.HOURS.toMillis(1));
                } else if (!DateTimeUtils.isInDst(firstDate) && DateTimeUtils.isInDst(startDate)) {
                    startDate = new Date(startDate.getTime() - TimeUnit.HOURS.toMillis(1));
                    endDate = new Date(endDate.getTime() - TimeUnit.HOURS.toMillis(1));
                }
            }
            // These two patterns write the fields; joined with a space, they form the text
            // mSimpleDateFormat parses.
            SimpleDateFormat dateFormat = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY);
            SimpleDateFormat timeFormat = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.HH_MM_A);
            mEdtStartDate.setText(dateFormat.format(startDate));
            mEdtStartTime.setText(timeFormat.format(startDate));
            mEdtEndDate.setText(dateFormat.format(endDate));
            mEdtEndTime.setText(timeFormat.format(endDate));
            // Set after the texts. Its listener runs only when the value changes, and it updates
            // isAllDay and the visibility of the time fields.
            switchAllDay.setChecked(allDay);

            // Ids from the loaded assignment take priority. The calendar entry's students are used
            // only when the assignment has none and an entry came with the intent.
            integerList.clear();
            if (ValidationUtils.isValidList(mAssignment.getStudentId())) {
                integerList.addAll(mAssignment.getStudentId());
            } else if (mDao != null) {
                integerList.addAll(App.getInstance().getStudentsList(mDao));
            }
            addStudentsChips();

            // The adapter is built only on the first load, so a repeated load reply keeps the
            // pages and any text already typed in them.
            if (mAdapter == null) {
                mAdapter = new EditTabsAdapter(getResources().getStringArray(R.array.ui_assignment_tabs), getSupportFragmentManager(), mAssignment);
                viewPager.setAdapter(mAdapter);
                tabLayout.setupWithViewPager(viewPager);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * One chip per assigned student, in the order of the cached student list.
     */
    private void addStudentsChips() {
        // Chips are rebuilt from scratch on each call. Assigned ids missing from the cached
        // student list get no chip, and the hint shows when no chip is drawn.
        ll_studentassign_inflate.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (Student student : Utils.getAllStudentsList()) {
            if (integerList.contains(student.getId())) {
                View chip = inflater.inflate(R.layout.book_student_card, ll_studentassign_inflate, false);
                CustomTextView name = chip.findViewById(R.id.tv_studentname);
                RoundedImageView image = chip.findViewById(R.id.iv_bookstudent);
                ImageUtils.displayRoundedImage(this, student.getImageUrl(), image);
                name.setText(student.getFirstName());
                ll_studentassign_inflate.addView(chip);
            }
        }
        tvStudentHint.setVisibility(ll_studentassign_inflate.getChildCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return that carries the extra replaces the list; a cancelled picker
        // keeps the current students.
        if (requestCode == REQUEST_STUDENTS && resultCode == RESULT_OK && data != null && data.hasExtra("STUDENTS_DATA")) {
            // Copied into a new ArrayList, so integerList stays an ArrayList whatever list type
            // comes back.
            integerList = new ArrayList<>((List<Integer>) data.getSerializableExtra("STUDENTS_DATA"));
            addStudentsChips();
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is closed before any picker or screen opens over the form.
        Utils.setKeyboardDown(this);
        switch (v.getId()) {
            case R.id.edtStartDateAssignmentEdit:
                // Date fields open the date picker and time fields the time picker. Both get the
                // whole pair, so the picker starts at the field's current value.
                openPicker(Enums.DATETIME.START_DATE, mEdtStartDate, mEdtStartTime, true);
                break;
            case R.id.edtStartTimeAssignmentEdit:
                openPicker(Enums.DATETIME.START_TIME, mEdtStartDate, mEdtStartTime, false);
                break;
            case R.id.edtEndDateAssignmentEdit:
                openPicker(Enums.DATETIME.END_DATE, mEdtEndDate, mEdtEndTime, true);
                break;
            case R.id.edtEndTimeAssignmentEdit:
                openPicker(Enums.DATETIME.END_TIME, mEdtEndDate, mEdtEndTime, false);
                break;
            case R.id.llStudentsAssignmentEdit:
                // The current ids go with the intent under the same key that the result is read
                // from.
                Intent intent = StudentAssignActivity.startStudentAssignActivity(this, 2);
                intent.putExtra("STUDENTS_DATA", (Serializable) integerList);
                startActivityForResult(intent, REQUEST_STUDENTS);
                break;
            case R.id.txtSaveAssignmentEdit:
                saveAssignment();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the date or time picker seeded from the field pair; text that does not parse opens
     * nothing.
     */
    private void openPicker(Enums.DATETIME type, CustomEditText dateField, CustomEditText timeField, boolean isDate) {
        mDateTypeEnum = type;
        try {
            // The dialog is reused; mDateTypeEnum, set just above, is what lets its single
            // callback tell the fields apart.
            if (mDateDialog == null) {
                mDateDialog = new DateTimePickerDialog(this);
            }
            Date date = mSimpleDateFormat.parse(dateField.getText().toString() + " " + timeField.getText().toString());
            if (isDate) {
                mDateDialog.setDateInMDYFromDate(this, this, date);
            } else {
                mDateDialog.showTimePickerDialogFromDate(this, this, date);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * With all-day on, the start's time text is replaced by a fixed string, so text left in a
     * hidden time field does not affect the parsed start.
     */
    private String getStartText(String date, String time) {
        return date + " " + (isAllDay ? getResources().getString(R.string.all_day_starttime) : time);
    }

    /**
     * The end counterpart of getStartText, using the all-day end-time string.
     */
    private String getEndText(String date, String time) {
        return date + " " + (isAllDay ? getResources().getString(R.string.all_day_endtime) : time);
    }

    @Override
    public void getDataTime(String dateTime) {
        try {
            String startDate = mEdtStartDate.getText().toString();
            String startTime = mEdtStartTime.getText().toString();
            String endDate = mEdtEndDate.getText().toString();
            String endTime = mEdtEndTime.getText().toString();
            if (mDateTypeEnum == Enums.DATETIME.START_DATE || mDateTypeEnum == Enums.DATETIME.START_TIME) {
                // A new start keeps the duration: the end moves with it.
                Date oldStart = mSimpleDateFormat.parse(getStartText(startDate, startTime));
                Date oldEnd = mSimpleDateFormat.parse(getEndText(endDate, endTime));
                if (mDateTypeEnum == Enums.DATETIME.START_DATE) {
                    mEdtStartDate.setText(dateTime);
                } else {
                    mEdtStartTime.setText(dateTime);
                }
                // Example: a start at 09:00 and an end at 10:30 give a diff of 90 minutes. Picking
                // 14:00 as the new start moves the end to 15:30, and a new start date moves the
                // end by the same number of days.
                long diff = oldEnd.getTime() - oldStart.getTime();
                // A negative old duration leaves the end fields unchanged even though the start
                // has moved.
                if (diff >= 0) {
                    Date newStart = mSimpleDateFormat.parse(getStartText(mEdtStartDate.getText().toString(), mEdtStartTime.getText().toString()));
                    Date newEnd = new Date(newStart.getTime() + diff);
                    mEdtEndDate.setText(DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY).format(newEnd));
                    // In all-day mode only the end date is rewritten, since the time field is
                    // hidden.
                    if (!isAllDay) {
                        mEdtEndTime.setText(DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.HH_MM_A).format(newEnd));
                    }
                }
            } else {
                // The end must stay after the start.
                String newEndDate = mDateTypeEnum == Enums.DATETIME.END_DATE ? dateTime : endDate;
                String newEndTime = mDateTypeEnum == Enums.DATETIME.END_DATE ? endTime : dateTime;
                Date start = mSimpleDateFormat.parse(getStartText(startDate, startTime));
                Date end = mSimpleDateFormat.parse(getEndText(newEndDate, newEndTime));
                // An end equal to the start is refused as well as an earlier one, and a refused
                // value is never written to the fields.
                if (end.after(start)) {
                    mEdtEndDate.setText(newEndDate);
                    mEdtEndTime.setText(newEndTime);
                } else {
                    showAlertMessage(ResourceUtils.getString(this, R.string.assignment_edit_duration_error));
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The field checks run in order and stop at the first one that fails. Each check is given the
     * field's label.
     */
    private boolean getValidateData() {
        if (!ValidationUtils.isValidString(mEdtTitle, ResourceUtils.getString(this, R.string.title))
                || !ValidationUtils.isValidString(mEdtStartDate, ResourceUtils.getString(this, R.string.start_date))
                || !ValidationUtils.isValidString(mEdtStartTime, ResourceUtils.getString(this, R.string.start_time))
                || !ValidationUtils.isValidString(mEdtEndDate, ResourceUtils.getString(this, R.string.end_date))
                || !ValidationUtils.isValidString(mEdtEndTime, ResourceUtils.getString(this, R.string.end_time))) {
            return false;
        }
        // Non-student users must keep at least one student assigned.
        if (!PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT") && integerList.isEmpty()) {
            showAlertMessage(ResourceUtils.getString(this, R.string.error_student_select));
            return false;
        }
        return true;
    }

    /**
     * Sends the edit (31): "studentAssignment" holds the assignment fields, with the assigned
     * students ("studentId"), books and electronic resources next to it.
     */
    private void saveAssignment() {
        // Nothing is sent until the assignment has loaded and the form passes validation.
        if (mAssignment == null || !getValidateData()) {
            return;
        }
        try {
            Date start = mSimpleDateFormat.parse(getStartText(mEdtStartDate.getText().toString(), mEdtStartTime.getText().toString()));
            Date end = mSimpleDateFormat.parse(getEndText(mEdtEndDate.getText().toString(), mEdtEndTime.getText().toString()));
            // Only an end strictly before the start stops the save.
            if (end.before(start)) {
                showAlertMessage(getString(R.string.end_date_error) + "\n" + getString(R.string.end_time_error));
                return;
            }
            // Undo the DST correction applied when the assignment was shown.
            if (ValidationUtils.isValidString(firstOccurrence) && !isAllDay) {
                Date firstDate = DateTimeUtils.getConvertedUTCToLocalDate(firstOccurrence);
                if (DateTimeUtils.isInDst(firstDate) && !DateTimeUtils.isInDst(start)) {
                    // Mirrors the shift in setDataInView. In the winter example, the 11:00 shown
                    // goes back to 10:00 local, which is the stored 15:00 UTC.
                    start = new Date(start.getTime() - TimeUnit.HOURS.toMillis(1));
                    end = new Date(end.getTime() - TimeUnit.HOURS.toMillis(1));
                } else if (!DateTimeUtils.isInDst(firstDate) && DateTimeUtils.isInDst(start)) {
                    start = new Date(start.getTime() + TimeUnit.HOURS.toMillis(1));
                    end = new Date(end.getTime() + TimeUnit.HOURS.toMillis(1));
                }
            }

            EditAssignment editAssignment = new EditAssignment();
            editAssignment.setId(mAssignment.getId());
            // When the title is locked to the lesson name, the loaded display title is sent back
            // so the lesson name is not saved as the assignment's title.
            editAssignment.setDisplayTitle(isEditLessonName ? ValidationUtils.getString(mEdtTitle) : mAssignment.getDisplayTitle());
            // The type is sent as its name, not as an id.
            editAssignment.setCategory(currentSelectedButton);
            // The local dates go back to UTC, the form in which they were loaded.
            editAssignment.setStartDate(DateTimeUtils.getLocalDateToUTC(start));
            editAssignment.setEndDate(DateTimeUtils.getLocalDateToUTC(end));

            // Tab 0 holds the assignment text and tab 1 the daily notes; a page not created keeps
            // the loaded text.
            String title = mAssignment.getTitle();
            String notes = mAssignment.getNoteTitle();
            List<Book> books = mAssignment.getBooks();
            List<NewResources> resources = mAssignment.getNewResources();
            if (mAdapter != null) {
                Fragment fragment = mAdapter.getRegisteredFragment(0);
                if (fragment instanceof NotepadEditTextFragment) {
                    title = ((NotepadEditTextFragment) fragment).getEditTextNotepad();
                }
                fragment = mAdapter.getRegisteredFragment(1);
                if (fragment instanceof NotepadEditTextFragment) {
                    notes = ((NotepadEditTextFragment) fragment).getEditTextNotepad();
                }
                fragment = mAdapter.getRegisteredFragment(2);
                if (fragment instanceof AddResourcesFragment) {
                    // The resources page's own lists replace the loaded ones. Lists that are still
                    // null are sent as empty lists.
                    books = ((AddResourcesFragment) fragment).getBooksList();
                    resources = ((AddResourcesFragment) fragment).getResourcesList();
                }
            }
            editAssignment.setTitle(ValidationUtils.getValidString(title));
            editAssignment.setNoteTitle(ValidationUtils.getValidString(notes));

            HashMap<String, Object> map = new HashMap<>();
            map.put("studentAssignment", editAssignment);
            // The map holds integerList itself, not a copy.
            map.put("studentId", integerList);
            map.put("books", books != null ? books : new ArrayList<Book>());
            map.put("newResources", resources != null ? resources : new ArrayList<NewResources>());
            mViewModel.callAssignmentEditAPI(map);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Called by AssignmentTypeDialog: operation 0 adds a custom type (139), any other value is the
     * id of the type being changed (140).
     */
    public void addeditAssignmentType(HashMap<String, Object> hashMap, int operation) {
        if (operation == 0) {
            mViewModel.callAPIAddAssignmentType(hashMap);
        } else {
            mViewModel.callAPIEditAssignmentType(hashMap);
        }
    }

    private void showAssignmentTypeDialog(int operation) {
        // Closes the drop-down first so it is not left open behind the dialog.
        hideSpinnerDropDown(spnCategory);
        // Lesson id 0 is used while the assignment is still loading.
        int lessonId = mAssignment != null ? mAssignment.getLessonId() : 0;
        // The course list may still be null here when the types have not loaded.
        AssignmentTypeDialog dialog = new AssignmentTypeDialog(this, lessonId, course_list, operation, spnCategory);
        // requireNonNull throws at once if the dialog has no window, before any of the window
        // settings are applied.
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
    }

    /**
     * Closes the open drop-down through Spinner's onDetachedFromWindow before the dialog shows.
     */
    private void hideSpinnerDropDown(Spinner spinner) {
        try {
            // Looked up by name on Spinner and called through reflection. If the lookup or the
            // call fails, the error is logged and the drop-down is left as it is.
            Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
            method.setAccessible(true);
            method.invoke(spinner);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Upper-cases the first letter of each word and lower-cases the rest, as the create screen
     * shows type names.
     */
    private String capitalize(String name) {
        // Example: "field TRIP" becomes "Field Trip". One-letter words and the empty pieces left
        // by double spaces are kept as they are.
        String[] arr = name.trim().split(" ");
        StringBuilder value = new StringBuilder();
        for (String s : arr) {
            value.append(s.length() > 1 ? s.substring(0, 1).toUpperCase(Locale.US) + s.substring(1).toLowerCase(Locale.US) : s).append(" ");
        }
        return value.toString().trim();
    }

    /**
     * Fills the type spinner and selects currentSelectedButton. Built-in types have id 0 and
     * "Assignment" comes first; a loaded category missing from the list is added so it is kept.
     * "Custom" opens AssignmentTypeDialog to add a type; the edit icon of a user's own type opens
     * it for that type.
     */
    private void setAssignmentTypeSpinner() {
        // ids and names are parallel lists; the entry at a given index in one belongs to the entry
        // at the same index in the other.
        final ArrayList<Integer> ids = new ArrayList<>();
        final ArrayList<String> names = new ArrayList<>();
        if (course_list != null && course_list.getAssignmentType() != null) {
            for (Course_List.AssignmentType type : course_list.getAssignmentType()) {
                String name = type.getName();
                // "Assignment" is inserted at the front whatever its position in the server list.
                if (name.equalsIgnoreCase("Assignment")) {
                    ids.add(0, 0);
                    names.add(0, capitalize(name));
                } else if (name.equalsIgnoreCase("Test") || name.equalsIgnoreCase("Custom")
                        || name.equalsIgnoreCase("Activity") || name.equalsIgnoreCase("Reading")) {
                    // Built-in names get id 0, which the edit icon treats as not editable.
                    ids.add(0);
                    names.add(capitalize(name));
                } else {
                    // User-made types keep their server id, so their edit icon can open the dialog
                    // for that id.
                    ids.add(type.getId());
                    names.add(capitalize(name));
                }
            }
        } else {
            // Used while the course list is not loaded, with the names already in display form.
            String[] builtIn = {"Assignment", "Test", "Custom", "Activity", "Reading"};
            for (String name : builtIn) {
                ids.add(0);
                names.add(name);
            }
        }
        // The comparison is on capitalized text, so "READING" from the assignment matches the
        // "Reading" entry and is not added twice.
        if (ValidationUtils.isValidString(currentSelectedButton) && !names.contains(capitalize(currentSelectedButton))) {
            ids.add(0);
            names.add(capitalize(currentSelectedButton));
        }

        AssignmentTypeSpinnerAdapter dataAdapter = new AssignmentTypeSpinnerAdapter(this, R.layout.spinner_assignment_type_layout, names, ids);
        dataAdapter.setDropDownViewResource(R.layout.row_layout_spinner_drop_down);
        spnCategory.setAdapter(dataAdapter);
        // No match leaves the spinner at whatever position the new adapter starts on.
        int selected = ValidationUtils.isValidString(currentSelectedButton) ? names.indexOf(capitalize(currentSelectedButton)) : -1;
        if (selected >= 0) {
            spnCategory.setSelection(selected);
        }
        spnCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (names.get(position).equalsIgnoreCase("Custom")) {
                    // Adding a type keeps the previous choice until the new type comes back.
                    showAssignmentTypeDialog(0);
                    // Example: with "Test" chosen at index 1, choosing "Custom" at index 2 opens
                    // the dialog and moves the spinner back to index 1.
                    int previous = names.indexOf(capitalize(currentSelectedButton));
                    if (previous >= 0 && previous != position) {
                        spnCategory.setSelection(previous);
                    }
                } else {
                    currentSelectedButton = names.get(position);
                }
                // Only the view of the selected item gets this click listener; typeId comes from
                // the parallel ids list.
                if (view != null && view.findViewById(R.id.editImage) != null) {
                    final int typeId = ids.get(position);
                    view.findViewById(R.id.editImage).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Built-in types, which have id 0, open nothing, and neither does any
                            // type while the course list is missing.
                            if (course_list != null && typeId != 0) {
                                showAssignmentTypeDialog(typeId);
                            }
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void showProgress() {
        // Shows the overlay and disables the save, students and editable title controls until
        // hideProgress runs.
        mRlProgress.setVisibility(View.VISIBLE);
        enableDisableView(false);
    }

    @Override
    public void hideProgress() {
        mRlProgress.setVisibility(View.GONE);
        enableDisableView(true);
    }

    @Override
    public void showAlertMessage(String message) {
        // Empty or invalid messages are dropped instead of showing a blank toast.
        if (ValidationUtils.isValidString(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void enableDisableView(boolean enable) {
        // A title locked to the lesson name stays disabled.
        if (isEditLessonName) {
            mEdtTitle.setEnabled(enable);
        }
        // Also blocks opening the student picker while a request runs.
        ll_students.setEnabled(enable);
        mTxtSave.setEnabled(enable);
    }

    @Override
    public void onRetryClickEvent() {
    }

    @Override
    public boolean hasDrawer() {
        // This screen has no navigation drawer and shows an up arrow instead.
        return false;
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public String getActionTitle() {
        return getResources().getString(R.string.edit_assignment);
    }

    /**
     * The assignment text (0), daily notes (1) and resources (2) of the loaded assignment. The
     * resources page works on the assignment itself, so books and media added there are saved
     * with it.
     */
    private static class EditTabsAdapter extends FragmentStatePagerAdapter {
        private final String[] mTitles;
        private final ViewAssignment mAssignment;
        /**
         * Pages the pager currently holds, by position. Entries are added in instantiateItem and
         * removed in destroyItem, so a lookup returns null for a page that was never created or
         * has been destroyed.
         */
        private final SparseArray<Fragment> registeredFragments = new SparseArray<>();

        EditTabsAdapter(String[] titles, FragmentManager fm, ViewAssignment assignment) {
            super(fm);
            mTitles = titles;
            mAssignment = assignment;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Both notepad pages start from the loaded text; the last argument is the page's
            // index.
            if (position == 0) {
                return NotepadEditTextFragment.newInstance(mAssignment.getTitle(), COMING_FROM, 0);
            } else if (position == 1) {
                return NotepadEditTextFragment.newInstance(mAssignment.getNoteTitle(), COMING_FROM, 1);
            }
            // Any position past 1 gets a resources page. The page count is the length of the tab
            // titles array.
            return AddResourcesFragment.newInstance(mAssignment);
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // super may return a fragment restored from saved state instead of one from getItem,
            // so recording it here covers both cases.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removed before super destroys the fragment, so a lookup never returns a page that is
            // going away.
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }
    }
}
