/*
 * Shows the budget screen's list of students inside the drawer-hosting base activity. On each
 * resume it injects dependencies, registers for EventBus events and calls ApiCallForStudentList.
 * That call's callback rebuilds the app-wide student list and map, then attaches a fresh
 * BudgetAdapter, and a swipe-to-refresh pull runs the same call. The toolbar carries a reminder
 * badge that opens the notification list. onPause unregisters from EventBus, so events arrive only
 * between resume and pause.
 */
package com.selmelia.app.ui.activity.budget;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.rest.RestClient;
import com.selmelia.app.ui.activity.other.NotificationListActivity;
import com.selmelia.app.ui.adapter.budget.BudgetAdapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.Constant;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BudgetDashboardActivity extends BaseActivity implements BaseViewDrawer,SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "BudgetLandingActivity";
    /**
     * Filled by the App component in onResume, not in onCreate, so it is null until the first
     * resume; ApiCallForStudentList checks for that before sending anything.
     */
    @Inject
    public RestClient mRestClient;
    /**
     * Replaced on every successful student response; setDataInView only drops this reference and
     * does not detach the adapter already set on the list.
     */
    private BudgetAdapter mAdapter;
    private RecyclerView mRvListing;
    private LinearLayout mRlProgress;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a null parent the inflated view is not attached here; addLayoutToContainer places
        // it in the base layout, and initView must follow because it looks up children of this
        // view.
        View mainView = LayoutInflater.from(this).inflate(R.layout.activity_budget_dashboard, null, true);
        addLayoutToContainer(mainView);
        initView(mainView);
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public String getActionTitle() {
        return ResourceUtils.getString(this, R.string.budgetExpenses);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setSelectedItem(getActionTitle());
        // Injection has to run before ApiCallForStudentList, which skips the request while
        // mRestClient is still null.
        App.getInstance().component().inject(this);
        ApiCallForStudentList();
        setCurrentDrawerItem(Constant.Navigation_Select_Budget);
        // Paired with the unregister in onPause, so the subscription follows the resume/pause
        // cycle.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean hasDrawer() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showProgress() {
        mRlProgress.setVisibility(View.VISIBLE);
        enableDisableView(false);
        enableDisableView(false);
    }

    @Override
    public void hideProgress() {
        mRlProgress.setVisibility(View.GONE);
        enableDisableView(true);

    }

    @Override
    public <T> void setDataInView(T data) {
        mAdapter = null;
    }

    @Override
    public void showAlertMessage(String message) {

    }

    @Override
    public void onRetryClickEvent() {

    }

    @Override
    public void enableDisableView(boolean flag) {

    }

    @Override
    public void initView(View mainView) {
        mRlProgress = mainView.findViewById(R.id.rlProgressBar);
        mRvListing = mainView.findViewById(R.id.rvListing);
        mRvListing.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.refresh);

        // A pull calls onRefresh, which reloads the student list.
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notificationcount, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem alertItem = menu.findItem(R.id.activity_main_alerts_menu_item);
        // The item may be missing from the inflated menu; then no badge or click handling is set
        // up.
        if(alertItem!=null) {
            FrameLayout alertCountFrameLayout = (FrameLayout) alertItem.getActionView();
            redCircle = (FrameLayout) alertCountFrameLayout.findViewById(R.id.view_alert_red_circle);
            countTextView = (CustomTextView) alertCountFrameLayout.findViewById(R.id.view_alert_count_textview);
            // The badge shows only for a positive reminder count, for example 3 shows the circle
            // with "3"; at 0 the circle is hidden and the text is left as it was.
            if (App.getInstance().getReminderCount() > 0) {
                redCircle.setVisibility(View.VISIBLE);
                countTextView.setText(String.valueOf(App.getInstance().getReminderCount()));
            } else {
                redCircle.setVisibility(View.GONE);
            }
            // A custom action view takes its own clicks, so the listener is set on it directly
            // rather than relying on onOptionsItemSelected.
            alertCountFrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(BudgetDashboardActivity.this, NotificationListActivity.class));
                }
            });
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The drawer is toggled because hasDrawer returns true here; returning false leaves the
        // event to other handlers.
        if (id == android.R.id.home) {
            if (hasDrawer()) {
                toggle();
            } else {
                onBackPressed();
            }
        }
        return false;
    }

    /**
     * Responses posted on EventBus are only serialised to JSON and logged here, and any
     * serialisation error is caught.
     */
    @Subscribe
    public void onDataRecive(RestServiceResponse response) {
        try {
            AppLog.d(TAG, "onDataRecive: " + new Gson().toJson(response));
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Does nothing, and shows no progress, until injection has set mRestClient. Both callbacks
     * hide progress and stop the refresh spinner before handling the result.
     */
    public void ApiCallForStudentList() {
        if (mRestClient != null) {
            showProgress();
            mRestClient.getStudent().enqueue(new Callback<ServerResponse<List<Student>>>() {
                @Override
                public void onResponse(Call<ServerResponse<List<Student>>> call, Response<ServerResponse<List<Student>>> response) {
                    hideProgress();
                    // Re-enables the pull gesture that onRefresh turned off while this request was
                    // running.
                    refreshLayout.setEnabled(true);
                    refreshLayout.setRefreshing(false);

                    try {
                        HashMap<String, Student> studentMap = App.getInstance().getStudentMap();
                        // The global list and map are cleared and refilled only when the response
                        // holds a valid list; otherwise the existing entries stay and are stored
                        // back unchanged below. A null body makes getData throw, which is caught
                        // and logged, so no adapter is built.
                        if (ValidationUtils.isValidList(response.body().getData())) {
                            List<Student> studentList = response.body().getData();
                            App.getInstance().getstudentList().clear();
                            studentMap.clear();
                            for (int i = 0; i < studentList.size(); i++) {
                                // Only entries whose role equals "STUDENT" ignoring case go into
                                // the map, keyed by their id as a string, while every entry goes
                                // into the app's student list. For example, id 7 with role
                                // "student" and id 9 with role "PARENT" give a map holding only
                                // "7" and a list holding both.
                                if ("STUDENT".equalsIgnoreCase(studentList.get(i).getRole())){
                                    studentMap.put(String.valueOf(studentList.get(i).getId()), studentList.get(i));
                                }

                                App.getInstance().addstudentList(studentList.get(i).getId(), studentList.get(i));
                            }
                        }
                        App.getInstance().setStudentMap(studentMap);
                        // The adapter receives only the activity and no list, and it is recreated
                        // on each successful response.
                        if (mRvListing != null) {
                            mRvListing.setLayoutManager(new LinearLayoutManager(BudgetDashboardActivity.this));
                            mAdapter = new BudgetAdapter(BudgetDashboardActivity.this);
                            mRvListing.setAdapter(mAdapter);
                        }
                    } catch (Exception e) {
                        AppLog.e(BudgetDashboardActivity.TAG, e.getMessage(), e);
                    }
                }

                @Override
                public void onFailure(Call<ServerResponse<List<Student>>> call, Throwable t) {
                    hideProgress();
                    refreshLayout.setEnabled(true);
                    refreshLayout.setRefreshing(false);
                    try {
                        AppLog.e(BudgetDashboardActivity.TAG, "API_REQ_GET_STUDENT " + t.getMessage());
                    } catch (Exception e) {
                        try {
                            AppLog.e(BudgetDashboardActivity.TAG, e.getMessage(), e);
                        } catch (Exception ex) {
                            AppLog.e(BudgetDashboardActivity.TAG, ex.getMessage(), ex);
                        }
                    }

                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Disabling the layout blocks another pull while the request runs; both callbacks of
        // ApiCallForStudentList enable it again.
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(true);
        ApiCallForStudentList();

    }
}
