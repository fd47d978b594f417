/*
 * Base class for list screens built on one layout: a RecyclerView, a "no data" text, a progress
 * panel and an add button. initView must run first, because it looks up these views and creates
 * the RecycleViewBinder that setRecyclerAdapter uses. showProgress and hideProgress toggle the
 * progress panel and call enableDisableView. enableDisableView stores a flag that a touch listener
 * on the list reads, so the list ignores touches while it is disabled. Most methods log exceptions
 * and continue rather than letting them propagate.
 */
package com.selmelia.app.ui.activity.dashboard;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selmelia.app.R;
import com.selmelia.app.classes.RecycleViewBinder;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.ui.adapter.TodoCollapseAdapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.view.DividerItemDecoration;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;

public abstract class BaseListingActivity extends BaseActivity implements BaseViewDrawer {
    private static final String TAG = "BaseListingActivity";
    protected CustomTextView mTxtNoDataFound;
    protected LinearLayout mRvProgressbar;
    protected RecyclerView mRvListing;
    protected FloatingActionButton mFabAdd;
    /**
     * Read by the list's touch listener each time an event arrives; false makes the listener
     * consume all touches.
     */
    private boolean isEnable=false;
    private RecycleViewBinder recycleViewBinder;

    @Override
    public void initView(View rootview) {
        try {
            mTxtNoDataFound = rootview.findViewById(R.id.txtNoDataFound);
            mTxtNoDataFound.setText(ResourceUtils.getString(this, R.string.no_task_found));
            mRvListing = rootview.findViewById(R.id.rvListing);
            mRvListing.setLayoutManager(new LinearLayoutManager(this));
            mRvProgressbar = rootview.findViewById(R.id.rlProgressBar);
            mFabAdd = rootview.findViewById(R.id.fabListingAdd);
            // The add button starts hidden; subclasses decide whether to show it.
            mFabAdd.setVisibility(View.GONE);
            recycleViewBinder = new RecycleViewBinder();
            recycleViewBinder.setRecyclerView(mRvListing);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Show progress on the specific recycler view. Recycle view should have specific linear layout to handle progress
     */
    @Override
    public void showProgress() {
        try {
            // Any error page is cleared first so that it and the progress panel are never shown
            // together.
            hideErrorPage();
            mRvProgressbar.setVisibility(View.VISIBLE);
            // Disables the add button, the adapter items and list touches for as long as the
            // progress panel shows.
            enableDisableView(false);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Hide already visible progress bar on the specific view
     */
    @Override
    public void hideProgress() {
        try {
            mRvProgressbar.setVisibility(View.GONE);
            enableDisableView(true);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void enableDisableView(boolean enable) {
        try {
            isEnable=enable;
            mFabAdd.setEnabled(enable);
            if(mRvListing.getAdapter()!=null) {
                TodoCollapseAdapter adapter = (TodoCollapseAdapter) mRvListing.getAdapter();
                adapter.isAllItemsEnabled(enable);
            }
            // Swallow touches on the list while the view is disabled
            mRvListing.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes the event so the RecyclerView never scrolls or
                    // clicks. Because the field is read at event time, the latest
                    // enableDisableView call takes effect.
                    return !isEnable;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show alert message
     *
     * @param message String message
     */
    @Override
    public void showAlertMessage(String message) {
        try {
            // The snackbar is anchored to the R.id.rlListing view of this activity's layout.
            AlertDialogUtils.showSnakbar(findViewById(R.id.rlListing), message, this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    protected void setRecyclerAdapter(RecyclerView.Adapter adapter, DividerItemDecoration divider) {
        // Needs initView to have run first, since recycleViewBinder is created there.
        recycleViewBinder.setRecyclerAdapter(adapter, divider, this);
    }

    /**
     * Shows the list when true, otherwise shows the "no data found" text.
     *
     * @param visible boolean value
     */
    public void setViewVisibility(boolean visible) {
        // Only the list and the empty text are toggled; the progress panel is left as it is.
        if (visible) {
            mRvListing.setVisibility(View.VISIBLE);
            mTxtNoDataFound.setVisibility(View.GONE);
        } else {
            mRvListing.setVisibility(View.GONE);
            mTxtNoDataFound.setVisibility(View.VISIBLE);
        }
    }
}
