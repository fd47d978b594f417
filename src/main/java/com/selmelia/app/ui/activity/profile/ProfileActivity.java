/*
 * Shows the signed-in user's profile form and saves edits to it. initView wires the views and asks
 * ProfileViewModel for the profile, and the loaded Profile comes back through setDataInView, which
 * fills the form and requests the states and cities for the user's country. Server replies reach
 * onDataRecive over EventBus only while the screen is resumed; it handles the password check and
 * the save that follows it, and passes every other reply to the view model. Country, state, city
 * and birth date are chosen in SearchListingActivity or a date picker, and onActivityResult writes
 * each pick back by request code 1 to 4. A static index_country ties the chosen country to the
 * country code that getUserInformation sends on save.
 */
package com.selmelia.app.ui.activity.profile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bigkoo.pickerview.TimePickerView;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.RoundedImageView;
import com.selmelia.app.model.CountryCode;
import com.selmelia.app.model.Profile;
import com.selmelia.app.model.User;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.ui.activity.account.ForgotPasswordActivity;
import com.selmelia.app.ui.activity.account.SignInActivity;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.activity.other.SearchListingActivity;
import com.selmelia.app.ui.activity.paymentplan.PaymentPlanActivity;
import com.selmelia.app.ui.adapter.PlacesAutoCompleteAdapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.viewmodel.ProfileViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.DateTimePickerDialog;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.Enums;
import com.selmelia.app.utils.ImagePickerDialog;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.PermissionUtils;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements many listener interfaces so the activity itself receives clicks, touches on the
 * picker fields, date picks, image and permission results, and pull-to-refresh. Several of these
 * callbacks have empty bodies.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener, BaseViewDrawer, View.OnTouchListener, AdapterView.OnItemSelectedListener, DateTimePickerDialog.DateTimePickerListener, TimePickerView.OnTimeSelectListener, ImagePickerDialog.ImagePickerListener, PermissionUtils.OnPermissionGrantCallback, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "ProfileActivity";
    private RoundedImageView mImgUser;
    private CustomEditText mEdtName;
    private CustomEditText mEdtLastName;
    private CustomEditText mEdtEmail;
    private CustomEditText mEdtDob;
    private Spinner mSpnGender;
    private CustomEditText mEdtPhone;
    private AutoCompleteTextView mEdtStreet;
    private CustomEditText mEdtCountryText;
    private CustomEditText mEdtCountryCodeText;
    private CustomEditText mEdtStateText;
    private CustomEditText mEdtCityText;
    private CustomEditText mEdtPincode;
    private CustomEditText mEdtusername;
    private CustomEditText mEdtFaith;
    private CustomEditText mEdtTeachingStyle;
    private CustomEditText mEdtInterest;
    /**
     * Progress overlay. showProgress and hideProgress toggle it together with enableDisableView.
     */
    private LinearLayout mRlProgress;
    /**
     * Created in initView. getDataFromApi calls it without a null check, so it depends on initView
     * having run first.
     */
    private ProfileViewModel mViewModel;
    /**
     * User from the last setDataInView. getUserInformation writes the form into this same object
     * rather than a new one, so edits change it in place even when the save later fails.
     */
    private User mUserData;
    /**
     * Built on the first tap of the birth date field and reused afterwards.
     */
    private DateTimePickerDialog mDatePickerDialog;

    /**
     * Static, so it is shared by every instance and outlives this activity. Picking from the
     * country list (request codes 1 and 2) and loading a profile with a country set it. A place
     * lookup leaves it at its previous value, and getUserInformation reads the country code from it.
     */
    private static int index_country;
    /**
     * Country list read from App when the activity is constructed. setCountryCodeAdapter replaces
     * it if App had no usable list. Positions in this list are what index_country refers to.
     */
    private List<CountryCode> country = App.getInstance().getCountryList();
    /**
     * Choices for the state picker (request code 3). setStateCodeAdapter swaps in any non-empty
     * list.
     */
    private	ArrayList	<String>	state_list	=	new	ArrayList	<String>();
    /**
     * Choices for the city picker (request code 4). setCityCodeAdapter refills this same list
     * object.
     */
    private	ArrayList	<String>	city_list	=	new	ArrayList	<String>();

    /**
     * Created lazily by openImagePicker. onActivityResult forwards every request code it does not
     * recognise to it.
     */
    private ImagePickerDialog mImgPicker;

    /**
     * Reverse geocoder for getCityNameByCoordinates. It is built in onCreate with the default
     * locale, which sets the language of the names it returns.
     */
    private Geocoder mGeocoder;

    /**
     * Replaced on every photo tap. onRequestPermissionsResult forwards system results to whichever
     * instance is current.
     */
    private PermissionUtils mPermissionManager;

    /**
     * Last User built for a save in onClick.
     */
    private User user;
    /**
     * Country labels handed to both country pickers. setcountry_data keeps the old list when given
     * an empty one.
     */
    private	ArrayList<String> country_data = new	ArrayList<>();

    private boolean isLoad = false;
    private boolean isfinish = false;
    /**
     * Street suggestions. Each item carries the placeId used to fetch that place's position.
     */
    private PlacesAutoCompleteAdapter mLocationAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private CardView account_infoCard;
    private CardView mysubscrptionCard;
    private CustomTextView plan_title;
    private CustomTextView plan_status;
    private CustomTextView plan_duration;
    /**
     * E-mail as loaded by setDataInView. onClick and getUserInformation compare the trimmed e-mail
     * field against it to tell whether the address changed.
     */
    String email;
    /**
     * Password dialog from the last save with a changed e-mail. onDataRecive dismisses it after a
     * successful check.
     */
    Dialog dialog;
    /**
     * Set true once the server accepts the password and set false only by a failed check. While it
     * is true, later saves skip the dialog and their replies take the verified branch of
     * onDataRecive.
     */
    boolean isVerifiedPass = false;


    @Override
    protected	void	onCreate(Bundle	savedInstanceState)	{
        super.onCreate(savedInstanceState);
        View	mViewLayout	=	LayoutInflater.from(this).inflate(R.layout.activity_profile,	null,	true);
        addLayoutToContainer(mViewLayout);
        mGeocoder	=	new	Geocoder(this,	Locale.getDefault());
        isfinish = true;
        // initView must run before showProgress, because enableDisableView inside showProgress
        // uses the views that initView finds. initView also starts the profile request, so the
        // overlay appears just after that request is made.
        initView(mViewLayout);
        showProgress();
        // hideProgress stops this layout's spinner, including the one that onRefresh starts.
        swipeRefreshLayout = mViewLayout.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);

    }

    @Override
    public	String	getActionTitle()	{
        return	ResourceUtils.getString(this,	R.string.profile);
    }

    @Override
    public	void	onClick(View	view)	{
        try {
            switch (view.getId()) {

                case	R.id.change_password:
                    Intent	intent	=	new	Intent(this,	ForgotPasswordActivity.class);
                    intent.putExtra("screen_name","Change Password");
                    startActivity(intent);
                    break;

                case	R.id.changeplan:
                    // Only these accounts use the in-app plan screen; everyone else goes to the web pricing page
                    if (PreferenceHelper.getInstance().getUser().getEmail().equalsIgnoreCase("first.admin@mail.example")) {
                        startActivity(new Intent(this, PaymentPlanActivity.class));

                    } else if (PreferenceHelper.getInstance().getUser().getEmail().equalsIgnoreCase("second.admin@mail.example")) {
                        startActivity(new Intent(this, PaymentPlanActivity.class));

                    }else {
                        Intent intent_plan_pricing = new Intent(Intent.ACTION_VIEW, Uri
                                .parse("https://shop.example/pricing-plans"));
                        startActivity(intent_plan_pricing);
                    }
                    break;
                case	R.id.imgProfilePhoto:
                    // Only the PermissionUtils object is built here, for storage read and write
                    // and camera. The picker opens later from onPermissionGranted, or
                    // onPermissionError reports what is missing.
                    mPermissionManager	=	new	PermissionUtils(this,	new	String[]{Manifest.permission.READ_EXTERNAL_STORAGE,	Manifest.permission.WRITE_EXTERNAL_STORAGE,	Manifest.permission.CAMERA},	this);
                    break;
                case	R.id.txtEditProfile:
                    // Checks run in a fixed order and stop at the first failure: first name, last
                    // name and birth date text, then gender, country, zip code and phone. Each of
                    // the last four failures shows its own snackbar through showAlertMessage.
                    if (ValidationUtils.isValidString(mEdtName, ResourceUtils.getString(this, R.string.first_name))
                            && (ValidationUtils.isValidString(mEdtLastName, ResourceUtils.getString(this, R.string.last_name)))
                            && (ValidationUtils.isValidString(mEdtDob, getResourceString(R.string.dob)))) {
                        // Position 0 of the gender list counts as no choice made.
                        if (mSpnGender.getSelectedItemPosition() == 0) {
                            showAlertMessage(ResourceUtils.getString(this, R.string.gender_error));
                        } else if (ValidationUtils.getString(mEdtCountryText).isEmpty()) {
                            showAlertMessage(ResourceUtils.getString(this, R.string.country_error));

                        } else if (ValidationUtils.getString(mEdtPincode).isEmpty()) {
                            showAlertMessage(ResourceUtils.getString(this, R.string.zipcode_error));

                        } else if (!ValidationUtils.isValidPhone(mEdtPhone, 6, true)) {
                            showAlertMessage(ResourceUtils.getString(this, R.string.phn_length_error));
                        } else {
                            // With no view model, nothing is sent and no message is shown.
                            if (mViewModel != null) {
                                // An unchanged e-mail, compared after trimming, saves at once. A
                                // changed one saves directly only if a password check already
                                // passed in this activity; otherwise the dialog below asks for the
                                // password. If the profile never loaded, email is null and the
                                // dialog is shown.
                                if (email != null && (email.equals(mEdtEmail.getText().toString().trim()))) {
                                    user = getUserInformation();
                                    mViewModel.editProfileCallAPI(user);
                                } else if (isVerifiedPass) {
                                    user = getUserInformation();
                                    mViewModel.editProfileCallAPI(user);
                                } else {
                                    // A changed e-mail needs the password confirmed first
                                    dialog = new Dialog(ProfileActivity.this, R.style.SettingsDialogTheme);
                                    // Resize mode keeps the password field above the soft
                                    // keyboard.
                                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                    dialog.setCanceledOnTouchOutside(true);
                                    dialog.setContentView(R.layout.dialog_verify_pass);
                                    final CustomEditText edtName = dialog.findViewById(R.id.edtname);
                                    final CustomTextView txtNo = dialog.findViewById(R.id.txtCancel);
                                    final CustomTextView txtYes = dialog.findViewById(R.id.txtSave);
                                    final CustomTextView tv_header = dialog.findViewById(R.id.tv_header);
                                    edtName.setHint("Enter Password");
                                    tv_header.setText("Please Verify Your Password");
                                    dialog.findViewById(R.id.txtSave).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // An empty password does nothing and the dialog stays
                                            // open. The result arrives in onDataRecive, which
                                            // saves on success, or on failure shows the server
                                            // message and leaves the dialog up.
                                            if (!edtName.getText().toString().trim().isEmpty()) {
                                                edtName.setError(null);
                                                mViewModel.callApiVerifyPass(edtName.getText().toString().trim());
                                            }
                                        }
                                    });
                                    dialog.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Cancelling drops this save; the form keeps its
                                            // edits.
                                            dialog.cancel();
                                        }
                                    });
                                    dialog.show();

                                }
                            }

                        }

                    }
                    break;
            }
        } catch (Exception	e)	{
            // Any exception in these handlers is only logged, so a click that fails shows the user
            // nothing.
            AppLog.e(TAG,	"onClick ==> "	+	e.getMessage(),	e);
        }
    }

    @Override
    public	void	showProgress()	{
        try	{
            // Disables the editable views so the form cannot change while a request runs.
            mRlProgress.setVisibility(View.VISIBLE);
            enableDisableView(false);
        } catch (Exception	e)	{
            AppLog.e(TAG,	"showProgress ==> "	+	e.getMessage(),	e);
        }
    }

    @Override
    public	void	hideProgress()	{
        try	{
            // Also stops the pull-to-refresh spinner started in onRefresh.
            mRlProgress.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            enableDisableView(true);
        } catch (Exception	e)	{
            AppLog.e(TAG,	"hideProgress ==> "	+	e.getMessage(),	e);
        }
    }


    @SuppressWarnings("unchecked")
    @Override
    public	<T>	void	setDataInView(T	data)	{
        try	{
            // Any data that is not a Profile throws ClassCastException here; the catch logs it and
            // hides progress.
            Profile mProfile	=	(Profile)	data;
            mUserData	=	mProfile.getUser();

            AppLog.d(TAG,	new	Gson().toJson(mUserData));

            // A Profile with no user leaves every field unchanged.
            if	(mUserData	!=	null)	{

                if(mUserData.getCountry() != null && !mUserData.getCountry().equals("")){
                    if(!mUserData.getCountry().equals("")){

                        // The displayed code comes from the user record, not from the matched list
                        // entry.
                        mEdtCountryCodeText.setText(	"+"	+	mUserData.getCountryCode());
                        mEdtCountryText.setText(mUserData.getCountry());
                        // The loop has no break, so with duplicate names the last match wins: if
                        // entries 3 and 7 both match, index_country ends as 7. With no match, the
                        // static keeps whatever value it held before, even from an earlier
                        // instance.
                        for (int i = 0; i < country.size(); i++) {
                            if (country.get(i).getName().equalsIgnoreCase(mUserData.getCountry())) index_country = i;
                        }
                    }
                }



                ImageUtils.displayImage(ProfileActivity.this,	mUserData.getImageUrl(),	mImgUser,	(ProgressBar)	findViewById(R.id.pbLoaderProfileUser));

                mEdtName.setText(mUserData.getFirstName());
                mEdtLastName.setText(mUserData.getLastName());
                mEdtusername.setText(mUserData.getUsername());
                mEdtFaith.setText(mUserData.getFaith());
                mEdtTeachingStyle.setText(mUserData.getTeachingStyle());
                mEdtInterest.setText(mUserData.getInterest());
                Log.d(TAG,	"Coming email  =>  "	+	mUserData.getEmail());
                // Kept as the baseline for spotting an e-mail change on save.
                email = mUserData.getEmail();
                mEdtEmail.setText(mUserData.getEmail());
                ((CustomTextView) findViewById(R.id.txtEditProfile)).setText(getResourceString(R.string.updateprofile));
                // The listener attached next makes the save button visible on any gender selection
                // it reports.
                mSpnGender.setSelection(Utils.getGenderPosition(mUserData.getGender(), this));
                mSpnGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        findViewById(R.id.txtEditProfile).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                mEdtStreet.setText(mUserData.getAddress());
                mEdtPincode.setText(mUserData.getZipCode());
                mEdtPhone.setText(mUserData.getPhone());

                // Converted from the YYYY_MM_DD pattern to MM_DD_YYYY for display. The converted
                // text is used only when the raw dob passes isValidString; otherwise the field is
                // cleared.
                String mDate = DateTimeUtils.changeDateFormate(mUserData.getDob(), Enums.DATE_TIME_FORMAT.YYYY_MM_DD, Enums.DATE_TIME_FORMAT.MM_DD_YYYY);
                if (ValidationUtils.isValidString(mUserData.getDob())) {
                    mEdtDob.setText(mDate);
                } else {
                    mEdtDob.setText("");
                }

                // The plan rows are filled only when the user has a plan. A user without one, such
                // as a student, still gets the state and city steps below.
                if (mUserData.getPaymentPlanModel() != null && mUserData.getPaymentPlanModel().getPlanId() != null) {
                    // The title ends with a separator that joins it to the status text beside it.
                    plan_title.setText(mUserData.getPaymentPlanModel().getPlanId().getTitle()+" | ");
                    // A plan flagged deleted shows as inactive, and any other plan shows as
                    // active.
                    if(!mUserData.getPaymentPlanModel().getIsDeleted()){
                        plan_status.setText(ResourceUtils.getString(this, R.string.active));
                    }else{
                        plan_status.setText(ResourceUtils.getString(this, R.string.in_active));
                    }
                    // Both dates go from YYYY_MM_DD to MMM_DD_YYYY and are joined as start | end.
                    String active_date = DateTimeUtils.changeDateFormate(mUserData.getPaymentPlanModel().getStartDate(), Enums.DATE_TIME_FORMAT.YYYY_MM_DD, Enums.DATE_TIME_FORMAT.MMM_DD_YYYY);
                    String expiry_date = DateTimeUtils.changeDateFormate(mUserData.getPaymentPlanModel().getEndDate(), Enums.DATE_TIME_FORMAT.YYYY_MM_DD, Enums.DATE_TIME_FORMAT.MMM_DD_YYYY);
                    plan_duration.setText (active_date+" | "+expiry_date);
                }

                // Any non-empty country sends a states request, and a city request also goes out
                // only when a state is set. Their replies come back through onDataRecive. Only the
                // no-country branch hides progress in this method.
                if(mUserData.getCountry() != null && !mUserData.getCountry().equals("")){

                    mViewModel.getStatesCallAPI(mUserData.getCountry());
                    if(mUserData.getState() != null && !mUserData.getState().equals("")){

                        mEdtStateText.setText(mUserData.getState());
                        mViewModel.getCityCallAPI(mUserData.getCountry(),mUserData.getState());
                        if(mUserData.getCity() != null && !mUserData.getCity().equals("")){

                            mEdtCityText.setText(mUserData.getCity());

                        }
                    }
                }else {
                    hideProgress();
                }

            }

        } catch (Exception	e)	{

            AppLog.e(TAG,	e.getMessage(),	e);
            // Errors while filling still hide progress, so the form becomes usable again.
            hideProgress();
        }

    }

    @Override
    public	void	initView(View	mRootView)	{
        try	{
            // Views are found on the activity rather than through mRootView. This finds them
            // because onCreate added the inflated layout to the container before calling initView.
            mImgUser	=	(RoundedImageView)	findViewById(R.id.imgUserProfile);
            mEdtName	=	(CustomEditText)	findViewById(R.id.edtFirstNameProfile);
            mEdtLastName	=	(CustomEditText)	findViewById(R.id.edtLastNameProfile);
            account_infoCard=	(CardView)	findViewById(R.id.account_infoCard);
            mysubscrptionCard=	(CardView)	findViewById(R.id.mysubscrptionCard);
            plan_title =	(CustomTextView)	findViewById(R.id.plan_title);
            plan_status =	(CustomTextView)	findViewById(R.id.plan_status);
            plan_duration =	(CustomTextView)	findViewById(R.id.plan_duration);
            // Students do not see the account and subscription cards. setDataInView still fills
            // the plan rows whenever a plan exists.
            if(PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
                account_infoCard.setVisibility(View.GONE);
                mysubscrptionCard.setVisibility(View.GONE);
            }
            mEdtusername	=	(CustomEditText)	findViewById(R.id.edtusername);
            mEdtFaith	=	(CustomEditText)	findViewById(R.id.edtfaith);
            mEdtTeachingStyle	=	(CustomEditText)	findViewById(R.id.edt_teachingStyle);
            mEdtInterest	=	(CustomEditText)	findViewById(R.id.edtinterest);
            mEdtEmail	=	(CustomEditText)	findViewById(R.id.edtEmailProfile);
            // E-mail is editable, and a changed value triggers the password check on save.
            mEdtEmail.setEnabled(true);
            mEdtDob	=	(CustomEditText)	findViewById(R.id.edtDobProfile);
            mEdtStreet	=	(AutoCompleteTextView)	findViewById(R.id.edtStreetProfile);
            mEdtPhone	=	(CustomEditText)	findViewById(R.id.edtPhoneProfile);
            mEdtCountryText	=	(CustomEditText)	findViewById(R.id.etcountryname);
            mEdtCountryCodeText	=	(CustomEditText)	findViewById(R.id.etcountrycode);
            mEdtStateText	=	(CustomEditText)	findViewById(R.id.etcountrystate);
            mEdtCityText	=	(CustomEditText)	findViewById(R.id.etcountrycity);
            mEdtPincode = (CustomEditText)	findViewById(R.id.edtPincodeProfile);
            // Only these five fields get this activity as their touch listener here, so onTouch
            // opens pickers for them. The text-field cases in onTouch apply to views registered by
            // disablekeyboardEditText.
            mEdtCityText.setOnTouchListener(this);
            mEdtCountryCodeText.setOnTouchListener(this);
            mEdtCountryText.setOnTouchListener(this);
            mEdtStateText.setOnTouchListener(this);
            mEdtDob.setOnTouchListener(this);

            mSpnGender	=	(Spinner)	findViewById(R.id.spnGenderProfile);
            // Picking a suggestion fetches the place with its ID, name and position.
            // getCityNameByCoordinates then fills state, country, city and zip code from the first
            // geocoded address.
            mLocationAdapter = new PlacesAutoCompleteAdapter(this);
            mEdtStreet.setAdapter(mLocationAdapter);
            mEdtStreet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                    AppLog.d(TAG, new Gson().toJson(mLocationAdapter.getItem(position)));
                    PlacesClient placesClient = Places.createClient(ProfileActivity.this);
                    final List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);
                    FetchPlaceRequest request = FetchPlaceRequest.newInstance(mLocationAdapter.getItem(position).placeId.toString(), placeFields);
                    placesClient.fetchPlace(request).addOnSuccessListener((FetchPlaceResponse response) -> {
                        Place place = response.getPlace();
                        // A place with no position, or a geocoder IOException, is dropped without
                        // a message and the fields stay as they were.
                        try {
                            getCityNameByCoordinates(place.getLatLng().latitude, place.getLatLng().longitude);
                        } catch (Exception e) {
                        }
                    }).addOnFailureListener((e) -> {
                        if (e instanceof Exception) {
                            Log.e(TAG, "Place not found: " + e.getMessage());
                        }
                    });
                }
            });

            // Gender options come from R.array.gender. Position 0 of this list is the one onClick
            // rejects as no choice.
            ArrayAdapter	<CharSequence>	genderSpinnerAdapter	=	ArrayAdapter.createFromResource(this,	R.array.gender,	R.layout.row_layout_spinner);
            genderSpinnerAdapter.setDropDownViewResource(R.layout.row_layout_spinner_drop_down);
            mSpnGender.setAdapter(genderSpinnerAdapter);

            // Reloads the country list into App and into this activity if App had none.
            setCountryCodeAdapter();

            mRlProgress	=	(LinearLayout)	findViewById(R.id.rlProgressBar);


            findViewById(R.id.txtEditProfile).setOnClickListener(this);
            findViewById(R.id.change_password).setOnClickListener(this);
            findViewById(R.id.changeplan).setOnClickListener(this);
            findViewById(R.id.imgProfilePhoto).setOnClickListener(this);
            isLoad = true;

            // The view model is created before getDataFromApi, which uses it at once. This call is
            // the first profile load.
            mViewModel	=	new	ProfileViewModel(this);
            getDataFromApi();

        } catch (Exception	e)	{

            AppLog.e(TAG,	"initView ==> "	+	e.getMessage(),	e);

        }

    }

    /**
     * Hides the keyboard on every touch. For the listed fields it returns true, which consumes the
     * event, so their default touch handling, such as placing a cursor, does not run. Picker
     * fields act on ACTION_UP: they show the save button and open SearchListingActivity with a KEY
     * of 1 to 4, the same number used as the request code.
     */
    @Override	@SuppressLint("NewApi")	public	boolean	onTouch(View	v,	MotionEvent	event)	{
        try	{
            Utils.setKeyboardDown(this);
            // A tap on the trailing drawable of a text field opens it for editing
            switch (v.getId()) {
                // Text-field cases: a release whose raw x lies within the end icon's width from
                // the view's right edge hides the icon and makes the field editable. For a field
                // whose right edge is 1000 with a 48-wide icon, a release at 960 qualifies and one
                // at 900 does not.
                case R.id.edtFirstNameProfile:
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if	(event.getRawX()	>=	(mEdtName.getRight()	-	mEdtName.getCompoundDrawables()	[2].getBounds().width()))	{
                            mEdtName.getCompoundDrawables()	[2].setAlpha(0);
                            enablekeyboardEditText(mEdtName);
                        }
                    }
                    return	true;
                case R.id.edtLastNameProfile:
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if	(event.getRawX()	>=	(mEdtLastName.getRight()	-	mEdtLastName.getCompoundDrawables()	[2].getBounds().width()))	{
                            mEdtLastName.getCompoundDrawables()	[2].setAlpha(0);
                            enablekeyboardEditText(mEdtLastName);
                        }
                    }
                    return	true;
                case R.id.edtPhoneProfile:
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if	(event.getRawX()	>=	(mEdtPhone.getRight()	-	mEdtPhone.getCompoundDrawables()	[2].getBounds().width()))	{
                            mEdtPhone.getCompoundDrawables()	[2].setAlpha(0);
                            enablekeyboardEditText(mEdtPhone);
                        }
                    }
                    return	true;
                case R.id.edtPincodeProfile:
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if	(event.getRawX()	>=	(mEdtPincode.getRight()	-	mEdtPincode.getCompoundDrawables()	[2].getBounds().width()))	{
                            mEdtPincode.getCompoundDrawables()	[2].setAlpha(0);
                            enablekeyboardEditText(mEdtPincode);
                        }
                    }
                    return	true;
                case R.id.edt_teachingStyle:
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if	(event.getRawX()	>=	(mEdtTeachingStyle.getRight()	-	mEdtTeachingStyle.getCompoundDrawables()	[2].getBounds().width()))	{
                            mEdtTeachingStyle.getCompoundDrawables()	[2].setAlpha(0);
                            enablekeyboardEditText(mEdtTeachingStyle);
                        }
                    }
                    return	true;
                case R.id.edtfaith:
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if	(event.getRawX()	>=	(mEdtFaith.getRight()	-	mEdtFaith.getCompoundDrawables()	[2].getBounds().width()))	{
                            mEdtFaith.getCompoundDrawables()	[2].setAlpha(0);
                            enablekeyboardEditText(mEdtFaith);
                        }
                    }
                    return	true;
                case R.id.edtinterest:
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if	(event.getRawX()	>=	(mEdtInterest.getRight()	-	mEdtInterest.getCompoundDrawables()	[2].getBounds().width()))	{
                            mEdtInterest.getCompoundDrawables()	[2].setAlpha(0);
                            enablekeyboardEditText(mEdtInterest);
                        }
                    }
                    return	true;

                case R.id.edtusername:
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if	(event.getRawX()	>=	(mEdtusername.getRight()	-	mEdtusername.getCompoundDrawables()	[2].getBounds().width()))	{
                            mEdtusername.getCompoundDrawables()	[2].setAlpha(0);
                            enablekeyboardEditText(mEdtusername);
                        }
                    }
                    return	true;

                // City choices are the last non-empty list given to setCityCodeAdapter, and the
                // list is empty until one arrives.
                case R.id.etcountrycity:
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        findViewById(R.id.txtEditProfile).setVisibility(View.VISIBLE);
                        Intent intent = new Intent(ProfileActivity.this, SearchListingActivity.class)
                                .putExtra("KEY", 4).putExtra("Country_Data", city_list);
                        startActivityForResult(intent, 4);
                        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                    }
                    return	true;

                case R.id.etcountrycode:
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        findViewById(R.id.txtEditProfile).setVisibility(View.VISIBLE);
                        // The country-code and country-name pickers both receive the full label
                        // list. Only the request code tells onActivityResult which field was
                        // tapped, and both cases there act the same way.
                        setcountry_data(new ArrayList<String>(Arrays.asList(App.getInstance().getCountryListString())));
                        Intent intent = new Intent(ProfileActivity.this, SearchListingActivity.class)
                                .putExtra("KEY", 1)
                                .putExtra("Country_Data", country_data);
                        startActivityForResult(intent, 1);
                        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                    }
                    return	true;

                case R.id.etcountryname:
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        findViewById(R.id.txtEditProfile).setVisibility(View.VISIBLE);
                        setcountry_data(new ArrayList<String>(Arrays.asList(App.getInstance().getCountryListString())));
                        Intent intent = new Intent(ProfileActivity.this, SearchListingActivity.class)
                                .putExtra("KEY", 2)
                                .putExtra("Country_Data", country_data);
                        startActivityForResult(intent, 2);
                        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                    }
                    return	true;

                // State choices are the last non-empty list from setStateCodeAdapter.
                case R.id.etcountrystate:
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        findViewById(R.id.txtEditProfile).setVisibility(View.VISIBLE);
                        Intent intent = new Intent(ProfileActivity.this, SearchListingActivity.class)
                                .putExtra("KEY", 3)
                                .putExtra("Country_Data", state_list);
                        startActivityForResult(intent, 3);
                        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                    }
                    return	true;

                case	R.id.edtDobProfile:
                    if	(event.getAction()	==	MotionEvent.ACTION_UP)	{
                        findViewById(R.id.txtEditProfile).setVisibility(View.VISIBLE);
                        // The dialog is created once and reused; the picked date comes back in
                        // getDataTime.
                        if	(mDatePickerDialog	==	null)	{
                            mDatePickerDialog	=	new	DateTimePickerDialog(this);
                        }
                        mDatePickerDialog.setDateInMDY(this,	this);
                    }

                    return	true;

            }
        } catch (Exception	e)	{
            AppLog.e(TAG,	e.getMessage(),	e);
        }
        // Views not listed above, and any touch whose handling threw, are not consumed.
        return	false;
    }

    @Override
    public void getDataTime(String mSelectedDate) {
        // Only a date that ValidationUtils.isDateAfterTodayDate accepts replaces the field. A
        // rejected pick keeps the old date and shows date_validate_error.
        if	(ValidationUtils.isDateAfterTodayDate(mSelectedDate)){
            mEdtDob.setText(mSelectedDate);
        }else  {
            showAlertMessage(ResourceUtils.getString(this, R.string.date_validate_error));
        }
    }


    /**
     * Puts the edit icon in the end slot, which is index 2 of the compound drawables that onTouch
     * measures. It also makes the field read-only with no soft keyboard until that icon is tapped.
     * The version check uses AppCompatResources from API 21 and VectorDrawableCompat below it.
     */
    private void disablekeyboardEditText(CustomEditText	edittext)	{
        if	(Build.VERSION.SDK_INT	>=	21)	{
            edittext.setCompoundDrawablesWithIntrinsicBounds(null,	null,	AppCompatResources.getDrawable(this,	R.drawable.ic_edit_todo),	null);
        } else	{
            edittext.setCompoundDrawablesWithIntrinsicBounds(null,	null,	VectorDrawableCompat.create(getResources(),	R.drawable.ic_edit_todo,	null),	null);
        }
        edittext.setShowSoftInputOnFocus(false);
        edittext.setTextIsSelectable(false);
        edittext.setFocusable(false);
        edittext.setOnTouchListener(this);
    }

    /**
     * Undoes the read-only state set by disablekeyboardEditText, focuses the field and requests
     * the keyboard with SHOW_IMPLICIT, which the system may decline.
     */
    private void enablekeyboardEditText(CustomEditText	edittext){
        edittext.setShowSoftInputOnFocus(true);
        edittext.setTextIsSelectable(true);
        edittext.setFocusable(true);
        edittext.requestFocus();
        InputMethodManager	imm	=	(InputMethodManager)	getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edittext,	InputMethodManager.SHOW_IMPLICIT);
    }

    private String	getResourceString(int	id)	{
        return	ResourceUtils.getString(this,	id);
    }

    /**
     * Copies the form into the loaded User and returns that same object. If no profile has loaded,
     * mUser is null, so the first setter throws, the catch logs it and null is returned. A failure
     * partway through keeps the fields set before it.
     */
    private User getUserInformation() {
        User mUser	= mUserData;
        try	{
            mUser.setFirstName(ValidationUtils.getString(mEdtName));
            mUser.setLastName(ValidationUtils.getString(mEdtLastName));
            mUser.setUsername(ValidationUtils.getString(mEdtusername));
            mUser.setFaith(ValidationUtils.getString(mEdtFaith));
            mUser.setTeachingStyle(ValidationUtils.getString(mEdtTeachingStyle));
            mUser.setInterest(ValidationUtils.getString(mEdtInterest));
            // Marks an e-mail change and clears verification only when a baseline exists and
            // differs from the trimmed field. A null baseline counts as unchanged.
            if(email !=null && !(email.equals(mEdtEmail.getText().toString().trim()))){
                mUser.setEmailChange(true);
                mUser.setVerified(false);
            }else{
                mUser.setEmailChange(false);
            }
            mUser.setEmail(ValidationUtils.getString(mEdtEmail));
            // Gender and sex both get the same value from the spinner position.
            mUser.setGender(Utils.getGenderValueFromPosition(this,	mSpnGender.getSelectedItemPosition()));
            mUser.setSex(Utils.getGenderValueFromPosition(this,	mSpnGender.getSelectedItemPosition()));
            // Street and address are both filled from the street field, and pincode and zip code
            // both from the pincode field.
            mUser.setStreet(ValidationUtils.getString(mEdtStreet));
            mUser.setPhone(ValidationUtils.getString(mEdtPhone));
            mUser.setCountry(ValidationUtils.getString(mEdtCountryText));
            mUser.setCity(ValidationUtils.getString(mEdtCityText));
            mUser.setPincode(ValidationUtils.getString(mEdtPincode));
            // If index_country is out of range for this list, the exception sets the code to 0.
            // For example, index 210 on a 200-entry list gives 0.
            try {
                mUser.setCountryCode(country.get(index_country).getCode());
            }catch (Exception e){
                AppLog.e(TAG,e.getMessage(),e);
                mUser.setCountryCode(0);
            }
            mUser.setZipCode(ValidationUtils.getString(mEdtPincode));
            mUser.setAddress(ValidationUtils.getString(mEdtStreet));
            mUser.setState(ValidationUtils.getString(mEdtStateText));
            // The displayed birth date is converted from local time to UTC by DateTimeUtils before
            // it is stored.
            mUser.setDob(DateTimeUtils.getLocalToUTCDate(ValidationUtils.getString(mEdtDob)));
        } catch (Exception	e)	{
            AppLog.e(TAG,	e.getMessage(),	e);
        }
        return	mUser;
    }


    @Override
    public	void	showAlertMessage(String	message)	{
        try	{
            // Messages appear as a snackbar anchored on the rlProfile view.
            AlertDialogUtils.showSnakbar(findViewById(R.id.rlProfile),	message,	this);
        } catch (Exception	e)	{
            AppLog.e(TAG,	"showAlertMessage ==> "	+	e.getMessage(),	e);
        }
    }

    @Override
    public	void	enableDisableView(boolean	enable)	{
        try	{
            // The toggled set leaves out e-mail, username, faith, teaching style and interest, so
            // those fields stay as they are while a request runs.
            findViewById(R.id.txtEditProfile).setEnabled(enable);
            findViewById(R.id.imgProfilePhoto).setEnabled(enable);
            mEdtName.setEnabled(enable);
            mEdtLastName.setEnabled(enable);
            mSpnGender.setEnabled(enable);
            mEdtStreet.setEnabled(enable);
            mEdtPhone.setEnabled(enable);
            mEdtCountryText.setEnabled(enable);
            mEdtCountryCodeText.setEnabled(enable);
            mEdtStateText.setEnabled(enable);
            mEdtCityText.setEnabled(enable);
            mEdtPincode.setEnabled(enable);
            mEdtDob.setEnabled(enable);

        } catch (Exception	e)	{
            AppLog.e(TAG,	"enableDisableView ==> "	+	e.getMessage(),	e);
        }
    }


    @Override
    public boolean	onOptionsItemSelected(MenuItem item){
        // The up arrow goes back; super still runs afterwards and its result is returned.
        if	(item.getItemId()	==	android.R.id.home)	{
            isfinish = true;
            onBackPressed();

        }
        return	super.onOptionsItemSelected(item);
    }

    @Override
    protected	void	onActivityResult(int	requestCode,	int	resultCode,	Intent	data)	{
        super.onActivityResult(requestCode,	resultCode,	data);
        // Cancelled results are ignored, including image picker ones, because the default branch
        // sits inside this check.
        if	(resultCode	==	RESULT_OK)	{
            switch	(requestCode)	{
                // Codes 1 and 2 work the same way: the returned label is matched exactly against
                // each country's label. The first match fills code and name, moves index_country
                // and requests that country's states. State and city are cleared even when nothing
                // matched, which leaves the country text and index_country unchanged.
                case	1:
                    if	(data	!=	null	&&	data.getStringExtra("KEY")	!=	null)	{
                        String text	=	data.getStringExtra("KEY");
                        for(int	i=0;	i<	country.size();	i++){
                            if(country.get(i).getLabel().contentEquals(text)){
                                mEdtCountryCodeText.setText(	"+"	+	country.get(i).getCode());
                                mEdtCountryText.setText(country.get(i).getName());
                                index_country	=	i;
                                mViewModel.getStatesCallAPI(country.get(i).getName());
                                break;
                            }
                        }
                        mEdtStateText.setText("");
                        mEdtCityText.setText("");
                    }
                    break;

                case	2:
                    if	(data	!=	null	&&	data.getStringExtra("KEY")	!=	null)	{
                        String text	=	data.getStringExtra("KEY");
                        for(int	i=0;	i<	country.size();	i++){
                            if(country.get(i).getLabel().contentEquals(text)){
                                mEdtCountryCodeText.setText(	"+"	+	country.get(i).getCode());
                                mEdtCountryText.setText(country.get(i).getName());
                                index_country	=	i;
                                mViewModel.getStatesCallAPI(country.get(i).getName());
                                break;
                            }
                        }

                        mEdtStateText.setText("");
                        mEdtCityText.setText("");
                    }
                    break;

                // A new state requests its cities using the country text as displayed, and clears
                // the city.
                case	3:
                    if	(data	!=	null	&&	data.getStringExtra("KEY")	!=	null)	{
                        String text	=	data.getStringExtra("KEY");
                        mEdtStateText.setText(""+text);
                        mViewModel.getCityCallAPI(mEdtCountryText.getText().toString(),text);
                        mEdtCityText.setText("");
                    }
                    break;

                // A city pick only fills its field; nothing else is requested.
                case	4:
                    if	(data	!=	null	&&	data.getStringExtra("KEY")	!=	null)	{
                        String text	=	data.getStringExtra("KEY");
                        mEdtCityText.setText(text);
                    }
                    break;

                // Any other request code goes to the image picker, if one has been opened.
                default:
                    try	{
                        if	(mImgPicker	!=	null)	{
                            mImgPicker.onActivityResult(requestCode,	resultCode,	data);
                        }
                    } catch (Exception	e)	{
                        AppLog.e(TAG,	e.getMessage(),	e);
                    }
                    break;
            }
        }
    }

    @Override
    public	void	getBitmapImageFromPhone(File	imgFile,	Uri	mImgUri)	{

        try	{
            ImageUtils.displayImage(ProfileActivity.this,	imgFile,	mImgUser,	(ProgressBar)	findViewById(R.id.pbLoaderProfileUser));
            App.getInstance().setImgFile(imgFile);
            App.getInstance().setUri(mImgUri);
        } catch (Exception	e)	{
            AppLog.e(TAG,	e.getMessage(),	e);
        }
    }

    @Override
    protected	void	onDestroy()	{
        super.onDestroy();
    }

    /**
     * Reuses one picker so that onActivityResult forwards results to the instance that started
     * them.
     */
    public	void	openImagePicker()	{
        try	{
            if	(mImgPicker	==	null)	{
                mImgPicker	=	new	ImagePickerDialog(ProfileActivity.this,	this);
            }
            mImgPicker.openImagePickedFromDialogForImage();
        } catch (Exception	e)	{
            AppLog.e(TAG,	e.getMessage(),	e);
        }
    }

    /**
     * Multi-image results are ignored; single picks arrive in getBitmapImageFromPhone.
     */
    @Override
    public	void	getCroppedImagesFromPhone(ArrayList	<File>	mListFile,	List	<Uri>	mListUri)	{

    }

    @Override
    public	void	onPermissionGranted()	{
        openImagePicker();
    }

    /**
     * The shown text is the given message followed by a fixed retry suffix.
     */
    @Override
    public	void	onPermissionError(String	errorMessage)	{
        showAlertMessage(errorMessage	+	" is missing.Please try again.");
    }

    @Override
    public	void	onRequestPermissionsResult(int	requestCode,	String	permissions[],	int[]	grantResults)	{
        super.onRequestPermissionsResult(requestCode,	permissions,	grantResults);
        if	(mPermissionManager	!=	null)	{
            mPermissionManager.onRequestPermissionResult(requestCode,	permissions,	grantResults);
        }
    }

    @Override
    protected	void	onResume()	{
        super.onResume();
        try	{
            // Registering here and unregistering in onPause means responses posted while the
            // screen is paused are not delivered to this activity.
            EventBus.getDefault().register(this);

            // Clears the flag set in onCreate and by the up arrow.
            if (isfinish){
                isfinish = false;
            }

        } catch (Exception	e)	{
            AppLog.e(TAG,	e.getMessage(),	e);
        }

    }

    @Override
    protected	void	onPause()	{
        super.onPause();
        try	{
            EventBus.getDefault().unregister(this);
        } catch (Exception	e)	{
            AppLog.e(TAG,	e.getMessage(),	e);
        }

    }

    /**
     * Handles each RestServiceResponse posted while resumed. A successful password check marks the
     * password verified, closes the dialog and sends the save at once. A failed check shows the
     * server message and keeps the dialog open.
     */
    @Subscribe
    public	void	onDataRecive(RestServiceResponse	data)	{
        try	{
            AppLog.d(TAG,	"onDataRecive: "	+	data.getRequestCode()	+	" = > "	+	data.getResponseCode());
            // 153: password verification, 26: profile update
            if (data.getRequestCode() == ApiRequestConstant.API_REQ_EDIT_VERIFY_PASS) {
                if (data.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    isVerifiedPass = true;
                    // The dialog exists here because onClick creates it before the password check
                    // is sent.
                    dialog.dismiss();
                    mViewModel.editProfileCallAPI(getUserInformation());
                    App.getInstance().ShowCustomToast(ProfileActivity.this,"Password Match");
                }else{
                    isVerifiedPass = false;
                    App.getInstance().ShowCustomToast(ProfileActivity.this,data.getResponseCodeMessage());
                }

            }else if	(data.getRequestCode()	==	ApiRequestConstant.API_REQ_EDIT_PROFILE && isVerifiedPass)	{
                hideProgress();
                if	(data.getResponseCode()	==	HttpURLConnection.HTTP_OK)	{
                    // A save that followed a password check sends the user to sign in again and
                    // closes this screen. Other saves go to the view model below.
                    if (isVerifiedPass){
                        startActivity(new	Intent(this,	SignInActivity.class));
                        finish();
                    }
                } else if (mViewModel != null) {
                    // A refused save goes to the view model, which shows the server's message.
                    mViewModel.getDataFromApi(data);
                }
                
                
            }else {
                // Every other response, including the profile, other saves, states and cities, goes
                // to the view model.
                if (mViewModel != null) {
                    mViewModel.getDataFromApi(data);
                }
            }
        } catch (Exception	e)	{
            AppLog.e(TAG,	e.getMessage(),	e);
        }
    }

    /**
     * This activity is not set as a spinner listener in this class; gender picks go to the
     * listener attached in setDataInView.
     */
    @Override public	void	onItemSelected(AdapterView<?>	parent,	View	view,	int	position,	long	id)	{
        switch	(parent.getId())	{
        }
    }

    @Override public	void	onNothingSelected(AdapterView<?>	parent)	{

    }

    @Override public	void	onTimeSelect(Date	date,	View	v)	{

    }

    /**
     * Requests an up arrow, which onOptionsItemSelected turns into a back press.
     */
    @Override public	boolean	isDisplayHomeAsUpEnabled()	{
        return	true;
    }

    @Override public	boolean	hasDrawer()	{
        return	false;
    }


    /**
     * Opens the dashboard and finishes this screen, so back does not return here.
     */
    public void openActivity() {
        startActivity(new	Intent(this,	DashBoardActivity.class));
        finish();
    }

    /**
     * An empty list is ignored, so the pickers keep their previous labels.
     */
    private	void	setcountry_data(ArrayList<String>	country_data){
        if(country_data.size()!=0){
            this.country_data=country_data;
        }
    }


    /**
     * Copies into the existing city_list. An empty list leaves the old cities, so after a state
     * change the previous state's cities stay on offer until a non-empty list arrives.
     */
    public	void	setCityCodeAdapter(ArrayList<String>	city_data){

        if(city_data.size() != 0){

            city_list.clear();
            city_list.addAll(city_data);
        }
    }


    /**
     * Stores the given list object itself. An empty list is ignored, so after a country change the
     * old states remain on offer until a non-empty list arrives.
     */
    public	void	setStateCodeAdapter(ArrayList<String>	state_data){

        if(state_data.size() != 0){

            state_list	=	state_data;
        }

    }


    /**
     * Reloads when App's country list is invalid or its label array is null or empty, then reads
     * the list again into country. Otherwise the list taken at construction stays.
     */
    private	void	setCountryCodeAdapter()	{
        if (!ValidationUtils.isValidList(App.getInstance().getCountryList()) || App.getInstance().getCountryListString() == null
                || App.getInstance().getCountryListString().length <= 0) {
            App.getInstance().readCountryList();
            country = App.getInstance().getCountryList();

        }

    }

    @Override
    public	void	onBackPressed()	{

        super.onBackPressed();
    }


    @Override
    protected	void	onStart()	{
        super.onStart();
        try	{
            // mGoogleApiClient is inherited. It is connected on start when present, and on stop it
            // is disconnected before super.onStop, and only if it is connected.
            if	(mGoogleApiClient	!=	null)	{
                mGoogleApiClient.connect();
            }
        } catch (Exception	e)	{
            AppLog.e(TAG,e.getMessage(),e);
        }
    }

    @Override
    protected	void	onStop()	{
        try	{
            if	((mGoogleApiClient	!=	null)	&&	(mGoogleApiClient.isConnected()))	{
                mGoogleApiClient.disconnect();
            }
        } catch (Exception	e)	{

            AppLog.e(TAG,e.getMessage(),e);
        }
        super.onStop();
    }




    /**
     * Asks for at most one address. Each non-blank part overwrites its field and blank parts leave
     * the old text. The country code is matched by name, ignoring case, and a match also moves
     * index_country, which the save reads. With no match both stay as they were.
     */
    private	void	getCityNameByCoordinates(double	lat,	double	lon)	throws	IOException	{
        // A null or empty result changes nothing. An IOException from the geocoder goes to the
        // caller in initView, which ignores it.
        List	<Address>	addresses	=	mGeocoder.getFromLocation(lat,	lon,	1);
        if	(addresses	!=	null	&&	addresses.size()	>	0)	{
            AppLog.e(TAG,"getCityNameByCoordinates: "+new Gson().toJson(addresses));
            if (ValidationUtils.isValidString(addresses.get(0).getAdminArea())){
                mEdtStateText.setText(addresses.get(0).getAdminArea());
            }
            if (ValidationUtils.isValidString(addresses.get(0).getCountryName())){
                String	Country_Name = addresses.get(0).getCountryName();
                mEdtCountryText.setText(Country_Name);
                // Unlike setDataInView, this loop stops at the first name match, so if entries 3
                // and 7 both match, index_country becomes 3.
                for(int i=0; i<country.size(); i++) {
                    if (Country_Name.equalsIgnoreCase(country.get(i).getName())) {
                        AppLog.e("codeis",i);
                        mEdtCountryCodeText.setText("+"+country.get(i).getCode());
                        index_country = i;
                        break;
                    }
                }
            }
            if (ValidationUtils.isValidString(addresses.get(0).getLocality())){
                mEdtCityText.setText(addresses.get(0).getLocality());
            }
            if (ValidationUtils.isValidString(addresses.get(0).getPostalCode())){
                mEdtPincode.setText(addresses.get(0).getPostalCode());
            }

        }
    }

    @Override
    public void onRefresh() {
        // Shows the refresh spinner and reloads the profile; hideProgress turns the spinner off.
        swipeRefreshLayout.setRefreshing(true);
        getDataFromApi();
    }

    @Override
    public	void	onRetryClickEvent()	{

    }

    /**
     * Asks the view model for the profile. It serves both the first load in initView and
     * pull-to-refresh.
     */
    public void getDataFromApi() {
        mViewModel.callAPI();

    }
}
