/*
 * Hosts a tabbed ViewPager whose pages and title depend on two intent extras: a type code in
 * "intent_type" and a JSON payload in "intent_data". Type "0" parses a Student, hides the tab
 * strip, and tracks a bottom sheet's open state so the back key can act on the sheet first. Type
 * "1" and every other value parse a LessonPlan and pass mode 1 or mode 3 to the adapter. The
 * page-change callbacks keep mFragment pointing at the visible StudentProfileFragment, or null
 * otherwise. Photo editing runs from permission request to image picker to that fragment, with
 * activity and permission results forwarded along the same chain.
 */
package com.selmelia.app.ui.activity.dashboard;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.callback.BackPressCallback;
import com.selmelia.app.model.LessonPlan;
import com.selmelia.app.model.Student;
import com.selmelia.app.ui.adapter.ViewPagerAdapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.fragment.studens.StudentProfileFragment;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ImagePickerDialog;
import com.selmelia.app.utils.PermissionUtils;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewPagerTabActivity extends BaseActivity implements BaseViewDrawer,
        ImagePickerDialog.ImagePickerListener, PermissionUtils.OnPermissionGrantCallback, ViewPager.OnPageChangeListener, BackPressCallback, View.OnClickListener {
    private final static String TAG = "ViewPagerTabActivity";
    private ViewPager mPager;
    private ViewPagerAdapter mAdapter;
    /**
     * Boxed flag read only in onResume, so that type "0" rebuilds its pages on the first resume
     * but not on later ones.
     */
    private Boolean isFirst = true;
    /**
     * Holds "0", "1" or any other string from the intent, and selects the branch in setDataInView.
     * onResume calls a method on it outside any try block, so the extra is expected to be present.
     */
    private String mType;
    private String mStrData;
    private TabLayout mTabView;
    private ImagePickerDialog mImgPicker;
    private PermissionUtils mPermissionManager;
    private StudentProfileFragment mFragment;
    /**
     * Set by the bottom sheet callback, by setBottomSheetOpenCloseVaribale and by
     * onBackPressCallback, and read on back press to decide whether to act on the sheet or leave
     * the screen.
     */
    private boolean isBottomSheetOpen = false;
    /**
     * Turns true on the first collapsed or hidden callback, so only that first one is treated as
     * open.
     */
    private boolean isBottomSheetOpenFirstTime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.activity_student_info, null);
        addLayoutToContainer(view);
        if (getIntent() != null) {
            mType = getIntent().getStringExtra("intent_type");
            mStrData = getIntent().getStringExtra("intent_data");
        }
        // Must run before setDataInView, which uses the tab and pager views found here.
        initView(view);
        setDataInView(null);

    }

    @Override
    public void initView(View view) {
        mTabView = (TabLayout) view.findViewById(R.id.tabLayout);
        mPager = (ViewPager) view.findViewById(R.id.viewPager);

    }

    @Override
    public void showAlertMessage(String msg) {
        AlertDialogUtils.showSnakbar(findViewById(R.id.llViewPagerActivity), msg, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Other types rebuild their pages on every return to the screen. Type "0" builds once from
        // onCreate and once more on the first resume only.
        if (!mType.equalsIgnoreCase("0") || isFirst) {
            isFirst = false;
            setDataInView(null);
        }
    }

    @Override
    public <T> void setDataInView(T data) {

        // Any failure, such as bad JSON or a non-numeric type, is logged and swallowed, which can
        // leave the pager without an adapter.
        try {
            mTabView.setVisibility(View.VISIBLE);
            if (mType.equalsIgnoreCase("0")) {

                // The title set here is replaced a few lines below by the first and last name.
                if (ValidationUtils.isValidString(mStrData)) {
                    Student student = new Gson().fromJson(mStrData, Student.class);
                    setActionBarTitle(student.getFirstName());
                }

                // Integer.parseInt(mType) is 0 in this branch.
                mAdapter = new ViewPagerAdapter(this, getSupportFragmentManager(), Integer.parseInt(mType), mStrData);
                mTabView.setVisibility(View.GONE);
                Student student = new Gson().fromJson(mStrData, Student.class);
                setActionBarTitle(getResources().getString(R.string.student_name, student.getFirstName(), student.getLastName()));
                setBackPressListener(this);
                // State trace: the first collapsed or hidden event sets the sheet as open and
                // marks the first time. A later collapsed or hidden event sets it closed. Any
                // other state, such as expanded or dragging, sets it open.
                getBottomSheetBehaviour().setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(View bottomSheet, int newState) {
                        AppLog.d(TAG, "onStateChanged: a");
                        if (newState == BottomSheetBehavior.STATE_COLLAPSED ||
                                newState == BottomSheetBehavior.STATE_HIDDEN) {
                            if (!isBottomSheetOpenFirstTime) {
                                isBottomSheetOpen = true;
                                isBottomSheetOpenFirstTime = true;
                            } else {
                                isBottomSheetOpen = false;
                            }

                        } else {
                            isBottomSheetOpen = true;
                        }

                    }

                    @Override
                    public void onSlide(View bottomSheet, float slideOffset) {

                    }
                });
                // Taken straight after the adapter is built. onPageScrolled and onPageSelected
                // reassign it later from whatever page is current.
                mFragment = (StudentProfileFragment) mAdapter.getRegisteredFragment(0);
            } else if (mType.equalsIgnoreCase("1")) {
                LessonPlan lessonPlan = new Gson().fromJson(mStrData, LessonPlan.class);
                setActionBarTitle(lessonPlan.getName());
                mAdapter = new ViewPagerAdapter(this, getSupportFragmentManager(), Integer.parseInt(mType), mStrData);
                mTabView.setTabMode(TabLayout.MODE_FIXED);
            } else {
                AppLog.d(TAG, "LESSON_VIEW_DATA = " + mStrData);
                LessonPlan lessonPlan = new Gson().fromJson(mStrData, LessonPlan.class);
                setActionBarTitle(lessonPlan.getName());
                // Any type besides "0" and "1" uses adapter mode 3 rather than its parsed value.
                mAdapter = new ViewPagerAdapter(this, getSupportFragmentManager(), 3, mStrData);

            }

            mPager.addOnPageChangeListener(this);
            mPager.setAdapter(mAdapter);
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mTabView.getLayoutParams();
            // MarginLayoutParams.setMargins takes pixels, so this top gap is 64 px whatever the
            // screen density.
            mlp.setMargins(0, 64, 0, 0);
            mTabView.requestLayout();
            mTabView.setupWithViewPager(mPager);

            // A "tab_change" extra, or type "1", starts on page index 1. Otherwise the pager stays
            // on page 0.
            if (getIntent().hasExtra("tab_change")) {
                mPager.setCurrentItem(1);
            } else if (mType.equalsIgnoreCase("1")) {
                mPager.setCurrentItem(1);
            }
            // Runs after setupWithViewPager, which creates the tabs whose text it styles.
            Utils.changeTextStyleTab(this, mTabView, mAdapter);

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onRetryClickEvent() {

    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public String getActionTitle() {
        return "";
    }

    @Override
    public void enableDisableView(boolean enable) {

    }

    @Override
    public boolean hasDrawer() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {

            case android.R.id.home:
                // hasDrawer returns false, so the home button always goes back.
                if (hasDrawer()) {
                    toggle();
                } else {
                    // Back button
                    onBackPressed();
                }
                return true;
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    public void onClickEditPhoto() {
        // The manager is kept so onRequestPermissionsResult can forward system results to it. It
        // reports back through onPermissionGranted, which opens the picker, or through
        // onPermissionError.
        mPermissionManager = new PermissionUtils(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, this);
    }

    @Override
    public void getBitmapImageFromPhone(File file, Uri uri) {
        // The picked file goes to the current profile fragment and is also stored with its Uri on
        // the App instance. If no profile page is current, a snackbar error is shown instead.
        if (mFragment != null) {

            mFragment.getImageFile(file);
            App.getInstance().setImgFile(file);
            App.getInstance().setUri(uri);
        } else {
            showAlertMessage(ResourceUtils.getString(this, R.string.img_error));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void getCroppedImagesFromPhone(ArrayList<File> files, List<Uri> uris) {


    }

    public void openImagePicker() {
        // Created once and reused, so onActivityResult can forward picker results to the same
        // instance.
        if (mImgPicker == null) {
            mImgPicker = new ImagePickerDialog(this, this);
        }
        mImgPicker.openImagePickedFromDialogForImage();
    }

    @Override
    public void onPermissionGranted() {
        openImagePicker();
    }

    @Override
    public void onPermissionError(String permissionError) {
        showAlertMessage(getResources().getString(R.string.permission_error, permissionError));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionManager != null) {
            mPermissionManager.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        AppLog.d(TAG, "onPageScrolled: ");
        // Both scroll and select callbacks resync mFragment, so it follows the visible page during
        // a swipe as well as after one.
        Fragment actionMode = mAdapter.getRegisteredFragment(position);
        if (actionMode instanceof StudentProfileFragment) {
            mFragment = ((StudentProfileFragment) actionMode);
        } else {
            mFragment = null;
            AppLog.e(TAG, "Action mode is null");
        }
    }

    @Override
    public void onPageSelected(int position) {
        AppLog.d(TAG, "onPageSelected: ");
        Fragment actionMode = mAdapter.getRegisteredFragment(position);
        if (actionMode instanceof StudentProfileFragment) {
            mFragment = ((StudentProfileFragment) actionMode);
        } else {
            mFragment = null;
            AppLog.e(TAG, "Action mode is null");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        AppLog.d(TAG, "onPageScrollStateChanged: ");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mImgPicker != null) {
            mImgPicker.onActivityResult(requestCode, resultCode, data);
        }
        // After the picker sees every result, a successful result with request code 1 is also
        // passed to the current profile fragment.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (mFragment != null) {
                mFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressCallback() {
        AppLog.e(TAG, "BAck Pres" + isBottomSheetOpen);
        // While the sheet counts as open, back clears the flag and calls openBottomSheet rather
        // than leaving the screen.
        if (isBottomSheetOpen) {
            isBottomSheetOpen = false;
            openBottomSheet();
        } else {
            onBackPress();
        }
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Forwards a border colour and button type to the current profile fragment, and only logs when
     * no profile page is current.
     */
    private void setColor(int color, String btnType) {
        if (mFragment != null) {
            mFragment.setBorderColor(color, btnType);
        } else {
            AppLog.d(TAG, "setColor: ");
        }
    }

    /**
     * Flips the open flag for callers that change the sheet without going through the bottom sheet
     * callback.
     */
    public void setBottomSheetOpenCloseVaribale() {
        if (!isBottomSheetOpen) {
            isBottomSheetOpen = true;
        } else {
            isBottomSheetOpen = false;
        }
    }

}
