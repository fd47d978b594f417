/*
 * Drives the sign-up screen: initView binds the form fields, gender and country spinners, and
 * click and touch handlers, then creates a SignUpViewModel with this activity as its BaseView.
 * Tapping sign-up validates the name, last name, email, password and terms box, then hands a User
 * built from those four fields to the view model. REST replies arrive through EventBus only
 * between onResume and onPause and are passed to the view model, which drives the progress, alert
 * and setDataInView callbacks. The photo button goes through a permission request, then the image
 * picker, and stores the chosen file and Uri on the App singleton.
 */
package com.selmelia.app.ui.activity.account;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomCheckBox;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.RoundedImageView;
import com.selmelia.app.model.CountryCode;
import com.selmelia.app.model.User;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.adapter.CountryCodeAdapter;
import com.selmelia.app.ui.base.BaseActivityToolbar;
import com.selmelia.app.ui.base.BaseView;
import com.selmelia.app.ui.viewmodel.GCMViewModel;
import com.selmelia.app.ui.viewmodel.SignUpViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.DateTimePickerDialog;
import com.selmelia.app.utils.ImagePickerDialog;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.PermissionUtils;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SignUpActivity extends BaseActivityToolbar implements View.OnClickListener, BaseView, ImagePickerDialog.ImagePickerListener,
        PermissionUtils.OnPermissionGrantCallback, View.OnTouchListener, AdapterView.OnItemSelectedListener,
        DateTimePickerDialog.DateTimePickerListener {

    private static final String TAG = "SignUpActivity";

    private RoundedImageView mImgUser;//User Image
    private CustomEditText mEdtName;//User Name
    private CustomEditText mEdtLastName;//User Last Name
    private CustomEditText mEdtEmail;//User Email
    private CustomEditText mEdtPassword;//User Password
    private CustomEditText mEdtStreet;//User Street
    private CustomEditText mEdtPhone;
    private CustomEditText mEdtCountry;
    /**
     * Country most recently picked in mSpnCountry; set only by onItemSelected, so it stays null
     * until the spinner reports a selection.
     */
    private CountryCode mCountryCodeData;
    private CustomEditText mEdtCity;
    private CustomEditText mEdtPincode;
    private CustomEditText mEdtDob;
    private Spinner mSpnGender;

    private PermissionUtils mPermissionManager;//Permission Manager
    private ImagePickerDialog mImgPicker;

    /**
     * Created on the first ACTION_UP on the birth-date field and reused for later taps.
     */
    private DateTimePickerDialog mDatePickerDialog;
    private LinearLayout mRlProgress;// Progress bar
    private CountryCodeAdapter mAdapter;
    private Spinner mSpnCountry;
    /**
     * Stays null if initView throws before its last line, which is why onClick and onDataRecive
     * check it before use.
     */
    private SignUpViewModel mViewModel;
    private CustomCheckBox mCbTerms;
    private CustomEditText mEdtState;
    /**
     * Created only in setDataInView, so the GCM unregister calls in onPause and onDestroy are
     * skipped until sign-up has succeeded.
     */
    private GCMViewModel gcmViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_first);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setActionBar(toolbar);

        // Must run after setContentView, because every findViewById in initView would otherwise
        // return null.
        initView();
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected String getActionTitle() {
        return getResourceString(R.string.sign_up);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.txtSignUp:
                    // The checks short-circuit in order, so only the first failing field is
                    // reported. The view model is called only when all four pass and the terms
                    // are ticked. The address, phone, birth date, gender and country fields are
                    // not checked here.
                    if (ValidationUtils.isValidString(mEdtName, getResourceString(R.string.first_name))
                            && ValidationUtils.isValidString(mEdtLastName, getResourceString(R.string.last_name))
                            && ValidationUtils.isValidEmail(mEdtEmail)
                            && ValidationUtils.isValidPassword(mEdtPassword,"Paasword")
                            && mCbTerms.isChecked()) {
                        if (mViewModel != null) {
                            // Only the first name, last name, password and email go into the User;
                            // the other fields are collected on screen but not sent.
                            mViewModel.onSingUpEvent(getUserInformation());
                        }
                    }
                    break;
                // The PermissionUtils instance is kept in a field so onRequestPermissionsResult
                // can forward the system's answer to it; that answer leads to onPermissionGranted
                // or onPermissionError.
                case R.id.imgSignUpPhoto:
                    mPermissionManager = new PermissionUtils(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, this);
                    break;
            }
        } catch (Exception e) {
            AppLog.e(TAG, "onClick ==> " + e.getMessage(), e);
        }
    }

    @Override
    public void showProgress() {
        try {
            mRlProgress.setVisibility(View.VISIBLE);
            // Disabling the inputs along with showing the overlay stops a second sign-up tap while
            // a request is in flight; hideProgress reverses both.
            enableDisableView(false);
        } catch (Exception e) {
            AppLog.e(TAG, "showProgress ==> " + e.getMessage(), e);
        }
    }

    @Override
    public void hideProgress() {
        try {
            mRlProgress.setVisibility(View.GONE);
            enableDisableView(true);
        } catch (Exception e) {
            AppLog.e(TAG, "hideProgress ==> " + e.getMessage(), e);
        }
    }

    @Override
    public <T> void setDataInView(T data) {
        try {
            gcmViewModel = new GCMViewModel();
            gcmViewModel.registerGCM(this);
            gcmViewModel.registerGCMBroadcast(this);
            Intent intent = new Intent(SignUpActivity.this, DashBoardActivity.class);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK together with CLEAR_TASK empties the existing task, so Back from the
            // dashboard cannot return to the sign-up or earlier account screens; finish() also
            // removes this activity at once.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void initView() {
        try {
            mImgUser = (RoundedImageView) findViewById(R.id.imgUserSignUp);
            mEdtName = (CustomEditText) findViewById(R.id.edtFirstNameSignUp);
            mEdtLastName = (CustomEditText) findViewById(R.id.edtLastNameSignUp);
            mEdtEmail = (CustomEditText) findViewById(R.id.edtEmailSignUp);
            mEdtPassword = (CustomEditText) findViewById(R.id.edtPasswordSignUp);
            mCbTerms = (CustomCheckBox) findViewById(R.id.cbTermsSignUp);

            Utils.setTermAndConditionText(this, (CustomTextView) findViewById(R.id.txtTermsSignUp));
            // The asset is loaded on every initView call and only the password field gets this
            // font; a missing asset throws and the catch skips every binding after this point.
            Typeface lightFont1 = Typeface.createFromAsset(getAssets(), "fonts/poppins_light.ttf");
            mEdtPassword.setTypeface(lightFont1);
            mEdtPassword.setTag(0);
            // The touch listener is what lets a tap on the field's right-hand icon toggle password
            // visibility (see onTouch).
            mEdtPassword.setOnTouchListener(this);
            mEdtStreet = (CustomEditText) findViewById(R.id.edtStreetSignUp);
            mEdtPhone = (CustomEditText) findViewById(R.id.edtPhoneSignUp);
            mEdtCountry = (CustomEditText) findViewById(R.id.edtCountrySignUp);
            mEdtCity = (CustomEditText) findViewById(R.id.edtCitySignUp);
            mEdtPincode = (CustomEditText) findViewById(R.id.edtPincodeSignUp);
            mEdtDob = (CustomEditText) findViewById(R.id.edtDobSignUp);
            // The birth-date field opens a date picker on touch instead of taking typed input.
            mEdtDob.setOnTouchListener(this);
            mSpnGender = (Spinner) findViewById(R.id.spnGenderSignUp);
            mEdtState = (CustomEditText) findViewById(R.id.edtSignUpState);
            ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(this, R.array.gender, R.layout.row_layout_spinner);
            arrayAdapter.setDropDownViewResource(R.layout.row_layout_spinner_drop_down);
            mSpnGender.setAdapter(arrayAdapter);
            mSpnCountry = (Spinner) findViewById(R.id.spnCountryCode);
            // The country list comes from the App singleton; selecting an entry fills mEdtCountry
            // through onItemSelected.
            mAdapter = new CountryCodeAdapter(this, R.layout.row_layout_spinner, App.getInstance().getCountryListString());
            mSpnCountry.setAdapter(mAdapter);
            mSpnCountry.setOnItemSelectedListener(this);
            mRlProgress = (LinearLayout) findViewById(R.id.rlProgressBar);
            findViewById(R.id.txtSignUp).setOnClickListener(this);
            findViewById(R.id.imgSignUpPhoto).setOnClickListener(this);
            // Created last, so if any earlier lookup or cast fails the view model stays null and
            // the sign-up button does nothing.
            mViewModel = new SignUpViewModel(this);
        } catch (Exception e) {
            AppLog.e(TAG, "initView ==> " + e.getMessage(), e);
        }
    }

    @Override
    public void showAlertMessage(String msg) {
        try {
            AlertDialogUtils.showSnakbar(findViewById(R.id.rlSignUpFirst), msg, this);
        } catch (Exception e) {
            AppLog.e(TAG, "showAlertMessage ==> " + e.getMessage(), e);
        }
    }

    @Override
    public void enableDisableView(boolean value) {
        try {
            findViewById(R.id.txtSignUp).setEnabled(value);
            findViewById(R.id.imgSignUpPhoto).setEnabled(value);
            mEdtName.setEnabled(value);
            mEdtLastName.setEnabled(value);
            mEdtEmail.setEnabled(value);
            mEdtPassword.setEnabled(value);
            mSpnGender.setEnabled(value);
            mEdtStreet.setEnabled(value);
            mEdtPhone.setEnabled(value);
            mEdtCountry.setEnabled(value);
            mEdtCity.setEnabled(value);
            mEdtPincode.setEnabled(value);
            mEdtDob.setEnabled(value);
            mCbTerms.setEnabled(value);
            mEdtState.setEnabled(value);
        } catch (Exception e) {
            AppLog.e(TAG, "enableDisableView ==> " + e.getMessage(), e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up in the toolbar behaves the same as the system Back button.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The picker is created lazily in openImagePicker, so results that arrive before the
            // user has opened it are ignored here.
            if (mImgPicker != null) {
                mImgPicker.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void getBitmapImageFromPhone(File f, Uri mImageCaptureUri) {
        try {
            ImageUtils.displayImage(this, f, mImgUser, (ProgressBar) findViewById(R.id.pbLoaderSignUpUser));
            // The file and Uri are kept on the App singleton rather than in this activity, so they
            // outlive this screen.
            App.getInstance().setImgFile(f);
            App.getInstance().setUri(mImageCaptureUri);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    public void openImagePicker() {
        try {
            // Reusing one picker keeps the same instance that onActivityResult later forwards to.
            if (mImgPicker == null) {
                mImgPicker = new ImagePickerDialog(this, this);
            }
            mImgPicker.openImagePickedFromDialog();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onPermissionGranted() {
        openImagePicker();
    }

    @Override
    public void onPermissionError(String permission) {
        // The missing permission name is placed at the start of the snackbar text, e.g.
        // "android.permission.CAMERA is missing.Please try again."
        showAlertMessage(permission + " is missing.Please try again.");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // mPermissionManager exists only after the photo button has been tapped; results for any
        // other request are not forwarded.
        if (mPermissionManager != null) {
            mPermissionManager.onRequestPermissionResult(requestCode, permissions,
                    grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Registration here and unregistration in onPause keep the two calls paired, since
            // EventBus throws when an already registered subscriber registers again.
            EventBus.getDefault().register(this);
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
        // Also done in onDestroy; both are guarded because gcmViewModel exists only after
        // setDataInView.
        if (gcmViewModel != null) {
            gcmViewModel.unregisterGCMBroadcast(this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gcmViewModel != null) {
            gcmViewModel.unregisterGCMBroadcast(this);
        }

    }

    @Subscribe
    public void onDataRecive(RestServiceResponse response) {
        try {
            AppLog.d(TAG, "onDataRecive: ");
            if (mViewModel != null)
                mViewModel.getDataFromApi(response);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    private String getResourceString(int resId) {
        return ResourceUtils.getString(this, resId);
    }

    @Override
    public void getCroppedImagesFromPhone(ArrayList<File> files, List<Uri> mImageCaptureUri) {

    }

    private User getUserInformation() {
        User user = new User();
        try {
            // Any exception is logged and the User is still returned, possibly with only some of
            // the fields set.
            user.setFirstName(ValidationUtils.getString(mEdtName));
            user.setLastName(ValidationUtils.getString(mEdtLastName));
            user.setPassword(ValidationUtils.getString(mEdtPassword));
            user.setEmail(ValidationUtils.getString(mEdtEmail));
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

        return user;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        try {
            if (view.getId() == R.id.edtPasswordSignUp) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables() is the right-hand drawable. With
                    // getRight() at 1000 and an icon 60 px wide, an ACTION_UP at rawX 940 or more
                    // toggles visibility; a tap further left falls through to return false. If the
                    // field has no right drawable, the null access is caught and the touch is not
                    // consumed.
                    if (motionEvent.getRawX() >= (mEdtPassword.getRight() - mEdtPassword.getCompoundDrawables()[2].getBounds().width())) {
                        Utils.hideShowPassword(mEdtPassword, this);
                        return true;
                    }
                }
            } else if (view.getId() == R.id.edtDobSignUp) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (mDatePickerDialog == null) {
                        mDatePickerDialog = new DateTimePickerDialog(this);

                    }
                    mDatePickerDialog.setDateInMDY(this, this);
                }
                // Every event on the birth-date field is consumed, so the field never gets a
                // normal touch and the picker is its only input; the picker opens only on
                // ACTION_UP.
                return true;
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return false;
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The spinner position is used directly as the adapter index, and the country's name is
        // copied into the country text field.
        mCountryCodeData = mAdapter.getItemAtPosition(i);
        mEdtCountry.setText(mCountryCodeData.getName());
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void getDataTime(String date) {
        mEdtDob.setText(date);
    }
}
