/*
 * Runs the books screen: a ViewPager filled by BookTab_Details_Adapter and tied to a TabLayout,
 * plus a floating action menu for adding a shelf, adding a book and searching. The add-shelf
 * button is hidden for students; for other roles it opens a dialog that checks a name and asks
 * BookListModel to create the shelf. API replies arrive over EventBus only while the screen is
 * resumed, and they are used only to hide the progress view. The action bar shows a notification
 * badge with the app's reminder count, and both back and resume first close an open action menu.
 */
package com.selmelia.app.ui.activity.book;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.callback.BackPressCallback;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.mybooks.BookShelfCategory;
import com.selmelia.app.ui.activity.other.NotificationListActivity;
import com.selmelia.app.ui.adapter.mybook.BookTab_Details_Adapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.viewmodel.BookListModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.text.ParseException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyBookTabActivity extends BaseActivity implements BaseViewDrawer, View.OnClickListener, BackPressCallback {
    private static final String TAG = "MyBookTabActivity";
    private BookListModel bookLogModel;
    private BookTab_Details_Adapter bookTab_details_adapter;
    private FloatingActionMenu mFabMenu;

    private TabLayout mTabView;
    private ViewPager mPager;
    private LinearLayout rl_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(this).inflate(R.layout.activity_my_book_tab, null);
        addLayoutToContainer(v);
        initView(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setSelectedItem(getActionTitle());
        try {
            // EventBus throws if this object is already registered; the catch logs that, but
            // closeFabMenu is then skipped because it comes after register in the same try.
            EventBus.getDefault().register(this);
            // Closes an action menu that is still open when the screen is shown again.
            closeFabMenu();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public <T> void setDataInView(T data) throws ParseException {
    }

    @Override
    public String getActionTitle() {
        return getResources().getString(R.string.books);
    }

    @Override
    public void showProgress() {
        rl_progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        rl_progress.setVisibility(View.GONE);
    }

    @Override
    public void onRetryClickEvent() {
    }

    @Override
    public void initView(View v) {
        bookLogModel = new BookListModel(this);
        rl_progress = (LinearLayout) v.findViewById(R.id.rlProgressBar);

        mTabView = (TabLayout) v.findViewById(R.id.tabLayout);
        mPager = (ViewPager) v.findViewById(R.id.viewPager);
        mFabMenu = (FloatingActionMenu) v.findViewById(R.id.fabCalenderMenu);

        bookTab_details_adapter = new BookTab_Details_Adapter(getSupportFragmentManager(), this);
        mPager.setAdapter(bookTab_details_adapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so the tab styling
        // call must come after it.
        mTabView.setupWithViewPager(mPager);
        Utils.changeTextStyleTab(this, mTabView, bookTab_details_adapter);

        // All three action buttons report to onClick, which switches on the view id.
        v.findViewById(R.id.fabAddShelf).setOnClickListener(this);
        v.findViewById(R.id.fabAddBook).setOnClickListener(this);
        v.findViewById(R.id.fabScanSearch).setOnClickListener(this);


        // hide fab add shelf button if current user is student...
        String user_Role = PreferenceHelper.getInstance().getUserRole();
        // The role is compared ignoring case; every other role keeps the shelf button.
        if (user_Role.equalsIgnoreCase("STUDENT")) {
            v.findViewById(R.id.fabAddShelf).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fabAddShelf:
                showShelfDialog();
                break;
            case R.id.fabAddBook:
                Intent intent = new Intent(MyBookTabActivity.this, BookAddDetail.class);
                intent.putExtra("IS_AddBook", true);
                startActivity(intent);
                break;
            case R.id.fabScanSearch:
                startActivity(new Intent(MyBookTabActivity.this, BookSearchActivity.class));
                break;
        }
    }

    public void showShelfDialog() {
        final Dialog dialog = new Dialog(this, R.style.SettingsDialogTheme);
        // ADJUST_RESIZE makes the dialog window resize, rather than be covered, when the keyboard
        // opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_add_change_shelf_layout);
        final CustomEditText edtName = dialog.findViewById(R.id.edtname);

        dialog.findViewById(R.id.txtSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed name needs at least 2 characters: "a" and " a " fail, "ab" passes.
                // The trimmed text is what gets saved.
                if (ValidationUtils.isValidString(edtName, "Shelf name") && edtName.getText().toString().trim().length() > 1) {

                    // The dialog closes before the request is sent; if bookLogModel is null,
                    // nothing is sent and no error is shown.
                    dialog.dismiss();
                    BookShelfCategory category = new BookShelfCategory();
                    category.setName(edtName.getText().toString().trim());
                    if (bookLogModel != null)
                        bookLogModel.addBookShelfCategory(category);
                } else {
                    // Whichever check fails, this message replaces any error the field already
                    // shows.
                    edtName.setError("Shelf name is required.");
                }
            }
        });

        dialog.findViewById(R.id.cross_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel, unlike the cross button's dismiss, also fires a cancel listener, but
                // none is set here, so both simply close the dialog.
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressCallback() {
        // The first back press closes an open action menu; only when the menu is closed does back
        // reach onBackPress.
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

    @Override
    public boolean hasDrawer() {
        return true;
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void enableDisableView(boolean enabled) {
    }

    private void closeFabMenu() {
        try {
            if (mFabMenu != null && mFabMenu.isOpened()) {
                // close(true) animates the closing.
                mFabMenu.close(true);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void showAlertMessage(String message) {
        try {
            AlertDialogUtils.showSnakbar(findViewById(R.id.lin_bookshelf), message, this);
        } catch (Exception e) {
            AppLog.e(TAG,"showAlertMessage ==> " + e.getMessage(), e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notificationcount, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared; the badge views are looked up inside the item's
        // custom action view.
        final MenuItem alertMenuItem = menu.findItem(R.id.activity_main_alerts_menu_item);
        FrameLayout rootView = (FrameLayout) alertMenuItem.getActionView();
        redCircle = (FrameLayout) rootView.findViewById(R.id.view_alert_red_circle);
        countTextView = (CustomTextView) rootView.findViewById(R.id.view_alert_count_textview);

        // A count of 3 shows the red circle with "3"; a count of 0 hides the circle and leaves the
        // old text unchanged.
        if (App.getInstance().getReminderCount() > 0) {
            redCircle.setVisibility(View.VISIBLE);
            countTextView.setText(String.valueOf(App.getInstance().getReminderCount()));
        } else {
            redCircle.setVisibility(View.GONE);
        }

        // A custom action view receives its own clicks, so this listener, not
        // onOptionsItemSelected, opens the notification list.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyBookTabActivity.this, NotificationListActivity.class));
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItem = item.getItemId();
        // hasDrawer is true here, so home toggles the drawer; the search item opens
        // BookSearchActivity like the scan button does.
        switch (menuItem) {
            case android.R.id.home:
                if (hasDrawer()) {
                    toggle();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.menu_search:
                startActivity(new Intent(MyBookTabActivity.this, BookSearchActivity.class));
                break;
        }
        // Returns false for every item and never calls super.
        return false;
    }

    @Subscribe
    public void onDataRecive(RestServiceResponse data) {
        try {
            AppLog.d(TAG, "onDataRecive: ");
            if (data.getResponseCode() != HttpURLConnection.HTTP_OK) {
                hideProgress();
            }
            if (bookLogModel != null && data.getRequestCode() == ApiRequestConstant.API_REQ_GET_BOOKSHELFCATEGORIES) {

                hideProgress();
            } else if (bookLogModel != null && data.getRequestCode() == ApiRequestConstant.API_REQ_ADDBOOKSHELF) {

                hideProgress();
            }
        } catch (Exception e) {
            hideProgress();
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

}
