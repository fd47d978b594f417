/*
 * Hosts the budget tabs for either all students or one, chosen by the studentId intent extra,
 * where 0 selects the combined view. getDataFromApi asks BudgetViewModel for budgets on each
 * resume, pull-to-refresh and successful expense result. Replies arrive as EventBus
 * RestServiceResponse events that onDataRecive forwards to the view model, and setDataInView
 * pushes a budget list into the single BudgetTabPagerAdapter. A floating action menu starts budget
 * creation and, for a specific student, expense entry, and the back key closes that menu before
 * leaving.
 */
package com.selmelia.app.ui.activity.budget;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.callback.BackPressCallback;
import com.selmelia.app.model.IndividualBudget;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.ui.adapter.budget.BudgetTabPagerAdapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.viewmodel.BudgetViewModel;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.Constant;
import com.selmelia.app.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BudgetLandingActivity extends BaseActivity implements BaseViewDrawer, BackPressCallback, View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "BudgetLandingActivity";
    private List<IndividualBudget> budgetList;
    private FloatingActionMenu mFabMenu;
    public SwipeRefreshLayout swipeRefreshLayout;
    private BudgetViewModel mViewModel;
    private LinearLayout mRlProgress;
    private String Title_page;
    private View mainView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private BudgetTabPagerAdapter adapter;
    /**
     * Stays 0 when the intent has no studentId extra; that value picks the combined budget
     * request, hides the add-expense button and relabels the create button.
     */
    private int studentId=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        studentId=getIntent().getIntExtra("studentId",0);
        if (getIntent().getStringExtra("studentTitle")!=null){
            Title_page=getIntent().getStringExtra("studentTitle");
        }
        mainView = LayoutInflater.from(this).inflate(R.layout.activity_budget_landing, null, true);
        addLayoutToContainer(mainView);
        mViewModel = new BudgetViewModel(this, this);
        mRlProgress = mainView.findViewById(R.id.rlProgressBar);
        swipeRefreshLayout = mainView.findViewById(R.id.refreshActivityBudget);
        mFabMenu = mainView.findViewById(R.id.fabBudgetMenu);
        FloatingActionButton fabCreateBudget = mainView.findViewById(R.id.fabCreateBudget);
        fabCreateBudget.setOnClickListener(this);
        mainView.findViewById(R.id.fabAddExpense).setOnClickListener(this);
        // With no student selected, only budget creation is offered, and its label switches to the
        // multiple-budget text.
        if(studentId == 0){
            mainView.findViewById(R.id.fabAddExpense).setVisibility(View.GONE);
            fabCreateBudget.setLabelText(getResources().getString(R.string.plan_multiple_budget));

        }

        // A pull reloads with the same request as onResume; hideProgress stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromApi();
            }
        });
        tabSetting();
    }

    /**
     * Must run after the layout is added, since the pager and tabs are found through the
     * activity's views. The first setupViewPager call has no data yet and only creates the
     * adapter.
     */
    private void tabSetting() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(1);
        setupViewPager(viewPager,null);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Refresh is allowed only while the pager is idle, so a horizontal page swipe
                // cannot also start a vertical pull-to-refresh.
                enableDisableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });
    }

    /**
     * The adapter is created once with the current studentId; later calls replace its data and
     * notify it rather than setting a new adapter on the pager.
     */
    private void setupViewPager(final ViewPager viewPager, final List<IndividualBudget> budgetList) {
        if (adapter == null) {
            adapter = new BudgetTabPagerAdapter(getResources(), getSupportFragmentManager(), budgetList,studentId);
            viewPager.setAdapter(adapter);
        } else {
            adapter.setData(budgetList);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void initView(View mainView) {

    }

    @Override
    public <T> void setDataInView(T data) {
        // The unchecked cast accepts any List, but a non-null value that is not a List throws
        // ClassCastException here, before any state is changed.
        budgetList = (List<IndividualBudget>) data;
        List categoryList = new ArrayList<>();
        // The app-wide category list is cleared on every call, but the category map is rebuilt
        // only for a non-empty list, so a null or empty result leaves the previous map in place.
        App.getInstance().getCategoryList().clear();
        if (budgetList != null && budgetList.size() > 0) {
            for (int i = 0; i < budgetList.size(); i++) {
                if (budgetList.get(i).getCategories() != null) {
                    categoryList.addAll(budgetList.get(i).getCategories());
                }
            }
            App.getInstance().setCategoryMap(true, budgetList);
        }

        viewPager.setOffscreenPageLimit(1);
        // The list is forwarded to the pager even when it is null or empty.
        setupViewPager(viewPager, budgetList);

    }

    @Subscribe
    public void onDataRecive(RestServiceResponse response) {
        try {
            AppLog.d(TAG, "onDataRecive: " + response.toString());
            // The view model interprets the response; exceptions from it are logged rather than
            // passed back to EventBus.
            mViewModel.getDataFromApi(response);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for a successful result whose request code matches AddExpenseActivity's
        // constant; other results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == AddExpenseActivity.ACTIVITY_RESULT_CODE) {
                try {
                    getDataFromApi();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void getDataFromApi() {

        // Both branches need the view model, which exists from onCreate on; studentId 0 loads all
        // budgets, and any other value loads that user's budgets.
        if (mViewModel != null && studentId==0) {
            mViewModel.getBudgetViews();
        } else if (mViewModel != null) {
            mViewModel.getUserBudgetsView(studentId);
        }
    }

    @Override
    public void onClick(View v) {
        // Each action closes the floating menu first and forwards studentId, including 0, to the
        // screen it starts.
        switch (v.getId()) {
            case R.id.fabCreateBudget:
                closeFabMenu();
                Intent intent = new Intent(BudgetLandingActivity.this, AddBudgetActivity.class);
                intent.putExtra("studentId",studentId);
                startActivity(intent);
                break;
            case R.id.fabAddExpense:
                closeFabMenu();
                startActivity(new Intent(BudgetLandingActivity.this, AddExpenseActivity.class).putExtra("studentId",studentId));
                break;
        }
    }

    @Override
    public boolean hasDrawer() {
        // Without a drawer, the home button in onOptionsItemSelected acts as back.
        return false;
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
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (hasDrawer()) {
                toggle();
            } else {
                onBackPressed();
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        setSelectedItem(getActionTitle());
        setCurrentDrawerItem(Constant.Navigation_Select_Budget);
        // Registering before the request is issued lets the response event be received; onPause
        // unregisters.
        EventBus.getDefault().register(this);
        getDataFromApi();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showProgress() {
        // The overlay is skipped while the swipe spinner is already showing, so a pull shows only
        // one indicator.
        if (!swipeRefreshLayout.isRefreshing())
            mRlProgress.setVisibility(View.VISIBLE);
        enableDisableView(false);
    }

    @Override
    public void hideProgress() {
        mRlProgress.setVisibility(View.GONE);
        // Clears both indicators, whichever one started the load.
        swipeRefreshLayout.setRefreshing(false);
        enableDisableView(true);


    }

    @Override
    public void showAlertMessage(String message) {
    }

    @Override
    public void onRetryClickEvent() {

    }

    /**
     * The first back press closes an open floating menu; only a press with the menu closed reaches
     * onBackPress.
     */
    @Override
    public void onBackPressCallback() {
        try {
            if (mFabMenu != null && mFabMenu.isOpened()) {
                closeFabMenu();
            } else {
                onBackPress();
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Closes with animation only when the menu is open; a null menu or other error is logged
     * instead of thrown.
     */
    private void closeFabMenu() {
        try {
            if (mFabMenu.isOpened())
                mFabMenu.close(true);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


    @Override
    public void enableDisableView(boolean flag) {

    }

    /**
     * Does nothing if the refresh layout has not been found.
     */
    private void enableDisableSwipeRefresh(boolean enable) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enable);
        }
    }
}
