/*
 * Shows a list screen whose title and add button depend on an Enums.LISTING_ITEMS value passed as
 * the "intent_type" extra. onCreate reads that value before initView, so initView can decide
 * whether the add button appears; onResume then sets the action-bar title from it. A missing
 * extra, or one of another type, leaves the current type null. That gives an empty title and a
 * hidden add button, and setDataInView returns at once.
 */
package com.selmelia.app.ui.activity.other;

import android.os.Bundle;

import java.io.Serializable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.view.ListingActivityView;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.Enums;

public class ListingActivity extends BaseActivity implements ListingActivityView {

    private static final String TAG = ListingActivity.class.getSimpleName();
    private LinearLayout mRvProgressbar;
    /**
     * Null unless the intent carried an Enums.LISTING_ITEMS value. Each method that uses it either
     * checks for null or compares by identity.
     */
    private Enums.LISTING_ITEMS mCurrentType;
    private RecyclerView mRvListing;
    private FloatingActionButton mFabAdd;
    private CustomTextView mTxtNoDataFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mView = LayoutInflater.from(this).inflate(R.layout.activity_listing, null, true);
        addLayoutToContainer(mView);


        // instanceof rejects both a missing extra and a value of another type, so mCurrentType
        // stays null instead of a ClassCastException being thrown.
        if (getIntent() != null) {
            Serializable intentType = getIntent().getSerializableExtra("intent_type");
            if (intentType instanceof Enums.LISTING_ITEMS) {
                mCurrentType = (Enums.LISTING_ITEMS) intentType;
            }
        }
        // Must follow the read above, because initView uses mCurrentType to decide on the add
        // button.
        initView(mView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCurrentType != null) {

            // Enum values not listed here leave the title unchanged.
            switch (mCurrentType) {
                case BUDGET_LISTING:
                    setActionBarTitle("Budget");
                    break;
                case COLLABRATING_LISTING:
                    setActionBarTitle("Collaborate");
                    break;
                case LESSION_PLANNER_LISTING:
                    setActionBarTitle("Lesson Plan");
                    break;
                case STUDENT_LISTING:
                    setActionBarTitle("Students");
                    break;
            }
        } else {
            // With no type given, the title is cleared.
            setActionBarTitle("");
        }
    }

    @Override
    public void showProgress() {
        mRvProgressbar.setVisibility(View.VISIBLE);

    }

    @Override
    public void hideProgress() {
        mRvProgressbar.setVisibility(View.GONE);
    }

    @Override
    public <T> void setDataInView(Enums.LISTING_ITEMS type, T data) {
        if (mCurrentType == null) {
            return;
        }
        switch (mCurrentType) {

        }

    }

    @Override
    public void initView(View mView) {

        mTxtNoDataFound = (CustomTextView) mView.findViewById(R.id.txtNoDataFound);

        mRvListing = (RecyclerView) mView.findViewById(R.id.rvListing);
        RecyclerView.LayoutManager mManager = new LinearLayoutManager(ListingActivity.this);
        mRvListing.setLayoutManager(mManager);

        mRvProgressbar = (LinearLayout) mView.findViewById(R.id.rlProgressBar);
        mFabAdd = (FloatingActionButton) mView.findViewById(R.id.fabListingAdd);

        // Only the collaborating and lesson planner listings show the add button; all other types,
        // and null, hide it.
        if (mCurrentType == Enums.LISTING_ITEMS.COLLABRATING_LISTING || mCurrentType == Enums.LISTING_ITEMS.LESSION_PLANNER_LISTING) {
            mFabAdd.setVisibility(View.VISIBLE);
        } else {
            mFabAdd.setVisibility(View.GONE);
        }


    }

    @Override
    public void showAlertMessage(String message) {
        // The snackbar is attached to the rlListing view, looked up at call time.
        AlertDialogUtils.showSnakbar(findViewById(R.id.rlListing), message, ListingActivity.this);
    }

    @Override
    public void enableDisableView(boolean isEnable) {

        // isEnable is not read; each call removes any touch listener from the list.
        mRvListing.setOnTouchListener(null);
    }

    @Override
    public void showNoDataFound() {

    }

    @Override
    public void onRetryClickEvent() {

    }

    @Override
    public String getActionTitle() {
        return "";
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
