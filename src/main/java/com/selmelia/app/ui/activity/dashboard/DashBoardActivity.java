/*
 * Builds a dashboard of optional cards (agenda, task list, budget pie chart, chat list and grade
 * book) from server data. Requests go through DashboardViewModel. Results come back either as
 * DashboardView callbacks such as setDataInAgendaView, or as EventBus RestServiceResponse events
 * that onDataReceive sorts by request code. Which cards show depends on the cached user's widget
 * list, the user's role and the role permissions; a widget change keeps its key and action in
 * fields until the reply edits that list. EventBus and a local chat receiver are registered only
 * between onResume and onPause. Cached lists and expand flags let the see-more toggles redraw
 * without new requests.
 */
package com.selmelia.app.ui.activity.dashboard;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.classes.RecycleViewBinder;
import com.selmelia.app.custom.CustomCheckBox;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.RoundedImageView;
import com.selmelia.app.custom.actionsheets.ActionSheet;
import com.selmelia.app.custom.actionsheets.callback.ActionSheetCallBack;
import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;
import com.selmelia.app.model.Appointment;
import com.selmelia.app.model.CalenderDao;
import com.selmelia.app.model.CalenderMetaData;
import com.selmelia.app.model.EditAppointment;
import com.selmelia.app.model.GradeBookModelClass;
import com.selmelia.app.model.IndividualBudget;
import com.selmelia.app.model.LessonPlan;
import com.selmelia.app.model.NotificationsResponse;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.ToDoCategory;
import com.selmelia.app.model.ToDoCategoryDate;
import com.selmelia.app.model.Todo;
import com.selmelia.app.model.User;
import com.selmelia.app.model.calender.EntityId;
import com.selmelia.app.model.chat.Chat;
import com.selmelia.app.model.chat.Message;
import com.selmelia.app.model.chores.ChoreData;
import com.selmelia.app.model.chores.Todos;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.payment.InAppPurchasePlanModel;
import com.selmelia.app.model.payment.PaymentPlanModel;
import com.selmelia.app.ui.activity.budget.BudgetDashboardActivity;
import com.selmelia.app.ui.activity.lesson_calendar.CalenderActivity;
import com.selmelia.app.ui.activity.lesson_calendar.CreateAssignmentActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewAppointmentActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonPlanActivity;
import com.selmelia.app.ui.activity.other.AboutUsActivity;
import com.selmelia.app.ui.activity.other.NotificationListActivity;
import com.selmelia.app.ui.activity.paymentplan.PaymentPlanActivity;
import com.selmelia.app.ui.adapter.CollaboratingAdapter;
import com.selmelia.app.ui.adapter.GradeBookAdapter;
import com.selmelia.app.ui.adapter.StudentNameAdapter;
import com.selmelia.app.ui.adapter.TodoCollapseAdapter;
import com.selmelia.app.ui.adapter.chores.TaskAdapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.dialog.CalendarFilterDailog;
import com.selmelia.app.ui.dialog.DaysOffDialog;
import com.selmelia.app.ui.view.DashboardView;
import com.selmelia.app.ui.viewmodel.DashboardViewModel;
import com.selmelia.app.ui.viewmodel.TodoViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.Constant;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.Enums;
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
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

/**
 * Serves as the DashboardView that the view model fills, the click listener shared by most
 * dashboard controls, the swipe-to-refresh listener, and the Play Billing purchases listener
 * registered in setupBillingClient.
 */
public class DashBoardActivity extends BaseActivity implements DashboardView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, PurchasesUpdatedListener {

    private static final String TAG = DashBoardActivity.class.getSimpleName();
    /**
     * Created in onCreate and kept in a static field, so other code can reach the current
     * dashboard's calendar filter dialog; each new dashboard replaces it.
     */
    public static CalendarFilterDailog filterdialog;
    /**
     * Read by the soft keyboard listener: the slash layout shows only while the keyboard is up and
     * this flag is true, and is hidden in every other case.
     */
    public boolean focus_edit_Text;
    /**
     * Decides what a vacation view reply opens. The edit button in the day-off details dialog sets
     * it to true, which opens the edit dialog. Tapping a vacation card sets it to false, which
     * opens the read-only details dialog.
     */
    public boolean isEditdayoff = false;
    /**
     * Chore entries that setDataInAgendaView matches by entity id against appointment rows; a
     * match draws the row as a chore with its task list instead of a plain appointment.
     */
    public List<ChoreData> choreData = new ArrayList<>();

    AppCompatImageView imgFiler_Grading_Book;
    CustomTextView add_a_widgetTxt;
    CustomTextView tv_des;
    View view_student_inflate;
    private CustomTextView choose_a_widgetTxt;
    private LinearLayout mLLTodayItems;
    private CustomTextView mTxtTodayMore;
    private CustomTextView mTxtToDoMore;
    private CustomTextView mTxtCollaborateMore;
    private LinearLayout mRlEmptyCollaborate;
    private LinearLayout mRlAgendaProgress;
    private LinearLayout mRlBudgetProgress;
    private LinearLayout mRlEmptyAgenda;
    private LinearLayout mRlTodoProgress;
    private LinearLayout mRlCollaboratingProgress;
    private LinearLayout mRlEmptyTodo;
    private LinearLayout mRlProgress;
    private LayoutInflater mLayoutInflater;
    private RecyclerView recyclerViewTodo;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last agenda list given to setDataInAgendaView, which also removes items without metadata
     * from it. The see-more toggle and the assignment status reply redraw from this list, so it
     * must be set before either runs.
     */
    private List<CalenderDao> list;
    private TodoCollapseAdapter mTodoCollapseAdapter;
    private CollaboratingAdapter mCollaborateAdapter;
    private CalenderDao selectcalenderDao;
    private StudentNameAdapter mStudentAdapter;
    private TodoViewModel mTodoViewModel;
    private RecyclerView mRvCollaborate;
    private BillingClient billingClient;
    private LinearLayout empty_widget_view;
    /**
     * Back presses counted within the current 3 second window; a count of two reaches the default
     * back handling.
     */
    private int mBackPressed = 0;
    private PieChart mChart;
    private List<Student> mStudentList;

    /**
     * Last chat list shown in the messenger card. The chat broadcast receiver edits it in place,
     * and getDataFromApi redraws it instead of refetching when the messenger card is not in the
     * widget list.
     */
    private List<Chat> chats;
    private KonfettiView konfettiView;

    /**
     * Grade book filter state passed to every grade book and count request. filter turns true when
     * a dialog filter, the show-all box or a future filter applies, and false or null when
     * cleared; future is only read in this class.
     */
    Boolean group = false;
    Boolean filter = false;
    Boolean future;
    /**
     * Three-state show-all flag: true while the show-all box is ticked, null otherwise; the filter
     * dialog turns a false value into null and keeps true.
     */
    public Boolean ShowAll;
    /**
     * Date range from the filter dialog; null when no dialog filter is applied.
     */
    String start_date_filter;
    String end_date_filter;

    /**
     * Ids picked in the filter dialog; null when that part of the filter is empty, so the request
     * carries no list.
     */
    List<Integer> selected_fiter_Student_ids;
    List<Integer> selected_fiter_Lesson_ids;
    public NestedScrollView nsDashboard;
    public RecyclerView rv_Grading_Book;
    Spinner studenSpinner;
    /**
     * Counts onStart calls so that notifications are fetched only on the first start of this
     * activity instance.
     */
    int noOfTimes = 0;
    public LinearLayout rlProgressGradeBook;
    private LayoutInflater layout_inflater;

    private CustomTextView txtGrading_Book_More;
    CustomCheckBox checkbox_show_all_gradebook;
    public DashboardViewModel mViewModel;
    /**
     * Gates adding and deleting widgets. Set in onCreate and again on each profile reply: true for
     * students and for non-helper roles, and for helpers only when their dashboard permission is
     * EDIT.
     */
    Boolean Helper_edit_permisssion = false;
    private DaysOffDialog dialog;
    public FrameLayout slash_layout;
    /**
     * Widget key and action ("add" or "sub") of the last widget update request. The update reply
     * reads both to change the cached user's widget list, so they must not change while a request
     * is pending.
     */
    private String template = "";
    private String action = "";
    public Date selectDate = new Date();
    private CustomTextView tv_total_assignemnts;
    /**
     * Expand flags for the agenda, task list and messenger cards. The see-more links flip them,
     * onRefresh clears them, and the render methods force them on when that card is the only list
     * card in the widget list.
     */
    private boolean is_ShowMore_agenda = false;
    private boolean is_ShowMore_todo = false;
    private boolean is_ShowMore_panda_messenger = false;
    /**
     * To-do categories as last drawn; setDataInToDoView replaces this field with whatever list it
     * is given.
     */
    private ArrayList<ToDoCategory> todoCategoryList = new ArrayList<>();
    /**
     * Lessons from the last grade book reply; set_grading_adapter shows either the first three or
     * all of them.
     */
    public List<GradeBookModelClass> gradeBookModelClasses = new ArrayList<>();

    boolean onResumeCalled;
    Bundle savedInstanceState;

