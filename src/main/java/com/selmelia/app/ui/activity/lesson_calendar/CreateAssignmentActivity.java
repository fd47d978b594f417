/*
 * Runs the screen that creates a new assignment or edits an existing one, with a course, a lesson
 * name, start and end date/time, students, a category, credits, a color and three tabs of content.
 * onCreate picks a default date from the intent and detects edit mode, then initView wires the
 * views and listeners. onResume registers with EventBus and asks the view model for course data,
 * and onDataReceived fills the course and lesson autocompletes and the category spinner from the
 * responses. Picker results come back through getDataTime, which only accepts values that keep the
 * start before the end. On submit, getValidateData gates either an edit request or a
 * LessonPlanRequest from getAssignmentDetails, and both are handed to mViewModel. The id, course
 * and lesson lists and the start and end Date fields are shared state between these steps.
 */
package com.selmelia.app.ui.activity.lesson_calendar;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.AutoCompleteTV;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.RoundedImageView;
import com.selmelia.app.model.Bottom_sheet_model;
import com.selmelia.app.model.CalenderDao;
import com.selmelia.app.model.CreateAssignment;
import com.selmelia.app.model.EditAssignment;
import com.selmelia.app.model.LessonPlanRequest;
import com.selmelia.app.model.LessonPlanWeek;
import com.selmelia.app.model.NewResources;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.ViewAssignment;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.lesson.Course_List;
import com.selmelia.app.model.lesson.GetLessonNameList;
import com.selmelia.app.model.mybooks.Book;
import com.selmelia.app.ui.activity.student.StudentAssignActivity;
import com.selmelia.app.ui.adapter.AssignmentTabPagerAdapter;
import com.selmelia.app.ui.adapter.AssignmentTypeSpinnerAdapter;
import com.selmelia.app.ui.adapter.AutoCompleteAdapter;
import com.selmelia.app.ui.adapter.BottomSheet_colors_adapter;
import com.selmelia.app.ui.adapter.CustomSpinnerAdapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.dialog.AssignmentTypeDialog;
import com.selmelia.app.ui.fragment.AddResourcesFragment;
import com.selmelia.app.ui.fragment.lesson_assignment.NotepadEditTextFragment;
import com.selmelia.app.ui.view.Bottom_sheetColors_listner;
import com.selmelia.app.ui.viewmodel.CalendarLessonPlanViewModel;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.Constant;
import com.selmelia.app.utils.DateTimePickerDialog;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.Enums;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.KeybordUtils;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Screen for creating or editing an assignment: course, lesson name, start and end date/time,
 * assigned students, category, credits, color and resources.
 */
public class CreateAssignmentActivity extends BaseActivity implements BaseViewDrawer, DateTimePickerDialog.DateTimePickerListener, View.OnClickListener {
    /**
     * Lesson objects for the currently chosen course, kept in the same order as Lesson_name; it
     * backs the lesson autocomplete and is searched by getLessonByName.
     */
    ArrayList<GetLessonNameList> lessonNameLists = new ArrayList<>();
    /**
     * tag
     */
    private static final String TAG = CreateAssignmentActivity.class.getSimpleName();
    /**
     * pager adapter for the description, notes and resources tabs
     */
    public AssignmentTabPagerAdapter mAdapter;
    /**
     * Scroll container that is scrolled down when the soft keyboard opens, so the submit button
     * stays reachable.
     */
    NestedScrollView SVLessonPlan;
    /**
     * Course names wrapped as GetLessonNameList items so the course autocomplete can use the same
     * AutoCompleteAdapter type as the lesson one; rebuilt on every course list response.
     */
    ArrayList<GetLessonNameList> courseNameList = new ArrayList<>();
    /**
     * Set to true when a lesson is picked from the dropdown; the shown code never sets it back to
     * false, so it stays true for the life of the screen.
     */
    Boolean isLessonNameSelected = false;
    /**
     * Lesson object picked from the dropdown; getLessonByName checks it first, and
     * getAssignmentDetails sends it as the name when the course and title still match known
     * entries.
     */
    GetLessonNameList Selected_Lesson_name_object;

    /**
     * Index of the visible tab, shared with the keyboard listener; it is static, so it outlives a
     * single screen instance, which is why onCreate sets it back to 0.
     */
    public static int selected_position;
    /**
     * calendar lesson plan view model
     */
    private CalendarLessonPlanViewModel mViewModel;
    /**
     * lesson name input
     */
    private AutoCompleteTV mEdtTitle;
    /**
     * Label above the student picker; hidden for the student role together with the picker row.
     */
    private CustomTextView assigned_studentlbl;

