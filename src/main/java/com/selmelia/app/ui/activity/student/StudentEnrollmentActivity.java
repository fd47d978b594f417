package com.selmelia.app.ui.activity.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.callback.BackPressCallback;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.ui.adapter.ViewLessonPagerAdapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.viewmodel.StudentEnrollmentViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.Constant;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StudentEnrollmentActivity extends BaseActivity implements View.OnClickListener, BackPressCallback, ViewPager.OnPageChangeListener,
        TabLayout.OnTabSelectedListener, AdapterView.OnItemSelectedListener,BaseViewDrawer, SwipeRefreshLayout.OnRefreshListener {

    /* Class TAG using for the debugging purposes */
    private static final String TAG = StudentEnrollmentActivity.class.getSimpleName();

    /* View declarations
    mFabMenu :- Open student enrollment floating action menu
    mTabView :- Using for the load Tab Layout to manage pages
    mPager :- Using for the load pages in the viewpager
    */
    private FloatingActionMenu mFabMenu;
    TabLayout mTabView;
    ViewPager mPager;
    private LinearLayout mRvProgressbar;
    private CustomTextView mTxtNoDataFound;
    private SwipeRefreshLayout swipeRefreshLayout;
    FloatingActionButton  addHelper,addStudent;

    /* Variable Declarations
    isRegister :- reset when the activity is stopped
    selected_pos :- using for managing tab position
    coming_from_next :- skips the next data reload on resume
    */
    private boolean isRegister = false;

    /* Other variable declarations
    mListener :- Using for a BackPress Callback
    viewLessonPagerAdapter :- Using for managing tab layout
     */
    private BackPressCallback mListener;
    ViewLessonPagerAdapter viewLessonPagerAdapter;

    /* Model declarations
    mViewModel :- Using for a generic methods class
     */
    private StudentEnrollmentViewModel mViewModel;

    /**
     * This is the current tab, 0 for students and 1 for helpers. It is written by tab and page
     * selection and by the add buttons. It is read to restore the tab after a reload and to choose
     * the remove action.
     */
    public int selected_pos = 0;
    /**
     * This is true only between a result with request code 980 and the next resume or refresh.
     */
    Boolean coming_from_next = false ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs before showProgress because showProgress uses mRvProgressbar and mFabMenu.
        // The data itself is loaded in onResume.
        try {
            // Inflate the layout and add it to the container
            View view = LayoutInflater.from(this).inflate(R.layout.activity_studentenrollment_listing, null, true);
            addLayoutToContainer(view);

            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshActivityEnrollmentListing);
            swipeRefreshLayout.setOnRefreshListener(this);

            //Initialize the views
            initView(view);

            // Show the progress loader
            showProgress();

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public String getActionTitle() {
        return ResourceUtils.getString(this, R.string.student_enrollment);
    }

    @Override
    public void showProgress() {
        try {
            hideErrorPage();
            mRvProgressbar.setVisibility(View.VISIBLE);
            // The floating menu stays disabled while loading, and hideProgress enables it again.
            enableDisableView(false);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void hideProgress() {
        try {
            mRvProgressbar.setVisibility(View.GONE);
            // This also ends the swipe spinner started in onRefresh.
            swipeRefreshLayout.setRefreshing(false);
            enableDisableView(true);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public <T> void setDataInView(T data) {
        try {
            /*
             Split the received list into students and helpers
             and display them in the Viewpager
             */
            List<Student> list = (List<Student>) data;

            List<Student> studentList = new ArrayList<>();
            List<Student> helperList = new ArrayList<>();

           for (Student student : list){
               // Any role other than STUDENT, compared ignoring case, goes to the helper list. A
               // null role also goes to the helper list.
               if ("STUDENT".equalsIgnoreCase(student.getRole()))
                    studentList.add(student) ;
                else
                   helperList.add(student) ;
            }

            // The pager is built when either list has entries, so one tab may be empty. Only when
            // both are empty is the error page shown, with code 1. The current item is set after
            // setupWithViewPager so the tabs exist and follow the restored page. Position 0 is the
            // student list and 1 the helper list, matching the adapter's argument order.
            if (ValidationUtils.isValidList(studentList) || ValidationUtils.isValidList(helperList)) {
                // Hide the Error page
                showHideEmptyDataSet(false,0);

                // Create the view pager adapter
                viewLessonPagerAdapter = new ViewLessonPagerAdapter(this, getSupportFragmentManager(), studentList, helperList);

                // Add the page Change Listener
                mPager.removeOnPageChangeListener(this);
                mPager.addOnPageChangeListener(this);

                // Load the adapter
                mPager.setAdapter(viewLessonPagerAdapter);

                // Add the newly created class to this view
                mTabView.setupWithViewPager(mPager);

                // Set the current item according selected position
                mPager.setCurrentItem(selected_pos);

                // Change the style of selected tab
                Utils.changeTextStyleTab(this, mTabView, viewLessonPagerAdapter);
            }else {
                // Show the empty data set
                showHideEmptyDataSet(true,1);
            }
            // Hide the progress loader
            hideProgress();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /*
    Method declared to initialize the View
    It accepts the parent view
    */
    @Override
    public void initView(View rootView) {
        try {
            mTabView = (TabLayout) rootView.findViewById(R.id.tabLayout);
            mPager = (ViewPager) rootView.findViewById(R.id.viewPager);
            mTxtNoDataFound = (CustomTextView) rootView.findViewById(R.id.txtNoDataFound);
            mRvProgressbar = (LinearLayout) rootView.findViewById(R.id.rlProgressBar);
            mFabMenu = (FloatingActionMenu)rootView.findViewById(R.id.fabBudgetMenu);
            mFabMenu.setVisibility(View.VISIBLE);
            addHelper = (FloatingActionButton)rootView.findViewById(R.id.fabAddHelper);
            addStudent=(FloatingActionButton)rootView.findViewById(R.id.fabaddStudent);
            addStudent.setOnClickListener(this);
            addHelper.setOnClickListener(this);
            // The menu starts closed even though it is made visible above.
            closeFabMenu();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /*
     A View. OnClickListener callback that is invoked when this view is clicked.
     If this view is disabled, then it does not respond to click events.
    */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.fabAddHelper:

                closeFabMenu();
                // Users whose role is HELPER, ignoring case, may add only when their studentInfo
                // permission is "edit". A null permission is refused. Every other role may always
                // add. UserRole 1 asks for a helper, and selected_pos 1 makes the following reload
                // open the helper tab.
                if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER"))
                {
                  if(PreferenceHelper.getInstance().getUser().getRolePermission().getStudentInfo()!=null && PreferenceHelper.getInstance().getUser().getRolePermission().getStudentInfo().equalsIgnoreCase("edit"))
                    {
                        Intent intent = new Intent(this, AddStudentActivity.class);
                        intent.putExtra("UserRole", 1);
                        startActivityForResult(intent, 981);
                        selected_pos = 1;
                    }
                  else {
                        Toast.makeText(this,"Sorry you can do'nt have access to add student",Toast.LENGTH_SHORT).show();
                    }
                }
                else
                 {
                        Intent intent = new Intent(this, AddStudentActivity.class);
                        intent.putExtra("UserRole", 1);
                        startActivityForResult(intent, 981);
                        selected_pos = 1;
                    }

                break;
            case R.id.fabaddStudent:
                closeFabMenu();
                // This uses the same permission rule as the helper button. UserRole 0 and
                // selected_pos 0 bring back the student tab after the reload.
                if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER"))
                {
                    if(PreferenceHelper.getInstance().getUser().getRolePermission().getStudentInfo()!=null && PreferenceHelper.getInstance().getUser().getRolePermission().getStudentInfo().equalsIgnoreCase("edit"))
                    {
                        Intent intent = new Intent(this, AddStudentActivity.class);
                        intent.putExtra("UserRole", 0);
                        startActivityForResult(intent, 981);
                        selected_pos = 0;
                    }
                    else {
                        Toast.makeText(this,"Sorry you can do'nt have access to add student",Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Intent intent = new Intent(this, AddStudentActivity.class);
                    intent.putExtra("UserRole", 0);
                    startActivityForResult(intent, 981);
                    selected_pos = 0;
                }
                break;
        }
    }

    /*
    Method to show Snackbar message on Bottom
    showAlertMessage :- Show Alert
    */
    @Override
    public void showAlertMessage(String errorMessage) {
        try {
            AlertDialogUtils.showSnakbar(findViewById(R.id.rlListing), errorMessage, this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /*
    Enable and disable the views
    */
    @Override
    public void enableDisableView(boolean enabled) {
        try {
            mFabMenu.setEnabled(enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     This hook is called whenever an item in your options menu is selected
   */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {
            if (item.getItemId() == android.R.id.home) {
                // hasDrawer always returns true in this class, so the home button toggles the
                // drawer.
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

    /**
     * Call when back button press
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Method to close button options
     */
    private void closeFabMenu()
    {
        try
        {
            if(mFabMenu.isOpened()){
                mFabMenu.close(true);
            }
        }
        catch (Exception ex){
            AppLog.e(TAG,ex.getMessage(),ex);
        }
    }

    /*
    Call when Click on Back Button from Drawer
    Closes the floating action menu if it is open, otherwise goes back
    */
    @Override
    public void onBackPressCallback() {
        // A back press first closes an open floating menu. Only when the menu is closed does it go
        // back.
        try {
            //Check if Floating action menu is open or not
            if(mFabMenu != null && mFabMenu.isOpened()){
                closeFabMenu();
            }else{
                onBackPress();
            }
        }catch (Exception e){
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /*
    Sets the title and the highlighted drawer menu, registers with the event bus
    and loads the data unless returning from a result that skips the reload
    */
    @Override
    protected void onResume() {
        super.onResume();

        // setting header title & selected item
        setSelectedItem(getActionTitle());

        // select current menu from navigation drawer
        setCurrentDrawerItem(Constant.Navigation_Select_Student);

        // Registration comes before the API call so the response event reaches onDataRecive.
        // onPause unregisters, which keeps register and unregister paired; EventBus rejects a
        // second registration of the same subscriber.
        try {

            // The view model is created once and reused. getDataFromApi and onDataRecive depend on
            // it being set here before they run.
            if (mViewModel == null) {
                mViewModel = new StudentEnrollmentViewModel(this);
            }

            // Register with the evenBus
            EventBus.getDefault().register(this);

            // The skip flag is used up here. One resume skips the API call and clears the flag, so
            // the next resume loads again.
            if (! coming_from_next) {
                getDataFromApi();
            }else{
                coming_from_next = false;
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /*
    Call when an activity started for result returns
    coming_from_next :- set for request code 980 to skip the next reload
    */
    @Override
    protected void onActivityResult(int reqestCode, int resultCode, Intent intent) {
        super.onActivityResult(reqestCode, resultCode, intent);
        // Only request code 980 sets the skip flag. The add screens are started with 981, so
        // returning from them still reloads the list in the onResume that follows this callback.
        if (reqestCode == 980) {
            coming_from_next = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLog.d(TAG, "onStart: ");
    }


    @Override
    protected void onStop() {
        super.onStop();

        AppLog.d(TAG, "onStop: ");
        isRegister = false;
    }


    @Override
    protected void onPause() {
        super.onPause();
        try {

            // Un-Registers the activity
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    @Subscribe
    public void onDataRecive(RestServiceResponse restServiceResponse) {
        // The whole response is serialised with Gson only for the debug log.
        try {

            // Response form web Service
            AppLog.d(TAG, "onDataRecive: " + new Gson().toJson(restServiceResponse));

            // Handle response from View Model
            mViewModel.getDataFromApi(restServiceResponse);

            // Notify the view pager adapter data changes
            if (viewLessonPagerAdapter != null) {
                viewLessonPagerAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /*
     *   deleteAtItemIndex :- Remove a student or helper depending on the selected tab
     */
    public void deleteAtItemIndex(Student student, int position) {
        if (mViewModel != null) {
            // The remove action follows the selected tab, not the student's role. Tab 0 sends
            // "remove" and any other tab sends "removeUser".
            if (selected_pos == 0) {
                mViewModel.removeStudent(student, position, "remove");
            }else{
                mViewModel.removeStudent(student, position, "removeUser");

            }
            // The id is dropped from the App instance for both actions, but only when the view
            // model exists.
            App.getInstance().RemoveStudentById(student.getId());
        }
    }

    /*
    An Empty Data Set callback if the studentList is empty
    */
    public void showHideEmptyDataSet(boolean isShow, int errorCode) {
        if (isShow) {
            mTxtNoDataFound.setVisibility(View.VISIBLE);

            // Show the error page
            displayErrorPage(errorCode, ResourceUtils.getString(this, R.string.empty_lesson_student), ResourceUtils.getString(this, R.string.empty_lesson_student_btn));

        } else {
            // Hide the error page
            hideErrorPage();

            mTxtNoDataFound.setVisibility(View.GONE);
        }
    }

    /*
    On Refresh callback interface called after Swipe to refresh
    */
    @Override
    public void onRefresh() {

        // Coming from next
        if (coming_from_next) {
            // A manual refresh always loads. Any pending skip from a returned result is dropped,
            // so the next resume loads as well.
            coming_from_next = false;
        }

        // Call Api
        swipeRefreshLayout.setRefreshing(true);

        getDataFromApi();
    }

    /**
     * Call Network api
     */
    public void getDataFromApi() {
        mViewModel.callApi();
    }

    /*
    An OnTabselected Listener callback interface that your application implements
    */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        selected_pos = tab.getPosition();
    }

    /*
   An OnPageChange Listener callback interface that your application implements
   */
    @Override
    public void onPageSelected(int position) {
        selected_pos = position;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onRetryClickEvent() {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }


    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public boolean hasDrawer() {
       return true;
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
