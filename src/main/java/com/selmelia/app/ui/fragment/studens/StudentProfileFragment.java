/*
 * Shows and edits the profile of one student or one helper user, chosen by the role in the JSON
 * passed as the "data" argument. StudentProfileViewModel loads and saves the record and calls back
 * into setDataInView, showProgress, hideProgress and showAlertMessage. REST responses reach
 * onDataRecive over EventBus only between onResume and onPause. A clickable flag, fixed in
 * onCreateView from the logged-in user's role, decides whether fields can be edited. Date pickers,
 * the country search and the academic rows share mDateTypeEnum and viewIndex to know which field a
 * picked value belongs to, and getStudentDetails copies the form back into the shared mStudentData
 * before each save or validation.
 */
package com.selmelia.app.ui.fragment.studens;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.callback.ColorPickerCallback;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.RoundedImageView;
import com.selmelia.app.model.AcademicDetails;
import com.selmelia.app.model.Bottom_sheet_model;
import com.selmelia.app.model.CountryCode;
import com.selmelia.app.model.HelperModelClass;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.StudentPermissionData;
import com.selmelia.app.model.User;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.ui.activity.dashboard.ViewPagerTabActivity;
import com.selmelia.app.ui.activity.other.SearchListingActivity;
import com.selmelia.app.ui.adapter.BottomSheet_colors_adapter;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.view.Bottom_sheetColors_listner;
import com.selmelia.app.ui.viewmodel.StudentProfileViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.DateTimePickerDialog;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.Enums;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;
import com.selmelia.app.utils.ViewAnimationsUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

/**
 * Serves as the view for StudentProfileViewModel through BaseViewDrawer and as its own click,
 * touch, focus, check-change, date-picker and colour-picker listener. Each handler switches on the
 * view id to find the field it serves, and ids with no case fall through and do nothing.
 */
