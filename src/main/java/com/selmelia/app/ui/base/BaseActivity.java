/*
 * Abstract base for the app's screens. It inflates one shared drawer layout, lets each subclass
 * drop its own view into the central container, and provides the toolbar, navigation menu, search
 * bar, error views, progress view and bottom sheet around that content. onCreate injects
 * dependencies, sets up location and calls initView, which builds the menu from the stored role
 * and then calls setUserInfo, which may rebuild it from the payment plan; menu taps reach
 * onNavigationItemSelected, which matches each title's text to a screen. Location runs through a
 * Play services client that connects in onStart and disconnects in onStop, and each fix is copied
 * into the App singleton. One reminder receiver lives from onCreate to onDestroy and another from
 * onResume to onPause, and subclasses supply the title, the drawer and up-arrow choices, and the
 * retry action.
 */
package com.selmelia.app.ui.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.callback.BackPressCallback;
import com.selmelia.app.callback.SearchCallback;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.RoundedImageView;
import com.selmelia.app.model.User;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.activity.HelpActivity;
import com.selmelia.app.ui.activity.book.MyBookTabActivity;
import com.selmelia.app.ui.activity.budget.BudgetDashboardActivity;
import com.selmelia.app.ui.activity.chores.ChoresLandingActivity;
import com.selmelia.app.ui.activity.dashboard.BadgeDrawerToggle;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.activity.dashboard.GradeBookActivity;
import com.selmelia.app.ui.activity.lesson_calendar.CalenderActivity;
import com.selmelia.app.ui.activity.lesson_calendar.CreateAssignmentActivity;
import com.selmelia.app.ui.activity.lesson_calendar.LessonPlannerActivity;
import com.selmelia.app.ui.activity.other.AboutUsActivity;
import com.selmelia.app.ui.activity.other.InviteFriendsActivity;
import com.selmelia.app.ui.activity.profile.ProfileActivity;
import com.selmelia.app.ui.activity.student.StudentEnrollmentActivity;
import com.selmelia.app.ui.adapter.ExpandableListAdapter;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.Constant;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;
import com.selmelia.app.utils.ViewAnimationsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Base class to inherit properties of {current activity}.
 */
