/*
 * Edits an existing lesson plan. It loads the plan named in the intent's JSON, lets the user
 * change name, course, colour, credits, duration, week and day counts and per-day titles, and
 * sends the result through EditLessonPlanViewModel. EventBus responses reach onDataRecive, which
 * handles the course list and grading replies itself and passes the rest to the view model, so the
 * subscriber is registered only between onResume and onPause. Per-day titles live in the week list
 * held by the base class: setDummyWeekData sizes it, createLessonPlanData and addPrefix fill slot
 * titles from the prefix, range and per-session fields, and the assignment and notes fragments in
 * the ViewPager redraw from it. setDataInView receives either the plan or the list of its student
 * assignments, and onSubmit turns the whole form into one EditLessonPlan request.
 */
package com.selmelia.app.ui.activity.lesson_calendar;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.AutoCompleteTV;
import com.selmelia.app.custom.CustomCheckBox;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.RoundedImageView;
import com.selmelia.app.model.AssignLesson;
import com.selmelia.app.model.Bottom_sheet_model;
import com.selmelia.app.model.CalenderDao;
import com.selmelia.app.model.EditLessonPlan;
import com.selmelia.app.model.LessonDayData;
import com.selmelia.app.model.LessonPlanView;
import com.selmelia.app.model.LessonPlanWeekData;
import com.selmelia.app.model.NewResources;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.ViewGrade;
import com.selmelia.app.model.Week;
import com.selmelia.app.model.calender.AssignStudentLesson;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.lesson.Course_List;
import com.selmelia.app.model.lesson.GetLessonNameList;
import com.selmelia.app.model.mybooks.Book;
import com.selmelia.app.ui.adapter.AutoCompleteAdapter;
import com.selmelia.app.ui.adapter.BootmSheetGradingAdapter_for_lesson;
import com.selmelia.app.ui.adapter.BottomSheet_colors_adapter;
import com.selmelia.app.ui.adapter.CustomSpinnerAdapter;
import com.selmelia.app.ui.adapter.LessonAssignAdapter;
import com.selmelia.app.ui.adapter.ViewPagerAdapter;
import com.selmelia.app.ui.base.BaseActivityAssignment;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.fragment.AddResourcesLessonFragment;
import com.selmelia.app.ui.fragment.lesson_assignment.AssignmentFragment;
import com.selmelia.app.ui.fragment.lesson_assignment.NotepadEditTextFragment;
import com.selmelia.app.ui.fragment.lesson_assignment.NotesFragment;
import com.selmelia.app.ui.fragment.lesson_assignment.ShowFilesFragment;
import com.selmelia.app.ui.view.Bottom_sheetColors_listner;
import com.selmelia.app.ui.view.DeleteFile;
import com.selmelia.app.ui.viewmodel.EditLessonPlanViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.DateTimePickerDialog;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.Enums;
import com.selmelia.app.utils.ImagePickerDialog;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.KeybordUtils;
import com.selmelia.app.utils.OnAdapterClickListner;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as its own listener for pager page changes, clicks, focus changes, the range dialog
 * (setPrefix, setPrefixOnCancel, getRanges), the date-time picker (getDataTime) and file deletion
 * (fileDeleteListener), so most UI events land in methods of this class rather than in separate
 * listener objects.
 */