public class StudentProfileFragment extends Fragment implements BaseViewDrawer, View.OnClickListener,
        DateTimePickerDialog.DateTimePickerListener, ColorPickerCallback, View.OnTouchListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "StudentProfileFragment";
    private CustomTextView txtRemove;
    private CustomTextView txtSave;
    private CustomEditText mEdtName;
    private CustomEditText mEdtLastName;
    private CustomEditText mEdtEmail;
    private CustomEditText mEdtPhone;
    private CustomEditText mEdtDob;
    private Spinner mSpnGender;
    private CustomEditText mEdtSchoolInfo;
    private Spinner mSpnGrade;
    private ScrollView scrollView;
    private CustomEditText mEdtPincode;
    private CustomEditText mEdtPName;
    private CustomEditText mEdtPLName;
    private CustomEditText mEdtPEmail;
    private CustomEditText mEdtPPhone;
    private RoundedImageView mImgUser;
    private LinearLayout mRlProgress;
    private CustomEditText mEdtYearFrom;
    private CustomEditText mEdtYearTo;
    /**
     * Records which date field the open picker belongs to. It is set just before a picker is shown
     * and read by getDataTime when a date comes back, and together with viewIndex it routes the
     * picked value.
     */
    private Enums.DATE_TYPE mDateTypeEnum;
    private DateTimePickerDialog mDateDialog;
    /**
     * Colour string for the avatar border. It is filled from the loaded record and changed by the
     * bottom-sheet picker or setBorderColor. getStudentDetails writes it back into the student on
     * save.
     */
    private String mSelectedColor = "";
    private StudentProfileViewModel mViewModel;
    /**
     * Record parsed from the "data" argument; its id and role drive every API call here.
     * getStudentDetails writes form values straight into this same object, so after any save,
     * login change or validation pass it holds the latest form contents rather than the loaded
     * state.
     */
    private Student mStudentData;
    private CustomEditText edtNickNameAddStudent;
    private CustomEditText tvparentcountry;
    private CustomEditText tvCountryCodeText;
    private int flag = 1;
    /**
     * Month-day-year parser used by onTouch to turn the text in the top-level year fields back
     * into a Date, which becomes the picker's starting value.
     */
    private SimpleDateFormat mSimpleDateFormat = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY);
    private CustomTextView tvAttendDays;
    private CustomEditText mEdtAcadmicDays;
    private LinearLayout llattenddays;
    /**
     * Grade choices shared by the main grade spinner and every academic row's spinner, so all of
     * them list the same grades in the same positions.
     */
    private ArrayAdapter<CharSequence> gradeAdapter;
    private Spinner spnRoleAddStudent;
    /**
     * Country list used by onActivityResult to map a label returned by the search screen to its
     * numeric code; setCountryCodeAdapter fills it.
     */
    private List<CountryCode> country;
    private CustomEditText edtStudentEmail;
    private CustomEditText edtStudentPassword;
    private SwitchCompat switchEnableStudentLogin, switchpandamessengerPermission,switchassignmentPermission,switcheventPermission,switchgradePermission;
    LinearLayout llStudentLogin;
    private ProgressBar progressBar_image;
    private SwitchCompat switchDashbordPermission_helper, switchCalenderPermission_helper, switchLessonPlannerPermission_helper, switchStudentInformationPermission_helper, switchBudgetExpencePermission_helper,
            switchReportsPermission_helper;
    CheckBox cbDashbordPermission_helper, cbCalenderPermission_helper, cbLessonPlannerPermission_helper, cbStudentInformationPermission_helper, cbBudgetExpencePermission_helper;
    /**
     * Created in initView from the activity and used to inflate each academic row, so initView
     * must run before addAcademicLayout.
     */
    LayoutInflater layoutInflater;
    private LinearLayout llAcademicRow;
    private CustomTextView tvAddAcademicDetail;
    /**
     * viewAcademicInflate holds the row most recently inflated by addAcademicLayout; mRootView is
     * the inflated layout that most lookups by id search.
     */
    private View viewAcademicInflate, mRootView;
    /**
     * True when the logged-in user may edit this profile. It is decided once in onCreateView and
     * consulted by the save, login, colour-picker and academic-row code.
     */
    Boolean clickable;
    /**
     * Country labels passed to the search screen. setcountry_data replaces them only with a
     * non-empty list, so an empty source keeps the previous labels.
     */
    private ArrayList<String> country_data = new ArrayList<>();
    /**
     * Root views of the academic rows, kept in the same order as the children of llAcademicRow.
     * Both are inserted at index 0, so the newest row comes first. Removal, validation and
     * getStudentAcademicDetails all walk this list.
     */
    private ArrayList<View> academicViewsList = new ArrayList<>();
    /**
     * Position in academicViewsList of the row whose date picker is open, or -1 when the top-level
     * from and to year fields opened it. getDataTime reads it, so it must be set before each
     * picker is shown.
     */
    private int viewIndex = 0;
    /**
     * Packs the list position and the record's JSON into the arguments. onActivityCreated later
     * parses "data" back into a Student, so it must be JSON that maps onto that class and carries
     * a role and an id.
     */
    public static StudentProfileFragment newInstance(int index, String itemInfo) {
        StudentProfileFragment f = new StudentProfileFragment();
        Bundle args = new Bundle();
        args.putInt("position", index);
        args.putString("data", itemInfo);
        f.setArguments(args);
        return f;
    }

    /**
     * Inflates the add-student layout and sets clickable. A HELPER user gets edit access only when
     * their studentInfo permission is exactly "EDIT"; every other role gets it. initView must run
     * before the block that follows, because that block reads the fields initView assigns. Turning
     * on the options menu here is what makes onCreateOptionsMenu get called.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_add_student, container, false);
        setHasOptionsMenu(true);
        if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER")) {
            if (!(PreferenceHelper.getInstance().getUser().getRolePermission().getStudentInfo() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getStudentInfo().equals("EDIT"))) {
                clickable = false;
            } else {
                clickable = true;

            }
        } else {
            clickable = true;
        }
        initView(mRootView);
        // Applies the edit flag to each field. Editable users see the photo edit button and the
        // add-academic link and get the gender row hidden; read-only users get the reverse.
        // Switches are made non-clickable rather than disabled, so they still show their checked
        // state.
        if (clickable) {
            edtStudentEmail.setFocusable(true);
            edtStudentEmail.setEnabled(true);
            edtStudentPassword.setFocusable(true);
            edtStudentPassword.setEnabled(true);
            mRootView.findViewById(R.id.imgEditPhotoAddStudent).setVisibility(View.VISIBLE);
            mEdtName.setFocusable(true);
            mEdtName.setEnabled(true);
            mEdtLastName.setFocusable(true);
            mEdtLastName.setEnabled(true);
            mEdtEmail.setFocusable(true);
            mEdtEmail.setEnabled(true);
            mEdtPhone.setFocusable(true);
            mEdtPhone.setEnabled(true);
            mEdtPincode.setFocusable(true);
            mEdtPincode.setEnabled(true);
            tvparentcountry.setFocusable(true);
            tvparentcountry.setEnabled(true);
            tvCountryCodeText.setFocusable(true);
            tvCountryCodeText.setEnabled(true);
            mEdtSchoolInfo.setFocusable(true);
            mEdtSchoolInfo.setEnabled(true);
            mEdtDob.setFocusable(true);
            mEdtDob.setEnabled(true);
            mEdtYearFrom.setFocusable(true);
            mEdtYearFrom.setEnabled(true);
            mEdtYearTo.setFocusable(true);
            mEdtYearTo.setEnabled(true);
            mEdtAcadmicDays.setFocusable(true);
            mEdtAcadmicDays.setEnabled(true);
            switchEnableStudentLogin.setClickable(true);
            switchgradePermission.setClickable(true);
            switchassignmentPermission.setClickable(true);
            switcheventPermission.setClickable(true);
            switchpandamessengerPermission.setClickable(true);
            tvAddAcademicDetail.setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.rl_gender).setVisibility(View.GONE);

        } else {
            edtStudentEmail.setFocusable(false);
            edtStudentEmail.setEnabled(false);
            edtStudentPassword.setFocusable(false);
            edtStudentPassword.setEnabled(false);
            mRootView.findViewById(R.id.imgEditPhotoAddStudent).setVisibility(View.GONE);
            mEdtName.setFocusable(false);
            mEdtName.setEnabled(false);
            mEdtLastName.setFocusable(false);
            mEdtLastName.setEnabled(false);
            mEdtEmail.setFocusable(false);
            mEdtEmail.setEnabled(false);
            mEdtPhone.setFocusable(false);
            mEdtPhone.setEnabled(false);
            mEdtPincode.setFocusable(false);
            mEdtPincode.setEnabled(false);
            tvparentcountry.setFocusable(false);
            tvparentcountry.setEnabled(false);
            tvCountryCodeText.setFocusable(false);
            tvCountryCodeText.setEnabled(false);
            mEdtSchoolInfo.setFocusable(false);
            mEdtSchoolInfo.setEnabled(false);
            mEdtDob.setFocusable(false);
            mEdtDob.setEnabled(false);
            mEdtYearFrom.setFocusable(false);
            mEdtYearFrom.setEnabled(false);
            mEdtYearTo.setFocusable(false);
            mEdtYearTo.setEnabled(false);
            mEdtAcadmicDays.setFocusable(false);
            mEdtAcadmicDays.setEnabled(false);
            switchEnableStudentLogin.setClickable(false);
            switchgradePermission.setClickable(false);
            switchassignmentPermission.setClickable(false);
            switcheventPermission.setClickable(false);
            switchpandamessengerPermission.setClickable(false);
            tvAddAcademicDetail.setVisibility(View.GONE);

            mRootView.findViewById(R.id.rl_gender).setVisibility(View.VISIBLE);

        }
        // Handles taps on the eye icon of the login password field. It compares the raw X of the
        // release with the field's right edge minus the icon width; for example, a right edge of
        // 900 with a 48-pixel icon treats releases at 852 or more as toggles. Index 2 of
        // getCompoundDrawables is the right-hand drawable. If there is no such drawable, the
        // lookup throws, the error is logged, and the touch is left to the field.
        edtStudentPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    final int DRAWABLE_RIGHT = 2;
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (event.getRawX() >= (edtStudentPassword.getRight() - edtStudentPassword.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            Utils.hideShowPassword(edtStudentPassword, StudentProfileFragment.this.getContext());
                            return true;
                        }
                    }
                } catch (Exception e) {
                    AppLog.e(TAG, "clicked on touch eye!! => " + e);
                }
                return false;
            }
        });
        return mRootView;
    }

    /**
     * Subscribes to EventBus only while the fragment is resumed, so onDataRecive receives REST
     * responses; onPause unsubscribes, so responses posted while paused are not delivered here.
     * The two calls must stay paired, because EventBus rejects registering the same subscriber
     * twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Creates the view model only now, after the view exists, then parses the "data" argument and
     * starts loading. Any failure, such as missing arguments or a null role, is only logged.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = new StudentProfileViewModel(this, getActivityContext());
        try {
            String data = getArguments().getString("data");
            Gson gson = new Gson();
            mStudentData = gson.fromJson(data, Student.class);
            // A STUDENT record loads with the "view" request and shows the parent, academic and
            // student-permission sections. Any other role is handled as a helper user: it gets the
            // nickname and helper-permission sections and loads with "userView".
            if (mStudentData.getRole().equalsIgnoreCase("STUDENT")) {
                mViewModel.callStudentViewAPI(mStudentData.getId(),"view");
                mRootView.findViewById(R.id.labelParents).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.tvAddAcademicDetail).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.li_students_permssions).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.li_helper_permssions).setVisibility(View.GONE);
                mRootView.findViewById(R.id.llNickNameAddHelper).setVisibility(View.GONE);
                mRootView.findViewById(R.id.tilEmailAddStudent).setVisibility(View.VISIBLE);
            } else {
                // Helper users reuse the student login controls with user wording, and their
                // profile email field is hidden. The login email then serves as their email in
                // getHelperDetails.
                CustomTextView customTextView = mRootView.findViewById(R.id.tv_login_msg);
                customTextView.setText("Please enter the email and password for your User to gain access to the User Portal.");
                CustomEditText customTextView2 = mRootView.findViewById(R.id.edtStudentEmail);
                customTextView2.setHint("User Email");
                CustomEditText customTextView3 = mRootView.findViewById(R.id.edtStudentPassword);
                customTextView3.setHint("User Password");
                mRootView.findViewById(R.id.tilEmailAddStudent).setVisibility(View.GONE);
                mRootView.findViewById(R.id.llNickNameAddHelper).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.li_students_permssions).setVisibility(View.GONE);
                mRootView.findViewById(R.id.li_helper_permssions).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.tvAddAcademicDetail).setVisibility(View.GONE);
                mRootView.findViewById(R.id.labelParents).setVisibility(View.GONE);
                mViewModel.callStudentViewAPI(mStudentData.getId(),"userView");

            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Returns the hosting activity when attached and the application context otherwise, so
     * resource lookups and adapters still get a context after detach.
     */
    private Context getActivityContext() {
        try {
            if (getActivity() != null)
                return getActivity();
            else
                return App.getInstance().getApplicationContext();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
            return App.getInstance().getApplicationContext();

        }
    }

    /**
     * Shows the overlay and disables the main form fields while a request runs; hideProgress
     * undoes both by passing true to enableDisableView.
     */
    @Override
    public void showProgress() {
        try {
            mRlProgress.setVisibility(View.VISIBLE);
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
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Fills the form from the record the view model loaded. A non-null getAcademicsDetails marks a
     * student record; otherwise the record is read as a helper user whose details sit in
     * getHelperUserId. An exception stops filling at that point and is logged. hideProgress runs
     * after the try, so the overlay is removed even after a partial fill.
     */
    @Override
    public <T> void setDataInView(T data) {
        Student studentData = (Student) data;
        AppLog.d(TAG, "setDataInView: " + new Gson().toJson(studentData));
        try {
            if (studentData.getAcademicsDetails() != null) {
                ImageUtils.displayUserImage(getActivityContext(), studentData.getImageUrl(), mImgUser, progressBar_image);
                mEdtName.setText(ValidationUtils.getValidString(studentData.getFirstName()));
                mEdtLastName.setText(ValidationUtils.getValidString(studentData.getLastName()));
                mEdtEmail.setText(ValidationUtils.getValidString(studentData.getEmail()));
                mEdtEmail.setText(ValidationUtils.getValidString(studentData.getEmail()));

                edtStudentPassword.setText(ValidationUtils.getValidString(studentData.getPassword()));
                mEdtPhone.setText(ValidationUtils.getValidString(studentData.getContactNumber()));
                mEdtSchoolInfo.setText(ValidationUtils.getValidString(studentData.getSchool()));
                mSpnGender.setSelection(Utils.getGenderPosition(studentData.getGender(), getActivityContext()));
                // Academic days and completed days are shown as text. The attendance row is made
                // visible only when at least one day is completed: a count of 0 leaves it as laid
                // out, and 3 shows it.
                mEdtAcadmicDays.setText(ValidationUtils.getValidString(String.valueOf(studentData.getAcademicDays())));
                tvAttendDays.setText(ValidationUtils.getValidString(getActivity().getResources().getString(R.string.attendance_days, String.valueOf(studentData.getCompletedAssignmentDays()))));
                if (studentData.getCompletedAssignmentDays() > 0)
                    llattenddays.setVisibility(View.VISIBLE);
                // Dates arrive in year-month-day order and are shown in month-day-year order. For
                // example, a stored start of 2021-08-30 is shown with month 08 first, then day 30,
                // then year 2021.
                mEdtDob.setText(DateTimeUtils.changeDateFormate(studentData.getDob(), Enums.DATE_TIME_FORMAT.YYYY_MM_DD, Enums.DATE_TIME_FORMAT.MM_DD_YYYY));
                mEdtYearFrom.setText(DateTimeUtils.changeDateFormate(studentData.getAcademicYearStart(), Enums.DATE_TIME_FORMAT.YYYY_MM_DD, Enums.DATE_TIME_FORMAT.MM_DD_YYYY));
                mSpnGrade.setSelection(Utils.getGradePosition((String) studentData.getGrade(), getActivityContext()));
                mEdtYearTo.setText(DateTimeUtils.changeDateFormate(studentData.getAcademicYearEnd(), Enums.DATE_TIME_FORMAT.YYYY_MM_DD, Enums.DATE_TIME_FORMAT.MM_DD_YYYY));
                // A country code of 0 is shown as an empty field, and any other value gets a
                // leading plus sign, so 44 becomes "+44". getStudentDetails strips the sign again
                // on save.
                tvparentcountry.setText(studentData.getParentCountryCode() == 0 ? "" : "+" + studentData.getParentCountryCode());
                tvCountryCodeText.setText(studentData.getCountryCode() == 0 ? "" : "+" + studentData.getCountryCode());
                mEdtPincode.setText(ValidationUtils.getValidString(studentData.getPincode()));
                mEdtPName.setText(ValidationUtils.getValidString(studentData.getParentFirstName()));
                mEdtPLName.setText(ValidationUtils.getValidString(studentData.getParentLastName()));
                mEdtPEmail.setText(ValidationUtils.getValidString(studentData.getParentEmail()));
                mEdtPPhone.setText(ValidationUtils.getValidString(studentData.getParentContactNumber()));
                // The colour is kept even when empty, so a later save sends back what was loaded.
                // Color.parseColor throws on an unparsable value, which ends the fill through the
                // outer catch.
                mSelectedColor = studentData.getColor();
                if (ValidationUtils.isValidString(mSelectedColor)) {
                    mImgUser.setBorderColor(Color.parseColor(studentData.getColor()));
                }
                // Each academic entry is inserted at the top, so rows appear in reverse order of
                // the list: entries A, B, C display as C, B, A.
                if (studentData.getAcademicDetails() != null) {
                    for (AcademicDetails academicDetails : studentData.getAcademicDetails())
                        addAcademicLayout(academicDetails);
                }
                // These setChecked calls run before the permission listeners are attached, so they
                // send no updates. The login switch already has its listener from initView, but
                // onCheckedChanged calls the API only when the user presses the switch.
                if (studentData.getLoginStatus()) {
                    switchEnableStudentLogin.setChecked(true);
                } else {
                    switchEnableStudentLogin.setChecked(false);
                }
                if (studentData.isSearchPermission()) {
                    switchpandamessengerPermission.setChecked(true);
                } else {
                    switchpandamessengerPermission.setChecked(false);
                }
                // Each student permission switch is on only when the stored value equals "edit",
                // ignoring case. Null permissions or any other value turn it off.
                if (studentData.getRolePermission() != null && studentData.getRolePermission().getAssignment()!=null && studentData.getRolePermission().getAssignment().equalsIgnoreCase("edit")) {
                    switchassignmentPermission.setChecked(true);
                } else {
                    switchassignmentPermission.setChecked(false);
                }
                if (studentData.getRolePermission() != null && studentData.getRolePermission().getEvent()!=null && studentData.getRolePermission().getEvent().equalsIgnoreCase("edit")) {
                    switcheventPermission.setChecked(true);
                } else {
                    switcheventPermission.setChecked(false);
                }
                if (studentData.getRolePermission() != null && studentData.getRolePermission().getGrade()!=null && studentData.getRolePermission().getGrade().equalsIgnoreCase("edit")) {
                    switchgradePermission.setChecked(true);
                } else {
                    switchgradePermission.setChecked(false);
                }
                // Listeners are attached only after the switches show the loaded state. Attaching
                // them earlier would send an update request for each loaded value.
                switchassignmentPermission.setOnCheckedChangeListener(this);
                switcheventPermission.setOnCheckedChangeListener(this);
                switchpandamessengerPermission.setOnCheckedChangeListener(this);
                switchgradePermission.setOnCheckedChangeListener(this);
                mRootView.findViewById(R.id.tilSchoolAddStudent).setVisibility(View.VISIBLE);
            } else {
                // Helper records hide the school field and take names, phone, gender, birth date
                // and country codes from the helper details. Nickname, relation, colour, academic
                // rows and login state come from the Student itself.
                mRootView.findViewById(R.id.tilSchoolAddStudent).setVisibility(View.GONE);
                Gson gson = new Gson();
                // The helper details are serialised and parsed again with Gson. This turns
                // whatever object the Student holds for getHelperUserId into a typed
                // HelperModelClass.
                String helperData = gson.toJson(studentData.getHelperUserId());
                HelperModelClass studentData1 = gson.fromJson(helperData, HelperModelClass.class);
                ImageUtils.displayUserImage(getActivityContext(), studentData1.getMediaUrl(), mImgUser, progressBar_image);
                mEdtName.setText(ValidationUtils.getValidString(studentData1.getFirstName()));
                mEdtLastName.setText(ValidationUtils.getValidString(studentData1.getLastName()));
                mEdtPhone.setText(ValidationUtils.getValidString(studentData1.getContactNumber()));
                mSpnGender.setSelection(Utils.getGenderPosition(studentData1.getGender(), getActivityContext()));
                if (studentData.getCompletedAssignmentDays() > 0)
                    llattenddays.setVisibility(View.VISIBLE);
                mEdtDob.setText(DateTimeUtils.changeDateFormate(studentData1.getDob(), Enums.DATE_TIME_FORMAT.YYYY_MM_DD, Enums.DATE_TIME_FORMAT.MM_DD_YYYY));
                if (studentData.getNickName() != null) {
                    edtNickNameAddStudent.setText(studentData.getNickName());
                }
                spnRoleAddStudent.setSelection(Utils.getRolePosition(studentData.getRelation(), getActivityContext()));
                tvparentcountry.setText(studentData1.getParentCountryCode() == 0 ? "" : "+" + studentData1.getParentCountryCode());
                tvCountryCodeText.setText(studentData1.getCountryCode() == 0 ? "" : "+" + studentData1.getCountryCode());
                // The test reads mSelectedColor as it already stands, while the colour applied
                // comes from the Student.
                if (ValidationUtils.isValidString(mSelectedColor)) {
                    mImgUser.setBorderColor(Color.parseColor(studentData.getColor()));
                }

                if (studentData.getAcademicDetails() != null) {
                    for (AcademicDetails academicDetails : studentData.getAcademicDetails())
                        addAcademicLayout(academicDetails);
                }
                if (studentData.getLoginStatus()) {
                    switchEnableStudentLogin.setChecked(true);
                } else {
                    switchEnableStudentLogin.setChecked(false);
                }

                // Each helper section maps its stored value onto a switch (view) and a checkbox
                // (edit): "EDIT" checks both, "VIEW" checks only the switch, and anything else,
                // including null, clears both. getpermissionsStatus reverses this mapping when
                // changes are sent. A null getRolePermission throws here and ends the fill.
                if (studentData1.getRolePermission().getDashboard() != null && studentData1.getRolePermission().getDashboard().equals("EDIT")) {
                    cbDashbordPermission_helper.setChecked(true);
                    switchDashbordPermission_helper.setChecked(true);
                } else if (studentData1.getRolePermission().getDashboard() != null && studentData1.getRolePermission().getDashboard().equals("VIEW")) {
                    switchDashbordPermission_helper.setChecked(true);

                } else {
                    cbDashbordPermission_helper.setChecked(false);
                    switchDashbordPermission_helper.setChecked(false);
                }

                if (studentData1.getRolePermission().getCalendar() != null && studentData1.getRolePermission().getCalendar().equals("EDIT")) {
                    cbCalenderPermission_helper.setChecked(true);
                    switchCalenderPermission_helper.setChecked(true);
                } else if (studentData1.getRolePermission().getCalendar() != null && studentData1.getRolePermission().getCalendar().equals("VIEW")) {
                    switchCalenderPermission_helper.setChecked(true);
                } else {
                    switchCalenderPermission_helper.setChecked(false);
                    cbCalenderPermission_helper.setChecked(false);
                }
                if (studentData1.getRolePermission().getLesson() != null && studentData1.getRolePermission().getLesson().equals("EDIT")) {
                    cbLessonPlannerPermission_helper.setChecked(true);
                    switchLessonPlannerPermission_helper.setChecked(true);
                } else if (studentData1.getRolePermission().getLesson() != null && studentData1.getRolePermission().getLesson().equals("VIEW")) {
                    switchLessonPlannerPermission_helper.setChecked(true);
                } else {
                    switchLessonPlannerPermission_helper.setChecked(false);
                    cbLessonPlannerPermission_helper.setChecked(false);
                }

                if (studentData1.getRolePermission().getStudentInfo() != null && studentData1.getRolePermission().getStudentInfo().equals("EDIT")) {
                    cbStudentInformationPermission_helper.setChecked(true);
                    switchStudentInformationPermission_helper.setChecked(true);
                } else if (studentData1.getRolePermission().getStudentInfo() != null && studentData1.getRolePermission().getStudentInfo().equals("VIEW")) {
                    switchStudentInformationPermission_helper.setChecked(true);
                } else {
                    switchStudentInformationPermission_helper.setChecked(false);
                    cbStudentInformationPermission_helper.setChecked(false);
                }

                if (studentData1.getRolePermission().getBudget() != null && studentData1.getRolePermission().getBudget().equals("EDIT")) {
                    cbBudgetExpencePermission_helper.setChecked(true);
                    switchBudgetExpencePermission_helper.setChecked(true);
                } else if (studentData1.getRolePermission().getBudget() != null && studentData1.getRolePermission().getBudget().equals("VIEW")) {
                    switchBudgetExpencePermission_helper.setChecked(true);
                } else {
                    cbBudgetExpencePermission_helper.setChecked(false);
                    switchBudgetExpencePermission_helper.setChecked(false);
                }

                // Reports has no checkbox, so both "EDIT" and "VIEW" just turn its switch on.
                if (studentData1.getRolePermission().getReport() != null && studentData1.getRolePermission().getReport().equals("EDIT")) {
                    switchReportsPermission_helper.setChecked(true);
                } else if (studentData1.getRolePermission().getReport() != null && studentData1.getRolePermission().getReport().equals("VIEW")) {
                    switchReportsPermission_helper.setChecked(true);
                } else {
                    switchReportsPermission_helper.setChecked(false);
                }
                // Listeners go on after the loaded state is applied, so filling the form sends no
                // editUser calls.
                switchReportsPermission_helper.setOnCheckedChangeListener(this);
                switchBudgetExpencePermission_helper.setOnCheckedChangeListener(this);
                cbBudgetExpencePermission_helper.setOnCheckedChangeListener(this);
                cbStudentInformationPermission_helper.setOnCheckedChangeListener(this);
                switchStudentInformationPermission_helper.setOnCheckedChangeListener(this);
                switchLessonPlannerPermission_helper.setOnCheckedChangeListener(this);
                cbLessonPlannerPermission_helper.setOnCheckedChangeListener(this);
                cbCalenderPermission_helper.setOnCheckedChangeListener(this);
                switchCalenderPermission_helper.setOnCheckedChangeListener(this);
                cbDashbordPermission_helper.setOnCheckedChangeListener(this);
                switchDashbordPermission_helper.setOnCheckedChangeListener(this);


            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        hideProgress();
    }

    /**
     * Hides the keyboard on any focus change, then opens a picker when a date or country field
     * gains focus. Date fields have no key listener, so focus is how a date gets entered, and the
     * chosen date arrives in getDataTime.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Utils.setKeyboardDownForFragment(getActivity(), v);
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.edtDobAddStudent:
                    mDateTypeEnum = Enums.DATE_TYPE.DOB;
                    try {
                        if (mDateDialog == null)
                            mDateDialog = new DateTimePickerDialog();
                        // An empty field opens the picker on its default date. A filled field is
                        // parsed as month-day-year so the picker starts there; unparsable text
                        // reaches the picker as null.
                        if (mEdtDob.getText().toString().trim().isEmpty()) {
                            mDateDialog.setDateInMDY(getActivity(), this);
                        } else {
                            mDateDialog.setDateInMDYFromDate(getActivity(), this, getDateinformofApi(mEdtDob.getText().toString().trim()));
                        }

                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }
                    break;
                // Opens the country search with request code 1; onActivityResult writes its result
                // into the student's country code field.
                case R.id.etcountrycode:
                    setcountry_data(new ArrayList<String>(Arrays.asList(App.getInstance().getCountryListString())));
                    startActivityForResult(new Intent(getActivity(), SearchListingActivity.class)
                            .putExtra("KEY", 1).
                            putExtra("Country_Data", country_data), 1);
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);

                    break;
                case R.id.edtAcademicStartDate:
                    mDateTypeEnum = Enums.DATE_TYPE.YEAR_FROM;
                    // The row root stored as the field's tag gives the row's position, which
                    // getDataTime then uses to find the same row's fields.
                    View startView = (View) v.getTag();
                    viewIndex = academicViewsList.indexOf(startView);
                    CustomEditText date = (CustomEditText) academicViewsList.get(viewIndex).findViewById(R.id.edtAcademicStartDate);
                    try {
                        if (mDateDialog == null)
                            mDateDialog = new DateTimePickerDialog(getActivity());
                        if (date.getText().toString().trim().isEmpty()) {
                            mDateDialog.setDateInMDY(getActivity(), this);
                        } else {
                            mDateDialog.setDateInMDYFromDate(getActivity(), this, getDateinformofApi(date.getText().toString().trim()));
                        }
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }
                    break;
                case R.id.edtAcademicEndDate:
                    mDateTypeEnum = Enums.DATE_TYPE.YEAR_TO;
                    View endView = (View) v.getTag();
                    viewIndex = academicViewsList.indexOf(endView);
                    CustomEditText edt = (CustomEditText) academicViewsList.get(viewIndex).findViewById(R.id.edtAcademicEndDate);
                    try {
                        if (mDateDialog == null)
                            mDateDialog = new DateTimePickerDialog(getActivity());
                        if (edt.getText().toString().trim().isEmpty()) {
                            mDateDialog.setDateInMDY(getActivity(), this);
                        } else {
                            mDateDialog.setDateInMDYFromDate(getActivity(), this, getDateinformofApi(edt.getText().toString().trim()));
                        }
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }
                    break;
            }
        }
    }

    /**
     * Parses month-day-year text into a Date that becomes a picker's starting value. It returns
     * null and logs when the text does not match the format.
     */
    public Date getDateinformofApi(String dateString) {
        SimpleDateFormat simpleDateFormat = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY);
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            AppLog.e(TAG, "error => " + e);
        }
        return date;
    }

    /**
     * Adds one academic row, filled from academicDetails, or blank when that is null. The row goes
     * to the top of both the container and academicViewsList so their indexes stay equal; the
     * remove handler depends on this when it deletes by index.
     */
    private void addAcademicLayout(AcademicDetails academicDetails) {
        viewAcademicInflate = layoutInflater.inflate(R.layout.layout_academic_detail, null);
        llAcademicRow.addView(viewAcademicInflate, 0);
        academicViewsList.add(0, viewAcademicInflate);
        handleAcademicEvents(viewAcademicInflate, academicDetails);
    }

    /**
     * Wires a row's controls to this fragment and then fills or animates the row. Each date field
     * and the remove button carry the row root as their tag so handlers can find the row. The date
     * fields get no key listener, so they can only be set through the picker opened on focus.
     */
    private void handleAcademicEvents(View viewAcademicInflate, AcademicDetails academicDetails) {
        CustomEditText edtAcademicStartDate = (CustomEditText) viewAcademicInflate.findViewById(R.id.edtAcademicStartDate);
        edtAcademicStartDate.setTag(viewAcademicInflate);
        edtAcademicStartDate.setOnFocusChangeListener(this);
        edtAcademicStartDate.setKeyListener(null);

        CustomEditText edtAcademicEnddate = (CustomEditText) viewAcademicInflate.findViewById(R.id.edtAcademicEndDate);
        edtAcademicEnddate.setTag(viewAcademicInflate);
        edtAcademicEnddate.setOnFocusChangeListener(this);
        edtAcademicEnddate.setKeyListener(null);

        Spinner spnGradeAddStudent = (Spinner) viewAcademicInflate.findViewById(R.id.spnGradeAddStudent);
        // The row spinner uses the shared gradeAdapter, so a grade stored as text maps to the same
        // position as in the main grade spinner.
        spnGradeAddStudent.setAdapter(gradeAdapter);
        CustomEditText edtacadmicdays = viewAcademicInflate.findViewById(R.id.edtacadmicdays);
        CustomTextView tvAttendDays = viewAcademicInflate.findViewById(R.id.tvattenddays);
        LinearLayout llAttendDays = viewAcademicInflate.findViewById(R.id.llAttendDays);
        AppCompatImageView btnRemoveAcademic = (AppCompatImageView) viewAcademicInflate.findViewById(R.id.btnRemoveAcademic);
        btnRemoveAcademic.setTag(viewAcademicInflate);
        btnRemoveAcademic.setOnClickListener(this);
        // Only users whose own role is neither HELPER nor STUDENT see the remove button.
        if (!(PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER")) && !(PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT"))) {
            btnRemoveAcademic.setVisibility(View.VISIBLE);
        } else {
            btnRemoveAcademic.setVisibility(View.GONE);
        }

        if (academicDetails != null) {
            // The second tag records whether the row came from saved data. The remove handler uses
            // it to choose between the delete-saved and delete-empty confirmation texts.
            btnRemoveAcademic.setTag(R.id.view_id_one, true);
            edtacadmicdays.setText(ValidationUtils.getValidString(String.valueOf(academicDetails.getAcademicDays())));
            tvAttendDays.setText(ValidationUtils.getValidString(getActivity().getResources().getString(R.string.attendance_days, String.valueOf(academicDetails.getCompletedAssignmentDays()))));
            if (academicDetails.getCompletedAssignmentDays() > 0)
                llAttendDays.setVisibility(View.VISIBLE);
            edtAcademicEnddate.setText(DateTimeUtils.changeDateFormate(academicDetails.getAcademicYearEnd(), Enums.DATE_TIME_FORMAT.YYYY_MM_DD, Enums.DATE_TIME_FORMAT.MM_DD_YYYY));
            edtAcademicStartDate.setText(DateTimeUtils.changeDateFormate(academicDetails.getAcademicYearStart(), Enums.DATE_TIME_FORMAT.YYYY_MM_DD, Enums.DATE_TIME_FORMAT.MM_DD_YYYY));
            spnGradeAddStudent.setSelection(Utils.getGradePosition(academicDetails.getGrade(), getActivityContext()));
        } else {
            // A new blank row scrolls the form to the add-academic link and plays the reveal
            // animation.
            scrollView.scrollTo(0, tvAddAcademicDetail.getTop() - 20);
            ViewAnimationsUtils.animationReval(getActivity(), viewAcademicInflate, true, viewAcademicInflate.getWidth(), viewAcademicInflate.getHeight() / 2);
            btnRemoveAcademic.setTag(R.id.view_id_one, false);
        }
        // Row fields follow the same edit flag as the main form. Read-only users see the grade
        // row, and editable users have it hidden.
        if (clickable) {
            viewAcademicInflate.findViewById(R.id.rl_grade).setVisibility(View.GONE);
            edtacadmicdays.setFocusable(true);
            edtacadmicdays.setEnabled(true);
            edtAcademicStartDate.setFocusable(true);
            edtAcademicStartDate.setEnabled(true);
            edtAcademicEnddate.setFocusable(true);
            edtAcademicEnddate.setEnabled(true);
        } else {
            viewAcademicInflate.findViewById(R.id.rl_grade).setVisibility(View.VISIBLE);
            edtacadmicdays.setFocusable(false);
            edtacadmicdays.setEnabled(false);
            edtAcademicStartDate.setFocusable(false);
            edtAcademicStartDate.setEnabled(false);
            edtAcademicEnddate.setFocusable(false);
            edtAcademicEnddate.setEnabled(false);
        }
    }

    /**
     * Looks up every view once, sets up the gender, role and grade adapters and wires the
     * listeners. Spinner positions are later turned back into values through Utils, so the
     * adapters keep the order of the gender, role and grade arrays. It ends by showing the
     * progress overlay, which stays until setDataInView hides it. An exception is logged and
     * leaves the later fields unassigned.
     */
    @Override
    public void initView(View rootView) {
        try {
            progressBar_image = rootView.findViewById(R.id.pbLoaderAddStudent);
            mImgUser = rootView.findViewById(R.id.imgUserAddStudent);
            mEdtName = rootView.findViewById(R.id.edtFirstNameAddStudent);
            mEdtLastName = rootView.findViewById(R.id.edtLastNameAddStudent);
            mEdtEmail = rootView.findViewById(R.id.edtEmailAddStudent);
            mSpnGender = rootView.findViewById(R.id.spnGenderAddStudent);
            spnRoleAddStudent = rootView.findViewById(R.id.spnRoleAddStudent);
            llattenddays = rootView.findViewById(R.id.llAttendDays);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivityContext(), R.array.gender, R.layout.row_layout_spinner);
            ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(getActivityContext(), R.array.role, R.layout.row_layout_spinner);
            adapter.setDropDownViewResource(R.layout.row_layout_spinner_drop_down);
            adapter2.setDropDownViewResource(R.layout.row_layout_spinner_drop_down);
            mSpnGender.setAdapter(adapter);
            spnRoleAddStudent.setAdapter(adapter2);
            mEdtPhone = rootView.findViewById(R.id.edtPhoneAddStudent);
            tvAttendDays = rootView.findViewById(R.id.tvattenddays);
            mEdtAcadmicDays = rootView.findViewById(R.id.edtacadmicdays);
            mEdtSchoolInfo = rootView.findViewById(R.id.edtSchoolInfoAddStudent);
            edtNickNameAddStudent = rootView.findViewById(R.id.edtNickNameAddStudent);
            mSpnGrade = rootView.findViewById(R.id.spnGradeAddStudent);
            gradeAdapter = ArrayAdapter.createFromResource(getActivityContext(), R.array.grade, R.layout.row_layout_spinner);
            gradeAdapter.setDropDownViewResource(R.layout.row_layout_spinner_drop_down);
            mSpnGrade.setAdapter(gradeAdapter);
            scrollView = rootView.findViewById(R.id.rlAddStudent);
            mEdtDob = rootView.findViewById(R.id.edtDobAddStudent);
            mRlProgress = rootView.findViewById(R.id.rlProgressBar);
            mEdtPName = rootView.findViewById(R.id.edtPFirstNameAddStudent);
            mEdtPLName = rootView.findViewById(R.id.edtPLastNameAddStudent);
            mEdtPEmail = rootView.findViewById(R.id.edtPEmailAddStudent);
            mEdtPPhone = rootView.findViewById(R.id.edtPPhoneAddStudent);
            CustomTextView txtAddStudent = (CustomTextView) mRootView.findViewById(R.id.txtAddStudent);
            txtAddStudent.setOnClickListener(this);

            // The add button is relabelled to save, and onClick sends an edit for the existing
            // record.
            txtAddStudent.setText(ResourceUtils.getString(getActivityContext(), R.string.save));
            mRootView.findViewById(R.id.imgEditPhotoAddStudent).setOnClickListener(this);
            mEdtDob.setOnFocusChangeListener(this);
            // With no key listener, the date of birth cannot be typed; it comes only from the
            // picker.
            mEdtDob.setKeyListener(null);
            mEdtPincode = rootView.findViewById(R.id.edtPinCodeAddStudent);
            mEdtYearFrom = rootView.findViewById(R.id.edtFromYearAddStudent);
            mEdtYearTo = rootView.findViewById(R.id.edtToYearAddStudent);
            tvCountryCodeText = rootView.findViewById(R.id.etcountrycode);
            tvCountryCodeText.setOnClickListener(this);
            tvparentcountry = rootView.findViewById(R.id.etparentcountry);
            // The parent country field uses the touch handler, which only hides the keyboard for
            // it because onTouch has no case for its id.
            tvparentcountry.setOnTouchListener(this);
            setCountryCodeAdapter();

            // The pincode field is hidden, though its text is still copied into the record on
            // save.
            mEdtPincode.setVisibility(View.GONE);
            mEdtYearFrom.setOnTouchListener(this);
            mEdtYearTo.setOnTouchListener(this);
            tvAddAcademicDetail = rootView.findViewById(R.id.tvAddAcademicDetail);
            llAcademicRow = rootView.findViewById(R.id.llAcademicRow);
            layoutInflater = LayoutInflater.from(getActivity());
            tvAddAcademicDetail.setOnClickListener(this);
            switchEnableStudentLogin = rootView.findViewById(R.id.switchEnableStudentLogin);
            switchgradePermission = rootView.findViewById(R.id.switchgradePermission);
            switchassignmentPermission = rootView.findViewById(R.id.switchassignmentPermission);
            switcheventPermission = rootView.findViewById(R.id.switcheventPermission);
            switchpandamessengerPermission = rootView.findViewById(R.id.switchpandamessengerPermission);
            switchDashbordPermission_helper = rootView.findViewById(R.id.switchDashbordPermission_helper);
            switchCalenderPermission_helper = rootView.findViewById(R.id.switchCalenderPermission_helper);
            switchLessonPlannerPermission_helper = rootView.findViewById(R.id.switchLessonPlannerPermission_helper);
            switchStudentInformationPermission_helper = rootView.findViewById(R.id.switchStudentInformationPermission_helper);
            switchBudgetExpencePermission_helper = rootView.findViewById(R.id.switchBudgetExpencePermission_helper);
            switchReportsPermission_helper = rootView.findViewById(R.id.switchReportsPermission_helper);
            cbDashbordPermission_helper = rootView.findViewById(R.id.cbDashbordPermission_helper);
            cbLessonPlannerPermission_helper = rootView.findViewById(R.id.cbLessonPlannerPermission_helper);
            cbCalenderPermission_helper = rootView.findViewById(R.id.cbCalenderPermission_helper);
            cbStudentInformationPermission_helper = rootView.findViewById(R.id.cbStudentInformationPermission_helper);
            cbBudgetExpencePermission_helper = rootView.findViewById(R.id.cbBudgetExpencePermission_helper);
            llStudentLogin = rootView.findViewById(R.id.llStudentLogin);
            txtRemove = (CustomTextView) rootView.findViewById(R.id.txtRemove);
            txtSave = (CustomTextView) rootView.findViewById(R.id.txtSave);
            edtStudentEmail = rootView.findViewById(R.id.edtStudentEmail);
            edtStudentPassword = (CustomEditText) rootView.findViewById(R.id.edtStudentPassword);
            edtStudentPassword.setTag(0);
            switchEnableStudentLogin.setOnCheckedChangeListener(this);
            // Disables login. After the login email and password are checked, it unchecks the
            // switch; that hides the section without an API call, because the change is not a
            // press. It then sends the change with "loginStatusChange" for students or
            // "userLoginStatusChange" for others. getStudentDetails reads the now-unchecked
            // switch, so the request carries DISABLE.
            txtRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickable) {
                        if (ValidationUtils.isValidEmail(edtStudentEmail)) {
                            if (ValidationUtils.isValidPassword(edtStudentPassword, "Password")) {
                                switchEnableStudentLogin.setChecked(false);
                                llStudentLogin.setVisibility(View.GONE);
                                if (mViewModel != null) {
                                    if (mStudentData.getRole().equalsIgnoreCase("STUDENT")) {
                                        mViewModel.callAPIChangeLoginStatus(getStudentDetails(), "loginStatusChange");
                                    } else {
                                        mViewModel.callAPIChangeLoginStatus(getStudentDetails(), "userLoginStatusChange");
                                    }
                                }
                            }
                        }
                    }
                }
            });

            // Saves the login email and password with the current switch state, for example ENABLE
            // while the switch is on. It uses the same request names as the remove action.
            txtSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickable) {
                        if (ValidationUtils.isValidEmail(edtStudentEmail)) {
                            if (ValidationUtils.isValidPassword(edtStudentPassword, "Password")) {
                                if (mViewModel != null) {
                                    if (mStudentData.getRole().equalsIgnoreCase("STUDENT")) {
                                        mViewModel.callAPIChangeLoginStatus(getStudentDetails(), "loginStatusChange");
                                    } else {
                                        mViewModel.callAPIChangeLoginStatus(getStudentDetails(), "userLoginStatusChange");
                                    }
                                }
                            }
                        }
                    }
                }
            });
            showProgress();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Set when a helper permission control changes and read by showAlertMessage, which clears it.
     * A save from the main button also clears it.
     */
    public boolean isCheckChanges=false;
    /**
     * Reacts to every permission control and to the login switch. Helper controls pair a switch
     * (view) with a checkbox (edit) and keep them consistent: switching off while the checkbox is
     * ticked clicks the checkbox off, and ticking the checkbox while the switch is off turns the
     * switch on. The nested change fires this method again, and that second call sends editUser,
     * so one user action sends one request with the final state. Exceptions are logged by message
     * only.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        try {
            switch (compoundButton.getId()) {
                // Reports has no checkbox, so any change at once sends the full permission map
                // with the record's id and the selected relation.
                case R.id.switchReportsPermission_helper:
                    isCheckChanges=true;
                    if (mViewModel != null) {
                        User user = new User();
                        user.setId(mStudentData.getId());
                        user.setRelation(Utils.getRoleValueFromPosition(getActivityContext(), spnRoleAddStudent.getSelectedItemPosition()));
                        user.setRolePermission(getpermissionsStatus());
                        mViewModel.callAPI(user, null, "editUser");
                    }
                    break;
                case R.id.switchBudgetExpencePermission_helper:
                    isCheckChanges=true;
                    // Example: with budget view and edit both on, switching budget off clicks the
                    // checkbox. Its callback arrives with isChecked false and takes the else
                    // branch, and getpermissionsStatus then leaves budget out of the map.
                    if (isChecked == false && cbBudgetExpencePermission_helper.isChecked()) {
                        if (cbBudgetExpencePermission_helper.isChecked()) {
                            cbBudgetExpencePermission_helper.performClick();
                        }
                    } else {
                        if (mViewModel != null) {
                            User user = new User();
                            user.setId(mStudentData.getId());
                            user.setRelation(Utils.getRoleValueFromPosition(getActivityContext(), spnRoleAddStudent.getSelectedItemPosition()));
                            user.setRolePermission(getpermissionsStatus());
                            mViewModel.callAPI(user, null, "editUser");
                        }
                    }
                    break;
                case R.id.cbBudgetExpencePermission_helper:
                    isCheckChanges=true;
                    // Example: ticking edit while budget viewing is off turns the switch on. That
                    // switch callback arrives with isChecked true, takes its else branch, and
                    // sends budget with view true and edit true.
                    if (isChecked == true && !switchBudgetExpencePermission_helper.isChecked()) {
                        switchBudgetExpencePermission_helper.setChecked(true);
                    } else {
                        User user = new User();
                        user.setId(mStudentData.getId());
                        user.setRelation(Utils.getRoleValueFromPosition(getActivityContext(), spnRoleAddStudent.getSelectedItemPosition()));
                        user.setRolePermission(getpermissionsStatus());
                        mViewModel.callAPI(user, null, "editUser");
                    }
                    break;

                case R.id.switchStudentInformationPermission_helper:
                    isCheckChanges=true;
                    if (isChecked == false && cbStudentInformationPermission_helper.isChecked()) {
                        if (cbStudentInformationPermission_helper.isChecked()) {
                            cbStudentInformationPermission_helper.performClick();
                        }
                    } else {
                        if (mViewModel != null) {
                            User user = new User();
                            user.setId(mStudentData.getId());
                            user.setRelation(Utils.getRoleValueFromPosition(getActivityContext(), spnRoleAddStudent.getSelectedItemPosition()));
                            user.setRolePermission(getpermissionsStatus());
                            mViewModel.callAPI(user, null, "editUser");
                        }
                    }
                    break;
                case R.id.cbStudentInformationPermission_helper:
                    isCheckChanges=true;
                    if (isChecked == true && !switchStudentInformationPermission_helper.isChecked()) {
                        switchStudentInformationPermission_helper.setChecked(true);
                    } else {
                        User user = new User();
                        user.setId(mStudentData.getId());
                        user.setRelation(Utils.getRoleValueFromPosition(getActivityContext(), spnRoleAddStudent.getSelectedItemPosition()));
                        user.setRolePermission(getpermissionsStatus());
                        mViewModel.callAPI(user, null, "editUser");
                    }
                    break;

                case R.id.switchLessonPlannerPermission_helper:
                    isCheckChanges=true;
                    if (isChecked == false && cbLessonPlannerPermission_helper.isChecked()) {
                        if (cbLessonPlannerPermission_helper.isChecked()) {
                            cbLessonPlannerPermission_helper.performClick();
                        }
                    } else {
                        if (mViewModel != null) {
                            User user = new User();
                            user.setId(mStudentData.getId());
                            user.setRelation(Utils.getRoleValueFromPosition(getActivityContext(), spnRoleAddStudent.getSelectedItemPosition()));
                            user.setRolePermission(getpermissionsStatus());
                            mViewModel.callAPI(user, null, "editUser");
                        }
                    }
                    break;
                case R.id.cbLessonPlannerPermission_helper:
                    isCheckChanges=true;
                    if (isChecked == true && !switchLessonPlannerPermission_helper.isChecked()) {
                        switchLessonPlannerPermission_helper.setChecked(true);
                    } else {
                        User user = new User();
                        user.setId(mStudentData.getId());
                        user.setRelation(Utils.getRoleValueFromPosition(getActivityContext(), spnRoleAddStudent.getSelectedItemPosition()));
                        user.setRolePermission(getpermissionsStatus());
                        mViewModel.callAPI(user, null, "editUser");
                    }
                    break;

                case R.id.switchCalenderPermission_helper:
                    isCheckChanges=true;
                    if (isChecked == false && cbCalenderPermission_helper.isChecked()) {
                        if (cbCalenderPermission_helper.isChecked()) {
                            cbCalenderPermission_helper.performClick();
                        }
                    } else {
                        User user = new User();
                        user.setId(mStudentData.getId());
                        user.setRelation(Utils.getRoleValueFromPosition(getActivityContext(), spnRoleAddStudent.getSelectedItemPosition()));
                        user.setRolePermission(getpermissionsStatus());
                        mViewModel.callAPI(user, null, "editUser");
                    }
                    break;
                case R.id.cbCalenderPermission_helper:
                    isCheckChanges=true;
                    if (isChecked == true && !switchCalenderPermission_helper.isChecked()) {
                        switchCalenderPermission_helper.setChecked(true);
                    } else {
                        User user = new User();
                        user.setId(mStudentData.getId());
                        user.setRelation(Utils.getRoleValueFromPosition(getActivityContext(), spnRoleAddStudent.getSelectedItemPosition()));
                        user.setRolePermission(getpermissionsStatus());
                        mViewModel.callAPI(user, null, "editUser");
                    }
                    break;
                case R.id.switchDashbordPermission_helper:
                    isCheckChanges=true;
                    if (isChecked == false && cbDashbordPermission_helper.isChecked()) {
                        if (cbDashbordPermission_helper.isChecked()) {
                            cbDashbordPermission_helper.performClick();
                        }
                    } else {
                        User user = new User();
                        user.setId(mStudentData.getId());
                        user.setRelation(Utils.getRoleValueFromPosition(getActivityContext(), spnRoleAddStudent.getSelectedItemPosition()));
                        user.setRolePermission(getpermissionsStatus());
                        mViewModel.callAPI(user, null, "editUser");
                    }
                    break;
                case R.id.cbDashbordPermission_helper:
                    isCheckChanges=true;
                    // Here the switch is turned on with performClick rather than setChecked;
                    // either way its listener runs and sends the request.
                    if (isChecked == true && !switchDashbordPermission_helper.isChecked()) {
                        switchDashbordPermission_helper.performClick();
                    } else {
                        User user = new User();
                        user.setId(mStudentData.getId());
                        user.setRelation(Utils.getRoleValueFromPosition(getActivityContext(), spnRoleAddStudent.getSelectedItemPosition()));
                        user.setRolePermission(getpermissionsStatus());
                        mViewModel.callAPI(user, null, "editUser");
                    }
                    break;
                // Switching on shows the login section and fills the login email from the record;
                // switching off hides it. The API is called only when the user pressed the switch
                // and the login email is not empty. Programmatic changes from setDataInView or the
                // remove action therefore send nothing.
                case R.id.switchEnableStudentLogin:
                    if (isChecked) {
                        llStudentLogin.setVisibility(View.VISIBLE);
                        edtStudentEmail.setText(mStudentData.getEmail());
                    } else {
                        llStudentLogin.setVisibility(View.GONE);
                    }
                    if (compoundButton.isPressed()) {
                        if (mViewModel != null && !edtStudentEmail.getText().toString().isEmpty()) {
                            if (mStudentData.getRole().equalsIgnoreCase("STUDENT")) {
                                mViewModel.callAPIChangeLoginStatus(getStudentDetails(), "loginStatusChange");
                            } else {
                                mViewModel.callAPIChangeLoginStatus(getStudentDetails(), "userLoginStatusChange");
                            }
                        }
                    }
                    break;
                // Each student switch sends a StudentPermissionData with delete 0, the permission
                // type, the student's id, the logged-in user's id, and the new state as edit.
                // Turning events on, for example, sends type "event" with edit true.
                case R.id.switchassignmentPermission:
                    StudentPermissionData studentPermissionData = new StudentPermissionData();
                    studentPermissionData.setDelete(0);
                    studentPermissionData.setPermissionType("assignment");
                    studentPermissionData.setStudentId(mStudentData.getId());
                    studentPermissionData.setUserId(PreferenceHelper.getInstance().getUser().getId());
                    if (isChecked) {
                        studentPermissionData.setEdit(true);
                    } else {
                        studentPermissionData.setEdit(false);
                    }
                    mViewModel.callupdateStudentPermissionAPI(studentPermissionData);
                    break;
                case R.id.switcheventPermission:
                    StudentPermissionData studentPermissionData1 = new StudentPermissionData();
                    studentPermissionData1.setDelete(0);
                    studentPermissionData1.setPermissionType("event");
                    studentPermissionData1.setStudentId(mStudentData.getId());
                    studentPermissionData1.setUserId(PreferenceHelper.getInstance().getUser().getId());
                    if (isChecked) {
                        studentPermissionData1.setEdit(true);
                    } else {
                        studentPermissionData1.setEdit(false);
                    }
                    mViewModel.callupdateStudentPermissionAPI(studentPermissionData1);

                    break;
                case R.id.switchgradePermission:
                    StudentPermissionData studentPermissionData2 = new StudentPermissionData();
                    studentPermissionData2.setDelete(0);
                    studentPermissionData2.setPermissionType("grade");
                    studentPermissionData2.setStudentId(mStudentData.getId());
                    studentPermissionData2.setUserId(PreferenceHelper.getInstance().getUser().getId());
                    if (isChecked) {
                        studentPermissionData2.setEdit(true);
                    } else {
                        studentPermissionData2.setEdit(false);
                    }
                    mViewModel.callupdateStudentPermissionAPI(studentPermissionData2);

                    break;
                // The search permission is sent as the plain checked state together with the
                // student's id.
                case R.id.switchpandamessengerPermission:
                    mViewModel.callupdateStudentSearchPermissionAPI(isChecked, mStudentData.getId());
                    break;
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Builds the helper permission map from the current state of the controls, not from the change
     * that triggered it. A section is added only when its switch or checkbox is on: a ticked
     * checkbox gives view and edit both true, the switch alone gives view true and edit false.
     * Sections that are off are left out rather than sent as false. With every control off the map
     * is empty.
     */
    HashMap<String, Object> getpermissionsStatus() {
        HashMap<String, Object> hashMap = new HashMap<>(), permissions_dashbord = null, permissions_calender = null,
                permissions_lesson_planner = null, permissions_budget_expence = null, permissions_reports = null, permissions_student_info = null;
        try {
            // Example: dashboard checkbox ticked and calendar switch on gives dashboard {view
            // true, edit true} and calendar {view true, edit false}.
            if (cbDashbordPermission_helper.isChecked() || switchDashbordPermission_helper.isChecked()) {
                permissions_dashbord = new HashMap<>();
                if (cbDashbordPermission_helper.isChecked()) {
                    permissions_dashbord.put("view", true);
                    permissions_dashbord.put("edit", true);
                } else if (switchDashbordPermission_helper.isChecked()) {
                    permissions_dashbord.put("view", true);
                    permissions_dashbord.put("edit", false);
                }
            }
            if (cbCalenderPermission_helper.isChecked() || switchCalenderPermission_helper.isChecked()) {
                permissions_calender = new HashMap<>();
                if (cbCalenderPermission_helper.isChecked()) {
                    permissions_calender.put("view", true);
                    permissions_calender.put("edit", true);
                } else if (switchCalenderPermission_helper.isChecked()) {
                    permissions_calender.put("view", true);
                    permissions_calender.put("edit", false);
                }
            }
            if (cbLessonPlannerPermission_helper.isChecked() || switchLessonPlannerPermission_helper.isChecked()) {
                permissions_lesson_planner = new HashMap<>();
                if (cbLessonPlannerPermission_helper.isChecked()) {
                    permissions_lesson_planner.put("view", true);
                    permissions_lesson_planner.put("edit", true);
                } else if (switchLessonPlannerPermission_helper.isChecked()) {
                    permissions_lesson_planner.put("view", true);
                    permissions_lesson_planner.put("edit", false);
                }
            }
            if (cbBudgetExpencePermission_helper.isChecked() || switchBudgetExpencePermission_helper.isChecked()) {
                permissions_budget_expence = new HashMap<>();
                if (cbBudgetExpencePermission_helper.isChecked()) {
                    permissions_budget_expence.put("view", true);
                    permissions_budget_expence.put("edit", true);
                } else if (switchBudgetExpencePermission_helper.isChecked()) {
                    permissions_budget_expence.put("view", true);
                    permissions_budget_expence.put("edit", false);
                }
            }
            // Reports carries only a view entry.
            if (switchReportsPermission_helper.isChecked()) {
                permissions_reports = new HashMap<>();
                if (switchReportsPermission_helper.isChecked()) {
                    permissions_reports.put("view", true);
                } else if (switchReportsPermission_helper.isChecked()) {
                    permissions_reports.put("view", true);
                }
            }
            if (cbStudentInformationPermission_helper.isChecked() || switchStudentInformationPermission_helper.isChecked()) {
                permissions_student_info = new HashMap<>();
                if (cbStudentInformationPermission_helper.isChecked()) {
                    permissions_student_info.put("view", true);
                    permissions_student_info.put("edit", true);
                } else if (switchStudentInformationPermission_helper.isChecked()) {
                    permissions_student_info.put("view", true);
                    permissions_student_info.put("edit", false);
                }
            }

            // Keys sent are dashboard, calendar, lesson, budget, report and studentInfo, each only
            // when its section is on.
            if (permissions_dashbord != null) {
                hashMap.put("dashboard", permissions_dashbord);
            }
            if (permissions_calender != null) {
                hashMap.put("calendar", permissions_calender);
            }
            if (permissions_lesson_planner != null) {
                hashMap.put("lesson", permissions_lesson_planner);
            }
            if (permissions_budget_expence != null) {
                hashMap.put("budget", permissions_budget_expence);
            }
            if (permissions_reports != null) {
                hashMap.put("report", permissions_reports);
            }
            if (permissions_student_info != null) {
                hashMap.put("studentInfo", permissions_student_info);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return hashMap;
    }

    /**
     * Shows a message in a snackbar. Right after a permission change, the message "Something went
     * to wrong" is shown as a permission-updated notice instead, and the flag is cleared so later
     * messages pass through unchanged.
     */
    @Override
    public void showAlertMessage(String alertMEssage) {
        try {
            if (isCheckChanges && alertMEssage.equals("Something went to wrong")){
                isCheckChanges=false;
                AlertDialogUtils.showSnakbar(mRootView.findViewById(R.id.rlAddStudent), "Permission Updated Successfully!", getActivity());
            }else{
                AlertDialogUtils.showSnakbar(mRootView.findViewById(R.id.rlAddStudent), alertMEssage, getActivity());
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * Toggles the enabled state of the save button, the photo button and the main text fields and
     * spinners. The permission switches, login fields, nickname, country fields and academic rows
     * are left as they are.
     */
    @Override
    public void enableDisableView(boolean isEnable) {
        try {
            mRootView.findViewById(R.id.txtAddStudent).setEnabled(isEnable);
            mRootView.findViewById(R.id.imgEditPhotoAddStudent).setEnabled(isEnable);
            mEdtName.setEnabled(isEnable);
            mEdtLastName.setEnabled(isEnable);
            mEdtEmail.setEnabled(isEnable);
            mEdtPhone.setEnabled(isEnable);
            mSpnGender.setEnabled(isEnable);
            mEdtSchoolInfo.setEnabled(isEnable);
            mSpnGrade.setEnabled(isEnable);
            mEdtDob.setEnabled(isEnable);
            mEdtPName.setEnabled(isEnable);
            mEdtPLName.setEnabled(isEnable);
            mEdtPEmail.setEnabled(isEnable);
            mEdtPPhone.setEnabled(isEnable);
            mEdtYearFrom.setEnabled(isEnable);
            mEdtYearTo.setEnabled(isEnable);
            mEdtPincode.setEnabled(isEnable);


        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Hides the keyboard first, then handles the tap by view id.
     */
    @Override
    public void onClick(View view) {
        Utils.setKeyboardDown(getActivity());
        try {
            switch (view.getId()) {
                // The photo change is handed to the hosting activity, which must be a
                // ViewPagerTabActivity.
                case R.id.imgEditPhotoAddStudent:
                    if (getActivity() != null)
                        ((ViewPagerTabActivity) getActivity()).onClickEditPhoto();
                    break;
                // Saving clears isCheckChanges so a message from this request is shown unchanged.
                // Read-only users get no action. Students are checked with checkDataValidateOrNot
                // and sent with "edit"; other roles are checked with checkDataValidateOrNotHelper
                // and sent through the helper edit call.
                case R.id.txtAddStudent:
                    isCheckChanges=false;
                    if (clickable) {
                        if (mStudentData.getRole().equalsIgnoreCase("STUDENT")) {
                            if (checkDataValidateOrNot()) {
                                if (mViewModel != null) {
                                    // The profile's own e-mail field, the one validated above, not the login one.
                                    Student student = getStudentDetails();
                                    student.setEmail(ValidationUtils.getString(mEdtEmail));
                                    mViewModel.callAPI(null, student, "edit");
                                }
                            }
                        } else {
                            if (checkDataValidateOrNotHelper()) {
                                if (mViewModel != null) {
                                    mViewModel.callAPIHELPEREDIT(getHelperDetails());
                                }
                            }
                        }
                    }
                    break;
                // Click path for the date of birth: it opens the picker on its default date. The
                // focus path is the one that starts from the stored date.
                case R.id.edtDobAddStudent:
                    mDateTypeEnum = Enums.DATE_TYPE.DOB;
                    try {
                        if (mDateDialog == null)
                            mDateDialog = new DateTimePickerDialog(getActivity());
                        mDateDialog.setDateInMDY(getActivity(), this);
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }
                    break;
                // Same country search as the focus path, for taps made while the field already has
                // focus.
                case R.id.etcountrycode:
                    setcountry_data(new ArrayList<String>(Arrays.asList(App.getInstance().getCountryListString())));
                    startActivityForResult(new Intent(getActivity(), SearchListingActivity.class)
                            .putExtra("KEY", 1).
                            putExtra("Country_Data", country_data), 1);
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);

                    break;
                // Adds a blank academic row at the top.
                case R.id.tvAddAcademicDetail:
                    addAcademicLayout(null);
                    break;
                case R.id.btnRemoveAcademic:
                    // At least one academic row must remain, so trying to remove the last one only
                    // shows a message.
                    if (academicViewsList.size() == 1) {
                        showAlertMessage(getStringFromId(R.string.academic_detail_require));
                    } else {
                        // The row's boolean tag picks the confirmation text.
                        boolean isValidData = (boolean) view.getTag(R.id.view_id_one);
                        AlertDialogUtils.showDialogWithYesNoButton(getActivity(), getActivity().getString(isValidData ? R.string.delete_academic_msg : R.string.delete_academic_empty), getActivity().getString(R.string.yes), getActivity().getString(R.string.no),
                                new AlertDialogUtils.PositiveNegativeCallback() {
                                    @Override
                                    public void onPositiveClick() {
                                        // The index is looked up when the user confirms, because
                                        // rows added in the meantime shift positions. The same
                                        // index removes the view from the container, which stays
                                        // aligned with the list. A row that is already gone gives
                                        // -1, and nothing happens.
                                        int index = academicViewsList.indexOf((View) view.getTag());
                                        if (index != -1) {
                                            academicViewsList.remove(index);
                                            llAcademicRow.removeViews(index, 1);
                                        }
                                    }
                                    @Override
                                    public void onNegativeClick() {
                                    }
                                });
                    }
                    break;
                // Click path for academic dates: it records the row position and opens the picker
                // on its default date without reading the current value.
                case R.id.edtAcademicStartDate:
                    mDateTypeEnum = Enums.DATE_TYPE.YEAR_FROM;
                    View startView = (View) view.getTag();
                    viewIndex = academicViewsList.indexOf(startView);
                    try {
                        if (mDateDialog == null)
                            mDateDialog = new DateTimePickerDialog(getActivity());
                        mDateDialog.setDateInMDY(getActivity(), this);
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }
                    break;
                case R.id.edtAcademicEndDate:
                    mDateTypeEnum = Enums.DATE_TYPE.YEAR_TO;
                    View endView = (View) view.getTag();
                    viewIndex = academicViewsList.indexOf(endView);
                    try {
                        if (mDateDialog == null)
                            mDateDialog = new DateTimePickerDialog(getActivity());
                        mDateDialog.setDateInMDY(getActivity(), this);
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }
                    break;
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Reads a string resource, returning an empty string if the lookup throws.
     */
    private String getStringFromId(int resId) {
        try {
            return ResourceUtils.getString(getActivityContext(), resId);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return "";
    }

    /**
     * Checks the student form before saving, in this order: first and last names present and
     * passing isValidStringLength with 2; both phones passing isValidPhone with 6; the profile
     * email, only when filled in; each academic row; then the rows against each other. The first
     * failing step returns false. A phone failure shows the phone-length message here, and any
     * exception is logged and also yields false.
     */
    private boolean checkDataValidateOrNot() {
        try {
            if (ValidationUtils.isValidString(mEdtName, getStringFromId(R.string.first_name)) &&
                    ValidationUtils.isValidString(mEdtLastName, getStringFromId(R.string.last_name)) &&
                    ValidationUtils.isValidStringLength(mEdtName, getStringFromId(R.string.first_name), 2) &&
                    ValidationUtils.isValidStringLength(mEdtLastName, getStringFromId(R.string.last_name), 2)) {
                if (ValidationUtils.isValidPhone(mEdtPhone, 6, true) && ValidationUtils.isValidPhone(mEdtPPhone, 6, true)) {
                    if (ValidationUtils.isValidObject(mEdtEmail)) {
                        if (mEdtEmail.getText().toString().trim().length() != 0) {
                            if (!ValidationUtils.isValidEmail(mEdtEmail))
                                return false;
                        }
                    }

                    // For each row, start, end and academic days must all be filled, and the days
                    // value must pass isValidMinIntValue against 180. The start is then compared
                    // with the date of birth when one is set, and with the row's end.
                    for (View view : academicViewsList) {
                        CustomEditText acadmicstart = (CustomEditText) view.findViewById(R.id.edtAcademicStartDate);
                        CustomEditText acadmicend = (CustomEditText) view.findViewById(R.id.edtAcademicEndDate);
                        CustomEditText edtacadmicdays = (CustomEditText) view.findViewById(R.id.edtacadmicdays);
                        TextInputLayout txtInputLayoutStart = (TextInputLayout) view.findViewById(R.id.txtInputLayoutStart);
                        TextInputLayout txtInputLayoutEnd = (TextInputLayout) view.findViewById(R.id.txtInputLayoutEnd);
                        if (ValidationUtils.isValidString(txtInputLayoutStart, acadmicstart, getStringFromId(R.string.start_date), getActivity())
                                && ValidationUtils.isValidString(txtInputLayoutEnd, acadmicend, getStringFromId(R.string.end_date), getActivity())
                                && ValidationUtils.isValidString(edtacadmicdays, getStringFromId(R.string.academic_days))) {
                            if (!ValidationUtils.isValidMinIntValue(edtacadmicdays, 180, false)) {
                                Utils.setErrorWithFocus(edtacadmicdays, getStringFromId(R.string.academic_days_warning));
                                return false;
                            }
                        } else {
                            // When a row field is empty, the form scrolls toward the academic
                            // section and validation stops.
                            scrollView.scrollTo(0, tvAddAcademicDetail.getTop() + viewAcademicInflate.getTop());
                            return false;
                        }
                        // With a date of birth set, if isDateAfterSpecificDate(dob, start) returns
                        // true, the start-year message is shown and saving stops.
                        if (mEdtDob.getText().toString().trim().length() != 0) {
                            if (ValidationUtils.isDateAfterSpecificDate(ValidationUtils.getString(mEdtDob), ValidationUtils.getString(acadmicstart))) {
                                showAlertMessage(getStringFromId(R.string.acdemic_start_year_error));
                                return false;
                            }
                        }
                        // If isDateAfterSpecificDate(start, end) returns true, the
                        // start-before-end message is shown and saving stops.
                        if (ValidationUtils.isDateAfterSpecificDate(ValidationUtils.getString(acadmicstart), ValidationUtils.getString(acadmicend))) {
                            showAlertMessage(ResourceUtils.getString(getActivity(), R.string.start_year_befor_end_year));
                            return false;
                        }
                    }
                    // Rows are then compared in pairs, each pair i before j once. Every
                    // getStudentDetails call here copies the form into mStudentData again and
                    // builds a new academic list in academicViewsList order.
                    Boolean isSameDate = false, isDateOverLap = false;
                    for (int i = 0; i < getStudentDetails().getAcademicDetails().size(); i++) {
                        Date startDate = DateTimeUtils.convertUTCStringToLocalDate(getStudentDetails().getAcademicDetails().get(i).getAcademicYearStart(), Enums.DATE_TIME_FORMAT.YYYY_MM_DD);
                        Date endDate = DateTimeUtils.convertUTCStringToLocalDate(getStudentDetails().getAcademicDetails().get(i).getAcademicYearEnd(), Enums.DATE_TIME_FORMAT.YYYY_MM_DD);
                        for (int j = i + 1; j < getStudentDetails().getAcademicDetails().size(); j++) {
                            Date sDate = DateTimeUtils.convertUTCStringToLocalDate(getStudentDetails().getAcademicDetails().get(j).getAcademicYearStart(), Enums.DATE_TIME_FORMAT.YYYY_MM_DD);
                            Date eDate = DateTimeUtils.convertUTCStringToLocalDate(getStudentDetails().getAcademicDetails().get(j).getAcademicYearEnd(), Enums.DATE_TIME_FORMAT.YYYY_MM_DD);
                            // Two rows with the same grade, ignoring case, set isSameDate. That
                            // flag is reported before any overlap, so a grade clash always wins
                            // when both are found.
                            if (getStudentDetails().getAcademicDetails().get(i).getGrade().equalsIgnoreCase(getStudentDetails().getAcademicDetails().get(j).getGrade())) {
                                isSameDate = true;
                            } else if (!DateTimeUtils.isDateInBetweenIncludingEndPoints(sDate, eDate, endDate)) {
                                // For rows with different grades, when row j's range does not
                                // contain row i's end date, the pair stays unflagged if row j ends
                                // before row i starts. For example, i from 2020-08-01 to
                                // 2021-05-31 and j from 2019-08-01 to 2020-05-31 passes.
                                if (eDate.before(startDate) && !isDateOverLap)
                                    isDateOverLap = false;
                                else
                                    isDateOverLap = true;
                            }
                        }
                    }
                    if (isSameDate) {
                        showAlertMessage(ResourceUtils.getString(getActivity(), R.string.academic_grade));
                        return false;
                    } else if (isDateOverLap) {
                        showAlertMessage(ResourceUtils.getString(getActivity(), R.string.academic_date_overlap));
                        return false;
                    }
                    return true;
                } else
                    showAlertMessage(ResourceUtils.getString(getActivity(), R.string.phn_length_error));
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return false;
    }

    /**
     * Helper form check: only the names, with the same rules as for students, and the two phone
     * fields. No email, date or academic checks are made.
     */
    private boolean checkDataValidateOrNotHelper() {
        try {
            if (ValidationUtils.isValidString(mEdtName, getStringFromId(R.string.first_name)) &&
                    ValidationUtils.isValidString(mEdtLastName, getStringFromId(R.string.last_name)) &&
                    ValidationUtils.isValidStringLength(mEdtName, getStringFromId(R.string.first_name), 2) &&
                    ValidationUtils.isValidStringLength(mEdtLastName, getStringFromId(R.string.last_name), 2)) {
                if (ValidationUtils.isValidPhone(mEdtPhone, 6, true) && ValidationUtils.isValidPhone(mEdtPPhone, 6, true)) {
                    return true;
                } else
                    showAlertMessage(ResourceUtils.getString(getActivity(), R.string.phn_length_error));
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return false;
    }

    /**
     * Receives the date chosen in the picker and writes it to the field named by mDateTypeEnum and
     * viewIndex. A date of birth is accepted only when isDateAfterTodayDate returns true. A
     * viewIndex of -1 sends year dates to the top-level from and to fields with no checks. Any
     * other index targets that academic row, whose input-layout error is cleared first.
     */
    @Override
    public void getDataTime(String date) {
        try {
            if (mDateTypeEnum == Enums.DATE_TYPE.DOB) {
                if (ValidationUtils.isDateAfterTodayDate(date))
                    mEdtDob.setText(date);
                else
                    showAlertMessage(ResourceUtils.getString(getActivityContext(), R.string.date_validate_error));
            } else if (viewIndex == -1 && mDateTypeEnum == Enums.DATE_TYPE.YEAR_FROM) {
                mEdtYearFrom.setText(date);
            } else if (viewIndex == -1 && mDateTypeEnum == Enums.DATE_TYPE.YEAR_TO) {
                mEdtYearTo.setText(date);
            } else if (mDateTypeEnum == Enums.DATE_TYPE.YEAR_FROM) {
                AppLog.d(TAG, "getDataTime: " + date);
                CustomEditText acadmicstart = (CustomEditText) academicViewsList.get(viewIndex).findViewById(R.id.edtAcademicStartDate);
                CustomEditText acadmicend = (CustomEditText) academicViewsList.get(viewIndex).findViewById(R.id.edtAcademicEndDate);
                TextInputLayout txtInputLayoutStart = (TextInputLayout) academicViewsList.get(viewIndex).findViewById(R.id.txtInputLayoutStart);
                ValidationUtils.removeInputLayoutError(txtInputLayoutStart);
                // An academic start is checked against the date of birth when one is entered, and
                // only otherwise against the row's end. For rows with a date of birth, the
                // start-before-end rule is enforced at save in checkDataValidateOrNot.
                if (ValidationUtils.isValidString(ValidationUtils.getString(mEdtDob))) {
                    if (ValidationUtils.isDateBeforeSpecificDate(date, ValidationUtils.getString(mEdtDob)) && ValidationUtils.isDateAfterSpecificDate(date, ValidationUtils.getString(mEdtDob)))
                        acadmicstart.setText(date);
                    else
                        showAlertMessage(ResourceUtils.getString(getActivity(), R.string.acdemic_start_year_error));
                } else if (ValidationUtils.isValidString(ValidationUtils.getString(acadmicend))) {
                    if (ValidationUtils.isDateBeforeSpecificDate(ValidationUtils.getString(acadmicend), date))
                        acadmicstart.setText(date);
                    else
                        showAlertMessage(ResourceUtils.getString(getActivity(), R.string.start_year_befor_end_year));
                } else
                    acadmicstart.setText(date);
            } else {
                AppLog.d(TAG, "getDataTime: " + date);
                CustomEditText acadmicstart = (CustomEditText) academicViewsList.get(viewIndex).findViewById(R.id.edtAcademicStartDate);
                CustomEditText acadmicend = (CustomEditText) academicViewsList.get(viewIndex).findViewById(R.id.edtAcademicEndDate);
                TextInputLayout txtInputLayoutEnd = (TextInputLayout) academicViewsList.get(viewIndex).findViewById(R.id.txtInputLayoutEnd);
                ValidationUtils.removeInputLayoutError(txtInputLayoutEnd);
                AppLog.d(TAG, "getDataTime: " + date);
                // An academic end is accepted only when isDateAfterSpecificDate(date, start)
                // holds, or when the row has no start yet.
                if (ValidationUtils.isValidString(ValidationUtils.getString(acadmicstart))) {
                    if (ValidationUtils.isDateAfterSpecificDate(date, ValidationUtils.getString(acadmicstart)))
                        acadmicend.setText(date);
                    else
                        showAlertMessage(ResourceUtils.getString(getActivity(), R.string.end_year_error));
                } else {
                    acadmicend.setText(date);
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * Passes a chosen image file to ImageUtils for display in the avatar, along with the avatar's
     * progress bar.
     */
    public void getImageFile(File file) {
        try {
            ImageUtils.displayImage(getActivityContext(), file, mImgUser, progressBar_image);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Copies the form into mStudentData itself, not a copy, and returns it, so every call changes
     * the fragment's record. Fields shared by both roles come first; students then get academic
     * and parent data, and helpers get nickname, relation and their own id as user and helper id.
     * If anything throws, such as an unparsable country code or row days, the error is logged and
     * an empty Student is returned, while mStudentData keeps the fields already written.
     */
    private Student getStudentDetails() {
        try {
            Student data = mStudentData;
            data.setFirstName(ValidationUtils.getString(mEdtName));
            data.setLastName(ValidationUtils.getString(mEdtLastName));
            data.setContactNumber(ValidationUtils.getString(mEdtPhone));
            data.setEmail(ValidationUtils.getString(edtStudentEmail));
            data.setPassword(ValidationUtils.getString(edtStudentPassword));
            // The login switch is sent as the text ENABLE or DISABLE.
            data.setLoginStatus(switchEnableStudentLogin.isChecked() ? "ENABLE" : "DISABLE");
            data.setDob(DateTimeUtils.changeDateFormate(ValidationUtils.getString(mEdtDob), Enums.DATE_TIME_FORMAT.MM_DD_YYYY, Enums.DATE_TIME_FORMAT.YYYY_MM_DD));
            data.setSex(Utils.getGenderValueFromPosition(getActivityContext(), mSpnGender.getSelectedItemPosition()));
            data.setGender(Utils.getGenderValueFromPosition(getActivityContext(), mSpnGender.getSelectedItemPosition()));
            data.setPincode(ValidationUtils.getString(mEdtPincode));
            // Only students get chat permission fixed to PRIVATE, plus parent data, school, colour
            // and academic rows.
            if (mStudentData.getRole().equalsIgnoreCase("STUDENT")) {
                data.setChatPermission("PRIVATE");
                try {
                    // A blank or non-numeric top-level academic days value is logged, and the
                    // previous value stays in place.
                    data.setAcademicDays(Integer.parseInt(ValidationUtils.getString(mEdtAcadmicDays)));
                } catch (NumberFormatException e) {
                    AppLog.e(TAG, e.getMessage(), e);
                }
                data.setSchool(ValidationUtils.getString(mEdtSchoolInfo));
                data.setColor(mSelectedColor);
                data.setGrade((String) mSpnGrade.getSelectedItem());
                data.setParentFirstName(ValidationUtils.getString(mEdtPName));
                data.setParentLastName(ValidationUtils.getString(mEdtPLName));
                data.setParentContactNumber(ValidationUtils.getString(mEdtPPhone));
                data.setParentEmail(ValidationUtils.getString(mEdtPEmail).trim());
                data.setParentGender(Utils.getGenderValueFromPosition(getActivityContext(), mSpnGender.getSelectedItemPosition()));
                // The academic year is the from and to texts joined with " - ", so "A" and "B"
                // give "A - B".
                data.setAcademicYear(ValidationUtils.getString(mEdtYearFrom) + " - " + ValidationUtils.getString(mEdtYearTo));
                data.setAcademicDetails(getStudentAcademicDetails());
                // The country code loses its plus sign before parsing, so "+44" gives 44. The
                // helper branch parses a float and rounds, so "+44.0" also gives 44.
                if (!Utils.isEmpty(tvCountryCodeText))
                    data.setCountryCode(Integer.parseInt(tvCountryCodeText.getText().toString().replace("+", "")));
            } else {
                if (!Utils.isEmpty(tvCountryCodeText))
                    data.setCountryCode(Math.round(Float.parseFloat(tvCountryCodeText.getText().toString().replace("+", ""))));
                data.setUserId(mStudentData.getId());
                data.setHelperUserId(mStudentData.getId());
                if (!Utils.isEmpty(edtNickNameAddStudent))
                    data.setNickName(edtNickNameAddStudent.getText().toString().trim());
                data.setRelation(Utils.getRoleValueFromPosition(getActivityContext(), spnRoleAddStudent.getSelectedItemPosition()));
            }
            // Id and role are written back from the record, which is the same object, so they keep
            // their loaded values.
            data.setId(mStudentData.getId());
            data.setRole(mStudentData.getRole());
            return data;
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return new Student();
    }

    /**
     * Builds a new User for the helper edit call from the form and the record's id. A country code
     * that does not parse throws NumberFormatException, which reaches the catch in onClick and
     * cancels the save; the declared JSONException is handled there too.
     */
    private User getHelperDetails() throws JSONException {
        User data = new User();
        data.setFirstName(ValidationUtils.getString(mEdtName));
        data.setLastName(ValidationUtils.getString(mEdtLastName));
        data.setPhone(ValidationUtils.getString(mEdtPhone));
        data.setEmail(ValidationUtils.getString(edtStudentEmail));
        data.setPassword(ValidationUtils.getString(edtStudentPassword));
        switchEnableStudentLogin.isChecked();
        data.setDob(DateTimeUtils.changeDateFormate(ValidationUtils.getString(mEdtDob), Enums.DATE_TIME_FORMAT.MM_DD_YYYY, Enums.DATE_TIME_FORMAT.YYYY_MM_DD));
        data.setSex(Utils.getGenderValueFromPosition(getActivityContext(), mSpnGender.getSelectedItemPosition()));
        data.setGender(Utils.getGenderValueFromPosition(getActivityContext(), mSpnGender.getSelectedItemPosition()));
        data.setPincode(ValidationUtils.getString(mEdtPincode));
        data.setId(mStudentData.getId());
        if (!Utils.isEmpty(tvCountryCodeText))
        data.setCountryCode(Math.round(Float.parseFloat(tvCountryCodeText.getText().toString().replace("+", ""))));
        data.setRelation(Utils.getRoleValueFromPosition(getActivityContext(), spnRoleAddStudent.getSelectedItemPosition()));
        if (!Utils.isEmpty(edtNickNameAddStudent))
            data.setNickName(edtNickNameAddStudent.getText().toString().trim());
        return data;
    }

    /**
     * Turns each academic row into an AcademicDetails in list order, newest row first. Dates are
     * converted from month-day-year to year-month-day, and the grade is the spinner's selected
     * text. An empty or non-numeric days field throws NumberFormatException to the caller.
     */
    private ArrayList<AcademicDetails> getStudentAcademicDetails() {
        ArrayList<AcademicDetails> ac_list = new ArrayList<>();
        for (View view : academicViewsList) {
            AcademicDetails ac_details = new AcademicDetails();
            CustomEditText acadmicstart = (CustomEditText) view.findViewById(R.id.edtAcademicStartDate);
            ac_details.setAcademicYearStart(DateTimeUtils.changeDateFormate(ValidationUtils.getString(acadmicstart), Enums.DATE_TIME_FORMAT.MM_DD_YYYY, Enums.DATE_TIME_FORMAT.YYYY_MM_DD));
            CustomEditText acadmicend = (CustomEditText) view.findViewById(R.id.edtAcademicEndDate);
            ac_details.setAcademicYearEnd(DateTimeUtils.changeDateFormate(ValidationUtils.getString(acadmicend), Enums.DATE_TIME_FORMAT.MM_DD_YYYY, Enums.DATE_TIME_FORMAT.YYYY_MM_DD));
            Spinner spnGradeAddStudent = (Spinner) view.findViewById(R.id.spnGradeAddStudent);
            ac_details.setGrade((String) spnGradeAddStudent.getSelectedItem());
            CustomEditText edtacadmicdays = view.findViewById(R.id.edtacadmicdays);
            ac_details.setAcademicDays(Integer.parseInt(ValidationUtils.getString(edtacadmicdays)));
            ac_list.add(ac_details);
        }
        return ac_list;
    }

    /**
     * EventBus calls this for every posted RestServiceResponse while the fragment is registered.
     * No filtering happens here; all handling is left to the view model.
     */
    @Subscribe
    public void onDataRecive(RestServiceResponse response) {
        try {
            AppLog.d(TAG, "onDataRecive: " + response.getRequestCode() + " => " + response.getResponseCode() + " => " + response.getResponseCodeMessage());
            if (mViewModel != null)
                mViewModel.getDataFromApi(response);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    //----------------------------Handle Menu Events
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the add-student menu. This method is called only because onCreateView turned on the
        // options menu.
        inflater.inflate(R.menu.menu_add_student, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    BottomSheetDialog bsd;

    /**
     * Home opens the drawer when the activity has one and goes back otherwise. The colour item
     * opens a bottom sheet, for editable users only. Every item, handled or not, returns true, so
     * no other handler sees the selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                try {
                    ViewPagerTabActivity activity = (ViewPagerTabActivity) getActivity();
                    if (((ViewPagerTabActivity) getActivity()).hasDrawer()) {
                        activity.toggle();
                    } else {
                        activity.onBackPressed();
                    }
                } catch (Exception e) {
                    AppLog.e(TAG, e.getMessage(), e);
                }
                break;
            case R.id.menu_pick_color:
                if (clickable) {
                    ((ViewPagerTabActivity) getActivity()).setBottomSheetOpenCloseVaribale();
                    // The chosen colour goes into mSelectedColor and onto the avatar border right
                    // away. It reaches the server only on the next student save, through
                    // getStudentDetails.
                    bsd = new BottomSheetDialog(getContext(), R.style.CustomDialog);
                    bsd.setContentView(R.layout.bottom_sheet_color_two);
                    RecyclerView rclr = bsd.findViewById(R.id.rc_colors_bottomsheet);
                    RelativeLayout color_lin = bsd.findViewById(R.id.selec_color_lin_bs);
                    BottomSheet_colors_adapter bottomSheet_colors_adapter = new BottomSheet_colors_adapter(getContext(),
                            App.getInstance().getModelSheet(), new Bottom_sheetColors_listner() {
                        @Override
                        public void OnClickListner(int position, Object o, View view) {
                            Bottom_sheet_model b_m = (Bottom_sheet_model) o;
                            mSelectedColor = b_m.getColor_Code();
                            int color = Color.parseColor(mSelectedColor);
                            mImgUser.setBorderColor(color);
                            bsd.dismiss();
                        }
                    });
                    rclr.setAdapter(bottomSheet_colors_adapter);
                    // Colours are laid out five per row.
                    rclr.setLayoutManager(new GridLayoutManager(getContext(), 5));
                    rclr.setHasFixedSize(true);
                    // The reset area applies a fixed default colour instead of one from the list.
                    color_lin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mSelectedColor = "#DDDDDD";
                            int color = Color.parseColor(mSelectedColor);
                            mImgUser.setBorderColor(color);
                            bsd.dismiss();
                            bsd.dismiss();
                        }
                    });
                    bsd.show();
                } else {
                    return true;
                }
        }
        return true;
    }

    /**
     * Colour-picker callback that fills the avatar's background. If the background is not a
     * GradientDrawable, or the colour does not parse, the call throws and the error is only
     * logged.
     */
    @Override
    public void onPickColor(String color) {
        try {
            GradientDrawable backgroundGradient = (GradientDrawable) mImgUser.getBackground();
            backgroundGradient.setColor(Color.parseColor(color));
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Opens the date picker for the top-level academic year fields on finger down. Setting
     * viewIndex to -1 tells getDataTime to write into these fields rather than into an academic
     * row. Returning true consumes the touch, so the field does not take focus. Other views,
     * including the parent country field, only get the keyboard hidden and return false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Utils.setKeyboardDown(getActivity());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.edtFromYearAddStudent:
                    mDateTypeEnum = Enums.DATE_TYPE.YEAR_FROM;
                    viewIndex = -1;
                    String date = mEdtYearFrom.getText().toString();
                    try {
                        if (mDateDialog == null)
                            mDateDialog = new DateTimePickerDialog(getActivityContext());
                        if (date.trim().isEmpty()) {
                            mDateDialog.setDateInMDY(getActivity(), this);
                        } else {
                            // The current text is parsed so the picker starts on the stored date.
                            // If parsing fails, the error is logged and no picker opens.
                            Date currentDate = mSimpleDateFormat.parse(date);
                            mDateDialog.setDateInMDYFromDate(getActivity(), this, currentDate);
                        }
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }
                    return true;
                case R.id.edtToYearAddStudent:
                    mDateTypeEnum = Enums.DATE_TYPE.YEAR_TO;
                    viewIndex = -1;
                    String date1 = mEdtYearTo.getText().toString();
                    try {
                        if (mDateDialog == null)
                            mDateDialog = new DateTimePickerDialog(getActivityContext());
                        if (date1.trim().isEmpty()) {
                            mDateDialog.setDateInMDY(getActivity(), this);
                        } else {
                            Date currentDate = mSimpleDateFormat.parse(date1);
                            mDateDialog.setDateInMDYFromDate(getActivity(), this, currentDate);
                        }
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }
                    return true;
            }
        }
        return false;
    }

    /**
     * Uses the app's cached country list when both the list and its labels are present; otherwise
     * it asks the app to read the list first.
     */
    private void setCountryCodeAdapter() {
        if (ValidationUtils.isValidList(App.getInstance().getCountryList()) &&
                App.getInstance().getCountryListString() != null &&
                App.getInstance().getCountryListString().length > 0) {
            country = App.getInstance().getCountryList();
        } else {
            App.getInstance().readCountryList();
            country = App.getInstance().getCountryList();
        }
    }

    /**
     * Public setter for the avatar border colour and for the colour string saved with the record.
     */
    public void setBorderColor(int color, String selectedColor) {
        AppLog.d(TAG, "setBorderColor: ");
        mImgUser.setBorderColor(color);
        mSelectedColor = selectedColor;
    }

    /**
     * Replaces the labels sent to the search screen only when the new list is non-empty.
     */
    private void setcountry_data(ArrayList<String> country_data) {
        if (country_data.size() != 0)
            this.country_data = country_data;
    }

    /**
     * Receives the chosen country as its label and looks it up in the country list. The first
     * entry whose label matches exactly is written with a plus sign, so a label whose code is 44
     * gives "+44". Request code 1 fills the student's code and 2 the parent's. No match or no
     * result leaves the field unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (data != null && data.getStringExtra("KEY") != null) {
                String a = data.getStringExtra("KEY"); //Here is the result you are getting back from your activity.
                for (int i = 0; i < country.size(); i++) {
                    if (country.get(i).getLabel().contentEquals(a)) {
                        tvCountryCodeText.setText("+" + country.get(i).getCode());
                        break;
                    }
                }
            } else
                AppLog.e("onActivityResultaData" + getActivity(), "isNull");
        } else if (requestCode == 2) {
            if (data != null && data.getStringExtra("KEY") != null) {
                String a = data.getStringExtra("KEY"); //Here is the result you are getting back from your activity.
                for (int i = 0; i < country.size(); i++) {
                    if (country.get(i).getLabel().contentEquals(a)) {
                        tvparentcountry.setText("+" + country.get(i).getCode());
                        break;
                    }
                }
            } else
                AppLog.e("onActivityResultaData" + getActivity(), "isNull");
        }
    }
}
