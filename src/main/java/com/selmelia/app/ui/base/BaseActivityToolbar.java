package com.selmelia.app.ui.base;

import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selmelia.app.R;
import com.selmelia.app.utils.AppLog;

/**
 * Base of the signed-out screens (sign in, sign up, forgot password): a plain activity whose own
 * layout holds a toolbar, with the title and up arrow the sub-class asks for. There is no drawer.
 */
public abstract class BaseActivityToolbar extends AppCompatActivity {
    private static final String TAG = BaseActivityToolbar.class.getSimpleName();

    /**
     * Title view inside the toolbar, when the layout has one; otherwise the action bar's own title
     * is used.
     */
    private TextView mTxtTitle;

    /**
     * Identify the activity title.
     *
     * @return the title.
     */
    protected abstract String getActionTitle();

    /**
     * @return true to show the up arrow in the toolbar.
     */
    protected abstract boolean isDisplayHomeAsUpEnabled();

    /**
     * Makes the given toolbar the action bar and shows getActionTitle() on it. Call it after
     * setContentView.
     *
     * @param toolbar toolbar of the current layout.
     */
    public void setActionBar(Toolbar toolbar) {
        try {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            mTxtTitle = findViewById(R.id.txtToolbarTitleHome);
            actionBar.setDisplayHomeAsUpEnabled(isDisplayHomeAsUpEnabled());
            showTitle(getActionTitle());
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Replaces the toolbar title; null shows the app name. Works once setActionBar has run.
     */
    public void setActionBarTitle(String title) {
        showTitle(null != title ? title : getResources().getString(R.string.app_name));
    }

    private void showTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (mTxtTitle != null) {
            mTxtTitle.setText(title);
            if (actionBar != null) {
                actionBar.setTitle("");
            }
        } else if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }
}