public abstract class BaseActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Layout binding of the toolbar.
     */
    public Toolbar toolbar;
    /**
     * TextView of the Toolbar.
     */
    private TextView mTxtTitle;
    /**
     * Layout binding of the drawer.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Created only by setHasDrawer when the subclass reports a drawer, with its badge switched off
     * there; it stays null on screens without a drawer.
     */
    private BadgeDrawerToggle badgeToggle;
    /**
     * Layout binding of the NavigationDrawer.
     */
    private NavigationView mLNvDrawer;
    /**
     * No internet view.
     */
    private LinearLayout mRlNoInternet;
    /**
     * No data found view.
     */
    private LinearLayout mRlNoDataFound;

    /**
     * Adapter over listDataHeader and its parallel icon list. prepareListData replaces it on every
     * rebuild, and it is refreshed after each group click and each toggle so the rows redraw.
     */
    ExpandableListAdapter mMenuAdapter;
    /**
     * Something went wrong view.
     */
    private LinearLayout mRlSomethingWrong;
    /**
     * Bottom sheet view.
     */
    private BottomSheetBehavior mBottomSheetBehaviour;
    /**
     * mRlProgress holds the loading view and mLlContainer holds the subclass content;
     * showHideProgress always makes exactly one of the two visible.
     */
    private LinearLayout mRlProgress, mLlContainer;

    /**
     * Back press listener.
     */
    private BackPressCallback mListener;

    /**
     * Search bar.
     */
    private EditText mEdtSearch;

    /**
     * Search bar visibility flag.
     */
    private boolean isSearchVisible = false;

    /**
     * Search action listener.
     */
    private SearchCallback mSearchListener;
    /**
     * Current watcher on the search field, kept so showSearchBar can detach it before adding a new
     * one. Without that step each opening of the search bar would add another watcher, and every
     * keystroke would reach the listener several times.
     */
    private TextWatcher mSearchWatcher;
    /**
     * Text view for empty data set.
     */
    private TextView txtDone, mTxtEmptyDataMessage;
    /**
     * Root of the search bar, looked up on each showSearchBar call and reused by hideSearchBar for
     * the closing animation.
     */
    private RelativeLayout searchBar;
    /**
     * Start point of the reveal animation passed to showSearchBar, stored so hideSearchBar closes
     * the bar toward the same point.
     */
    private int mSearchAxis;
    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Badge text for the reminder count. This class never assigns it, so it stays null until a
     * subclass sets it, and the reminder receiver skips its update while it is null.
     */
    public CustomTextView countTextView;
    /**
     * Circle behind the badge. The receiver uses it without its own null check, so it must be set
     * whenever countTextView is.
     */
    public FrameLayout redCircle;
    /**
     * The list that actually draws the drawer menu. onWindowFocusChanged uses it without a check,
     * so initView must have found it.
     */
    ExpandableListView expandableList;
    /**
     * Menu titles in display order. A click's group position indexes this list, setSelectedItem
     * stores positions from it, and the title text itself selects the screen in
     * onNavigationItemSelected.
     */
    List<String> listDataHeader;


    /**
     * Method to be override by base activity for retry event.
     */
    public abstract void onRetryClickEvent();

    /**
     * Play services client for location. It is built and connected in onCreate, connected again in
     * each onStart, and disconnected in onStop after location updates are removed; results arrive
     * in onConnected or onConnectionFailed.
     */
    public GoogleApiClient mGoogleApiClient;
    /**
     * Built by createLocationRequest before the client connects, so startLocationUpdates always
     * finds it set.
     */
    public LocationRequest mLocationRequest;
    /**
     * Constant used in the location setting dialog.
     */
    static final int REQUEST_LOCATION = 199;

    // Decalring FusedLocationProvider
    FusedLocationProviderClient fusedLocationProviderClient;
    // Location updates intervals in milliseconds
    private static final long INTERVAL = 10000; // 10 sec
    /**
     * Fastest rate this request accepts. Fixes requested by other apps can arrive this often even
     * though INTERVAL asks for one about every 10 seconds.
     */
    private static final long FASTEST_INTERVAL = 5000; // 5 sec

    /**
     * Latest fix known to this screen, written by checkForLocationPermissionBase, the permission
     * result and onLocationChanged. It can be null, because a last known location may not exist.
     */
    Location mCurrentLocation;
    /**
     * Builds the request for continuous updates: about one fix every 10000 ms, never more than one
     * every 5000 ms, at high accuracy. It is protected, so a subclass may call it again or
     * override it before startLocationUpdates runs.
     */
    protected void createLocationRequest() {
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Filled by the component injection in onCreate. logout is its only user here, so logout must
     * not run before that injection.
     */
    @Inject
    ServiceHelper mHelper;

    /**
     * Order matters here. Injection must come before any use of mHelper, the shared drawer layout
     * must be set before initView looks up its views, and the location request must exist before
     * the client connects and reaches onConnected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.getInstance().component().inject(this);
        setContentView(R.layout.activity_drawer);
        // Registered for the activity's whole life and released in onDestroy, so the badge keeps
        // updating while the screen is stopped; see receiver for how the count is shown.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("reminderCount"));
        createLocationRequest();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Connecting is asynchronous; the outcome comes back through onConnected or
        // onConnectionFailed on this activity.
        mGoogleApiClient.connect();
        initView();
        // Reads a last known location only if fine location is already granted; otherwise
        // mCurrentLocation stays null.
        checkForLocationPermissionBase();
        // Opens the shared socket only when it is not already connected and a user token is
        // stored. A signed-out user therefore starts no connection, and later screens skip this
        // while the socket is up.
        if (!App.getInstance().getSocketClient().connected() && ValidationUtils.isValidString(PreferenceHelper.getInstance().getUserToken())) {
            App.getInstance().socketConnect();
        }
        // Assigned after connect. onConnected, which reads this field, is delivered through the
        // main thread only after onCreate returns.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

    }

    /**
     * Moves the group indicator to the right side: it spans from 80 pixels left of the list's
     * right edge to the list's width. The bounds are set again on each focus change because the
     * list has its real size only after layout.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Below API 18 only the absolute setter exists. From API 18 the relative setter is used,
        // which swaps the bounds for right-to-left layouts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            expandableList.setIndicatorBounds(expandableList.getRight() - 80,
                    expandableList.getWidth());
        else
            expandableList.setIndicatorBoundsRelative(expandableList.getRight() - 80,
                    expandableList.getWidth());
    }


    /**
     * Rebuilds the drawer menu for a level. Levels 1 and 2 and any unlisted value give the same
     * four entries, 3 gives the full 13-entry menu, 4 gives the same menu plus budget for 14
     * entries, and 5 gives the six-entry student menu. Titles and icons go into two parallel lists
     * that must keep the same length and order, because the adapter pairs them by index. A helper
     * then loses the entries their permissions deny, and a fresh adapter replaces the old one.
     */
    private void prepareListData(int postion) {
        listDataHeader = new ArrayList<String>();
        // The version footer is hidden first, so only the student branch, which turns it back on,
        // ever shows it.
        findViewById(R.id.fm_studen_version_no).setVisibility(View.GONE);
        ArrayList<Integer> iconList = new ArrayList<>();
        Integer iconAboutUs = R.drawable.ic_about;
        Integer iconLogout = R.drawable.ic_logout;
        Integer iconPandaFeed = R.drawable.ic_panda_feed;
        Integer iconDashboard = R.drawable.ic_dashboard_menu;
        // Levels 1 and 2 produce exactly the same entries as the final else branch.
        if (postion == 1) {
            listDataHeader.add(getResources().getString(R.string.dashboard));
            listDataHeader.add(getResources().getString(R.string.panda_connect));
            listDataHeader.add(getResources().getString(R.string.help));
            listDataHeader.add(getResources().getString(R.string.logout));
            iconList.add(iconDashboard);
            iconList.add(iconPandaFeed);
            iconList.add(iconAboutUs);
            iconList.add(iconLogout);

        } else if (postion == 2) {
            listDataHeader.add(getResources().getString(R.string.dashboard));
            listDataHeader.add(getResources().getString(R.string.panda_connect));
            listDataHeader.add(getResources().getString(R.string.help));
            listDataHeader.add(getResources().getString(R.string.logout));
            iconList.add(iconDashboard);
            iconList.add(iconPandaFeed);
            iconList.add(iconAboutUs);
            iconList.add(iconLogout);

        } else if (postion == 3) {
            listDataHeader.add(getResources().getString(R.string.dashboard));
            listDataHeader.add(getResources().getString(R.string.lesson_planner));
            listDataHeader.add(getResources().getString(R.string.calender));
            listDataHeader.add(getResources().getString(R.string.nav_forum));
            listDataHeader.add(getResources().getString(R.string.grade_book));
            listDataHeader.add(getResources().getString(R.string.student_enrollment));
            listDataHeader.add(getResources().getString(R.string.books));
            listDataHeader.add(getResources().getString(R.string.panda_connect));
            listDataHeader.add(getResources().getString(R.string.invite_friends));
            listDataHeader.add(getResources().getString(R.string.help));
            listDataHeader.add(getResources().getString(R.string.privacy_policy));
            listDataHeader.add(getResources().getString(R.string.terms_amp_conditions));
            listDataHeader.add(getResources().getString(R.string.logout));

            // Icons in the same order as the 13 titles above.
            iconList.add(iconDashboard);
            iconList.add(R.drawable.ic_lesson_planner_menu);
            iconList.add(R.drawable.ic_calendar_menu);
            iconList.add(R.drawable.ic_chore_manager_icon__4_);
            iconList.add(R.drawable.ic_grado_ten);
            iconList.add(R.drawable.ic_stundet_information);
            iconList.add(R.drawable.ic_my_books_menu);
            iconList.add(iconPandaFeed);
            iconList.add(R.drawable.ic_invite_friends_menu);
            iconList.add(iconAboutUs);
            iconList.add(R.drawable.ic_private_policy);
            iconList.add(R.drawable.ic_terms);
            iconList.add(iconLogout);

        } else if (postion == 4) {
            listDataHeader.add(getResources().getString(R.string.dashboard));
            listDataHeader.add(getResources().getString(R.string.lesson_planner));
            listDataHeader.add(getResources().getString(R.string.calender));
            listDataHeader.add(getResources().getString(R.string.nav_forum));
            listDataHeader.add(getResources().getString(R.string.grade_book));
            listDataHeader.add(getResources().getString(R.string.student_enrollment));
            listDataHeader.add(getResources().getString(R.string.budgetExpenses));
            listDataHeader.add(getResources().getString(R.string.books));
            listDataHeader.add(getResources().getString(R.string.panda_connect));
            listDataHeader.add(getResources().getString(R.string.invite_friends));
            listDataHeader.add(getResources().getString(R.string.help));
            listDataHeader.add(getResources().getString(R.string.privacy_policy));
            listDataHeader.add(getResources().getString(R.string.terms_amp_conditions));
            listDataHeader.add(getResources().getString(R.string.logout));

            iconList.add(iconDashboard);
            iconList.add(R.drawable.ic_lesson_planner_menu);
            iconList.add(R.drawable.ic_calendar_menu);
            iconList.add(R.drawable.ic_chore_manager_icon__4_);
            iconList.add(R.drawable.ic_grado_ten);
            iconList.add(R.drawable.ic_stundet_information);
            iconList.add(R.drawable.ic_budget_menu);
            iconList.add(R.drawable.ic_my_books_menu);
            iconList.add(iconPandaFeed);
            iconList.add(R.drawable.ic_invite_friends_menu);
            iconList.add(iconAboutUs);
            iconList.add(R.drawable.ic_private_policy);
            iconList.add(R.drawable.ic_terms);
            iconList.add(iconLogout);

        } else if (postion == 5) {
            // Student menu of six entries. The collaborate entry reuses the feed icon.
            listDataHeader.add(getResources().getString(R.string.dashboard));
            listDataHeader.add(getResources().getString(R.string.calender));
            listDataHeader.add(getResources().getString(R.string.nav_forum));
            listDataHeader.add(getResources().getString(R.string.books));
            listDataHeader.add(getResources().getString(R.string.collaborate));
            listDataHeader.add(getResources().getString(R.string.logout));

            iconList.add(iconDashboard);
            iconList.add(R.drawable.ic_calendar_menu);
            iconList.add(R.drawable.ic_chore_manager_icon__4_);
            iconList.add(R.drawable.ic_my_books_menu);
            iconList.add(iconPandaFeed);
            iconList.add(iconLogout);
            try {
                // Reads the version name of this app's own package and shows it in the footer; for
                // example, a version name of 2.1 shows as Version 2.1. The checked exception still
                // has to be caught, and when it occurs the footer stays visible but keeps its old
                // text.
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String version = pInfo.versionName;
                findViewById(R.id.fm_studen_version_no).setVisibility(View.VISIBLE);
                TextView tv = findViewById(R.id.tv_version_name);
                tv.setText("Version " + version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        } else {
            listDataHeader.add(getResources().getString(R.string.dashboard));
            listDataHeader.add(getResources().getString(R.string.panda_connect));
            listDataHeader.add(getResources().getString(R.string.help));
            listDataHeader.add(getResources().getString(R.string.logout));
            iconList.add(iconDashboard);
            iconList.add(iconPandaFeed);
            iconList.add(iconAboutUs);
            iconList.add(iconLogout);

        }

        // Helpers only see the menu items their role permissions allow
        if (PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("HELPER")) {
            // Each permission whose value is neither view nor edit, compared without regard to
            // case, removes its entry. The icon is removed by index while the title is still in
            // the list to be found, and the title is then removed by value, so both lists stay
            // aligned. Each check relies on its title being present in the menu just built.
            User user = PreferenceHelper.getInstance().getUser();
            // A helper with no permission data keeps the full menu for the chosen level.
            if (user.getRolePermission() != null) {
                if (!user.getRolePermission().getLesson().equalsIgnoreCase("view") &&
                        !user.getRolePermission().getLesson().equalsIgnoreCase("edit")) {
                    int index = listDataHeader.indexOf(getResources().getString(R.string.lesson_planner));
                    iconList.remove(index);
                    listDataHeader.remove(getResources().getString(R.string.lesson_planner));
                }
                if (!user.getRolePermission().getCalendar().equalsIgnoreCase("view") &&
                        !user.getRolePermission().getCalendar().equalsIgnoreCase("edit")) {
                    int index = listDataHeader.indexOf(getResources().getString(R.string.calender));
                    iconList.remove(index);
                    listDataHeader.remove(getResources().getString(R.string.calender));
                }
                // The dashboard permission controls the nav_forum entry; the dashboard entry
                // itself is never removed.
                if (!user.getRolePermission().getDashboard().equalsIgnoreCase("view") &&
                        !user.getRolePermission().getDashboard().equalsIgnoreCase("edit")) {
                    int index = listDataHeader.indexOf(getResources().getString(R.string.nav_forum));
                    iconList.remove(index);
                    listDataHeader.remove(getResources().getString(R.string.nav_forum));
                }
                if (!user.getRolePermission().getStudentInfo().equalsIgnoreCase("view") &&
                        !user.getRolePermission().getStudentInfo().equalsIgnoreCase("edit")) {
                    int index = listDataHeader.indexOf(getResources().getString(R.string.student_enrollment));
                    iconList.remove(index);
                    listDataHeader.remove(getResources().getString(R.string.student_enrollment));
                }
                if (!user.getRolePermission().getBudget().equalsIgnoreCase("view") &&
                        !user.getRolePermission().getBudget().equalsIgnoreCase("edit")) {
                    int index = listDataHeader.indexOf(getResources().getString(R.string.budgetExpenses));
                    iconList.remove(index);
                    listDataHeader.remove(getResources().getString(R.string.budgetExpenses));
                }
                if (!user.getRolePermission().getPandapost().equalsIgnoreCase("view") &&
                        !user.getRolePermission().getPandapost().equalsIgnoreCase("edit")) {
                    int index = listDataHeader.indexOf(getResources().getString(R.string.panda_connect));
                    iconList.remove(index);
                    listDataHeader.remove(getResources().getString(R.string.panda_connect));
                }
            }

        }
        // An empty child map means no group has children, so each group click acts as a plain menu
        // item.
        mMenuAdapter = new ExpandableListAdapter(this, iconList, listDataHeader, new HashMap<String, List<String>>());
        expandableList.setAdapter(mMenuAdapter);


    }

    /**
     * This method will add the layout which is provided by child activity to activity container
     *
     * @param layout the view which is to be added to the container.
     */
    public void addLayoutToContainer(View layout) {
        // Any error view is hidden first so it does not cover the new content. Removing all
        // children leaves the container with this single view.
        hideErrorPage();
        //Removing previous view
        mLlContainer.removeAllViews();
        mLlContainer.addView(layout);
    }


    /**
     * Initialization of UI component.
     */
    private void initView() {
        // Everything in this try block runs in sequence, so the first failure skips all later
        // setup and is only logged; the group click listener is attached outside the block. The
        // menu is first built from the role alone, 5 for a student and 4 for any other role, and
        // setUserInfo near the end may rebuild it from the payment plan.
        try {
            toolbar = findViewById(R.id.toolbar);
            setActionBar(toolbar);
            mDrawerLayout = findViewById(R.id.drawer_layout);
            mLlContainer = findViewById(R.id.llContainer);
            mLNvDrawer = findViewById(R.id.nLvView);

            expandableList = findViewById(R.id.navigationmenu);
            if (!PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
                prepareListData(4);
            } else {
                prepareListData(5);

            }

            mRlNoDataFound = findViewById(R.id.rlNoDataFound);
            mRlSomethingWrong = findViewById(R.id.rlSomethingWentWrong);
            mRlNoInternet = findViewById(R.id.rlNoInternet);
            mRlProgress = findViewById(R.id.rlProgressBar);
            ImageUtils.displayImage(this, R.drawable.ic_no_internet_connection, (AppCompatImageView) mRlNoInternet.findViewById(R.id.imgNoInternet));
            ImageUtils.displayImage(this, R.drawable.ic_something_wrong_bg, (AppCompatImageView) mRlSomethingWrong.findViewById(R.id.imgSomethingWrong));
            mTxtEmptyDataMessage = findViewById(R.id.txtEmptyDataSetMessage);
            // Runs after the toolbar has become the action bar, which the up-arrow branch of
            // setHasDrawer needs.
            setHasDrawer(hasDrawer());
            mEdtSearch = findViewById(R.id.edtSearch);
            // Locking the end drawer closed stops users from swiping it open; code can still open
            // and close it.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);

            setUserInfo();
            //Initializing bottom sheet view.
            mBottomSheetBehaviour = BottomSheetBehavior.from(findViewById(R.id.main_content).findViewById(R.id.nVBottomSheet_two));
            mBottomSheetBehaviour.setHideable(true);
            mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_HIDDEN);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

        // Turns the tapped group's position into its title and passes it to
        // onNavigationItemSelected. Returning false leaves the default expand handling to the
        // list, which changes nothing visible because no group has children.
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
                    if (groupPosition <= listDataHeader.size()) {
                        onNavigationItemSelected(listDataHeader.get(groupPosition));
                    }
                } else {
                    if (groupPosition < listDataHeader.size()) {
                        onNavigationItemSelected(listDataHeader.get(groupPosition));
                    }
                }
                // Refreshes the rows so they redraw after the selection is stored.
                mMenuAdapter.notifyDataSetChanged();
                return false;
            }
        });


    }


    /**
     * Set user information of the header of the drawer.
     */
    public void setUserInfo() {
        // Fills the drawer header from the stored user. For roles other than student and helper it
        // also rebuilds the menu from the payment plan. A failure while reading the plan is
        // swallowed, so the header is still filled; a null user leaves both the header and the
        // menu as they were. onResume calls this again after a profile update.
        try {
            RoundedImageView mImgUserImage = (RoundedImageView) mLNvDrawer.getHeaderView(0).findViewById(R.id.imgDrawerUser);
            CustomTextView mTxtUserName = (CustomTextView) mLNvDrawer.getHeaderView(0).findViewById(R.id.txtDrawerUserName);
            CustomTextView mTxtUserEmail = (CustomTextView) mLNvDrawer.getHeaderView(0).findViewById(R.id.txtDrawerUserEmail);
            ProgressBar mPbProgressLd = (ProgressBar) mLNvDrawer.getHeaderView(0).findViewById(R.id.pbLoaderDrawerUser);
            try {
                final User user = PreferenceHelper.getInstance().getUser();
                if (user != null) {
                    // Menu items depend on the payment plan of the user
                    if (!PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT") && !PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("HELPER")) {
                        try {
                            if (user.getPaymentPlanModel() != null) {
                                // The lowercased title and detail are checked in the order basic,
                                // advance, pro, and the first match wins. A plan titled Pro Basic
                                // gives level 2, and one titled Professional gives level 4 because
                                // it contains pro. No match, or no plan at all, gives level 1.
                                if (user.getPaymentPlanModel().getPlanId().getTitle().toLowerCase().contains("basic") || user.getPaymentPlanModel().getPlanId().getDetail().toLowerCase().contains("basic")) {
                                    prepareListData(2);
                                } else if (user.getPaymentPlanModel().getPlanId().getTitle().toLowerCase().contains("advance") || user.getPaymentPlanModel().getPlanId().getDetail().toLowerCase().contains("advance")) {
                                    prepareListData(3);
                                } else if (user.getPaymentPlanModel().getPlanId().getTitle().toLowerCase().contains("pro") || user.getPaymentPlanModel().getPlanId().getDetail().toLowerCase().contains("pro")) {
                                    prepareListData(4);
                                } else {
                                    prepareListData(1);
                                }
                            } else {
                                prepareListData(1);
                            }

                        } catch (Exception e) {
                        }
                    }

                    /* Setting up the user information in the drawer header */
                    ImageUtils.displayImage(this, user.getImageUrl(), mImgUserImage, mPbProgressLd);
                    mTxtUserName.setText(user.getFirstName() + " " + user.getLastName());
                    mTxtUserEmail.setText(user.getEmail());


                    // The avatar opens the profile screen on each tap.
                    mImgUserImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            /* Opening the profile activity */
                            Intent mIntent = new Intent(BaseActivity.this, ProfileActivity.class);
                            startActivity(mIntent);
                        }
                    });


                }
            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage(), e);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * Method to set the initial setting of the drawer.
     *
     * @param isHasDrawer true if activity has navigation drawer otherwise false.
     */
    public void setHasDrawer(boolean isHasDrawer) {
        try {
            // With a drawer, the badge toggle handles the home icon with its badge off. Without
            // one, both drawers are locked shut and the home icon becomes an up arrow.
            if (isHasDrawer) {
                badgeToggle = new BadgeDrawerToggle(this, mDrawerLayout, R.drawable.ic_action_drawer, R.drawable.ic_action_drawer);
                badgeToggle.setBadgeEnabled(false);
            } else {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Method to set the action bar.
     *
     * @param toolbar action bar which is to be set.
     */
    public void setActionBar(Toolbar toolbar) {
        // Overloads the platform setActionBar with the AndroidX toolbar type. The built-in title
        // is blanked so only the custom title view shows text, and the up arrow follows the
        // subclass flag; setHasDrawer may set the arrow again later in initView.
        try {
            setSupportActionBar(toolbar);
            final ActionBar actionBar = getSupportActionBar();
            mTxtTitle = findViewById(R.id.txtToolbarTitleHome);
            mTxtTitle.setText("" + getActionTitle());
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(isDisplayHomeAsUpEnabled());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null title falls back to the app name. mTxtTitle is found only by setActionBar, so this
     * works only after initView has run.
     */
    public void setActionBarTitle(String title) {
        if (null != title) {
            mTxtTitle.setText("" + title);
        } else {
            mTxtTitle.setText(getResources().getString(R.string.app_name));
        }
    }

    /**
     * Method to open or close the drawer.
     */
    public void toggle() {
        // Opens the start drawer when it is hidden and closes it when any part of it shows;
        // isDrawerVisible also counts a drawer that is partly dragged out. The end drawer is
        // locked again first, and the adapter refresh keeps the rows current.
        try {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
            if (mDrawerLayout.isDrawerVisible(GravityCompat.START)) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            } else {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
            mMenuAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Back is handled by the first match in this order: open start drawer, open end drawer,
     * visible search bar, registered back listener. Only when none of these applies does the
     * framework back run through onBackPress. The assignment screen's selected position is reset
     * to -1 on every path, including after a failure that the catch logs.
     */
    @Override
    public void onBackPressed() {
        try {
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            } else if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
                mDrawerLayout.closeDrawer(GravityCompat.END);
            } else if (isSearchVisible) {
                hideSearchBar();
            } else if (getBackPressListener() != null) {
                mListener.onBackPressCallback();
            } else {
                onBackPress();
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        CreateAssignmentActivity.selected_position = -1;
    }

    /**
     * Goes straight to the framework back handling and skips the drawer and search checks, so a
     * back listener can call it to finish the screen normally.
     */
    public void onBackPress() {
        super.onBackPressed();
    }

    /**
     * Read in setActionBar to decide whether the toolbar shows an up arrow.
     */
    public abstract boolean isDisplayHomeAsUpEnabled();

    /**
     * Identify activity which has navigation drawer.
     *
     * @return true if has drawer otherwise false.
     */
    public abstract boolean hasDrawer();


    /**
     * Identify the activity title.
     *
     * @return the title.
     */
    public abstract String getActionTitle();

    /**
     * Get container view.
     *
     * @return the view.
     */
    public ViewGroup getContainer() {
        return mLlContainer;
    }

    /**
     * Empty hook run when the done button of the search bar is tapped; a subclass overrides it to
     * act on the current results.
     */
    public void setUserAssignResult() {

    }


    /**
     * Reconnects after onStop disconnected the client; the connect in onCreate covers the first
     * start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    /**
     * Registers again the message receiver that onPause removed, closes a drawer left open, and
     * restores the checked menu item from the index kept in App. After a profile change it clears
     * the flag before refreshing the header, so the refresh happens once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mGoogleApiClient.isConnected();
        try {

            LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("MESSAGE_RECEIVER"));

            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
            // The stored index is applied only when it is below the menu size.
            if (mLNvDrawer.getMenu().size() > App.getInstance().getSelectedItemIndex()) {
                mLNvDrawer.getMenu().getItem(App.getInstance().getSelectedItemIndex()).setCheckable(true);
                mLNvDrawer.setCheckedItem(mLNvDrawer.getMenu().getItem(App.getInstance().getSelectedItemIndex()).getItemId());
            }
            if (App.getInstance().isProfileUpdate()) {
                App.getInstance().setProfileUpdate(false);
                setUserInfo();
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, so the message receiver runs only while the
        // screen is in the foreground.
        super.onPause();
        //have to unregister receiver, every time the activity is paused,
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Updates are removed only while the client is connected, because the removal needs a
     * connected client. disconnect then runs in every case, before the framework stop.
     */
    @Override
    protected void onStop() {
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Releases the receiver registered in onCreate, so the broadcast manager no longer holds the
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Handles MESSAGE_RECEIVER broadcasts while the screen is resumed. Only a message_type of
     * reminderNotification does anything: the reminder count becomes the unread notification count
     * plus one, so an unread count of 3 gives 4. A missing type or any other type is ignored.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //LocalBroadcastManager has detected the event that we're looking for, so handle appropiately
            try {
                String message = intent.getStringExtra("message_type");
                if (message != null) {
                    switch (message) {
                        case "reminderNotification":
                            AppLog.d(TAG, "EVENT_GET_REMINDERS ");
                            App.getInstance().setReminderCount(App.getInstance().getUnreadNotificationCount() + 1);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage(), e);
            }
        }
    };

    /**
     * Callback for child activities when clicking on drawer items.
     */
    public void onNavigationItemSelected(String title) {
        if (!title.equalsIgnoreCase("Logout"))
            setSelectedItem(title);

        try {
            // Checked for every title, including those that never launch the companion app.
            boolean pandasocial = appinstalledOrNot("com.selmelia.pandasocial");
            switch (title) {
                case "Dashboard": {
                    Utils.openActivity(this, DashBoardActivity.class);
                    closeDrawer();

                    break;
                }
                case "Lesson Planner": {
                    Constant.isLessonRefreshAPI = true;
                    Utils.openActivity(this, LessonPlannerActivity.class);
                    closeDrawer();

                    break;
                }
                case "Calendar": {
                    Utils.openActivity(this, CalenderActivity.class);
                    closeDrawer();

                    break;
                }
                case "Chore Manager": {
                    Utils.openActivity(this, ChoresLandingActivity.class);
                    closeDrawer();

                    break;
                }
                case "Gradebook": {
                    Utils.openActivity(this, GradeBookActivity.class);
                    closeDrawer();

                    break;
                }
                case "User Information": {
                    Utils.openActivity(this, StudentEnrollmentActivity.class);
                    closeDrawer();

                    break;
                }
                case "Budget & Expenses": {
                    Utils.openActivity(this, BudgetDashboardActivity.class);
                    closeDrawer();

                    break;
                }
                case "Book Tracker": {
                    Utils.openActivity(this, MyBookTabActivity.class);
                    closeDrawer();

                    break;
                }
                case "Panda Connect":
                    closeDrawer();

                    if (pandasocial) {
                        // Launches the companion app's splash screen. FLAG_ACTIVITY_NEW_TASK puts
                        // it in its own task rather than on this app's back stack.
                        Intent LaunchIntent = new Intent(Intent.ACTION_MAIN);
                        LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LaunchIntent.setComponent(new ComponentName("com.selmelia.pandasocial", "com.selmelia.pandasocial.ui.activity.account.SplashActivity"));

                        startActivity(LaunchIntent);
                    } else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                        dialog.setTitle("HSP");
                        dialog.setMessage("Connect with other homeschoolers and message securely using Panda Connect.");
                        dialog.setPositiveButton("Download", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                                // The market scheme asks an installed store app to show the
                                // companion app's listing.
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.selmelia.pandasocial"));
                                startActivity(intent);
                            }
                        });
                        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alertDialog = dialog.create();
                        alertDialog.show();

                    }

                    break;
                case "Panda Messenger":
                    closeDrawer();

                    if (pandasocial) {
                        Intent LaunchIntent = new Intent(Intent.ACTION_MAIN);
                        LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LaunchIntent.setComponent(new ComponentName("com.selmelia.pandasocial", "com.selmelia.pandasocial.ui.activity.account.SplashActivity"));

                        startActivity(LaunchIntent);
                    } else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                        dialog.setTitle("HSP");
                        dialog.setMessage("Connect with other homeschoolers and message securely using Panda Connect.");
                        dialog.setPositiveButton("Download", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                                final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.selmelia.pandasocial"));
                                startActivity(intent);
                            }
                        });
                        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alertDialog = dialog.create();
                        alertDialog.show();

                    }

                    break;
                case "Invite Friends": {
                    Utils.openActivity(this, InviteFriendsActivity.class);
                    closeDrawer();

                    break;
                }
                case "Help":
                    openHelpActivity();
                    closeDrawer();
                    break;
                case "Privacy Policy":
                    // Privacy policy passes 12 and terms pass 13; openAboutUsActivity turns these
                    // into intent_type 4 and 5.
                    openAboutUsActivity(12);
                    closeDrawer();

                    break;
                case "Terms & Conditions":
                    openAboutUsActivity(13);
                    closeDrawer();
                    break;

                case "Logout":
                    // The dialog only asks the question; the user is logged out only after
                    // confirming.
                    openLogoutDialog();
                    closeDrawer();
                    break;
            } // identify the selection
        } catch (
                Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * cache last selected item for setting it highlighted
     */
    public void setSelectedItem(String title) {
        // Stores the title's position in the current menu, or -1 when the title is not in the
        // list. onResume reads this index back to mark the drawer item.
        App.getInstance().setSelectedItemIndex(listDataHeader.indexOf(title));
    }

    /**
     * Asks the package manager for the named package. A NameNotFoundException means it is absent,
     * and any other outcome counts as installed.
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
     * Method to close opened drawer.
     */
    public void closeDrawer() {
        // Closes whichever side is open and does nothing when neither side is.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }

    }


    /**
     * Method to setup the search view which is to be displayed.
     *
     * @param mSearchListener SearchCallback which is called when user type text in search view.
     * @param resId           axis from which the search bar reveal animation starts.
     */
    public void showSearchBar(final SearchCallback mSearchListener, int resId) {
        // Opens the search bar with a circular reveal from resId, focuses the field and raises the
        // keyboard. A valid listener replaces the stored one and is told the view is showing; an
        // invalid one leaves the earlier listener in place, and that listener keeps receiving
        // text. The close, clear and done buttons are wired again on each call.
        try {
            mSearchAxis = resId;
            isSearchVisible = true;
            if (ValidationUtils.isValidObject(mSearchListener)) {
                this.mSearchListener = mSearchListener;
                mSearchListener.showSearchView();
            }
            mEdtSearch.setText("");
            mEdtSearch.requestFocus();
            // Posted so the keyboard request runs after the focus change has been processed.
            mEdtSearch.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    if (imm != null) {
                        imm.showSoftInput(mEdtSearch, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });
            txtDone = findViewById(R.id.txtDone);

            searchBar = findViewById(R.id.search_bar);
            ViewAnimationsUtils.animationReval(this, searchBar, true, mSearchAxis, searchBar.getHeight() / 2);

            // Detaches the previous watcher before attaching the new one; removing a null watcher,
            // as on the first call, has no effect.
            mEdtSearch.removeTextChangedListener(mSearchWatcher);
            mEdtSearch.addTextChangedListener(mSearchWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int st, int b, int count) {
                    // Reads the field at keystroke time, so a listener stored by a later call
                    // takes over.
                    if (ValidationUtils.isValidObject(BaseActivity.this.mSearchListener)) {
                        BaseActivity.this.mSearchListener.onSearchText(s);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int st, int b, int c) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            findViewById(R.id.closeSearch).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideSearchBar();
                }
            });
            findViewById(R.id.clear_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the field triggers onTextChanged with empty text, so the listener
                    // receives an empty search.
                    mEdtSearch.setText("");
                }
            });
            txtDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Calls the hook that subclasses override.
                    setUserAssignResult();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * txtDone is found only inside showSearchBar, so calls made before the first search opens
     * return without doing anything.
     */
    public void showDoneButton(Boolean val) {
        if (txtDone == null) {
            return;
        }
        if (val) {
            txtDone.setVisibility(View.VISIBLE);
        } else {
            txtDone.setVisibility(View.GONE);
        }
    }

    /**
     * Method to hide the search view.
     */
    public void hideSearchBar() {
        // Clears the text, which also sends an empty search through the watcher that is still
        // attached. It then drops focus, posts the keyboard hide, and plays the reveal in reverse
        // toward the stored point. The visible flag is cleared and the listener notified only when
        // a valid listener is stored.
        try {
            mEdtSearch.setText("");
            mEdtSearch.clearFocus();
            mEdtSearch.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(mEdtSearch.getWindowToken(), 0);
                    }
                }
            });

            ViewAnimationsUtils.animationReval(this, searchBar, false, mSearchAxis, searchBar.getHeight() / 2);
            if (ValidationUtils.isValidObject(mSearchListener)) {
                isSearchVisible = false;
                mEdtSearch.clearFocus();
                mSearchListener.hideSearchView();
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * Method to called on retry button click when the error page is present.
     */
    public void onRetryEvent(View v) {
        onRetryClickEvent();
    }

    public void logout() {
        // With a connection, sends a logout request that carries App's device token as
        // subscriptionToken, and shows the progress view while the request runs. Without a
        // connection it only logs, and the user stays signed in. The request goes through the
        // injected helper, so onCreate must have run first.
        try {
            if (ValidationUtils.checkInternetConnection(this)) {
                RequestParamModel<HashMap> mParamModel = new RequestParamModel<>();
                HashMap<String, String> mParam = new HashMap<>();
                mParam.put("subscriptionToken", App.getInstance().deviceToken);
                // 69 is the logout request type
                mParamModel.setRequestType(ApiRequestConstant.API_REQ_LOGOUT);
                mParamModel.setData(mParam);
                mHelper.callAPI(this, mParamModel);
                showHideProgress(true);
            } else {
                AppLog.e(TAG, "showAlertMessage ==> No Internet");
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Display error page to the user.
     *
     * @param errorType      0 for no internet, 1 for empty data and any other value for Something goes wrong error views respectively.
     * @param txtRetryResult text to set in retry when errorType is 1
     */
    public void displayErrorPage(int errorType, String mErrorMessage, String txtRetryResult) {
        // Shows exactly one of the three error views: 0 for no internet, 1 for no data with
        // mErrorMessage as its text and txtRetryResult on its txtRetry button, and any other value
        // for the general failure view. The two texts are used only for type 1, and the
        // container's visibility is not changed here.
        try {
            if (errorType == 0) {
                mRlNoInternet.setVisibility(View.VISIBLE);
                mRlNoDataFound.setVisibility(View.GONE);
                mRlSomethingWrong.setVisibility(View.GONE);
            } else if (1 == errorType) {
                mTxtEmptyDataMessage.setText(mErrorMessage);
                CustomTextView mBtnContact = (CustomTextView) mRlNoDataFound.findViewById(R.id.txtRetry);
                mBtnContact.setText(txtRetryResult);
                mRlNoInternet.setVisibility(View.GONE);
                mRlNoDataFound.setVisibility(View.VISIBLE);
                mRlSomethingWrong.setVisibility(View.GONE);
            } else {
                mRlNoInternet.setVisibility(View.GONE);
                mRlNoDataFound.setVisibility(View.GONE);
                mRlSomethingWrong.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Method to hide the error page.
     */
    public void hideErrorPage() {
        // Looks the views up by id instead of using the fields, which also works when initView
        // stopped before storing them.
        try {
            findViewById(R.id.rlNoInternet).setVisibility(View.GONE);
            findViewById(R.id.rlNoDataFound).setVisibility(View.GONE);
            findViewById(R.id.rlSomethingWentWrong).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Get back press listener
     *
     * @return back press listener.
     */
    public BackPressCallback getBackPressListener() {
        // Consulted by onBackPressed only after both drawers and the search bar have been checked.
        return mListener;
    }

    /**
     * Set Listener to be called when back is pressed.
     *
     * @param mListener the listener to set.
     */
    public void setBackPressListener(BackPressCallback mListener) {
        // Passing null restores the default back handling.
        this.mListener = mListener;
    }


    /**
     * Set any item in drawer as selected item on runtime.
     *
     * @param currentMenuSelector the index which is selected.
     */
    public void setCurrentDrawerItem(int currentMenuSelector) {
        // Marks the NavigationView menu item at this index as checked when the index is below the
        // menu size; a larger index is ignored.
        try {
            if (mLNvDrawer.getMenu().size() > currentMenuSelector) {
                mLNvDrawer.getMenu().getItem(currentMenuSelector).setCheckable(true);
                mLNvDrawer.setCheckedItem(mLNvDrawer.getMenu().getItem(currentMenuSelector).getItemId());
            }
            if (mLNvDrawer.getMenu().size() > currentMenuSelector) {
                mLNvDrawer.setCheckedItem(mLNvDrawer.getMenu().getItem(currentMenuSelector).getItemId());
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Open Help screen.
     */
    private void openHelpActivity() {
        // Opens the help screen; a failure is only logged.
        try {
            Intent mIntentAboutUsAndHelp = new Intent(this, HelpActivity.class);
            startActivity(mIntentAboutUsAndHelp);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * Open about us activity.
     *
     * @param intentType intent type to open screen for.
     */
    private void openAboutUsActivity(int intentType) {
        // Maps the caller's code to the intent_type extra: 9 gives 3, 12 gives 4, and any other
        // value, such as 13 for terms, gives 5. The extra is stored as a string, not an int.
        try {
            Intent mIntentAboutUsAndHelp = new Intent(this, AboutUsActivity.class);
            if (intentType == 9) {
                mIntentAboutUsAndHelp.putExtra("intent_type", "3");
            } else if (intentType == 12) {
                mIntentAboutUsAndHelp.putExtra("intent_type", "4");
            } else {
                mIntentAboutUsAndHelp.putExtra("intent_type", "5");
            }
            startActivity(mIntentAboutUsAndHelp);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * open the logout dialog with user options.
     */
    private void openLogoutDialog() {
        // On yes, the selected menu index is reset to 0, the first entry, before logout runs; no
        // does nothing.
        AlertDialogUtils.showDialogWithYesNoButtonWithColor(this, ResourceUtils.getString(this, R.string.logout_msg), ResourceUtils.getString(this, R.string.yes), ResourceUtils.getString(this, R.string.no), new AlertDialogUtils.PositiveNegativeCallback() {
            @Override
            public void onPositiveClick() {
                App.getInstance().setSelectedItemIndex(0);
                logout();
            }

            @Override
            public void onNegativeClick() {

            }
        },getResources().getColor(R.color.red));
    }

    /**
     * Method to show or hide progress bar.
     *
     * @param isShow true to show otherwise false.
     */
    public void showHideProgress(boolean isShow) {
        // Swaps the progress view and the content container, so the progress view replaces the
        // whole subclass content while it shows.
        if (isShow) {
            mRlProgress.setVisibility(View.VISIBLE);
            getContainer().setVisibility(View.GONE);
        } else {
            mRlProgress.setVisibility(View.GONE);
            getContainer().setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only while the progress view is set to VISIBLE.
     */
    public boolean isProgessBarVisible() {
        return mRlProgress.getVisibility() == View.VISIBLE;
    }


    /**
     * Method to get bottom sheet behaviour.
     *
     * @return bottom sheet behaviour.
     */
    public BottomSheetBehavior getBottomSheetBehaviour() {
        // Behaviour of the sheet set up in initView, started hidden and hideable.
        return mBottomSheetBehaviour;
    }


    /**
     * Method to open or hide bottom sheet.
     */
    public void openBottomSheet() {
        // Moves the sheet on by its current state. Expanded collapses with a peek of 0, collapsed
        // switches the peek between 300 and 0 pixels, and hidden collapses with a 300-pixel peek;
        // dragging and settling change nothing. The first two cases are posted to this thread's
        // looper so they run after the current event. Example: starting hidden, two calls give a
        // peek of 300 and then 0.
        if (mBottomSheetBehaviour.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            AppLog.d(TAG, "openBottomSheet: 1");
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mBottomSheetBehaviour.setPeekHeight(0);
                    mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            });
        } else if (mBottomSheetBehaviour.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            AppLog.d(TAG, "openBottomSheet: 2");
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // 300 is the only visible peek used here; any other value, including 0,
                    // switches back to 300.
                    if (mBottomSheetBehaviour.getPeekHeight() == 300) {
                        mBottomSheetBehaviour.setPeekHeight(0);
                    } else {
                        mBottomSheetBehaviour.setPeekHeight(300);
                    }
                    mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            });

        } else if (mBottomSheetBehaviour.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            AppLog.d(TAG, "openBottomSheet: 3");
            AppLog.d(TAG, "openBottomSheet: 3");
            mBottomSheetBehaviour.setPeekHeight(300);
            mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

    }

    /**
     * Method to open or hide bottom sheet.
     */
    public void openBottomSheettwo(final BottomSheetBehavior mBottomSheetBehaviour) {
        // Same cycle as openBottomSheet, applied to a sheet the caller supplies; the parameter
        // hides the field of the same name.
        if (mBottomSheetBehaviour.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            AppLog.d(TAG, "openBottomSheet: 1");
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mBottomSheetBehaviour.setPeekHeight(0);
                    mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            });
        } else if (mBottomSheetBehaviour.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            AppLog.d(TAG, "openBottomSheet: 2");
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (mBottomSheetBehaviour.getPeekHeight() == 300) {
                        mBottomSheetBehaviour.setPeekHeight(0);
                    } else {
                        mBottomSheetBehaviour.setPeekHeight(300);
                    }
                    mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            });

        } else if (mBottomSheetBehaviour.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            AppLog.d(TAG, "openBottomSheet: 3");
            AppLog.d(TAG, "openBottomSheet: 3");
            mBottomSheetBehaviour.setPeekHeight(300);
            mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

    }


    /**
     * Reads the last known location only when fine location is granted; with only coarse
     * permission the field keeps its old value.
     */
    public void checkForLocationPermissionBase() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Handles the answer for request code 199. A single granted result checks both permissions
        // again and reads the last location. An empty result from a cancelled request, a refusal,
        // or any array whose length is not one stores a false button state, and other codes only
        // reach the framework.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_LOCATION:
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    } else
                        mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                } else {
                    PreferenceHelper.getInstance().saveButtonState(false);
                    AppLog.i(TAG, "Permission was denied or request was cancelled");
                }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 199 is also the answer from the location settings dialog: OK starts updates, cancel
        // stores a false button state, and any other result is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        // Check for the integer request code originally supplied to startResolutionForResult().
        switch (requestCode) {
            case REQUEST_LOCATION:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        PreferenceHelper.getInstance().saveButtonState(false);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    // Trigger new location updates at interval
    protected void startLocationUpdates() {

        // Request location updates
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Returns without requesting when neither fine nor coarse location is granted.
            return;
        }
        // Updates follow mLocationRequest and arrive in onLocationChanged until onStop removes
        // them. The provider client is then fetched again, replacing the one from onCreate.
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        AppLog.d(TAG, "Location update started ..............: ");
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Once connected, and only if either location permission is held, the last known fix,
        // which may be null, is copied into App; continuous updates then start. The success
        // listener is tied to this activity, so it is dropped if the activity stops first.
        AppLog.d(TAG, "onConnected - isConnected ...............: " + mGoogleApiClient.isConnected());
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fusedLocationProviderClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    // Got the last known location. In some rare situations this can be null.
                    AppLog.d("OnlocationChange", location.getLatitude() + "   " + location.getLongitude());

                    App.getInstance().setLatitude(location.getLatitude());
                    App.getInstance().setLongitude(location.getLongitude());
                }
            }
        });
        startLocationUpdates();

    }

    /**
     * Nothing is done here; the next onStart asks for a connection again.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Failures are not handled; the next onStart asks for a connection again.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix delivered after startLocationUpdates becomes the current location and is copied
        // to App's latitude and longitude.
        AppLog.d(TAG,
                "Firing onLocationChanged..............................................");
        mCurrentLocation = location;
        App.getInstance().setLatitude(mCurrentLocation.getLatitude());
        App.getInstance().setLongitude(mCurrentLocation.getLongitude());
    }

    /**
     * Shows the reminder badge from the int extra data, which defaults to 0. A count of 5 shows
     * the red circle with 5, and 0 or a negative value hides the circle. Nothing changes while
     * countTextView is null.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int reminderCount = intent.getIntExtra("data", 0);
            if (reminderCount > 0 ) {
                if (countTextView != null) {
                    redCircle.setVisibility(View.VISIBLE);
                    countTextView.setText(String.valueOf(reminderCount));
                }
            } else {
                if (countTextView != null) {
                    redCircle.setVisibility(View.GONE);
                }
            }
        }
    };
}
