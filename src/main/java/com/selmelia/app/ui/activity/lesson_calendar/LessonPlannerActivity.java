/*
 * Shows the user's lesson plans in two tabs, My Lesson Plans and Archived Lessons, each with its
 * own RecyclerView, CourseAdapter, backing list and LessonPlanViewModel. A load starts in
 * onResume, pull-to-refresh or a returning activity result: both view models are asked for data,
 * and the responses come back through EventBus to onDataReceive. There the lessons are sorted,
 * copied and either replace or extend the matching list, and the adapter for that tab is rebuilt.
 * The static Constant.isLessonRefreshAPI flag decides whether onResume reloads. Because it is set
 * again after any non-OK response, a failed call is retried on the next resume.
 */
package com.selmelia.app.ui.activity.lesson_calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.CourseData;
import com.selmelia.app.model.LessonListingResponse;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.ui.activity.other.NotificationListActivity;
import com.selmelia.app.ui.activity.other.SearchListingActivity;
import com.selmelia.app.ui.adapter.CourseAdapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.viewmodel.LessonPlanViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.Constant;
import com.selmelia.app.utils.OnAdapterClickListner;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Gets progress, data, alert and enable callbacks from the view models through BaseViewDrawer, and
 * pull-to-refresh through SwipeRefreshLayout.OnRefreshListener.
 */
