/*
 * Shows a list of budgets in an expandable list and lets them be deleted one at a time. The list
 * arrives through newInstance and is read only in initView, which builds the adapter, gives it
 * this fragment and keeps at most one group open. deleteBudget stores the row index, shows the
 * progress bar and asks the view model to delete. onDataReceive is subscribed on the default
 * EventBus only between onResume and onPause; it removes the stored index from the adapter when a
 * delete-budget request comes back with HTTP 200.
 */
package com.selmelia.app.ui.fragment.budget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.IndividualBudget;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.ui.adapter.budget.BudgetExpandableListAdapter;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.viewmodel.BudgetViewModel;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BudgetFragment extends Fragment implements BaseViewDrawer {

    private final static String TAG = BudgetFragment.class.getSimpleName();

    /**
     * Set only through the constructor; when null or empty, initView shows the no-data text
     * instead of the list.
     */
    private List<IndividualBudget> budgets;
    public int studentId = 0;

    private ExpandableListView expandableListView;
    private LinearLayout mRvProgressbar;
    private CustomTextView mTxtNoDataFound;

    private BudgetViewModel mViewModel;
    /**
     * Row index of the latest deleteBudget call, read back by onDataReceive on success; only one
     * index is held at a time.
     */
    private int mIndex = 0;
    private BudgetExpandableListAdapter expandableListAdapter;

    public BudgetFragment() {
    }

    public BudgetFragment(List<IndividualBudget> budgets) {
        this.budgets = budgets;
    }

    /**
     * The data goes into fields, while the arguments bundle stays empty, so a fragment rebuilt
     * through the empty constructor has null budgets and shows the no-data text.
     */
    public static BudgetFragment newInstance(List<IndividualBudget> budgets, int studentId) {
        BudgetFragment fragment = new BudgetFragment(budgets);
        fragment.studentId = studentId;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root the attach flag has no effect, and the view is returned unattached for
        // the fragment manager to add.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.expandablelist_layout, null, true);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Registering here and unregistering in onPause means responses are handled only while
            // resumed; EventBus errors such as a repeated registration are logged, not thrown.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Falls back to the application context when the fragment is detached, so the delete call
     * still gets a context.
     */
    public Context getActivityContext() {
        if (getActivity() != null)
            return getActivity();
        else
            return App.getInstance().getApplicationContext();
    }

    @Subscribe
    public void onDataReceive(RestServiceResponse restResponse) {

        try {
            // Runs for every response received, not only the delete result.
            hideProgress();
            AppLog.d(TAG, "onDataRecive: " + new Gson().toJson(restResponse));
            // Budget deleted successfully: drop it from the list
            if (restResponse.getResponseCode() == HttpURLConnection.HTTP_OK && restResponse.getRequestCode() == ApiRequestConstant.API_REQ_DELETE_BUDGET) {
                // When the list was empty the adapter is null here, and the resulting exception is
                // caught and logged below.
                expandableListAdapter.updateList(mIndex);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    public void deleteBudget(int index, IndividualBudget budget) {
        mIndex = index;
        showProgress();
        mViewModel.deleteBudgetAPICall(budget.getId(), getActivityContext());
    }

    @Override
    public void initView(View rootView) {
        mViewModel = new BudgetViewModel(this, this);

        expandableListView = rootView.findViewById(R.id.rvListing);
        mRvProgressbar = rootView.findViewById(R.id.rlProgressBar);
        mTxtNoDataFound = rootView.findViewById(R.id.txtNoDataFound);


        if (budgets != null && budgets.size() > 0) {
            expandableListView.setVisibility(View.VISIBLE);
            mTxtNoDataFound.setVisibility(View.GONE);
            // A single entry whose key and value are the same budgets list is passed to the
            // adapter as its child data.
            HashMap<List<IndividualBudget>, List<IndividualBudget>> listDataChild = new HashMap<>();
            listDataChild.put(budgets, budgets);

            expandableListAdapter = new BudgetExpandableListAdapter(getActivity(), budgets, listDataChild);
            expandableListAdapter.setBudgetFragment(this);
            expandableListView.setAdapter(expandableListAdapter);

            // Keep only one group expanded at a time
            expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                // previousGroup starts at -1 and flag at false, so the first expansion only
                // records its position instead of collapsing group -1. Example: expanding 0
                // records 0; expanding 2 then collapses 0 and records 2; expanding 2 again
                // collapses nothing.
                int previousGroup = -1;
                boolean flag = false;

                @Override
                public void onGroupExpand(int groupPosition) {
                    if (groupPosition != previousGroup && flag) {
                        expandableListView.collapseGroup(previousGroup);
                    }
                    previousGroup = groupPosition;
                    flag = true;
                }
            });
        } else {
            // On this path the adapter stays null and the list view keeps whatever visibility the
            // layout gives it.
            mTxtNoDataFound.setVisibility(View.VISIBLE);
        }
    }

    public void updateGroup(int groupPosition) {
        expandableListView.collapseGroup(groupPosition);
    }

    public void expandGroup(int groupPosition) {
        expandableListView.expandGroup(groupPosition);
    }

    @Override
    public void showProgress() {
        // Exceptions, such as a null view before initView has run, are swallowed without logging.
        try {
            mRvProgressbar.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    @Override
    public void hideProgress() {
        try {
            mRvProgressbar.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    @Override
    public <T> void setDataInView(T data) {

    }

    @Override
    public void enableDisableView(boolean isEnable) {

    }

    @Override
    public void showAlertMessage(String message) {

    }
}
