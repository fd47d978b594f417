/*
 * Lets a user schedule a lesson plan for a student by picking weekdays, a start date on a
 * calendar, a start time and a colour, then submitting. onCreate reads the student and lesson plan
 * from Gson JSON intent extras, checks the lesson's duration to decide whether it is all-day, and
 * asks the view model for the student's already assigned lessons. That list arrives through
 * EventBus in onDataRecive, which is registered only between onResume and onPause, and is filtered
 * against the chosen calendar date before it reaches the adapter. On submit, onClick validates the
 * inputs and builds AssignLesson and Lesson requests from the shared fields mDays, mStartDate,
 * mEdtTime, mSelectColor and isAllDay.
 */
package com.selmelia.app.ui.activity.lesson_calendar;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.AssignLesson;
import com.selmelia.app.model.Bottom_sheet_model;
import com.selmelia.app.model.CourseData;
import com.selmelia.app.model.LessonPlan;
import com.selmelia.app.model.LessonPlanView;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.lesson.Lesson;
import com.selmelia.app.ui.adapter.BottomSheet_colors_adapter;
import com.selmelia.app.ui.adapter.GetAllAssignLesson_Adapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.view.Bottom_sheetColors_listner;
import com.selmelia.app.ui.viewmodel.LessonSelectDayViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.Constant;
import com.selmelia.app.utils.DateTimePickerDialog;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.Enums;
import com.selmelia.app.utils.OnAdapterClickListner;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity is its own click listener for the day buttons, submit and colour row, its own touch
 * listener for the time field, and the receiver of the picked time through getDataTime.
 */
