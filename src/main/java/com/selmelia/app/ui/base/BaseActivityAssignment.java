package com.selmelia.app.ui.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.selmelia.app.R;
import com.selmelia.app.model.Week;
import com.selmelia.app.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the lesson plan create and edit screens. It shows the common toolbar frame
 * (activity_drawer) with the screen's own layout in its container, and keeps the plan being
 * edited: the week list and the number of weeks and of days per week, which the screen and its
 * assignment and notes pages share.
 */
public abstract class BaseActivityAssignment extends AppCompatActivity {
    private static final String TAG = BaseActivityAssignment.class.getSimpleName();

    public Toolbar toolbar;
    private TextView mTxtTitle;
    private DrawerLayout mDrawerLayout;
    private LinearLayout mLlContainer;

    /**
     * One entry per week of the plan; each week holds the entries of its days.
     */
    private List<Week> mWeekList = new ArrayList<>();
    /**
     * Weeks in the plan and days per week, as picked in the spinners (both start at 1, the first
     * spinner entry).
     */
    private int mWeekCount = 1;
    private int mDaysCount = 1;

    /**
     * Method to be overridden for the retry event.
     */
    public abstract void onRetryClickEvent();

    /**
     * @return true to show the up arrow in the toolbar.
     */
    public abstract boolean isDisplayHomeAsUpEnabled();

    /**
     * @return true if the screen has a navigation drawer; otherwise the drawer stays locked shut.
     */
    public abstract boolean hasDrawer();

    /**
     * @return the title shown in the toolbar.
     */
    public abstract String getActionTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        try {
            toolbar = findViewById(R.id.toolbar);
            mDrawerLayout = findViewById(R.id.drawer_layout);
            mLlContainer = findViewById(R.id.llContainer);
            setActionBar(toolbar);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
            if (!hasDrawer()) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Makes the toolbar the action bar, with getActionTitle() as its title.
     */
    private void setActionBar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        mTxtTitle = findViewById(R.id.txtToolbarTitleHome);
        mTxtTitle.setText(getActionTitle());
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(isDisplayHomeAsUpEnabled());
    }

    /**
     * Shows the given view as the screen's content, in place of whatever the container held.
     * Adding the same view again is harmless.
     */
    public void addLayoutToContainer(View view) {
        mLlContainer.removeAllViews();
        mLlContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Opens the start drawer, or closes it when it is showing.
     */
    public void toggle() {
        if (mDrawerLayout.isDrawerVisible(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            onBackPress();
        }
    }

    /**
     * The framework's default back handling (onBackPressed is overridden here).
     */
    public void onBackPress() {
        super.onBackPressed();
    }

    public List<Week> getWeekList() {
        return mWeekList;
    }

    public void setWeekList(List<Week> weekList) {
        mWeekList = weekList;
    }

    public int getWeekCount() {
        return mWeekCount;
    }

    public void setWeekCount(int weekCount) {
        mWeekCount = weekCount;
    }

    public int getDaysCount() {
        return mDaysCount;
    }

    public void setDaysCount(int daysCount) {
        mDaysCount = daysCount;
    }
}
