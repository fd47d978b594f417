/*
 * Runs the calendar screen: a month grid with dots on days that have entries, a list of the
 * selected day's appointments, assignments and days off, and actions to create, edit, delete,
 * filter and change calendar sync settings. A month is requested through CalendarViewModel with
 * mMonth and mYear, and replies arrive as EventBus events in onDataRecive, which either re-filters
 * the raw entries or passes the reply on. setDataInView stores a map of entries keyed by two-digit
 * day strings, and setDataIntoList, setDotsInCalender, setGradeData and setAttendance all read it.
 * Day taps and month paging from the calendar widget update mDate, mMonth and mYear, which later
 * requests and create screens use. initView must run in onCreate before onResume, because onResume
 * calls into the view model, and replies reach this activity only between onResume and onPause,
 * while it is subscribed.
 */
package com.selmelia.app.ui.activity.lesson_calendar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.calendarview.Calendar;
import com.selmelia.app.calendarview.CalendarView;
import com.selmelia.app.calendarview.GroupRecyclerView;
import com.selmelia.app.callback.BackPressCallback;
import com.selmelia.app.callback.SocialConnectionCallback;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.GoogleManager;
import com.selmelia.app.custom.RoundedImageView;
import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;
import com.selmelia.app.model.Appointment;
import com.selmelia.app.model.CalenderDao;
import com.selmelia.app.model.EditAppointment;
import com.selmelia.app.model.LessonPlan;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.SocialUserResponse;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.UpdateFutureEvents;
import com.selmelia.app.model.User;
import com.selmelia.app.model.chores.ChoreData;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.ui.activity.chores.ChoresLandingActivity;
import com.selmelia.app.ui.activity.other.NotificationListActivity;
import com.selmelia.app.ui.adapter.CalenderAdapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.dialog.CalendarFilterDailog;
import com.selmelia.app.ui.dialog.DaysOffDialog;
import com.selmelia.app.ui.viewmodel.CalendarViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.Constant;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.Enums;
import com.selmelia.app.utils.ImagePickerDialog;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.PermissionUtils;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, back-press, image-picker and calendar listener, so one instance handles
 * FAB taps, the month arrows, the filter button, day selection and month paging, and also takes
 * picked images back for upload.
 */