public class EditLessonPlanActivity extends BaseActivityAssignment implements BaseViewDrawer, ViewPager.OnPageChangeListener,
        AlertDialogUtils.RangeCallback, View.OnClickListener, DateTimePickerDialog.DateTimePickerListener, DeleteFile, View.OnFocusChangeListener {
    private static final String TAG = EditLessonPlanActivity.class.getSimpleName();

    /**
     * Created in initView before any request is made; every request this screen sends, from
     * loading the plan to grading and colour changes, goes through it.
     */
    public EditLessonPlanViewModel mViewModel;
    private CustomEditText mEdtLessonName;
    /**
     * Group start date shown as MM-dd-yyyy; initView removes its key listener so it can only be
     * changed through the date picker opened from onClick.
     */
    CustomEditText startDate;
    private AutoCompleteTV mEdtCourseName;
    private TabLayout mTabView;
    private ViewPager mViewPager;
    private NestedScrollView scroll_view;

    /**
     * Looked up from the grading bottom sheet each time a grades response builds a new sheet, so
     * they refer to the latest sheet only.
     */
    public CustomTextView tv_slash, tv_done;

    /**
     * The week and day spinners are read as position plus one, so position 2 means 3 weeks or 3
     * days; the hour and minute spinners are selected with their numeric value used as the
     * position.
     */
    private Spinner mSpnDays, mSpnWeek, mSpnSelectType, mSpnCredit, mSpnHrs, mSpnMins;
    private CustomEditText mEdtTo, mEdtFrom;
    private CustomEditText mEdtDayPerSession;
    private AssignmentFragment mAssignmentFragment;
    /**
     * Per-week day data rebuilt by the view model whenever the day or week spinner changes;
     * onSubmit builds the assignment list it sends from the base class week list instead.
     */
    private List<LessonPlanWeekData> mAssignmentList = new ArrayList<>();
    private NotesFragment mNotesFragment;
    private RecyclerView mRvList;
    private LinearLayout mRlProgress;
    private CustomEditText edtEnterCustomDay1, edtEnterCustomDay2, edtEnterCustomDay3, edtEnterCustomDay4,
            edtEnterCustomDay5, edtEnterCustomDay6, edtEnterCustomDay7;
    private LinearLayout llCustom1, llCustom2, llCustom3, llCustom4, llCustom5, llCustom6, llCustom7;
    public ViewPagerAdapter mAdapter;
    /**
     * Parses the text made by joining startDate and edtStartTime with a space, so both fields must
     * hold their parts of the MM_DD_YYYY_HH_MM_A pattern, in that order, before a picker can open.
     */
    private SimpleDateFormat mSimpleDateFormat = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY_HH_MM_A);

    /**
     * Day count as last set by the day spinner listener, or 1 for a one-day plan; it stays 0 until
     * one of those runs, and getDaysCount, showCustomBoxes and onSubmit read it instead of the
     * spinner.
     */
    private int mDaysCount = 0;
    /**
     * Lets onPageScrolled refresh the two fragments for the scrolled position once; setDataInView
     * clears it, the first scroll afterwards sets it, and setLoad lets callers reset it.
     */
    private boolean isLoad = false;
    /**
     * mPrefixValue is the prefix chosen in the range dialog and the fallback title for slots past
     * the range. mPrefixValue1 to mPrefixValue7 are the per-day prefixes for days 1 to 7 when no
     * valid range is set; mPrefixValue1 also holds the lesson type label for non-custom types.
     */
    private String mPrefixValue = "", mPrefixValue1, mPrefixValue2, mPrefixValue3, mPrefixValue4, mPrefixValue5, mPrefixValue6, mPrefixValue7;
    /**
     * Comma-separated StudentLessonPlan ids of the students included in the last submit, rebuilt
     * from empty by onSubmit; ids 12 and 15 give "12,15".
     */
    public String optionalId = "";
    /**
     * Range bounds from the From and To fields or the range dialog, plus the per-session count
     * from its field; each is 0 when its field is empty, and addPrefix only runs when both bounds
     * are non-zero and the start is below the end.
     */
    private int mStartRange = 0, mEndRange = 0, daysPerPrefix = 0;
    /**
     * First 0-based day index that createLessonPlanData fills with default titles when no range is
     * active. Changing from 3 to 5 days fills only days 3 and 4 in every week. It starts at the
     * plan's day count and is set to the new count after each fill.
     */
    private int mprevSelectDay = 0;
    private CustomTextView txtSubmit, txtCancel;

    private HorizontalScrollView richEditorOptions;
    private SwitchCompat switchAllDay;
    private LinearLayout llAllDay;

    private LinearLayout layout;
    /**
     * Plan being edited: first parsed from the intent's JSON to get its id or export id, then
     * replaced by the plan passed to setDataInView, whose fields fill the form and supply
     * fallbacks on submit.
     */
    private LessonPlanView mLessonData;

    private LinearLayout ll_studentassign_inflate;
    private LayoutInflater layout_inflater;
    private LinearLayout layout_StrDate;
    private LinearLayout lin_Lesson;

    private LinearLayout editleesonstudent;

    private CustomTextView errorText;

    private DateTimePickerDialog mDateDialog;
    private ImagePickerDialog mImgPicker;
    /**
     * Records whether the open picker edits the date or the time, so getDataTime writes its output
     * to the matching field.
     */
    private Enums.DATETIME mDateTypeEnum;

    TextView txtDaysPerPrefix;
    private LinearLayout selec_color, lin_bottom;
    /**
     * bsd is the colour sheet built once in onCreate and reused by each colour click; bsd_grades
     * is rebuilt for each grades response.
     */
    BottomSheetDialog bsd, bsd_grades;


    private CustomCheckBox cb_isAssign;
    /**
     * Seven '0' or '1' characters, Sunday first, marking the weekdays of a group plan. It starts
     * empty, is filled in setDataInView from the first assignment's day names, is toggled by
     * addSelectedItems and is turned back into day names in onSubmit.
     */
    char[] assignmentDays = "".toCharArray();
    /**
     * File hashes passed to fileDeleteListener; each file is deleted at once, and the whole list
     * is sent again in one bulk delete after a submit that includes students.
     */
    private final List<String> removeAllhash = new ArrayList<String>();

    /**
     * All-day mode: duration and start time are sent as 23:59, and the duration row and start time
     * field are hidden; setDataInView sets it when the stored duration is 23:59.
     */
    private boolean isAllDay = false;

    /**
     * True while the lesson type spinner is on position 4, which shows one custom prefix field per
     * day.
     */
    private boolean customType = false;

    /**
     * Each is 0 or 1 per weekday, set from the first assignment's day names and concatenated
     * Sunday first into assignmentDays; mon and wed alone give "0101000".
     */
    int sun, mon, tue, wed, thu, fri, sat;

    /**
     * Last pager page reported; the keyboard listener keeps the editor card hidden while it is 3
     * or 4.
     */
    int selected_position = -1;


    CardView crd_editor;

    /**
     * Holds the focus state from the last onFocusChange call, so the keyboard listener does not
     * show the editor card while a plain text field has focus.
     */
    boolean anyOtherfocus = false;

    /**
     * True while the student step is shown after Next; onFocusChange ignores all focus changes
     * while it is set.
     */
    boolean next_clicked = false;

    SwitchCompat groupLesson_switch;

    /**
     * Copied from the loaded plan; when true, the date, time and weekday pickers work without the
     * assign checkbox being ticked.
     */
    boolean isGroup = false;


    View view_student_inflate;

    /**
     * Hex colour code of the plan, set from the plan, a colour pick or the clear option; when it
     * is not null, onSubmit sends it in a separate colour request.
     */
    String last_selected_color;
    private LessonAssignAdapter mlessonAdapter;
    /**
     * Students of a group plan, added in setDataInView; onSubmit builds one assignment per entry.
     */
    public List<Student> lessaonAssign = new ArrayList<>();

    RecyclerView rc_grading_bottomsheet;
    /**
     * Part of the grading sheet; null until a grades response builds it, which is why the second
     * keyboard listener checks it for null.
     */
    public FrameLayout slash_layout;

    CustomEditText edtStartTime;


    BootmSheetGradingAdapter_for_lesson bootmSheetGradingAdapter_for_lesson;

    /**
     * Course list from the last successful course response. It is handed to the assignment
     * fragment both when it arrives and when the pager adapter is created, so the order of the two
     * events does not matter.
     */
    Course_List course_list;
    ViewGrade data;
    /**
     * Set true while the keyboard is visible and false when it hides.
     */
    Boolean hasfocusonCours = false;

    /**
     * Set after the course list loads successfully, so onResume keeps requesting it only until
     * that happens.
     */
    boolean call_course_data = false;

    /**
     * Inflates the lesson form, adds it to the base container and sets it up through initView,
     * then attaches two keyboard listeners and the course field's focus listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = LayoutInflater.from(EditLessonPlanActivity.this).inflate(R.layout.activity_create_lesson_plan_, null, true);
        layout.findViewById(R.id.selec_color_lin).setOnClickListener(this);
        findViewById(R.id.main_content);
        groupLesson_switch = layout.findViewById(R.id.groupLesson_switch);
        // The colour sheet is created here once; every click on the colour swatch reuses it.
        bsd = new BottomSheetDialog(this, R.style.CustomDialog);
        (bsd).setContentView(R.layout.bottom_sheet_color_two);
        selec_color = layout.findViewById(R.id.selec_color);

        addLayoutToContainer(layout);
        addLayoutToContainer(layout);
        initView(layout);


        // When the keyboard shows, the editor card appears only if the pager is not on page 3 or 4
        // and none of the plain text fields has focus, and after 100 ms the scroll view moves down
        // so the card is in view. When the keyboard hides, the card is removed.
        KeybordUtils.addKeyboardToggleListener(this, isVisible -> {
            if (isVisible) {
                if (selected_position != 3 && selected_position != 4) {
                    if (!anyOtherfocus) {
                        crd_editor.setVisibility(View.VISIBLE);

                        lin_bottom.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scroll_view.scrollBy(0, scroll_view.getBottom());
                            }
                        }, 100);
                    }
                } else {
                    crd_editor.setVisibility(View.GONE);
                }
            } else {
                crd_editor.setVisibility(View.GONE);
            }

            if (isVisible) {
                hasfocusonCours = true;
            } else {
                hasfocusonCours = false;
            }

        });

        // Shows the grading sheet's slash layout while the keyboard is visible and hides it
        // otherwise; before any grades response the layout is null and nothing happens.
        KeybordUtils.addKeyboardToggleListener(this, isVisible -> {
            if (isVisible) {
                if (slash_layout != null) {
                    slash_layout.setVisibility(View.VISIBLE);
                }
            } else {
                if (slash_layout != null) {
                    slash_layout.setVisibility(View.GONE);
                }
            }

        });

        mEdtCourseName.setOnFocusChangeListener(this);

    }

    @Override
    public String getActionTitle() {
        return ResourceUtils.getString(this, R.string.edit_lesson_plan);
    }

    /**
     * Shows the progress overlay and disables the main inputs until hideProgress reverses both.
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

    @Override
    public void onBackPress() {
        super.onBackPress();
    }

    /**
     * Receives either the plan or, for any other payload, the list of AssignLesson for this plan.
     * The plan fills the form, builds the week list and pager, attaches the day and week spinner
     * listeners and ends with mViewModel.callAPI for the plan id. The list branch reads
     * mLessonData, so it relies on the plan fields being set. Any exception is logged, and the
     * rest of the update is skipped.
     */
    @Override
    public <T> void setDataInView(T data) {
        try {
            if (data instanceof LessonPlanView) {
                mLessonData = (LessonPlanView) data;
                // A one-day or one-week plan sets its count directly, since its spinner stays on
                // position 0.
                if (mLessonData.getDays() == 1) {
                    this.mDaysCount = 1;
                    setDaysCount(mDaysCount);
                }

                if (mLessonData.getWeeks() == 1) {
                    setWeekCount(1);
                }
                isLoad = false;

                // Groups the plan's flat assignment list into weeks and stores it in the base
                // class before the pager and its fragments are set up.
                setWeekList(getWeekDataList(mLessonData.getAssignmentList(), mLessonData.getWeeks(), mLessonData.getDays()));
                mAdapter = new ViewPagerAdapter(this, getSupportFragmentManager(), 2, mLessonData);
                mViewPager.setAdapter(mAdapter);
                mTabView.setupWithViewPager(mViewPager);
                Utils.changeTextStyleTab(this, mTabView, mAdapter);

                // The course list may have arrived before the adapter existed, so it is handed
                // over here; onDataRecive hands it over itself when it arrives later.
                if (mAdapter != null) {
                    getAssignmentFragment().setdata(course_list);
                }

                // A day spinner change resizes every week. The count and custom boxes update, the
                // resources fragment refreshes its week days, setDummyWeekData adds or clears day
                // lists, the view model rebuilds the day data, both fragments get the new count
                // and createLessonPlanData fills titles. setDummyWeekData must run before the
                // fill, because the fill replaces the first entry of each day list and needs it to
                // exist.
                mSpnDays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position to count: position 2 gives 3 days.
                        mDaysCount = i + 1;
                        mLessonData.setDays(getDataCount());

                        if (customType) {
                            showCustomBoxes(true);
                        }
                        setDaysCount(Integer.parseInt((String) mSpnDays.getSelectedItem()));

                        Fragment fragment = mAdapter.getRegisteredFragment(mAdapter
                                .getFilesResourcesPosition());
                        if (fragment instanceof AddResourcesLessonFragment) {
                            AddResourcesLessonFragment resourcesFragment = (AddResourcesLessonFragment) fragment;
                            resourcesFragment.updateWeekDays();
                        }

                        setDummyWeekData(getWeekCount(), getDaysCount());
                        mAssignmentList = mViewModel.createDayData(mAssignmentList, mLessonData.getDays());
                        setAssignmentNotesFragment();
                        createLessonPlanData(getItemCount(), getDataCount());

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // A week spinner change adds weeks through setDummyWeekData, which never removes
                // weeks. It then rebuilds the view model data, refills titles and moves the
                // assignment fragment back to the first week.
                mSpnWeek.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        setWeekCount(Integer.parseInt((String) mSpnWeek.getSelectedItem()));

                        Fragment fragment = mAdapter.getRegisteredFragment(mAdapter
                                .getFilesResourcesPosition());
                        if (fragment instanceof AddResourcesLessonFragment) {
                            AddResourcesLessonFragment resourcesFragment = (AddResourcesLessonFragment) fragment;
                            resourcesFragment.updateWeekDays();
                        }
                        setDummyWeekData(getWeekCount(), getDaysCount());
                        mLessonData.setWeeks(mSpnWeek.getSelectedItemPosition() + 1);
                        mAssignmentList = mViewModel.createWeekData(mAssignmentList, mLessonData.getWeeks(), mLessonData.getDays());

                        createLessonPlanData(getItemCount(), getDataCount());
                        getAssignmentFragment().getWeekDetails(0);


                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // Rebuilds the view model's per-week data from the plan's own week and day counts.
                mAssignmentList = mViewModel.getDataList(mLessonData.getAssignmentList(), mLessonData.getWeeks(), mLessonData.getDays());

                mEdtLessonName.setText(mLessonData.getName());
                mEdtCourseName.setText(mLessonData.getCourse().getName());
                String course_name = mLessonData.getCourse().getName();
                // A stored colour tints the swatch and becomes last_selected_color, so an
                // unchanged colour is still sent on submit.
                if (mLessonData.getColor() != null && !mLessonData.getColor().isEmpty()) {
                    last_selected_color = mLessonData.getColor();
                    GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.nonselecteditem_pagedot);
                    // mutate gives this drawable its own state, so tinting it does not recolour
                    // other views that use the same resource.
                    drawable.mutate();
                    drawable.setColor(Color.parseColor(mLessonData.getColor()));
                    selec_color.setBackground(drawable);
                }
                // Group plans hide the assign checkbox, since isGroup already enables the group
                // date and weekday controls.
                if (mLessonData.isGroup()) {
                    isGroup = mLessonData.isGroup();
                    cb_isAssign.setVisibility(View.GONE);
                } else cb_isAssign.setVisibility(View.VISIBLE);

                // Starting the fill index at the stored day count keeps createLessonPlanData from
                // overwriting the titles of days the plan already has.
                mprevSelectDay = mLessonData.getDays();
                // Moves the spinners to the stored counts; a days value of 3 puts the day spinner
                // on position 2.
                mSpnWeek.setSelection(mLessonData.getWeeks() - 1);
                mSpnDays.setSelection(mLessonData.getDays() - 1, true);

                // Selects the credit entry whose parsed value equals the stored credits; with no
                // equal entry, the spinner keeps its current position.
                String[] creditArray = getResources().getStringArray(R.array.credit_type);
                for (int j = 0; j < creditArray.length; j++) {
                    if (mLessonData.getCredits() == Float.parseFloat(creditArray[j])) {
                        mSpnCredit.setSelection(j);
                    }
                }

                // The duration text is split on the colon, and its hours and minutes are used
                // directly as spinner positions, so "2:30" selects hour position 2 and minute
                // position 30. "23:59" is the all-day marker that onSubmit writes.
                String[] duration = mLessonData.getDuration().split(":");
                int hrs = Integer.parseInt(duration[0]);
                int min = Integer.parseInt(duration[1]);
                if (hrs == 23 && min == 59) {
                    isAllDay = true;
                    llAllDay.setVisibility(View.INVISIBLE);
                    switchAllDay.setChecked(true);

                } else {
                    isAllDay = false;
                    mSpnHrs.setSelection(hrs);
                    mSpnMins.setSelection(min);
                }
                // Calls mViewModel.callAPI with the plan id once the form is filled.
                mViewModel.callAPI(mLessonData.getId());

            } else {
                // The list branch builds one Student per assignment from the app's cached student,
                // copying the assignment's dates, days and ids onto that cached object and marking
                // it unchecked and enabled.
                List<Student> studentList = new ArrayList<>();
                List<AssignLesson> lessonStuAssigns = (List<AssignLesson>) data;

                // With at least one assignment the screen becomes two steps: the submit button
                // takes half the width and reads Next, and Cancel is shown beside it.
                if (lessonStuAssigns.size() > 0) {
                    txtCancel.setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.50f);
                    txtSubmit.setLayoutParams(layoutParams);
                    txtSubmit.setText(getResources().getText(R.string.next));
                    crd_editor.setVisibility(View.GONE);
                }
                AppLog.d(TAG, App.getInstance().getstudentList().size());

                ll_studentassign_inflate.removeAllViews();


                for (int i = 0; i < lessonStuAssigns.size(); i++) {

                    Student student = App.getInstance().getStudentById(lessonStuAssigns.get(i).getStudentId());
                    student.setendDate(lessonStuAssigns.get(i).getEndDate());
                    student.setIsChecked(false);
                    student.setDisabled(false);
                    student.setStudentId(lessonStuAssigns.get(i).getStudentId());
                    student.setAssignmentDays(lessonStuAssigns.get(i).getAssignmentDays());
                    student.setAssignmentStartDate(lessonStuAssigns.get(i).getAssignmentStartDate());
                    student.setAssignLesson(lessonStuAssigns.get(i));


                    student.setStudentLessonId(lessonStuAssigns.get(i).getLessonId());
                    student.setAssignLessonId(lessonStuAssigns.get(i).getStudentLessonPlanId());
                    student.setStudentLessonPlanId(lessonStuAssigns.get(i).getStudentLessonPlanId());
                    student.setAssignmentOriginalDate(ValidationUtils.getValidString(lessonStuAssigns.get(i).getStartDate()));

                    studentList.add(student);
                    // Only group plans add a name card and fill lessaonAssign; individual plans go
                    // to the adapter below.
                    if (mLessonData.isGroup()) {
                        addStudentsAssignRow(student);
                        lessaonAssign.add(student);
                    }
                }

                // Group plans show one shared start date, converted from the stored database
                // format to MM-dd-yyyy, and a start time converted from HH_MM to HH_MM_A.
                if (mLessonData.isGroup()) {
                    startDate.setText(ValidationUtils.getValidString(DateTimeUtils.changeDateFormateWithout(mLessonData.getStartDate(), Enums.DATE_TIME_FORMAT.DB_FORMAT, Enums.DATE_TIME_FORMAT.MM_DD_YYYY)));
                    edtStartTime.setText(ValidationUtils.getValidString(DateTimeUtils.changeDateFormate(mLessonData.getStartTime(), Enums.DATE_TIME_FORMAT.HH_MM, Enums.DATE_TIME_FORMAT.HH_MM_A)));

                    if (lessonStuAssigns != null && lessonStuAssigns.size() > 0) {
                        // Weekday names from the first assignment set the matching flags, which
                        // become the Sunday-first assignmentDays string; with no day names the
                        // array stays as it was.
                        if (lessonStuAssigns.get(0).getAssignmentDays().size() > 0) {
                            for (int i = 0; i < lessonStuAssigns.get(0).getAssignmentDays().size(); i++) {
                                switch (lessonStuAssigns.get(0).getAssignmentDays().get(i)) {
                                    case "mon":
                                        mon = 1;
                                        break;

                                    case "tue":
                                        tue = 1;
                                        break;

                                    case "wed":
                                        wed = 1;
                                        break;

                                    case "thu":
                                        thu = 1;
                                        break;

                                    case "fri":
                                        fri = 1;
                                        break;

                                    case "sat":
                                        sat = 1;
                                        break;

                                    case "sun":
                                        sun = 1;
                                        break;
                                }
                            }
                            assignmentDays = (sun + "" + mon + "" + tue + "" + wed + "" + thu + "" + fri + "" + sat).toCharArray();
                        }
                    }
                    // Highlights the day view for each '1' in assignmentDays, index 0 being Sunday
                    // and 6 Saturday.
                    for (int i = 0; i < assignmentDays.length; i++) {
                        if (assignmentDays[i] == '1' && i == 0) {
                            CustomTextView customTextView = findViewById(R.id.txtSunSelectDays);
                            customTextView.setBackground(ResourceUtils.getDrawable(EditLessonPlanActivity.this, R.drawable.selector_selected_day_icon));

                        } else if (assignmentDays[i] == '1' && i == 1) {
                            CustomTextView customTextView = findViewById(R.id.txtMonSelectDays);
                            customTextView.setBackground(ResourceUtils.getDrawable(EditLessonPlanActivity.this, R.drawable.selector_selected_day_icon));

                        } else if (assignmentDays[i] == '1' && i == 2) {
                            CustomTextView customTextView = findViewById(R.id.txtTueSelectDays);
                            customTextView.setBackground(ResourceUtils.getDrawable(EditLessonPlanActivity.this, R.drawable.selector_selected_day_icon));

                        } else if (assignmentDays[i] == '1' && i == 3) {
                            CustomTextView customTextView = findViewById(R.id.txtWedSelectDays);
                            customTextView.setBackground(ResourceUtils.getDrawable(EditLessonPlanActivity.this, R.drawable.selector_selected_day_icon));

                        } else if (assignmentDays[i] == '1' && i == 4) {
                            CustomTextView customTextView = findViewById(R.id.txtThuSelectDays);
                            customTextView.setBackground(ResourceUtils.getDrawable(EditLessonPlanActivity.this, R.drawable.selector_selected_day_icon));

                        } else if (assignmentDays[i] == '1' && i == 5) {
                            CustomTextView customTextView = findViewById(R.id.txtFriSelectDays);
                            customTextView.setBackground(ResourceUtils.getDrawable(EditLessonPlanActivity.this, R.drawable.selector_selected_day_icon));

                        } else if (assignmentDays[i] == '1' && i == 6) {
                            CustomTextView customTextView = findViewById(R.id.txtSatSelectDays);
                            customTextView.setBackground(ResourceUtils.getDrawable(EditLessonPlanActivity.this, R.drawable.selector_selected_day_icon));

                        }
                    }


                    findViewById(R.id.rlRootGroupLessonAssign).setVisibility(View.VISIBLE);
                    // In all-day mode the start time field is hidden and holds the all-day start
                    // time text, and the date row gets a weight sum of 1.
                    if (isAllDay) {
                        edtStartTime.setVisibility(View.GONE);
                        layout_StrDate.setWeightSum(1);
                        edtStartTime.setText(getResources().getString(R.string.all_day_starttime));
                    } else {
                        edtStartTime.setVisibility(View.VISIBLE);
                    }


                } else {

                    // Individual plans list every student in a new LessonAssignAdapter that
                    // receives the current all-day flag.
                    if (mlessonAdapter != null) {
                        mlessonAdapter = null;
                    }
                    mlessonAdapter = new LessonAssignAdapter(EditLessonPlanActivity.this, studentList, 2, isAllDay);
                    mRvList.setAdapter(mlessonAdapter);
                    mRvList.setVisibility(View.VISIBLE);

                }


            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * Passes the spinner's day count to both fragments, and does nothing unless both have been
     * found.
     */
    public void setAssignmentNotesFragment() {
        if (getAssignmentFragment() != null && getNotesFragment() != null) {
            getAssignmentFragment().createDaysCount(getDataCount());
            getNotesFragment().createDaysCount(getDataCount());
        }
    }

    /**
     * Enables or disables the From, To and per-session fields together.
     */
    public void enableDisablePrefixRanges(Boolean isEnable) {
        if (isEnable) {
            mEdtFrom.setEnabled(true);
            mEdtTo.setEnabled(true);
            mEdtDayPerSession.setEnabled(true);
        } else {
            mEdtFrom.setEnabled(false);
            mEdtTo.setEnabled(false);
            mEdtDayPerSession.setEnabled(false);
        }
    }

    /**
     * Looks up every view, fills the spinners from string arrays and attaches the watchers and
     * listeners. It then parses the intent's plan JSON and requests the full plan by id, or by
     * export id when the id is 0. An exception is logged and leaves any later views unset.
     */
    @Override
    public void initView(View root) {
        try {
            lin_bottom = root.findViewById(R.id.lin_bottom);
            mViewModel = new EditLessonPlanViewModel(this);
            mRlProgress = root.findViewById(R.id.rlProgressBar);
            richEditorOptions = root.findViewById(R.id.richEditorOptions);
            crd_editor = root.findViewById(R.id.crd_editor);
            App.getInstance().setClickListner(root);

            mRvList = root.findViewById(R.id.rvMembersLessonAssigned);
            mRvList.setLayoutManager(new LinearLayoutManager(this));

            mEdtLessonName = root.findViewById(R.id.edtEnterLessonPlan);
            // The course field is found through the activity rather than through root, so the
            // inflated layout must already be attached when this runs.
            mEdtCourseName = findViewById(R.id.edtCourseLessonPlan);
            txtDaysPerPrefix = root.findViewById(R.id.txtDaysPerPrefix);
            errorText = root.findViewById(R.id.txtViewError);
            mEdtDayPerSession = root.findViewById(R.id.edtDayPerSession);

            edtEnterCustomDay1 = root.findViewById(R.id.edtEnterCustomDay1);
            edtEnterCustomDay2 = root.findViewById(R.id.edtEnterCustomDay2);
            edtEnterCustomDay3 = root.findViewById(R.id.edtEnterCustomDay3);
            edtEnterCustomDay4 = root.findViewById(R.id.edtEnterCustomDay4);
            edtEnterCustomDay5 = root.findViewById(R.id.edtEnterCustomDay5);
            edtEnterCustomDay6 = root.findViewById(R.id.edtEnterCustomDay6);
            edtEnterCustomDay7 = root.findViewById(R.id.edtEnterCustomDay7);

            // Each custom day field stores its text as that day's prefix and regenerates titles on
            // every change.
            edtEnterCustomDay1.addTextChangedListener(customTextWatcher1);
            edtEnterCustomDay2.addTextChangedListener(customTextWatcher2);
            edtEnterCustomDay3.addTextChangedListener(customTextWatcher3);
            edtEnterCustomDay4.addTextChangedListener(customTextWatcher4);
            edtEnterCustomDay5.addTextChangedListener(customTextWatcher5);
            edtEnterCustomDay6.addTextChangedListener(customTextWatcher6);
            edtEnterCustomDay7.addTextChangedListener(customTextWatcher7);

            llCustom1 = root.findViewById(R.id.llCustom1);
            llCustom2 = root.findViewById(R.id.llCustom2);
            llCustom3 = root.findViewById(R.id.llCustom3);
            llCustom4 = root.findViewById(R.id.llCustom4);
            llCustom5 = root.findViewById(R.id.llCustom5);
            llCustom6 = root.findViewById(R.id.llCustom6);
            llCustom7 = root.findViewById(R.id.llCustom7);

            llAllDay = root.findViewById(R.id.ll_allday);
            lin_Lesson = root.findViewById(R.id.lin_Lesson);
            editleesonstudent = root.findViewById(R.id.editleesonstudent);
            switchAllDay = root.findViewById(R.id.switchAllDay);
            mSpnCredit = root.findViewById(R.id.spnCreditLessonPlan);
            CustomSpinnerAdapter adapterCredit = new CustomSpinnerAdapter(this, R.layout.row_layout_spn_lesson_plan, getResources().getStringArray(R.array.credit_type));
            mSpnCredit.setAdapter(adapterCredit);


            mSpnHrs = root.findViewById(R.id.spnHrs);
            CustomSpinnerAdapter adapterHrs = new CustomSpinnerAdapter(this, R.layout.row_layout_spn_lesson_plan, getResources().getStringArray(R.array.hrs));
            mSpnHrs.setAdapter(adapterHrs);

            mSpnMins = root.findViewById(R.id.spnMin);
            CustomSpinnerAdapter adapterMin = new CustomSpinnerAdapter(this, R.layout.row_layout_spn_lesson_plan, getResources().getStringArray(R.array.min));
            mSpnMins.setAdapter(adapterMin);

            mEdtFrom = root.findViewById(R.id.edtFrom);
            // The range and per-session fields store their numbers and regenerate titles on every
            // keystroke.
            mEdtFrom.addTextChangedListener(fromTextWatcher);
            mEdtTo = root.findViewById(R.id.edtTo);
            mEdtTo.addTextChangedListener(toTextWatcher);

            mEdtDayPerSession.addTextChangedListener(daysPerPrefixWatcher);

            // Focus on these fields hides the editor card, and losing focus shows it again; see
            // onFocusChange.
            mEdtCourseName.setOnFocusChangeListener(this);
            mEdtLessonName.setOnFocusChangeListener(this);
            mEdtFrom.setOnFocusChangeListener(this);
            mEdtTo.setOnFocusChangeListener(this);
            mEdtDayPerSession.setOnFocusChangeListener(this);


            mSpnWeek = root.findViewById(R.id.spnSelectWeekLessonPlan);
            CustomSpinnerAdapter adapterWeek = new CustomSpinnerAdapter(this, R.layout.row_layout_spn_lesson_plan, getResources().getStringArray(R.array.week_count));
            mSpnWeek.setAdapter(adapterWeek);
            mSpnDays = root.findViewById(R.id.spnSelectDayLessonPlan);
            CustomSpinnerAdapter adapterDay = new CustomSpinnerAdapter(this, R.layout.row_layout_spn_lesson_plan, getResources().getStringArray(R.array.days));
            mSpnDays.setAdapter(adapterDay);
            mSpnSelectType = root.findViewById(R.id.spnSelectLessonType);
            CustomSpinnerAdapter adapterLessonType = new CustomSpinnerAdapter(this, R.layout.row_layout_spn_lesson_plan, getResources().getStringArray(R.array.lesson_type));
            mSpnSelectType.setAdapter(adapterLessonType);
            // Position 0 clears the prefix and disables the range fields. Position 4 is the custom
            // mode with one prefix field per day. Any other position uses the array label as the
            // day-1 prefix. Every non-zero position then regenerates titles.
            mSpnSelectType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (i == 0) {
                        customType = false;
                        enableDisablePrefixRanges(false);
                        showCustomBoxes(false);
                        mPrefixValue1 = "";
                    } else if (i == 4) {
                        customType = true;
                        showCustomBoxes(true);
                        enableDisablePrefixRanges(true);
                        mPrefixValue1 = "";
                        createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
                    } else {
                        customType = false;
                        enableDisablePrefixRanges(true);
                        mPrefixValue1 = getResources().getStringArray(R.array.lesson_type)[i];
                        showCustomBoxes(false);
                        createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));

                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Turning all-day on hides the duration row and moves the hour spinner to position 1.
            // Either way, the start time field and the date row weights follow the flag, and the
            // student adapter redraws with it.
            switchAllDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        llAllDay.setVisibility(View.INVISIBLE);
                        mSpnHrs.setSelection(1);
                        isAllDay = isChecked;


                    } else {
                        llAllDay.setVisibility(View.VISIBLE);
                        isAllDay = isChecked;

                    }
                    if (isAllDay) {
                        edtStartTime.setVisibility(View.GONE);
                        layout_StrDate.setWeightSum(1);
                        edtStartTime.setText(getResources().getString(R.string.all_day_starttime));
                    } else {
                        layout_StrDate.setWeightSum(2);
                        edtStartTime.setVisibility(View.VISIBLE);
                    }
                    if (mlessonAdapter != null) {
                        mlessonAdapter.isAllDay = isAllDay;
                        mlessonAdapter.notifyDataSetChanged();
                    }
                }
            });

            mTabView = root.findViewById(R.id.tabLayout);
            mViewPager = root.findViewById(R.id.viewPager);
            mViewPager.addOnPageChangeListener(this);
            // Keeps up to six pages on each side of the current one alive, so the pager's
            // fragments stay created while off screen.
            mViewPager.setOffscreenPageLimit(6);

            scroll_view = root.findViewById(R.id.scroll_view);


            txtSubmit = root.findViewById(R.id.txtSubmit);
            // The submit button starts as Update; setDataInView changes it to Next when the plan
            // has assignments.
            txtSubmit.setText(getResources().getText(R.string.txt_update));

            txtSubmit.setOnClickListener(this);
            txtCancel = root.findViewById(R.id.txtCancel);
            txtCancel.setText(getResources().getText(R.string.cancel));
            txtCancel.setOnClickListener(this);
            cb_isAssign = root.findViewById(R.id.check_student);
            layout_StrDate = root.findViewById(R.id.llStartDateTime);
            layout_inflater = LayoutInflater.from(this);
            layout = root.findViewById(R.id.llDays);
            ll_studentassign_inflate = root.findViewById(R.id.ll_studentassign_inflate);


            root.findViewById(R.id.txtMonSelectDays).setOnClickListener(this);
            root.findViewById(R.id.txtTueSelectDays).setOnClickListener(this);
            root.findViewById(R.id.txtThuSelectDays).setOnClickListener(this);
            root.findViewById(R.id.txtWedSelectDays).setOnClickListener(this);
            root.findViewById(R.id.txtFriSelectDays).setOnClickListener(this);
            root.findViewById(R.id.txtSatSelectDays).setOnClickListener(this);
            root.findViewById(R.id.txtSunSelectDays).setOnClickListener(this);

            startDate = root.findViewById(R.id.startDate);
            // Removing the key listener stops typing into the field, so a click opens the date
            // picker instead.
            startDate.setKeyListener(null);
            startDate.setOnClickListener(this);


            edtStartTime = root.findViewById(R.id.edtStartTime);
            edtStartTime.setKeyListener(null);
            edtStartTime.setOnClickListener(this);
            // The plan arrives as JSON under "intent_data". A non-zero id loads by id; otherwise a
            // present export id loads by export id; with neither, nothing is requested.
            if (getIntent() != null && getIntent().getStringExtra("intent_data") != null) {
                String data = getIntent().getStringExtra("intent_data");
                mLessonData = new Gson().fromJson(data, LessonPlanView.class);
                if (mLessonData.getId() != 0) {
                    mViewModel.callSignleLessonAPI("", mLessonData.getId());
                } else if (mLessonData.getExportId() != null) {
                    mViewModel.callSignleLessonAPI(mLessonData.getExportId(), 0);
                }

            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Shows the first N custom prefix rows for a day count N from 1 to 7 and hides the rest, so a
     * count of 3 shows rows 1 to 3; false hides all seven. It reads getDaysCount, so for a count
     * of 0 or above 7 the rows keep their current visibility.
     */
    private void showCustomBoxes(boolean show) {
        if (show) {
            if (getDaysCount() == 1) {
                llCustom1.setVisibility(View.VISIBLE);
                llCustom2.setVisibility(View.GONE);
                llCustom3.setVisibility(View.GONE);
                llCustom4.setVisibility(View.GONE);
                llCustom5.setVisibility(View.GONE);
                llCustom6.setVisibility(View.GONE);
                llCustom7.setVisibility(View.GONE);
            }

            if (getDaysCount() == 2) {
                llCustom1.setVisibility(View.VISIBLE);
                llCustom2.setVisibility(View.VISIBLE);
                llCustom3.setVisibility(View.GONE);
                llCustom4.setVisibility(View.GONE);
                llCustom5.setVisibility(View.GONE);
                llCustom6.setVisibility(View.GONE);
                llCustom7.setVisibility(View.GONE);
            }

            if (getDaysCount() == 3) {
                llCustom1.setVisibility(View.VISIBLE);
                llCustom2.setVisibility(View.VISIBLE);
                llCustom3.setVisibility(View.VISIBLE);
                llCustom4.setVisibility(View.GONE);
                llCustom5.setVisibility(View.GONE);
                llCustom6.setVisibility(View.GONE);
                llCustom7.setVisibility(View.GONE);
            }

            if (getDaysCount() == 4) {
                llCustom1.setVisibility(View.VISIBLE);
                llCustom2.setVisibility(View.VISIBLE);
                llCustom3.setVisibility(View.VISIBLE);
                llCustom4.setVisibility(View.VISIBLE);
                llCustom5.setVisibility(View.GONE);
                llCustom6.setVisibility(View.GONE);
                llCustom7.setVisibility(View.GONE);
            }

            if (getDaysCount() == 5) {
                llCustom1.setVisibility(View.VISIBLE);
                llCustom2.setVisibility(View.VISIBLE);
                llCustom3.setVisibility(View.VISIBLE);
                llCustom4.setVisibility(View.VISIBLE);
                llCustom5.setVisibility(View.VISIBLE);
                llCustom6.setVisibility(View.GONE);
                llCustom7.setVisibility(View.GONE);
            }

            if (getDaysCount() == 6) {
                llCustom1.setVisibility(View.VISIBLE);
                llCustom2.setVisibility(View.VISIBLE);
                llCustom3.setVisibility(View.VISIBLE);
                llCustom4.setVisibility(View.VISIBLE);
                llCustom5.setVisibility(View.VISIBLE);
                llCustom6.setVisibility(View.VISIBLE);
                llCustom7.setVisibility(View.GONE);
            }

            if (getDaysCount() == 7) {
                llCustom1.setVisibility(View.VISIBLE);
                llCustom2.setVisibility(View.VISIBLE);
                llCustom3.setVisibility(View.VISIBLE);
                llCustom4.setVisibility(View.VISIBLE);
                llCustom5.setVisibility(View.VISIBLE);
                llCustom6.setVisibility(View.VISIBLE);
                llCustom7.setVisibility(View.VISIBLE);
            }
        } else {
            llCustom1.setVisibility(View.GONE);
            llCustom2.setVisibility(View.GONE);
            llCustom3.setVisibility(View.GONE);
            llCustom4.setVisibility(View.GONE);
            llCustom5.setVisibility(View.GONE);
            llCustom6.setVisibility(View.GONE);
            llCustom7.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the course field's suggestions; with a threshold of 1, a single typed character shows
     * matches.
     */
    private void setCourseAutoComplete(ArrayList<GetLessonNameList> list) {

        AutoCompleteAdapter autoCompleteAdapter = new AutoCompleteAdapter(this, R.layout.row_view_course, R.id.txtComments, list);
        mEdtCourseName.setThreshold(1);
        mEdtCourseName.setAdapter(autoCompleteAdapter);

        // A touch clears any error, focuses the field and opens the full drop-down 500 ms later;
        // returning false lets the field handle the touch as usual.
        mEdtCourseName.setOnTouchListener((v, event) -> {
            mEdtCourseName.setError(null);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                final View view = v;
                view.requestFocus();
                view.performClick();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((AutoCompleteTextView) view).showDropDown();
                    }
                }, 500);
            }
            return false;
        });

    }

    /**
     * Sets the per-session label: the page wording when the prefix is "Page", the generic prefix
     * wording for any other non-empty prefix, and the plain days-per-session text otherwise.
     */
    void setCustomPrefix() {
        if (ValidationUtils.isValidString(mPrefixValue)) {
            if (mPrefixValue.equals("Page")) {
                txtDaysPerPrefix.setText(getResources().getString(R.string.label_prefix_page, mPrefixValue));
            } else {
                txtDaysPerPrefix.setText(getResources().getString(R.string.label_prefix, mPrefixValue));
            }

        } else {
            txtDaysPerPrefix.setText(getResources().getString(R.string.days_per_session));

        }
    }

    /**
     * The dialog's callbacks are the RangeCallback methods of this class.
     */
    private void openRangeDialog(String prefix) {
        AlertDialogUtils.showRangeDialog(this, prefix, this);
    }


    /**
     * Shows the message as a snackbar anchored to the scroll view.
     */
    public void showAlertMessage(String message) {
        AlertDialogUtils.showSnakbar(findViewById(R.id.scroll_view), message, this);
    }


    /**
     * Turns the main inputs on or off together while a request runs.
     */
    @Override
    public void enableDisableView(boolean enableDisable) {
        try {
            mEdtLessonName.setEnabled(enableDisable);
            mEdtCourseName.setEnabled(enableDisable);
            mSpnHrs.setEnabled(enableDisable);
            mSpnMins.setEnabled(enableDisable);
            mSpnDays.setEnabled(enableDisable);
            mSpnWeek.setEnabled(enableDisable);
            mTabView.setEnabled(enableDisable);
            mViewPager.setEnabled(enableDisable);
            mSpnCredit.setEnabled(enableDisable);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }


    }

    /**
     * Returns the week at the index, or a new empty Week when the index is at or past the end of
     * the list.
     */
    public Week getWeekObjectByIndex(int weekCount) {
        if (weekCount < getWeekList().size()) {
            return getWeekList().get(weekCount);
        } else {
            return new Week();
        }
    }

    /**
     * Records the page and, on the first scroll after a load, asks both fragments for the week at
     * the scrolled position.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        selected_position = position;
        if (!isLoad && getAssignmentFragment() != null && getNotesFragment() != null) {
            isLoad = true;
            getAssignmentFragment().getWeekDetails(position);
            getNotesFragment().getWeekDetails(position);

        }

    }

    /**
     * On a page change the keyboard and editor card are hidden, each fragment's current week is
     * written back into the week list, and both fragments return to the first week; any failure is
     * only logged.
     */
    @Override
    public void onPageSelected(int position) {
        try {
            App.getInstance();
            App.hideKeyboard(EditLessonPlanActivity.this);
            crd_editor.setVisibility(View.GONE);
            selected_position = position;
            addData(getAssignmentFragment().getWeekData(), getAssignmentFragment().getCurrentWeekPos());
            addData(getNotesFragment().getWeekData(), getNotesFragment().getCurrentWeekPos());
            getAssignmentFragment().getWeekDetails(0);
            getNotesFragment().getWeekDetails(0);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Week count from the week spinner, position plus one.
     */
    public int getItemCount() {
        return mSpnWeek.getSelectedItemPosition() + 1;

    }

    /**
     * Day count from the day spinner; it can differ from getDaysCount until the spinner listener
     * has run.
     */
    public int getDataCount() {
        return mSpnDays.getSelectedItemPosition() + 1;

    }

    @Override
    public boolean hasDrawer() {
        return false;
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }


    /**
     * Replaces the week at the position; the position must be inside the list, or set throws.
     */
    public void addData(Week week, int position) {
        getWeekList().set(position, week);
        AppLog.d(TAG, new Gson().toJson(getWeekList()));
    }

    public int getLessonId() {
        return mLessonData.getId();
    }

    /**
     * A check of 0 adds the assignment type; any other value edits it.
     */
    public void addeditAssignmentType(HashMap<String, Object> map, int check) {
        if (check == 0) {
            mViewModel.callAPIAddAssignmentType(map);
        } else {
            mViewModel.callAPIEditAssignmentType(map);
        }
    }

    public void deleteAssignmentType(HashMap<String, Object> map, int id) {
        mViewModel.callAPIDeleteAssignmentType(map);
    }

    /**
     * The reply arrives in onDataRecive, which builds the grading sheet for it.
     */
    public void getgradeView(int data_id) {

        mViewModel.callAPIGetGradeViewStudent(data_id);
    }

    /**
     * Number of entries in the loaded plan's student assignment list.
     */
    public int getStudentCount() {
        return mLessonData.getStudentsassignlesson().size();
    }


    /**
     * Looks up page 0 and keeps it in the field when it is an AssignmentFragment. If the lookup
     * fails or returns something else, the last one found is returned, which is null before the
     * first success.
     */
    public AssignmentFragment getAssignmentFragment() {
        try {
            Fragment fragment = mAdapter.getRegisteredFragment(0);
            if (fragment instanceof AssignmentFragment) {
                mAssignmentFragment = (AssignmentFragment) fragment;
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return mAssignmentFragment;
    }

    /**
     * Same lookup as getAssignmentFragment, for page 1 and NotesFragment.
     */
    private NotesFragment getNotesFragment() {
        try {
            Fragment fragment = mAdapter.getRegisteredFragment(1);
            if (fragment instanceof NotesFragment) {
                mNotesFragment = (NotesFragment) fragment;
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return mNotesFragment;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The home arrow goes back, because hasDrawer returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            switch (id) {
                case android.R.id.home:
                    if (hasDrawer()) {
                        toggle();
                    } else {
                        onBackPressed();
                    }
                    return true;
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Routes clicks. Submit and cancel switch between the lesson and student steps, submit the
     * form or close the screen. The date, time and weekday views respond only when the assign
     * checkbox is ticked or the plan is a group plan. The colour swatch opens the colour sheet.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtSubmit:
                App.hideKeyboard(this);
                // The visible label decides the action: on "Next" the student step is shown, the
                // button becomes Update and Cancel reads Back; any other label submits.
                if (txtSubmit.getText().toString().equalsIgnoreCase("Next")) {
                    scroll_view.fullScroll(View.FOCUS_UP);
                    txtSubmit.setText(getResources().getText(R.string.txt_update));
                    txtCancel.setText("Back");
                    crd_editor.setVisibility(View.GONE);
                    next_clicked = true;
                    editleesonstudent.setVisibility(View.VISIBLE);
                    lin_Lesson.setVisibility(View.INVISIBLE);
                } else onSubmit();
                break;
            case R.id.txtCancel:
                // Back returns to the lesson step; any other label closes the screen.
                if (txtCancel.getText().toString().equalsIgnoreCase("Back")) {
                    txtSubmit.setText(getResources().getText(R.string.next));
                    crd_editor.setVisibility(View.GONE);
                    next_clicked = false;
                    editleesonstudent.setVisibility(View.INVISIBLE);
                    lin_Lesson.setVisibility(View.VISIBLE);
                } else finish();

                break;


            case R.id.startDate:
                if (cb_isAssign.isChecked() || isGroup) {
                    mDateTypeEnum = Enums.DATETIME.START_DATE;
                    try {
                        // The picker opens on the date and time currently shown; if the joined
                        // text does not parse, the error is logged and no picker opens.
                        String text = startDate.getText().toString() + " " + edtStartTime.getText().toString();
                        if (mDateDialog == null) {
                            mDateDialog = new DateTimePickerDialog(this);
                        }
                        Date d = mSimpleDateFormat.parse(text);
                        mDateDialog.setDateInMDYFromDate(EditLessonPlanActivity.this, EditLessonPlanActivity.this, d);


                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);

                    }
                }
                break;
            case R.id.edtStartTime:
                if (cb_isAssign.isChecked() || isGroup) {
                    mDateTypeEnum = Enums.DATETIME.START_TIME;
                    try {
                        String text = startDate.getText().toString() + " " + edtStartTime.getText().toString();
                        if (mDateDialog == null) {
                            mDateDialog = new DateTimePickerDialog(this);
                        }
                        Date d = mSimpleDateFormat.parse(text);
                        mDateDialog.showTimePickerDialogFromDate(EditLessonPlanActivity.this, this, d);


                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }
                }

                break;

            // Weekday taps toggle the matching day in assignmentDays.
            case R.id.txtMonSelectDays:
                if (cb_isAssign.isChecked() || isGroup) addSelectedItems(R.id.txtMonSelectDays);
                break;
            case R.id.txtTueSelectDays:
                if (cb_isAssign.isChecked() || isGroup) addSelectedItems(R.id.txtTueSelectDays);
                break;
            case R.id.txtThuSelectDays:
                if (cb_isAssign.isChecked() || isGroup) addSelectedItems(R.id.txtThuSelectDays);
                break;
            case R.id.txtWedSelectDays:
                if (cb_isAssign.isChecked() || isGroup) addSelectedItems(R.id.txtWedSelectDays);
                break;

            case R.id.txtFriSelectDays:
                if (cb_isAssign.isChecked() || isGroup) addSelectedItems(R.id.txtFriSelectDays);

                break;
            case R.id.txtSatSelectDays:
                if (cb_isAssign.isChecked() || isGroup) addSelectedItems(R.id.txtSatSelectDays);
                break;
            case R.id.txtSunSelectDays:
                if (cb_isAssign.isChecked() || isGroup) addSelectedItems(R.id.txtSunSelectDays);
                break;

            // Builds the colour grid with five columns on each open. Picking a colour stores its
            // code and tints the swatch; the clear option sets #DDDDDD. Either way, the sheet then
            // closes.
            case R.id.selec_color_lin:
                RecyclerView rc_colors_bottomsheet = bsd.findViewById(R.id.rc_colors_bottomsheet);
                RelativeLayout selec_color_lin_bs = bsd.findViewById(R.id.selec_color_lin_bs);
                rc_colors_bottomsheet.setAdapter(new BottomSheet_colors_adapter(this, App.getInstance().getModelSheet(), new Bottom_sheetColors_listner() {
                    @Override
                    public void OnClickListner(int position, Object data, View view) {
                        Bottom_sheet_model model = (Bottom_sheet_model) data;

                        last_selected_color = model.getColor_Code();
                        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.nonselecteditem_pagedot);
                        drawable.mutate();
                        drawable.setColor(Color.parseColor(model.getColor_Code()));
                        selec_color.setBackground(drawable);

                        bsd.dismiss();
                    }
                }));

                rc_colors_bottomsheet.setLayoutManager(new GridLayoutManager(this, 5));
                rc_colors_bottomsheet.setHasFixedSize(true);
                bsd.show();
                selec_color_lin_bs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        last_selected_color = "#DDDDDD";
                        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.nonselecteditem_pagedot);
                        drawable.mutate();
                        drawable.setColor(Color.parseColor(last_selected_color));
                        selec_color.setBackground(drawable);
                        bsd.dismiss();
                    }
                });
                break;
        }
    }


    /**
     * Writes the picked value to the date or time field chosen by mDateTypeEnum.
     */
    @Override
    public void getDataTime(String output) {
        try {
            if (mDateTypeEnum == Enums.DATETIME.START_DATE) {
                startDate.setText(output);
                String text = startDate.getText().toString() + " " + edtStartTime.getText().toString();
                Date strDate = mSimpleDateFormat.parse(text);

            } else if (mDateTypeEnum == Enums.DATETIME.START_TIME) {
                edtStartTime.setText(output);
                String text = startDate.getText().toString() + " " + edtStartTime.getText().toString();
                Date strDate = mSimpleDateFormat.parse(text);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * Inflates one student card with picture and full name into the group list; a null student
     * still adds an empty card.
     */
    public void addStudentsAssignRow(Student stu) {
        view_student_inflate = layout_inflater.inflate(R.layout.book_student_card, null);
        RoundedImageView iv_bookstudent = (RoundedImageView) view_student_inflate.findViewById(R.id.iv_bookstudent);
        CustomTextView tv_studentname = view_student_inflate.findViewById(R.id.tv_studentname);
        ll_studentassign_inflate.addView(view_student_inflate);
        if (stu != null) {
            ImageUtils.displayRoundedImage(EditLessonPlanActivity.this, stu.getImageUrl(), iv_bookstudent);
            tv_studentname.setText(stu.getFirstName() + " " + stu.getLastName());
        }

    }


    /**
     * Finds the tapped view among the day views and flips its flag. A selected day is cleared; an
     * unselected one is set only while fewer days are selected than the plan's day count. With a
     * 2-day plan and Monday and Wednesday selected, tapping Friday shows the error instead.
     */
    public void addSelectedItems(int id) {
        try {
            for (int index = 0; index < layout.getChildCount(); index++) {
                CustomTextView nextChild = (CustomTextView) layout.getChildAt(index);
                // Day views are laid out Monday first, while assignmentDays starts at Sunday
                int pos = (index <= 5 ? index + 1 : 0);
                if (nextChild.getId() == id) {
                    if (assignmentDays[pos] == '1') {
                        assignmentDays[pos] = '0';
                        nextChild.setBackground(ResourceUtils.getDrawable(EditLessonPlanActivity.this, R.drawable.selector_unselected_day_icon));

                    } else {
                        // Counts the '1' characters, for example 2 in "0101000".
                        final int weeks = (int) new String(assignmentDays).chars().filter(c -> c == '1').count();
                        if (weeks < mLessonData.getDays()) {
                            assignmentDays[pos] = '1';
                            nextChild.setBackground(ResourceUtils.getDrawable(EditLessonPlanActivity.this, R.drawable.selector_selected_day_icon));

                        } else {
                            showAlertMessage(getResources().getString(R.string.assign_lesson_day_error, String.valueOf(mLessonData.getDays())));

                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Validates the form, builds an EditLessonPlan from the inputs, the fragments and the loaded
     * plan, adds one AssignStudentLesson per student and sends the update. A checked individual
     * student whose day count no longer matches its assignment blocks the update with an alert.
     * The colour request goes out before that check.
     */
    public void onSubmit() {
        try {
            // Course and lesson name must each pass the length check of 2.
            if (ValidationUtils.isValidStringLength(mEdtCourseName, ResourceUtils.getString(this, R.string.course), 2) &&
                    ValidationUtils.isValidStringLength(mEdtLessonName, ResourceUtils.getString(this, R.string.lesson_name), 2)) {
                // Both duration spinners on position 0 are rejected unless all-day is on.
                if (mSpnMins.getSelectedItemPosition() == 0 && mSpnHrs.getSelectedItemPosition() == 0 && !isAllDay) {
                    showAlertMessage(ResourceUtils.getString(this, R.string.duration_error));
                    return;
                }
                EditLessonPlan lessonData = new EditLessonPlan();
                lessonData.setDays(Integer.parseInt((String) mSpnDays.getSelectedItem()));
                lessonData.setWeeks(Integer.parseInt((String) mSpnWeek.getSelectedItem()));
                lessonData.setName(ValidationUtils.getString(mEdtLessonName));

                // getCurrentWeekData is called on the assignment and notes fragments before the
                // week list is read further down.
                AssignmentFragment mAssignFragment = mAdapter.getAssignFragObj();
                String notepad = "";

                if (mAssignFragment != null) {
                    mAssignFragment.getCurrentWeekData();
                }
                NotesFragment mNotesfrag = mAdapter.getNotesFragObj();
                if (mNotesfrag != null) {
                    mNotesfrag.getCurrentWeekData();
                }
                // Books and resources come from the resources page when it is an
                // AddResourcesLessonFragment, and the notepad text comes from the notepad page.
                Fragment fragment = mAdapter.getRegisteredFragment(mAdapter
                        .getFilesResourcesPosition());
                List<NewResources> mResourceList = null;
                List<Book> mBookList = null;
                if (fragment instanceof AddResourcesLessonFragment) {
                    AddResourcesLessonFragment resourcesFragment = (AddResourcesLessonFragment) fragment;
                    mResourceList = resourcesFragment.getResourcesList();
                }
                if (fragment instanceof AddResourcesLessonFragment) {
                    AddResourcesLessonFragment resourcesFragment = (AddResourcesLessonFragment) fragment;
                    mBookList = resourcesFragment.getBooksList();
                }

                Fragment notesFragment = mAdapter.getRegisteredFragment(mAdapter
                        .getFilesNotepadPosition());
                if (notesFragment instanceof NotepadEditTextFragment) {
                    NotepadEditTextFragment edtNotepadFragment = (NotepadEditTextFragment)
                            notesFragment;
                    notepad = edtNotepadFragment.getEditTextNotepad();
                }

                // Empty or missing values from the pages fall back to the loaded plan's books,
                // resources and notepad.
                if (ValidationUtils.isValidList(mBookList)) {
                    lessonData.setBooks(mBookList);
                } else {
                    lessonData.setBooks(mLessonData.getBooks());
                }
                if (ValidationUtils.isValidList(mResourceList)) {
                    lessonData.setNewResources(mResourceList);
                } else {
                    lessonData.setNewResources(mLessonData.getNewResources());
                }
                if (ValidationUtils.isValidString(notepad)) {
                    lessonData.setNotepad(notepad);
                } else {
                    lessonData.setNotepad(mLessonData.getNotepad());
                }
                lessonData.setNotepad((mLessonData.getColor()));
                // Duration is "hours:minutes" from the spinner texts, so "2" and "30" give "2:30";
                // all-day uses the string built from 23 and 59.
                if (isAllDay) {
                    lessonData.setDuration(getResources().getString(R.string.allday_time, "23", "59"));

                } else {
                    String mins = (String) mSpnMins.getSelectedItem();
                    String hrs = (String) mSpnHrs.getSelectedItem();
                    lessonData.setDuration(hrs + ":" + mins);
                }

                // Credits are the parsed value of the credit array entry at the spinner position.
                lessonData.setCredits(Float.parseFloat(getResources().getStringArray(R.array.credit_type)[mSpnCredit.getSelectedItemPosition()]));
                lessonData.setCourse(ValidationUtils.getString(mEdtCourseName));
                lessonData.setCreatedAt(mLessonData.getCreatedAt());
                lessonData.setUpdatedAt(mLessonData.getUpdatedAt());

                lessonData.setUserId(PreferenceHelper.getInstance().getUser().getId());
                // The day data sent is flattened by the view model from the week list, using
                // getDaysCount rather than the day spinner.
                lessonData.setAssignmentList(mViewModel.getAssignmentDataList(getWeekList(), getDaysCount()));
                lessonData.setGroup(mLessonData.isGroup());

                // The colour goes out as its own request, whether or not the update below is sent.
                if (last_selected_color != null) {
                    mViewModel.callAPILessonChangeCOLOR(mLessonData, mLessonData.getId(), last_selected_color);
                }

                List<AssignStudentLesson> assignStudentLessonlist = new ArrayList<>();
                // Turns false when a checked individual student fails the day-count check, which
                // stops the update.
                boolean dateRestriction = true;
                optionalId = "";

                // For a group start, the joined local date and time text goes through
                // DateTimeUtils' local-to-UTC and UTC-to-local conversions into a Date, then is
                // formatted as the start date and as HH_MM; all-day plans send the all-day time
                // instead.
                if (cb_isAssign.isChecked() || isGroup) {
                    if (mLessonData.isGroup()) {
                        String stat_endDate = startDate.getText().toString() + " " + edtStartTime.getText().toString();
                        Date utc_date_str = DateTimeUtils.convertUTCStringToLocalDate(DateTimeUtils.getLocalToUTCDateWithSpecificFormat(stat_endDate, "MM-dd-yyyy hh:mm a"), Enums.DATE_TIME_FORMAT.DB_FORMAT);

                        lessonData.setStartDate(DateTimeUtils.getLocalDate(utc_date_str, Enums.DATE_TIME_FORMAT.YYYY_MM_DD));
                        lessonData.setAssignmentDays(new String(assignmentDays));
                        if (isAllDay) {
                            lessonData.setStartTime(getResources().getString(R.string.allday_time, "23", "59"));
                        } else {
                            lessonData.setStartTime(DateTimeUtils.getLocalDate(utc_date_str, Enums.DATE_TIME_FORMAT.HH_MM));
                        }

                    }

                }

                // Builds one AssignStudentLesson per student in lessaonAssign; a failure for one
                // student is logged, and that student is left out.
                for (Student stu : lessaonAssign) {
                    try {

                        if (mLessonData.isGroup()) {
                            AssignStudentLesson assignStudentLesson = new AssignStudentLesson();
                            assignStudentLesson.setIsChecked(true);
                            assignStudentLesson.setDisabled(false);
                            // Every group student gets the same start text, copied onto the
                            // student and onto its AssignLesson.
                            String stat_endDate = startDate.getText().toString() + " " + edtStartTime.getText().toString();

                            stu.getAssignLesson().setStartDate(stat_endDate);
                            stu.setStartDate(stat_endDate);
                            stu.setAssignmentDate(stat_endDate);

                            Date utc_date_str = DateTimeUtils.convertUTCStringToLocalDate(DateTimeUtils.getLocalToUTCDateWithSpecificFormat(stu.getStartDate(), "MM-dd-yyyy hh:mm a"), Enums.DATE_TIME_FORMAT.DB_FORMAT);

                            assignStudentLesson.setendDate(stu.getendDate());
                            List<String> assignedDays = new ArrayList<>();

                            // Turns the Sunday-first flags back into day names; "0101000" gives
                            // mon and wed.
                            for (int index = 0; index < assignmentDays.length; index++) {
                                if (assignmentDays[index] == '1' && index == 0) {
                                    assignedDays.add("sun");

                                } else if (assignmentDays[index] == '1' && index == 1) {
                                    assignedDays.add("mon");

                                } else if (assignmentDays[index] == '1' && index == 2) {
                                    assignedDays.add("tue");

                                } else if (assignmentDays[index] == '1' && index == 3) {
                                    assignedDays.add("wed");

                                } else if (assignmentDays[index] == '1' && index == 4) {
                                    assignedDays.add("thu");

                                } else if (assignmentDays[index] == '1' && index == 5) {
                                    assignedDays.add("fri");

                                } else if (assignmentDays[index] == '1' && index == 6) {
                                    assignedDays.add("sat");

                                }

                            }

                            assignStudentLesson.setAssignmentDays(assignedDays);
                            if (isAllDay) {
                                assignStudentLesson.setAssignmentTime(getResources().getString(R.string.allday_time, "23", "59"));
                            } else {
                                assignStudentLesson.setAssignmentTime(DateTimeUtils.getLocalDate(utc_date_str, Enums.DATE_TIME_FORMAT.HH_MM));
                            }
                            assignStudentLesson.setAssignmentDate(DateTimeUtils.getLocalDate(utc_date_str, Enums.DATE_TIME_FORMAT.YYYY_MM_DD));
                            assignStudentLesson.setStartDate(DateTimeUtils.getUTCToLocalDate(utc_date_str, Enums.DATE_TIME_FORMAT.YYYY_MM_DD_HH_MM_SS));
                            assignStudentLesson.setAssignmentStartDate(stu.getAssignmentStartDate());
                            assignStudentLesson.setAssignmentOriginalDate(stu.getAssignmentOriginalDate());
                            assignStudentLesson.setStudentId(stu.getStudentId());
                            assignStudentLesson.setStudentLessonId(stu.getStudentLessonId());
                            assignStudentLesson.setStudentLessonPlanId(stu.getStudentLessonPlanId());

                            // Each included student's lesson plan id is appended to optionalId.
                            if (optionalId.isEmpty()) {
                                optionalId = Integer.toString(stu.getStudentLessonPlanId());
                            } else
                                optionalId += "," + stu.getStudentLessonPlanId();
                            AppLog.d(TAG, new Gson().toJson(assignStudentLesson));
                            assignStudentLessonlist.add(assignStudentLesson);


                        } else {


                            // An individual student is included only when checked and when its day
                            // list is as long as the one on its original assignment. A checked
                            // student with a different length shows an alert and blocks the
                            // update.
                            if (stu.getAssignmentDays().size() == stu.getAssignLesson().getAssignmentDays().size()) {
                                if (stu.getIsChecked()) {
                                    AssignStudentLesson assignStudentLesson = new AssignStudentLesson();
                                    assignStudentLesson.setIsChecked(true);
                                    assignStudentLesson.setDisabled(false);

                                    Date utc_date_str = DateTimeUtils.convertUTCStringToLocalDate(DateTimeUtils.getLocalToUTCDateWithSpecificFormat(stu.getStartDate(), "MM-dd-yyyy hh:mm a"), Enums.DATE_TIME_FORMAT.DB_FORMAT);

                                    if (isAllDay) {
                                        assignStudentLesson.setAssignmentTime(getResources().getString(R.string.allday_time, "23", "59"));
                                    } else {
                                        assignStudentLesson.setAssignmentTime(DateTimeUtils.getLocalDate(utc_date_str, Enums.DATE_TIME_FORMAT.HH_MM));
                                    }
                                    assignStudentLesson.setendDate(stu.getendDate());
                                    assignStudentLesson.setAssignmentDays(stu.getAssignmentDays());
                                    assignStudentLesson.setAssignmentDate(DateTimeUtils.getLocalDate(utc_date_str, Enums.DATE_TIME_FORMAT.YYYY_MM_DD));
                                    assignStudentLesson.setStartDate(DateTimeUtils.getUTCToLocalDate(utc_date_str, Enums.DATE_TIME_FORMAT.YYYY_MM_DD_HH_MM_SS));
                                    assignStudentLesson.setAssignmentStartDate(stu.getAssignmentStartDate());
                                    assignStudentLesson.setAssignmentOriginalDate(stu.getAssignmentOriginalDate());
                                    assignStudentLesson.setStudentId(stu.getStudentId());
                                    assignStudentLesson.setStudentLessonId(stu.getStudentLessonId());
                                    assignStudentLesson.setStudentLessonPlanId(stu.getStudentLessonPlanId());

                                    if (optionalId.isEmpty()) {
                                        optionalId = Integer.toString(stu.getStudentLessonPlanId());
                                    } else
                                        optionalId += "," + stu.getStudentLessonPlanId();
                                    AppLog.d(TAG, new Gson().toJson(assignStudentLesson));
                                    assignStudentLessonlist.add(assignStudentLesson);
                                }
                            } else {
                                if (stu.getIsChecked()) {
                                    showAlertMessage(ResourceUtils.getString(this, R.string.lessonplandays));
                                    dateRestriction = false;
                                }
                            }
                        }
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }
                }
                // Sends the update with the student list and the resolved notepad. When at least
                // one student is included and files were deleted, the collected hashes also go out
                // in a bulk delete.
                if (dateRestriction) {
                    lessonData.setStudent(assignStudentLessonlist);
                    AppLog.d(TAG, new Gson().toJson(lessonData));
                    lessonData.setNotepad(ValidationUtils.isValidString(notepad) ? notepad : mLessonData.getNotepad());
                    mViewModel.callAPI(lessonData, mLessonData.getId());
                    if (assignStudentLessonlist.size() > 0) {
                        if (removeAllhash.size() > 0) mViewModel.imgALLDeleteApiCall(removeAllhash);
                    }

                }

            } else {
                // Validation failure goes through the cancel button. On the student step it
                // returns to the lesson step; otherwise the screen stays open.
                if (txtCancel.getText().toString().equalsIgnoreCase("Back")) {
                    txtCancel.performClick();
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Returns the stored count, not the spinner value; see mDaysCount.
     */
    @Override
    public int getDaysCount() {
        return mDaysCount;
    }

    /**
     * Unregistering here and registering in onResume means responses are handled only while the
     * screen is resumed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            AppLog.d(TAG, "onPause: ");
            EventBus.getDefault().unregister(this);
            freeMemory();

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Routes each response by request code. The course list fills the course suggestions, a grades
     * reply opens a new grading sheet, and status, grade-delete and grade replies just hide
     * progress. Everything else goes to the view model. An exception hides progress and is logged.
     */
    @Subscribe
    public void onDataRecive(RestServiceResponse response) {
        try {
            AppLog.d(TAG, "onDataRecive:  => " + response.getRequestCode());

            if (response.getRequestCode() == ApiRequestConstant.API_REQ_GET_COURSE_List) {
                hideProgress();
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    call_course_data = true;
                    ServerResponse serverResponse = (ServerResponse) response.getBody();
                    ArrayList<GetLessonNameList> nameLists = new ArrayList<>();
                    course_list = (Course_List) serverResponse.getData();
                    // Each course name is wrapped in a GetLessonNameList for the autocomplete
                    // adapter.
                    for (String name : ((Course_List) serverResponse.getData()).getCourseList()) {
                        GetLessonNameList nameList = new GetLessonNameList();
                        nameList.setName(name);
                        nameLists.add(nameList);
                    }
                    setCourseAutoComplete(nameLists);
                    if (mAdapter != null) {
                        getAssignmentFragment().setdata(course_list);
                    }

                }

            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_GET_ASSIGNMENT_STUDENTS_GRADE) {
                hideProgress();
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // A new sheet is built for every grades reply, so tv_slash, tv_done and
                    // slash_layout point to the newest one.
                    bsd_grades = new BottomSheetDialog(this, R.style.CustomDialog);
                    (bsd_grades).setContentView(R.layout.bottom_sheet_of_grads);
                    rc_grading_bottomsheet = bsd_grades.findViewById(R.id.rc_grades_bottomsheet);
                    tv_slash = bsd_grades.findViewById(R.id.tv_slash);
                    tv_done = bsd_grades.findViewById(R.id.tv_done);
                    slash_layout = bsd_grades.findViewById(R.id.slash_layout);
                    ServerResponse serverResponse = (ServerResponse) response.getBody();
                    data = (ViewGrade) serverResponse.getData();
                    bootmSheetGradingAdapter_for_lesson = new BootmSheetGradingAdapter_for_lesson(this, data, new OnAdapterClickListner() {
                        @Override
                        public void OnClickListner(int position, Object data, View view) {
                            // The clicked row's CalenderDao comes from the ViewGrade passed with
                            // the click, at the row's position.
                            CalenderDao calenderDao = ((ViewGrade) data).getStudentAssignment().get(position);

                            switch (view.getId()) {
                                case R.id.iv_bsd_delete:
                                    LinearLayout parent = (LinearLayout) view.getParent();
                                    CustomTextView bsd_tv_persentage = parent.findViewById(R.id.bsd_tv_persentage);
                                    CustomTextView bsd_tv_grade = parent.findViewById(R.id.bsd_tv_grade);
                                    RelativeLayout li_custom_grading = parent.findViewById(R.id.li_custom_grading);
                                    CustomEditText gradesMarks = parent.findViewById(R.id.gradesMarks);
                                    AppCompatImageView iv_dropdown = parent.findViewById(R.id.iv_dropdown);
                                    AppCompatImageView iv_bsd_delete = parent.findViewById(R.id.iv_bsd_delete);
                                    Spinner spn_grades = parent.findViewById(R.id.spn_grades);
                                    LinearLayout li_grade_number = parent.findViewById(R.id.li_grade_number);

                                    // Delete clears the row's mark and grade, resets the
                                    // percentage to 0 and the grade to "-", sends the grade delete
                                    // and clears the stored grade. Rows with grading enabled get
                                    // their custom grading input back.
                                    gradesMarks.setText("");
                                    spn_grades.setSelection(0);
                                    spn_grades.setSelection(0);
                                    mViewModel.deleteGRADE(calenderDao.getId());
                                    bsd_tv_persentage.setText(String.valueOf("0"));
                                    bsd_tv_grade.setText("-");
                                    calenderDao.setGrade(null);

                                    if (calenderDao.isGradingEnable()) {
                                        li_custom_grading.setVisibility(View.VISIBLE);
                                        iv_dropdown.setVisibility(View.VISIBLE);
                                        gradesMarks.setEnabled(true);

                                    }
                                    iv_bsd_delete.setVisibility(View.GONE);
                                    li_grade_number.setVisibility(View.GONE);
                                    break;

                                case R.id.bsd_checkbox:
                                    LinearLayout parent_bsd_adapter = (LinearLayout) view.getParent();
                                    CheckBox checkBox_bsd = parent_bsd_adapter.findViewById(R.id.bsd_checkbox);
                                    List<Integer> assignmentIds = new ArrayList<>();
                                    // The checkbox sends the row's assignment id with status
                                    // "complete" when ticked and "not started" when cleared.
                                    if (checkBox_bsd.isChecked()) {
                                        assignmentIds.add(calenderDao.getId());
                                        mViewModel.changeAssignmentStatusFromApi("complete", assignmentIds);
                                    } else {
                                        assignmentIds.add(calenderDao.getId());
                                        mViewModel.changeAssignmentStatusFromApi("not started", assignmentIds);


                                    }
                                    break;
                            }
                        }
                    });
                    rc_grading_bottomsheet.setAdapter(bootmSheetGradingAdapter_for_lesson);
                    rc_grading_bottomsheet.setLayoutManager(new LinearLayoutManager(this));
                    rc_grading_bottomsheet.setHasFixedSize(true);
                    bsd_grades.show();
                } else {
                    Toast.makeText(this, response.getResponseCodeMessage(), Toast.LENGTH_LONG).show();
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_GET_STATUS_ASSIGNMENT || response.getRequestCode() == ApiRequestConstant.API_REQ_DELETE_GRADE
                    || response.getRequestCode() == ApiRequestConstant.API_REQ_STUDENT_GRADE) {
                hideProgress();
            } else {
                mViewModel.getDataFromApi(response);
            }
        } catch (Exception e) {
            hideProgress();
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Registers for EventBus responses and requests the course list, until it has loaded once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            EventBus.getDefault().register(this);
            if (!call_course_data) {
                mViewModel.CallCourseData();
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.d(TAG, "destroy");
        freeMemory();
    }

    private boolean isValidList() {
        boolean status = true;
        for (int i = 0; i < mAssignmentList.size(); i++) {
            LessonPlanWeekData data = mAssignmentList.get(i);
            status = true;
            for (int j = 0; j < data.getDataList().size(); j++) {
                LessonDayData dayData = data.getDataList().get(j);
                if (!ValidationUtils.isValidString(dayData.getTitle())) {
                    status = false;
                    break;
                }
            }
            if (!status) {
                break;
            }
        }
        return status;
    }

    /**
     * Lets callers reset the flag, so the next page scroll refreshes the fragments again.
     */
    public void setLoad(boolean load) {
        isLoad = load;
    }


    /**
     * Stores the range from the dialog and regenerates titles. With the week or day spinner on
     * position 0 it calls createLessonPlanData with 0 weeks and 0 days, which fills no slot.
     */
    @Override
    public void getRanges(String start, String end) {
        AppLog.d(TAG, "Start Range = " + start + " End Range = " + end);
        mStartRange = Integer.parseInt(start);
        mEndRange = Integer.parseInt(end);
        if (mSpnWeek.getSelectedItemPosition() == 0 || mSpnDays.getSelectedItemPosition() == 0) {
            createLessonPlanData(0, 0);

        } else {
            createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));

        }
    }

    /**
     * Regenerates slot titles on the UI thread. With a valid range (both bounds non-zero and start
     * below end), addPrefix numbers the slots. Otherwise, in every week, days from mprevSelectDay
     * up to the new count get their per-day prefix, and mprevSelectDay becomes the count. For 3
     * weeks, mprevSelectDay 2 and 4 days, days 3 and 4 of each week get mPrefixValue3 and
     * mPrefixValue4.
     */
    private void createLessonPlanData(int weekCount, int daysCount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppLog.d(TAG, "Week Count = " + weekCount + " Day Count = " + daysCount);
                AppLog.d(TAG, "Start Range = " + mStartRange + " End Range = " + mEndRange);
                try {
                    // Moves the pager to the first page and, for a one-week plan, refreshes the
                    // first week; failures here are ignored.
                    mViewPager.setCurrentItem(0);
                    if (weekCount == 1) {
                        getAssignmentFragment().getWeekDetails(0);
                    }
                } catch (Exception e) {

                }

                if (mStartRange != 0 && mEndRange != 0 && mStartRange < mEndRange) {
                    addPrefix(mPrefixValue1, getDataCount(), weekCount);
                } else {

                    for (int i = 0; i < weekCount; i++) {
                        for (int j = mprevSelectDay; j < daysCount; j++) {
                            if (j == 0) {
                                setDayDefaultData(i, j, mPrefixValue1);

                            } else if (j == 1) {
                                setDayDefaultData(i, j, mPrefixValue2);

                            } else if (j == 2) {
                                setDayDefaultData(i, j, mPrefixValue3);

                            } else if (j == 3) {
                                setDayDefaultData(i, j, mPrefixValue4);

                            } else if (j == 4) {
                                setDayDefaultData(i, j, mPrefixValue5);

                            } else if (j == 5) {
                                setDayDefaultData(i, j, mPrefixValue6);

                            } else if (j == 6) {
                                setDayDefaultData(i, j, mPrefixValue7);
                            }

                        }
                    }
                    mprevSelectDay = daysCount;
                }

            }
        });
    }

    /**
     * Writes numbered titles into the slots in order, moving to the next week after dayCount days;
     * there are weekCount × dayCount slots. Page mode with a per-session count puts that many
     * numbers in each slot. Number mode repeats each number over that many slots, or gives one
     * number per slot when the range fits. With no per-session count and more numbers than slots,
     * the numbers are spread over the slots. An empty prefix changes nothing.
     */
    private void addPrefix(String prefix, int dayCount, int weekCount) {
        mSpnDays.setEnabled(true);
        mSpnWeek.setEnabled(true);
        AppLog.d(TAG, "mStartRange" + mStartRange);
        AppLog.d(TAG, "mEndRange" + mEndRange);
        AppLog.d(TAG, "prefix" + prefix);
        if (ValidationUtils.isValidString(prefix)) {
            // Inclusive range size: 5 to 12 gives 8, and a start of 0 counts the end value alone.
            float totalDays = mStartRange != 0 ? mEndRange - (mStartRange - 1) : mEndRange;
            // Counting starts one below the range start because each slot increments before
            // writing; 5 to 12 starts at 4.
            int startRange = mStartRange >= 1 ? mStartRange - 1 : mStartRange;
            float totalEnteredDays = weekCount * dayCount;
            float intervalCount = totalDays / totalEnteredDays;
            // Rounds intervalCount down: round gives the nearest whole number, and one is taken
            // off when that went above. For 10 numbers over 6 slots, 1.67 rounds to 2 and is
            // lowered to 1.
            float roundUpValue = Math.round(intervalCount);
            if (roundUpValue > intervalCount) {
                roundUpValue = roundUpValue - 1;
            }
            // Numbers left over after every slot gets roundUpValue; 10 over 6 leaves 4, so the
            // first 4 slots each take one extra.
            float remaining = totalDays % totalEnteredDays;
            // Page mode depends on mPrefixValue being exactly "Page"; the titles themselves use
            // the prefix argument.
            Boolean isPage = mPrefixValue.equals("Page");
            // Checks whether the range fits the day slots. In number mode each number occupies
            // daysPerPrefix days, so daysPerPrefix × totalDays days are needed; 1..10 with 2 per
            // number over 15 days needs 20 and overflows. In page mode each day holds
            // daysPerPrefix numbers, so totalDays / daysPerPrefix days are needed; 10 / 2 = 5 < 15
            // underflows. An exact match or a daysPerPrefix of 0 hides errorText.
            if (!isPage && daysPerPrefix != 0) {
                if ((daysPerPrefix * totalDays) > totalEnteredDays) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getResources().getString(R.string.overflow_error, prefix));
                } else if ((daysPerPrefix * totalDays) < totalEnteredDays) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getResources().getString(R.string.underflow_error, prefix));
                } else {
                    errorText.setVisibility(View.GONE);
                }
            } else if (isPage && daysPerPrefix != 0) {
                if ((totalDays / daysPerPrefix) > totalEnteredDays) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getResources().getString(R.string.overflow_error, prefix));
                } else if ((totalDays / daysPerPrefix) < totalEnteredDays) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getResources().getString(R.string.underflow_error, prefix));
                } else {
                    errorText.setVisibility(View.GONE);
                }
            } else {
                errorText.setVisibility(View.GONE);
            }
            if (!isPage && daysPerPrefix != 0) {
                if ((daysPerPrefix * totalDays) > totalEnteredDays) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getResources().getString(R.string.overflow_error, prefix));
                } else if ((daysPerPrefix * totalDays) < totalEnteredDays) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getResources().getString(R.string.underflow_error, prefix));
                } else {
                    errorText.setVisibility(View.GONE);
                }
            } else if (isPage && daysPerPrefix != 0) {
                if ((totalDays / daysPerPrefix) > totalEnteredDays) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getResources().getString(R.string.overflow_error, prefix));
                } else if ((totalDays / daysPerPrefix) < totalEnteredDays) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getResources().getString(R.string.underflow_error, prefix));
                } else {
                    errorText.setVisibility(View.GONE);
                }
            } else {
                errorText.setVisibility(View.GONE);
            }
            int count = startRange;
            int week = 0, day = 0;
            int itemPerPrefix = 0;
            for (int j = 0; j < totalEnteredDays; j++) {
                // Page mode: each slot lists daysPerPrefix consecutive numbers and drops those
                // past the end; a slot whose first number is past the end gets mPrefixValue. Range
                // 1 to 5 with 2 per slot over 4 slots gives "P 1,2", "P 3,4", "P 5", then
                // mPrefixValue.
                if (isPage && daysPerPrefix != 0) {
                    count = count + 1;
                    int end = count;
                    StringBuilder value = new StringBuilder(prefix + " " + count);
                    for (int i = 0; i < daysPerPrefix - 1; i++) {
                        count = count + 1;
                        if (count <= mEndRange) {
                            end++;
                            value.append(",");
                            value.append(count);
                        }
                    }

                    // Wraps to the next week once dayCount slots of the current week are filled.
                    if (day == dayCount) {
                        week++;
                        day = 0;
                    }
                    if (end <= mEndRange) {
                        setDayDefaultData(week, day, value.toString());
                    } else {
                        setDayDefaultData(week, day, mPrefixValue);
                    }
                    day++;

                } else if ((totalDays <= totalEnteredDays) || daysPerPrefix != 0) {
                    // Number mode with a per-session count of 2 repeats each number over two
                    // slots: range 1 to 3 over 6 slots gives P 1, P 1, P 2, P 2, P 3, P 3, with
                    // itemPerPrefix counting the repeats left. With a count of 0 and a range that
                    // fits, each slot takes the next number, so 3 to 6 over 4 slots gives P 3 to P
                    // 6.
                    if (count <= mEndRange) {
                        if (itemPerPrefix == 0 && daysPerPrefix != 0) {
                            count = count + 1;
                            itemPerPrefix = daysPerPrefix - 1;
                        } else if (itemPerPrefix < daysPerPrefix) {
                            itemPerPrefix = itemPerPrefix - 1;
                        } else {
                            count = count + 1;
                        }
                        String value = prefix + " " + count;
                        if (day == dayCount) {
                            week++;
                            day = 0;
                        }
                        setDayDefaultData(week, day, value);
                    } else {
                        if (day == dayCount) {
                            week++;
                            day = 0;
                        }
                        setDayDefaultData(week, day, mPrefixValue);
                    }
                    day++;
                } else {
                    // More numbers than slots and no per-session count: each slot takes
                    // roundUpValue numbers, plus one extra while remaining lasts. Range 1 to 10
                    // over 6 slots gives "P 1,2", "P 3,4", "P 5,6", "P 7,8", "P 9", "P 10".
                    count = count + 1;
                    StringBuilder value = new StringBuilder(prefix + " " + count);
                    if (roundUpValue != 1) {
                        for (int i = 0; i < roundUpValue - 1; i++) {
                            count = count + 1;
                            value.append(",");
                            value.append(count);
                        }
                    }
                    if (remaining != 0 && remaining < totalEnteredDays) {
                        remaining = remaining - 1;
                        count = count + 1;
                        value.append(",");
                        value.append(count);
                    }
                    if (day == dayCount) {
                        week++;
                        day = 0;
                    }
                    setDayDefaultData(week, day, value.toString());
                    day++;
                }

            }

        }
    }

    /**
     * Replaces the first entry of the day list for a 0-based week and day with a new entry whose
     * title and note title are the prefix, numbered 1-based, then refreshes both fragments on the
     * first week. The week and its day list must already hold an entry, which setDummyWeekData
     * ensures; otherwise the exception is swallowed and the slot stays as it was. Days outside 0
     * to 6 store nothing.
     */
    private void setDayDefaultData(int week, int day, String prefix) {
        try {
            Week mWeek = getWeekList().get(week);

            LessonDayData dayData = new LessonDayData();
            dayData.setTitle(prefix);
            dayData.setNoteTitle(prefix);
            dayData.setDay(day + 1);
            dayData.setWeek(week + 1);


            switch (day) {

                case 0:
                    mWeek.getDayData1().set(0, dayData);
                    break;

                case 1:
                    mWeek.getDayData2().set(0, dayData);
                    break;

                case 2:
                    mWeek.getDayData3().set(0, dayData);
                    break;

                case 3:
                    mWeek.getDayData4().set(0, dayData);
                    break;

                case 4:
                    mWeek.getDayData5().set(0, dayData);
                    break;

                case 5:
                    mWeek.getDayData6().set(0, dayData);
                    break;

                case 6:
                    mWeek.getDayData7().set(0, dayData);
                    break;

            }

            getWeekList().set(week, mWeek);
            getAssignmentFragment().getWeekDetails(0);
            getNotesFragment().getWeekDetails(0);
        } catch (Exception e) {

        }
    }


    /**
     * Stores the prefix picked in the range dialog and opens the range dialog for it.
     */
    @Override
    public void setPrefix(String prefix) {
        this.mPrefixValue = prefix;

        openRangeDialog(prefix);
    }

    /**
     * Fills every slot of the current spinner weeks and days with the bare prefix, without
     * numbers, and refreshes both fragments.
     */
    @Override
    public void setPrefixOnCancel(String prefix) {
        this.mPrefixValue = prefix;
        for (int i = 0; i < getItemCount(); i++) {
            for (int j = 0; j < getDataCount(); j++) {
                setDayDefaultData(i, j, mPrefixValue);
            }
        }
        getAssignmentFragment().getWeekDetails(0);
        getNotesFragment().getWeekDetails(0);
    }


    /**
     * Passes results to the image picker if one has been created, then hides progress.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (mImgPicker != null) {
                mImgPicker.onActivityResult(requestCode, resultCode, data);
                hideProgress();
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * Creates the picker once, bound to the fragment on the files page, and opens its chooser.
     */
    public void openImagePicker() {
        try {
            if (mImgPicker == null) {
                mImgPicker = new ImagePickerDialog(this, (ShowFilesFragment) mAdapter.getRegisteredFragment(mAdapter.getFilesPosition()));
            }
            mImgPicker.openImagePickedFromDialog();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Deletes the file now and keeps its hash for the bulk delete sent after a submit with
     * students.
     */
    @Override
    public void fileDeleteListener(String hash) {
        removeAllhash.add(hash);
        mViewModel.imgDeleteApiCall(hash);

    }


    /**
     * Groups a flat list of day entries into the given number of weeks, using each entry's 1-based
     * week and day: week 2 day 3 goes to the third day list of the second Week. Entries whose week
     * is past the count, or whose day is outside 1 to 7, are left out. Placed entries are marked
     * for title and note autofill.
     */
    private List<Week> getWeekDataList(List<LessonDayData> mDayDataList, int weeks, int days) {
        List<Week> weekData = new ArrayList<>();
        for (int j = 0; j < weeks; j++) {
            Week mWeek = new Week();
            weekData.add(mWeek);
        }
        for (int i = 0; i < mDayDataList.size(); i++) {
            LessonDayData dayData = mDayDataList.get(i);
            if (weekData.size() > dayData.getWeek() - 1) {
                Week mWeek = weekData.get(dayData.getWeek() - 1);
                int day = dayData.getDay();
                dayData.setAutoFillTitle(true);
                dayData.setAutoFillNoteTitle(true);
                switch (day) {
                    case 1:
                        mWeek.getDayData1().add(dayData);
                        weekData.set(dayData.getWeek() - 1, mWeek);
                        break;

                    case 2:
                        mWeek.getDayData2().add(dayData);
                        weekData.set(dayData.getWeek() - 1, mWeek);
                        break;

                    case 3:
                        mWeek.getDayData3().add(dayData);
                        weekData.set(dayData.getWeek() - 1, mWeek);
                        break;

                    case 4:
                        mWeek.getDayData4().add(dayData);
                        weekData.set(dayData.getWeek() - 1, mWeek);
                        break;

                    case 5:
                        mWeek.getDayData5().add(dayData);
                        weekData.set(dayData.getWeek() - 1, mWeek);
                        break;

                    case 6:
                        mWeek.getDayData6().add(dayData);
                        weekData.set(dayData.getWeek() - 1, mWeek);
                        break;

                    case 7:
                        mWeek.getDayData7().add(dayData);
                        weekData.set(dayData.getWeek() - 1, mWeek);
                        break;
                }
            }
        }
        return weekData;
    }

    private LessonDayData getLessonDay(int week, int day) {
        LessonDayData dayData;
        switch (day) {
            case 0:
                dayData = getWeekList().get(week).getDayData1().get(0);
                break;
            case 1:
                dayData = getWeekList().get(week).getDayData2().get(0);
                break;
            case 2:
                dayData = getWeekList().get(week).getDayData3().get(0);
                break;
            case 3:
                dayData = getWeekList().get(week).getDayData4().get(0);
                break;
            case 4:
                dayData = getWeekList().get(week).getDayData5().get(0);
                break;
            case 5:
                dayData = getWeekList().get(week).getDayData6().get(0);
                break;
            case 6:
                dayData = getWeekList().get(week).getDayData7().get(0);
                break;
            default:
                dayData = new LessonDayData();
                break;
        }
        return dayData;
    }


    /**
     * Makes the week list fit the counts. Weeks are added up to weeks but never removed; in every
     * week, each day list up to days gets one blank entry if it is empty, and lists past days are
     * cleared. Going from 5 to 3 days clears lists 4 and 5; going back to 5 gives them blank
     * entries again. Exceptions are swallowed.
     */
    private void setDummyWeekData(int weeks, int days) {
        try {
            // A longer list keeps its length, so every existing week is resized for the day count
            // as well.
            if (getWeekList().size() > weeks) {
                weeks = getWeekList().size();
            }
            for (int i = 0; i < weeks; i++) {
                if (getWeekList().size() <= i) {
                    getWeekList().add(new Week());
                }

                Week mWeek = getWeekList().get(i);
                for (int j = 1; j <= 7; j++) {
                    LessonDayData dayData = new LessonDayData();
                    dayData.setAutoFillNoteTitle(false);
                    dayData.setAutoFillTitle(false);
                    switch (j) {
                        case 1:
                            if (mWeek.getDayData1().size() == 0 && days >= j) {
                                dayData.setDay(1);
                                dayData.setWeek(i + 1);
                                mWeek.getDayData1().add(dayData);
                            } else {
                                if (mWeek.getDayData1().size() > 0 && j > days) {
                                    mWeek.getDayData1().clear();
                                }
                            }
                            break;

                        case 2:
                            if (mWeek.getDayData2().size() == 0 && days >= j) {
                                dayData.setDay(2);
                                dayData.setWeek(i + 1);
                                mWeek.getDayData2().add(dayData);
                            } else {
                                if (mWeek.getDayData2().size() > 0 && j > days) {
                                    mWeek.getDayData2().clear();
                                }
                            }
                            break;

                        case 3:
                            if (mWeek.getDayData3().size() == 0 && days >= j) {
                                dayData.setDay(3);
                                dayData.setWeek(i + 1);
                                mWeek.getDayData3().add(dayData);
                            } else {
                                if (mWeek.getDayData3().size() > 0 && j > days) {
                                    mWeek.getDayData3().clear();
                                }
                            }
                            break;

                        case 4:
                            if (mWeek.getDayData4().size() == 0 && days >= j) {
                                dayData.setDay(4);
                                dayData.setWeek(i + 1);
                                mWeek.getDayData4().add(dayData);
                            } else {
                                if (mWeek.getDayData4().size() > 0 && j > days) {
                                    mWeek.getDayData4().clear();
                                }
                            }
                            break;

                        case 5:
                            if (mWeek.getDayData5().size() == 0 && days >= j) {
                                dayData.setDay(5);
                                dayData.setWeek(i + 1);
                                mWeek.getDayData5().add(dayData);
                            } else {
                                if (mWeek.getDayData5().size() > 0 && j > days) {
                                    mWeek.getDayData5().clear();
                                }
                            }
                            break;

                        case 6:
                            if (mWeek.getDayData6().size() == 0 && days >= j) {
                                dayData.setDay(6);
                                dayData.setWeek(i + 1);
                                mWeek.getDayData6().add(dayData);
                            } else {
                                if (mWeek.getDayData6().size() > 0 && j > days) {
                                    mWeek.getDayData6().clear();
                                }
                            }
                            break;

                        case 7:
                            if (mWeek.getDayData7().size() == 0 && days >= j) {
                                dayData.setDay(7);
                                dayData.setWeek(i + 1);
                                mWeek.getDayData7().add(dayData);
                            } else {
                                if (mWeek.getDayData7().size() > 0 && j > days) {
                                    mWeek.getDayData7().clear();
                                }
                            }
                            break;

                    }

                }
            }

        } catch (Exception e) {

        }
    }

    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Ignored while the student step is shown. Otherwise it records the focus and, for the five
     * lesson text fields, hides the editor card while one has focus and shows it when focus
     * leaves.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!next_clicked) {
            anyOtherfocus = hasFocus;
            switch (view.getId()) {

                case R.id.edtCourseLessonPlan:
                    if (hasFocus) {
                        crd_editor.setVisibility(View.GONE);
                    } else
                        crd_editor.setVisibility(View.VISIBLE);
                    break;

                case R.id.edtEnterLessonPlan:
                    if (hasFocus) {
                        crd_editor.setVisibility(View.GONE);
                    } else
                        crd_editor.setVisibility(View.VISIBLE);
                    break;

                case R.id.edtFrom:
                    if (hasFocus) {
                        crd_editor.setVisibility(View.GONE);
                    } else
                        crd_editor.setVisibility(View.VISIBLE);
                    break;
                case R.id.edtTo:
                    if (hasFocus) {
                        crd_editor.setVisibility(View.GONE);
                    } else
                        crd_editor.setVisibility(View.VISIBLE);
                    break;
                case R.id.edtDayPerSession:
                    if (hasFocus) {
                        crd_editor.setVisibility(View.GONE);
                    } else
                        crd_editor.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onRetryClickEvent() {

    }


    /**
     * Stores day 1's custom prefix and regenerates titles on each keystroke; watchers 2 to 7 do
     * the same for their own day.
     */
    private final TextWatcher customTextWatcher1 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            mPrefixValue1 = edtEnterCustomDay1.getText().toString();
            createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private final TextWatcher customTextWatcher2 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            mPrefixValue2 = edtEnterCustomDay2.getText().toString();
            createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private final TextWatcher customTextWatcher3 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            mPrefixValue3 = edtEnterCustomDay3.getText().toString();
            createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private final TextWatcher customTextWatcher4 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            mPrefixValue4 = edtEnterCustomDay4.getText().toString();
            createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private final TextWatcher customTextWatcher5 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            mPrefixValue5 = edtEnterCustomDay5.getText().toString();
            createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private final TextWatcher customTextWatcher6 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            mPrefixValue6 = edtEnterCustomDay6.getText().toString();
            createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private final TextWatcher customTextWatcher7 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            mPrefixValue7 = edtEnterCustomDay7.getText().toString();
            createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Keeps mEndRange in step with the To field, 0 when the field is empty, and regenerates
     * titles; text that does not parse as an int is logged and leaves mEndRange unchanged.
     */
    private final TextWatcher toTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try {
                if (mEdtTo.getText().toString().length() > 0) {
                    mEndRange = Integer.parseInt(mEdtTo.getText().toString());
                    createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
                } else {
                    mEndRange = 0;
                    createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Same as the To watcher, for mStartRange and the From field.
     */
    private final TextWatcher fromTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try {
                if (mEdtFrom.getText().toString().length() > 0) {
                    mStartRange = Integer.parseInt(mEdtFrom.getText().toString());
                    createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
                } else {
                    mStartRange = 0;
                    createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Same pattern for daysPerPrefix and the per-session field; 0 when the field is empty, which
     * turns off the per-session modes of addPrefix.
     */
    private final TextWatcher daysPerPrefixWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try {
                if (mEdtDayPerSession.getText().toString().length() > 0) {
                    daysPerPrefix = Integer.parseInt(mEdtDayPerSession.getText().toString());
                    createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));

                } else {
                    daysPerPrefix = 0;
                    createLessonPlanData(Integer.parseInt((String) mSpnWeek.getSelectedItem()), Integer.parseInt((String) mSpnDays.getSelectedItem()));

                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

}