    /**
     * Category spinner filled by setAssignmentTypeSpinner; its choice ends up in
     * currentSelectedButton.
     */
    private Spinner spnCategory;
    /**
     * progress layout
     */
    private LinearLayout mRlProgress;
    /**
     * initialize custom text
     */
    private CustomTextView tvStudentLabel;
    /**
     * Submit button: its text becomes the save label in edit mode, and its bottom edge gives the
     * scroll distance when the keyboard opens.
     */
    private CustomTextView mTxtSubmit;
    /**
     * course name input
     */
    private AutoCompleteTV mEdtCourseName;
    /**
     * initialize custom edit text
     */
    private CustomEditText mEdtStartDate;
    /**
     * initialize custom edit text
     */
    private CustomEditText mEdtStartTime;
    /**
     * initialize custom edit text
     */
    private CustomEditText mEdtEndDate;
    /**
     * initialize custom edit text
     */
    private CustomEditText mEdtEndTime;
    /**
     * date time date dialog
     */
    private DateTimePickerDialog mDateDialog;
    /**
     * simple date format
     */
    private SimpleDateFormat mSimpleDateFormat =
            DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY_HH_MM_A);
    /**
     * store date
     */
    private String mStringDate;
    /**
     * store month
     */
    private String mStringMonth;
    /**
     * store year
     */
    private String mStringYear;
    /**
     * initialize enum
     */
    private Enums.DATETIME mDateTypeEnum;
    /**
     * store date
     */
    private String mDateString;
    /**
     * checkbox all day
     */
    private SwitchCompat switchCompat;
    /**
     * checkbox auto grading
     */
    private SwitchCompat switch_enable;

    /**
     * is value edit
     */
    private boolean isEdit = false;
    /**
     * is all day value
     */
    private boolean isAllDay = false;
    /**
     * is lesson name is edit
     */
    private boolean isEditLessonName = true;
    /**
     * store start data
     */
    private Date mStartDateTime;
    /**
     * store  end date
     */
    private Date mEndDateTime;

    /*Bottom sheet for color select*/
    BottomSheetDialog bsd;
    /**
     * Calendar entry decoded from the "intent_data" JSON extra in edit mode; passed to
     * get_entity_id to load the assignment.
     */
    private CalenderDao mDao;
    /**
     * Course data from the server, including assignment types; it stays null until the course list
     * response arrives, and while null onResume asks for it again and the category spinner falls
     * back to its five fixed names.
     */
    private Course_List course_list;
    /**
     * Category name sent with the assignment; it starts from a string resource, then follows the
     * spinner choice or a newly added type.
     */
    private String currentSelectedButton;
    /**
     * Credit and color row; hidden when an existing lesson is picked and shown again when the
     * title no longer matches one.
     */
    private LinearLayout lin_credit_color;

    private LinearLayout layout_EndDate, layout_StrDate;
    private LayoutInflater layout_inflater;
    private LinearLayout ll_students;
    private LinearLayout ll_studentassign_inflate;
    /**
     * Holds the most recently inflated student card; each card is added to
     * ll_studentassign_inflate as soon as it is built.
     */
    View view_student_inflate;
    /**
     * Credit spinner whose positions index the same credit_type array that getAssignmentDetails
     * parses into a float.
     */
    private Spinner mSpnCredit;
    /** store create assignments object*/
    private CreateAssignment createAssignment;
    /** store  view assignment object*/
    private ViewAssignment mAssignment;
    /**
     * Hex color chosen in the bottom sheet, or "#DDDDDD" after the clear option; it stays null if
     * the sheet is never used and is sent as is.
     */
    private String last_selected_color;
    private CardView crd_editor;
    private LinearLayout selec_color;
    /**
     * Raw id list last returned by the student picker, before it is filtered against the chosen
     * lesson.
     */
    private ArrayList<Integer> mListSelected = new ArrayList<>();
    /** ids of the assigned students*/
    List<Integer> integerList = new ArrayList<>();

    /** store course names*/
    List<String> coursesName = new ArrayList<>();
    /** store lesson name */
    List<String> Lesson_name = new ArrayList<>();


    /**
     * Inflates the layout into the base activity container, works out the default date, and
     * detects edit mode before initView runs, since initView reads isEdit and mDateString.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_lesson_plan, null, true);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Resets the static tab index left over from any earlier instance of this screen.
        selected_position = 0;
        addLayoutToContainer(view);

        // Default date for a new assignment: today when neither month nor year is passed,
        // otherwise the three date extras. When taken from Calendar, the month is 0-based.
        if (getIntent() != null) {
            int date;
            int year;
            int month;
            int intentMonth = getIntent().getIntExtra("intent_month", 0);
            int intentYear = getIntent().getIntExtra("intent_year", 0);

            // Both extras default to 0 when missing, so 0 and 0 is taken to mean no date was
            // passed.
            if (intentMonth == 0 && intentYear == 0) {
                final Calendar cal = Calendar.getInstance();
                date = cal.get(Calendar.DATE);
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
            } else {
                date = getIntent().getIntExtra("intent_date", 0);
                month = getIntent().getIntExtra("intent_month", 0);
                year = getIntent().getIntExtra("intent_year", 0);
            }
            mStringDate = String.valueOf(date);
            mStringMonth = String.valueOf(month);
            mStringYear = String.valueOf(year);
            mDateString = Utils.getDateInStringFormat(mStringDate, mStringMonth, mStringYear);
        }
        // Edit mode is switched on only by the presence of "intent_data"; the JSON is decoded into
        // a CalenderDao.
        if (getIntent() != null && getIntent().hasExtra("intent_data")) {
            isEdit = true;
            mDao = new Gson().fromJson(getIntent().getStringExtra("intent_data"), CalenderDao.class);
        }

        // Called last so that isEdit, mDao and mDateString are already set when initView uses
        // them.
        initView(view);
    }

    /**
     * Finds every view, builds the tab pager and the student, date and switch listeners, sets up
     * the category and credit spinners, and then either loads the assignment (edit) or fills
     * default dates and times (create).
     */
    @Override
    public void initView(View view) {
        SVLessonPlan = (NestedScrollView) findViewById(R.id.SVLessonPlan);
        mEdtCourseName = (AutoCompleteTV) findViewById(R.id.edtCourseLessonPlan);
        mEdtTitle = (AutoCompleteTV) view.findViewById(R.id.edtTitleLessonPlan);
        mRlProgress = (LinearLayout) view.findViewById(R.id.rlProgressBar);
        tvStudentLabel = view.findViewById(R.id.txtLabelStudent);
        View view_divider = view.findViewById(R.id.ll_students_underline);
        assigned_studentlbl = view.findViewById(R.id.assigned_studentlbl);
        spnCategory = (Spinner) view.findViewById(R.id.spnCategory);
        mSpnCredit = (Spinner) view.findViewById(R.id.spnCreditLessonPlan);

        // Credit choices come from R.array.credit_type; getAssignmentDetails reads the same array
        // at the selected position, so the two must stay in the same order.
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(CreateAssignmentActivity.this,
                R.layout.row_layout_spn_lesson_plan, getResources().getStringArray(R.array.credit_type));
        mSpnCredit.setAdapter(adapter);


        HorizontalScrollView richEditorOptions = (HorizontalScrollView) view.findViewById(R.id.richEditorOptions);
        crd_editor = (CardView) view.findViewById(R.id.crd_editor);

        App.getInstance().setClickListner(view);

        mEdtStartDate = (CustomEditText) view.findViewById(R.id.edtStartDateLessonPLan);
        mEdtStartTime = (CustomEditText) view.findViewById(R.id.edtStartTimeLessonPLan);
        mEdtEndDate = (CustomEditText) view.findViewById(R.id.edtEndDateLessonPLan);
        mEdtEndTime = (CustomEditText) view.findViewById(R.id.edtEndTimeLessonPLan);
        ll_studentassign_inflate = view.findViewById(R.id.ll_studentassign_inflate);
        selec_color = view.findViewById(R.id.selec_color);
        lin_credit_color = view.findViewById(R.id.lin_credit_color);
        // The color bottom sheet is built once here and reused on every open; its list and buttons
        // are wired each time it is opened in onClick.
        bsd = new BottomSheetDialog(this, R.style.CustomDialog);
        bsd.setContentView(R.layout.bottom_sheet_color_two);

        View selec_color_lin = view.findViewById(R.id.selec_color_lin);
        selec_color_lin.setOnClickListener(this);
        layout_inflater = LayoutInflater.from(CreateAssignmentActivity.this);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // Created before the pager adapter, which is handed this object; getAssignmentDetails
        // later puts the resources and books into it.
        createAssignment = new CreateAssignment();

        // Builds the adapter only once, so a repeat call to initView keeps the existing pages.
        if (mAdapter == null) {
            mAdapter = new AssignmentTabPagerAdapter(getResources(), getSupportFragmentManager(), createAssignment);
            viewPager.setAdapter(mAdapter);
        }

        // With three tabs, a limit of 3 keeps every page alive, so the description, notes and
        // resources fragments keep their content while the user switches tabs.
        viewPager.setOffscreenPageLimit(3);

        tabLayout.setupWithViewPager(viewPager);


        // Tracks the current tab for the keyboard listener. While a swipe is in progress,
        // onPageScrolled reports the left-hand page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                selected_position = position;
            }

            @Override
            public void onPageSelected(int position) {
                // On a tab change, hides the keyboard and the rich text toolbar so the toolbar
                // does not stay open over another tab.
                selected_position = position;
                App.getInstance().hideKeyboard(CreateAssignmentActivity.this);
                crd_editor.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // When the keyboard opens on a tab other than index 2 (resources) and App reports a
        // focused editor, shows the rich text toolbar and, after 100 ms, scrolls down by the
        // submit button's bottom position. When the keyboard closes, the toolbar is hidden.
        KeybordUtils.addKeyboardToggleListener(CreateAssignmentActivity.this, new KeybordUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
                if (isVisible) {
                    if (selected_position != 2) {
                        if (App.getInstance().isIsfocused()) {
                            crd_editor.setVisibility(View.VISIBLE);
                            mTxtSubmit.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    int bottom = mTxtSubmit.getBottom();
                                    SVLessonPlan.scrollBy(0, bottom);
                                }
                            }, 100);

                        }
                    }
                } else {
                    crd_editor.setVisibility(View.GONE);
                }
            }
        });

        switchCompat = (SwitchCompat) view.findViewById(R.id.switchAllDay);
        switch_enable = (SwitchCompat) view.findViewById(R.id.switch_enable);
        layout_StrDate = view.findViewById(R.id.llStartDateTime);
        layout_EndDate = view.findViewById(R.id.llEndDateTime);
        ll_students = view.findViewById(R.id.ll_students);
        // Students don't assign students, so the picker, its label and divider are hidden;
        // getValidateData and setStudentListData skip the student step for this role too.
        if (PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
            assigned_studentlbl.setVisibility(View.GONE);
            ll_students.setVisibility(View.GONE);
            view_divider.setVisibility(View.GONE);
        }
        // Opens the student picker only when the trimmed course and lesson names have at least 2
        // characters, for example "Ma" passes and " M " fails. The current ids are passed in so
        // the picker can show them as already selected.
        ll_studentassign_inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEdtCourseName.getText().toString().isEmpty() || mEdtCourseName.getText().toString().trim().length() < 2) {
                    mEdtCourseName.setError("Course Name minimum Length required is 2");
                } else {
                    if (mEdtTitle.getText().toString().isEmpty() || mEdtTitle.getText().toString().trim().length() < 2) {
                        mEdtTitle.setError("Lesson Name minimum Length required is 2");
                    } else {
                        Intent intent = StudentAssignActivity.startStudentAssignActivity(CreateAssignmentActivity.this, 2);
                        intent.putExtra("STUDENTS_DATA", (Serializable) integerList);
                        startActivityForResult(intent, Constant.REQUEST_INTENT_STUDENTS);
                    }
                }
            }
        });

        // Same gate and request as the chip container above, so tapping the row or the chips opens
        // the same picker.
        ll_students.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEdtCourseName.getText().toString().isEmpty() || mEdtCourseName.getText().toString().trim().length() < 2) {
                    mEdtCourseName.setError("Course Name minimum Length required is 2");
                } else {
                    if (mEdtTitle.getText().toString().isEmpty() || mEdtTitle.getText().toString().trim().length() < 2) {
                        mEdtTitle.setError("Lesson Name minimum Length required is 2");
                    } else {
                        Intent intent = StudentAssignActivity.startStudentAssignActivity(CreateAssignmentActivity.this, 2);
                        intent.putExtra("STUDENTS_DATA", (Serializable) integerList);
                        startActivityForResult(intent, Constant.REQUEST_INTENT_STUDENTS);
                    }
                }

            }
        });


        // Keeps isAllDay in line with the switch. When it is on, the time fields are hidden and
        // each date row's weight sum drops to 1 so the date field fills the row.
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isAllDay = isChecked;
                    mEdtStartTime.setVisibility(View.GONE);
                    mEdtEndTime.setVisibility(View.GONE);
                    layout_StrDate.setWeightSum(1);
                    layout_EndDate.setWeightSum(1);

                } else {
                    isAllDay = isChecked;
                    mEdtStartTime.setVisibility(View.VISIBLE);
                    mEdtEndTime.setVisibility(View.VISIBLE);
                    layout_StrDate.setWeightSum(2);
                    layout_EndDate.setWeightSum(2);
                }
            }
        });


        // Default category until the spinner or a new type replaces it.
        currentSelectedButton = getResources().getString(R.string.assignment_);

        // Builds the spinner with the fixed fallback names right away, since course_list is still
        // null; it is built again when course data arrives.
        setAssignmentTypeSpinner(false);

        mEdtStartDate.setOnClickListener(this);
        mEdtStartTime.setOnClickListener(this);
        mEdtEndDate.setOnClickListener(this);
        mEdtEndTime.setOnClickListener(this);
        mTxtSubmit = (CustomTextView) findViewById(R.id.txtCreateLessonPlan);
        mTxtSubmit.setOnClickListener(this);
        mViewModel = new CalendarLessonPlanViewModel(this);
        // Edit mode asks the view model for the assignment by id (it arrives through
        // setDataInView) and relabels the title and button. Create mode fills the default date
        // with the start and end times at indexes 1 and 3 of
        // Utils.getAutoPopulateStartTimeEndTime.
        if (isEdit) {
            mViewModel.callAPI(App.getInstance().get_entity_id(mDao));
            setActionBarTitle(ResourceUtils.getString(this, R.string.edit_assignment));
            mTxtSubmit.setText(ResourceUtils.getString(this, R.string.save));
            mEdtStartDate.setVisibility(View.VISIBLE);
            mEdtStartTime.setVisibility(View.VISIBLE);
            mEdtEndDate.setVisibility(View.VISIBLE);
            mEdtEndTime.setVisibility(View.VISIBLE);
        } else {
            mEdtStartDate.setVisibility(View.VISIBLE);
            mEdtStartTime.setVisibility(View.VISIBLE);
            mEdtEndDate.setVisibility(View.VISIBLE);
            mEdtEndTime.setVisibility(View.VISIBLE);

            String[] dateTime = Utils.getAutoPopulateStartTimeEndTime();
            mEdtStartDate.setText(mDateString);
            mEdtStartTime.setText(dateTime[1]);
            mEdtEndDate.setText(mDateString);
            mEdtEndTime.setText(dateTime[3]);
        }


        // Makes sure the shared student list is loaded before chips or selected students are built
        // from it.
        setStudentListData();

    }

    /**
     * Course suggestion adapter, rebuilt on every course list response.
     */
    AutoCompleteAdapter autoCompleteAdapter;

    /**
     * Attaches a new course adapter with a threshold of 1 and forces the dropdown open 500 ms
     * after a touch. Returning false lets the normal touch handling still place the cursor.
     * Picking a course requests its lessons, whose response fills Lesson_name and lessonNameLists.
     */
    private void setCourseAutoComplete() {
        autoCompleteAdapter = new AutoCompleteAdapter(this, R.layout.row_view_course, R.id.txtComments, courseNameList);
        mEdtCourseName.setThreshold(1);

        mEdtCourseName.setAdapter(autoCompleteAdapter);

        mEdtCourseName.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.requestFocus();
                v.performClick();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((AutoCompleteTextView) v).showDropDown();
                    }
                }, 500);
            }
            return false;
        });

        mEdtCourseName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mViewModel.callSetCourseName(mEdtCourseName.getText().toString().trim());
                mEdtCourseName.setError(null);
                App.getInstance().hideKeyboard(CreateAssignmentActivity.this);

            }
        });
    }

    /**
     * Lesson suggestion adapter, rebuilt every time the lessons of a course arrive.
     */
    AutoCompleteAdapter lessonnameAdapter;

    /**
     * Attaches the lesson suggestions with the same touch-to-open behaviour as the course field.
     * Picking one stores the lesson object and hides the credit and color row, since those come
     * from the existing lesson.
     */
    private void setLessonAutoComplete() {
        lessonnameAdapter = new AutoCompleteAdapter(this, R.layout.row_view_course, R.id.txtComments, lessonNameLists);
        mEdtTitle.setThreshold(1);

        mEdtTitle.setAdapter(lessonnameAdapter);
        mEdtTitle.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.requestFocus();
                v.performClick();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((AutoCompleteTextView) v).showDropDown();
                    }
                }, 500);
            }
            return false;
        });

        mEdtTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Selected_Lesson_name_object = lessonnameAdapter.getItem(position);
                lin_credit_color.setVisibility(View.GONE);
                isLessonNameSelected = true;
                mEdtTitle.setError(null);
                App.getInstance().hideKeyboard(CreateAssignmentActivity.this);
            }
        });

        // Shows the credit and color row again unless a lesson was picked and the trimmed text
        // exactly matches a known lesson name. For example, editing "Algebra" to "Algebra 2" shows
        // the row again.
        mEdtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (Lesson_name.size() > 0 && Lesson_name.contains(editable.toString().trim()) && isLessonNameSelected) {

                    lin_credit_color.setVisibility(View.GONE);
                } else {
                    lin_credit_color.setVisibility(View.VISIBLE);
                }


            }
        });
    }

    @Override
    public String getActionTitle() {
        return getResources().getString(R.string.create_assignment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The home arrow acts as back, because hasDrawer always returns false here; other items are
     * left unhandled by returning false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (hasDrawer()) {
                    toggle();
                } else {
                    onBackPressed();
                }
                return true;
            default:
                return false;
        }
    }


    /**
     * Registers for EventBus responses while in the foreground and loads courses if they are
     * missing. EventBus throws when a subscriber is registered twice; the catch only logs that.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            EventBus.getDefault().register(this);


            if (course_list == null)
                mViewModel.CallCourseData();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Unregisters so that responses are not delivered to this screen while it is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Shows the progress layout and blocks the title and student input until hideProgress runs.
     */
    @Override
    public void showProgress() {
        mRlProgress.setVisibility(View.VISIBLE);
        enableDisableView(false);
    }

    @Override
    public void hideProgress() {
        mRlProgress.setVisibility(View.GONE);
        enableDisableView(true);
    }

    /**
     * Receives the loaded assignment in edit mode. A lesson-linked assignment shows the lesson
     * name and locks the title; otherwise the display title stays editable. Start and end are
     * converted from the DB format into the date and time text formats the pickers parse.
     */
    @Override
    public <T> void setDataInView(T data) {
        mAssignment = (ViewAssignment) data;
        setActionBarTitle(ResourceUtils.getString(this, R.string.edit_assignment));

        try {
            if (ValidationUtils.isValidString(mAssignment.getStudentLesson().getName())) {

                // Clearing isEditLessonName stops enableDisableView from turning the title back on
                // when progress ends.
                isEditLessonName = false;
                mEdtTitle.setEnabled(false);
                mEdtTitle.setText(ValidationUtils.getValidString(mAssignment.getStudentLesson().getName()));

            } else if (ValidationUtils.isValidString(mAssignment.getStudentAssignment().getDisplayTitle())) {

                isEditLessonName = true;
                mEdtTitle.setEnabled(true);
                mEdtTitle.setText(ValidationUtils.getValidString(mAssignment.getStudentAssignment().getDisplayTitle()));
            }
        } catch (Exception ex) {

            // Any failure while reading the lesson or assignment (for example a missing nested
            // object) leaves the title editable.
            isEditLessonName = true;
            mEdtTitle.setEnabled(true);
            AppLog.e(TAG, ex.getMessage(), ex);
        }

        mEdtStartDate.setText(ValidationUtils.getValidString(DateTimeUtils.changeDateFormate(mAssignment.getStartDate(),
                Enums.DATE_TIME_FORMAT.DB_FORMAT, Enums.DATE_TIME_FORMAT.MM_DD_YYYY)));
        mEdtStartTime.setText(ValidationUtils.getValidString(DateTimeUtils.changeDateFormate(mAssignment.getStartDate(),
                Enums.DATE_TIME_FORMAT.DB_FORMAT, Enums.DATE_TIME_FORMAT.HH_MM_A)));
        mEdtEndDate.setText(ValidationUtils.getValidString(DateTimeUtils.changeDateFormate(mAssignment.getEndDate(),
                Enums.DATE_TIME_FORMAT.DB_FORMAT, Enums.DATE_TIME_FORMAT.MM_DD_YYYY)));
        mEdtEndTime.setText(ValidationUtils.getValidString(DateTimeUtils.changeDateFormate(mAssignment.getEndDate(),
                Enums.DATE_TIME_FORMAT.DB_FORMAT, Enums.DATE_TIME_FORMAT.HH_MM_A)));

        // Refreshes the student data now that the edit form is filled.
        setStudentListData();
    }

    /**
     * When the shared student list is already filled, only the progress is hidden. Otherwise
     * non-student users get a request to load it, and students get no request.
     */
    public void setStudentListData() {
        if (ValidationUtils.isValidList(Utils.getAllStudentsList())) {
            hideProgress();
        } else {
            if (!PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
                mViewModel.callStudentAPI();
            }
        }

    }

    @Override
    public void showAlertMessage(String msg) {
        Toast.makeText(CreateAssignmentActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The title is only toggled when it is editable, so a lesson-locked title stays disabled; the
     * student chip area is always toggled.
     */
    @Override
    public void enableDisableView(boolean enable) {
        if (isEditLessonName)
            mEdtTitle.setEnabled(enable);
        ll_studentassign_inflate.setEnabled(enable);
    }

    /**
     * Handles the value from the picker opened in onClick, using mDateTypeEnum to know which field
     * it is for. Every branch builds full date-time strings in the mSimpleDateFormat pattern,
     * using the fixed all-day start and end times from resources when isAllDay is on. A field only
     * changes when the start stays before the end; otherwise a toast is shown and the field keeps
     * its value. Parse failures are logged and ignored.
     */
    @Override
    public void getDataTime(String dateTime) {
        try {
            if (mDateTypeEnum == Enums.DATETIME.START_DATE) {

                String oldStartDateTime;
                String oldEndDateTime;

                if (isAllDay) {
                    oldStartDateTime = dateTime + " " + getResources().getString(R.string.all_day_starttime);
                    oldEndDateTime = mEdtEndDate.getText() + " " + getResources().getString(R.string.all_day_endtime);
                } else {
                    oldStartDateTime = dateTime + " " + mEdtStartTime.getText();
                    oldEndDateTime = mEdtEndDate.getText() + " " + mEdtEndTime.getText();
                }
                Date date = mSimpleDateFormat.parse(oldStartDateTime);
                Date lEndDate = mSimpleDateFormat.parse(oldEndDateTime);
                // Date.compareTo returns -1, 0 or 1, so this is a strict "before"; an equal start
                // and end is rejected.
                boolean state = (date.compareTo(lEndDate) == -1);
                if (state) {
                    mEdtStartDate.setText(dateTime);

                    String startNewDate, startNewTime;

                    // diff is the current end minus the picked start, in milliseconds. The check
                    // above already guarantees it is positive.
                    long diff = lEndDate.getTime() - date.getTime();
                    if (diff >= 0) {

                        // Converting to whole seconds fits an int for gaps up to about 68 years.
                        int diffint = (int) (diff / 1000);

                        startNewDate = mEdtStartDate.getText().toString();
                        startNewTime = mEdtStartTime.getText().toString();
                        String dDateTime = startNewDate + " " + startNewTime;
                        mStartDateTime = mSimpleDateFormat.parse(dDateTime);

                        SimpleDateFormat sdf = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY);

                        // keep the previous duration: end = new start + old difference
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(mStartDateTime);
                        cal.add(Calendar.SECOND, diffint);
                        mEndDateTime = cal.getTime();

                    }
                } else {
                    showAlertMessage("Start date cannot be greater than end date.");
                }
            } else if (mDateTypeEnum == Enums.DATETIME.START_TIME) {
                String dateTimeModify;
                String dateTimeInModify;
                int diffint = 0;
                // In all-day mode the picked time is not part of the check; the fixed all-day
                // times are compared instead.
                if (isAllDay) {
                    dateTimeModify = mEdtStartDate.getText() + " " + getResources().getString(R.string.all_day_starttime);
                    dateTimeInModify = mEdtEndDate.getText() + " " + getResources().getString(R.string.all_day_endtime);
                } else {
                    dateTimeModify = mEdtStartDate.getText() + " " + dateTime;
                    dateTimeInModify = mEdtEndDate.getText() + " " + mEdtEndTime.getText();
                }
                Date dateModify = mSimpleDateFormat.parse(dateTimeModify);
                Date dateInModify = mSimpleDateFormat.parse(dateTimeInModify);
                boolean equal = dateModify.compareTo(dateInModify) == -1;
                if (equal) {
                    String startNewDate, startNewTime;

                    // The old duration is taken from the field texts before mEdtStartTime is
                    // overwritten, so it measures the previous start and end.
                    String oDateTime = mEdtStartDate.getText().toString() + " " + mEdtStartTime.getText().toString();
                    String oEndDateTime = mEdtEndDate.getText().toString() + " " + mEdtEndTime.getText().toString();

                    Date date = mSimpleDateFormat.parse(oDateTime);
                    Date lEndDate = mSimpleDateFormat.parse(oEndDateTime);
                    mEdtStartTime.setText(dateTime);
                    long diff = lEndDate.getTime() - date.getTime();
                    if (diff >= 0) {
                        diffint = (int) (diff / 1000);

                        startNewDate = mEdtStartDate.getText().toString();
                        startNewTime = mEdtStartTime.getText().toString();
                        String dDateTime = startNewDate + " " + startNewTime;
                        mStartDateTime = mSimpleDateFormat.parse(dDateTime);

                        SimpleDateFormat sdf = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.HH_MM_A);

                        Calendar cal = Calendar.getInstance();
                        cal.setTime(mStartDateTime);
                        cal.add(Calendar.SECOND, diffint);
                        mEndDateTime = cal.getTime();
                        String ETime = sdf.format(mEndDateTime);
                        mEdtEndTime.setText(ETime);
                        mEdtEndDate.setText(DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY).format(mEndDateTime));

                    }

                } else {
                    showAlertMessage("Start date cannot be greater than end date.");
                }
            } else if (mDateTypeEnum == Enums.DATETIME.END_DATE) {
                Date date;
                String startDate = "";
                String endDate = "";

                if (isAllDay) {
                    startDate = mEdtStartDate.getText() + " " + getResources().getString(R.string.all_day_starttime);
                } else {
                    startDate = mEdtStartDate.getText() + " " + mEdtStartTime.getText();
                }

                if (isAllDay) {
                    endDate = dateTime + " " + getResources().getString(R.string.all_day_endtime);
                } else {
                    endDate = dateTime + " " + mEdtEndTime.getText();
                }

                date = mSimpleDateFormat.parse(startDate);
                Date lEndDate = mSimpleDateFormat.parse(endDate);
                boolean after = lEndDate.after(date);
                if (after) {
                    mEdtEndDate.setText(dateTime);
                } else {
                    showAlertMessage("Assignment duration must be greater than 1 minutes.");
                }
            } else {
                Date date;
                String startDate = "";
                String endDate = "";

                if (isAllDay) {
                    startDate = mEdtStartDate.getText() + " " + getResources().getString(R.string.all_day_starttime);
                    endDate = mEdtEndDate.getText() + " " + getResources().getString(R.string.all_day_endtime);
                } else {
                    startDate = mEdtStartDate.getText() + " " + mEdtStartTime.getText();
                    endDate = mEdtEndDate.getText() + " " + dateTime;
                }
                date = mSimpleDateFormat.parse(startDate);
                Date currentDateWithTime = mSimpleDateFormat.parse(endDate);
                boolean after = currentDateWithTime.after(date);
                if (after) {
                    mEdtEndTime.setText(dateTime);
                } else {
                    showAlertMessage("Assignment duration must be greater than 1 minutes.");
                }
            }
        } catch (Exception ex) {
            AppLog.e(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * EventBus callback for every REST response. It always hides progress after a 1 s delay, then
     * branches on the request code: the course list, the lessons of a course, adding or editing a
     * category, and saving the assignment. Any other code goes to mViewModel.getDataFromApi.
     */
    @Subscribe
    public void onDataReceived(RestServiceResponse response) {
        try {
            AppLog.d(TAG, "onDataReceived: " + new Gson().toJson(response));
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                }
            }, 1000);
            if (response.getRequestCode() == ApiRequestConstant.API_REQ_GET_COURSE_List) {
                // Course names are cleared before the status check, so a failed response leaves
                // the name list empty until the retry succeeds.
                coursesName.clear();
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ServerResponse model = (ServerResponse) response.getBody();
                    course_list = (Course_List) model.getData();


                    // Fills the plain name list used to detect an existing course, then the
                    // wrapped list used by the autocomplete, in the same order.
                    coursesName.addAll(((Course_List) model.getData()).getCourseList());
                    courseNameList.clear();


                    for (String coursesN : coursesName) {
                        GetLessonNameList getLessonNameList = new GetLessonNameList();
                        getLessonNameList.setName(coursesN);
                        courseNameList.add(getLessonNameList);

                    }

                    /** call course auto complete*/
                    setCourseAutoComplete();
                    // Rebuilds the category spinner, now using the server's types in course_list.
                    setAssignmentTypeSpinner(false);
                } else {
                    // A non-OK course response requests the course list again straight away, and
                    // this repeats for as long as the server keeps failing.
                    mViewModel.CallCourseData();
                }

            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_SET_SELECTED_COURSE) {
                // Both lesson lists are cleared together and refilled in the same order, so a
                // given index refers to the same lesson in each.
                Lesson_name.clear();
                lessonNameLists.clear();

                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ServerResponse model = (ServerResponse) response.getBody();

                    for (int i = 0; i < ((List<GetLessonNameList>) model.getData()).size(); i++) {
                        Lesson_name.add(((List<GetLessonNameList>) model.getData()).get(i).getName());
                        lessonNameLists.add(((List<GetLessonNameList>) model.getData()).get(i));
                    }

                    /** call lesson name auto complete*/
                    setLessonAutoComplete();
                } else {
                    // A failed lesson response requests the lessons again for the course name that
                    // is currently typed.
                    mViewModel.callSetCourseName(mEdtCourseName.getText().toString().trim());
                }

            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_ADD_ASSIGNMENT_TYPE) {
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ServerResponse model = (ServerResponse) response.getBody();
                    if (course_list != null && course_list.getAssignmentType() != null) {
                        // Appends the new type to the cached types so a later rebuild includes it,
                        // then makes it the current category and selects it in the rebuilt
                        // spinner.
                        course_list.getAssignmentType().add((Course_List.AssignmentType) model.getData());
                    }
                    currentSelectedButton = ((Course_List.AssignmentType) model.getData()).getName();
                    setAssignmentTypeSpinner(true);
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_EDIT_ASSIGNMENT_TYPE) {
                hideProgress();
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_ADD_LESSON_PLAN || response.getRequestCode() == ApiRequestConstant.API_REQ_ADD_LESSON_PLAN_For_OLd_Course) {
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    finish();
                } else {
                    Toast.makeText(this, "something  went wrong please try again", Toast.LENGTH_SHORT).show();
                }
            } else {
                mViewModel.getDataFromApi(response);
            }
        } catch (Exception ex) {
            AppLog.e(TAG, ex.getMessage(), ex);
        }
    }


    /**
     * prepare details for added assignment in the table
     *
     * @param gStartDate      store start date
     * @param gEndDateTime    store end date
     * @param startDateString store start date
     * @param endDateString   store end date
     */
    private LessonPlanRequest getAssignmentDetails(Date gStartDate, Date gEndDateTime, String startDateString, String endDateString) throws ParseException {

        // Duration uses the mStartDateTime and mEndDateTime fields, not the arguments, so the
        // submit handler must parse them first, which it does just before calling.
        String horsBWTwoDAtes = getHorsBWTwoDAtes(mStartDateTime, mEndDateTime);

        LessonPlanRequest lessonPlanRequest = new LessonPlanRequest();

        // Start time of day is sent as HH_MM in UTC: the local start string is converted to a UTC
        // Date and then formatted with a UTC zone.
        Date dateFormat = DateTimeUtils.getConvertedLocalToUTCDate(startDateString);
        SimpleDateFormat sdf = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.HH_MM);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String strStartTime = sdf.format(dateFormat);

        Date gLStartDate = null, gLEndDateTime = null;

        try {
            gLStartDate = mSimpleDateFormat.parse(startDateString);
            gLEndDateTime = mSimpleDateFormat.parse(endDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // When a date string fails to parse, the current time is used so that the local date
        // strings below can still be built.
        if (gLStartDate == null) {
            gLStartDate = new Date();
        }
        if (gLEndDateTime == null) {
            gLEndDateTime = new Date();
        }
        /*Get Local Start and End Date*/
        String strStartDate = DateTimeUtils.getLocalDate(gLStartDate, Enums.DATE_TIME_FORMAT.YYYY_MM_DD);
        String strEndDate = DateTimeUtils.getLocalDate(gLEndDateTime, Enums.DATE_TIME_FORMAT.YYYY_MM_DD);

        /*Get UTC Start DateTime*/
        String sDate = DateTimeUtils.getLocalDateToUTC(mStartDateTime);


        // Both formats use the device zone, so the wall-clock digits of the UTC string are kept
        // and only the 'T', milliseconds and 'Z' are dropped, e.g. "…T14:05:00.000Z" becomes "…
        // 14:05:00".
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Date date = df.parse(sDate);
        String utcDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);


        lessonPlanRequest.setStartDate(strStartDate);
        lessonPlanRequest.setDuration(horsBWTwoDAtes);
        lessonPlanRequest.setEndDate(strEndDate);
        lessonPlanRequest.setStartTime(strStartTime);
        lessonPlanRequest.setUtcStartDateTime(utcDate);
        /*Calendar get assignmentDate's*/
        Calendar cal = Calendar.getInstance();
        cal.setTime(mStartDateTime);
        // The single weekday code of the start, e.g. Calendar.WEDNESDAY gives ["wed"]; only one
        // day is ever added.
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        List<String> days = new ArrayList<>();
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                days.add("mon");
                break;
            case Calendar.TUESDAY:
                days.add("tue");
                break;
            case Calendar.WEDNESDAY:
                days.add("wed");
                break;
            case Calendar.THURSDAY:
                days.add("thu");
                break;
            case Calendar.FRIDAY:
                days.add("fri");
                break;
            case Calendar.SATURDAY:
                days.add("sat");
                break;
            case Calendar.SUNDAY:
                days.add("sun");
                break;
            default:
                break;
        }
        lessonPlanRequest.setAssignmentDays(days);
        lessonPlanRequest.setCourse(mEdtCourseName.getText().toString());


        LessonPlanWeek lessonPlanWeek = new LessonPlanWeek();

        HashMap<String, CreateAssignment> stringCreateAssignmentHashMap = new HashMap<>();

        // A copy of the ids, so later changes to integerList don't change the request. Full
        // student objects are added in the order of the shared student list; ids missing from that
        // list get no object.
        lessonPlanRequest.setStudentId(new ArrayList<>(integerList));

        for (int i = 0; i < (Utils.getAllStudentsList()).size(); i++) {
            if (integerList.contains((Utils.getAllStudentsList()).get(i).getId())) {

                lessonPlanRequest.getSelectedStudents().add(Utils.getAllStudentsList().get(i));
            }
        }

        // Parses the credit label at the spinner position as a float, so every entry in
        // credit_type must be a number.
        lessonPlanRequest.setCredits(Float.parseFloat(getResources().getStringArray(R.array.credit_type)[mSpnCredit.getSelectedItemPosition()]));
        lessonPlanRequest.setColor(last_selected_color);

        lessonPlanWeek.setCategory(currentSelectedButton);
        lessonPlanWeek.setAddon(false);
        lessonPlanRequest.setVisible(false);
        lessonPlanRequest.setIsGroup(true);
        lessonPlanWeek.setGradingEnable(switch_enable.isChecked());

        lessonPlanWeek.setLessonDuration(horsBWTwoDAtes);
        // The assignment goes out as a one-day, one-week plan with a single entry at position 0.
        lessonPlanWeek.setDay(1);
        lessonPlanWeek.setWeek(1);
        lessonPlanWeek.setPosition(0);

        lessonPlanRequest.setDays(1);
        lessonPlanRequest.setWeeks(1);

        // Tab 0 supplies the title and tab 1 the note title. instanceof also returns false on
        // null, so a fragment that is not registered is simply skipped.
        Fragment fragment = mAdapter.getRegisteredFragment(0);
        if (fragment instanceof NotepadEditTextFragment) {
            lessonPlanWeek.setTitle(ValidationUtils.getValidString(((NotepadEditTextFragment) fragment).getEditTextNotepad()));
        }

        fragment = mAdapter.getRegisteredFragment(1);
        if (fragment instanceof NotepadEditTextFragment) {
            lessonPlanWeek.setNoteTitle(ValidationUtils.getValidString(((NotepadEditTextFragment) fragment).getEditTextNotepad()));
        }
        fragment = mAdapter.getRegisteredFragment(2);


        // Resources and books are only set when their lists are valid, so empty lists leave the
        // request fields at their defaults.
        if (fragment instanceof AddResourcesFragment) {
            AddResourcesFragment addResourcesFragment = (AddResourcesFragment) fragment;
            List<NewResources> resourcesList = addResourcesFragment.getResourcesList();
            List<Book> booksList = addResourcesFragment.getBooksList();
            if (ValidationUtils.isValidList(resourcesList)) {
                createAssignment.setNewResources(resourcesList);
                lessonPlanRequest.setNewResources(resourcesList);
            }
            if (ValidationUtils.isValidList(booksList)) {
                createAssignment.setBooks(booksList);
                lessonPlanRequest.setBooks(booksList);
            }
        }
        // The lesson object is sent only when a lesson was picked, the course is a known one and
        // the title matches a known lesson; in every other case the typed title is sent as a new
        // name.
        if (isLessonNameSelected) {
            if (coursesName.contains(mEdtCourseName.getText().toString().trim())) {
                if (Lesson_name.contains(mEdtTitle.getText().toString().trim())) {
                    lessonPlanRequest.setName(Selected_Lesson_name_object);
                } else {
                    lessonPlanRequest.setName(mEdtTitle.getText().toString());

                }

            } else {
                lessonPlanRequest.setName(mEdtTitle.getText().toString());

            }


        } else {
            lessonPlanRequest.setName(mEdtTitle.getText().toString());

        }
        
        lessonPlanWeek.setLessonDate(strStartDate);

        List<LessonPlanWeek> lessonPlanWeeks = new ArrayList<>();
        lessonPlanWeeks.add(lessonPlanWeek);

        lessonPlanRequest.setAssignmentList(lessonPlanWeeks);
        stringCreateAssignmentHashMap.put("studentAssignment", createAssignment);
        return lessonPlanRequest;
    }

    /**
     * Single click handler for the four date/time fields, the color row and submit. The keyboard
     * is hidden first so that it does not cover the pickers or the bottom sheet.
     */
    @Override
    public void onClick(View v) {
        Utils.setKeyboardDown(CreateAssignmentActivity.this);
        switch (v.getId()) {
            case R.id.edtEndDateLessonPLan:
                // Records which field the picker is for before showing it; getDataTime reads this
                // to route the result. The dialog is created once and reused, and if the current
                // text does not parse, no dialog is shown and the error is logged.
                mDateTypeEnum = Enums.DATETIME.END_DATE;
                try {
                    String strDate = mEdtEndDate.getText().toString() + " " + mEdtEndTime.getText().toString();
                    if (mDateDialog == null) {
                        mDateDialog = new DateTimePickerDialog(this);
                    }
                    Date date = mSimpleDateFormat.parse(strDate);
                    mDateDialog.setDateInMDYFromDate(this, this, date);
                } catch (Exception ex) {
                    AppLog.e(TAG, ex.getMessage(), ex);
                }
                break;

            case R.id.edtEndTimeLessonPLan:
                mDateTypeEnum = Enums.DATETIME.END_TIME;
                try {
                    String strDate = mEdtEndDate.getText().toString() + " " + mEdtEndTime.getText().toString();
                    if (mDateDialog == null) {
                        mDateDialog = new DateTimePickerDialog(this);
                    }
                    Date date = mSimpleDateFormat.parse(strDate);
                    mDateDialog.showTimePickerDialogFromDate(this, this, date);
                } catch (Exception ex) {
                    AppLog.e(TAG, ex.getMessage(), ex);
                }
                break;

            case R.id.edtStartDateLessonPLan:
                mDateTypeEnum = Enums.DATETIME.START_DATE;
                try {
                    String strDate = mEdtStartDate.getText().toString() + " " + mEdtStartTime.getText().toString();
                    if (mDateDialog == null) {
                        mDateDialog = new DateTimePickerDialog(this);
                    }
                    Date date = mSimpleDateFormat.parse(strDate);
                    mDateDialog.setDateInMDYFromDate(this, this, date);
                } catch (Exception ex) {
                    AppLog.e(TAG, ex.getMessage(), ex);
                }
                break;

            case R.id.edtStartTimeLessonPLan:
                mDateTypeEnum = Enums.DATETIME.START_TIME;
                try {
                    String strDate = mEdtStartDate.getText().toString() + " " + mEdtStartTime.getText().toString();
                    if (mDateDialog == null) {
                        mDateDialog = new DateTimePickerDialog(this);
                    }
                    Date date = mSimpleDateFormat.parse(strDate);
                    mDateDialog.showTimePickerDialogFromDate(this, this, date);
                } catch (Exception ex) {
                    AppLog.e(TAG, ex.getMessage(), ex);
                }
                break;
            case R.id.selec_color_lin:
                // Each open attaches a new adapter and click handlers to the reused sheet, with 5
                // colors per grid row.
                RecyclerView rc_colors_bottomsheet = bsd
                        .findViewById(R.id.rc_colors_bottomsheet);
                RelativeLayout selec_color_lin = bsd
                        .findViewById(R.id.selec_color_lin_bs);
                rc_colors_bottomsheet.setAdapter(new BottomSheet_colors_adapter(CreateAssignmentActivity.this, App.getInstance().getModelSheet(), new Bottom_sheetColors_listner() {
                    @Override
                    public void OnClickListner(int position, Object object, View view) {
                        Bottom_sheet_model bottom_sheet_model = (Bottom_sheet_model) object;
                        last_selected_color = bottom_sheet_model.getColor_Code();

                        // mutate() gives this view its own drawable state, so tinting does not
                        // change other views that use the same drawable resource.
                        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.nonselecteditem_pagedot);
                        drawable.mutate();
                        drawable.setColor(Color.parseColor(bottom_sheet_model.getColor_Code()));
                        selec_color.setBackground(drawable);

                        bsd.dismiss();
                    }
                }));

                rc_colors_bottomsheet.setLayoutManager(new GridLayoutManager(CreateAssignmentActivity.this, 5));
                rc_colors_bottomsheet.setHasFixedSize(true);
                selec_color_lin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clear option stores a fixed light grey instead of null, so a color
                        // is sent once the sheet has been used.
                        last_selected_color = "#DDDDDD";
                        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.nonselecteditem_pagedot);
                        drawable.mutate();
                        drawable.setColor(Color.parseColor(last_selected_color));
                        selec_color.setBackground(drawable);

                        bsd.dismiss();
                    }
                });

                if (!bsd.isShowing()) {
                    bsd.show();
                }
                break;
            case R.id.txtCreateLessonPlan:
                // Parses start and end again from the fields, so the Date fields match what is on
                // screen at submit time. An end equal to the start passes this check.
                if (getValidateData()) {
                    String strStartDate;
                    String strEndDate;
                    if (isAllDay) {
                        strStartDate = mEdtStartDate.getText() + " " + getResources().getString(R.string.all_day_starttime);
                        strEndDate = mEdtEndDate.getText() + " " + getResources().getString(R.string.all_day_endtime);
                    } else {
                        strStartDate = mEdtStartDate.getText() + " " + mEdtStartTime.getText();
                        strEndDate = mEdtEndDate.getText() + " " + mEdtEndTime.getText();
                    }

                    try {
                        mStartDateTime = mSimpleDateFormat.parse(strStartDate);
                        mEndDateTime = mSimpleDateFormat.parse(strEndDate);

                        if (!mEndDateTime.before(mStartDateTime)) {
                            // Edit sends only the title, category, UTC start and end, and both
                            // text tabs, wrapped under "studentAssignment", and then returns so
                            // that none of the create calls run.
                            if (isEdit) {
                                String localDateToUTC = DateTimeUtils.getLocalDateToUTC(mStartDateTime);
                                String localDateToUTC1 = DateTimeUtils.getLocalDateToUTC(mEndDateTime);

                                EditAssignment editAssignment = new EditAssignment();
                                editAssignment.setDisplayTitle(mEdtTitle.getText().toString());
                                editAssignment.setCategory(currentSelectedButton);
                                editAssignment.setEndDate(localDateToUTC1);
                                editAssignment.setStartDate(localDateToUTC);
                                editAssignment.setId(mAssignment.getId());

                                Fragment fragment = mAdapter.getRegisteredFragment(0);
                                if (fragment instanceof NotepadEditTextFragment) {
                                    editAssignment.setTitle(ValidationUtils.getValidString(((NotepadEditTextFragment) fragment).getEditTextNotepad()));
                                }

                                fragment = mAdapter.getRegisteredFragment(1);
                                if (fragment instanceof NotepadEditTextFragment) {
                                    editAssignment.setNoteTitle(ValidationUtils.getValidString(((NotepadEditTextFragment) fragment).getEditTextNotepad()));
                                }
                                HashMap stringCreateAssignmentHashMap = new HashMap<>();
                                stringCreateAssignmentHashMap.put("studentAssignment", editAssignment);

                                mViewModel.callAssignmentAPI(stringCreateAssignmentHashMap, isEdit);
                                return;
                            }
                            // Create path: a known course together with a known lesson title goes
                            // to the existing-lesson call with that lesson's id; a new course or a
                            // new lesson name goes to the plain add call.
                            if (coursesName.contains(mEdtCourseName.getText().toString().trim())) {
                                if (Lesson_name.contains(mEdtTitle.getText().toString().trim())) {

                                    // existing course and lesson
                                    mViewModel.callAPIAddAssignmenOldCourse(getAssignmentDetails(mStartDateTime,
                                            mEndDateTime, strStartDate, strEndDate), getLessonByName(mEdtTitle.getText().toString().trim()).getId());

                                } else {
                                    mViewModel.callAPIAddAssignment(getAssignmentDetails(mStartDateTime, mEndDateTime, strStartDate, strEndDate));

                                }

                            } else {
                                mViewModel.callAPIAddAssignment(getAssignmentDetails(mStartDateTime, mEndDateTime, strStartDate, strEndDate));

                            }


                        } else {
                            AppLog.d(TAG, "error");
                            showAlertMessage(getString(R.string.end_date_error) + "\n" + getString(R.string.end_time_error));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * @return true if all field is valid
     */
    private boolean getValidateData() {
        // If parsing fails, both values keep the current time set here, with the end created
        // second, so the before-check below does not reject the form; the text checks still run.
        Date mAStartDate = new Date();
        Date mAEndDate = new Date();
        try {
            String strStartDate;
            String strEndDate;
            if (isAllDay) {
                strStartDate = mEdtStartDate.getText() + " " + getResources().getString(R.string.all_day_starttime);
                strEndDate = mEdtEndDate.getText() + " " + getResources().getString(R.string.all_day_endtime);
            } else {
                strStartDate = mEdtStartDate.getText() + " " + mEdtStartTime.getText();
                strEndDate = mEdtEndDate.getText() + " " + mEdtEndTime.getText();
            }

            mAStartDate = mSimpleDateFormat.parse(strStartDate);
            mAEndDate = mSimpleDateFormat.parse(strEndDate);
        } catch (Exception ignored) {
        }
        // Each field check gets its label from resources. The first empty field stops the chain,
        // so only that field is reported.
        if (ValidationUtils.isValidString(mEdtTitle, ResourceUtils.getString(this, R.string.title)) &&
                ValidationUtils.isValidString(mEdtStartDate, ResourceUtils.getString(this, R.string.start_date)) && ValidationUtils.isValidString(mEdtStartTime, ResourceUtils.getString(this, R.string.start_time)) &&
                ValidationUtils.isValidString(mEdtEndDate, ResourceUtils.getString(this, R.string.end_date)) && ValidationUtils.isValidString(mEdtEndTime, ResourceUtils.getString(this, R.string.end_time))) {
            if (mAEndDate.before(mAStartDate)) {
                showAlertMessage("Assignment duration must be greater than 1 minutes.");
                return false;
            }
            // Non-student users must assign at least one student.
            if (!PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
                if (!ValidationUtils.isValidList(integerList) || integerList.size() < 1) {
                    showAlertMessage(ResourceUtils.getString(this, R.string.error_student_select));
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Receives the students picked in the student assign screen.
     *
     * @param requestCode store value of request code
     * @param resultCode  store value of result code
     * @param intent      store intent
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Takes the ids from the student picker. For a new course or lesson the whole selection is
        // kept. For an existing lesson only ids enrolled in it are kept: lesson [3,5,8] and picked
        // [5,9] give [5] plus a toast. Course and title are locked while any student is assigned.
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == Constant.REQUEST_INTENT_STUDENTS) {
            mListSelected = (ArrayList<Integer>) intent.getSerializableExtra("STUDENTS_DATA");

            // The list starts empty: the first pick must be taken in too.
            if (integerList != null) {
                integerList.clear();

                // Exact, untrimmed match of the title against the known lesson names.
                boolean Lesson_nameAvailable = false;
                for (String LessN : Lesson_name) {
                    if (LessN.equals(mEdtTitle.getText().toString())) {
                        Lesson_nameAvailable = true;
                    }
                }


                if (mListSelected.size() > 0) {
                    if (!coursesName.contains(mEdtCourseName.getText().toString().trim()) || !Lesson_nameAvailable) {
                        // Takes the picker's list object itself, so integerList and mListSelected
                        // are then the same list.
                        integerList = mListSelected;
                        if (integerList.size() > 0) {
                            addStudentsChips(integerList);
                        } else {
                            tvStudentLabel.setVisibility(View.VISIBLE);
                            ll_studentassign_inflate.setVisibility(View.VISIBLE);
                            ll_studentassign_inflate.removeAllViews();
                        }

                    } else {
                        if (!mEdtTitle.getText().toString().trim().isEmpty()) {

                            // keep only the selected students that belong to the chosen lesson
                            GetLessonNameList lesson = getLessonByName(mEdtTitle.getText().toString());
                            for (int j = 0; j < lesson.getStudentId().size(); j++) {
                                int checkid = lesson.getStudentId().get(j);
                                for (int i = 0; i < mListSelected.size(); i++) {
                                    int selectedId = mListSelected.get(i);
                                    if (checkid == selectedId) {
                                        integerList.add(selectedId);
                                        break;
                                    }
                                }


                            }
                            // A size mismatch means at least one picked student was dropped
                            // because they are not in the lesson.
                            if (mListSelected.size() != integerList.size()) {
                                Toast.makeText(this, "Student is not part of the lesson." +
                                        " If you want to assign student then add student to lesson first, then try again", Toast.LENGTH_SHORT).show();
                            }

                            if (integerList.size() > 0) {
                                addStudentsChips(integerList);
                            } else {
                                tvStudentLabel.setVisibility(View.VISIBLE);
                                ll_studentassign_inflate.setVisibility(View.VISIBLE);
                                ll_studentassign_inflate.removeAllViews();
                            }
                        }

                    }

                } else {
                    // An empty pick clears the assignment and shows the empty-state label again.
                    integerList = mListSelected;
                    tvStudentLabel.setVisibility(View.VISIBLE);
                    ll_studentassign_inflate.setVisibility(View.VISIBLE);
                    ll_studentassign_inflate.removeAllViews();

                    if (integerList.size() > 0) {
                        addStudentsChips(integerList);
                    }
                }
            }


            // Locking course and title keeps the student list consistent with the lesson it was
            // filtered for; clearing every student unlocks them.
            if (integerList.size() > 0) {
                mEdtCourseName.setEnabled(false);
                mEdtTitle.setEnabled(false);
            } else {
                mEdtCourseName.setEnabled(true);
                mEdtTitle.setEnabled(true);
            }

        }
    }

    /**
     * Rebuilds the chips from scratch, one card with photo and first name for each student in the
     * shared list whose id was picked. Cards follow the shared list's order, and ids that are not
     * in that list get no card.
     */
    private void addStudentsChips(List<Integer> listSelected) {
        tvStudentLabel.setVisibility(View.GONE);
        ll_studentassign_inflate.setVisibility(View.VISIBLE);
        ll_studentassign_inflate.removeAllViews();

        for (int i = 0; i < Utils.getAllStudentsList().size(); i++) {
            if (listSelected.contains(Utils.getAllStudentsList().get(i).getId())) {
                view_student_inflate = layout_inflater.inflate(R.layout.book_student_card, null);
                CustomTextView tv_studentname = view_student_inflate.findViewById(R.id.tv_studentname);
                RoundedImageView iv_bookstudent = view_student_inflate.findViewById(R.id.iv_bookstudent);
                ImageUtils.displayRoundedImage(CreateAssignmentActivity.this, Utils.getAllStudentsList().get(i).getImageUrl(), iv_bookstudent);
                tv_studentname.setText(Utils.getAllStudentsList().get(i).getFirstName());
                ll_studentassign_inflate.addView(view_student_inflate);
            }
        }


    }

    /**
     * Returns the gap as "hours:minutes" with days folded into hours and seconds dropped. Example:
     * 10:00 to 11:30 the next day is 91,800,000 ms, which is 1 day, 1 h and 30 min, giving
     * "25:30". Minutes are not zero-padded, so 65 minutes gives "1:5".
     */
    public String getHorsBWTwoDAtes(Date mStartDate, Date mEndDateTime) {
        long minute, hour;
        Date sDateTime, eDateTime;

        sDateTime = mStartDate;
        eDateTime = mEndDateTime;


        //milliseconds
        long different = eDateTime.getTime() - sDateTime.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        hour = elapsedDays * 24 + elapsedHours;
        minute = elapsedMinutes;
        return hour + ":" + minute;
    }

    /**
     * Prefers the picked lesson when its name matches exactly, then the first exact match in
     * lessonNameLists; returns null when no lesson matches.
     */
    private GetLessonNameList getLessonByName(String name) {
        if (Selected_Lesson_name_object != null && name.equals(Selected_Lesson_name_object.getName())) {
            return Selected_Lesson_name_object;
        }
        for (GetLessonNameList lesson : lessonNameLists) {
            if (name.equals(lesson.getName())) {
                return lesson;
            }
        }
        return null;
    }

    /**
     * Calls Spinner's protected onDetachedFromWindow through reflection so the open dropdown
     * closes before a dialog appears; any failure is only printed.
     */
    private void hideSpinnerDropDown(Spinner spinner) {
        try {
            Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
            method.setAccessible(true);
            method.invoke(spinner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the category dialog with the cached course data, full width and with a transparent
     * background; operation 0 is what the spinner's "Custom" entry passes, and the dialog reports
     * back through addeditAssignmentType.
     */
    public void showAssignmentTypeDialog(int operation) {
        hideSpinnerDropDown(spnCategory);
        AssignmentTypeDialog dialog = new AssignmentTypeDialog(this, 0, course_list, operation);
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
    }

    /**
     * Title-cases each space-separated word and leaves one-letter words as they are, e.g. "hELLO
     * world x" gives "Hello World x".
     */
    private String capitalize(String name) {
        String[] arr = name.trim().split(" ");
        StringBuilder value = new StringBuilder();
        for (String s : arr) {
            value.append(s.length() > 1 ? s.substring(0, 1).toUpperCase(Locale.US) + s.substring(1, s.length()).toLowerCase(Locale.US) : s).append(" ");
        }
        return value.toString().trim();
    }

    /**
     * add/edit the assignment type
     *
     * @param hashMap   store already added assignment
     * @param operation operation assignment adding operation
     */
    public void addeditAssignmentType(HashMap<String, Object> hashMap, int operation) {
        // 0 adds a category; any other value edits one. The responses come back through
        // onDataReceived.
        if (operation == 0)
            mViewModel.callAPIAddAssignmentType(hashMap);
        else
            mViewModel.callAPIEditAssignmentType(hashMap);
    }

    /**
     * Set Assignment Type spinner in Add/Edit Assignment Screen
     */
    void setAssignmentTypeSpinner(boolean isAppend) {
        // Rebuilds the category names and ids from the cached types. "Assignment" is moved to the
        // front; the built-in names get id 0 and all other types keep their server id. Without
        // course data, the five built-in names are used with id 0.
        ArrayList<Integer> mAssignmentId = new ArrayList<>();
        ArrayList<String> mAssignmentName = new ArrayList<>();

        if (course_list != null) {
            for (Course_List.AssignmentType assignmentType : course_list.getAssignmentType()) {
                if (assignmentType.getName().equalsIgnoreCase("Assignment")) {
                    mAssignmentId.add(0, 0);
                    mAssignmentName.add(0, capitalize(assignmentType.getName()));
                } else if (assignmentType.getName().equalsIgnoreCase("Test")) {
                    mAssignmentId.add(0);
                    mAssignmentName.add(capitalize(assignmentType.getName()));
                } else if (assignmentType.getName().equalsIgnoreCase("Custom")) {
                    mAssignmentId.add(0);
                    mAssignmentName.add(capitalize(assignmentType.getName()));
                } else if (assignmentType.getName().equalsIgnoreCase("Activity")) {
                    mAssignmentId.add(0);
                    mAssignmentName.add(capitalize(assignmentType.getName()));
                } else if (assignmentType.getName().equalsIgnoreCase("Reading")) {
                    mAssignmentId.add(0);
                    mAssignmentName.add(capitalize(assignmentType.getName()));
                } else {
                    mAssignmentId.add(assignmentType.getId());
                    mAssignmentName.add(capitalize(assignmentType.getName()));
                }
            }
        } else {
            mAssignmentId.add(0, 0);
            mAssignmentId.add(1, 0);
            mAssignmentId.add(2, 0);
            mAssignmentId.add(3, 0);
            mAssignmentId.add(4, 0);

            mAssignmentName.add(0, "Assignment");
            mAssignmentName.add(1, "Test");
            mAssignmentName.add(2, "Custom");
            mAssignmentName.add(3, "Activity");
            mAssignmentName.add(4, "Reading");
        }

        AssignmentTypeSpinnerAdapter dataAdapter = new AssignmentTypeSpinnerAdapter(this, R.layout.spinner_assignment_type_layout, mAssignmentName, mAssignmentId);
        dataAdapter.setDropDownViewResource(R.layout.row_layout_spinner_drop_down);
        spnCategory.setAdapter(dataAdapter);

        spnCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A null view is ignored, since the code below looks up an image inside it.
                if (view == null) {
                    return;
                }
                view.findViewById(R.id.editImage).setVisibility(View.GONE);

                // "Custom" opens the dialog for a new type and restores the previous selection
                if (mAssignmentName.get(position).equalsIgnoreCase("Custom")) {
                    showAssignmentTypeDialog(0);
                    spnCategory.setSelection(mAssignmentName.indexOf(capitalize(currentSelectedButton)));
                } else {
                    // Any other choice becomes the category sent on submit.
                    currentSelectedButton = mAssignmentName.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // After a new type is added, selects it by its capitalized name so the spinner shows it.
        if (isAppend) {
            spnCategory.setSelection(mAssignmentName.indexOf(capitalize(currentSelectedButton)));
        }
    }

    @Override
    public void onRetryClickEvent() {

    }

    /**
     * No navigation drawer on this screen, so the home arrow in onOptionsItemSelected always goes
     * back.
     */
    @Override
    public boolean hasDrawer() {
        return false;
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

}
