/*
 * A form screen for adding either a student or a helper, chosen by the integer "UserRole" intent
 * extra: 0 means student, and any other value means helper. onCreate reads the role before
 * initView, which wires the views and shows or hides sections per role; in student mode it also
 * keeps a list of academic-detail rows added and removed at runtime. Every date field shares one
 * DateTimePickerDialog, whose callback getDataTime routes the picked date using mDateTypeEnum,
 * mEdtYearTarget and viewIndex, which onTouch and onFocusChange set just before opening it. On
 * submit, validation and an academic-row cross-check run before the view model is called. Replies
 * arrive over EventBus only while the activity is resumed and are handed back to the view model.
 */
package com.selmelia.app.ui.activity.student;

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.callback.BackPressCallback;
import com.selmelia.app.callback.ColorPickerCallback;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.RoundedImageView;
import com.selmelia.app.model.AcademicDetails;
import com.selmelia.app.model.Bottom_sheet_model;
import com.selmelia.app.model.CountryCode;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.ui.activity.other.SearchListingActivity;
import com.selmelia.app.ui.adapter.BottomSheet_colors_adapter;
import com.selmelia.app.ui.adapter.CountryAdapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.view.Bottom_sheetColors_listner;
import com.selmelia.app.ui.viewmodel.AddStudentViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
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
import com.selmelia.app.utils.ViewAnimationsUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