public class CalenderActivity extends BaseActivity implements BaseViewDrawer, ImagePickerDialog.ImagePickerListener,
        View.OnClickListener, BackPressCallback, CalendarView.OnCalendarMultiSelectListener, CalendarView.OnMonthChangeListener {

    private static final String TAG = "CalenderActivity";
    /**
     * Chooses between showing only incomplete assignments and all of them; its change listener is
     * attached in onCreate after initView has found it.
     */
    Switch inComplete_Assign_switch;
    /**
     * Its icon switches between ic_filter and ic_filter_applied to show whether a filter is
     * currently in effect.
     */
    public AppCompatImageButton filter;
    /**
     * Kept so that onRequestPermissionsResult can forward the result to the same instance that
     * asked for the permissions.
     */
    private PermissionUtils mPermissionUtils;
    private CalenderAdapter mAdapter;
    private GroupRecyclerView mRecyclerView;
    private FloatingActionMenu mFabMenu;
    private CalendarViewModel mViewModel;
    private CustomTextView mTxtDate;
    private String[] mMonthList;
    private CalendarView mCalendarView;
    /**
     * Entries of the loaded month grouped by day of month under two-digit keys such as "05";
     * replaced in setDataInView and edited in place by setGradeData and setAttendance.
     */
    private HashMap<String, List<CalenderDao>> mHashmapData;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImagePickerDialog mImgPicker;
    /**
     * Adapter position of the row whose image is being picked; set in openImagePickerDialog and
     * read when the picked file is uploaded and when upDateImage refreshes that row.
     */
    private int mPosition;
    private GoogleManager mGoogleManager;
    /**
     * A fresh instance is built on every onResume, together with the reset of all filter fields.
     */
    private CalendarFilterDailog filterdialog;
    /**
     * The student and lesson-plan selections that onDataRecive passes back to filterCalendar when
     * new calendar data arrives while a filter is active.
     */
    public List<Student> calendarfilterStudentsList;
    public List<LessonPlan> calendarfilterlessonList;
    public String filtered_text;
    /**
     * Shared by the create path in onClick and the edit path in onDataRecive; both callbacks
     * dismiss the dialog through this field.
     */
    private DaysOffDialog dialog;
    private KonfettiView konfettiView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent and added through addLayoutToContainer before initView,
        // because initView finds several views (filter, calendarView, the switch) through the
        // activity's findViewById rather than through this view.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_calander, null, true);
        addLayoutToContainer(view);
        initView(view);

        konfettiView = findViewById(R.id.konfettiView);
        // The overlay stays until setDataIntoList or one of the reply branches in onDataRecive
        // calls hideProgress.
        showProgress();

        inComplete_Assign_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The choice is stored on the App instance, not in this activity, and then the
                // current month is requested again with it.
                App.getInstance().setInCompleteAssignmentCheck(isChecked);
                if (isChecked) {
                    Toast.makeText(CalenderActivity.this, "Incomplete Assignment View Only", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CalenderActivity.this, "All Assignment View", Toast.LENGTH_SHORT).show();
                }
                showProgress();
                getDataFromApi();
            }
        });
    }

    /**
     * Streams confetti from a line just above the top edge that reaches 50 px past each side of
     * the view, at 300 particles per second for 3000 ms; each particle lives 3000 ms and fades
     * out. The emitter line uses getWidth(), so before layout the line only spans -50 to 50.
     */
    public void startConfettiAnim() {
        konfettiView.build()
                .addColors(getColor(R.color.confetti1), getColor(R.color.confetti2), getColor(R.color.confetti3),
                        getColor(R.color.confetti4), getColor(R.color.confetti5), getColor(R.color.confetti6),
                        getColor(R.color.confetti7), getColor(R.color.confetti8))
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(3000L)
                .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE)
                .addSizes(new Size(12, 5f))
                .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)
                .streamFor(300, 3000L);
        // Posted on the main looper 4000 ms after the stream starts, so the burst follows about
        // one second after the 3000 ms stream ends.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                burstFromCenter();
            }
        }, 4000);
    }

    /**
     * Emits 300 particles at once from the centre of the view in every direction, in two sizes,
     * each living 2000 ms.
     */
    private void burstFromCenter() {
        konfettiView.build()
                .addColors(getColor(R.color.confetti1), getColor(R.color.confetti2), getColor(R.color.confetti3),
                        getColor(R.color.confetti4), getColor(R.color.confetti5), getColor(R.color.confetti6),
                        getColor(R.color.confetti7), getColor(R.color.confetti8))
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE)
                .addSizes(new Size(12, 5f), new Size(16, 6f))
                .setPosition(konfettiView.getWidth() / 2, konfettiView.getHeight() / 2)
                .burst(300);
    }

    /**
     * Returning true makes the home button toggle the drawer in onOptionsItemSelected instead of
     * going back.
     */
    @Override
    public boolean hasDrawer() {
        return true;
    }

    @Override
    public String getActionTitle() {
        return ResourceUtils.getString(this, R.string.calender);
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * Runs on every return to the screen: the filter is reset, but mMonth and mYear are kept, so
     * the month being viewed is requested again without a filter.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setSelectedItem(getActionTitle());
        setBackPressListener(this);
        setCurrentDrawerItem(Constant.Navigation_Select_Calendar());
        // Registered here and unregistered in onPause, so replies to requests that finish while
        // another activity is in front are not delivered to this one.
        EventBus.getDefault().register(this);
        if (filter != null) {
            filter.setImageResource(R.drawable.ic_filter);
        }
        // With filterText empty, filter_applied false and filterlist empty, the next calendar
        // reply in onDataRecive takes the unfiltered path.
        filterText = "";
        filter_applied = false;
        filterlessonPlans.clear();
        filterStudentList.clear();
        filterlist.clear();
        filterdialog = new CalendarFilterDailog(CalenderActivity.this);
        if (mDate == 0 && mMonth == 0 && mYear == 0) {
            AppLog.d(TAG, "onResume: a");
        }
        // Asks App to load the student list; filterCalendar and setDotsInCalender later look up
        // each entry's students through App.
        App.getInstance().ApiCallForStudentList();
        getDataFromApi();
        // Its reply, API_REQ_GET_FILTER_LESSONS, fills lessonPlans, which the filter dialog
        // receives when the filter button is tapped.
        mViewModel.getfilterlessonCallAPI();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Also closes the FAB menu so it is not still open when the screen comes back.
        EventBus.getDefault().unregister(this);
        closeFabMenu();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onRetryClickEvent() {

    }

    @Override
    public void showProgress() {
        // Besides showing the overlay, disables the three FAB actions so no create or days-off
        // flow starts while a request runs.
        mRlProgress.setVisibility(View.VISIBLE);
        enableDisableView(false);
    }

    @Override
    public void hideProgress() {
        mRlProgress.setVisibility(View.GONE);
        // Turns the swipe gesture off again; the menu_refresh item enables it only to show its
        // spinner during a manual reload.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);
        enableDisableView(true);
    }

    @Override
    public <T> void setDataInView(T response) {
        // Only the HashMap type is checked at runtime by this cast; the key and value types are
        // not, so a map with other contents fails later, where entries are read.
        mHashmapData = (HashMap<String, List<CalenderDao>>) response;
        // An mDate of 0 means no day has been chosen, so today's day of month is shown; otherwise
        // the selected day. Either way the number is zero-padded to match the map keys, for
        // example 5 becomes "05".
        if (mDate == 0) {
            String date = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH));
            setDataIntoList(date.length() == 1 ? "0".concat(date) : date);
        } else {

            String date = String.valueOf(mDate);
            setDataIntoList(date.length() == 1 ? "0".concat(date) : date);
        }
    }

    private LinearLayout mRlProgress;
    public List<ChoreData> choreData = new ArrayList<>();

    @Override
    public void initView(View view) {
        filter = findViewById(R.id.filter);
        inComplete_Assign_switch = findViewById(R.id.inComplete_Assign_switch);
        // The view model is created here, so onResume, which calls getfilterlessonCallAPI and
        // callAPI on it, depends on initView having run in onCreate.
        mViewModel = new CalendarViewModel(this);
        // Month names indexed from 0; setCurrentMonthYearStatus subtracts one from the widget's
        // 1-based month to index them.
        mMonthList = getResources().getStringArray(R.array.calendar_month);
        mTxtDate = (CustomTextView) view.findViewById(R.id.txtCurrentYearAndMonth);
        mCalendarView = findViewById(R.id.calendarView);
        mCalendarView.setOnCalendarMultiSelectListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        // Single mode plus one manual multi-select mark: selectcalendar holds the one highlighted
        // day, and onCalendarMultiSelect removes it before marking the newly tapped day.
        mCalendarView.setSelectSingleMode();
        // Starts on today. mMonth is the widget's 1-based month, the same form passed to callAPI
        // and to the create screens.
        mDate = mCalendarView.getCurDay();
        mYear = mCalendarView.getCurYear();
        mMonth = mCalendarView.getCurMonth();
        selectcalendar.setYear(mCalendarView.getCurYear());
        selectcalendar.setMonth(mCalendarView.getCurMonth());
        selectcalendar.setDay(mCalendarView.getCurDay());
        mCalendarView.putMultiSelect(selectcalendar);
        mRecyclerView = (GroupRecyclerView) view.findViewById(R.id.recyclerView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list; setDataIntoList replaces its contents once the
        // month's data is stored.
        ArrayList<CalenderDao> userItem = new ArrayList<>();
        mAdapter = new CalenderAdapter(this, userItem, mViewModel);
        mRecyclerView.setAdapter(mAdapter);
        swipeRefreshLayout = view.findViewById(R.id.refreshActivityCalander);
        mFabMenu = (FloatingActionMenu) view.findViewById(R.id.fabCalenderMenu);
        mRlProgress = (LinearLayout) view.findViewById(R.id.rlProgressBar);
        view.findViewById(R.id.fabCreateAppointment).setOnClickListener(this);
        view.findViewById(R.id.fabCreateLessonPlan).setOnClickListener(this);
        view.findViewById(R.id.left_indicator).setOnClickListener(this);
        view.findViewById(R.id.right_indicator).setOnClickListener(this);
        view.findViewById(R.id.filter).setOnClickListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FloatingActionButton fabButton = view.findViewById(R.id.fabDaysOff);
            fabButton.setImageResource(R.drawable.ic_calendar_main);
        }
        // Students cannot add days off or filter, so both controls are hidden; the listeners
        // attached below cannot fire on views that are GONE.
        if (PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
            view.findViewById(R.id.fabDaysOff).setVisibility(View.GONE);
            view.findViewById(R.id.filter).setVisibility(View.GONE);
        }
        view.findViewById(R.id.fabDaysOff).setOnClickListener(this);
        // Needs mMonthList, which is loaded earlier in this method.
        setCurrentMonthYearStatus(mYear, mMonth);
    }

    public CalendarViewModel getCalendarViewModel() {
        return mViewModel;
    }

    /**
     * Entries kept by the last filter run; a non-empty list, or filter_applied, makes onDataRecive
     * re-filter fresh calendar data instead of passing it on raw.
     */
    public List<CalenderDao> filterlist = new ArrayList<>();

    /**
     * Keeps only the entries of calenderDaoArrayList that meet every criterion given: text as a
     * case-insensitive substring of the title or display title, at least one shared student id,
     * and an exact lesson-plan name equal to the title or display title. Example: text "math" with
     * student 7 keeps an entry titled "Math test" only if 7 is among its students. Empty text and
     * two empty lists together mean no filter, and the full list goes back to the view model.
     */
    public void filterCalendar(String searchText, List<LessonPlan> lessonPlanList, List<Student> studentList) {
        // All three arguments must be non-null, since isEmpty() and size() are called on them
        // directly.
        if (searchText.isEmpty() && lessonPlanList.size() == 0 && studentList.size() == 0) {
            filterText = "";
            filterlessonPlans.clear();
            filterStudentList.clear();
            filterlist.clear();
            mViewModel.filterCalendar(calenderDaoArrayList);
            // The toast and the icon reset only happen when a filter had been active, so clearing
            // an already clear filter is silent.
            if (filter_applied) {
                filter_applied = false;
                filter.setImageResource(R.drawable.ic_filter);
                Toast.makeText(CalenderActivity.this, "Filter Removed", Toast.LENGTH_SHORT).show();
            }
        } else {
            filter_applied = true;
            Toast.makeText(CalenderActivity.this, "Filter Applied ", Toast.LENGTH_SHORT).show();
            filterText = searchText;
            if (lessonPlanList.size() > 0) {
                filterlessonPlans.addAll(lessonPlanList);
            }
            if (studentList.size() > 0) {
                filterStudentList.addAll(studentList);
            }
            // Rebuilt from scratch on every run, so entries kept by a previous filter do not carry
            // over.
            filterlist.clear();
            // Student ids and lesson names are collected once so each entry is tested with
            // contains against these lists.
            List<Integer> studID = studentList.stream().map(Student::getId).collect(Collectors.toList());
            List<String> lessonName = lessonPlanList.stream().map(LessonPlan::getName).collect(Collectors.toList());
            for (CalenderDao adap : calenderDaoArrayList) {
                try {
                    boolean searchTextmatch = false;
                    // If the title does not match, getMetaData() is dereferenced; a null there
                    // throws, the catch below logs it and the entry is left out.
                    if (!searchText.isEmpty()) {
                        searchTextmatch = (adap.getTitle() != null && adap.getTitle().toLowerCase().contains(searchText.toLowerCase()))
                                || (adap.getMetaData().getDisplayTitle() != null && adap.getMetaData().getDisplayTitle().toLowerCase().contains(searchText.toLowerCase()));
                    }
                    boolean studentMatch = false;
                    if (studentList.size() > 0) {
                        // The entry's student ids come from App; a single id shared with the
                        // selection is enough, and later ids cannot undo a match.
                        List<Integer> studentList123 = App.getInstance().getStudentsList(adap);
                        for (Integer student : studentList123) {
                            if (!studentMatch) {
                                studentMatch = studID.contains(student);
                            }
                        }
                        // Folds the student result into searchTextmatch: with text given both text
                        // and student must match, without text the student match alone decides.
                        if ((!searchText.isEmpty() && searchTextmatch && studentMatch) ||
                                (searchText.isEmpty() && studentMatch)) {
                            searchTextmatch = true;
                        } else {
                            searchTextmatch = false;
                        }
                    }
                    boolean lessonplanMatch = false;
                    if (lessonPlanList.size() > 0) {
                        // Lesson plans match by exact, case-sensitive equality of the name, unlike
                        // the substring test used for text.
                        lessonplanMatch = (adap.getTitle() != null && lessonName.contains(adap.getTitle())) || (adap.getMetaData().getDisplayTitle() != null && lessonName.contains(adap.getMetaData().getDisplayTitle()));
                        // The entry survives only if a lesson matches and, when text or students
                        // were also given, the result carried in searchTextmatch is already true.
                        // With lesson plans alone the result equals lessonplanMatch; with text and
                        // a lesson, both must match.
                        if ((!searchText.isEmpty() && studentList.size() > 0 && !searchTextmatch && lessonplanMatch) ||
                                (studentList.size() > 0 && !searchTextmatch && lessonplanMatch) ||
                                (!searchText.isEmpty() && !searchTextmatch && lessonplanMatch) || !lessonplanMatch) {
                            searchTextmatch = false;
                        } else {
                            searchTextmatch = true;
                        }
                    }
                    if (searchTextmatch) {
                        // Avoids adding the same entry object twice.
                        if (!filterlist.contains(adap))
                            filterlist.add(adap);
                    }
                } catch (Exception e) {
                    // A failing entry is logged and skipped, so the remaining entries are still
                    // filtered.
                    AppLog.e(TAG, " on line 395 => " + e.getMessage(), e);
                }
            }

            // The kept entries go to the same view model call that receives the full list when the
            // filter is cleared.
            mViewModel.filterCalendar(filterlist);

            // The applied icon is set whenever any criterion was given, even if no entry matched.
            filter.setImageResource(R.drawable.ic_filter_applied);
        }
    }

    /**
     * Builds a widget day carrying a dot colour and dot text; setDotsInCalender builds two equal
     * instances per day, one for the map key through toString and one as the value.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);
        return calendar;
    }

    @Override
    public void showAlertMessage(String message) {
        AlertDialogUtils.showSnakbar(findViewById(R.id.frameCalender), message, this);
    }

    /**
     * Only the FAB actions are toggled; the calendar grid and the list stay usable while data
     * loads.
     */
    @Override
    public void enableDisableView(boolean enable) {
        findViewById(R.id.fabCreateAppointment).setEnabled(enable);
        findViewById(R.id.fabCreateLessonPlan).setEnabled(enable);
        findViewById(R.id.fabDaysOff).setEnabled(enable);
    }

    /**
     * Runs each time the menu is prepared, so the badge follows App's current reminder count:
     * hidden at 0, otherwise showing the number.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem alertMenuItem = menu.findItem(R.id.activity_main_alerts_menu_item);

        final FrameLayout rootView = (FrameLayout) alertMenuItem.getActionView();

        redCircle = (FrameLayout) rootView.findViewById(R.id.view_alert_red_circle);
        countTextView = (CustomTextView) rootView.findViewById(R.id.view_alert_count_textview);

        if (App.getInstance().getReminderCount() > 0) {
            redCircle.setVisibility(View.VISIBLE);
            countTextView.setText(String.valueOf(App.getInstance().getReminderCount()));
        } else {
            redCircle.setVisibility(View.GONE);
        }
        // A menu item with a custom action view does not reach onOptionsItemSelected when its view
        // is tapped, so the click is wired on the view itself.
        rootView.setOnClickListener(v -> startActivity(new Intent(this, NotificationListActivity.class)));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_calender, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ids not handled here, so the superclass never
        // receives menu selections.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (hasDrawer()) {
                    toggle();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.activity_main_alerts_menu_item: {
                startActivity(new Intent(this, NotificationListActivity.class));
                break;
            }
            case R.id.google_sync: {
                googleSync();
                break;
            }
            case R.id.menu_refresh: {
                // The swipe layout is enabled just long enough to show its spinner; hideProgress
                // disables it again once the reload is shown.
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setRefreshing(true);
                getDataFromApi();
                break;
            }
        }
        return true;

    }

    /**
     * Root of the sync-settings dialog, stored so the button lambdas and loginWithGoogle can reach
     * its children; replaced each time googleSync runs.
     */
    private View view = null;
    /**
     * Start-of-week value as stored on User: 6 for Saturday, 0 for Sunday, 1 for Monday.
     */
    private int startDay = 0;
    private boolean dayTime = false;
    private boolean weekend = false;

    /**
     * Shows the calendar-settings dialog prefilled from the stored User and writes each choice
     * back to PreferenceHelper at the moment it is clicked, not when the dialog is saved.
     */
    private void googleSync() {
        // Collects the three sync choices as their buttons are clicked.
        UpdateFutureEvents future = new UpdateFutureEvents();
        // Assigning view inline keeps the field pointing at this dialog's root for the lambdas
        // below.
        Dialog dialog = AlertDialogUtils.showCustomViewDialog(this, view = LayoutInflater.from(this).inflate(R.layout.dialog_calendar_settings, null));
        Spinner daysSpinner = view.findViewById(R.id.daysSpinner);
        CustomEditText emailET = view.findViewById(R.id.emailET);
        CustomTextView syncButton = view.findViewById(R.id.syncButton);
        CustomTextView saveButton = view.findViewById(R.id.saveButton);
        AppCompatImageView syncForLMS = view.findViewById(R.id.syncGoogleIV);
        RelativeLayout emailLayout = view.findViewById(R.id.emailLayout);
        User user = PreferenceHelper.getInstance().getUser();
        // With no stored user the controls keep their layout defaults.
        if (user != null) {
            // Maps the stored start day to a spinner position: 6 to 0, 0 to 1, 1 to 2; any other
            // value leaves the spinner on its default position.
            if (user.getStartDay() == 6) {
                daysSpinner.setSelection(0);
            } else if (user.getStartDay() == 0) {
                daysSpinner.setSelection(1);
            } else if (user.getStartDay() == 1) {
                daysSpinner.setSelection(2);
            }
            if (user.isDayTimeHours()) {
                dayTime = true;
                ((RadioButton) view.findViewById(R.id.dayTimeYesCheckBox)).setChecked(true);
                ((RadioButton) view.findViewById(R.id.dayTimeNoCheckBox)).setChecked(false);
            } else {
                dayTime = false;
                ((RadioButton) view.findViewById(R.id.dayTimeYesCheckBox)).setChecked(false);
                ((RadioButton) view.findViewById(R.id.dayTimeNoCheckBox)).setChecked(true);
            }
            if (user.isWeekends()) {
                weekend = true;
                ((RadioButton) view.findViewById(R.id.weekendYesCheckBox)).setChecked(true);
                ((RadioButton) view.findViewById(R.id.weekendNoCheckBox)).setChecked(false);
            } else {
                weekend = false;
                ((RadioButton) view.findViewById(R.id.weekendYesCheckBox)).setChecked(false);
                ((RadioButton) view.findViewById(R.id.weekendNoCheckBox)).setChecked(true);
            }
            // With sync on, the connect and email controls are hidden and the enable, future-event
            // and assignment options are shown; with sync off, visibility stays as laid out.
            if (user.isGoogleSync()) {
                ((RadioButton) view.findViewById(R.id.googleSyncYesCheckBox)).setChecked(true);
                ((RadioButton) view.findViewById(R.id.googleSyncNoCheckBox)).setChecked(false);
                view.findViewById(R.id.syncLayout).setVisibility(View.GONE);
                view.findViewById(R.id.emailLayout).setVisibility(View.GONE);
                view.findViewById(R.id.enableGoogleSyncLayout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.futureEventSyncLayout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.assignmentEventSyncLayout).setVisibility(View.VISIBLE);
            } else {
                ((RadioButton) view.findViewById(R.id.googleSyncYesCheckBox)).setChecked(false);
                ((RadioButton) view.findViewById(R.id.googleSyncNoCheckBox)).setChecked(true);
            }
            if (user.isFutureEventSync()) {
                ((RadioButton) view.findViewById(R.id.eventSyncYesCheckBox)).setChecked(true);
                ((RadioButton) view.findViewById(R.id.eventSyncNoCheckBox)).setChecked(false);
            } else {
                ((RadioButton) view.findViewById(R.id.eventSyncYesCheckBox)).setChecked(false);
                ((RadioButton) view.findViewById(R.id.eventSyncNoCheckBox)).setChecked(true);
            }
            if (user.isFutureAssignmentSync()) {
                ((RadioButton) view.findViewById(R.id.assigmentSyncYesCheckBox)).setChecked(true);
                ((RadioButton) view.findViewById(R.id.assigmentSyncNoCheckBox)).setChecked(false);
            } else {
                ((RadioButton) view.findViewById(R.id.assigmentSyncYesCheckBox)).setChecked(false);
                ((RadioButton) view.findViewById(R.id.assigmentSyncNoCheckBox)).setChecked(true);
            }
        }

        // The lambda parameter named view shadows the field, so this.view is used to reach the
        // dialog's buttons. Each handler checks one button, unchecks its partner and saves the
        // change on the stored user.
        view.findViewById(R.id.dayTimeYesCheckBox).setOnClickListener(view -> {
            dayTime = true;
            ((RadioButton) this.view.findViewById(R.id.dayTimeYesCheckBox)).setChecked(true);
            ((RadioButton) this.view.findViewById(R.id.dayTimeNoCheckBox)).setChecked(false);
            User user1 = PreferenceHelper.getInstance().getUser();
            user1.setDayTimeHours(true);
            PreferenceHelper.getInstance().saveUserInfo(user1);
        });
        view.findViewById(R.id.dayTimeNoCheckBox).setOnClickListener(view -> {
            dayTime = false;
            ((RadioButton) this.view.findViewById(R.id.dayTimeYesCheckBox)).setChecked(false);
            ((RadioButton) this.view.findViewById(R.id.dayTimeNoCheckBox)).setChecked(true);
            User user1 = PreferenceHelper.getInstance().getUser();
            user1.setDayTimeHours(false);
            PreferenceHelper.getInstance().saveUserInfo(user1);
        });
        view.findViewById(R.id.weekendYesCheckBox).setOnClickListener(view -> {
            weekend = true;
            ((RadioButton) this.view.findViewById(R.id.weekendYesCheckBox)).setChecked(true);
            ((RadioButton) this.view.findViewById(R.id.weekendNoCheckBox)).setChecked(false);
            User user1 = PreferenceHelper.getInstance().getUser();
            user1.setWeekends(true);
            PreferenceHelper.getInstance().saveUserInfo(user1);
        });
        view.findViewById(R.id.weekendNoCheckBox).setOnClickListener(view -> {
            weekend = false;
            ((RadioButton) this.view.findViewById(R.id.weekendYesCheckBox)).setChecked(false);
            ((RadioButton) this.view.findViewById(R.id.weekendNoCheckBox)).setChecked(true);
            User user1 = PreferenceHelper.getInstance().getUser();
            user1.setWeekends(false);
            PreferenceHelper.getInstance().saveUserInfo(user1);
        });
        // Turning sync on checks the button, records it in future, shows the progress bar and
        // saves the flag; the option layouts are not changed here.
        view.findViewById(R.id.googleSyncYesCheckBox).setOnClickListener(view -> {
            ((RadioButton) this.view.findViewById(R.id.googleSyncYesCheckBox)).setChecked(true);
            ((RadioButton) this.view.findViewById(R.id.googleSyncNoCheckBox)).setChecked(false);
            future.setFutureSync(true);
            this.view.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            User user1 = PreferenceHelper.getInstance().getUser();
            user1.setGoogleSync(true);
            PreferenceHelper.getInstance().saveUserInfo(user1);
        });
        // Turning sync off returns the dialog to its connect state: the sync layout reappears and
        // the email, enable, future-event and assignment layouts are hidden.
        view.findViewById(R.id.googleSyncNoCheckBox).setOnClickListener(view -> {
            ((RadioButton) this.view.findViewById(R.id.googleSyncNoCheckBox)).setChecked(true);
            ((RadioButton) this.view.findViewById(R.id.googleSyncYesCheckBox)).setChecked(false);
            this.view.findViewById(R.id.syncLayout).setVisibility(View.VISIBLE);
            this.view.findViewById(R.id.emailLayout).setVisibility(View.GONE);
            this.view.findViewById(R.id.enableGoogleSyncLayout).setVisibility(View.GONE);
            this.view.findViewById(R.id.futureEventSyncLayout).setVisibility(View.GONE);
            this.view.findViewById(R.id.assignmentEventSyncLayout).setVisibility(View.GONE);
            future.setFutureSync(false);
            this.view.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            User user1 = PreferenceHelper.getInstance().getUser();
            user1.setGoogleSync(false);
            PreferenceHelper.getInstance().saveUserInfo(user1);
        });

        view.findViewById(R.id.eventSyncYesCheckBox).setOnClickListener(view -> {
            ((RadioButton) this.view.findViewById(R.id.eventSyncYesCheckBox)).setChecked(true);
            ((RadioButton) this.view.findViewById(R.id.eventSyncNoCheckBox)).setChecked(false);
            future.setFutureEventSync(true);
            this.view.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            User user1 = PreferenceHelper.getInstance().getUser();
            user1.setFutureEventSync(true);
            PreferenceHelper.getInstance().saveUserInfo(user1);
        });
        view.findViewById(R.id.eventSyncNoCheckBox).setOnClickListener(view -> {
            ((RadioButton) this.view.findViewById(R.id.eventSyncNoCheckBox)).setChecked(true);
            ((RadioButton) this.view.findViewById(R.id.eventSyncYesCheckBox)).setChecked(false);
            future.setFutureEventSync(false);
            this.view.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            User user1 = PreferenceHelper.getInstance().getUser();
            user1.setFutureEventSync(false);
            PreferenceHelper.getInstance().saveUserInfo(user1);
        });

        view.findViewById(R.id.assigmentSyncYesCheckBox).setOnClickListener(view -> {
            ((RadioButton) this.view.findViewById(R.id.assigmentSyncYesCheckBox)).setChecked(true);
            ((RadioButton) this.view.findViewById(R.id.assigmentSyncNoCheckBox)).setChecked(false);
            future.setFutureAssignmentSync(true);
            this.view.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            User user1 = PreferenceHelper.getInstance().getUser();
            user1.setFutureAssignmentSync(true);
            PreferenceHelper.getInstance().saveUserInfo(user1);
        });
        view.findViewById(R.id.assigmentSyncNoCheckBox).setOnClickListener(view -> {
            ((RadioButton) this.view.findViewById(R.id.assigmentSyncNoCheckBox)).setChecked(true);
            ((RadioButton) this.view.findViewById(R.id.assigmentSyncYesCheckBox)).setChecked(false);
            future.setFutureAssignmentSync(false);
            this.view.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            User user1 = PreferenceHelper.getInstance().getUser();
            user1.setFutureAssignmentSync(false);
            PreferenceHelper.getInstance().saveUserInfo(user1);
        });
        // Compares the selected item's text, not its position, with English day names; any other
        // text changes nothing. A Spinner also reports its initial selection after layout, which
        // writes back the value just shown.
        daysSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selectedItemText = daysSpinner.getSelectedItem().toString();
                if (selectedItemText.equalsIgnoreCase("Saturday")) {
                    startDay = 6;
                    User user1 = PreferenceHelper.getInstance().getUser();
                    user1.setStartDay(6);
                    PreferenceHelper.getInstance().saveUserInfo(user1);
                } else if (selectedItemText.equalsIgnoreCase("Sunday")) {
                    startDay = 0;
                    User user1 = PreferenceHelper.getInstance().getUser();
                    user1.setStartDay(0);
                    PreferenceHelper.getInstance().saveUserInfo(user1);
                } else if (selectedItemText.equalsIgnoreCase("Monday")) {
                    startDay = 1;
                    User user1 = PreferenceHelper.getInstance().getUser();
                    user1.setStartDay(1);
                    PreferenceHelper.getInstance().saveUserInfo(user1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Accounts whose sign-up type is "google" go straight to Google sign-in; other accounts
        // are shown the email field first.
        syncForLMS.setOnClickListener(view -> {
            if (PreferenceHelper.getInstance().getUser().getSignupType().equalsIgnoreCase("google")) {
                loginWithGoogle();
            } else {
                emailLayout.setVisibility(View.VISIBLE);
            }
        });

        // The email is checked with ValidationUtils before anything is built; an invalid address
        // shows an error on the field and nothing else happens.
        syncButton.setOnClickListener(view -> {
            if (ValidationUtils.isValidEmail(emailET)) {
                JSONObject object = new JSONObject();
                try {
                    object.put("email", emailET.getText().toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                this.view.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            } else {
                emailET.setError(ResourceUtils.getString(getApplicationContext(), R.string.validEmail));
            }
        });
        // startDay, dayTime and weekend were already saved to the stored user by the click
        // handlers; this button closes the dialog.
        saveButton.setOnClickListener(view -> {
            JSONObject object = new JSONObject();
            try {
                object.put("startDay", startDay);
                object.put("dayTimeHours", dayTime);
                object.put("weekends", weekend);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        });

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Relies on the view field set by googleSync, so it must only be called while that dialog
     * exists; mGoogleManager is kept so onActivityResult can forward results to it.
     */
    public void loginWithGoogle() {
        view.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        mGoogleManager = new GoogleManager(this, new SocialConnectionCallback() {

            @Override
            public void onSuccess(SocialUserResponse socialId) {
                ValidationUtils.isValidString(socialId.getAuthCode());
            }

            @Override
            public void onFailure(Exception exception) {
                exception.printStackTrace();
                view.findViewById(R.id.progressBar).setVisibility(View.GONE);
                Toast.makeText(CalenderActivity.this, "Google sign-in failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setCurrentMonthYearStatus(int year, int month) {
        // month is 1-based: 3 reads mMonthList[2], and 0 would throw
        // ArrayIndexOutOfBoundsException.
        String monthName = mMonthList[month - 1];
        String yr = String.valueOf(year);
        mTxtDate.setText(this.getResources().getString(R.string.calender_title, monthName, yr));
    }

    public void deleteAppointment(int id, int occuranceid, Boolean onlyOccurrence) {
        mViewModel.deleteAppointment(id, occuranceid, onlyOccurrence);
    }
    public void deleteAppointmentFuture(int id, int occuranceid, Boolean future) {
        mViewModel.deleteAppointmentFuture(id, occuranceid, future);
    }

    /**
     * intent_type becomes "onlyOccurrence" when occuranceid is 0 and the parent id is above 1, for
     * example occurrence 0 with parent 5; with parent 1, or any non-zero occurrence id, the given
     * type is passed unchanged.
     */
    public void editAppointment(int id, int occuranceid, int id1, String type, String firstoccurrence) {
        Intent intent = new Intent(this, CreateAppointmentActivity.class);
        intent.putExtra("intent_data", id);
        intent.putExtra("intent_occuranceid", occuranceid);
        intent.putExtra("parent_id", id1);
        intent.putExtra("firstoccurrence", firstoccurrence);
        if (occuranceid == 0 && id1 > 1) {
            intent.putExtra("intent_type", "onlyOccurrence");
        } else {
            intent.putExtra("intent_type", type);
        }
        startActivityForResult(intent, Constant.ACTIVITY_RESULT);
    }

    /**
     * The third argument travels as the parent_id extra.
     */
    public void viewAppointment(int id, int occurrenceid, int chores) {
        Intent intent = new Intent(this, ViewAppointmentActivity.class);
        intent.putExtra("intent_data", id);
        intent.putExtra("intent_occuranceid", occurrenceid);
        intent.putExtra("parent_id", chores);
        startActivityForResult(intent, Constant.ACTIVITY_RESULT);
    }

    /**
     * Sends mDate, the selected day of month, as intent_date, next to the entry id and occurrence
     * id.
     */
    public void viewChores(int id,int occurrenceid,int chores) {
        Intent intent = new Intent(this, ChoresLandingActivity.class);
        intent.putExtra("intent_data", id);
        intent.putExtra("intent_occuranceid", occurrenceid);
        intent.putExtra("intent_date", mDate);
        startActivityForResult(intent, Constant.ACTIVITY_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are routed: codes 9001 and 9002 go to mGoogleManager, and other
        // codes to mImgPicker when one exists.
        if (resultCode == RESULT_OK) {
            if (requestCode == 9001) {
                mGoogleManager.onActivityResult(requestCode, resultCode, data);
            }
            if (requestCode == 9002) {
                mGoogleManager.onActivityResult(requestCode, resultCode, data);
            } else if (mImgPicker != null) {
                mImgPicker.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    /**
     * Remembers the row for the later upload, then asks for storage and camera permissions; the
     * picker is created on the first grant and reused on later ones.
     */
    public void openImagePickerDialog(int position) {
        mPosition = position;
        mPermissionUtils = new PermissionUtils(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"},
                new PermissionUtils.OnPermissionGrantCallback() {
                    @Override
                    public void onPermissionGranted() {
                        if (mImgPicker == null) {
                            mImgPicker = new ImagePickerDialog(CalenderActivity.this, CalenderActivity.this);
                        }
                        mImgPicker.openImagePickedFromDialog();
                    }

                    @Override
                    public void onPermissionError(String permission) {
                        showAlertMessage(getResources().getString(R.string.permission_error, permission));
                    }
                });
    }

    /**
     * Only openImagePickerDialog sets mPermissionUtils, so a result that arrives before that call
     * is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionUtils != null) {
            mPermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Dispatches each RestServiceResponse by request code; codes not handled in their own branch
     * go to mViewModel.getDataFromApi. Exceptions inside a branch are caught and logged by the
     * outer catch.
     */
    @Subscribe
    public void onDataRecive(RestServiceResponse responeCallBack) {
        try {
            // Serialises the whole response to JSON with Gson for the debug log on every event.
            AppLog.d(TAG, "here is responce code " + responeCallBack.getResponseCode() + " request code " + responeCallBack.getRequestCode() + "onDataRecive: " + new Gson().toJson(responeCallBack));
            if (responeCallBack.getRequestCode() == ApiRequestConstant.API_REQ_GET_CHORES_MARK) {
                hideProgress();
            } else if (responeCallBack.getRequestCode() == ApiRequestConstant.API_REQ_GET_STATUS_ASSIGNMENT) {
                hideProgress();
                if (responeCallBack.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    Toast.makeText(CalenderActivity.this, "Status Updated", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CalenderActivity.this, responeCallBack.getResponseCodeMessage(), Toast.LENGTH_SHORT).show();
                }
            } else if (responeCallBack.getRequestCode() == ApiRequestConstant.API_REQ_DELETE_GRADE) {
                hideProgress();
            } else if (responeCallBack.getRequestCode() == ApiRequestConstant.API_REQ_DELETE_APPOINTMENT) {
                AppLog.d(TAG, "API_REQ_DELETE_APPOINTMENT: ");
                if (responeCallBack.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    hideProgress();
                    // mPosition is passed on, but onDeleteSuccess reloads the whole month rather
                    // than removing one row.
                    onDeleteSuccess(mPosition);
                } else {
                    showAlertMessage(responeCallBack.getResponseCodeMessage());
                    hideProgress();
                }
            } else if (responeCallBack.getRequestCode() == ApiRequestConstant.API_REQ_VACATION_VIEW) {
                hideProgress();
                // Unchecked cast: the body must be a ServerResponse holding an EditAppointment.
                Appointment appointment = ((ServerResponse<EditAppointment>) responeCallBack.getBody()).getData().getAppointment();
                // isEditdayoff, set by the edit button in openDetailDaysOff, chooses between the
                // editable days-off dialog and the read-only details; it is cleared at once so the
                // next view reply shows details again.
                if (isEditdayoff) {
                    isEditdayoff = false;
                    java.util.Calendar cal = java.util.Calendar.getInstance();
                    cal.setTime(DateTimeUtils.getConvertedLocaltoUTCDate(appointment.getStartDate()));
                    // DaysOffDialog takes the month 1-based; java.util.Calendar's MONTH counts
                    // from 0.
                    dialog = new DaysOffDialog(this, cal.get(java.util.Calendar.DATE), cal.get(java.util.Calendar.MONTH) + 1, cal.get(java.util.Calendar.YEAR), appointment, dayoffDetail -> {
                        // Dismisses the dialog through the field, then sends the update for the
                        // same appointment id.
                        dialog.dismiss();
                        mViewModel.update_VacationCallAPI(appointment.getId(), dayoffDetail);
                    });
                    dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                } else
                    openDetailDaysOff(appointment);

            } else if (responeCallBack.getRequestCode() == ApiRequestConstant.API_REQ_SAVE_VACATION) {
                // On success the month is reloaded and the progress stays on for that reload; on
                // failure progress is just hidden.
                if (responeCallBack.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    getDataFromApi();
                } else {
                    hideProgress();
                }

            } else if (responeCallBack.getRequestCode() == ApiRequestConstant.API_REQ_UPDATE_VACATION) {
                if (responeCallBack.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    getDataFromApi();
                } else {
                    hideProgress();
                }
            } else if (responeCallBack.getRequestCode() == ApiRequestConstant.API_REQ_DELETE_VACATION || responeCallBack.getRequestCode() == ApiRequestConstant.API_REQ_DELETE_GROUP_ASSIGNMENT) {
                // Progress is hidden before the reload, so the list refreshes without the overlay.
                hideProgress();
                if (responeCallBack.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    getDataFromApi();
                } else {
                    hideProgress();
                }
            } else if (responeCallBack.getRequestCode() == ApiRequestConstant.API_REQ_GET_FILTER_LESSONS) {
                hideProgress();
                ServerResponse<List<LessonPlan>> listServerResponse = (ServerResponse<List<LessonPlan>>) responeCallBack.getBody();
                // Kept for the filter dialog, which receives it when the filter button is tapped.
                lessonPlans = ((ServerResponse<List<LessonPlan>>) responeCallBack.getBody()).getData();

            } else if (responeCallBack.getRequestCode() == ApiRequestConstant.API_REQ_GET_STATUS_ASSIGNMENT) {
                if (responeCallBack.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    getDataFromApi();
                } else {
                    getDataFromApi();
                }
            } else if (responeCallBack.getRequestCode() == ApiRequestConstant.API_REQ_GET_CALENDER_DATA) {
                AppLog.d(TAG, "API_REQ_GET_CALENDER_DATA: ");
                if (responeCallBack.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    // calenderDaoArrayList, the source for filterCalendar, is replaced only on
                    // HTTP 200; other codes keep the previous entries.
                    calenderDaoArrayList = ((ServerResponse<List<CalenderDao>>) responeCallBack.getBody()).getData();
                }
                // With a filter active, the new data is filtered again with the saved text and
                // selections instead of being passed on raw, and the icon stays in its applied
                // state.
                if (filterlist.size() > 0 || filter_applied) {
                    filterCalendar(filterText, calendarfilterlessonList, calendarfilterStudentsList);
                    filter.setImageResource(R.drawable.ic_filter_applied);
                } else {
                    // Without a filter the raw response goes to the view model and the icon is
                    // reset.
                    mViewModel.getDataFromApi(responeCallBack);
                    filter.setImageResource(R.drawable.ic_filter);
                }
            } else {
                mViewModel.getDataFromApi(responeCallBack);
            }
        } catch (Exception e) {
            AppLog.e(TAG, "error on  line 961" + e.getMessage(), e);
        }
    }

    int counter = 0;

    /**
     * Shows progress and reloads the month; the pos argument does not select a row.
     */
    public void onDeleteSuccess(int pos) {
        showProgress();
        getDataFromApi();
    }

    /**
     * pos indexes the list for mCurrentDate, the day last passed to setDataIntoList. The cached
     * map is updated as well, so selecting the day again shows the grade without a reload.
     */
    public void setGradeData(String grade, int pos) {
        mAdapter.setGrade(grade, pos);
        List<CalenderDao> lessonStudentInfo = mHashmapData.get(mCurrentDate);
        lessonStudentInfo.get(pos).getMetaData().setScore(grade);
        mHashmapData.put(mCurrentDate, lessonStudentInfo);
        AppLog.d(TAG, "" + new Gson().toJson(mHashmapData));
    }

    /**
     * Records the day key so that setGradeData and setAttendance edit the same list the adapter
     * shows. The adapter shows that day's list, which is empty on a day without entries. The
     * progress indicator is hidden either way.
     */
    public void setDataIntoList(String date) {
        mCurrentDate = date;
        /* get the entries for the selected date */
        List<CalenderDao> calenderDaosList = mHashmapData.get(date);
        if (calenderDaosList == null) {
            calenderDaosList = new ArrayList<>();
        }
        if (calenderDaosList != null) {
            if (mAdapter != null && mRecyclerView != null) {
                // The adapter receives the day's list together with mDate as it stands when this
                // runs.
                mAdapter.upDateList(calenderDaosList, mDate);
            }
        }
        hideProgress();
    }

    /**
     * Same pattern as setGradeData, for attendance; the day must have entries, since get returns
     * null for a day without any.
     */
    public void setAttendance(String attandance, int pos) {
        List<CalenderDao> lessonStudentInfo = mHashmapData.get(mCurrentDate);
        lessonStudentInfo.get(pos).getMetaData().setAttendance(attandance);
        mHashmapData.put(mCurrentDate, lessonStudentInfo);
        mAdapter.setAttandace(attandance, pos);
    }

    /**
     * For each given day of month, looks up its entries and marks that day with one to three dots
     * and a colour taken from its first entry; days without entries get no mark. The marks are
     * built for mYear and mMonth and handed to the widget in one map.
     */
    public void setDotsInCalender(List<Integer> list, int month, String year) {
        String dateList = null;
        Boolean currentDate = false;
        Map<String, Calendar> map = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            // Day numbers are zero-padded to match the map keys, for example 7 becomes "07".
            String date = String.valueOf(list.get(i));
            if (date.length() == 1) {
                date = "0".concat(date);
            }
            /* check Map has data or not */
            List<CalenderDao> dataList = mHashmapData.get(date);

            if (ValidationUtils.isValidList(dataList)) {
                /* set dots value on calender date*/
                if (dataList.size() > 0) {

                    // The dot text caps at three: 1 entry gives ".", 2 give "..", 3 or more give
                    // "...".
                    String title = ".";
                    if (dataList.size() == 1) {
                        title = ".";
                    } else if (dataList.size() == 2) {
                        title = "..";
                    } else if (dataList.size() >= 3) {
                        title = "...";
                    }

                    dateList = (dateList == null || Integer.parseInt(date) < Integer.parseInt(dateList)) ? date : dateList;

                    String color_scheme = "#b71c1c";


                    // Only the first entry of the day picks the colour: appointments and vacations
                    // get fixed colours, other models their own colour, else the first student's
                    // colour via Utils, else #3a87ad.
                    CalenderDao item = dataList.get(0);
                    if (item.getModel().equalsIgnoreCase("appointment")) {
                        color_scheme = "#7B8CDE";
                    } else if (item.getModel().equalsIgnoreCase("vacation")) {
                        color_scheme = "#b71c1c";
                    } else {
                        if (item.getColor() != null && item.getColor().isEmpty() == false) {
                            color_scheme = item.getColor();
                        } else {
                            // If the student list fails isValidList, the colour stays at its
                            // initial value.
                            if (ValidationUtils.isValidList(App.getInstance().getStudentsList(item))) {
                                if (App.getInstance().getStudentsList(item).size() > 0) {
                                    color_scheme = Utils.getAssignedStudent(App.getInstance().getStudentsList(item).get(0)).getColor();
                                } else {
                                    color_scheme = "#3a87ad";
                                }

                            }
                        }
                    }
                    // Color.parseColor throws IllegalArgumentException for a malformed colour
                    // string; the catch then marks the day with #3a87ad instead.
                    try {
                        map.put(getSchemeCalendar(mYear, mMonth, Integer.parseInt(date), Color.parseColor(color_scheme), title).toString(), getSchemeCalendar(mYear, mMonth, Integer.parseInt(date), Color.parseColor(color_scheme), title));
                    } catch (Exception e) {
                        AppLog.e(TAG, "error on line 1028 " + e);
                        map.put(getSchemeCalendar(mYear, mMonth, Integer.parseInt(date), Color.parseColor("#3a87ad"), title).toString(), getSchemeCalendar(mYear, mMonth, Integer.parseInt(date), Color.parseColor("#3a87ad"), title));

                    }
                }
            }
            java.util.Calendar.getInstance();

        }
        // The whole month's marks are set in one call with this map.
        mCalendarView.setSchemeDate(map);

    }

    /**
     * Updates the row at mPosition, the one chosen in openImagePickerDialog.
     */
    public void upDateImage(File img, String url) {

        AppLog.d(TAG, "URL  = " + url);
        mAdapter.updateImage(mPosition, img, url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fabCreateAppointment:
                // Create screens receive the selected day, the 1-based month and the year as their
                // starting values.
                Intent appointIntent = new Intent(CalenderActivity.this, CreateAppointmentActivity.class);
                appointIntent.putExtra("intent_date", mDate);
                appointIntent.putExtra("intent_month", mMonth);
                appointIntent.putExtra("intent_year", mYear);
                startActivity(appointIntent);
                break;
            case R.id.fabCreateLessonPlan:
                Intent intent = new Intent(CalenderActivity.this, CreateAssignmentActivity.class);
                intent.putExtra("intent_date", mDate);
                intent.putExtra("intent_month", mMonth);
                intent.putExtra("intent_year", mYear);
                startActivity(intent);
                break;
            case R.id.fabDaysOff:
                closeFabMenu();
                // A null appointment opens the days-off dialog for a new entry starting on the
                // selected day; the edit path in onDataRecive passes the loaded appointment
                // instead.
                dialog = new DaysOffDialog(this, mDate, mMonth, mYear, null, dayoffDetail -> {
                    closeFabMenu();
                    // Progress is shown before saving; a successful API_REQ_SAVE_VACATION reply
                    // reloads the month in onDataRecive.
                    showProgress();
                    dialog.dismiss();
                    mViewModel.save_VacationCallAPI(dayoffDetail);
                });
                dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                break;
            case R.id.left_indicator:
                // After paging, selectcalendar keeps its year and month but takes the current day
                // number from the widget.
                mCalendarView.scrollToPre(true);
                selectcalendar.setDay(mCalendarView.getCurDay());


                break;
            case R.id.right_indicator:
                mCalendarView.scrollToNext(true);
                selectcalendar.setDay(mCalendarView.getCurDay());

                break;
            case R.id.filter:
                // Hands over the lesson plans from the API_REQ_GET_FILTER_LESSONS reply; the list
                // stays empty until that reply arrives.
                filterdialog.setLessons(lessonPlans);
                filterdialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
                filterdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                filterdialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                filterdialog.show();
                break;
        }
    }

    @Override
    public void getBitmapImageFromPhone(File file, Uri uri) {
        // A null file shows only an alert; otherwise the file and uri are stored on App and the
        // upload is requested for the entity of the row at mPosition.
        if (file != null) {
            App.getInstance().setImgFile(file);
            App.getInstance().setUri(uri);
            mViewModel.imgUploadApiCall(App.getInstance().get_entity_id(mAdapter.getDataList().get(mPosition)));
        } else {
            showAlertMessage(ResourceUtils.getString(CalenderActivity.this, R.string.img_error));
        }


    }

    @Override
    public void getCroppedImagesFromPhone(ArrayList<File> filePic, List<Uri> mImagesFromPhone) {

    }

    @Override
    public void onBackPressCallback() {
        try {
            // Back first closes an open FAB menu; only a press with the menu closed goes on to
            // onBackPress.
            if (mFabMenu != null && mFabMenu.isOpened()) {
                closeFabMenu();
            } else {
                onBackPress();
            }
        } catch (Exception e) {
            AppLog.e(TAG, "error on line 1105 " + e.getMessage(), e);
        }
    }

    private void closeFabMenu() {
        // Exceptions here, such as a call before initView has set mFabMenu, are logged rather than
        // thrown.
        try {
            if (mFabMenu.isOpened()) {
                mFabMenu.close(true);
            }
        } catch (Exception e) {
            AppLog.e(TAG, "error on line 1114 " + e.getMessage(), e);
        }
    }

    /**
     * Requests the month held in mMonth and mYear; onMonthChange calls the same view model method
     * for a newly paged month.
     */
    public void getDataFromApi() {
        mViewModel.callAPI(mMonth, mYear);
    }

    /**
     * mDate is the selected day of month, mMonth the 1-based month and mYear the year; all start
     * at 0 until initView reads today from the widget.
     */
    private int mDate, mMonth, mYear = 0;
    /**
     * Two-digit key of the day the adapter currently shows; setGradeData and setAttendance edit
     * that day's cached list.
     */
    private String mCurrentDate;
    private List<LessonPlan> lessonPlans = new ArrayList<>();
    /**
     * Set by onMonthChange so that the next day tap is handled even when its day number equals
     * mDate.
     */
    public boolean month_change;

    /**
     * Read-only view of a days-off entry with its students, plus delete and edit buttons. Edit
     * sets isEditdayoff and asks for the entry again, so its reply in onDataRecive opens the
     * editable dialog.
     */
    private void openDetailDaysOff(Appointment details) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_day_off_details, null);
        Dialog dialog = AlertDialogUtils.showCustomViewDialog(this, view);
        CustomTextView titleET = view.findViewById(R.id.title);
        CustomTextView startDateValue = view.findViewById(R.id.startDateValue);
        CustomTextView endDateValue = view.findViewById(R.id.endDateValue);
        LinearLayout endLayout = view.findViewById(R.id.endLayout);
        Button editButton = view.findViewById(R.id.edit_button);
        ImageView crossImage = view.findViewById(R.id.cross);
        Button deleteButton = view.findViewById(R.id.deleteButton);
        titleET.setText(String.format(": %s", details.getTitle()));
        String startDate = DateTimeUtils.getDayFromData(details.getStartDate());
        String endDate = DateTimeUtils.getDayFromData(details.getEndDate());
        String startMonth = DateTimeUtils.getMonthFromData(details.getStartDate());
        String endMonth = DateTimeUtils.getMonthFromData(details.getEndDate());
        String startYear = DateTimeUtils.getYearFromData(details.getStartDate());
        String endYear = DateTimeUtils.getYearFromData(details.getEndDate());

        LayoutInflater linflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout junkView = dialog.findViewById(R.id.ll_studentassign_inflate);
        // getStudents() must not be null; one card per student is added to the dialog's container,
        // with its close icon hidden.
        if (details.getStudents().size() > 0) {
            for (Student data : details.getStudents()) {
                View v = linflater.inflate(R.layout.book_student_card, null);
                AppCompatImageView crossImg = v.findViewById(R.id.cross);
                crossImg.setVisibility(View.GONE);
                CustomTextView textView = v.findViewById(R.id.tv_studentname);
                RoundedImageView imageView = v.findViewById(R.id.iv_bookstudent);
                ImageUtils.displayImageForFile(this, data.getImageUrl(), imageView);
                textView.setText(data.getFirstName());
                junkView.addView(v);
            }
        }
        // Equal day, month and year at both ends show one date marked All Day in MM_DD_YYYY2 form
        // and hide the end row; otherwise both dates use CALENDAR_FORMAT.
        if (startDate.equals(endDate) && startMonth.equals(endMonth) && startYear.equals(endYear)) {
            startDateValue.setText(String.format("%s (All Day)", String.format(": %s", DateTimeUtils.changeDateFormate(details.getEndDate(), Enums.DATE_TIME_FORMAT.DB_FORMAT, Enums.DATE_TIME_FORMAT.MM_DD_YYYY2))));
            endLayout.setVisibility(View.GONE);
        } else {
            endLayout.setVisibility(View.VISIBLE);
            startDateValue.setText(": " + DateTimeUtils.changeDateFormate(details.getStartDate(), Enums.DATE_TIME_FORMAT.DB_FORMAT, Enums.DATE_TIME_FORMAT.CALENDAR_FORMAT));
            endDateValue.setText(": " + DateTimeUtils.changeDateFormate(details.getEndDate(), Enums.DATE_TIME_FORMAT.DB_FORMAT, Enums.DATE_TIME_FORMAT.CALENDAR_FORMAT));
        }
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the delete and closes the dialog at once, without waiting for the reply.
                mViewModel.delete_VacationCallAPI(details.getId());
                dialog.dismiss();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEditdayoff = true;
                mViewModel.vacation_ViewCallAPI(details.getId());
                dialog.dismiss();
            }
        });
        crossImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * True only between tapping edit in the details dialog and the next API_REQ_VACATION_VIEW
     * reply.
     */
    public boolean isEditdayoff = false;

    @Override
    public void onCalendarMultiSelect(Calendar calendar, int i, int i1) {

        // A repeat tap on the selected day is ignored unless a month change is pending. Example:
        // with 12 selected, paging to the next month and tapping 12 still loads that day because
        // month_change is true.
        if (mDate != calendar.getDay() || month_change) {
            month_change = false;
            setCurrentMonthYearStatus(calendar.getYear(), calendar.getMonth());
            String date = String.valueOf(calendar.getDay());
            date = (date.length() == 1 ? "0" + date : date);

                // mHashmapData is null until the first month has been stored, so early taps only
                // update the header and the selection.
                if (mHashmapData != null) {
                    setDataIntoList(date);
                }

            mMonth = calendar.getMonth();
            mYear = calendar.getYear();
            mDate = calendar.getDay();
            // Drops the old highlight before remembering the new day, so only one day stays
            // marked.
            mCalendarView.removeMultiSelect(selectcalendar);
            selectcalendar = calendar;


        }

    }

    @Override
    public void onMonthChange(int year, int month) {
        // Runs when the widget pages to another month: updates the header and fields, requests
        // that month and sets month_change so the next tap is handled even on the same day number.
        // Exceptions are logged, not rethrown.
        try {
            mMonth = month;
            mYear = year;
            setCurrentMonthYearStatus(mYear, mMonth);
            if (mViewModel != null) {
                mViewModel.callAPI(mMonth, mYear);
            }
            month_change = true;
            mCalendarView.clearFocus();
            mCalendarView.removeView(mCalendarView.getChildAt(mDate));
        } catch (Exception e) {
            AppLog.e(TAG, " on line 1316 => " + e.getMessage(), e);
        }
    }

    /**
     * The day currently marked through putMultiSelect; replaced on each handled tap.
     */
    private Calendar selectcalendar = new Calendar();

    /**
     * Unfiltered entries from the last successful calendar reply; filterCalendar always filters
     * this list, never a previous filter result.
     */
    private List<CalenderDao> calenderDaoArrayList = new ArrayList<>();

    /**
     * Text of the active filter, reused when new calendar data arrives; cleared in onResume and
     * when the filter is removed.
     */
    String filterText = "";
    /**
     * True while a non-empty filter is in effect; together with filterlist it decides the
     * re-filter path in onDataRecive.
     */
    Boolean filter_applied = false;
    /**
     * Selections added by filterCalendar when a filter is applied; cleared with the rest of the
     * filter state.
     */
    List<LessonPlan> filterlessonPlans = new ArrayList<>();
    List<Student> filterStudentList = new ArrayList<>();

}
