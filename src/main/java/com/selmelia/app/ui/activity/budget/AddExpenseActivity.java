/*
 * Provides the screen for adding or editing one expense. The user picks a budget from the app-wide
 * list of individual budgets, then one of that budget's categories, and enters an amount, a note,
 * a day and an optional image. Spinner and calendar listeners store the choices in
 * selected_Budget, selected_Catagory and currentDate. isValidateData checks those values against
 * the category's remaining amount and the budget's date range before an AddExpense goes to
 * BudgetViewModel. In edit mode, setDataInView fills the fields and selects the budget spinner,
 * and that selection fills and preselects the category spinner. Server responses arrive over
 * EventBus while the screen is resumed and are passed to the same view model.
 */
package com.selmelia.app.ui.activity.budget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.model.AddExpense;
import com.selmelia.app.model.IndividualBudget;
import com.selmelia.app.model.IndividualBudgetCategory;
import com.selmelia.app.model.IndividualTransaction;
import com.selmelia.app.model.StudentID;
import com.selmelia.app.model.Transaction;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.ui.adapter.budget.ExpenceBudgetAdapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.viewmodel.BudgetViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.Enums;
import com.selmelia.app.utils.ImagePickerDialog;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.PermissionUtils;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as its own click listener, image picker listener and permission callback, so the
 * attachment flow goes through permission request, picker dialog and then the image result, all
 * within this class.
 */
public class AddExpenseActivity extends BaseActivity implements BaseViewDrawer, View.OnClickListener, ImagePickerDialog.ImagePickerListener, PermissionUtils.OnPermissionGrantCallback {
    private static final String TAG = "AddExpenseActivity";
    /**
     * Value of the "intent_type" extra; initView treats any nonzero value as edit mode.
     */
    private static final int TYPE_ADD = 0;
    /**
     * Used as the request code passed to startActivityForResult.
     */
    public static final int ACTIVITY_RESULT_CODE = 222;
    private static final int TYPE_EDIT = 1;
    private LinearLayout mRlProgress;
    private CustomEditText mEdtNotes, mEdtAmount;
    private Spinner mSpnCategory;
    private AppCompatImageView mImgAttachment;
    /**
     * Holds the edited record when mBudgetType is 0; otherwise it keeps its default instance.
     */
    private Transaction mTransactionData = new Transaction();
    /**
     * Holds the edited record when mBudgetType is not 0; its budget, category, amount and date
     * drive the edit preselection and validation.
     */
    private IndividualTransaction mIndividualTransaction = new IndividualTransaction();
    private boolean isEdit = false;
    private BudgetViewModel mViewModel;

    /**
     * Read from "studentId" first and then overwritten by "index" when that extra is nonzero; it
     * is sent as the expense's student id.
     */
    private int mStudentID = 0;
    private ExpenceBudgetAdapter mCategoryAdapter;
    private List<StudentID> mCategoryIDlist;
    private StudentID mCategoryID = new StudentID();
    private int mYear = 0, mMonth, mDate;

    /**
     * Day in the format produced by DB_FORMAT, used for comparison with the budget's start and end
     * dates.
     */
    private String currentDateFormatted;
    /**
     * Day in the format used by the _date_str resource, sent as the expense date; the calendar
     * listener and edit mode overwrite it.
     */
    private String currentDate;
    public static final String INTENT_BUDGTE_TYPE = "budget_type";
    private Spinner spnCategoryAddExpense;
    private ImagePickerDialog mImgPicker;
    private PermissionUtils mPermissionManager;
    private CalendarView calendarView;
    /**
     * 0 means the edited record is a Transaction; any other value means an IndividualTransaction.
     */
    private int mBudgetType = 0;

    IndividualBudgetCategory selected_Catagory;
    IndividualBudget selected_Budget;
    List<String> categroynameList = new ArrayList<>();
    List<String> budget_list = new ArrayList<>();
    Context context;
    /**
     * Index into the app's budget list, not into the spinner; it stays -1 until a real budget is
     * chosen.
     */
    int selected_pos_budget = -1;
    /**
     * Amount of the edited record, which can be spent again when its category stays the same.
     */
    float Last_amount;