public class LessonPlannerActivity extends BaseActivity implements BaseViewDrawer, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "LessonPlannerActivity";
    private TabLayout mTabView;
    public RecyclerView mylessonrecyclerView;
    public RecyclerView archivelessonrecyclerView;
    private LinearLayout mRvProgressbar;
    /**
     * Replaced by a new adapter on every my-lessons load, so references to an older instance go
     * stale.
     */
    public CourseAdapter mylessonAdapter;
    /**
     * Rebuilt on every archive load and set to null when the archive list fails validation, so
     * every reader must check for null.
     */
    public CourseAdapter archivelesson;
    private FloatingActionMenu mFabMenu;
    private FloatingActionButton fabImportLesson, fabAddLesson;
    /**
     * Two separate view models keep their own page numbers, so paging in one tab does not move the
     * other.
     */
    private LessonPlanViewModel mylessonViewModel;
    private LessonPlanViewModel archivelessonViewModel;
    /**
     * Reassigned to a fresh list on page 1 and appended to on later pages.
     */
    private List<CourseData> mylessonList = new ArrayList<>();
    private List<CourseData> archivelessonList = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * One hint view serves both tabs, and its text is swapped depending on which tab is empty.
     */
    CustomTextView tv_default_text_for_archive;
    int tab=0;



    /**
     * Returns the live field. A page-1 load assigns a new list, so a reference taken before that
     * load no longer matches the field afterwards.
     */
    public List<CourseData> getList() {
        return mylessonList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_lesson_planner_new, null, true);
        addLayoutToContainer(view);
        // Setting the flag here makes the first onResume after creation load both lists.
        Constant.isLessonRefreshAPI = true;
        initView(view);
        // Each view model gets this activity both as context and as the BaseViewDrawer that
        // receives its callbacks.
        mylessonViewModel = new LessonPlanViewModel(this, this);
        archivelessonViewModel = new LessonPlanViewModel(this, this);
        // Bound after initView, so callbacks that reach hideProgress before this point would fail
        // inside its try block.
        swipeRefreshLayout = view.findViewById(R.id.refreshActivityEnrollmentListing);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this screen in the drawer using the same title string the action bar shows.
        setSelectedItem(getActionTitle());

        try {
            // Registration must come before getDataFromApi, because a plain EventBus post made
            // while unregistered is not delivered to onDataReceive.
            EventBus.getDefault().register(this);
            // Collapses a FAB menu left open before the activity was paused and makes the buttons
            // clickable again.
            mFabMenu.close(true);
            enableDisableView(true);
            if (Constant.isLessonRefreshAPI) {
                getDataFromApi();
            }
            // The flag is cleared whether or not a load started. Only a later non-OK response or
            // onCreate sets it again.
            Constant.isLessonRefreshAPI = false;

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Matches the register call in onResume, so responses arriving while paused are not
            // handled here.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public String getActionTitle() {
        return ResourceUtils.getString(this, R.string.my_lesson_plan);
    }

    @Subscribe
    public void onDataReceive(RestServiceResponse response) {
        try {
            // Serialises the whole response with Gson just to log it, so every event pays that
            // cost.
            AppLog.d(TAG, "onDataRecive: " + new Gson().toJson(response));
            if (response.getRequestCode() == ApiRequestConstant.API_REQ_GET_LESSON_PLAN) {
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ServerResponse server = ((ServerResponse) response.getBody());
                    ArrayList<CourseData> course = ((LessonListingResponse) server.getData()).getLessons();
                    // Sorts in place using CourseData's own natural ordering before the items are
                    // copied.
                    Collections.sort(course);
                    // The list is chosen from the response type, not from the selected tab. Type 0
                    // fills My Lesson Plans and any other value fills Archived Lessons.
                    if (response.getType() == 0) {

                        // Page 1 replaces the list and later pages append. For example, 10 lessons
                        // on page 1 and then 5 on page 2 give a list of 15.
                        if (mylessonViewModel.getPage() == 1) {
                            mylessonList = getCourse(course);
                        } else {
                            mylessonList.addAll(getCourse(course));
                        }
                        setMyLessonData(((LessonListingResponse) server.getData()).isLoadMore());
                    } else {
                        if (archivelessonViewModel.getPage() == 1) {
                            archivelessonList = getCourse(course);
                        } else {
                            archivelessonList.addAll(getCourse(course));
                        }
                        setArchiveLessonData(((LessonListingResponse) server.getData()).isLoadMore());
                    }
                    // Progress is hidden here only for a successful lesson-list response. Other
                    // results rely on the view model's own callbacks.
                    hideProgress();
                }
            } else {
                // For every request code other than the lesson list, the selected tab decides
                // which view model gets the response.
                if (mTabView.getSelectedTabPosition() == 0) {

                    // On the My Lesson Plans tab, an archive/unarchive result is treated as an
                    // archive, so the toast says archived.
                    if(response.getRequestCode() == ApiRequestConstant.API_REQ_ARCHIVE_UNARCHIVE_LESSON){
                        if(response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            Toast.makeText(LessonPlannerActivity.this,"Lesson Archived successfully!",Toast.LENGTH_SHORT).show();

                            // Checks the activity's list before the view model processes the
                            // response, so the count still includes the lesson just archived.
                            if (mylessonList.size() <= 0) {
                                tv_default_text_for_archive.setVisibility(View.VISIBLE);
                                tv_default_text_for_archive.setText("Generate customize lesson plans with a few simple taps");
                            }
                        }

                    }
                    // The view model is given every response for this tab, including failures and
                    // unrelated request codes.
                    mylessonViewModel.getDataFromApi(response);

                } else {
                    // On the Archived Lessons tab the same request code is treated as an
                    // unarchive.
                    if(response.getRequestCode() == ApiRequestConstant.API_REQ_ARCHIVE_UNARCHIVE_LESSON){
                        if(response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            Toast.makeText(LessonPlannerActivity.this,"Lesson Unarchived successfully!",Toast.LENGTH_SHORT).show();

                            // Uses a threshold of fewer than 2 items, unlike the my-lessons branch
                            // above, which checks for 0 or fewer.
                            if (archivelessonList.size() <2) {
                                tv_default_text_for_archive.setVisibility(View.VISIBLE);
                                tv_default_text_for_archive.setText("Lesson plans you have archived to use at a later time can be found here. You can click on Un-Archive to move it from Archive to My Lesson Plans tab.");
                            }
                        }

                    }
                    // Forwards the response in the same way as the my-lessons branch above.
                    archivelessonViewModel.getDataFromApi(response);
                }
            }
            // Any non-OK response, whatever its request code, marks the data stale so the next
            // onResume reloads both lists.
            if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Constant.isLessonRefreshAPI = true;
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void showProgress() {
        try {
            mRvProgressbar.setVisibility(View.VISIBLE);
            enableDisableView(false);

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void hideProgress() {
        try {
            mRvProgressbar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            enableDisableView(true);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public <T> void setDataInView(T data) {
        try {
            ArrayList<CourseData> course = ((LessonListingResponse) data).getLessons();
            Collections.sort(course);
            if (mTabView.getSelectedTabPosition() == 0) {

                if (mylessonViewModel.getPage() == 1) {
                    mylessonList = getCourse(course);
                } else {
                    mylessonList.addAll(getCourse(course));
                }
                setMyLessonData(((LessonListingResponse) data).isLoadMore());

            } else {
                if (archivelessonViewModel.getPage() == 1) {
                    archivelessonList = getCourse(course);
                } else {
                    archivelessonList.addAll(getCourse(course));
                }
                setArchiveLessonData(((LessonListingResponse) data).isLoadMore());

            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Rebuilds the my-lessons adapter from the current list, then swaps between the list and the
     * error page.
     */
    private void setMyLessonData(boolean loadMore) {


        if (ValidationUtils.isValidList(mylessonList)) {


            // The false flag and my-lessons view model separate this adapter from the archive one.
            // findViewById(R.id.main_content) gives the adapter the activity's main content view.
            mylessonAdapter = new CourseAdapter(mylessonList, this, mylessonViewModel, findViewById(R.id.main_content), false, new OnAdapterClickListner() {
                @Override
                public void OnClickListner(int position, Object object, View view) {
                    // Runs on an item callback. More than one item hides the hint, and one or none
                    // shows the create-a-plan text.
                    if (mylessonAdapter.getItemCount() > 1) {
                        tv_default_text_for_archive.setVisibility(View.GONE);
                    } else {
                        tv_default_text_for_archive.setVisibility(View.VISIBLE);
                        tv_default_text_for_archive.setText("Generate customize lesson plans with a few simple taps");
                    }
                }
            });
            // Passes on the response's load-more flag so the adapter can offer the next page.
            mylessonAdapter.setShowLoadMore(loadMore);
            mylessonrecyclerView.setAdapter(mylessonAdapter);

                if (mylessonList.size() > 0) {
                    // Reads the tab position stored globally in App, so the hint is not hidden
                    // while the Archived tab is showing.
                    if(App.getInstance().getSelected_pos()==0){
                        tv_default_text_for_archive.setVisibility(View.GONE);
                    }

                } else {
                    tv_default_text_for_archive.setVisibility(View.VISIBLE);
                    tv_default_text_for_archive.setText("Generate customize lesson plans with a few simple taps");
                }


            // Hides the error page and shows the my-lessons list.
            showHideEmptyDataSet(false, 0);
        } else {
            // An invalid or empty my-lessons list shows the error page with type 1 and hides the
            // my-lessons list.
            showHideEmptyDataSet(true, 1);

        }
    }

    /**
     * Rebuilds the archive adapter and, only while the Archived tab is selected, switches the
     * visible list and hint.
     */
    private void setArchiveLessonData(boolean loadMore) {

        if (ValidationUtils.isValidList(archivelessonList)) {


                // The true flag and archive view model separate this adapter from the my-lessons
                // one.
                archivelesson = new CourseAdapter(archivelessonList, this, archivelessonViewModel, findViewById(R.id.main_content), true, new OnAdapterClickListner() {
                    @Override
                    public void OnClickListner(int position, Object object, View view) {
                        // Shows the hint when an item action leaves the adapter with no rows, but
                        // keeps whatever text it last had.
                        if (archivelesson.getItemCount() <= 0) {
                            tv_default_text_for_archive.setVisibility(View.VISIBLE);
                        }
                    }
                });

            archivelesson.setShowLoadMore(loadMore);
            archivelessonrecyclerView.setAdapter(archivelesson);
            // Visibility is left alone when this load finishes while the my-lessons tab is
            // selected, so a background archive load does not take over the screen.
            if (mTabView.getSelectedTabPosition() == 1) {

                    // The archive list is shown only with more than one adapter item. Otherwise
                    // the archive hint replaces it.
                    if (archivelesson.getItemCount() > 1) {
                        archivelessonrecyclerView.setVisibility(View.VISIBLE);
                        tv_default_text_for_archive.setVisibility(View.GONE);
                    } else {
                        tv_default_text_for_archive.setVisibility(View.VISIBLE);
                        tv_default_text_for_archive.setText("Lesson plans you have archived to use at a later time can be found here. You can click on Un-Archive to move it from Archive to My Lesson Plans tab.");
                    }
                // Hides the my-lessons list because both RecyclerViews sit in the same layout.
                mylessonrecyclerView.setVisibility(View.GONE);

            }

        } else {
            // No archived plans: the Archived tab shows its hint; My Lesson Plans keeps its own list.
            archivelesson = null;
            // Detaching the adapter keeps stale archived rows from staying on screen.
            archivelessonrecyclerView.setAdapter(null);
        }
    }


    @Override
    public void initView(View activityView) {
        // The progress bar, hint and tabs come from the inflated view. The RecyclerViews and FABs
        // are looked up on the activity after addLayoutToContainer attached that view.
        mRvProgressbar = (LinearLayout) activityView.findViewById(R.id.rlProgressBar);
        tv_default_text_for_archive=activityView.findViewById(R.id.tv_default_text_for_archive);
        mTabView = (TabLayout) activityView.findViewById(R.id.tabLayout);
        // Tab order matters: index 0 is My Lesson Plans and index 1 is Archived Lessons, and every
        // selected-tab check in this class relies on that.
        mTabView.addTab(mTabView.newTab().setText("My Lesson Plans"));
        mTabView.addTab(mTabView.newTab().setText("Archived Lessons"));
        mylessonrecyclerView = (RecyclerView) findViewById(R.id.rvmyListingLessonPlan);
        mylessonrecyclerView.setLayoutManager(new LinearLayoutManager(this));
        archivelessonrecyclerView = (RecyclerView) findViewById(R.id.rvarchiveListingLessonPlan);
        archivelessonrecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mFabMenu = (FloatingActionMenu) findViewById(R.id.fabMenuLesson);
        fabImportLesson = (FloatingActionButton) findViewById(R.id.fabImportLesson);
        fabAddLesson = (FloatingActionButton) findViewById(R.id.fabAddLesson);

        // Switching tabs only changes visibility and the stored position, without reloading. It
        // reuses whichever adapters the last loads built.
        mTabView.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (mTabView.getSelectedTabPosition() == 0) {
                    // Stores the position in App, where setMyLessonData reads it to decide about
                    // the hint.
                    App.getInstance().setSelected_pos(tab.getPosition());
                    // Before the first my-lessons load there is no adapter, so the hint is left as
                    // it was.
                    if (mylessonAdapter != null) {
                        if (mylessonAdapter.getItemCount() > 1) {
                            mylessonrecyclerView.setVisibility(View.VISIBLE);
                            tv_default_text_for_archive.setVisibility(View.GONE);

                        } else {
                            tv_default_text_for_archive.setVisibility(View.VISIBLE);
                            tv_default_text_for_archive.setText("Generate customize lesson plans with a few simple taps");
                        }
                    }

                    // Hides the archive list so only the my-lessons list can show on this tab.
                    archivelessonrecyclerView.setVisibility(View.GONE);
                } else {
                    App.getInstance().setSelected_pos(tab.getPosition());
                    // The archive adapter is only created once archived lessons have been loaded
                    if (archivelesson != null && archivelesson.getItemCount() > 1) {
                        archivelessonrecyclerView.setVisibility(View.VISIBLE);
                        tv_default_text_for_archive.setVisibility(View.GONE);
                    } else {
                        tv_default_text_for_archive.setVisibility(View.VISIBLE);
                        tv_default_text_for_archive.setText("Lesson plans you have archived to use at a later time can be found here. You can click on Un-Archive to move it from Archive to My Lesson Plans tab.");
                    }
                    mylessonrecyclerView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        fabImportLesson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the HELPER role, compared case-insensitively, is checked for lesson
                // permission. Any other role imports directly.
                if(PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER"))
                {
                    // The permission must equal EDIT exactly, including case. VIEW, null or any
                    // other value only shows a refusal toast.
                    if(PreferenceHelper.getInstance().getUser().getRolePermission().getLesson()!=null  &&PreferenceHelper.getInstance().getUser().getRolePermission().getLesson().equals("EDIT"))
                    {
                        // Opens the search listing with KEY 5 and a slide-up transition.
                        startActivity(new Intent(LessonPlannerActivity.this, SearchListingActivity.class).putExtra("KEY", 5));
                        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                    }else if(PreferenceHelper.getInstance().getUser().getRolePermission().getLesson()!=null &&PreferenceHelper.getInstance().getUser().getRolePermission().getLesson().equals("VIEW")){
                        Toast.makeText(LessonPlannerActivity.this,"Sorry you are not allowed to Import Lesson",Toast.LENGTH_SHORT).show();
                    } else{
                        Toast.makeText(LessonPlannerActivity.this,"Sorry you are not allowed to  Import Lesson",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    startActivity(new Intent(LessonPlannerActivity.this, SearchListingActivity.class).putExtra("KEY", 5));
                    overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                }




            }
        });
        fabAddLesson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same role and permission rule as import: non-HELPER users and HELPERs with EDIT
                // can create a lesson.
                if(PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER"))
                {
                    if(PreferenceHelper.getInstance().getUser().getRolePermission().getLesson()!=null     &&PreferenceHelper.getInstance().getUser().getRolePermission().getLesson().equals("EDIT"))
                    {
                        // Opens lesson creation through the shared Utils helper.
                        Utils.openActivity(LessonPlannerActivity.this, CreateLessonActivity.class);
                    }else if(PreferenceHelper.getInstance().getUser().getRolePermission().getLesson()!=null     &&PreferenceHelper.getInstance().getUser().getRolePermission().getLesson().equals("VIEW")){
                        Toast.makeText(LessonPlannerActivity.this,"Sorry you are not allowed to Add Lesson",Toast.LENGTH_SHORT).show();
                    } else{
                        Toast.makeText(LessonPlannerActivity.this,"Sorry you are not allowed to  Add Lesson",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Utils.openActivity(LessonPlannerActivity.this, CreateLessonActivity.class);

                }

            }
        });


    }

    @Override
    public void showAlertMessage(String msg) {
        // Shows the message as a snackbar anchored to the main layout.
        AlertDialogUtils.showSnakbar(findViewById(R.id.mainLayout), msg, this);
    }


    @Override
    public void enableDisableView(boolean flag) {
        try {
            // Called with false by showProgress and true by hideProgress and onResume, so the FABs
            // cannot start new actions while a request is running.
            mFabMenu.setClickable(flag);
            fabAddLesson.setEnabled(flag);
            fabImportLesson.setEnabled(flag);
            fabAddLesson.setClickable(flag);
            fabImportLesson.setClickable(flag);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflates the notification menu. The badge is filled in onPrepareOptionsMenu each time
        // the menu is prepared.
        inflater.inflate(R.menu.menu_notificationcount, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem alertMenuItem = menu.findItem(R.id.activity_main_alerts_menu_item);
        // Assumes the alert item has a FrameLayout action view holding the badge and count views.
        FrameLayout actionView = (FrameLayout) alertMenuItem.getActionView();

        redCircle = (FrameLayout) actionView.findViewById(R.id.view_alert_red_circle);
        countTextView = (CustomTextView) actionView.findViewById(R.id.view_alert_count_textview);

        // Reads the reminder count from App. A count of 0 or below hides the red circle and leaves
        // the old count text in place.
        final int notificationCount = App.getInstance().getReminderCount();

        if (notificationCount > 0) {
            redCircle.setVisibility(View.VISIBLE);
            countTextView.setText(String.valueOf(notificationCount));
        } else {
            redCircle.setVisibility(View.GONE);
        }

        // The whole action view opens the notification list, because a custom action view does not
        // pass clicks to onOptionsItemSelected.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LessonPlannerActivity.this, NotificationListActivity.class));
            }
        });

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With hasDrawer always true, Home always toggles the drawer and the onBackPressed branch
        // is never reached.
        if (item.getItemId() == android.R.id.home) {
            if (hasDrawer()) {
                toggle();
            } else {
                onBackPressed();
            }
        }
        // Returns false even after handling Home, so the menu item event is not marked as
        // consumed.
        return false;
    }

    @Override
    public void onRetryClickEvent() {

    }

    @Override
    public boolean hasDrawer() {
        // Fixed to true, so the drawer branch in onOptionsItemSelected is always taken.
        return true;
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }


    /**
     * Only touches the my-lessons list. Archive visibility is handled in setArchiveLessonData.
     */
    public void showHideEmptyDataSet(boolean isShowError, int errorType) {
        if (isShowError) {
            mylessonrecyclerView.setVisibility(View.GONE);
            // The errorType argument is passed through, and empty-lesson title and button strings
            // are shown.
            displayErrorPage(errorType, ResourceUtils.getString(this, R.string.empty_lesson_plan), ResourceUtils.getString(this, R.string.empty_lesson_plan_btn));
        } else {
            hideErrorPage();
            mylessonrecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new ArrayList of new CourseData objects from the copy constructor. Later addAll
     * calls therefore never change the list inside the response.
     */
    List<CourseData> getCourse(List<CourseData> responseCourseList) {
        List<CourseData> courseList = new ArrayList<>();
        for (CourseData courseData : responseCourseList) {
            courseList.add(new CourseData(courseData));
        }
        return courseList;
    }

    @Override
    public void onRefresh() {
        // Set explicitly so the spinner also shows when a refresh comes from onActivityResult
        // rather than a swipe.
        swipeRefreshLayout.setRefreshing(true);
        getDataFromApi();
    }

    public void getDataFromApi() {
        // Asks both view models for page one, false for the my-lessons model and true for the
        // archive model. Each result comes back on its own.
        mylessonViewModel.callAPI(true, false);
        archivelessonViewModel.callAPI(true, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from any launched activity, whatever its request and result codes, reloads
        // both tabs.
        onRefresh();
    }

    private void enableDisableSwipeRefresh(boolean enable) {
        // The null guard covers calls made before onCreate binds the refresh layout.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enable);
        }
    }

}