public class AddStudentActivity extends BaseActivity implements BaseViewDrawer,
    View.OnClickListener,
    DateTimePickerDialog.DateTimePickerListener,
    PermissionUtils.OnPermissionGrantCallback,
    ColorPickerCallback, ImagePickerDialog.ImagePickerListener, View.OnTouchListener, BackPressCallback,
    View.OnFocusChangeListener {
  /**
   * Log tag passed to every AppLog call in this class.
   */
  private final static String TAG = "AddStudentActivity";
  private Spinner mSpnGender, spnRoleAddStudent;
  private AddStudentViewModel mViewModel;
  private Spinner mSpnGrade;
  private CustomEditText mEdtDob;
  private LinearLayout mRlProgress;
  private CustomEditText mEdtName, mEdtEmail;
  private CustomEditText mEdtLastName;
  private CustomEditText mEdtPhone;
  private CustomEditText mEdtSchoolInfo, edtStudentEmail;
  /**
   * Which field the next picker result belongs to (DOB, YEAR_FROM or YEAR_TO); written by onTouch
   * and onFocusChange and read by getDataTime.
   */
  private Enums.DATE_TYPE mDateTypeEnum;
  private CustomEditText mEdtPLName, mEdtPName, mEdtPPhone, mEdtPinCode, mEdtPEmail, edtStudentPassword, edtNickNameAddStudent;
  private ScrollView scrollView;
  /**
   * Hex colour string last chosen in the colour bottom sheet and applied to the photo border;
   * empty until a choice is made.
   */
  private String mSelectColor = "";
  private RoundedImageView mImgUser;
  private PermissionUtils mPermissionManager;
  private ImagePickerDialog mImgPicker;
  private ProgressBar progressBar_image;
  private ArrayAdapter<CharSequence> gradeAdapter;
  private CustomTextView tvAddAcademicDetail;
  private LinearLayout llAcademicRow;
  private CustomEditText mEdtYearFrom, mEdtYearTo, mEdtPDob, mEdtAcadmicDays;
  /**
   * Academic row most recently inflated by addAcademicLayout.
   */
  private View viewAcademicInflate;
  /**
   * Academic rows in the same order as the first children of llAcademicRow, newest at index 0, so
   * one index addresses a row in both; removal relies on this.
   */
  private ArrayList<View> academicViewsList = new ArrayList<>();
  /**
   * Index in academicViewsList of the row whose start or end date last gained focus; getDataTime
   * writes the picked date into that row.
   */
  private int viewIndex = 0;
  /**
   * Created lazily on first use and reused by every date field.
   */
  private DateTimePickerDialog mDateDialog;
  /**
   * When non-null, getDataTime writes the picked date straight into this field with no checks;
   * onTouch sets it for the from/to year fields and onFocusChange clears it.
   */
  private CustomEditText mEdtYearTarget;
  private CustomEditText tvCountryCodeText, tvparentcountry;
  /**
   * Country labels handed to SearchListingActivity; replaced only by a non-empty list.
   */
  private ArrayList<String> country_data = new ArrayList<>();
  private CountryAdapter mAdapter, mPAdapterCountryCode;
  /**
   * Country entries searched by label in onActivityResult to turn a picked label into a "+code"
   * string.
   */
  private List<CountryCode> country;
  /**
   * 0 selects student mode; any other value selects helper mode. It stays 0 when the extra is
   * absent.
   */
  int roll;
  LayoutInflater layoutInflater;
  /**
   * Colour bottom sheet, built anew each time the pick-colour menu item is chosen.
   */
  BottomSheetDialog bsd;
  View view;
  /**
   * Set when the colour sheet is shown and cleared when it is dismissed from code, so a back press
   * can close the sheet instead of leaving the screen.
   */
  boolean isBottomSheetOpen;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Inflated with no parent, so the layout's root LayoutParams are not applied until the view is
    // attached.
    View wrapper = LayoutInflater.from(AddStudentActivity.this).inflate(R.layout.activity_add_student, null, true);
    // The role must be read before initView, because initView and getActionTitle branch on roll.
    if (getIntent().hasExtra("UserRole")) {
      roll = getIntent().getExtras().getInt("UserRole");
    }
    // Attached before initView, which looks up many views through the activity's findViewById
    // rather than through the wrapper.
    addLayoutToContainer(wrapper);
    initView(wrapper);
  }

  @Override
  public String getActionTitle() {
    // Uses the same role test as initView, so the title matches the visible form.
    if (roll == 0)
      return ResourceUtils.getString(this, R.string.add_student);
    else
      return ResourceUtils.getString(this, R.string.add_helper);
  }

  @Override
  public boolean hasDrawer() {
    return false;
  }

  @Override
  public boolean isDisplayHomeAsUpEnabled() {
    return true;
  }

  @Override
  public void onRetryClickEvent() {

  }

  /**
   * Shows the overlay and locks the inputs while a request is running. An exception, such as the
   * fields not yet being assigned, is logged rather than thrown.
   */
  @Override
  public void showProgress() {
    try {
      mRlProgress.setVisibility(View.VISIBLE);
      enableDisableView(false);
    } catch (Exception e) {
      AppLog.e(TAG, e.getMessage(), e);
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
   * Resets the form to blank whatever data holds: every fixed text field is cleared, both spinners
   * go back to position 0 and the photo goes back to the default icon. Rows already in
   * llAcademicRow are left as they are.
   */
  @Override
  public <T> void setDataInView(T data) {
    try {
      mEdtName.setText("");
      mEdtLastName.setText("");
      mEdtEmail.setText("");
      mEdtPhone.setText("");
      mSpnGender.setSelection(0);
      mEdtSchoolInfo.setText("");
      mSpnGrade.setSelection(0);
      mEdtDob.setText("");
      mEdtPName.setText("");
      mEdtPLName.setText("");
      mEdtPEmail.setText("");
      mEdtPPhone.setText("");
      mEdtYearFrom.setText("");
      mEdtYearTo.setText("");
      mEdtPDob.setText("");
      mEdtPinCode.setText("");
      tvCountryCodeText.setText("");
      tvparentcountry.setText("");
      mImgUser.setImageDrawable(ResourceUtils.getDrawable(this, R.drawable.icon_user_default));
    } catch (Exception e) {
      AppLog.e(TAG, e.getMessage(), e);
    }
  }

  @Override
  public void initView(View view) {
    try {
      scrollView = findViewById(R.id.rlAddStudent);
      progressBar_image = findViewById(R.id.pbLoaderAddStudent);
      mImgUser = findViewById(R.id.imgUserAddStudent);
      mEdtName = findViewById(R.id.edtFirstNameAddStudent);
      mEdtLastName = findViewById(R.id.edtLastNameAddStudent);
      mEdtEmail = findViewById(R.id.edtEmailAddStudent);
      mSpnGender = findViewById(R.id.spnGenderAddStudent);
      spnRoleAddStudent = findViewById(R.id.spnRoleAddStudent);
      // Looked up through the wrapper view, unlike the fields above, which go through the
      // activity.
      mEdtAcadmicDays = view.findViewById(R.id.edtacadmicdays);

      ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
          R.array.gender, R.layout.row_layout_spinner);
      ArrayAdapter<CharSequence> roles = ArrayAdapter.createFromResource(this,
          R.array.role, R.layout.row_layout_spinner);
      adapter.setDropDownViewResource(R.layout.row_layout_spinner_drop_down);
      roles.setDropDownViewResource(R.layout.row_layout_spinner_drop_down);

      mSpnGender.setAdapter(adapter);
      spnRoleAddStudent.setAdapter(roles);
      mEdtPhone = findViewById(R.id.edtPhoneAddStudent);
      mEdtSchoolInfo = findViewById(R.id.edtSchoolInfoAddStudent);
      edtStudentEmail = findViewById(R.id.edtStudentEmail);
      edtStudentPassword = findViewById(R.id.edtStudentPassword);
      edtStudentPassword.setTag(0);
      mSpnGrade = findViewById(R.id.spnGradeAddStudent);

      gradeAdapter = ArrayAdapter.createFromResource(this,
          R.array.grade, R.layout.row_layout_spinner);
      gradeAdapter.setDropDownViewResource(R.layout.row_layout_spinner_drop_down);
      mSpnGrade.setAdapter(gradeAdapter);

      // Loads the country list now, so onActivityResult can match picked labels to codes.
      setCountryCodeAdapter();

      mEdtDob = findViewById(R.id.edtDobAddStudent);
      mRlProgress = findViewById(R.id.rlProgressBar);
      mEdtPName = findViewById(R.id.edtPFirstNameAddStudent);
      mEdtPLName = findViewById(R.id.edtPLastNameAddStudent);
      mEdtPEmail = findViewById(R.id.edtPEmailAddStudent);
      mEdtPPhone = findViewById(R.id.edtPPhoneAddStudent);
      mEdtPinCode = findViewById(R.id.edtPinCodeAddStudent);
      tvAddAcademicDetail = findViewById(R.id.tvAddAcademicDetail);
      llAcademicRow = findViewById(R.id.llAcademicRow);
      layoutInflater = LayoutInflater.from(this);
      tvAddAcademicDetail.setOnClickListener(this);
      mEdtDob.setOnFocusChangeListener(this);
      // With no key listener, the keyboard cannot type into the DOB field, so only the picker
      // fills it. Focus still arrives and triggers onFocusChange.
      mEdtDob.setKeyListener(null);
      mEdtYearFrom = view.findViewById(R.id.edtFromYearAddStudent);
      mEdtYearTo = view.findViewById(R.id.edtToYearAddStudent);

      // The from/to year fields open the picker on touch, not on focus; see onTouch.
      mEdtYearFrom.setOnTouchListener(this);
      mEdtYearTo.setOnTouchListener(this);

      mEdtPDob = view.findViewById(R.id.edtPDobAddStudent);
      mEdtPDob.setOnTouchListener(this);
      tvCountryCodeText = view.findViewById(R.id.etcountrycode);
      tvCountryCodeText.setOnClickListener(this);
      edtNickNameAddStudent=view.findViewById(R.id.edtNickNameAddStudent);
      tvparentcountry = view.findViewById(R.id.etparentcountry);
      tvparentcountry.setOnTouchListener(this);

      findViewById(R.id.txtAddStudent).setOnClickListener(this);
      findViewById(R.id.imgEditPhotoAddStudent).setOnClickListener(this);

      mViewModel = new AddStudentViewModel(this);
      // Student mode shows the parent, academic and permission sections and hides the login block.
      // It then adds the first academic row, so the list is never empty at submit; the remove
      // button will not delete the last row.
      if (roll == 0) {
        setActionBarTitle(ResourceUtils.getString(this, R.string.add_student));
        view.findViewById(R.id.labelParents).setVisibility(View.VISIBLE);
        view.findViewById(R.id.tvAddAcademicDetail).setVisibility(View.VISIBLE);
        view.findViewById(R.id.li_students_permssions).setVisibility(View.VISIBLE);
        view.findViewById(R.id.li_helper_permssions).setVisibility(View.GONE);
        view.findViewById(R.id.llNickNameAddHelper).setVisibility(View.GONE);
        view.findViewById(R.id.tilEmailAddStudent).setVisibility(View.VISIBLE);
        view.findViewById(R.id.edtSchoolInfoAddStudent).setVisibility(View.VISIBLE);
        view.findViewById(R.id.llStudentLogin).setVisibility(View.GONE);
        addAcademicLayout();
      } else {

        // Helper mode shows the login block with helper-specific hints and hides the school,
        // email, academic and parent sections, while showing the nickname field.
        setActionBarTitle(ResourceUtils.getString(this, R.string.add_helper));
        view.findViewById(R.id.llStudentLogin).setVisibility(View.VISIBLE);
        view.findViewById(R.id.li_students_permssions).setVisibility(View.GONE);
        view.findViewById(R.id.li_helper_permssions).setVisibility(View.GONE);
        view.findViewById(R.id.ll_email_pass_save).setVisibility(View.GONE);
        CustomTextView tvLabelStudentLogin = view.findViewById(R.id.tv_login_msg);
        tvLabelStudentLogin.setText("Please enter the email and password for your User to gain access to the User Portal.");
        CustomEditText tvEnter_student_emailAddStudent = view.findViewById(R.id.edtStudentEmail);
        CustomEditText tvEnter_std_pass = view.findViewById(R.id.edtStudentPassword);
        tvEnter_student_emailAddStudent.setHint("User Email");
        tvEnter_std_pass.setHint("User Password");
        view.findViewById(R.id.edtSchoolInfoAddStudent).setVisibility(View.GONE);
        view.findViewById(R.id.tilEmailAddStudent).setVisibility(View.GONE);
        view.findViewById(R.id.llNickNameAddHelper).setVisibility(View.VISIBLE);
        view.findViewById(R.id.li_students_permssions).setVisibility(View.GONE);
        view.findViewById(R.id.tvAddAcademicDetail).setVisibility(View.GONE);
        view.findViewById(R.id.labelParents).setVisibility(View.GONE);
      }

      // Toggles password visibility when a finger lifts inside the end compound drawable, measured
      // as its width back from the field's right edge. Any exception, such as there being no end
      // drawable, is logged and the touch is not consumed.
      edtStudentPassword.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          try {
            if (event.getAction() == MotionEvent.ACTION_UP) {
              if (event.getRawX() >= (edtStudentPassword.getRight() - edtStudentPassword.getCompoundDrawables()[2].getBounds().width())) {
                Utils.hideShowPassword(edtStudentPassword, AddStudentActivity.this);
                return true;
              }
            }
          } catch (Exception e) {
            AppLog.e(TAG, "clicked on touch eye!! => " + e);
          }
          return false;
        }
      });
    } catch (Exception e) {
      AppLog.e(TAG, e.getMessage(), e);
    }
    // Sits outside the try, so this section is hidden in both modes even if the setup above threw.
    view.findViewById(R.id.llEnableStudentLogin).setVisibility(View.GONE);
  }

  @Override
  public void showAlertMessage(String message) {
    AlertDialogUtils.showSnakbar(scrollView, message, this);
  }

  @Override
  public void enableDisableView(boolean value) {
    try {
      findViewById(R.id.txtAddStudent).setEnabled(value);
      findViewById(R.id.imgEditPhotoAddStudent).setEnabled(value);
      mEdtName.setEnabled(value);
      mEdtLastName.setEnabled(value);
      mEdtEmail.setEnabled(value);
      mEdtPhone.setEnabled(value);
      mSpnGender.setEnabled(value);
      mEdtSchoolInfo.setEnabled(value);
      mSpnGrade.setEnabled(value);
      mEdtDob.setEnabled(value);
      mEdtPName.setEnabled(value);
      mEdtPLName.setEnabled(value);
      mEdtPEmail.setEnabled(value);
      mEdtPPhone.setEnabled(value);
      mEdtYearFrom.setEnabled(value);
      mEdtYearTo.setEnabled(value);
      mEdtPinCode.setEnabled(value);
    } catch (Exception e) {
      AppLog.e(TAG, e.getMessage(), e);
    }
  }

  @Override
  public void onClick(final View view) {
    try {
      switch (view.getId()) {
        // Building PermissionUtils with this activity as callback starts the permission flow.
        // Results are relayed by onRequestPermissionsResult, and a grant leads to
        // onPermissionGranted, which opens the image picker.
        case R.id.imgEditPhotoAddStudent:
          mPermissionManager = new PermissionUtils(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
              Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, this);
          break;
        case R.id.txtAddStudent:
          // Student submit: field validation first, then the cross-row check below; the API call
          // with "add" happens only when both pass.
          if (roll == 0) {
            if (checkDataValidateOrNot() && mViewModel != null) {
              // Two flags gathered across all row pairs; a repeated grade is reported ahead of an
              // overlap.
              Boolean gradeIsSameOrNot = false;
              Boolean isDateOverlap = false;

              // Compare every pair of academic rows for a repeated grade or overlapping dates
              for (int i = 0; i < getStudentDetails().getAcademicDetails().size(); i++) {
                Date fromDate = DateTimeUtils.convertUTCStringToLocalDate(getStudentDetails().getAcademicDetails().get(i).getAcademicYearStart(), Enums.DATE_TIME_FORMAT.YYYY_MM_DD);
                Date toDate = DateTimeUtils.convertUTCStringToLocalDate(getStudentDetails().getAcademicDetails().get(i).getAcademicYearEnd(), Enums.DATE_TIME_FORMAT.YYYY_MM_DD);
                for (int j = i + 1; j < getStudentDetails().getAcademicDetails().size(); j++) {
                  Date nextFromDate = DateTimeUtils.convertUTCStringToLocalDate(getStudentDetails().getAcademicDetails().get(j).getAcademicYearStart(), Enums.DATE_TIME_FORMAT.YYYY_MM_DD);
                  Date nextToDate = DateTimeUtils.convertUTCStringToLocalDate(getStudentDetails().getAcademicDetails().get(j).getAcademicYearEnd(), Enums.DATE_TIME_FORMAT.YYYY_MM_DD);
                  // A pair with the same grade, ignoring case, sets the grade flag and skips the
                  // date test for that pair. Otherwise, when isDateInBetweenIncludingEndPoints
                  // returns false for the later row's range and the earlier row's end date, the
                  // overlap flag is set. The only exception is a later row that ends before the
                  // earlier one starts while no overlap has been found yet. Once set, the flag is
                  // never cleared.
                  if (getStudentDetails().getAcademicDetails().get(i).getGrade().equalsIgnoreCase(getStudentDetails().getAcademicDetails().get(j).getGrade())) {
                    gradeIsSameOrNot = true;
                  } else if (!DateTimeUtils.isDateInBetweenIncludingEndPoints(nextFromDate, nextToDate, toDate)) {
                    if (nextToDate.before(fromDate) && !isDateOverlap) {
                      isDateOverlap = false;
                    } else {
                      isDateOverlap = true;
                    }
                  }
                }
              }
              if (!gradeIsSameOrNot) {
                if (!isDateOverlap) {
                  mViewModel.callAPI(getStudentDetails(), "add");
                } else {
                  AlertDialogUtils.showToast(AddStudentActivity.this, getString(R.string.academic_date_overlap));
                }
              } else {
                AlertDialogUtils.showToast(AddStudentActivity.this, getString(R.string.academic_grade));
              }
            }
          } else {
            // Helper submit: validates with the helper rules and sends the "addHelper" request
            // built by getHelperDetails.
            if (mViewModel != null && checkDataValidateOrNotHelper())
              mViewModel.callAPI(getHelperDetails(), "addHelper");
          }
          break;
        case R.id.tvAddAcademicDetail:
          addAcademicLayout();
          break;
        case R.id.btnRemoveAcademic:
          // Refuses to delete the last row, so a student always has at least one academic entry.
          if (academicViewsList.size() == 1) {
            showAlertMessage(getStringFromId(R.string.academic_detail_require));
            return;
          }
          AlertDialogUtils.showDialogWithYesNoButton(AddStudentActivity.this, getString(R.string.delete_academic_empty),
              getString(R.string.yes), getString(R.string.no), new AlertDialogUtils.PositiveNegativeCallback() {
                @Override
                public void onPositiveClick() {
                  // The button's tag is its row view. Rows sit at the front of llAcademicRow in
                  // list order, so the same index removes the row from both. For example, with
                  // list [C, B, A], removing B takes index 1 from each.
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

          break;
        case R.id.etcountrycode:
          // Refreshes the label list from App before opening the search screen. Request code 1
          // routes the answer to the student code field in onActivityResult.
          setcountry_data(new ArrayList<>(Arrays.asList(App.getInstance().getCountryListString())));
          Intent en = new Intent(AddStudentActivity.this, SearchListingActivity.class);
          en.putExtra("KEY", 1);
          en.putExtra("Country_Data", country_data);
          startActivityForResult(en, 1);
          overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
          break;
      }
    } catch (Exception e) {
      AppLog.e(TAG, e.getMessage(), e);
    }
  }

  /**
   * Helper checks in order: both names present, both names pass the length check of 2, both phone
   * fields pass the phone check of 6, then login email and password. The first failure returns
   * false, and only the phone failure shows a message here.
   */
  private boolean checkDataValidateOrNotHelper() {
    try {
      if (ValidationUtils.isValidString(mEdtName, getStringFromId(R.string.first_name))) {
        if (ValidationUtils.isValidString(mEdtLastName, getStringFromId(R.string.last_name))) {
          if (ValidationUtils.isValidStringLength(mEdtName, getStringFromId(R.string.first_name), 2)) {
            if (ValidationUtils.isValidStringLength(mEdtLastName, getStringFromId(R.string.last_name), 2)) {
              if (ValidationUtils.isValidPhone(mEdtPhone, 6, true)
                  && ValidationUtils.isValidPhone(mEdtPPhone, 6, true)) {
                if (!ValidationUtils.isValidEmail(edtStudentEmail)) {

                  return false;
                }
                if (!ValidationUtils.isValidPassword(edtStudentPassword, "Password")) {

                  return false;
                }

                return true;
              } else
                showAlertMessage(ResourceUtils.getString(this, R.string.phn_length_error));
            }
          }
        }
      }
    } catch (Exception e) {
      AppLog.e(TAG, e.getMessage(), e);
    }
    return false;
  }

  /**
   * Builds the helper payload from the form. The gender value fills both sex and gender, and the
   * DOB text is reordered from month-day-year to year-month-day.
   */
  private Student getHelperDetails() throws JSONException {
    Student objStudent = new Student();
    objStudent.setFirstName(ValidationUtils.getString(mEdtName));
    objStudent.setLastName(ValidationUtils.getString(mEdtLastName));
    objStudent.setContactNumber(ValidationUtils.getString(mEdtPhone));
    objStudent.setEmail(ValidationUtils.getString(edtStudentEmail));
    objStudent.setPassword(ValidationUtils.getString(edtStudentPassword));
    objStudent.setDob(DateTimeUtils.changeDateFormate(ValidationUtils.getString(mEdtDob), Enums.DATE_TIME_FORMAT.MM_DD_YYYY, Enums.DATE_TIME_FORMAT.YYYY_MM_DD));
    objStudent.setSex(Utils.getGenderValueFromPosition(this,mSpnGender.getSelectedItemPosition()));
    objStudent.setGender(Utils.getGenderValueFromPosition(this,mSpnGender.getSelectedItemPosition()));
    if(!Utils.isEmpty(tvCountryCodeText)){
      // Strips "+" and rounds a parsed float. For example, "+91" becomes 91.0f and then 91. Text
      // that isn't numeric throws NumberFormatException up to onClick's catch, so nothing is sent.
      objStudent.setCountryCode(Math.round(Float.parseFloat(tvCountryCodeText.getText().toString().replace("+", ""))));
    }
    objStudent.setRelation(Utils.getRoleValueFromPosition(this,spnRoleAddStudent.getSelectedItemPosition()));
    // The nickname is set only when the field is non-empty, and is trimmed.
    if(!Utils.isEmpty(edtNickNameAddStudent)){
      objStudent.setNickName(edtNickNameAddStudent.getText().toString().trim());
    }
    return objStudent;
  }

  private void addAcademicLayout() {
    // Inserts each new row at index 0 in both the layout and the list. This keeps the two in step
    // and puts the newest row on top.
    viewAcademicInflate = layoutInflater.inflate(R.layout.layout_academic_detail, null);
    llAcademicRow.addView(viewAcademicInflate, 0);
    academicViewsList.add(0, viewAcademicInflate);
    handleAcademicEvents(viewAcademicInflate);

  }

  private void handleAcademicEvents(View v1) {
    // Each control is tagged with its row view, so onFocusChange and the remove handler can find
    // the row's index in academicViewsList.
    CustomEditText edtAcademicStartDate = v1.findViewById(R.id.edtAcademicStartDate);
    edtAcademicStartDate.setTag(v1);
    edtAcademicStartDate.setOnFocusChangeListener(this);
    CustomEditText edtAcademicEndDate = v1.findViewById(R.id.edtAcademicEndDate);
    edtAcademicEndDate.setTag(v1);
    edtAcademicEndDate.setOnFocusChangeListener(this);
    Spinner spnGradeAddStudent = v1.findViewById(R.id.spnGradeAddStudent);
    // All row spinners share one grade adapter. Each spinner still keeps its own selection.
    spnGradeAddStudent.setAdapter(gradeAdapter);
    AppCompatImageView btnRemoveAcademic = v1.findViewById(R.id.btnRemoveAcademic);
    btnRemoveAcademic.setTag(v1);
    btnRemoveAcademic.setOnClickListener(this);
    // The scroll and reveal animation run only when more than one row exists, so the first row
    // built during initView appears without them.
    if (academicViewsList.size() > 1) {
      scrollView.scrollTo(0, tvAddAcademicDetail.getTop() - 20);
      ViewAnimationsUtils.animationReval(this, v1, true, v1.getWidth(), v1.getHeight() / 2);
    }
  }

  /**
   * Sums left/top offsets from child up through each ancestor until the parent is mainParent. For
   * example, a child at top 30 inside a group at top 100 whose parent is mainParent gives y = 30 +
   * 100 = 130. The parent chain must reach mainParent, because each step casts the parent to
   * ViewGroup.
   */
  private void getDeepChildOffset(final ViewGroup mainParent, final ViewParent parent, final View child, final Point accumulatedOffset) {
    ViewGroup parentGroup = (ViewGroup) parent;
    accumulatedOffset.x += child.getLeft();
    accumulatedOffset.y += child.getTop();
    if (parentGroup.equals(mainParent)) {
      return;
    }
    getDeepChildOffset(mainParent, parentGroup.getParent(), parentGroup, accumulatedOffset);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflates the menu holding the pick-colour item handled in onOptionsItemSelected.
    getMenuInflater().inflate(R.menu.menu_add_student, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    try {
      switch (item.getItemId()) {
        case android.R.id.home:
          // hasDrawer returns false here, so Home always goes to onBackPress.
          if (hasDrawer()) {
            toggle();
          } else {
            onBackPress();
          }
          break;
        case R.id.menu_pick_color:
          // A new sheet is built on every selection, with a 5-column grid of colours from App.
          // Picking one stores its code, sets the photo border and closes the sheet.
          bsd = new BottomSheetDialog(AddStudentActivity.this,R.style.CustomDialog);
          bsd.setContentView(R.layout.bottom_sheet_color_two);
          final RecyclerView rvCList = bsd.findViewById(R.id.rc_colors_bottomsheet);
          RelativeLayout colorView = bsd.findViewById(R.id.selec_color_lin_bs);
          rvCList.setAdapter(new BottomSheet_colors_adapter(AddStudentActivity.this, App.getInstance().getModelSheet(), new Bottom_sheetColors_listner() {
            @Override
            public void OnClickListner(int position, Object item, View view) {
              Bottom_sheet_model sheet_model = (Bottom_sheet_model) item;
              mSelectColor = sheet_model.getColor_Code();
              int color = Color.parseColor(mSelectColor);
              mImgUser.setBorderColor(color);
              bsd.dismiss();
              isBottomSheetOpen=false;
            }
          }));
          rvCList.setLayoutManager(new GridLayoutManager(this, 5));
          rvCList.setHasFixedSize(true);
          // The separate select area resets the border to "#DDDDDD" and closes the sheet.
          colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              mSelectColor = "#DDDDDD";
              int color = Color.parseColor(mSelectColor);
              mImgUser.setBorderColor(color);
              bsd.dismiss();
              isBottomSheetOpen=false;
            }
          });
          bsd.show();
          isBottomSheetOpen=true;
          break;
      }
    } catch (Exception e) {
      AppLog.e(TAG, e.getMessage(), e);
    }
    // Returns true for every item, including ones not matched above.
    return true;
  }

  /**
   * Student checks: names and phones as in the helper check, then the email only when non-empty,
   * then each academic row. A row needs start, end and days, a start that passes the DOB test when
   * DOB is set, and an end that passes the start test. The first failure returns false.
   */
  private boolean checkDataValidateOrNot() {
    try {
      if (ValidationUtils.isValidString(mEdtName, getStringFromId(R.string.first_name))) {
        if (ValidationUtils.isValidString(mEdtLastName, getStringFromId(R.string.last_name))) {
          if (ValidationUtils.isValidStringLength(mEdtName, getStringFromId(R.string.first_name), 2)) {
            if (ValidationUtils.isValidStringLength(mEdtLastName, getStringFromId(R.string.last_name), 2)) {
              if (ValidationUtils.isValidPhone(mEdtPhone, 6, true) && ValidationUtils.isValidPhone(mEdtPPhone, 6, true)) {
                if (ValidationUtils.isValidObject(mEdtEmail) && !mEdtEmail.getText().toString().trim().isEmpty()) {
                  if (!ValidationUtils.isValidEmail(mEdtEmail)) {
                    return false;
                  }
                }
                for (View acadDetail_parent : academicViewsList) {
                  CustomEditText mEdtAcadmicStartData = acadDetail_parent.findViewById(R.id.edtAcademicStartDate);
                  CustomEditText mEdtAcadmicEndDate = acadDetail_parent.findViewById(R.id.edtAcademicEndDate);
                  CustomEditText mEdtAcadmicDays = acadDetail_parent.findViewById(R.id.edtacadmicdays);
                  TextInputLayout txtInputLayoutStart = acadDetail_parent.findViewById(R.id.txtInputLayoutStart);
                  TextInputLayout txtInputLayoutEnd = acadDetail_parent.findViewById(R.id.txtInputLayoutEnd);
                  if (ValidationUtils.isValidString(txtInputLayoutStart, mEdtAcadmicStartData, getStringFromId(R.string.start_date), this)) {
                    if (ValidationUtils.isValidString(txtInputLayoutEnd, mEdtAcadmicEndDate, getStringFromId(R.string.end_date), this)) {
                      if(ValidationUtils.isValidString(mEdtAcadmicDays,ResourceUtils.getString(this,R.string.academic_days))){
                        if (!mEdtDob.getText().toString().trim().isEmpty()) {
                          if (ValidationUtils.isDateAfterSpecificDate(ValidationUtils.getString(mEdtDob), ValidationUtils.getString(mEdtAcadmicStartData))) {
                            showAlertMessage(ResourceUtils.getString(this, R.string.acdemic_start_year_error));
                            return false;
                          }
                        }

                        if (ValidationUtils.isDateAfterSpecificDate(ValidationUtils.getString(mEdtAcadmicStartData), ValidationUtils.getString(mEdtAcadmicEndDate))) {
                          showAlertMessage(ResourceUtils.getString(this, R.string.start_year_befor_end_year));
                          return false;
                        }
                      } else {
                        // On a missing field, focus goes to the row's dummy field. Focusing the
                        // date field itself would open the picker through onFocusChange.
                        EditText dEdtAcademicDays = acadDetail_parent.findViewById(R.id.edtDummy);
                        dEdtAcademicDays.clearFocus();
                        dEdtAcademicDays.requestFocus();
                        return false;
                      }


                    } else {
                      EditText dEdtAcademicEndDate = acadDetail_parent.findViewById(R.id.edtDummy);
                      dEdtAcademicEndDate.clearFocus();
                      dEdtAcademicEndDate.requestFocus();
                      return false;
                    }
                  } else {
                    EditText dEdtAcademicStartDate = acadDetail_parent.findViewById(R.id.edtDummy);
                    dEdtAcademicStartDate.clearFocus();
                    dEdtAcademicStartDate.requestFocus();
                    return false;
                  }
                }
                return true;
              } else
                showAlertMessage(ResourceUtils.getString(this, R.string.phn_length_error));
            }
          }
        }
      }
    } catch (Exception e) {
      AppLog.e(TAG, e.getMessage(), e);
    }
    return false;
  }

  private String getStringFromId(int id) {
    return ResourceUtils.getString(this, id);
  }

  @Override
  public void getDataTime(String value) {
    try {
      if (mEdtYearTarget != null) {
        mEdtYearTarget.setText(value);
        return;
      }
      if (mDateTypeEnum == Enums.DATE_TYPE.DOB) {
        // The DOB is accepted only when isDateAfterTodayDate returns true; otherwise the error
        // message is shown and the field keeps its old text.
        if (ValidationUtils.isDateAfterTodayDate(value)) {
          mEdtDob.setText(value);
        } else {
          showAlertMessage(ResourceUtils.getString(this, R.string.date_validate_error));
        }
      } else {
        if (mDateTypeEnum == Enums.DATE_TYPE.YEAR_FROM) {
          AppLog.d(TAG, "getDataTime: " + value);

          CustomEditText mEdtAcadmicStartData = academicViewsList.get(viewIndex).findViewById(R.id.edtAcademicStartDate);
          CustomEditText mEdtAcadmicEndDate = academicViewsList.get(viewIndex).findViewById(R.id.edtAcademicEndDate);
          TextInputLayout txtInputLayoutStart = academicViewsList.get(viewIndex).findViewById(R.id.txtInputLayoutStart);
          ValidationUtils.removeInputLayoutError(txtInputLayoutStart);
          // A start date is tested against the DOB when one is set; otherwise against the row's
          // end date when that is set; with neither, it is taken as is.
          if (ValidationUtils.isValidString(ValidationUtils.getString(mEdtDob))) {
            if (ValidationUtils.isDateBeforeSpecificDate(value, ValidationUtils.getString(mEdtDob)) && ValidationUtils.isDateAfterSpecificDate(value, ValidationUtils.getString(mEdtDob))) {
              mEdtAcadmicStartData.setText(value);
            } else {
              showAlertMessage(ResourceUtils.getString(this, R.string.acdemic_start_year_error));
            }
          } else if (ValidationUtils.isValidString(ValidationUtils.getString(mEdtAcadmicEndDate))) {
            if (ValidationUtils.isDateBeforeSpecificDate(ValidationUtils.getString(mEdtAcadmicEndDate), value)) {
              mEdtAcadmicStartData.setText(value);
            } else {
              showAlertMessage(ResourceUtils.getString(this, R.string.start_year_befor_end_year));
            }
          } else {
            mEdtAcadmicStartData.setText(value);
          }

        } else {
          CustomEditText mEdtAcadmicStartData = academicViewsList.get(viewIndex).findViewById(R.id.edtAcademicStartDate);
          CustomEditText mEdtAcadmicEndDate = academicViewsList.get(viewIndex).findViewById(R.id.edtAcademicEndDate);
          TextInputLayout txtInputLayoutEnd = academicViewsList.get(viewIndex).findViewById(R.id.txtInputLayoutEnd);
          ValidationUtils.removeInputLayoutError(txtInputLayoutEnd);
          AppLog.d(TAG, "getDataTime: " + value);
          // An end date is tested against the row's start date only when one is set.
          if (ValidationUtils.isValidString(ValidationUtils.getString(mEdtAcadmicStartData))) {
            if (ValidationUtils.isDateAfterSpecificDate(value, ValidationUtils.getString(mEdtAcadmicStartData))) {
              mEdtAcadmicEndDate.setText(value);
            } else {
              showAlertMessage(ResourceUtils.getString(this, R.string.end_year_error));
            }
          } else {
            mEdtAcadmicEndDate.setText(value);
          }
        }
      }
    } catch (Exception e) {
      AppLog.e(TAG, e.getMessage(), e);
    }
  }

  @Override
  public void onPermissionGranted() {
    openImagePicker();
  }

  @Override
  public void onPermissionError(String s) {
    try {
      // The permission_error string is formatted with the text PermissionUtils supplies.
      showAlertMessage(getResources().getString(R.string.permission_error, s));
    } catch (Resources.NotFoundException e) {
      AppLog.e(TAG, e.getMessage(), e);
    }
  }

  @Override
  public void getBitmapImageFromPhone(final File photoFile, Uri photoUri) {
    try {
      // Shows the picked photo in the avatar and stores the file and URI on the App singleton, so
      // they can be read outside this activity.
      ImageUtils.displayImage(AddStudentActivity.this, photoFile, mImgUser, progressBar_image);
      App.getInstance().setImgFile(photoFile);
      App.getInstance().setUri(photoUri);
    } catch (Exception e) {
      AppLog.e(TAG, e.getMessage(), e);
    }
  }

  @Override
  public void getCroppedImagesFromPhone(ArrayList<File> photoFile, List<Uri> photoUri) {

  }

  /**
   * The picker dialog is created once and reused on later photo picks.
   */
  public void openImagePicker() {
    try {
      if (mImgPicker == null) {
        mImgPicker = new ImagePickerDialog(AddStudentActivity.this, this);
      }
      mImgPicker.openImagePickedFromDialogForImage();
    } catch (Exception e) {
      AppLog.e(TAG, e.getMessage(), e);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwards permission results to the manager created by the last photo-button click; it is
    // null before any click.
    if (mPermissionManager != null)
      mPermissionManager.onRequestPermissionResult(requestCode, permissions, grantResults);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    try {
      // Request codes 1 and 2 come from the student and parent country searches. Any other code
      // goes to the image picker.
      switch (requestCode){
        case 1:
          if (data != null && data.getStringExtra("KEY") != null) {
            String selectedValue = data.getStringExtra("KEY");
            // The first country whose label equals the returned text sets the field to "+" plus
            // its code. If nothing matches, the field is unchanged.
            for (int i = 0; i < country.size(); i++) {
              if (country.get(i).getLabel().contentEquals(selectedValue)) {
                tvCountryCodeText.setText("+" + country.get(i).getCode());
                break;
              }

            }

          }
          break;
        case 2:
          if (data != null && data.getStringExtra("KEY") != null) {
            String selectedValue = data.getStringExtra("KEY");
            for (int i = 0; i < country.size(); i++) {
              if (country.get(i).getLabel().contentEquals(selectedValue)) {
                tvparentcountry.setText("+" + country.get(i).getCode());
                break;
              }
            }
          }
          break;
        default:
          if (mImgPicker != null) {
            mImgPicker.onActivityResult(requestCode, resultCode, data);
          }
      }



    } catch (Exception e) {
      AppLog.e(TAG, e.getMessage(), e);
    }
  }

  /**
   * Builds the student payload. The user id comes from the signed-in user in PreferenceHelper, and
   * the academic list comes from the rows, newest first.
   */
  private Student getStudentDetails() {
    Student objStudent = new Student();
    objStudent.setFirstName(ValidationUtils.getString(mEdtName));
    objStudent.setLastName(ValidationUtils.getString(mEdtLastName));
    objStudent.setContactNumber(ValidationUtils.getString(mEdtPhone));
    objStudent.setSchool(ValidationUtils.getString(mEdtSchoolInfo));
    objStudent.setUserId(PreferenceHelper.getInstance().getUser().getId());
    objStudent.setDob(DateTimeUtils.changeDateFormate(ValidationUtils.getString(mEdtDob), Enums.DATE_TIME_FORMAT.MM_DD_YYYY, Enums.DATE_TIME_FORMAT.YYYY_MM_DD));
    objStudent.setSex(Utils.getGenderValueFromPosition(this,mSpnGender.getSelectedItemPosition()));
    objStudent.setGender(Utils.getGenderValueFromPosition(this,mSpnGender.getSelectedItemPosition()));
    // Integer.parseInt after removing "+": "+44" gives 44. A non-integer rest throws, and
    // onClick's catch stops the submit.
    if (ValidationUtils.isValidString(tvCountryCodeText.getText().toString()))
      objStudent.setCountryCode(Integer.parseInt(tvCountryCodeText.getText().toString().replace("+", "")));
    objStudent.setAcademicDetails(getStudentAcademicDetails());
    return objStudent;
  }

  /**
   * One AcademicDetails per row, in list order. Dates are reordered to year-month-day, and days
   * are parsed as an int, so non-digit text throws NumberFormatException.
   */
  private ArrayList<AcademicDetails> getStudentAcademicDetails() {
    ArrayList<AcademicDetails> academicDetail = new ArrayList<>();
    for (View v : academicViewsList) {
      AcademicDetails objAcademicDetails = new AcademicDetails();
      objAcademicDetails.setAcademicYearStart(DateTimeUtils.changeDateFormate(ValidationUtils.getString((CustomEditText) v.findViewById(R.id.edtAcademicStartDate)), Enums.DATE_TIME_FORMAT.MM_DD_YYYY, Enums.DATE_TIME_FORMAT.YYYY_MM_DD));
      objAcademicDetails.setAcademicYearEnd(DateTimeUtils.changeDateFormate(ValidationUtils.getString((CustomEditText) v.findViewById(R.id.edtAcademicEndDate)), Enums.DATE_TIME_FORMAT.MM_DD_YYYY, Enums.DATE_TIME_FORMAT.YYYY_MM_DD));
      objAcademicDetails.setGrade((String) ((Spinner) v.findViewById(R.id.spnGradeAddStudent)).getSelectedItem());
      objAcademicDetails.setAcademicDays(Integer.parseInt(ValidationUtils.getString((CustomEditText) v.findViewById(R.id.edtacadmicdays))));
      academicDetail.add(objAcademicDetails);
    }
    return academicDetail;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Registration in onResume and removal in onPause stay paired; EventBus throws if an object is
    // registered twice.
    setBackPressListener(this);
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe
  public void onDataRecive(RestServiceResponse result) {
    try {
      AppLog.d(TAG, "onDataRecive: ");
      if (mViewModel != null) {
        mViewModel.getDataFromApi(result);
      }
    } catch (Exception e) {
      AppLog.e(TAG, e.getMessage(), e);
    }
  }

  @Override
  public void onPickColor(String color) {
    // Expects the avatar background to be a GradientDrawable; any other type throws
    // ClassCastException, which is logged.
    try {
      ((GradientDrawable) mImgUser.getBackground()).setColor(Color.parseColor(color));
    } catch (Exception e) {
      AppLog.e(TAG, e.getMessage(), e);
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Hides the keyboard on every touch of these fields, before the action is checked.
    Utils.setKeyboardDown(AddStudentActivity.this);
    // Only ACTION_DOWN opens a picker or search. The year cases return true to consume the touch;
    // every other path returns false.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      switch (v.getId()) {
        case R.id.edtFromYearAddStudent:
          // Setting the target makes getDataTime write the result straight into this field.
          mDateTypeEnum = Enums.DATE_TYPE.YEAR_FROM;
          mEdtYearTarget = mEdtYearFrom;
          try {
            if (mDateDialog == null) {
              mDateDialog = new DateTimePickerDialog(this);
            }
            mDateDialog.setDateInMDY(this, this);
          } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
          }
          return true;
        case R.id.edtToYearAddStudent:
          mDateTypeEnum = Enums.DATE_TYPE.YEAR_TO;
          mEdtYearTarget = mEdtYearTo;
          try {
            if (mDateDialog == null) {
              mDateDialog = new DateTimePickerDialog(this);
            }
            mDateDialog.setDateInMDY(this, this);
          } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
          }
          return true;
        case R.id.etcountrycode:
          setcountry_data(new ArrayList<>(Arrays.asList(App.getInstance().getCountryListString())));
          Intent en = new Intent(AddStudentActivity.this, SearchListingActivity.class);
          en.putExtra("KEY", 1);
          en.putExtra("Country_Data", country_data);
          startActivityForResult(en, 1);
          overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
          break;
        case R.id.etparentcountry:
          setcountry_data(new ArrayList<>(Arrays.asList(App.getInstance().getCountryListString())));
          Intent eni = new Intent(AddStudentActivity.this, SearchListingActivity.class);
          // Request code 2 sends the answer to the parent country field in onActivityResult.
          eni.putExtra("KEY", 2);
          eni.putExtra("Country_Data", country_data);
          startActivityForResult(eni, 2);
          overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
          break;
      }
    }
    return false;
  }

  /**
   * Reuses App's country list when both the list and its label array are non-empty; otherwise it
   * asks App to read the list and then fetches it.
   */
  private void setCountryCodeAdapter() {
    if (ValidationUtils.isValidList(App.getInstance().getCountryList()) && App.getInstance().getCountryListString() != null && App.getInstance().getCountryListString().length > 0) {
      country = App.getInstance().getCountryList();
    } else {
      App.getInstance().readCountryList();
      country = App.getInstance().getCountryList();
    }


  }

  @Override
  public void onBackPressCallback() {
    AppLog.e(TAG,"BAck Pres"+isBottomSheetOpen);
    // Closes the colour sheet if it is open. isBottomSheetOpen is false until a sheet exists, so
    // bsd is not touched before one is built.
    if(isBottomSheetOpen && bsd.isShowing()){
      isBottomSheetOpen=false;
      bsd.dismiss();
    }else {
      onBackPress();
    }

  }

  /**
   * An empty list is ignored and the previous labels are kept.
   */
  private void setcountry_data(ArrayList<String> c_date) {

    if (c_date.size() != 0) {
      country_data = c_date;
    }
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    // The keyboard is hidden on both focus gain and loss; the pickers open only on gain.
    Utils.setKeyboardDown(AddStudentActivity.this);

    if (hasFocus) {
      // Clearing the direct target sends the next picker result through the mDateTypeEnum routing
      // in getDataTime.
      mEdtYearTarget = null;
      switch (v.getId()) {
        case R.id.edtDobAddStudent:
          mDateTypeEnum = Enums.DATE_TYPE.DOB;
          try {
            if (mDateDialog == null) {
              mDateDialog = new DateTimePickerDialog(this);
            }
            if (mEdtDob.getText().toString().trim().isEmpty()) {
              mDateDialog.setDateInMDY(this, this);
            } else {
              // A filled field presets the picker to its current date, parsed by
              // getDateinformofApi.
              mDateDialog.setDateInMDYFromDate(this, this, getDateinformofApi(mEdtDob.getText().toString().trim()));
            }
          } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);

          }

          break;
        case R.id.edtAcademicEndDate:
          mDateTypeEnum = Enums.DATE_TYPE.YEAR_TO;

          // The field's tag is its row view. Its index becomes viewIndex, so getDataTime writes
          // into this row.
          View v2 = (View) v.getTag();
          viewIndex = academicViewsList.indexOf(v2);
          CustomEditText mEdtAcadmicEndDate = academicViewsList.get(viewIndex).findViewById(R.id.edtAcademicEndDate);

          try {
            if (mDateDialog == null) {

              mDateDialog = new DateTimePickerDialog(this);

            }
            if (mEdtAcadmicEndDate.getText().toString().trim().isEmpty()) {
              mDateDialog.setDateInMDY(this, this);
            } else {
              mDateDialog.setDateInMDYFromDate(this, this, getDateinformofApi(mEdtAcadmicEndDate.getText().toString().trim()));
            }
          } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);

          }

          break;
        case R.id.edtAcademicStartDate:
          mDateTypeEnum = Enums.DATE_TYPE.YEAR_FROM;

          View v1 = (View) v.getTag();
          viewIndex = academicViewsList.indexOf(v1);
          CustomEditText mEdtAcadmicStartData = academicViewsList.get(viewIndex).findViewById(R.id.edtAcademicStartDate);

          try {
            if (mDateDialog == null) {

              mDateDialog = new DateTimePickerDialog(this);

            }
            if (mEdtAcadmicStartData.getText().toString().trim().isEmpty()) {
              mDateDialog.setDateInMDY(this, this);
            } else {
              mDateDialog.setDateInMDYFromDate(this, this, getDateinformofApi(mEdtAcadmicStartData.getText().toString().trim()));
            }
          } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);

          }

          break;
      }
    }

  }

  /**
   * Parses month-day-year text into a Date. A ParseException is logged and the method returns
   * null.
   */
  public Date getDateinformofApi(String s) {
    SimpleDateFormat format = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY);
    Date d = null;
    try {
      d = format.parse(s);


    } catch (ParseException e) {
      AppLog.e(TAG, "error => " + e);


    }
    return d;
  }
}
