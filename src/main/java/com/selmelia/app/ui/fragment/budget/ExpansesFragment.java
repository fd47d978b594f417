/*
 * Lists budgets in a RecyclerView through an ExpenseAdapter and deletes single expenses from it.
 * initView sets up the list and builds the adapter once, from the list given to newInstance.
 * deleteExpense records the row index and sends a delete request built from the transaction.
 * onDataReceive is subscribed on the default EventBus only while resumed; when a delete-expense
 * request returns HTTP 200, it removes that row and has the host activity fetch its data again.
 */
package com.selmelia.app.ui.fragment.budget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.DeleteTransaction;
import com.selmelia.app.model.IndividualBudget;
import com.selmelia.app.model.IndividualTransaction;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.ui.activity.budget.BudgetLandingActivity;
import com.selmelia.app.ui.adapter.budget.ExpenseAdapter;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.viewmodel.BudgetViewModel;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;

import java.net.HttpURLConnection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ExpansesFragment extends Fragment implements BaseViewDrawer {

    private final static String TAG = ExpansesFragment.class.getSimpleName();

    /**
     * Set only through the constructor, so a fragment rebuilt through the empty constructor has
     * null here and shows the no-data text.
     */
    private List<IndividualBudget> list;

    private ExpenseAdapter mAdapter;
    private RecyclerView mRvListing;
    private BudgetViewModel mViewModel;
    private LinearLayoutManager mLayoutManager;
    /**
     * Row index of the latest deleteExpense call, consumed by onDataReceive when the delete
     * succeeds.
     */
    private int mIndex = 0;
    private CustomTextView mTxtNoDataFound;

    public ExpansesFragment() {

    }

    public ExpansesFragment(List<IndividualBudget> list) {
        this.list = list;
    }


    public static ExpansesFragment newInstance(List<IndividualBudget> list) {
        ExpansesFragment fragment = new ExpansesFragment(list);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recyclerview_layout, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Paired with unregister in onPause, so responses are handled only while the fragment
            // is resumed; registration errors are logged.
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

    public Context getActivityContext() {
        if (getActivity() != null)
            return getActivity();
        else
            return App.getInstance().getApplicationContext();
    }

    @Subscribe
    public void onDataReceive(RestServiceResponse restResponse) {

        try {
            hideProgress();
            AppLog.d(TAG, "onDataRecive: " + new Gson().toJson(restResponse));
            // Expense deleted successfully: drop it from the list and reload the budget data
            if (restResponse.getResponseCode() == HttpURLConnection.HTTP_OK && restResponse.getRequestCode() == ApiRequestConstant.API_REQ_DELETE_EXPENSE) {
                // The row is removed first; if the host is not a BudgetLandingActivity, the cast
                // below throws after the removal and the catch only logs it.
                mAdapter.updateList(mIndex);
                ((BudgetLandingActivity) getActivity()).getDataFromApi();
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    public void deleteExpense(int index, IndividualTransaction transaction) {
        mIndex = index;
        showProgress();
        // The body carries the expense's category id, note and amount, while its id is passed to
        // the call separately.
        DeleteTransaction deleteTransaction = new DeleteTransaction();
        deleteTransaction.setBudgetCategoryId(transaction.getBudgetCategoryId());
        deleteTransaction.setNote(transaction.getNote());
        deleteTransaction.setAmount(transaction.getAmount());

        mViewModel.deleteExpenseAPICall(deleteTransaction, transaction.getId(), getActivityContext());
    }

    @Override
    public void initView(View rootView) {
        mViewModel = new BudgetViewModel(this, this);

        mRvListing = rootView.findViewById(R.id.rvListing);
        mRvListing.setLayoutManager(new LinearLayoutManager(getActivity()));
        mTxtNoDataFound = rootView.findViewById(R.id.txtNoDataFound);

        // Asks RecyclerView to lay out 300 extra pixels beyond the visible area, so rows just off
        // screen are already bound when scrolled in.
        mLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };

        // Replaces the plain LinearLayoutManager set a few lines above.
        mRvListing.setLayoutManager(mLayoutManager);

        initAdapter(list);
    }

    private void initAdapter(List<IndividualBudget> listData) {
        if (listData != null && listData.size() > 0) {
            mRvListing.setVisibility(View.VISIBLE);
            mTxtNoDataFound.setVisibility(View.GONE);
            // Created only once: a later call with other data still toggles visibility but keeps
            // the existing adapter and its rows.
            if (mAdapter == null) {
                mAdapter = new ExpenseAdapter(getActivity(), listData,this);
                mRvListing.setAdapter(mAdapter);
            }
        } else {
            mRvListing.setVisibility(View.GONE);
            mTxtNoDataFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty here, so deleteExpense and onDataReceive show or hide no progress indicator.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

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