    /**
     * Starts this screen for a result. The record goes under "intent_data" only in edit mode, and
     * Intent_Budge picks which of the two record arguments is sent. The student id always goes
     * under "index".
     */
    public static void startActivity(Activity activity, boolean isEdit, Transaction data, IndividualTransaction individual_transaction, int Intent_Budge, int student_id) {
        Intent intent;
        intent = new Intent(activity, AddExpenseActivity.class);
        if (isEdit) {
            if (Intent_Budge == 0) {
                intent.putExtra("intent_data", data);
                intent.putExtra(INTENT_BUDGTE_TYPE, Intent_Budge);
            } else {
                intent.putExtra("intent_data", individual_transaction);
                intent.putExtra(INTENT_BUDGTE_TYPE, Intent_Budge);
            }
            intent.putExtra("intent_type", TYPE_EDIT);
        } else {
            intent.putExtra("intent_type", TYPE_ADD);
        }
        intent.putExtra("index", student_id);
        activity.startActivityForResult(intent, ACTIVITY_RESULT_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_add_expense, null, true);
        addLayoutToContainer(contentView);
        initView(contentView);
    }

    @Override
    public String getActionTitle() {
        return ResourceUtils.getString(this, R.string.add_expense);
    }

    @Override
    public void initView(View contentView) {


        mStudentID = getIntent().getIntExtra("studentId", 0);
        mRlProgress = contentView.findViewById(R.id.rlProgressBar);
        mEdtNotes = contentView.findViewById(R.id.edtEnterNotesAddExpense);
        mEdtAmount = contentView.findViewById(R.id.edtAmountAddExpense);
        mSpnCategory = contentView.findViewById(R.id.spnBudgetAddExpense);
        spnCategoryAddExpense = contentView.findViewById(R.id.spnCategoryAddExpense);
        calendarView = contentView.findViewById(R.id.calSelectDays);

        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView calendarView, int year, int month, int day) {

                // CalendarView months are zero-based, so month 2 is passed to the resource as "3".
                currentDate = getResources().getString(R.string._date_str, String.valueOf(year), String.valueOf(month + 1), String.valueOf(day));

                AppLog.d(TAG, "onSelectedDayChange: " + year + "==" + month + "1==" + day + "==");
            }
        });
        for (int i = 0; i < App.getInstance().getIndividualBudgetsList().size(); i++) {
            IndividualBudget budget = App.getInstance().getIndividualBudgetsList().get(i);
        }
        // Position 0 of both spinners is a placeholder, so spinner position p maps to list index p
        // - 1.
        categroynameList.clear();
        budget_list.add(0, "Select Budget");
        for (int i = 1; i < App.getInstance().getIndividualBudgetsList().size() + 1; i++) {
            budget_list.add(App.getInstance().getIndividualBudgetsList().get(i - 1).getTitle());
        }
        context = this;

        // Uses raw ArrayAdapters over string lists built from titles; selection indexes are mapped
        // back to the model list by subtracting one.
        ArrayAdapter aa = new ArrayAdapter(this, R.layout.row_layout_spinner, budget_list);
        aa.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        mSpnCategory.setAdapter(aa);

        // Choosing a budget rebuilds the category spinner. Choosing the placeholder leaves any
        // earlier selected_Budget and selected_Catagory in place.
        mSpnCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                categroynameList.clear();
                categroynameList.add(0, "Select Catagory");

                if (i > 0) {
                    for (int j = 1; j < App.getInstance().
                            getIndividualBudgetsList().get(i - 1).
                            getCategories().size() + 1; j++) {
                        categroynameList.add(App.getInstance().
                                getIndividualBudgetsList().get(i - 1).
                                getCategories().get(j - 1).
                                getCategoryId().
                                getName());
                    }
                    selected_Budget = App.getInstance().getIndividualBudgetsList().get(i - 1);
                    selected_pos_budget = i - 1;
                }

                // Setting a new adapter resets the category spinner to position 0, so a category
                // must be picked again after each budget change.
                ArrayAdapter cat_adapter = new ArrayAdapter(context, R.layout.row_layout_spinner, categroynameList);
                cat_adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                spnCategoryAddExpense.setAdapter(cat_adapter);

                // When editing, preselect the category of the transaction being edited
                if (isEdit && i > 0) {

                    // j starts at 1 because category position 0 is the placeholder, so a match at
                    // list index j - 1 selects spinner position j.
                    for (int j = 1; j < App.getInstance().
                            getIndividualBudgetsList().get(i - 1).
                            getCategories().size() + 1; j++) {
                        if (App.getInstance().
                                getIndividualBudgetsList().get(i - 1).
                                getCategories().get(j - 1).
                                getId() == mIndividualTransaction.getBudgetCategoryId()) {
                            spnCategoryAddExpense.setSelection(j);
                            break;
                        }

                    }

                }


                // The category listener is replaced on each budget change. It reads categories
                // through selected_pos_budget, which is only set once a real budget is chosen.
                spnCategoryAddExpense.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if (i > 0) {
                            selected_Catagory = App.getInstance().getIndividualBudgetsList().get(selected_pos_budget).getCategories().get(i - 1);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        mImgAttachment = contentView.findViewById(R.id.imgAttachment);
        findViewById(R.id.txtSubmitAddExpense).setOnClickListener(this);
        mImgAttachment.setOnClickListener(this);
        // Defaults the expense day to today, so submitting without touching the calendar uses the
        // current date.
        final Calendar c = Calendar.getInstance();

        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDate = c.get(Calendar.DAY_OF_MONTH);
        currentDate = getResources().getString(R.string._date_str, String.valueOf(mYear), String.valueOf(mMonth + 1), String.valueOf(mDate));
        currentDateFormatted = DateTimeUtils.changeDateFormate(currentDate, Enums.DATE_TIME_FORMAT.YYYY_MM_DD, Enums.DATE_TIME_FORMAT.DB_FORMAT);

        if (getIntent().getIntExtra("index", 0) != 0) {
            mStudentID = getIntent().getIntExtra("index", 0);
            AppLog.d(TAG, "Studetn id =" + mStudentID);
        }
        // Loads the record before the view model is created at the end of this method;
        // setDataInView also creates one, and the later instance replaces it.
        if (getIntent().getIntExtra("intent_type", 0) != 0) {
            isEdit = true;
            mBudgetType = getIntent().getIntExtra(INTENT_BUDGTE_TYPE, 0);
            if (mBudgetType == 0)
                setDataInView((Transaction) getIntent().getSerializableExtra("intent_data"));
            else {
                setDataInView((IndividualTransaction) getIntent().getSerializableExtra("intent_data"));
            }
        }

        mViewModel = new BudgetViewModel(this, AddExpenseActivity.this);

    }

    @Override
    public void showAlertMessage(String message) {
        AlertDialogUtils.showSnakbar(findViewById(R.id.svAddExpenseActivity), message, this);
    }

    @Override
    public void enableDisableView(boolean enable) {
        findViewById(R.id.txtSubmitAddExpense).setEnabled(enable);
        mEdtAmount.setEnabled(enable);
        mEdtNotes.setEnabled(enable);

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

    @Override
    public void showProgress() {
        mRlProgress.setVisibility(View.VISIBLE);
        enableDisableView(false);

    }

    @Override
    public void hideProgress() {
        mRlProgress.setVisibility(View.GONE);
        enableDisableView(true);

    }

    @Override
    public <T> void setDataInView(T data) {
        if (isEdit)
            setActionBarTitle(ResourceUtils.getString(this, R.string.edit_expense));
        if (mBudgetType == 0) {
            mTransactionData = (Transaction) data;
            mEdtNotes.setText(mTransactionData.getNote());
            mEdtAmount.setText("" + mTransactionData.getAmount());
            ImageUtils.displayAttachment(this, mTransactionData.getImageUrl(),
                    mImgAttachment);
        } else {
            mIndividualTransaction = (IndividualTransaction) data;
            mEdtNotes.setText(mIndividualTransaction.getNote());
            mEdtAmount.setText("" + mIndividualTransaction.getAmount());
            Last_amount = mIndividualTransaction.getAmount();
            ImageUtils.displayAttachment(this, mIndividualTransaction.getImageUrl(),
                    mImgAttachment);
            int catref_id = mIndividualTransaction.getBudgetCategoryId();
            // i counts from 1 because spinner position 0 is the placeholder; when no budget id
            // matches, the spinner stays on the placeholder.
            for (int i = 1; i < App.getInstance().getIndividualBudgetsList().size() + 1; i++) {
                if (App.getInstance().getIndividualBudgetsList().get(i - 1).getId() == mIndividualTransaction.getBudgetId()) {
                    mSpnCategory.setSelection(i);
                    break;
                }
            }
        }

        if (isEdit) {
            try {
                // The quoted 'Z' is a literal, so the timestamp is read in the device's default
                // time zone. Any failure, including a date that is not set, leaves currentDate and
                // the calendar on today.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                Date d = format.parse(mIndividualTransaction.getDate());
                format = new SimpleDateFormat("yyyy-MM-dd");
                currentDate = format.format(d);
                calendarView.setDate(d.getTime());
            } catch (Exception e) {

            }
        }
        mViewModel = new BudgetViewModel(this, AddExpenseActivity.this);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // hasDrawer returns false here, so the home button always acts as back.
        if (item.getItemId() == android.R.id.home) {
            if (hasDrawer()) {
                toggle();
            } else {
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgAttachment:
                // Creating PermissionUtils starts the permission request; onPermissionGranted then
                // opens the image picker.
                mPermissionManager = new PermissionUtils(this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                }, this);
                break;

            case R.id.txtSubmitAddExpense:
                // Submits only after validation passes. The record id for an edit is taken from
                // whichever record type mBudgetType selects.
                if (isValidateData()) {
                    try {
                        if (mBudgetType == 0)
                            mViewModel.callExpenseAPI(getExpenceData(), isEdit, mTransactionData.getId());
                        else {
                            mViewModel.callExpenseAPI(getExpenceData(), isEdit, mIndividualTransaction.getId());
                        }
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }

                }
                break;
        }
    }

    /**
     * Builds the request body from the current form state. The amount is parsed as a float, the
     * category id is set only when one is chosen, and the date is sent as currentDate rather than
     * the DB-format copy.
     */
    private AddExpense getExpenceData() {
        AddExpense obj = new AddExpense();
        obj.setNote(mEdtNotes.getText().toString());
        obj.setAmount(Float.parseFloat(mEdtAmount.getText().toString()));
        if (selected_Catagory != null)
            obj.setBudgetCategoryId(selected_Catagory.getId());
        obj.setDate(currentDate);
        obj.setStudentId(mStudentID);

        return obj;

    }

    /**
     * Validates in order: budget and category chosen, amount present, amount not zero, amount
     * within the category's remaining amount, day present, and day inside the budget range. Each
     * failure reports its own message, and true is returned only when every check passes.
     */
    private boolean isValidateData() {
        boolean isvalid = false;
        if (!(selected_Budget == null ||
                selected_Catagory == null)) {
            if (ValidationUtils.isValidString(mEdtAmount, getResourceString(R.string.amount))) {

                // Rejects text made only of zeros and dots, such as "0", "0.00" or "."; "0.5"
                // passes because it contains a 5.
                if (mEdtAmount.getText().toString().trim().matches("[0.]+")) {
                    mEdtAmount.setError("Amount must be greater than 0. ");
                } else {
                    if (isEdit) {
                        // When editing, the previous amount of this expense is available again in its original category
                        float previousAmount = (selected_Catagory != null && Integer.valueOf(mIndividualTransaction.getBudgetCategoryId()).equals(selected_Catagory.getId())) ? Last_amount : 0;
                        // For example, with 50 remaining and a previous amount of 30 in the same
                        // category, up to 80 is accepted. If the category changed, the limit is
                        // 50.
                        if (selected_Catagory != null &&
                                (Float.parseFloat(mEdtAmount.getText().toString()) <= selected_Catagory.getRemainingAmount() + previousAmount)) {

                            if (!ValidationUtils.isValidString(currentDate)) {
                                showAlertMessage(ResourceUtils.getString(this, R.string.date_error));
                            } else {
                                currentDateFormatted = DateTimeUtils.
                                        changeDateFormate(currentDate,
                                                Enums.DATE_TIME_FORMAT.YYYY_MM_DD,
                                                Enums.DATE_TIME_FORMAT.DB_FORMAT);



                                // The range check runs only when the category id and both budget
                                // dates are present; otherwise any day is accepted.
                                if (selected_Catagory.getId() != null && selected_Budget.getStartDate() != null && selected_Budget.getEndDate() != null && !(isValidDate(currentDateFormatted, selected_Budget.getStartDate(), selected_Budget.getEndDate()))) {
                                    showAlertMessage(ResourceUtils.getString(this, R.string.dateValidation));
                                } else {
                                    isvalid = true;
                                }
                            }
                        } else {
                            mEdtAmount.setError("Amount is grater than total amount of catagory " + (previousAmount + selected_Catagory.getRemainingAmount()));
                        }
                    } else {

                        // When adding, the whole amount must fit in what the category still has
                        // left, so an amount equal to the remaining amount is accepted.
                        if (selected_Catagory != null &&
                                (Float.parseFloat(mEdtAmount.getText().toString()) <= selected_Catagory.getRemainingAmount())) {


                            if (!ValidationUtils.isValidString(currentDate)) {
                                showAlertMessage(ResourceUtils.getString(this, R.string.date_error));
                            } else {
                                currentDateFormatted = DateTimeUtils.changeDateFormate(currentDate, Enums.DATE_TIME_FORMAT.YYYY_MM_DD,
                                        Enums.DATE_TIME_FORMAT.DB_FORMAT);

                                if (selected_Catagory.getId() != null && selected_Budget.getStartDate() != null && selected_Budget.getEndDate() != null && !(isValidDate(currentDateFormatted, selected_Budget.getStartDate(), selected_Budget.getEndDate()))) {
                                    showAlertMessage(ResourceUtils.getString(this, R.string.dateValidation));
                                } else {
                                    isvalid = true;
                                }

                            }
                        } else {
                            mEdtAmount.setError("Amount is grater than remaining amount " + selected_Catagory.getRemainingAmount());
                        }
                    }
                }

            } else {
                mEdtAmount.setError(ResourceUtils.getString(this, R.string.amount_validation));
            }

        } else if (selected_Budget != null) {
            AlertDialogUtils.showDialogWithOkButton(this, "Please select Catagory", new AlertDialogUtils.PositiveNegativeCallback() {
                @Override
                public void onPositiveClick() {

                }

                @Override
                public void onNegativeClick() {

                }
            });
        } else {
            AlertDialogUtils.showDialogWithOkButton(this, "Please select Budget & Catagory ", new AlertDialogUtils.PositiveNegativeCallback() {
                @Override
                public void onPositiveClick() {

                }

                @Override
                public void onNegativeClick() {

                }
            });
        }
        return isvalid;
    }

    /**
     * Parses all three strings with DB_FORMAT and compares them with inclusive bounds, so the
     * budget's start and end days themselves count as inside.
     */
    private boolean isValidDate(String currentDate, String startDate, String endDate) {
        Date currentDateTime = null, startDateime = null, endDateime = null;

        SimpleDateFormat f = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DB_FORMAT);
        try {
            currentDateTime = f.parse(currentDate);
            startDateime = f.parse(startDate);
            endDateime = f.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (currentDateTime.compareTo(startDateime) >= 0) && (currentDateTime.compareTo(endDateime) <= 0);
    }

    private String getResourceString(int string) {
        return getResources().getString(string);
    }

    /**
     * Registering here and unregistering in onPause means responses are delivered only while the
     * screen is in the foreground, and each registration is paired with one unregistration.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // register EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregister EventBus
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onDataReceive(RestServiceResponse response) {
        try {
            AppLog.d(TAG, "onDataReceive: " + new Gson().toJson(response));
            mViewModel.getDataFromApi(response);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onPermissionGranted() {
        openImageDialog();
    }

    @Override
    public void onPermissionError(String permissionError) {
        try {
            // Puts the reported permission text into the permission_error message; a missing
            // resource is logged instead of crashing.
            showAlertMessage(getResources().getString(R.string.permission_error, permissionError));
        } catch (Resources.NotFoundException e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Creates the picker on first use and then reuses it, so onActivityResult can forward results
     * to the same instance.
     */
    private void openImageDialog() {
        try {
            if (mImgPicker == null) {
                mImgPicker = new ImagePickerDialog(this, this);
            }
            mImgPicker.openImagePickedFromDialog();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void getBitmapImageFromPhone(File imageFile, Uri imageUri) {
        try {
            ImageUtils.displayImage(AddExpenseActivity.this, imageFile, mImgAttachment);
            App.getInstance().setImgFile(imageFile);
            App.getInstance().setUri(imageUri);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void getCroppedImagesFromPhone(ArrayList<File> imageFileList, List<Uri> imageUris) {

    }

    /**
     * mPermissionManager is created only when the attachment is tapped, so a result that arrives
     * before that request is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionManager != null) {
            mPermissionManager.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (mImgPicker != null) {
                mImgPicker.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }


    /**
     * Reports which parts of an edit differ from the loaded IndividualTransaction. "amount"
     * compares the parsed field with the stored float, so "30.0" against 30 gives false.
     * "category" is true only when a category is selected and its id differs from the stored one.
     */
    public HashMap<String, Boolean> getEditObject() {
        boolean AmountFlag;
        boolean CategoryFlag;

        if (Float.parseFloat(mEdtAmount.getText().toString()) != mIndividualTransaction.getAmount())
            AmountFlag = true;
        else
            AmountFlag = false;


        if (selected_Catagory != null && !Integer.valueOf(mIndividualTransaction.getBudgetCategoryId()).equals(selected_Catagory.getId()))
            CategoryFlag = true;
        else
            CategoryFlag = false;


        HashMap<String, Boolean> flag = new HashMap<>();
        flag.put("amount", AmountFlag);
        flag.put("category", CategoryFlag);

        return flag;

    }
}