    /**
     * Sets up the dashboard in a fixed order. The layout is added to the base container before
     * initView, because initView looks up several views through the activity and would get null
     * otherwise. initView also creates mViewModel, which the grade book request at the end relies
     * on. Role handling then shows or hides card sections and delete icons; the same rules run
     * again in onDataReceive when a fresh profile arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        LayoutInflater inflater = LayoutInflater.from(DashBoardActivity.this);
        // Inflated without a parent; addLayoutToContainer attaches it below, after which
        // activity-level lookups can find its views.
        View view = inflater.inflate(R.layout.activity_main, null, true);
        // Asks the application to load students. setStudentListData reads them from the
        // application's student map, and onDataReceive fills the spinner again while at most one
        // student is known.
        App.getInstance().ApiCallForStudentList();
        // Looked up before the layout is attached; startConfettiAnim looks the view up again
        // before using it.
        konfettiView=findViewById(R.id.konfettiView_Dashbord);
        // Clears the static selection kept by CreateAssignmentActivity so that the next assignment
        // screen starts with nothing selected.
        CreateAssignmentActivity.selected_position = -1;
        // Connects the billing client early so that getSubscriptionRenewingDate can find it ready.
        setupBillingClient();
        addLayoutToContainer(view);
        initView(view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        filterdialog = new CalendarFilterDailog(DashBoardActivity.this);


        // Shows the slash layout only while the keyboard is visible and an edit field has asked
        // for it through focus_edit_Text.
        KeybordUtils.addKeyboardToggleListener(DashBoardActivity.this, new KeybordUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
                if (isVisible && focus_edit_Text) {
                    findViewById(R.id.slash_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.slash_layout).setVisibility(View.GONE);
                }
            }
        });

        layout_inflater = LayoutInflater.from(this);

        // Opens the socket only when it is not already connected and a user token is stored.
        if (!App.getInstance().getSocketClient().connected() && ValidationUtils.isValidString(PreferenceHelper.getInstance().getUserToken())) {
            App.getInstance().socketConnect();
        }

        // For helpers, dashboard permission EDIT allows widget changes and shows the delete icons.
        // VIEW shows the cards without delete icons. Any other value, including none, shows the
        // empty view with a no-permission message. Any non-null calendar, budget or messaging
        // permission, VIEW or EDIT alike, keeps that section visible.
        if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER")) {
            if (PreferenceHelper.getInstance().getUser().getRolePermission().getDashboard() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getDashboard().equals("EDIT")) {
                Helper_edit_permisssion = true;
                tv_des.setText(R.string.widget_msg);
                add_a_widgetTxt.setVisibility(View.VISIBLE);
                findViewById(R.id.imgDeleteAgenda).setVisibility(View.VISIBLE);
                findViewById(R.id.imgDeleteTodo).setVisibility(View.VISIBLE);
                findViewById(R.id.imgDelete_budget).setVisibility(View.VISIBLE);
                findViewById(R.id.imgDelete_collaborate).setVisibility(View.VISIBLE);
                show_hide_widget();
            } else if (PreferenceHelper.getInstance().getUser().getRolePermission().getDashboard() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getDashboard().equals("VIEW")) {
                Helper_edit_permisssion = false;
                tv_des.setText(R.string.widget_msg);
                add_a_widgetTxt.setVisibility(View.VISIBLE);
                findViewById(R.id.imgDeleteAgenda).setVisibility(View.GONE);
                findViewById(R.id.imgDeleteTodo).setVisibility(View.GONE);
                findViewById(R.id.imgDelete_budget).setVisibility(View.GONE);
                findViewById(R.id.imgDelete_collaborate).setVisibility(View.GONE);
                show_hide_widget();
            } else {
                Helper_edit_permisssion = false;
                empty_widget_view.setVisibility(View.VISIBLE);
                add_a_widgetTxt.setVisibility(View.GONE);
                tv_des.setText("You don't have permission to use dashboard");
            }

            if (PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar() != null) {
                findViewById(R.id.li_agenda).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.li_agenda).setVisibility(View.GONE);
            }
            if (PreferenceHelper.getInstance().getUser().getRolePermission().getBudget() != null) {
                findViewById(R.id.li_budget).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.li_budget).setVisibility(View.GONE);
            }
            if (PreferenceHelper.getInstance().getUser().getRolePermission().getPandapost() != null) {
                findViewById(R.id.li_panda_messenger).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.li_panda_messenger).setVisibility(View.GONE);
            }

        } else if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
            findViewById(R.id.imgDeleteAgenda).setVisibility(View.VISIBLE);
            findViewById(R.id.imgDeleteTodo).setVisibility(View.VISIBLE);
            findViewById(R.id.imgDelete_budget).setVisibility(View.VISIBLE);
            findViewById(R.id.imgDelete_collaborate).setVisibility(View.VISIBLE);
            Helper_edit_permisssion = true;
        } else {
            //if user
            findViewById(R.id.li_panda_messenger).setVisibility(View.VISIBLE);
            findViewById(R.id.li_budget).setVisibility(View.VISIBLE);
            findViewById(R.id.li_agenda).setVisibility(View.VISIBLE);
            findViewById(R.id.imgDeleteAgenda).setVisibility(View.VISIBLE);
            findViewById(R.id.imgDeleteTodo).setVisibility(View.VISIBLE);
            findViewById(R.id.imgDelete_budget).setVisibility(View.VISIBLE);
            findViewById(R.id.imgDelete_collaborate).setVisibility(View.VISIBLE);
            Helper_edit_permisssion = true;
        }

        // Non-students load the grade book with no filters set; students never see the grade book
        // card. The reply arrives in onDataReceive, which then also asks for the ungraded count.
        if (!PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
            mViewModel.callGradeBookViewAPI(false, null, null, null, null, null, null, 0);

        } else {
            findViewById(R.id.grade_book_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Fetches notifications on the first start only. Later starts, such as returning from another
     * screen, skip it because noOfTimes is already above zero.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (noOfTimes == 0) {
            mViewModel.callGetNotificationsAPI(0);
        }
        noOfTimes++;


    }

    @Override
    public String getActionTitle() {
        return ResourceUtils.getString(this, (R.string.dashboard));
    }

    public int getCategoryId() {
        return 0;
    }

    @Override
    public boolean hasDrawer() {
        return true;
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * Needs two presses within 3 seconds to leave. Example: the first press makes the count 1,
     * shows a toast and schedules a reset. A second press before the reset makes it 2 and runs the
     * default back handling. If 3 seconds pass first, the count returns to 0 and the next press
     * starts over.
     */
    @Override
    public void onBackPressed() {
        mBackPressed++;
        if (mBackPressed >= 2) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, R.string.press_back_again, Toast.LENGTH_LONG).show();
            resetTimer();
        }
    }

    /**
     * resets back press count in every 3 secs
     */
    private void resetTimer() {
        // Each first press posts its own reset on this thread's looper; after 3000 ms the count is
        // set to 0, whether or not a second press came.
        new Handler().postDelayed(() -> mBackPressed = 0, 3000);
    }

    /**
     * Covers the dashboard with the progress view and disables the card controls until
     * hideProgress runs.
     */
    @Override
    public void showProgress() {
        mRlProgress.setVisibility(View.VISIBLE);
        enableDisableView(false);
    }

    /**
     * Also stops the swipe-refresh spinner, so every reply path that calls this ends a
     * pull-to-refresh started by onRefresh.
     */
    @Override
    public void hideProgress() {
        mRlProgress.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        enableDisableView(true);
    }

    /**
     * Binds views, sets up the budget pie chart, registers this activity as the click listener for
     * the card controls, creates the view model and starts the first requests. For parents, the
     * payment plan decides which cards appear, and then show_hide_widget recomputes them from the
     * widget list. Runs once from onCreate, after the layout is attached.
     */
    @Override
    public void initView(View view) {
        checkbox_show_all_gradebook = view.findViewById(R.id.checkbox_show_all_gradebook);
        tv_total_assignemnts = view.findViewById(R.id.tv_total_assignemnts);
        rlProgressGradeBook = view.findViewById(R.id.rlProgressGradeBook);
        nsDashboard = view.findViewById(R.id.nsDashboard);
        slash_layout = view.findViewById(R.id.slash_layout);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        choose_a_widgetTxt = view.findViewById(R.id.choose_a_widgetTxt);
        mRlProgress = view.findViewById(R.id.rlProgressBar);
        empty_widget_view = view.findViewById(R.id.empty_widget_view);
        mChart = view.findViewById(R.id.pieChart);
        // The chart turns values into percentages itself. calculateOverallBudget already passes
        // percentages that add up to 100, so the slices match them; for example, 30 and 70 are
        // drawn as 30% and 70%.
        mChart.setUsePercentValues(true);
        mChart.setExtraOffsets(5, 10, 5, 5);
        mChart.setDescription("");
        mChart.setDragDecelerationFrictionCoef(0.95f);
        mChart.setDrawHoleEnabled(false);
        mChart.setRotationAngle(0);
        mChart.setRotationEnabled(true);
        mChart.setHighlightPerTapEnabled(true);
        // Slice labels are off; the legend above the chart names the Spent and Remaining slices
        // instead.
        mChart.setDrawSliceText(false);
        // Animates the slices in along the y axis over 1400 ms.
        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = mChart.getLegend();
        l.setFormToTextSpace(10);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
        l.setWordWrapEnabled(true);
        l.setXEntrySpace(25);
        // Touch is turned off after the rotation and tap-highlight settings, so the chart does not
        // respond to gestures.
        mChart.setTouchEnabled(false);

        mTxtToDoMore = view.findViewById(R.id.txtTodoMore);
        mTxtToDoMore.setOnClickListener(this);

        mLLTodayItems = view.findViewById(R.id.llTodayItems);
        mTxtTodayMore = view.findViewById(R.id.txtTodayMore);
        mTxtTodayMore.setOnClickListener(this);

        CustomTextView btnaddTodoCategory = view.findViewById(R.id.btnAddTodoCategory);
        btnaddTodoCategory.setOnClickListener(this);

        txtGrading_Book_More = view.findViewById(R.id.txtGrading_Book_More);

        mTxtCollaborateMore = view.findViewById(R.id.txtCollaborateMore);
        mTxtCollaborateMore.setOnClickListener(this);

        mRlEmptyTodo = view.findViewById(R.id.rlEmptyDataSetTask);
        mRlEmptyCollaborate = view.findViewById(R.id.rlEmptyDataSetCollaborate);

        // Looked up through the activity rather than the inflated view; this works only because
        // onCreate attaches the layout before calling initView.
        tv_des = findViewById(R.id.tv_des);
        add_a_widgetTxt = findViewById(R.id.add_a_widgetTxt);

        mRlEmptyAgenda = view.findViewById(R.id.rlEmptyDataSetAgenda);
        mRlAgendaProgress = view.findViewById(R.id.rlProgressAgenda);
        mRlTodoProgress = view.findViewById(R.id.rlProgressTodo);
        mRlBudgetProgress = view.findViewById(R.id.rlProgressBudget);
        mRlCollaboratingProgress = view.findViewById(R.id.rlProgressCollaborating);
        mRvCollaborate = view.findViewById(R.id.rvCollaborate);
        rv_Grading_Book = view.findViewById(R.id.rv_Grading_Book);

        mRvCollaborate.setLayoutManager(new LinearLayoutManager(this));
        // The view model receives this activity as its DashboardView and reports results through
        // the setDataIn callbacks. It must exist before the requests that follow and before the
        // grade book request in onCreate.
        mViewModel = new DashboardViewModel(this);

        // The profile reply is handled in onDataReceive, which refreshes the role-based visibility
        // and the options menu.
        mViewModel.callProfileViewAPI();
        txtGrading_Book_More.setOnClickListener(this);
        findViewById(R.id.imgNextDate).setOnClickListener(this);
        findViewById(R.id.imgPreviousDate).setOnClickListener(this);
        findViewById(R.id.tv_planbudget).setOnClickListener(this);
        // First data load; onResume calls it again with true.
        getDataFromApi(false);
        findViewById(R.id.choose_a_widgetTxt).setOnClickListener(this);
        findViewById(R.id.add_a_widgetTxt).setOnClickListener(this);
        findViewById(R.id.imgDeleteAgenda).setOnClickListener(this);
        findViewById(R.id.txtLabelDashboardCollborate).setOnClickListener(this);
        findViewById(R.id.txtLabelDashboardGradeBook).setOnClickListener(this);
        findViewById(R.id.imgDeleteTodo).setOnClickListener(this);
        findViewById(R.id.imgDelete_budget).setOnClickListener(this);
        findViewById(R.id.imgDelete_Grading_Book).setOnClickListener(this);
        findViewById(R.id.imgDelete_collaborate).setOnClickListener(this);
        findViewById(R.id.txtLabelDashboardBudget).setOnClickListener(this);
        findViewById(R.id.txtLabelDashboardAgenda).setOnClickListener(this);
        findViewById(R.id.txtLabelDashboardTodo).setOnClickListener(this);
        findViewById(R.id.imgAddTodo).setOnClickListener(this);
        findViewById(R.id.text_select_students).setOnClickListener(this);

        // A local variable that shadows the field of the same name but finds the same view; the
        // count shows 0 until the count reply arrives.
        TextView tv_total_assignemnts = findViewById(R.id.tv_total_assignemnts);
        tv_total_assignemnts.setText("0");


        // Ticking the box sets filter and ShowAll to true. Unticking clears ShowAll to null, and
        // keeps filter true only if a dialog filter is applied or future is true; otherwise filter
        // becomes null. Example: with no dialog filter and future null, the request goes out with
        // filter null and ShowAll null, the same as no filtering.
        findViewById(R.id.checkbox_show_all_gradebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean status = checkbox_show_all_gradebook.isChecked();
                if (status) {
                    filter = true;
                    ShowAll = true;
                    mViewModel.callGradeBookViewAPI(filter, future, ShowAll, start_date_filter, end_date_filter, selected_fiter_Lesson_ids, selected_fiter_Student_ids, 0);
                } else {
                    ShowAll = null;
                    if (is_filter_applied_From_dialog || future != null && future == true) {
                        filter = true;
                    } else {
                        filter = null;
                    }
                    mViewModel.callGradeBookViewAPI(filter, future, ShowAll, start_date_filter, end_date_filter, selected_fiter_Lesson_ids, selected_fiter_Student_ids, 0);
                }
            }

        });

        studenSpinner = (Spinner) findViewById(R.id.spnStudents);
        setStudentListData();
        // Position 0 never triggers a request. Any other position loads the budget of the student
        // the adapter holds there, which redraws the pie chart through setDataInBudgetView.
        studenSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mStudentAdapter != null) {
                    if (position != 0) {
                        Student student = mStudentAdapter.getItemAtPosition(position);
                        mViewModel.getBudget(student.getId());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // When offline, the error page replaces the dashboard and the toolbar is hidden;
        // onRetryEvent recreates the activity once a connection exists.
        if (!ValidationUtils.checkInternetConnection(this)) {
            displayErrorPage(0, "", "");
            toolbar.setVisibility(View.GONE);
        }


        // Students never get the budget card from this step.
        if (PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
            view.findViewById(R.id.budgetlayout).setVisibility(View.GONE);
        }
        // A parent's sections follow the payment plan, matched on title or detail,
        // case-insensitively. "basic" hides agenda, to-do and budget; "advance" shows agenda and
        // to-do; "pro" shows all three. No plan, or no match, hides all three. The checks run in
        // that order, so the first match wins. Any failure, such as a plan without a plan id, is
        // logged and leaves visibility as it was.
        if (PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("PARENT")) {
            try {
                if(PreferenceHelper.getInstance().getUser().getPaymentPlanModel()!=null) {
                    if (PreferenceHelper.getInstance().getUser().getPaymentPlanModel().getPlanId().getTitle().toLowerCase().contains("basic") || PreferenceHelper.getInstance().getUser().getPaymentPlanModel().getPlanId().getDetail().toLowerCase().contains("basic")) {
                        view.findViewById(R.id.today_lesson_planlayout).setVisibility(View.GONE);
                        view.findViewById(R.id.todolayout).setVisibility(View.GONE);
                        view.findViewById(R.id.budgetlayout).setVisibility(View.GONE);
                    } else if (PreferenceHelper.getInstance().getUser().getPaymentPlanModel().getPlanId().getTitle().toLowerCase().contains("advance") || PreferenceHelper.getInstance().getUser().getPaymentPlanModel().getPlanId().getDetail().toLowerCase().contains("advance")) {
                        view.findViewById(R.id.today_lesson_planlayout).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.todolayout).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.budgetlayout).setVisibility(View.GONE);
                    } else  if (PreferenceHelper.getInstance().getUser().getPaymentPlanModel().getPlanId().getTitle().toLowerCase().contains("pro") || PreferenceHelper.getInstance().getUser().getPaymentPlanModel().getPlanId().getDetail().toLowerCase().contains("pro")) {
                        view.findViewById(R.id.today_lesson_planlayout).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.todolayout).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.budgetlayout).setVisibility(View.VISIBLE);
                    }else {
                        view.findViewById(R.id.today_lesson_planlayout).setVisibility(View.GONE);
                        view.findViewById(R.id.todolayout).setVisibility(View.GONE);
                        view.findViewById(R.id.budgetlayout).setVisibility(View.GONE);
                    }
                }else {
                    view.findViewById(R.id.today_lesson_planlayout).setVisibility(View.GONE);
                    view.findViewById(R.id.todolayout).setVisibility(View.GONE);
                    view.findViewById(R.id.budgetlayout).setVisibility(View.GONE);
                }
            }catch (Exception ex){
                AppLog.e(TAG, ex.getMessage(), ex);
            }
        }
        // Recomputes every card from the cached widget list. It sets the same agenda, to-do and
        // budget layouts as the plan checks above, so its result is what stays visible.
        show_hide_widget();
    }

    public void initTodoView() {
        recyclerViewTodo = findViewById(R.id.rvDBTodoListing);
        recyclerViewTodo.setLayoutManager(new LinearLayoutManager(this));
        mTodoViewModel = new TodoViewModel(this, this);
        new RecycleViewBinder().setRecyclerView(recyclerViewTodo);
        recyclerViewTodo.setNestedScrollingEnabled(false);
        initTodoAdapter();
        mViewModel.initTodoComponent(mTodoViewModel);
    }

    private void initTodoAdapter() {

    }


    /**
     * Stores and sorts the categories, then picks the list mode. If the task card would be the
     * only list card, the list is forced open: that is, a student without the agenda and messenger
     * cards, or anyone without the agenda, budget and messenger cards. Otherwise the see-more link
     * appears only above 5 items, and its text follows is_ShowMore_todo. Each call builds a new
     * adapter and attaches the three row listeners again.
     */
    @Override
    public <T> void setDataInToDoView(T data, int count) {

        todoCategoryList = (ArrayList<ToDoCategory>) data;
        Collections.sort(todoCategoryList);
        if (!PreferenceHelper.getInstance().getUser().getWidgetView().contains("agenda-card") && !PreferenceHelper.getInstance().getUser().getWidgetView().contains("collaborate-card") && PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
            is_ShowMore_todo = true;
        } else if (!PreferenceHelper.getInstance().getUser().getWidgetView().contains("agenda-card") && !PreferenceHelper.getInstance().getUser().getWidgetView().contains("budget-card") && !PreferenceHelper.getInstance().getUser().getWidgetView().contains("collaborate-card")) {
            is_ShowMore_todo = true;
            mTxtToDoMore.setVisibility(View.GONE);
        } else if (count > 5) {
            mTxtToDoMore.setVisibility(View.VISIBLE);
            if (is_ShowMore_todo) {
                mTxtToDoMore.setText(getResources().getString(R.string.see_less));
            } else {
                mTxtToDoMore.setText(getResources().getString(R.string.see_more));
            }
        } else {
            mTxtToDoMore.setVisibility(View.GONE);
        }

        if (count == 0) {
            setTodoEmptyView(true);
        } else {
            setTodoEmptyView(false);
        }
        if (is_ShowMore_todo) {
            mTodoCollapseAdapter = new TodoCollapseAdapter(mTodoViewModel.getTodoCategoryList(Constant.VIEW.TODO_ACTIVITY, todoCategoryList), DashBoardActivity.this, mTodoViewModel);
        } else {
            mTodoCollapseAdapter = new TodoCollapseAdapter(mTodoViewModel.getTodoCategoryList(Constant.VIEW.DASHBOARD, todoCategoryList), DashBoardActivity.this, mTodoViewModel);
        }
        recyclerViewTodo.setAdapter(mTodoCollapseAdapter);
        mTodoCollapseAdapter.setOnCompletedCheckListener(onTodoCompleteCheckListener);
        mTodoCollapseAdapter.setOnDeleteClickListener(onTodoDeleteClickListener);
        mTodoCollapseAdapter.setOnEditClickListener(onTodoEditClickListener);
        mTodoCollapseAdapter.notifyDataSetChanged();
        // Ends any progress overlay, since this is the last step of a to-do reply.
        hideProgress();

    }


    public void setTodoEmptyView(boolean isEmpty) {
        if (isEmpty) {
            mRlEmptyTodo.setVisibility(View.VISIBLE);
        } else {
            mRlEmptyTodo.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the empty view and the budget progress first, so a non-empty reply always ends with
     * only the chart showing.
     */
    @Override
    public <T> void setDataInBudgetView(T data, int count) {
        findViewById(R.id.rlEmptyDataSetBudget).setVisibility(View.GONE);
        showHideBudgetProgress(false);
        List<IndividualBudget> budgets = (List<IndividualBudget>) data;
        // A null or empty list shows the empty view and hides the chart. Only the first budget's
        // amounts are charted.
        if (budgets != null) {
            if (budgets.size() > 0) {
                calculateOverallBudget(budgets.get(0).getSpentAmount(), budgets.get(0).getRemainingAmount());
            } else {
                findViewById(R.id.rlEmptyDataSetBudget).setVisibility(View.VISIBLE);
                mChart.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.rlEmptyDataSetBudget).setVisibility(View.VISIBLE);
            mChart.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the chat list, following the same rules as the other list cards with a threshold of 3.
     * When the messenger card is the only list card left, the list is forced open and the link is
     * hidden. The list is sorted by Chat's own order and passed to a new adapter along with the
     * expand flag. Any exception, such as a null list reaching the size check, is only logged.
     */
    @Override
    public <T> void setDataInCollaborateView(T data, int count) {
        try {
            // Kept so that the see-more toggle, getDataFromApi and the chat broadcast receiver can
            // reuse and edit the same list.
            chats = (List<Chat>) data;
            if (!PreferenceHelper.getInstance().getUser().getWidgetView().contains("todo-card") && !PreferenceHelper.getInstance().getUser().getWidgetView().contains("budget-card") && !PreferenceHelper.getInstance().getUser().getWidgetView().contains("agenda-card")) {
                mTxtCollaborateMore.setVisibility(View.GONE);
                is_ShowMore_panda_messenger = true;
            } else if (!PreferenceHelper.getInstance().getUser().getWidgetView().contains("todo-card") && !PreferenceHelper.getInstance().getUser().getWidgetView().contains("agenda-card") && PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
                mTxtCollaborateMore.setVisibility(View.GONE);
                is_ShowMore_panda_messenger = true;
            } else if (chats.size() > 3) {
                mTxtCollaborateMore.setVisibility(View.VISIBLE);
                if (is_ShowMore_panda_messenger) {
                    mTxtCollaborateMore.setText(getResources().getString(R.string.see_less));
                } else {
                    mTxtCollaborateMore.setText(getResources().getString(R.string.see_more));
                }
            } else {
                mTxtCollaborateMore.setVisibility(View.GONE);
            }


            if (ValidationUtils.isValidList(chats)) {
                Collections.sort(chats);
                mCollaborateAdapter = new CollaboratingAdapter(DashBoardActivity.this, chats, is_ShowMore_panda_messenger);
                mRvCollaborate.setAdapter(mCollaborateAdapter);
                mRvCollaborate.setVisibility(View.VISIBLE);
                mRlEmptyCollaborate.setVisibility(View.GONE);
            } else {
                mRlEmptyCollaborate.setVisibility(View.VISIBLE);
                mRvCollaborate.setVisibility(View.GONE);
            }

            showHideCollaboratingProgress(false);
            // The messenger and grade book containers are shown once chat data has been handled;
            // the null checks allow for layouts that lack them.
            if (findViewById(R.id.llCollaborate) != null) {
                findViewById(R.id.llCollaborate).setVisibility(View.VISIBLE);
            }
            if (findViewById(R.id.llGrading_book) != null) {
                findViewById(R.id.llGrading_book).setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            AppLog.e(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Turns the spent and remaining amounts into two percentages for the pie chart, making a
     * negative remaining amount positive before summing. Example: spent 300 and remaining -100
     * give a total of 300 + 100 = 400, so 75% spent and 25% remaining. A total of 0 gives 0 for
     * both instead of dividing by zero. Entry x-indexes 0 and 1 line up with the Spent and
     * Remaining labels and the two colours, in that order.
     */
    private void calculateOverallBudget(float spentBudget, float remainingBudget) {
        if (remainingBudget < 0) {
            remainingBudget = remainingBudget * -1;
        }
        float totalNetBudget = spentBudget + remainingBudget;
        ArrayList<Entry> values = new ArrayList<>();
        float remainingPercentage = (totalNetBudget != 0) ? (remainingBudget / totalNetBudget) * 100 : 0;
        float spentPercentage = (totalNetBudget != 0) ? (spentBudget / totalNetBudget) * 100 : 0;
        values.add(new Entry(spentPercentage, 0));
        values.add(new Entry(remainingPercentage, 1));
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(ResourceUtils.getColor(DashBoardActivity.this, R.color.graph_spent_color));
        colors.add(ResourceUtils.getColor(DashBoardActivity.this, R.color.graph_remaining_color));
        ArrayList<String> strings = new ArrayList<>();
        strings.add("Spent");
        strings.add("Remaining");
        setDataToPieChart(values, strings, colors);
    }

    /**
     * Builds the data set and the chart data using the older chart API, where labels are passed
     * with the data. It then shows the chart, clears any highlight and redraws.
     */
    private void setDataToPieChart(ArrayList<Entry> values, ArrayList<String> strings, ArrayList<Integer> colors) {
        PieDataSet dataSet = new PieDataSet(values, " ");
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(5f);
        dataSet.setValueFormatter(new PercentFormatter());
        dataSet.setValueTextSize(13f);
        dataSet.setDrawValues(true);
        dataSet.setColors(colors);
        // This later call overrides the 5f set above, so a selected slice does not move outwards.
        dataSet.setSelectionShift(0f);

        PieData data = new PieData(strings, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(13f);
        data.setDrawValues(true);
        // Set after PieData is built; it still takes effect because the data holds the same data
        // set object.
        dataSet.setValueTextColor(Color.WHITE);
        mChart.setVisibility(View.VISIBLE);
        mChart.setData(data);
        mChart.highlightValues(null);
        mChart.invalidate();
    }

    public DashboardViewModel getDashboardViewModel() {
        return mViewModel;
    }

    /**
     * Fills the student spinner from the application's student map; nothing changes when the map
     * has no students. The adapter gets an array one longer than the student list. Index 1 is
     * selected when there are two or more students, index 0 when there is exactly one. Example:
     * three students select index 1, which the spinner listener turns into a budget request; one
     * student selects index 0, which the listener ignores.
     */
    public void setStudentListData() {
        HashMap<String, Student> studentHashMap = App.getInstance().getStudentMap();
        // Student order follows the map's values, whose order HashMap does not define.
        mStudentList = new ArrayList<>(studentHashMap.values());
        if (ValidationUtils.isValidList(mStudentList)) {
            // The array entries stay null here; the adapter supplies the text.
            String[] strings = new String[mStudentList.size() + 1];
            mStudentAdapter = new StudentNameAdapter(this, R.layout.row_layout_spinner, strings, false);
            studenSpinner.setAdapter(mStudentAdapter);
            if (mStudentList.size() > 1) {
                studenSpinner.setSelection(1);
            } else if (mStudentList.size() > 0) {
                studenSpinner.setSelection(0);
            }

        }
    }


    /**
     * Rebuilds the agenda rows from scratch on each call. Items without metadata are dropped, the
     * expand flag is forced on when the agenda is the only list card, and at most 3 rows show
     * unless the list is expanded. Each row is filled by model type: appointments (possibly
     * chores), vacations, and everything else as a lesson or assignment with a completion tick and
     * student badges. The count argument is not read.
     */
    @Override
    public <T> void setDataInAgendaView(T data, int count) {
        RecyclerView rc_tasks;
        // The cast list object becomes the field, so the removals below also change the caller's
        // list.
        list = (List<CalenderDao>) data;
        AppLog.d(TAG, new Gson().toJson(list));
        // Removing in place and stepping i back revisits the element that slid into the freed
        // slot. Example: in [A without metadata, B], A is removed at index 0 and i becomes -1; the
        // loop's i++ brings it back to 0, so B is checked.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getMetaData() == null) {
                list.remove(i);
                i--;
            }
        }
        mLLTodayItems.removeAllViews();
        if (!PreferenceHelper.getInstance().getUser().getWidgetView().contains("todo-card") && !PreferenceHelper.getInstance().getUser().getWidgetView().contains("collaborate-card") && PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
            is_ShowMore_agenda = true;
        } else if (!PreferenceHelper.getInstance().getUser().getWidgetView().contains("todo-card") && !PreferenceHelper.getInstance().getUser().getWidgetView().contains("budget-card") && !PreferenceHelper.getInstance().getUser().getWidgetView().contains("collaborate-card")) {
            is_ShowMore_agenda = true;
        }
        // Example: 2 items show 2 rows; 5 items show 3 rows when collapsed and 5 when expanded.
        int visibleItems;
        if (3 > list.size()) {
            visibleItems = list.size();
        } else if (is_ShowMore_agenda) {
            visibleItems = list.size();
        } else {
            visibleItems = 3;
        }
        if (ValidationUtils.isValidListSize(list)) {
            mLLTodayItems.setVisibility(View.VISIBLE);
            for (int i = 0; i < visibleItems; i++) {
                // Each item gets a new row view; rows are never reused between calls.
                View view = mLayoutInflater.inflate(R.layout.row_layout_today_lesson_plan, null, false);
                rc_tasks = view.findViewById(R.id.rc_tasks);
                AppCompatImageView imgTodayLessonPlan = view.findViewById(R.id.imgTodayLessonPlan);
                AppCompatImageView imgAssignmentStatus = view.findViewById(R.id.imgAssignmentStatus);
                CustomTextView txtLessonPlanName = view.findViewById(R.id.txtLessonPlanName);
                CustomTextView txtLessonPlanSubject = view.findViewById(R.id.txtLessonPlanSubject);
                FrameLayout fl_more_stu = view.findViewById(R.id.fl_more_stu);
                CustomTextView txtLessonPlanTime = view.findViewById(R.id.txtLessonPlanTime);
                LinearLayout li_students_name_main = view.findViewById(R.id.li_students_name_main);
                LinearLayout li_students_name = view.findViewById(R.id.li_students_name);
                CustomTextView tv_more_stu = view.findViewById(R.id.tv_more_stu);
                li_students_name_main.setVisibility(View.GONE);
                imgAssignmentStatus.setVisibility(View.GONE);
                try {
                    CalenderDao calenderDao = list.get(i);
                    // An appointment whose entity id matches an entry in choreData is a chore. Its
                    // colour is set to "chores", which makes onClickCardAgenda ignore taps on it,
                    // and its task list replaces the subject line.
                    if (calenderDao.getModel().equalsIgnoreCase("appointment")) {
                        ChoreData choreData1 = null;
                        for (ChoreData data1 : choreData) {
                            if (data1.getEntityId() == calenderDao.getEntityId()) {
                                choreData1 = data1;
                                calenderDao.setColor("chores");
                                break;
                            }
                        }


                        if (choreData1 != null) {
                            rc_tasks.setVisibility(View.VISIBLE);
                            txtLessonPlanSubject.setVisibility(View.GONE);
                            if (choreData1.getMetaData().getTodos() != null) {
                                List<Todos> todosList = choreData1.getMetaData().getTodos();
                                // Boolean.compare puts incomplete tasks (false) before completed
                                // ones (true); the sort works on the chore's own list, so the
                                // order persists.
                                todosList.sort((o1, o2) -> Boolean.compare(o1.getCompleted(), o2.getCompleted()));
                                TaskAdapter taskAdapter = new TaskAdapter(false, DashBoardActivity.this, todosList, new OnAdapterClickListner() {
                                    @Override
                                    public void OnClickListner(int position, Object item, View v) {

                                    }
                                });
                                rc_tasks.setLayoutManager(new LinearLayoutManager(this));
                                rc_tasks.setHasFixedSize(true);
                                rc_tasks.setAdapter(taskAdapter);
                            }
                            imgTodayLessonPlan.setImageResource(R.drawable.ic_chore_icon__in_chore_preview_);

                        } else {
                            txtLessonPlanSubject.setVisibility(View.VISIBLE);
                            rc_tasks.setVisibility(View.GONE);
                            imgTodayLessonPlan.setImageDrawable(ContextCompat.getDrawable(DashBoardActivity.this, R.drawable.ic_calendar_main));
                        }

                        // Titles and descriptions may carry HTML, so they are rendered through
                        // Html.fromHtml.
                        txtLessonPlanName.setText(Html.fromHtml(calenderDao.getTitle()));
                        txtLessonPlanSubject.setText(Html.fromHtml(calenderDao.getMetaData().getDescription()));
                    } else if (calenderDao.getModel().equalsIgnoreCase("vacation")) {
                        try {
                            imgTodayLessonPlan.setImageDrawable(ContextCompat.getDrawable(DashBoardActivity.this, R.drawable.ic_calendar_main));
                            imgTodayLessonPlan.setPadding(10, 10, 10, 10);
                            String title = ValidationUtils.isValidString(calenderDao.getTitle()) ? calenderDao.getTitle() : ValidationUtils.isValidString(calenderDao.getMetaData().getDisplayTitle()) ? calenderDao.getMetaData().getDisplayTitle() : "HSP";
                            if (ValidationUtils.isValidString(calenderDao.getModel())) {
                                txtLessonPlanSubject.setText(Html.fromHtml(calenderDao.getModel()));
                            }

                            txtLessonPlanName.setText(Html.fromHtml(title));
                        } catch (Exception e) {
                            AppLog.e(TAG, e.getMessage(), e);
                            txtLessonPlanName.setText("");
                        }
                    } else {
                        // Lessons and assignments: a tick shows completion, and student badges
                        // take the place of the icon, which is hidden.
                        li_students_name_main.setVisibility(View.VISIBLE);
                        imgTodayLessonPlan.setVisibility(View.GONE);
                        try {
                            imgAssignmentStatus.setVisibility(View.VISIBLE);
                            // A group item seen by a non-student is complete only when every
                            // entity id entry has status "complete"; the loop stops at the first
                            // entry that does not. An empty or missing entity list counts as not
                            // complete. Example: statuses complete, complete, started give a grey
                            // tick.
                            if (calenderDao.getIsGroup() == 1 && !PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                                boolean isComplete = false;
                                if (calenderDao.getMetaData() != null && calenderDao.getMetaData().getEntityIds() != null) {
                                    for (int j = 0; j < calenderDao.getMetaData().getEntityIds().size(); j++) {
                                        if (calenderDao.getMetaData().getEntityIds().get(j).getStatus().equals("complete")) {
                                            isComplete = true;
                                        } else {
                                            isComplete = false;
                                            break;
                                        }
                                    }
                                }
                                if (isComplete) {
                                    imgAssignmentStatus.setImageResource(R.drawable.ic_green_tick_icon);
                                } else {
                                    imgAssignmentStatus.setImageResource(R.drawable.ic_grey_tick_icon);
                                }
                            } else {
                                // Individual items, and every item a student sees, use the
                                // metadata status; null, or anything other than complete in any
                                // letter case, gives the grey tick.
                                if (calenderDao.getMetaData().getStatus() != null && calenderDao.getMetaData().getStatus().equalsIgnoreCase("complete")) {
                                    imgAssignmentStatus.setImageResource(R.drawable.ic_green_tick_icon);
                                } else {
                                    imgAssignmentStatus.setImageResource(R.drawable.ic_grey_tick_icon);
                                }
                            }

                            imgTodayLessonPlan.setImageDrawable(ContextCompat.getDrawable(DashBoardActivity.this, R.drawable.ic_assignment));

                            // student badges are optional, a failure here does not stop the row
                            try {
                                li_students_name.removeAllViews();

                                if (ValidationUtils.isValidList(App.getInstance().getStudentsList(calenderDao))) {
                                    List<Student> students = Utils.getAssignedStudent(App.getInstance().getStudentsList(calenderDao));
                                    // A student sees one badge with their own initial, coloured
                                    // with the item colour if one is set, else a fixed fallback
                                    // colour.
                                    if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {

                                        view_student_inflate = layout_inflater.inflate(R.layout.group_lesson_student_card, null);
                                        CustomTextView userNameView = view_student_inflate.findViewById(R.id.userNameView);
                                        if (PreferenceHelper.getInstance().getUser().getFirstName().length() > 0) {
                                            userNameView.setText(String.valueOf(PreferenceHelper.getInstance().getUser().getFirstName().toUpperCase().charAt(0)));
                                        }
                                        String colorCode = "";
                                        if (calenderDao.getColor() != null && !calenderDao.getColor().isEmpty()) {
                                            colorCode = calenderDao.getColor();
                                        } else {
                                            colorCode = "#b71c1c";
                                        }
                                        userNameView.setBackgroundDrawable(getResources().getDrawable(R.drawable.circular_white));
                                        if (colorCode != null && !colorCode.isEmpty()) {
                                            userNameView.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor(colorCode)));
                                        }else {
                                            userNameView.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#b71c1c")));
                                        }

                                        li_students_name.addView(view_student_inflate);

                                    } else {
                                        // Other roles see one badge per assigned student, at most
                                        // 4, with a +N counter for the rest. Example: 6 students
                                        // give 4 badges and +2. The item colour overrides each
                                        // student's own colour, and a fixed fallback covers the
                                        // case where both are empty.
                                        for (int m = 0; m < students.size(); m++) {
                                            Student student = students.get(m);
                                            view_student_inflate = layout_inflater.inflate(R.layout.group_lesson_student_card, null);
                                            CustomTextView userNameView = view_student_inflate.findViewById(R.id.userNameView);
                                            if (student.getFirstName().length() > 0) {
                                                userNameView.setText(String.valueOf(student.getFirstName().toUpperCase().charAt(0)));
                                            }

                                            String colorCode = student.getColor();
                                            if (calenderDao.getColor() != null && !calenderDao.getColor().isEmpty()) {
                                                colorCode = calenderDao.getColor();
                                            }

                                            userNameView.setBackgroundDrawable(getResources().getDrawable(R.drawable.circular_white));
                                            if (colorCode != null && !colorCode.isEmpty()) {
                                                userNameView.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor(colorCode)));
                                            }else {
                                                userNameView.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#b71c1c")));
                                            }

                                            // Depends only on the total, so every pass sets the
                                            // counter to the same state.
                                            if (students.size() > 4) {
                                                tv_more_stu.setText("+" + (students.size() - 4));
                                                fl_more_stu.setVisibility(View.VISIBLE);
                                                tv_more_stu.setVisibility(View.VISIBLE);
                                            } else {
                                                fl_more_stu.setVisibility(View.GONE);
                                                tv_more_stu.setVisibility(View.GONE);
                                            }

                                            if (m < 4) {
                                                li_students_name.addView(view_student_inflate);
                                            }

                                        }
                                    }
                                }
                            } catch (Exception ignore) {
                            }

                            // Uses the same title fallback as vacations; the subject line is the
                            // metadata title.
                            txtLessonPlanName.setText(Html.fromHtml(ValidationUtils.isValidString(calenderDao.getTitle()) ? calenderDao.getTitle() : ValidationUtils.isValidString(calenderDao.getMetaData().getDisplayTitle()) ? calenderDao.getMetaData().getDisplayTitle() : "HSP"));
                            txtLessonPlanSubject.setText(Html.fromHtml(calenderDao.getMetaData().getTitle()));
                            // Toggles completion at once, both on screen and in the cached
                            // metadata, then sends the change. Students send only the item's
                            // entity id. Other roles send the entity id for an individual item;
                            // for a group item, every entity id entry is set to the new status and
                            // sent. Because the metadata object lives in list, redrawing from list
                            // keeps the new state.
                            imgAssignmentStatus.setOnClickListener(v -> {
                                CalenderMetaData calenderMetaData = calenderDao.getMetaData();
                                List<Integer> itemEntity_id = new ArrayList<>();
                                if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                                    if (calenderMetaData.getStatus().equalsIgnoreCase("complete")) {
                                        imgAssignmentStatus.setImageResource(R.drawable.ic_grey_tick_icon);
                                        calenderMetaData.setStatus("not started");
                                        itemEntity_id.add(calenderDao.getEntityId());
                                        mViewModel.changeAssignmentStatusFromApi("not started", itemEntity_id);
                                    } else {
                                        imgAssignmentStatus.setImageResource(R.drawable.ic_green_tick_icon);
                                        calenderMetaData.setStatus("complete");
                                        itemEntity_id.add(calenderDao.getEntityId());
                                        mViewModel.changeAssignmentStatusFromApi("complete", itemEntity_id);
                                    }
                                } else {
                                    if (calenderMetaData.getStatus().equalsIgnoreCase("complete")) {
                                        imgAssignmentStatus.setImageResource(R.drawable.ic_grey_tick_icon);
                                        calenderMetaData.setStatus("not started");
                                        if (calenderDao.getIsGroup() == 0) {
                                            itemEntity_id.add(calenderDao.getEntityId());
                                        } else {
                                            for (int j = 0; j < calenderMetaData.getEntityIds().size(); j++) {
                                                EntityId entityId_data = calenderMetaData.getEntityIds().get(j);
                                                entityId_data.setStatus("not started");
                                                itemEntity_id.add(entityId_data.getEntityId());
                                            }
                                        }
                                        mViewModel.changeAssignmentStatusFromApi("not started", itemEntity_id);
                                    } else {
                                        imgAssignmentStatus.setImageResource(R.drawable.ic_green_tick_icon);
                                        calenderMetaData.setStatus("complete");
                                        if (calenderDao.getIsGroup() == 0) {
                                            itemEntity_id.add(calenderDao.getEntityId());
                                        } else {
                                            for (int j = 0; j < calenderMetaData.getEntityIds().size(); j++) {
                                                EntityId entityId_data = calenderMetaData.getEntityIds().get(j);
                                                entityId_data.setStatus("complete");
                                                itemEntity_id.add(entityId_data.getEntityId());
                                            }
                                        }
                                        mViewModel.changeAssignmentStatusFromApi("complete", itemEntity_id);
                                    }
                                }
                                calenderDao.setMetaData(calenderMetaData);
                            });
                        } catch (Exception e) {
                            AppLog.e(TAG, e.getMessage(), e);
                            txtLessonPlanName.setText("");
                        }
                    }
                    // All-day items show a label; others show the start time in AM/PM form.
                    if (DateTimeUtils.isAllDayEvent(this, calenderDao.getStartDate(), calenderDao.getEndDate())) {
                        txtLessonPlanTime.setText(getResources().getString(R.string.all_day));
                    } else {
                        txtLessonPlanTime.setText(DateTimeUtils.getDisplayTimeInAMPM(calenderDao.getStartDate()));
                    }
                    // The tag carries the item to onClickCardAgenda.
                    view.setTag(calenderDao);
                    view.setOnClickListener(onClickCardAgenda);
                } catch (Exception ex) {
                    AppLog.e(TAG, ex.getMessage(), ex);
                }
                mLLTodayItems.addView(view);
            }
            // The link is hidden when the agenda is the only list card, under the same conditions
            // that forced the list open. Otherwise it appears when there are more than 3 items,
            // and its text follows the expand flag.
            if (!PreferenceHelper.getInstance().getUser().getWidgetView().contains("todo-card") && !PreferenceHelper.getInstance().getUser().getWidgetView().contains("budget-card") && !PreferenceHelper.getInstance().getUser().getWidgetView().contains("collaborate-card")) {
                mTxtTodayMore.setVisibility(View.GONE);
            } else if (!PreferenceHelper.getInstance().getUser().getWidgetView().contains("todo-card") && !PreferenceHelper.getInstance().getUser().getWidgetView().contains("collaborate-card") && PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
                mTxtTodayMore.setVisibility(View.GONE);
            } else if (visibleItems != 0 && list.size() > 3) {
                mTxtTodayMore.setVisibility(View.VISIBLE);
                if (is_ShowMore_agenda) {
                    mTxtTodayMore.setText(getResources().getString(R.string.see_less));
                } else {
                    mTxtTodayMore.setText(getResources().getString(R.string.see_more));
                }
            } else {
                mTxtTodayMore.setVisibility(View.GONE);
            }
            mRlEmptyAgenda.setVisibility(View.GONE);

        } else {
            mTxtTodayMore.setVisibility(View.GONE);
            mLLTodayItems.setVisibility(View.GONE);
            mRlEmptyAgenda.setVisibility(View.VISIBLE);
        }

        showHideAgendaProgress(false);
        hideProgress();
    }


    @Override
    public <T> void setDataInView(T data) {

    }

    /**
     * Shows the message as a snackbar over the scroll view; if showing it fails, the failure is
     * only logged.
     */
    @Override
    public void showAlertMessage(String message) {
        try {
            AlertDialogUtils.showSnakbar(findViewById(R.id.nsDashboard), message, this);
        } catch (Exception ex) {
            AppLog.e(TAG, ex.getMessage(), ex);
        }


    }

    /**
     * Enables or disables the card controls together; showProgress disables them and hideProgress
     * enables them again.
     */
    @Override
    public void enableDisableView(boolean isEnable) {
        mLLTodayItems.setEnabled(isEnable);
        mTxtToDoMore.setEnabled(isEnable);
        mTxtTodayMore.setEnabled(isEnable);
        mTxtCollaborateMore.setEnabled(isEnable);
        findViewById(R.id.imgPreviousDate).setEnabled(isEnable);
        findViewById(R.id.imgNextDate).setEnabled(isEnable);
        findViewById(R.id.imgDeleteAgenda).setEnabled(isEnable);
        findViewById(R.id.imgDeleteTodo).setEnabled(isEnable);
        findViewById(R.id.imgDelete_budget).setEnabled(isEnable);
        findViewById(R.id.imgDelete_collaborate).setEnabled(isEnable);
        findViewById(R.id.imgDelete_Grading_Book).setEnabled(isEnable);

    }

    /**
     * Trial users get the dashboard menu; others get the notification count menu. Both must
     * contain the alerts item, because onPrepareOptionsMenu reads its action view without a null
     * check.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (PreferenceHelper.getInstance().getUser() != null && PreferenceHelper.getInstance().getUser().isTrial()) {
            menuInflater.inflate(R.menu.menu_dashboard, menu);
        } else {
            menuInflater.inflate(R.menu.menu_notificationcount, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Refreshes the alert badge from the application's reminder count each time the menu is
     * prepared; invalidateOptionsMenu in the profile reply triggers this again.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem alertMenuItem = menu.findItem(R.id.activity_main_alerts_menu_item);
        FrameLayout rootView = (FrameLayout) alertMenuItem.getActionView();
        redCircle = rootView.findViewById(R.id.view_alert_red_circle);
        countTextView = rootView.findViewById(R.id.view_alert_count_textview);
        if (App.getInstance().getReminderCount() > 0) {
            redCircle.setVisibility(View.VISIBLE);
            countTextView.setText(String.valueOf(App.getInstance().getReminderCount()));
        } else {
            redCircle.setVisibility(View.GONE);
        }
        // A custom action view does not route taps to onOptionsItemSelected, so the click listener
        // is set on the view itself.
        rootView.setOnClickListener(v -> {
            startActivity(new Intent(DashBoardActivity.this, NotificationListActivity.class));
        });
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Home opens the drawer because hasDrawer returns true. The upgrade item sends two fixed
     * accounts to the in-app plan screen and everyone else to the pricing web page through an
     * implicit view intent. The method returns false for every item.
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
                break;
            case R.id.menu_upgrade:
                if (PreferenceHelper.getInstance().getUser().getEmail().equalsIgnoreCase("first.tester@mail.example") || PreferenceHelper.getInstance().getUser().getEmail().equalsIgnoreCase("second.tester@mail.example")) {
                    Intent intent = new Intent(this, PaymentPlanActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, AboutUsActivity.class);
                    Intent implicit = new Intent("android.intent.action.VIEW",
                            Uri.parse("https://www.pricing.example/pricing-plans"));
                    startActivity(implicit);
                }
                break;
        }
        return false;
    }

    public void onCreateAgenda(View view) {
        Utils.openActivity(this, CalenderActivity.class);
    }

    /**
     * Opens the grade book screen with request code 909; onActivityResult reloads the grade book
     * card for that code, whatever the result.
     */
    public void onGradeBook(View view) {
        Intent intent = new Intent(this, GradeBookActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 909);
    }

    /**
     * EventBus entry point for every API reply while the activity is resumed. A reply passes
     * through three independent stages. First grade book replies; then progress handling plus
     * calendar, widget and payment replies; then notification, profile, grades and to-do category
     * replies, with a fallback that hands unknown replies to the view model. One reply can be
     * handled in more than one stage; a to-do category delete, for example, hides progress and
     * then redraws the list.
     */
    @Subscribe
    public void onDataReceive(RestServiceResponse response) throws JSONException {
        // Fills the spinner again while at most one student is known, since the student list may
        // have loaded after onCreate.
        if (mStudentList != null && mStudentList.size() <= 1) {
            setStudentListData();
        }
        // Grade book lessons come under the "lessons" key. Setting the label to See Less first
        // makes set_grading_adapter switch to the collapsed three-item view. The count request
        // that follows uses the same filters.
        if (response.getRequestCode() == ApiRequestConstant.API_REQ_GET_GRADE_Book) {
            rlProgressGradeBook.setVisibility(View.GONE);
            ServerResponse serverResponse = (ServerResponse) response.getBody();
            Map<String, List<GradeBookModelClass>> lists = (Map<String, List<GradeBookModelClass>>) serverResponse.getData();
            gradeBookModelClasses = lists.get("lessons");
            txtGrading_Book_More.setText("See Less");
            set_grading_adapter();
            call_cound_api();
        } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_GET_GRADE_Book_count) {
            ServerResponse serverResponse = (ServerResponse) response.getBody();
            Map<String, Double> countMap = (Map<String, Double>) serverResponse.getData();
            // The count arrives as a Double and is rounded to an int; for example, 4.0 shows as 4.
            int total = (int) Math.round(countMap.get("ungradedCount"));
            tv_total_assignemnts.setText("" + total);
        } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_STUDENT_GRADE) {
            if (ShowAll != null) {
                if (!ShowAll) {
                    mViewModel.callGradeBookViewAPI(filter, future, ShowAll, start_date_filter, end_date_filter, selected_fiter_Lesson_ids, selected_fiter_Student_ids, 0);
                }
            } else {
                mViewModel.callGradeBookViewAPI(filter, future, ShowAll, start_date_filter, end_date_filter, selected_fiter_Lesson_ids, selected_fiter_Student_ids, 0);
            }

            rlProgressGradeBook.setVisibility(View.GONE);

        }
        // Any non-200 reply ends the progress overlay, whatever its request code.
        if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
            hideProgress();
        }
        if (response.getRequestCode() == ApiRequestConstant.API_REQ_DELETE_TODOCATEGORY || response.getRequestCode() == ApiRequestConstant.API_REQ_TODO_DELETE) {
            hideProgress();
        } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_GET_CHORES_MARK) {
            hideProgress();

        } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_VACATION_VIEW) {
            hideProgress();
            ServerResponse serverResponse = (ServerResponse) response.getBody();
            EditAppointment appointment = (EditAppointment) serverResponse.getData();
            Appointment data = appointment.getAppointment();
            if (isEditdayoff) {
                final Calendar now = Calendar.getInstance();
                now.setTime(DateTimeUtils.getConvertedLocaltoUTCDate(data.getStartDate()));
                // Calendar.MONTH is zero-based, so the dialog receives months 0 to 11.
                dialog = new DaysOffDialog(DashBoardActivity.this, now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH), now.get(Calendar.YEAR), data, data1 -> {
                    dialog.dismiss();
                    mViewModel.update_VacationCallAPI(data.getId(), data1);
                });
                // Width is MATCH_PARENT (-1) and height is WRAP_CONTENT (-2).
                dialog.getWindow().setLayout(-1, -2);
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.show();
            } else {
                openDetailDaysOff(data);
            }
        } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_SAVE_VACATION) {
            if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                onRefresh();
            } else {
                hideProgress();

            }

        } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_UPDATE_VACATION) {
            if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                onRefresh();
            } else {
                hideProgress();
            }

        } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_DELETE_VACATION) {
            hideProgress();
            if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                onRefresh();
            } else {
                hideProgress();
            }

        } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_GET_STATUS_ASSIGNMENT) {
            hideProgress();
            ServerResponse serverResponse = (ServerResponse) response.getBody();

            if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                setDataInAgendaView(list, 3);
            } else {
                showAlertMessage(serverResponse.getMessage());
            }
        } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_UPDATE_WIDGET) {
            hideProgress();
            ServerResponse serverResponse = (ServerResponse) response.getBody();
            if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                User user = PreferenceHelper.getInstance().getUser();
                if (action.equalsIgnoreCase("sub") && user.getWidgetView().contains(template)) {
                    user.getWidgetView().remove(template);
                } else {
                    user.getWidgetView().add(template);
                }
                PreferenceHelper.getInstance().saveUserInfo(user);
                show_hide_widget();

            } else {
                showAlertMessage(serverResponse.getMessage());
            }

        } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_ADDAPPLEPAYMENTPLAN) {
            hideProgress();
            mViewModel.callProfileViewAPI();
        }
        try {
            // Stores the unread count; the badge picks it up the next time the menu is prepared.
            if (response.getRequestCode() == ApiRequestConstant.API_REQ_GET_NOTIFICATIONS) {
                AppLog.d(TAG, "API_REQ_GET_NOTIFICATIONS: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse serverResponse = (ServerResponse) response.getBody();
                    NotificationsResponse notificationsResponse = (NotificationsResponse) serverResponse.getData();
                    App.getInstance().setReminderCount(notificationsResponse.getUnreadNotifications());
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_VIEW_PROFILE) {
                invalidateOptionsMenu();
                mViewModel.bindViewData(response);
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse serverResponse = (ServerResponse) response.getBody();
                    if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER")) {
                        if (PreferenceHelper.getInstance().getUser().getRolePermission().getDashboard() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getDashboard().equals("EDIT")) {
                            Helper_edit_permisssion = true;
                            tv_des.setText(R.string.widget_msg);
                            add_a_widgetTxt.setVisibility(View.VISIBLE);
                            findViewById(R.id.imgDeleteAgenda).setVisibility(View.VISIBLE);
                            findViewById(R.id.imgDeleteTodo).setVisibility(View.VISIBLE);
                            findViewById(R.id.imgDelete_budget).setVisibility(View.VISIBLE);
                            findViewById(R.id.imgDelete_collaborate).setVisibility(View.VISIBLE);
                            findViewById(R.id.imgDelete_Grading_Book).setVisibility(View.VISIBLE);
                            show_hide_widget();
                        } else if (PreferenceHelper.getInstance().getUser().getRolePermission().getDashboard() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getDashboard().equals("VIEW")) {
                            Helper_edit_permisssion = false;
                            tv_des.setText(R.string.widget_msg);
                            add_a_widgetTxt.setVisibility(View.VISIBLE);
                            findViewById(R.id.imgDeleteAgenda).setVisibility(View.GONE);
                            findViewById(R.id.imgDeleteTodo).setVisibility(View.GONE);
                            findViewById(R.id.imgDelete_budget).setVisibility(View.GONE);
                            findViewById(R.id.imgDelete_collaborate).setVisibility(View.GONE);
                            findViewById(R.id.imgDelete_Grading_Book).setVisibility(View.GONE);
                            show_hide_widget();
                        } else {
                            Helper_edit_permisssion = false;
                            empty_widget_view.setVisibility(View.VISIBLE);
                            add_a_widgetTxt.setVisibility(View.GONE);
                            tv_des.setText("You don't have permission to use dashboard");
                        }
                        if (PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar() != null) {
                            findViewById(R.id.li_agenda).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.li_agenda).setVisibility(View.GONE);
                        }
                        if (PreferenceHelper.getInstance().getUser().getRolePermission().getBudget() != null) {
                            findViewById(R.id.li_budget).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.li_budget).setVisibility(View.GONE);
                        }
                        if (PreferenceHelper.getInstance().getUser().getRolePermission().getPandapost() != null) {
                            findViewById(R.id.li_panda_messenger).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.li_panda_messenger).setVisibility(View.GONE);
                        }
                    } else if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                        findViewById(R.id.imgDeleteAgenda).setVisibility(View.VISIBLE);
                        findViewById(R.id.imgDeleteTodo).setVisibility(View.VISIBLE);
                        findViewById(R.id.imgDelete_budget).setVisibility(View.VISIBLE);
                        findViewById(R.id.imgDelete_collaborate).setVisibility(View.VISIBLE);
                        findViewById(R.id.imgDelete_Grading_Book).setVisibility(View.VISIBLE);
                    } else {
                        //if user
                        findViewById(R.id.li_panda_messenger).setVisibility(View.VISIBLE);
                        findViewById(R.id.li_budget).setVisibility(View.VISIBLE);
                        findViewById(R.id.li_agenda).setVisibility(View.VISIBLE);
                        findViewById(R.id.imgDeleteAgenda).setVisibility(View.VISIBLE);
                        findViewById(R.id.imgDeleteTodo).setVisibility(View.VISIBLE);
                        findViewById(R.id.imgDelete_budget).setVisibility(View.VISIBLE);
                        findViewById(R.id.imgDelete_collaborate).setVisibility(View.VISIBLE);
                        findViewById(R.id.imgDelete_Grading_Book).setVisibility(View.VISIBLE);
                        Helper_edit_permisssion = true;
                    }
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_GRADES) {
                AppLog.d(TAG, "API_REQ_GRADES: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse serverResponse = (ServerResponse) response.getBody();
                    // The reply's list is stored as-is through PreferenceHelper.
                    PreferenceHelper.getInstance().saveGrades((ArrayList) serverResponse.getData());
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_DELETE_TODOCATEGORY) {
                mTodoViewModel.removeTodoCategoryFromList(todoCategoryList);
                Collections.sort(todoCategoryList);
                setDataInToDoView(todoCategoryList, todoCategoryList.size());
            } else {
                if (response.getResponseCode() == 18) {
                    onRefresh();
                } else {
                    mViewModel.bindViewData(response);
                }
            }
        } catch (Exception ex) {
            hideProgress();
            AppLog.e(TAG, ex.getMessage(), ex);
        }

    }

    /**
     * Appends without redrawing; the new category appears on the next setDataInToDoView call.
     */
    public void addTodoCategory(ToDoCategory category) {
        this.todoCategoryList.add(category);
    }

    /**
     * Adds the to-do to each category whose id equals the to-do's category id, then asks the
     * adapter to redraw.
     */
    public void addTodo(Todo todo) {
        List<ToDoCategoryDate> list = (List<ToDoCategoryDate>) mTodoCollapseAdapter.getGroups();
        addTodoInCategory(todo, todoCategoryList, list);
        mTodoCollapseAdapter.notifyDataSetChanged();
    }

    /**
     * Inserts at index 1, after the category's first to-do. The category therefore needs at least
     * one to-do already, or add throws IndexOutOfBoundsException.
     */
    private void addTodoInCategory(Todo todo, ArrayList<ToDoCategory> todoCategoryList, List<ToDoCategoryDate> list) {
        for (int i = 0; i < todoCategoryList.size(); i++) {
            if (todo.getCategoryId() == todoCategoryList.get(i).getId()) {
                todoCategoryList.get(i).getTodo().add(1, todo);
            }
        }
    }

    /**
     * A 909 result reloads the grade book with the current filters and future cleared, whatever
     * the result code; if that fails, the rest is skipped. Other results are acted on only with
     * RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 909) {
                mViewModel.callGradeBookViewAPI(filter, null, ShowAll, start_date_filter, end_date_filter, selected_fiter_Lesson_ids, selected_fiter_Student_ids, 0);
            }
        } catch (Exception ex) {
            AppLog.e(TAG, ex.getMessage(), ex);
            return;
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A new category from the add screen. A category with no to-dos gets one empty
                // placeholder from the view model; then the list is sorted and redrawn.
                case Constant.INTENT_REQUEST_ADDTODO_CODE:
                    try {
                        ToDoCategory categoryObj = (ToDoCategory) data.getSerializableExtra("intent_data");
                        if (categoryObj.getTodo() == null) {
                            ArrayList<Todo> todoList = new ArrayList<>(Collections.singleton(mViewModel.generateEmptyTodo()));
                            categoryObj.setTodo(todoList);
                        }
                        todoCategoryList.add(categoryObj);
                        Collections.sort(todoCategoryList);
                        setDataInToDoView(todoCategoryList, todoCategoryList.size());
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }
                    break;
                // An edited category: the to-do view model applies it to the sorted list according
                // to the returned flag (0 when absent), and then the list is redrawn.
                case Constant.INTENT_REQUEST_EDITTODOCATEGORY_CODE:
                    try {
                        ToDoCategory category = (ToDoCategory) data.getSerializableExtra("intent_data");
                        int flag = data.getIntExtra("intent_flag", 0);
                        Collections.sort(todoCategoryList);
                        mTodoViewModel.updateTodoCategoryGroup(category, flag, todoCategoryList);
                        setDataInToDoView(todoCategoryList, todoCategoryList.size());
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }
                    break;
                // Result of the task list screen opened with 202: the returned categories are
                // drawn and, through setDataInToDoView, become the cached list.
                case 202:
                    try {
                        ArrayList<ToDoCategory> todoList = (ArrayList<ToDoCategory>) data.getSerializableExtra("todo_list");
                        AppLog.d(TAG, "Updated TODO List => " + todoList.toString());
                        setDataInToDoView(todoList, todoList.size());
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }
                    break;
                // An edited to-do returned with code 1111 is only logged.
                case 1111:
                    try {
                        Todo todo = (Todo) data.getSerializableExtra("todo_editable_object");
                        AppLog.d(TAG, "Updated TODO => " + todo.toString());
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }
                    break;
            }
        }
    }


    /**
     * Registers for EventBus replies and local chat broadcasts, then reloads the profile and the
     * dashboard data. Registration must stay paired with onPause, because EventBus throws if the
     * same subscriber registers twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setSelectedItem(getActionTitle());
        setCurrentDrawerItem(Constant.Navigation_Select_Dashboard);
        EventBus.getDefault().register(this);
        mViewModel.callProfileViewAPI();
        getDataFromApi(true);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("MESSAGE_RECEIVER"));

    }

    /**
     * Unregisters both, so replies and chat events that arrive while paused are not handled by
     * this screen; onResume loads fresh data.
     */
    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);

    }

    /**
     * Unregisters the receiver, detaches background drawable callbacks and removes child views
     * across the dashboard tree, then asks for garbage collection; any failure during cleanup is
     * ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        try {
            unbindDrawables(findViewById(R.id.dashboard));
            freeMemory();
        } catch (Exception ignore) {

        }
    }

    /**
     * Single click handler for the dashboard controls, keyed on view id. See-more links flip their
     * card's flag and redraw from cached data. Delete icons ask for confirmation, then store the
     * widget key with "sub" and send the update. Label taps open the full screens, subject to
     * helper permissions.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtTodayMore:
                if (is_ShowMore_agenda) {
                    is_ShowMore_agenda = false;
                } else {
                    is_ShowMore_agenda = true;
                }
                setDataInAgendaView(list, 3);
                break;
            case R.id.txtCollaborateMore:
                if (is_ShowMore_panda_messenger) {
                    is_ShowMore_panda_messenger = false;
                } else {
                    is_ShowMore_panda_messenger = true;
                }
                setDataInCollaborateView(chats, 3);
                break;
            case R.id.txtTodoMore:
                if (is_ShowMore_todo) {
                    is_ShowMore_todo = false;
                } else {
                    is_ShowMore_todo = true;
                }
                setDataInToDoView(todoCategoryList, todoCategoryList.size());
                break;
            // The reply in onDataReceive removes the key from the cached widget list, which hides
            // the card.
            case R.id.imgDeleteTodo:
                if (Helper_edit_permisssion) {
                    AlertDialogUtils.showDialogWithYesNoButtonWithColor(this, getResources().getString(R.string.delete_widget), getResources().getString(R.string.delete), getResources().getString(R.string.cancel), new AlertDialogUtils.PositiveNegativeCallback() {
                        @Override
                        public void onPositiveClick() {
                            template = "todo-card";
                            action = "sub";
                            mViewModel.callUpdateWidget(template, action);
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    }, R.color.navy_blue);
                } else {
                    Toast.makeText(DashBoardActivity.this, "You don't have access to delete Widget", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgDeleteAgenda:
                if (Helper_edit_permisssion) {
                    AlertDialogUtils.showDialogWithYesNoButtonWithColor(this, getResources().getString(R.string.delete_widget), getResources().getString(R.string.delete), getResources().getString(R.string.cancel), new AlertDialogUtils.PositiveNegativeCallback() {
                        @Override
                        public void onPositiveClick() {
                            // Only the agenda delete shows the progress overlay first; the update
                            // reply hides it.
                            showProgress();
                            template = "agenda-card";
                            action = "sub";
                            mViewModel.callUpdateWidget(template, action);
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    }, R.color.navy_blue);

                } else {
                    Toast.makeText(DashBoardActivity.this, "You don't have access to delete Widget", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgDelete_budget:
                if (Helper_edit_permisssion) {
                    AlertDialogUtils.showDialogWithYesNoButtonWithColor(this, getResources().getString(R.string.delete_widget), getResources().getString(R.string.delete), getResources().getString(R.string.cancel), new AlertDialogUtils.PositiveNegativeCallback() {
                        @Override
                        public void onPositiveClick() {
                            template = "budget-card";
                            action = "sub";
                            mViewModel.callUpdateWidget(template, action);
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    }, R.color.navy_blue);
                } else {
                    Toast.makeText(DashBoardActivity.this, "You don't have access to delete Widget", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgDelete_Grading_Book:
                if (Helper_edit_permisssion) {
                    AlertDialogUtils.showDialogWithYesNoButtonWithColor(this, getResources().getString(R.string.delete_widget), getResources().getString(R.string.delete), getResources().getString(R.string.cancel), new AlertDialogUtils.PositiveNegativeCallback() {
                        @Override
                        public void onPositiveClick() {
                            template = "gradebook-card";
                            action = "sub";
                            mViewModel.callUpdateWidget(template, action);
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    }, R.color.navy_blue);
                } else {
                    Toast.makeText(DashBoardActivity.this, "You don't have access to delete Widget", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgDelete_collaborate:
                if (Helper_edit_permisssion) {
                    AlertDialogUtils.showDialogWithYesNoButtonWithColor(this, getResources().getString(R.string.delete_widget), getResources().getString(R.string.delete), getResources().getString(R.string.cancel), new AlertDialogUtils.PositiveNegativeCallback() {
                        @Override
                        public void onPositiveClick() {
                            template = "collaborate-card";
                            action = "sub";
                            mViewModel.callUpdateWidget(template, action);
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    }, R.color.navy_blue);
                } else {
                    Toast.makeText(DashBoardActivity.this, "You don't have access to delete Widget", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnAddTodoCategory:
                Intent intent = new Intent(DashBoardActivity.this, TodoAddCategory.class);
                intent.putExtra("intent_data", new ToDoCategory(null));
                intent.putExtra("intent_type", 100);
                startActivityForResult(intent, Constant.INTENT_REQUEST_ADDTODO_CODE);
                break;
            // The previous and next buttons move the agenda; the second argument gives the
            // direction.
            case R.id.imgPreviousDate:
                mViewModel.callAPIAgenda(false, false);
                break;
            case R.id.imgNextDate:
                mViewModel.callAPIAgenda(false, true);
                break;
            case R.id.tv_planbudget:
                startActivity(new Intent(this, BudgetDashboardActivity.class));
                break;
            case R.id.choose_a_widgetTxt:
                if (Helper_edit_permisssion) {
                    add_show_widget();
                } else {
                    Toast.makeText(DashBoardActivity.this, "You don't have access to Add Widget", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.add_a_widgetTxt:
                if (Helper_edit_permisssion) {
                    add_show_widget();
                } else {
                    Toast.makeText(DashBoardActivity.this, "You don't have access to Add Widget", Toast.LENGTH_SHORT).show();
                }
                break;
            // Rebuilds the student spinner on demand, for students that loaded after the screen
            // opened.
            case R.id.text_select_students:
                setStudentListData();
                break;
            case R.id.txtGrading_Book_More:
                onGradeBook(null);
                break;
            case R.id.imgAddTodo:
                Intent intent1 = new Intent(DashBoardActivity.this, TodoAddCategory.class);
                intent1.putExtra("intent_data", new ToDoCategory(null));
                intent1.putExtra("intent_type", 100);
                startActivityForResult(intent1, Constant.INTENT_REQUEST_ADDTODO_CODE);
                break;
            // Opens the companion messaging app when it is installed, by launching its splash
            // activity through an explicit component in a new task; otherwise a dialog offers its
            // store page. Helpers need messaging permission VIEW or EDIT, and the two behave the
            // same; other roles have no check.
            case R.id.txtLabelDashboardCollborate:
                boolean installed = appinstalledOrNot("com.selmelia.pandasocial");
                if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER")) {
                    if (PreferenceHelper.getInstance().getUser().getRolePermission().getPandapost() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getPandapost().equals("VIEW")) {
                        if (installed) {
                            Intent intentCTA = new Intent(Intent.ACTION_MAIN);
                            intentCTA.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intentCTA.setComponent(new ComponentName("com.selmelia.pandasocial", "com.selmelia.pandasocial.ui.activity.account.SplashActivity"));
                            startActivity(intentCTA);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("HSP");
                            builder.setMessage("Connect with other homeschoolers and message securely using Panda Connect.");
                            builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // A market: URI opens the store app's page for the package.
                                    intent.setData(Uri.parse("market://details?id=com.selmelia.pandasocial"));
                                    startActivity(intent);
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    } else if (PreferenceHelper.getInstance().getUser().getRolePermission().getPandapost() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getPandapost().equals("EDIT")) {
                        if (installed) {
                            Intent intentCTA = new Intent(Intent.ACTION_MAIN);
                            intentCTA.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intentCTA.setComponent(new ComponentName("com.selmelia.pandasocial", "com.selmelia.pandasocial.ui.activity.account.SplashActivity"));
                            startActivity(intentCTA);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("HSP");
                            builder.setMessage("Connect with other homeschoolers and message securely using Panda Connect.");
                            builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("market://details?id=com.selmelia.pandasocial"));
                                    startActivity(intent);
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    } else {
                        Toast.makeText(DashBoardActivity.this, "Sorry You are not allowed to Perform this Action", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    if (installed) {
                        Intent intentCTA = new Intent(Intent.ACTION_MAIN);
                        intentCTA.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentCTA.setComponent(new ComponentName("com.selmelia.pandasocial", "com.selmelia.pandasocial.ui.activity.account.SplashActivity"));
                        startActivity(intentCTA);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("HSP");
                        builder.setMessage("Connect with other homeschoolers and message securely using Panda Connect.");
                        builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.selmelia.pandasocial"));
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
                break;
            case R.id.txtLabelDashboardGradeBook:
                onGradeBook(null);
                break;
            // Helpers need budget permission VIEW or EDIT to open the budget screen; other roles
            // always can.
            case R.id.txtLabelDashboardBudget:
                if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER")) {
                    if (PreferenceHelper.getInstance().getUser().getRolePermission().getBudget() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getBudget().equals("VIEW")) {
                        startActivity(new Intent(this, BudgetDashboardActivity.class));
                    } else if (PreferenceHelper.getInstance().getUser().getRolePermission().getBudget() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getBudget().equals("EDIT")) {
                        startActivity(new Intent(this, BudgetDashboardActivity.class));
                    } else {
                        Toast.makeText(DashBoardActivity.this, "Sorry you are not allowed to access Budget & Expence", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    startActivity(new Intent(this, BudgetDashboardActivity.class));
                }
                break;
            // The calendar screen follows the same rule, using the calendar permission.
            case R.id.txtLabelDashboardAgenda:
                if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER")) {
                    if (PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar().equals("EDIT")) {
                        onCreateAgenda(null);
                    } else if (PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar().equals("VIEW")) {
                        onCreateAgenda(null);
                    } else {
                        Toast.makeText(DashBoardActivity.this, "Sorry you are not allowed to access Calender", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    onCreateAgenda(null);
                }
                break;
            // Passes the cached categories to the task list screen; its result under 202 replaces
            // them.
            case R.id.txtLabelDashboardTodo:
                Intent intent2 = new Intent(this, TodoActivity.class);
                intent2.putExtra("todo_list", todoCategoryList);
                startActivityForResult(intent2, 202);
                break;
            default:
                break;

        }
    }

    public void showHideAgendaProgress(boolean isShowProgress) {
        if (isShowProgress) {
            mRlAgendaProgress.setVisibility(View.VISIBLE);
        } else {
            mRlAgendaProgress.setVisibility(View.GONE);
        }
    }

    public void showHideBudgetProgress(boolean isShowProgress) {
        if (isShowProgress) {
            mRlBudgetProgress.setVisibility(View.VISIBLE);
        } else {
            mRlBudgetProgress.setVisibility(View.GONE);
        }
    }


    /**
     * Only a true argument does anything, and it shows the full-screen progress. A false argument
     * leaves the screen unchanged; hideProgress is what ends the overlay.
     */
    public void showHideCollaboratingProgress(boolean isShowProgress) {
        if (isShowProgress) {
            showProgress();

        }

    }


    /**
     * Used for pull-to-refresh and for the reload after successful edits. Collapses all three
     * lists, shows the spinner, and requests the profile and dashboard data again; hideProgress
     * stops the spinner when replies arrive.
     */
    @Override
    public void onRefresh() {
        is_ShowMore_agenda = false;
        is_ShowMore_todo = false;
        is_ShowMore_panda_messenger = false;
        swipeRefreshLayout.setRefreshing(true);
        mViewModel.callProfileViewAPI();
        getDataFromApi(true);
    }

    /**
     * Sends the device update and grades requests, then loads chats. Chats are fetched when the
     * messenger card is in the widget list or when nothing is cached yet; otherwise the cached
     * list is redrawn. Example: with no messenger card and chats already loaded, no chat request
     * is sent.
     */
    void getDataFromApi(Boolean isNextPage) {
        mViewModel.callDeviceUpdate(isNextPage);
        mViewModel.callGetGrades(isNextPage);
        if (PreferenceHelper.getInstance().getUser().getWidgetView().contains("collaborate-card")) {
            mViewModel.getChat();
        } else if (chats == null) {
            mViewModel.getChat();
        } else {
            setDataInCollaborateView(chats, 3);
        }
    }


    /**
     * Shows the empty to-do view when the cached list has no categories; it counts categories, not
     * to-dos.
     */
    public void getTodoItemCount() {
        if (todoCategoryList.size() == 0) {
            setTodoEmptyView(true);
        } else {
            setTodoEmptyView(false);
        }
    }


    /**
     * Recreating the activity reruns onCreate, which rebuilds the whole screen once a connection
     * exists.
     */
    @Override
    public void onRetryEvent(View v) {
        if (!ValidationUtils.checkInternetConnection(this)) {
            Toast.makeText(this, "No internet Found", Toast.LENGTH_SHORT).show();
        } else {
            recreate();
        }
    }

    @Override
    public void onRetryClickEvent() {

    }

    /**
     * Walks the view tree depth first. It clears each background's callback so that drawables stop
     * referring to their views, and empties each group after its children are handled.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Asks the runtime to run pending finalizers and collect garbage; both are requests the
     * runtime may ignore.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Builds the Play Billing client with pending purchases enabled, which the library requires
     * before build, and with this activity as the purchases listener. The connection callbacks do
     * nothing, so getSubscriptionRenewingDate checks isReady itself.
     */
    private void setupBillingClient() {
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });


    }

    /**
     * Finds the first purchased, auto-renewing subscription and reports it to the server as the
     * current plan. The next renewal date comes from stepping the purchase time forward one month
     * or one year at a time until it is no longer before now. Example: a monthly purchase made 40
     * days ago steps to about 10 days ago, then to about 20 days ahead, which becomes the expiry.
     * If the client is not ready, no such purchase exists, or the date check fails, the plan-ended
     * dialog shows instead.
     */
    public void getSubscriptionRenewingDate(String billingPeriod, Boolean isMonthly, int amount, PaymentPlanModel paymentPlanModel) {
        if (billingClient.isReady()) {
            // A synchronous query of the cached subscription purchases.
            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            Purchase purchase = null;
            if (purchasesResult.getPurchasesList() != null) {
                for (Purchase invoice : purchasesResult.getPurchasesList()) {
                    if (invoice.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (invoice.isAutoRenewing()) {
                            purchase = invoice;
                            break;

                        }
                    }
                }
            }
            if (purchase != null) {
                Date receiptDate = new Date(purchase.getPurchaseTime());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(receiptDate);
                Date today = new Date();
                while (calendar.getTime().before(today)) {
                    if (isMonthly) {
                        calendar.add(Calendar.MONTH, 1);
                    } else {
                        calendar.add(Calendar.YEAR, 1);
                    }
                }
                if (!calendar.getTime().before(new Date())) {
                    // The plan data sent to the server: one unit, no trial or intro offer, USD,
                    // the given amount, and the plan id and detail from paymentPlanModel. The
                    // order id is sent as the transaction id and the purchase token as the
                    // original transaction id.
                    InAppPurchasePlanModel inAppPlanModel = new InAppPurchasePlanModel();
                    if (isMonthly) {
                        inAppPlanModel.setYearly(false);
                        inAppPlanModel.setPlan_period("1+M");
                    } else {
                        inAppPlanModel.setYearly(true);
                        inAppPlanModel.setPlan_period("1+Y");
                    }
                    inAppPlanModel.setQuantity("1");
                    inAppPlanModel.set_TrailAmount(0);
                    inAppPlanModel.set_TrailPeriod(0);
                    inAppPlanModel.setIs_in_intro_offer_period(false);
                    inAppPlanModel.setIs_trial_period(false);
                    inAppPlanModel.setCurrency("USD");
                    inAppPlanModel.setPrice(amount);
                    inAppPlanModel.setPlanId(paymentPlanModel.getPlanId().getId());
                    inAppPlanModel.setDetail(paymentPlanModel.getPlanId().getDetail());
                    inAppPlanModel.set_Transaction_id(purchase.getOrderId());
                    inAppPlanModel.setOriginal_transaction_id(purchase.getPurchaseToken());
                    // Dates are formatted in the device time zone, with the full zone name after a
                    // plus sign.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss +zzzz");
                    simpleDateFormat.setTimeZone(TimeZone.getDefault());
                    Date receipt_date = new Date(purchase.getPurchaseTime());
                    inAppPlanModel.setPurchase_date(simpleDateFormat.format(receipt_date));
                    inAppPlanModel.setOriginal_purchase_date(simpleDateFormat.format(receipt_date));
                    inAppPlanModel.setExpires_date(simpleDateFormat.format(calendar.getTime()));
                    // The reply arrives in onDataReceive as the add-payment-plan request, which
                    // refreshes the profile.
                    mViewModel.addPaymentPlan(inAppPlanModel);
                } else {
                    AlertDialogUtils.showDialogWithOkButton(DashBoardActivity.this, "Your plan period has ended. Please subscribe to a plan to get full access to Homeschool Panda.", null);
                }
                calendar.getTime();
            } else {
                AlertDialogUtils.showDialogWithOkButton(DashBoardActivity.this, "Your plan period has ended. Please subscribe to a plan to get full access to Homeschool Panda.", null);
            }
        } else {
            AlertDialogUtils.showDialogWithOkButton(DashBoardActivity.this, "Your plan period has ended. Please subscribe to a plan to get full access to Homeschool Panda.", null);
        }
    }

    /**
     * Maps each listed billing response code to a snackbar message; codes not listed fall through
     * to the generic message.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            showAlertMessage("User has cancelled Purchase!");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            showAlertMessage("Failure to purchase since item is already owned");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
            showAlertMessage("Product is not available for purchase");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
            showAlertMessage("fatal error during API action");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
            showAlertMessage("Failure to consume since item is not owned");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
            showAlertMessage("Billing feature is not supported on your device");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
            showAlertMessage("Billing service timeout occurred");
        } else {
            // Handle any other error codes.
            showAlertMessage("Billing unavailable. Please check your device");
        }
    }

    /**
     * Applies the cached widget list to the screen: each card is visible exactly when its key is
     * in the list, and the grade book also requires a non-student. The add-widget prompt
     * disappears once every card the role can have is present; that is all five for non-students,
     * and agenda, to-do and messenger for students. The empty view appears when none of them is
     * present. Call this after any change to the widget list or the role.
     */
    private void show_hide_widget() {
        User user = PreferenceHelper.getInstance().getUser();
        //****agenda
        if (!user.getWidgetView().contains("agenda-card")) {
            findViewById(R.id.today_lesson_planlayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.today_lesson_planlayout).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.todolayout).setVisibility(View.GONE);
        //****todo
        if (!user.getWidgetView().contains("todo-card")) {
            findViewById(R.id.todolayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.todolayout).setVisibility(View.VISIBLE);
        }
//****budget
        if (!user.getWidgetView().contains("budget-card")) {
            findViewById(R.id.budgetlayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.budgetlayout).setVisibility(View.VISIBLE);
        }

        if (!user.getWidgetView().contains("collaborate-card")) {
            findViewById(R.id.collaboratinglayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.collaboratinglayout).setVisibility(View.VISIBLE);
        }

        if (user.getWidgetView().contains("gradebook-card") && !PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
            findViewById(R.id.grade_book_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.grade_book_layout).setVisibility(View.GONE);
        }

        if (!PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
            //****add a widget
            if (user.getWidgetView().contains("agenda-card") && user.getWidgetView().contains("todo-card") && user.getWidgetView().contains("budget-card") && user.getWidgetView().contains("collaborate-card") && user.getWidgetView().contains("gradebook-card")) {
                choose_a_widgetTxt.setVisibility(View.GONE);
            } else {
                choose_a_widgetTxt.setVisibility(View.VISIBLE);
            }
            if (!user.getWidgetView().contains("agenda-card") && !user.getWidgetView().contains("todo-card") && !user.getWidgetView().contains("budget-card") && !user.getWidgetView().contains("collaborate-card") && !user.getWidgetView().contains("gradebook-card")) {
                empty_widget_view.setVisibility(View.VISIBLE);
            } else {
                empty_widget_view.setVisibility(View.GONE);
            }
        } else {
            if (PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
                if (user.getWidgetView().contains("agenda-card") && user.getWidgetView().contains("todo-card") && user.getWidgetView().contains("collaborate-card")) {
                    choose_a_widgetTxt.setVisibility(View.GONE);
                } else {
                    choose_a_widgetTxt.setVisibility(View.VISIBLE);
                }
                if (!user.getWidgetView().contains("agenda-card") && !user.getWidgetView().contains("todo-card") && !user.getWidgetView().contains("collaborate-card")) {
                    empty_widget_view.setVisibility(View.VISIBLE);
                } else {
                    empty_widget_view.setVisibility(View.GONE);
                }
            } else {
                if (user.getWidgetView().contains("agenda-card") && user.getWidgetView().contains("todo-card") && user.getWidgetView().contains("collaborate-card") && user.getWidgetView().contains("gradebook-card")) {
                    choose_a_widgetTxt.setVisibility(View.GONE);
                } else {
                    choose_a_widgetTxt.setVisibility(View.VISIBLE);
                }
                if (!user.getWidgetView().contains("agenda-card") && !user.getWidgetView().contains("todo-card") && !user.getWidgetView().contains("collaborate-card") && !user.getWidgetView().contains("gradebook-card")) {
                    empty_widget_view.setVisibility(View.VISIBLE);
                } else {
                    empty_widget_view.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Offers an action sheet with one entry for each card missing from the widget list; students
     * are not offered budget or grade book. The chosen label is mapped back to its key, stored
     * with action "add" and sent, and the update reply then adds the key. Example: a parent with
     * only agenda and to-do sees budget, messenger and grade book entries. The labels here and in
     * the callback must match exactly.
     */
    private void add_show_widget() {
        ArrayList<String> list = new ArrayList<>();
        if (!PreferenceHelper.getInstance().getUser().getWidgetView().contains("agenda-card")) {
            list.add("Add Agenda");
        }
        if (!PreferenceHelper.getInstance().getUser().getWidgetView().contains("todo-card")) {
            list.add("Add Task List");
        }
        if (!PreferenceHelper.getInstance().getUser().getWidgetView().contains("budget-card") && !PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
            list.add("Add Budget & Expenses");
        }
        if (!PreferenceHelper.getInstance().getUser().getWidgetView().contains("collaborate-card")) {
            list.add("Add Panda Messenger");
        }
        if (!PreferenceHelper.getInstance().getUser().getWidgetView().contains("gradebook-card") && !PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
            list.add("Add Grade Book");
        }


        ActionSheet actionSheet = new ActionSheet(DashBoardActivity.this, list);
        actionSheet.setTitle("Select Widget")
                .hideSubTitle()
                .setCancelTitle("Cancel")
                .setColorTitle(Color.parseColor("#848684"))
                .setColorSubTitle(Color.parseColor("#848684"))
                .setColorTitleCancel(Color.parseColor("#007AFF"))
                .setColorData(Color.parseColor("#007AFF"))
                .setSizeTextTitle(14)
                .setSizeTextSubTitle(12)
                .create(new ActionSheetCallBack() {
                    @Override
                    public void data(String data, int actionSheetId) {
                        action = "add";
                        if (data.equalsIgnoreCase("Add Agenda")) {
                            template = "agenda-card";
                            mViewModel.callUpdateWidget(template, action);
                        } else if (data.equalsIgnoreCase("Add Task List")) {
                            template = "todo-card";
                            mViewModel.callUpdateWidget(template, action);
                        } else if (data.equalsIgnoreCase("Add Budget & Expenses")) {
                            template = "budget-card";
                            mViewModel.callUpdateWidget(template, action);
                        } else if (data.equalsIgnoreCase("Add Panda Messenger")) {
                            template = "collaborate-card";
                            mViewModel.callUpdateWidget(template, action);
                        } else if (data.equalsIgnoreCase("Add Grade Book")) {
                            template = "gradebook-card";
                            mViewModel.callUpdateWidget(template, action);
                        }

                    }
                });
    }


    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, and that is
     * mapped to false.
     */
    private boolean appinstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Shows a read-only day-off dialog with the title, dates and assigned students, plus edit,
     * delete and close buttons. A one-day vacation (same day, month and year strings) shows a
     * single date marked All Day and hides the end row. Longer ones show start and end in calendar
     * format. The student list must not be null.
     */
    private void openDetailDaysOff(final Appointment mItem) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_day_off_details, null);
        Dialog dialog = AlertDialogUtils.showCustomViewDialog(this, dialogView);

        CustomTextView titleTextView = dialogView.findViewById(R.id.title);
        CustomTextView startDateValueTextView = dialogView.findViewById(R.id.startDateValue);
        CustomTextView endDateValueTextView = dialogView.findViewById(R.id.endDateValue);

        LinearLayout endLayout = dialogView.findViewById(R.id.endLayout);
        Button editButton = dialogView.findViewById(R.id.edit_button);
        ImageView cross_dialog = dialogView.findViewById(R.id.cross);
        Button deleteButton = dialogView.findViewById(R.id.deleteButton);


        // Title and date values are prefixed with ": " to follow the labels in the layout.
        titleTextView.setText(String.format(": %s", mItem.getTitle()));

        //Set Date

        String startDayValue = DateTimeUtils.getDayFromData(mItem.getStartDate());
        String endDayValue = DateTimeUtils.getDayFromData(mItem.getEndDate());

        String startMonthValue = DateTimeUtils.getMonthFromData(mItem.getStartDate());
        String endMonthValue = DateTimeUtils.getMonthFromData(mItem.getEndDate());

        String startYearValue = DateTimeUtils.getYearFromData(mItem.getStartDate());
        String endYearValue = DateTimeUtils.getYearFromData(mItem.getEndDate());

        LayoutInflater layout_inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Looked up through the dialog, whose content is dialogView.
        LinearLayout ll_studentassign_inflate = (LinearLayout) dialog.findViewById(R.id.ll_studentassign_inflate);
        View view_student_inflate;
        if (mItem.getStudents().size() > 0) {
            List<Student> list = mItem.getStudents();
            for (Student i : list) {
                view_student_inflate = layout_inflater.inflate(R.layout.book_student_card, null);
                AppCompatImageView cross = view_student_inflate.findViewById(R.id.cross);
                // Cross icons on the student chips are hidden because this dialog is read-only.
                cross.setVisibility(View.GONE);
                CustomTextView tv_studentname = view_student_inflate.findViewById(R.id.tv_studentname);
                RoundedImageView iv_bookstudent = view_student_inflate.findViewById(R.id.iv_bookstudent);
                ImageUtils.displayImageForFile(DashBoardActivity.this, i.getImageUrl(), iv_bookstudent);
                tv_studentname.setText(i.getFirstName());
                ll_studentassign_inflate.addView(view_student_inflate);
            }
        }

        if (startDayValue.equals(endDayValue) && startMonthValue.equals(endMonthValue) && startYearValue.equals(endYearValue)) {
            startDateValueTextView.setText(String.format("%s (%s)", String.format(": %s", DateTimeUtils.changeDateFormate(mItem.getEndDate(), Enums.DATE_TIME_FORMAT.DB_FORMAT, Enums.DATE_TIME_FORMAT.MM_DD_YYYY2)), "All Day"));
            endLayout.setVisibility(View.GONE);
        } else {
            endLayout.setVisibility(View.VISIBLE);
            startDateValueTextView.setText(": " + DateTimeUtils.changeDateFormate(mItem.getStartDate(), Enums.DATE_TIME_FORMAT.DB_FORMAT, Enums.DATE_TIME_FORMAT.CALENDAR_FORMAT));
            endDateValueTextView.setText(": " + DateTimeUtils.changeDateFormate(mItem.getEndDate(), Enums.DATE_TIME_FORMAT.DB_FORMAT, Enums.DATE_TIME_FORMAT.CALENDAR_FORMAT));
        }
        // Helpers need calendar EDIT, and students may never delete; other roles can. The dialog
        // closes in every case, and a successful delete reply triggers a refresh.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferenceHelper.getInstance().getUser().getUserRole().equals("HELPER")) {
                    if (PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar().equals("EDIT")) {
                        mViewModel.delete_VacationCallAPI(mItem.getId());
                    } else {
                        Toast.makeText(DashBoardActivity.this, "sorry you are not allowed to Perform this action", Toast.LENGTH_SHORT).show();
                    }
                } else if (PreferenceHelper.getInstance().getUser().getUserRole().equals("STUDENT")) {
                    Toast.makeText(DashBoardActivity.this, "sorry you are not allowed to Perform this action", Toast.LENGTH_SHORT).show();
                } else {
                    mViewModel.delete_VacationCallAPI(mItem.getId());
                }
                dialog.dismiss();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Students, and helpers without calendar EDIT permission, cannot edit. Other roles
                // set isEditdayoff, so the code 104 reply opens the edit dialog.
                if (PreferenceHelper.getInstance().getUser().getUserRole().equals("STUDENT") || (PreferenceHelper.getInstance().getUser().getUserRole().equals("HELPER") && !"EDIT".equals(PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar()))) {
                    Toast.makeText(DashBoardActivity.this, "sorry you are not allowed to Perform this action", Toast.LENGTH_SHORT).show();
                } else {
                    isEditdayoff = true;
                    mViewModel.vacation_ViewCallAPI(mItem.getId());
                    dialog.dismiss();
                }
            }
        });
        cross_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A transparent window background, so only the custom layout's own shape shows.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Opens the item that a tapped agenda row carries in its tag. Appointments open the
     * appointment view unless marked as chores. Vacations request vacation details, which
     * onDataReceive shows read-only. Other items open the lesson plan view, with the item passed
     * as JSON. Helpers need calendar VIEW or EDIT; with EDIT, appointments open by get_entity_id
     * instead of the raw entity id, lesson plans also get the group flag, and vacation taps do
     * nothing.
     */
    View.OnClickListener onClickCardAgenda = (v) -> {
        String title = "";
        if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER")) {
            if (PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar().equals("VIEW")) {
                CalenderDao calenderDao = (CalenderDao) v.getTag();
                if (calenderDao.getModel().equalsIgnoreCase("appointment")) {
                    if (calenderDao.getColor() == null || !(calenderDao.getColor().equalsIgnoreCase("chores"))) {
                        Intent intent = new Intent(this, ViewAppointmentActivity.class);
                        intent.putExtra("intent_data", calenderDao.getEntityId());
                        intent.putExtra("intent_occuranceid", calenderDao.getMetaData().getOccurrenceId());
                        intent.putExtra("parent_id", calenderDao.getMetaData().getParentId());
                        startActivityForResult(intent, Constant.ACTIVITY_RESULT);
                    }
                } else if (calenderDao.getModel().equalsIgnoreCase("vacation")) {
                    isEditdayoff = false;
                    mViewModel.vacation_ViewCallAPI(calenderDao.getId());
                } else {
                    if (ValidationUtils.isValidString(calenderDao.getTitle())) {
                        title = calenderDao.getTitle();
                    } else if (ValidationUtils.isValidString(calenderDao.getMetaData().getDisplayTitle())) {
                        title = calenderDao.getMetaData().getDisplayTitle();
                    }
                    String group_data = new Gson().toJson(calenderDao);
                    Intent intent = new Intent(this, ViewLessonPlanActivity.class);
                    intent.putExtra("Group_data", group_data);
                    intent.putExtra("intent_data", App.getInstance().get_entity_id(calenderDao));
                    intent.putExtra("intent_data_name", title);
                    intent.putExtra("firstoccurrence", calenderDao.getFirstOccurrence());
                    startActivity(intent);
                }
            } else if (PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar().equals("EDIT")) {
                CalenderDao calenderDao = (CalenderDao) v.getTag();
                if (calenderDao.getModel().equalsIgnoreCase("appointment")) {
                    if (calenderDao.getColor() == null || !(calenderDao.getColor().equalsIgnoreCase("chores"))) {
                        Intent intent = new Intent(this, ViewAppointmentActivity.class);
                        intent.putExtra("intent_data", App.getInstance().get_entity_id(calenderDao));
                        intent.putExtra("intent_occuranceid", calenderDao.getMetaData().getOccurrenceId());
                        intent.putExtra("parent_id", calenderDao.getMetaData().getParentId());
                        startActivityForResult(intent, Constant.ACTIVITY_RESULT);
                    }
                } else if (!calenderDao.getModel().equalsIgnoreCase("vacation")) {
                    if (ValidationUtils.isValidString(calenderDao.getTitle())) {
                        title = calenderDao.getTitle();
                    } else if (ValidationUtils.isValidString(calenderDao.getMetaData().getDisplayTitle())) {
                        title = calenderDao.getMetaData().getDisplayTitle();
                    }
                    String group_data = new Gson().toJson(calenderDao);
                    Intent intent = new Intent(this, ViewLessonPlanActivity.class);
                    intent.putExtra("Group_data", group_data);
                    intent.putExtra("intent_data", App.getInstance().get_entity_id(calenderDao));
                    intent.putExtra("intent_data_name", title);
                    intent.putExtra("intent_isgroup", calenderDao.getIsGroup());
                    intent.putExtra("firstoccurrence", calenderDao.getFirstOccurrence());
                    startActivity(intent);

                }
            } else {
                Toast.makeText(DashBoardActivity.this, "Sorry you are not allowed to access Calender", Toast.LENGTH_SHORT).show();
            }
        } else {

            CalenderDao calenderDao = (CalenderDao) v.getTag();
            if (calenderDao.getModel().equalsIgnoreCase("appointment")) {
                // Non-helpers also open appointments whose colour is null, as the helper branches
                // do.
                if (calenderDao.getColor() == null || !(calenderDao.getColor().equalsIgnoreCase("chores"))) {
                    Intent intent = new Intent(this, ViewAppointmentActivity.class);
                    intent.putExtra("intent_data", calenderDao.getEntityId());
                    intent.putExtra("intent_occuranceid", calenderDao.getMetaData().getOccurrenceId());
                    intent.putExtra("parent_id", calenderDao.getMetaData().getParentId());
                    startActivityForResult(intent, Constant.ACTIVITY_RESULT);
                }

            } else if (calenderDao.getModel().equalsIgnoreCase("vacation")) {
                isEditdayoff = false;
                mViewModel.vacation_ViewCallAPI(calenderDao.getId());
            } else {
                if (ValidationUtils.isValidString(calenderDao.getTitle())) {
                    title = calenderDao.getTitle();
                } else if (ValidationUtils.isValidString(calenderDao.getMetaData().getDisplayTitle())) {
                    title = calenderDao.getMetaData().getDisplayTitle();
                }
                String groupData = new Gson().toJson(calenderDao);
                Intent intent = new Intent(this, ViewLessonPlanActivity.class);
                intent.putExtra("Group_data", groupData);
                intent.putExtra("intent_data", App.getInstance().get_entity_id(calenderDao));
                intent.putExtra("intent_data_name", title);
                intent.putExtra("firstoccurrence", calenderDao.getFirstOccurrence());
                startActivity(intent);
            }
        }
    };
    /**
     * Receives local chat broadcasts that carry a type and a JSON payload. "messagecreate" appends
     * the message to the chat with the same id and raises its unread count; "chatcreate" puts the
     * new chat first. Both redraw the messenger card from chats, so chats must already be loaded,
     * and a failure is logged. A missing type makes the switch throw, which the outer catch logs.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String message_type = intent.getStringExtra("message_type");
                String message_data = intent.getStringExtra("message");
                AppLog.d(TAG, "onReceive: " + new Gson().toJson(message_data));


                switch (message_type) {
                    case "messagecreate":
                        AppLog.d(TAG, "UPDATE_CHATS ");
                        if (message_data != null) {
                            try {
                                Gson gson = new Gson();
                                Message data = gson.fromJson(message_data, Message.class);
                                // Every chat whose id matches gets the message; ids are compared
                                // with equals.
                                for (Chat ch : chats) {
                                    if (ch.getId().equals(data.getChatId())) {
                                        ch.getMessages().add(data);
                                        ch.setUnread(ch.getUnread() + 1);
                                    }
                                }
                                setDataInCollaborateView(chats, 3);
                            } catch (Exception ex) {
                                AppLog.e(TAG, ex.getMessage(), ex);
                            }

                        }
                        break;
                    case "chatcreate":
                        AppLog.d(TAG, "SOCKET_EVENT_CHAT_CREATE ");
                        if (message_data != null) {
                            try {
                                Gson gson = new Gson();
                                Chat data = gson.fromJson(message_data, Chat.class);
                                chats.add(0, data);
                                setDataInCollaborateView(chats, 3);
                            } catch (Exception e) {
                                AppLog.e(TAG, e.getMessage(), e);
                            }

                        }


                        break;
                    default:
                        break;
                }

            } catch (Exception ex) {
                AppLog.e(TAG, ex.getMessage(), ex);
            }

        }
    };

    /**
     * Uses the label text as the expand state. Any text other than See More collapses to the first
     * three lessons and sets See More; See More expands to all of them and sets See Less. The
     * grade book reply sets See Less before calling, so fresh data always starts collapsed; for
     * example, 5 lessons show 3 with See More. The last check decides the label's visibility: it
     * shows whenever at least one lesson is listed, and the empty view shows otherwise.
     */
    public void set_grading_adapter() {
        List<GradeBookModelClass> list;
        list = new ArrayList<>();
        if (!txtGrading_Book_More.getText().toString().equals("See More")) {
            list.clear();
            if (gradeBookModelClasses.size() > 3)
                list.addAll(gradeBookModelClasses.subList(0, 3));
            else
                list.addAll(gradeBookModelClasses);

            txtGrading_Book_More.setText("See More");
        } else {
            list.clear();
            list.addAll(gradeBookModelClasses);
            txtGrading_Book_More.setText("See Less");
        }

        if (gradeBookModelClasses.size() > 3)
            txtGrading_Book_More.setVisibility(View.VISIBLE);
        else
            txtGrading_Book_More.setVisibility(View.GONE);


        if (list.size() > 0) {
            txtGrading_Book_More.setVisibility(View.VISIBLE);
            findViewById(R.id.rlEmptyGrageBook).setVisibility(View.GONE);
        } else {
            txtGrading_Book_More.setVisibility(View.GONE);
            findViewById(R.id.rlEmptyGrageBook).setVisibility(View.VISIBLE);
        }

        // A new adapter and layout manager are set on each call.
        GradeBookAdapter adaapter = new GradeBookAdapter(this, list);
        rv_Grading_Book.setAdapter(adaapter);
        rv_Grading_Book.setLayoutManager(new LinearLayoutManager(this));

    }

    /**
     * True while the filter dialog has any criterion set; the show-all checkbox keeps filter on
     * while this is true.
     */
    boolean is_filter_applied_From_dialog;

    /**
     * Applies the filter dialog's choice. With no students, lessons or dates, every filter is
     * cleared and filter becomes false; otherwise filter becomes true and the ids and dates are
     * stored. In both cases a false ShowAll becomes null while true is kept, and future is sent as
     * null. The lists and dates must not be null, since their size and trim are read. Example: two
     * students and no lessons give a two-id student list and a null lesson list.
     */
    public void call_filter_grade_book_api(List<Student> selected_students, List<LessonPlan> selected_lesson, String s_date, String e_date) {
        if (selected_lesson.size() <= 0 && selected_students.size() <= 0 && s_date.trim().isEmpty() && e_date.trim().isEmpty()) {
            if (ShowAll != null) {
                if (!ShowAll) {
                    ShowAll = null;
                }
            }
            if (start_date_filter != null || end_date_filter != null) {
                start_date_filter = null;
                end_date_filter = null;
            }
            selected_fiter_Student_ids = null;
            selected_fiter_Lesson_ids = null;
            is_filter_applied_From_dialog = filter = false;
            mViewModel.callGradeBookViewAPI(filter, null, ShowAll, null, null, null, null, 0);
        } else {
            is_filter_applied_From_dialog = filter = true;
            // New id lists are created only when the matching selection is non-empty; otherwise
            // the list is cleared to null.
            if (selected_students.size() > 0) {
                selected_fiter_Student_ids = new ArrayList<>();
            } else {
                selected_fiter_Student_ids = null;
            }
            for (Student student : selected_students) {
                selected_fiter_Student_ids.add(student.getId());
            }
            if (selected_lesson.size() > 0) {
                selected_fiter_Lesson_ids = new ArrayList<>();
            } else {
                selected_fiter_Lesson_ids = null;
            }
            for (LessonPlan ls : selected_lesson) {
                selected_fiter_Lesson_ids.add(ls.getId());
            }
            start_date_filter = s_date;
            end_date_filter = e_date;
            if (ShowAll != null) {
                if (!ShowAll) {
                    ShowAll = null;
                }
            }
            mViewModel.callGradeBookViewAPI(filter, null, ShowAll, start_date_filter, end_date_filter, selected_fiter_Lesson_ids, selected_fiter_Student_ids, 0);
        }
    }

    /**
     * Requests the ungraded count with the same filter state as the last grade book request,
     * including future; it runs after each grade book reply.
     */
    void call_cound_api() {
        mViewModel.callGradeBookViewAPICount(filter, future, ShowAll, start_date_filter, end_date_filter, selected_fiter_Lesson_ids, selected_fiter_Student_ids);
    }

    /**
     * Streams confetti from a line just above the top edge, reaching 50 px past both sides, at 300
     * particles per second for 3000 ms; 4000 ms later it bursts more from the centre. The width is
     * read at the time of the call, so the view must already be laid out.
     */
    public void startConfettiAnim() {
        konfettiView=findViewById(R.id.konfettiView_Dashbord);
        konfettiView.build()
                .addColors(getColor(R.color.confetti1),getColor(R.color.confetti2),getColor(R.color.confetti3),
                        getColor(R.color.confetti4),getColor(R.color.confetti5),getColor(R.color.confetti6),
                        getColor(R.color.confetti7),getColor(R.color.confetti8)

                )
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(3000L)
                .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE)
                .addSizes(new Size(12, 5f))
                .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)
                .streamFor(300, 3000L);
        // Posted on the main looper, so the burst runs on the UI thread after the stream has
        // ended.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                burstFromCenter();
            }
        },4000);

    }
    /**
     * One burst of 300 particles from the view's centre, in two sizes, with a 2000 ms lifetime.
     */
    private void burstFromCenter() {
        konfettiView.build()
                .addColors(getColor(R.color.confetti1),getColor(R.color.confetti2),getColor(R.color.confetti3),
                        getColor(R.color.confetti4),getColor(R.color.confetti5),getColor(R.color.confetti6),
                        getColor(R.color.confetti7),getColor(R.color.confetti8)

                )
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
     * Rows carry the to-do in the default tag and the group and child positions under view_id_one
     * and view_id_two. Opens the editor, then starts a refresh at once rather than waiting for the
     * edit.
     */
    private View.OnClickListener onTodoEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Todo todo = (Todo) v.getTag();
            int childPosition = (int) v.getTag(R.id.view_id_two);
            int groupPosition = (int) v.getTag(R.id.view_id_one);
            TodoEditActivity.startTodoEditActivity(DashBoardActivity.this, todo, groupPosition, childPosition);
            onRefresh();
        }
    };

    /**
     * After confirmation, deletes the to-do on the server and removes its row from the adapter's
     * group at once, so the row disappears before the refresh replies arrive. The positions are
     * read when the dialog is confirmed.
     */
    private View.OnClickListener onTodoDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialogUtils.showDialogWithYesNoButton(
                    DashBoardActivity.this,
                    getResources().getString(R.string.todo_delete),
                    getResources().getString(R.string.yes),
                    getResources().getString(R.string.no),
                    new AlertDialogUtils.PositiveNegativeCallback() {
                        @Override
                        public void onPositiveClick() {
                            Todo todo = (Todo) v.getTag();
                            int groupPosition = (int) v.getTag(R.id.view_id_one);
                            int childPosition = (int) v.getTag(R.id.view_id_two);
                            mTodoViewModel.deleteTodo(todo.getId());

                            ((ToDoCategoryDate) mTodoCollapseAdapter.getGroups().get(groupPosition)).getItems().remove(childPosition);
                            onRefresh();
                            mTodoCollapseAdapter.notifyDataSetChanged();

                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    });

        }
    };

    /**
     * Sends the completion toggle, copies the checkbox state into the cached to-do, and redraws
     * that row using the position stored under cbTodoItems; a refresh also starts.
     */
    private View.OnClickListener onTodoCompleteCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckBox checkBox = (CheckBox) v;
            Todo todo = (Todo) v.getTag();
            mTodoViewModel.completeTodo(todo.getId());
            todo.setCompleted(checkBox.isChecked());
            int itemAdapterPosition = (int) v.getTag(R.id.cbTodoItems);
            onRefresh();
            mTodoCollapseAdapter.notifyItemChanged(itemAdapterPosition);
        }
    };
}