public class LessonPlanSelectDaysActivity extends BaseActivity implements BaseViewDrawer, View.OnClickListener,
        View.OnTouchListener, DateTimePickerDialog.DateTimePickerListener {
    private static final String TAG = LessonPlanSelectDaysActivity.class.getSimpleName();

    private LinearLayout selec_color_lin, ll_selecttime;
    private LessonSelectDayViewModel mViewModel;
    private LinearLayout mRlProgress;
    private CalendarView mCalView;
    private CustomTextView mTvLessonDuration;
    private CustomEditText mEdtTime;
    /**
     * Lowercased labels of the chosen weekday buttons, sent as the assignment days.
     * addSelectedItems caps the list at mData.getDays(), and submit requires it to reach exactly
     * that size.
     */
    private List<String> mDays = new ArrayList<>();
    /**
     * Date text built by R.string._date_str from year, 1-based month and day. initView sets it to
     * today, and each calendar pick replaces it.
     */
    private String mStartDate = "";
    /**
     * Rebuilt from mStartDate plus the time before every use, so its stored value only reflects
     * the most recent build.
     */
    private String mStartDateTime = "";
    private LessonPlan mData;
    /**
     * Lesson id from the "intent_lesson_data" extra, defaulting to 0, sent as lessonId and id in
     * the requests.
     */
    private int mLessonData;
    private Student mStudentData = null;
    /**
     * Cutoff used to choose which assigned lessons are listed. It starts as the current moment and
     * is replaced by the parsed calendar date on each pick.
     */
    private Date currentDate = new Date();
    /**
     * One slot per child of llDays in layout order. addSelectedItems sets a slot to 1 when that
     * day is selected and back to 0 when it is cleared.
     */
    int[] week_days_select = {0, 0, 0, 0, 0, 0, 0};
    /**
     * True only when the lesson duration is exactly 23:59. In that case the time row is hidden and
     * the start time comes from R.string.all_day_starttime.
     */
    private Boolean isAllDay = false;
    private DateTimePickerDialog mDateDialog;
    int week_run, days_run;
    /**
     * Hex colour string parsed by setfillcolor. The default here is replaced by the lesson plan's
     * own colour in onCreate and later by any pick in the bottom sheet.
     */
    private String mSelectColor = "#106581";
    private LinearLayout selec_color;
    /**
     * Value of the "INTENT_USerType" extra. Together with mData.getGroup() it decides which API
     * calls submit makes.
     */
    String Coming_User_Type;
    RecyclerView rc_already_assigned_lesson;
    GetAllAssignLesson_Adapter getAllAssignLesson_adapter;
    /**
     * All lessons already assigned to the student, appended to by onDataRecive. The adapter only
     * ever receives filtered copies, so this full list stays available for refiltering.
     */
    List<LessonPlanView> lessonPlanViewList = new ArrayList<>();
    /**
     * Kept as a field so the anonymous listeners inside the sheet can dismiss it.
     */
    BottomSheetDialog bsd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.activity_lesson_plan_select_days, null, true);
        // initView must run before the intent is read, because it creates mViewModel and finds
        // ll_selecttime, mTvLessonDuration and selec_color, which the block below uses.
        addLayoutToContainer(view);
        initView(view);

        try {
            // Both extras must be present; otherwise the whole block is skipped and mData,
            // mStudentData and Coming_User_Type stay null.
            if (getIntent() != null && getIntent().hasExtra("intent_data") && getIntent().hasExtra("intent_lesson_data")) {
                String data = getIntent().getStringExtra("intent_data");
                if (ValidationUtils.isValidString(data)) {
                    Gson gson = new Gson();
                    mStudentData = gson.fromJson(data, Student.class);
                }

                mLessonData = getIntent().getIntExtra("intent_lesson_data", 0);
                String lessondata = getIntent().getStringExtra("intent_lesson_title");

                Coming_User_Type = getIntent().getStringExtra("INTENT_USerType");
                Gson gson = new Gson();
                // The lesson plan JSON comes from the "intent_lesson_title" extra, not from
                // "intent_lesson_data", which carries only the id.
                mData = gson.fromJson(lessondata, LessonPlan.class);
                week_run = mData.getWeeks();
                days_run = mData.getDays();
                // Duration is read as "hours:minutes". For example, "01:30" gives Hours 1 and
                // minute 30. A value without a colon or with non-numeric parts throws, and the
                // catch below skips the rest of this setup.
                String[] split = mData.getDuration().split(":");
                int Hours = Integer.parseInt(split[0]);
                int minute = Integer.parseInt(split[1]);

                // A duration of 23:59 marks an all-day lesson, so no start time is needed
                if (Hours == 23 && minute == 59) {
                    isAllDay = true;
                    ll_selecttime.setVisibility(View.GONE);
                }
                mTvLessonDuration.setText(Utils.generateDurationText(this, mData));
                if (mData != null && mData.getColor() != null) {
                    mSelectColor = mData.getColor();
                }
                // Paints the colour swatch with mSelectColor, which by now is the lesson's colour
                // when it has one.
                setfillcolor();
                AppLog.d(TAG, "onCreate: " + mData.getName());
                setActionBarTitle(mData.getName());

                // Requests the student's assigned lessons only for a non-zero id. The reply comes
                // back asynchronously through EventBus to onDataRecive.
                if (mStudentData.getId() != 0) {
                    mViewModel.callApiGetAllAssignLessonOfStudent(mStudentData.getId());
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        // The adapter shares lessonPlanViewList as its initial data. Item clicks are given an
        // empty listener, so tapping a row does nothing on this screen.
        getAllAssignLesson_adapter = new GetAllAssignLesson_Adapter(LessonPlanSelectDaysActivity.this, lessonPlanViewList, new OnAdapterClickListner() {
            @Override
            public void OnClickListner(int position, Object Items, View v) {

            }
        });
        rc_already_assigned_lesson.setLayoutManager(new LinearLayoutManager(LessonPlanSelectDaysActivity.this));
        rc_already_assigned_lesson.setHasFixedSize(true);
        rc_already_assigned_lesson.setAdapter(getAllAssignLesson_adapter);




    }


    @Override
    public void onClick(View v) {
        try {
            // Each weekday button passes its own view id to addSelectedItems, which toggles that
            // day.
            switch (v.getId()) {
                case R.id.txtMonSelectDays:
                    addSelectedItems(R.id.txtMonSelectDays);
                    break;

                case R.id.txtTueSelectDays:
                    addSelectedItems(R.id.txtTueSelectDays);
                    break;

                case R.id.txtThuSelectDays:
                    addSelectedItems(R.id.txtThuSelectDays);
                    break;

                case R.id.txtWedSelectDays:
                    addSelectedItems(R.id.txtWedSelectDays);
                    break;

                case R.id.txtFriSelectDays:
                    addSelectedItems(R.id.txtFriSelectDays);
                    break;

                case R.id.txtSatSelectDays:
                    addSelectedItems(R.id.txtSatSelectDays);
                    break;

                case R.id.txtSunSelectDays:
                    addSelectedItems(R.id.txtSunSelectDays);
                    break;

                case R.id.txtAddLessonSubmit:
                    // Combines date and time here for the submit path. getAssignLessonData and
                    // getLessonplan each rebuild the same value themselves.
                    if (isAllDay) {
                        mStartDateTime = mStartDate + " " + getResources().getString(R.string.all_day_starttime);
                    } else {
                        mStartDateTime = mStartDate + " " + mEdtTime.getText().toString();
                    }
                    try {
                        mEdtTime.setError(null);
                        // Checks run in a fixed order: a student exists, then a time is entered or
                        // the lesson is all-day, then at least one day is chosen, then a start
                        // date exists, then the day count matches. Only the first failing check
                        // shows a message.
                        if (ValidationUtils.isValidObject(mStudentData)) {
                            if (ValidationUtils.isValidString(mEdtTime, ResourceUtils.getString(this, R.string._time)) || isAllDay) {
                                if (ValidationUtils.isValidList(mDays)) {
                                    if (!ValidationUtils.isValidString(mStartDate)) {
                                        showAlertMessage(ResourceUtils.getString(this, R.string.start_date_error));
                                    } else {
                                        // The number of selected days must equal the plan's days
                                        // exactly. For example, a plan with 3 days and only 2
                                        // buttons selected shows the warning formatted with "3".
                                        if (mDays.size() == mData.getDays()) {

                                            // First branch: "FirstTimeASsignOTHER" sends non-group
                                            // data through callAPI. "FirstTimeASsign", or any
                                            // group lesson, sends nothing here. Every other type
                                            // sends non-group data through
                                            // callAPIFORSeparteLEsson.
                                            if (Coming_User_Type.equals("FirstTimeASsignOTHER")) {
                                                mViewModel.callAPI(getAssignLessonData(false));
                                            } else if (Coming_User_Type.equals("FirstTimeASsign") || mData.getGroup()) {
                                            } else {
                                                mViewModel.callAPIFORSeparteLEsson(getAssignLessonData(false));
                                            }
                                            // Second branch: a group lesson opened as
                                            // "FirstTimeASsign" or "SeperateLesson" sends
                                            // group-format data through callAPIFORSeparteLEsson,
                                            // followed by the Lesson built by getLessonplan
                                            // through callAPIOFGRoupTime.
                                            if (mData.getGroup() && Coming_User_Type.equals("FirstTimeASsign")) {
                                                mViewModel.callAPIFORSeparteLEsson(getAssignLessonData(true));
                                                mViewModel.callAPIOFGRoupTime(getLessonplan());
                                            } else if (mData.getGroup() && Coming_User_Type.equals("SeperateLesson")) {
                                                mViewModel.callAPIFORSeparteLEsson(getAssignLessonData(true));
                                                mViewModel.callAPIOFGRoupTime(getLessonplan());
                                            }
                                        } else {
                                            showAlertMessage(getResources().getString(R.string.assign_lesson_day_warning, String.valueOf(mData.getDays())));
                                        }
                                    }
                                } else {
                                    showAlertMessage(ResourceUtils.getString(this, R.string.day_error));
                                }
                            }
                        } else {
                            showAlertMessage(ResourceUtils.getString(this, R.string.something_went));
                        }
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }
                    break;


                case R.id.selec_color_lin:
                    // Builds a new colour bottom sheet on every tap, so nothing from an earlier
                    // sheet is reused.
                    bsd = new BottomSheetDialog(this, R.style.CustomDialog);
                    bsd.setContentView(R.layout.bottom_sheet_color_two);
                    RecyclerView rc_colors_bottomsheet = bsd.findViewById(R.id.rc_colors_bottomsheet);
                    RelativeLayout selec_color_lin_bs = bsd.findViewById(R.id.selec_color_lin_bs);

                    // The palette comes from App.getInstance().getModelSheet(). Tapping an entry
                    // stores its colour code, repaints the swatch and closes the sheet.
                    BottomSheet_colors_adapter bottomSheet_colors_adapter = new BottomSheet_colors_adapter(this, App.getInstance().getModelSheet(), new Bottom_sheetColors_listner() {
                        @Override
                        public void OnClickListner(int position, Object Items, View v) {
                            Bottom_sheet_model bottom_sheet_model = (Bottom_sheet_model) Items;
                            mSelectColor = bottom_sheet_model.getColor_Code();
                            setfillcolor();
                            bsd.dismiss();
                        }
                    });
                    // Shows the colour swatches five per row.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(this,5);
                    rc_colors_bottomsheet.setLayoutManager(gridLayoutManager);
                    rc_colors_bottomsheet.setHasFixedSize(true);
                    rc_colors_bottomsheet.setAdapter(bottomSheet_colors_adapter);
                    bsd.show();
                    // The separate row in the sheet resets the colour to the fixed grey #DDDDDD
                    // instead of taking a palette entry.
                    selec_color_lin_bs.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mSelectColor="#DDDDDD";
                            setfillcolor();
                            bsd.dismiss();
                        }
                    });
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void showProgress() {
        // Shows the overlay and disables the inputs, so the user cannot edit or resubmit while a
        // request is in flight. hideProgress reverses both.
        mRlProgress.setVisibility(View.VISIBLE);
        enableDisableView(false);
    }

    @Override
    public void hideProgress() {
        mRlProgress.setVisibility(View.GONE);
        enableDisableView(true);
    }
    /**
     * Sets a 1-pixel stroke of the given colour on the view's background. The background must be a
     * GradientDrawable, or the cast throws ClassCastException.
     */
    public static void changeRectangleColor(View view, int hexColor) {
        GradientDrawable shapeDrawable = (GradientDrawable) view.getBackground();
        shapeDrawable.setStroke(1, hexColor);
    }
    @Override
    public void initView(View view) {
        try {
            rc_already_assigned_lesson = view.findViewById(R.id.rc_already_assigned_lesson);
            ll_selecttime = view.findViewById(R.id.ll_selecttime);
            mRlProgress = view.findViewById(R.id.rlProgressBar);
            mCalView = view.findViewById(R.id.calSelectDays);
            mTvLessonDuration = view.findViewById(R.id.txtDuration);
            selec_color = view.findViewById(R.id.selec_color);
            selec_color_lin = view.findViewById(R.id.selec_color_lin);
            selec_color_lin.setOnClickListener(this);
            GradientDrawable shapeDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.nonselecteditem_pagedot);
            // mutate gives this drawable its own state, so changing its colour does not affect
            // other users of the same drawable resource.
            shapeDrawable.mutate();
            shapeDrawable.setColor(Color.BLACK);

            mCalView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                    // CalendarView reports months starting at 0, hence the +1. For example, a pick
                    // of month 0, day 5 formats the month argument as "1".
                    mStartDate = getResources().getString(R.string._date_str, String.valueOf(year), String.valueOf(month + 1), String.valueOf(dayOfMonth));
                    // The picked date is parsed back into a Date so it can serve as the cutoff for
                    // the assigned-lesson filter.
                    currentDate = DateTimeUtils.convertUTCStringToLocalDate(mStartDate, Enums.DATE_TIME_FORMAT.YYYY_MM_DD);
                    List<LessonPlanView> list = new ArrayList<>();

                    // Show only lessons that end after the selected date
                    for (LessonPlanView list_view : lessonPlanViewList) {
                        // A lesson stays listed only when its end date is strictly after the
                        // picked date, so one ending on that same day is dropped.
                        Date date = DateTimeUtils.convertUTCStringToLocalDate(list_view.getEndDate(), Enums.DATE_TIME_FORMAT.YYYY_MM_DD);
                        if (date.after(currentDate)) {
                            list.add(list_view);
                        }

                    }

                    // Only the filtered copy goes to the adapter, so every later pick filters
                    // again from the full list.
                    getAllAssignLesson_adapter.updateList(list);
                    AppLog.d(TAG, "onSelectedDayChange: " + year + "==" + month + "1==" + dayOfMonth + "==");
                }
            });
            Calendar calendar = Calendar.getInstance();
            // Defaults the start date to today, so submit passes the date check even if the
            // calendar is never touched.
            mStartDate = getResources().getString(R.string._date_str, String.valueOf(calendar.get(Calendar.YEAR)), String.valueOf(calendar.get(Calendar.MONTH) + 1), String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            mEdtTime = view.findViewById(R.id.edtEnterTimeSelectDay);
            // The time field opens a picker on touch (see onTouch) instead of being typed into.
            mEdtTime.setOnTouchListener(this);
            findViewById(R.id.txtMonSelectDays).setOnClickListener(this);
            findViewById(R.id.txtTueSelectDays).setOnClickListener(this);
            findViewById(R.id.txtThuSelectDays).setOnClickListener(this);
            findViewById(R.id.txtWedSelectDays).setOnClickListener(this);
            findViewById(R.id.txtFriSelectDays).setOnClickListener(this);
            findViewById(R.id.txtSatSelectDays).setOnClickListener(this);
            findViewById(R.id.txtSunSelectDays).setOnClickListener(this);
            findViewById(R.id.txtSatSelectDays).setOnClickListener(this);

            findViewById(R.id.txtAddLessonSubmit).setOnClickListener(this);
            // The view model is created last. onCreate depends on it after initView returns, both
            // to fetch assigned lessons and on submit.
            mViewModel = new LessonSelectDayViewModel(this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    private void setfillcolor() {
        // Takes a freshly mutated copy of the dot drawable on every call and fills it with
        // mSelectColor. An unparseable colour string makes Color.parseColor throw
        // IllegalArgumentException.
        GradientDrawable shapee = (GradientDrawable) this.getResources().getDrawable(R.drawable.nonselecteditem_pagedot);
        shapee.mutate();
        shapee.setColor(Color.parseColor(mSelectColor));
        selec_color.setBackground(shapee);
    }

    @SuppressLint("ShowToast")
    @Override
    public void showAlertMessage(String message) {
        try {
            // Messages appear as a snackbar anchored to the root layout llSelectDaysActivity.
            AlertDialogUtils.showSnakbar(findViewById(R.id.llSelectDaysActivity), message, this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    @Override
    public void enableDisableView(final boolean flag) {
        try {
            findViewById(R.id.txtSunSelectDays).setEnabled(flag);
            findViewById(R.id.txtMonSelectDays).setEnabled(flag);
            findViewById(R.id.txtTueSelectDays).setEnabled(flag);
            findViewById(R.id.txtThuSelectDays).setEnabled(flag);
            findViewById(R.id.txtWedSelectDays).setEnabled(flag);
            findViewById(R.id.txtFriSelectDays).setEnabled(flag);
            findViewById(R.id.txtSatSelectDays).setEnabled(flag);
            findViewById(R.id.txtSunSelectDays).setEnabled(flag);
            findViewById(R.id.txtSatSelectDays).setEnabled(flag);
            findViewById(R.id.txtAddLessonSubmit).setEnabled(flag);
            // CalendarView is blocked through its touch listener, which consumes every touch while
            // flag is false and lets touches through while it is true. Each call replaces the
            // previous listener.
            mCalView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return !flag;
                }
            });
            mEdtTime.setEnabled(flag);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Walks the children of llDays and expects each one to be a CustomTextView; the child index i
     * doubles as the week_days_select slot. A day already chosen is removed and shown as
     * unselected. A new day is added only if the count stays within mData.getDays().
     */
    public void addSelectedItems(int mSelectedItem) {

        try {

            LinearLayout llDays = findViewById(R.id.llDays);
            for (int i = 0; i < llDays.getChildCount(); i++) {
                CustomTextView tv = (CustomTextView) llDays.getChildAt(i);
                // The button's label, lowercased, is the value stored in mDays and sent to the
                // server.
                String day = (String) tv.getText();
                if (tv.getId() == mSelectedItem) {
                    if (mDays.contains(day.toLowerCase())) {
                        if (mDays.contains(day.toLowerCase())) {
                            mDays.remove(day.toLowerCase());
                        }
                        tv.setBackground(ResourceUtils.getDrawable(this, R.drawable.selector_unselected_day_icon));
                        week_days_select[i] = 0;
                    } else {

                        // For example, with a plan of 2 days and Mon and Tue already chosen,
                        // tapping Wed tests 2 >= 3, which fails, so the error alert is shown and
                        // nothing is added.
                        if (mData.getDays() >= mDays.size() + 1) {

                            if (!mDays.contains(day.toLowerCase())) {
                                mDays.add(day.toLowerCase());
                            }
                            tv.setBackground(ResourceUtils.getDrawable(this, R.drawable.selector_selected_day_icon));
                            week_days_select[i] = 1;
                        } else {
                            showAlertMessage(getResources().getString(R.string.assign_lesson_day_error, String.valueOf(mData.getDays())));
                        }
                    }
                }


            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    // hasDrawer returns false here, so the home arrow always goes back.
                    if (hasDrawer())
                        toggle();
                    else
                        onBackPressed();
                    flag = true;
                    break;
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return flag;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Left empty, so a retry event does nothing on this screen.
     */
    @Override
    public void onRetryClickEvent() {

    }

    @Override
    public <T> void setDataInView(T obj) {

    }

    /**
     * Builds the assignment request from the current fields. With no student it shows an alert and
     * returns an empty AssignLesson. When IsGroup is true, time, startDate and utcStartDateTime
     * all get the full converted date-time. Otherwise startDate keeps the plain date and no time
     * is set.
     */
    private AssignLesson getAssignLessonData(boolean IsGroup) {
        AssignLesson assignLesson = new AssignLesson();
        try {
            if (ValidationUtils.isValidObject(mStudentData)) {
                assignLesson.setStudentId(mStudentData.getId());
                assignLesson.setColor(mSelectColor);
                assignLesson.setLessonId(mLessonData);
                assignLesson.setAssignmentDays(mDays);
                if (isAllDay) {
                    mStartDateTime = mStartDate + " " + getResources().getString(R.string.all_day_starttime);
                } else {
                    mStartDateTime = mStartDate + " " + mEdtTime.getText().toString();
                }
                // Turns the combined date-time into a Date with getConvertedLocalToUTCDate, then
                // formats it with the YYYY_MM_DD_HH_MM_SS pattern. This one string feeds every
                // time field below.
                String time = DateTimeUtils.getUTCToLocalDate(DateTimeUtils.getConvertedLocalToUTCDate(mStartDateTime), Enums.DATE_TIME_FORMAT.YYYY_MM_DD_HH_MM_SS);
                if (IsGroup) {
                    assignLesson.setTime(time);
                    assignLesson.setStartDate(time);
                    assignLesson.setUtcStartDateTime(time);
                } else {
                    assignLesson.setStartDate(mStartDate);
                    assignLesson.setUtcStartDateTime(time);
                }
            } else {
                showAlertMessage(ResourceUtils.getString(this, R.string.something_went));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return assignLesson;
    }


    /**
     * Builds the Lesson sent to callAPIOFGRoupTime. Its start time comes from getLocalTime, and
     * its start date from the same full-pattern formatting as getAssignLessonData. It has no try
     * block, so a parse failure propagates to the catch in onClick.
     */
    private Lesson getLessonplan() {
        Lesson lesonplan = new Lesson();

        if (isAllDay) {
            mStartDateTime = mStartDate + " " + getResources().getString(R.string.all_day_starttime);
        } else {
            mStartDateTime = mStartDate + " " + mEdtTime.getText().toString();
        }
        Date CurrentUTC = DateTimeUtils.getConvertedLocalToUTCDate(mStartDateTime);

        String startTime = DateTimeUtils.getLocalTime(CurrentUTC);

        String startdate = DateTimeUtils.getUTCToLocalDate(CurrentUTC, Enums.DATE_TIME_FORMAT.YYYY_MM_DD_HH_MM_SS);

        lesonplan.setAssignmentDays(mDays);
        lesonplan.setId(mLessonData);
        lesonplan.setStartTime(startTime);
        lesonplan.setStartDate(startdate);

        return lesonplan;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            AppLog.d(TAG, "onPause: ");
            // Paired with the register in onResume, so responses reach onDataRecive only while the
            // screen is in the foreground. A reply that arrives while paused is not delivered
            // here.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the select-lesson entry as the current drawer item each time the screen returns.
        setCurrentDrawerItem(Constant.Navigation_Select_Lesson);
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @SuppressLint("LongLogTag")
    @Subscribe
    public void onDataRecive(RestServiceResponse event) {
        try {
            AppLog.d(TAG, "onDataRecive: " + new Gson().toJson(event));
            if (event.getRequestCode() == ApiRequestConstant.API_REQ_GET_ALL_ASSIGN_LESSON_OF_STUDENT) {
                if (event.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ServerResponse response = (ServerResponse) event.getBody();
                    // The response data is a list of CourseData, and each one contributes its
                    // lessons. addAll appends, so repeated replies accumulate in
                    // lessonPlanViewList.
                    for (CourseData data : (List<CourseData>) response.getData()) {
                        lessonPlanViewList.addAll(data.getLesson());
                    }

                    List<LessonPlanView> list = new ArrayList<>();

                    // Applies the same end-date filter as the calendar listener, using
                    // currentDate, which is still the current moment if no date has been picked
                    // yet.
                    for (LessonPlanView list_view : lessonPlanViewList) {
                        Date date = DateTimeUtils.convertUTCStringToLocalDate(list_view.getEndDate(), Enums.DATE_TIME_FORMAT.YYYY_MM_DD);
                        if (date.after(currentDate)) {
                            list.add(list_view);
                        }
                    }

                    getAllAssignLesson_adapter.updateList(list);
                }
                // Progress is hidden for this request whatever the response code is, including
                // failures.
                hideProgress();

                return;
            }
            mViewModel.getDataFromApi(event);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public boolean hasDrawer() {
        return false;
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public String getActionTitle() {
        // Returns a fixed string; onCreate sets the bar title from the lesson plan name instead.
        return "MATHS";
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean flag = false;
        // Opens the time picker only on ACTION_DOWN and consumes that event, so the field does not
        // take focus for typing. The dialog is created once and reused. Other actions return
        // false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            try {
                if (null == mDateDialog) {
                    mDateDialog = new DateTimePickerDialog(this);
                }
                mDateDialog.openTimePicker(this);
            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage(), e);
            }
            flag = true;
        }
        return flag;
    }

    @Override
    public void getDataTime(String time) {
        // Callback from DateTimePickerDialog. The chosen time is written into the field that
        // submit and the request builders read.
        mEdtTime.setText(time);
    }
}
