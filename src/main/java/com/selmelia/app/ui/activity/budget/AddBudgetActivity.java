/*
 * Builds the screen that creates a new per-student budget or edits an existing one passed in the
 * launching Intent. The screen has a title, a start and end date, students picked from a spinner,
 * and a list of category rows that can grow or shrink, each with a name and a price. Each row's
 * views get numeric ids computed from a running row counter, so the total, the plus/minus
 * visibility and submission all find a row by arithmetic on that counter. Submitting builds an
 * IndividualBudget and hands it to BudgetViewModel. The server response comes back through
 * EventBus while the screen is resumed.
 */
package com.selmelia.app.ui.activity.budget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.RoundedImageView;
import com.selmelia.app.model.CategoryID;
import com.selmelia.app.model.IndividualBudget;
import com.selmelia.app.model.IndividualBudgetCategory;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.ui.adapter.StudentNameAdapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.viewmodel.BudgetViewModel;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity is both the view drawer for BudgetViewModel and the listener for the date picker,
 * so picker results come back through getDataTime and API results come back through the
 * BaseViewDrawer callbacks.
 */
public class AddBudgetActivity extends BaseActivity implements BaseViewDrawer, DateTimePickerDialog.DateTimePickerListener,
        View.OnClickListener {

    private static final String TAG = AddBudgetActivity.class.getSimpleName();
    DateTimePickerDialog dialog;
    /**
     * Students added as cards through the spinner, in the order they were picked; it is sent as
     * the budget's student list on submit.
     */
    List<Student> budgetStudentsList;
    private LinearLayout ll_studentassign_inflate;
    private ViewGroup categoryLayout;
    /**
     * These hold today's day, month and year as strings, and the date text built from them, which
     * a new budget uses as the default for both dates.
     */
    String mStringDate, mStringMonth, mStringYear, mDateString;
    List<Student> mStudentList;
    /**
     * Non-null only in edit mode; its presence switches the button text, the prefill, the category
     * tags and the submit path.
     */
    private IndividualBudget editBudget;
    /**
     * Every date field is read and written in this month/day/year format, so text typed or set in
     * another format fails to parse in getDataTime and onClick.
     */
    private SimpleDateFormat mSimpleDateFormat = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY);
    private DateTimePickerDialog mDateDialog;
    /**
     * Records which date field opened the picker, so getDataTime knows whether to shift both dates
     * or only set the end date.
     */
    private Enums.DATETIME mDateTypeEnum;
    Date mEndDateTime, mStartDateTime;
    /**
     * mStudentID is 0 when no student is fixed; a non-zero value from the Intent hides the spinner
     * and counts as a chosen student on submit.
     */
    int mYear, mMonth, mDay, mStudentID = 0;
    private LayoutInflater layout_inflater;
    float initial_diff, old_total;
    /**
     * Index given to the next category row and raised after each one; removed rows do not lower
     * it, so indices are never reused within the screen.
     */
    int count = 0;
    /**
     * These bases make up a row's view ids: row k has view id k, name field 100+k, price field
     * 200+k, plus icon 300+k and minus icon 400+k. For example, the third row (k=2) uses 2, 102,
     * 202, 302 and 402. The ids stay distinct only while fewer than 100 rows have been created.
     */
    int roleEtId = 100;
    int nameEtId = 200;
    int plus = 300;
    int minus = 400;
    /**
     * Every row index ever created, in creation order; removals do not shrink it, so readers skip
     * indices whose views can no longer be found.
     */
    List<Integer> integers = new ArrayList<>();
    /**
     * Indices of the rows still on screen, rebuilt by visibilityOFadd; its last element is taken
     * to be the bottom row, whose plus icon is the one shown.
     */
    List<Integer> Last_indexs_list = new ArrayList<>();
    /**
     * Category names already seen during one submit pass, used to reject duplicates; it is cleared
     * at the start of each pass.
     */
    List<String> names_of_catagories = new ArrayList<>();
    private CustomEditText mEdtStartDate, mEdtEndDate;
    private CustomEditText title, totalBudget;
    private BudgetViewModel viewModel;
    /**
     * Running sum of the category prices, recomputed by setTotalAmount and lowered when a row is
     * removed; it stays null until the first price change in add mode.
     */
    private Double totalAmount;
    private LinearLayout mRlProgress;
    private StudentNameAdapter mStudentAdapter;
    private Spinner studenSpinner;

    private float remaining_amount;

    private EditText parent_categoryName;

    private EditText parent_categoryPrice;

    /**
     * Inflates the budget form into the base activity's container before wiring it, because
     * initView looks up views that exist only after the layout is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.add_budget, null, true);
        addLayoutToContainer(view);
        initView(view);
    }

    /**
     * Reads the Intent extras first, because the student id and edit budget decide spinner
     * visibility and prefill. It then loads the student list, creates the view model, and seeds
     * either the saved categories or one empty row with today's dates.
     */
    @Override
    public void initView(View view) {
        budgetStudentsList = new ArrayList<>();
        layout_inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        ll_studentassign_inflate = findViewById(R.id.ll_studentassign_inflate);
        LinearLayout studentsSpinnerLayout = findViewById(R.id.studentsSpinnerLayout);
        Intent i = getIntent();
        // 0 means no student was passed; the value is also restored from here when a student card
        // is removed.
        mStudentID = i.getIntExtra("studentId", 0);
        editBudget = (IndividualBudget) i.getSerializableExtra("editBudget");
        title = findViewById(R.id.title);
        totalBudget = findViewById(R.id.totalBudget);
        categoryLayout = findViewById(R.id.categoryLayout);
        mRlProgress = view.findViewById(R.id.rlProgressBar);
        mEdtStartDate = view.findViewById(R.id.mEdtStartDate);
        mEdtEndDate = view.findViewById(R.id.mEdtEndDate);
        mEdtStartDate.setOnClickListener(this);
        mEdtEndDate.setOnClickListener(this);
        studenSpinner = view.findViewById(R.id.spnStudents);
        // Position 0 is a placeholder entry, so picking a real student moves that student into a
        // card and straight out of the spinner.
        studenSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                App.getInstance().hideKeyboard(AddBudgetActivity.this);
                if (mStudentAdapter != null) {
                    // The spinner is reset to the placeholder right away, so the same position can
                    // fire again for the next student.
                    studenSpinner.setSelection(0);
                    if (position != 0) {
                        // The student is read at this position before removeStudent runs; removing
                        // first would shift the list and add the wrong student.
                        addStudent(mStudentAdapter.getItemAtPosition(position));
                        mStudentID = mStudentAdapter.getItemAtPosition(position).getId();
                        budgetStudentsList.add(mStudentAdapter.getItemAtPosition(position));
                        // Removing the chosen student from the adapter keeps the same student from
                        // being added twice; the card's cross puts it back.
                        mStudentAdapter.removeStudent(position);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                App.getInstance().hideKeyboard(AddBudgetActivity.this);
            }
        });
        // Hides the soft keyboard when a finger lifts on the spinner; returning false lets the
        // spinner still handle the touch and open.
        studenSpinner.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    App.getInstance().hideKeyboard(AddBudgetActivity.this);
                }
                return false;
            }
        });
        // A student fixed by the caller needs no picker, so the whole spinner block is hidden.
        if (mStudentID != 0) {
            studentsSpinnerLayout.setVisibility(View.GONE);
        } else {
            studentsSpinnerLayout.setVisibility(View.VISIBLE);
        }
        CustomTextView txtAddBudget = view.findViewById(R.id.txtAddBudget);
        txtAddBudget.setOnClickListener(this);
        // Edit mode keeps the saved remaining and total amounts as the starting values for the
        // total adjustments made when rows are removed.
        if (editBudget != null) {
            txtAddBudget.setText(getResources().getString(R.string.update));
            setActionBarTitle(getResources().getString(R.string.edit_budget));
            remaining_amount = editBudget.getRemainingAmount();
            totalAmount = (double) editBudget.getTotalAmount();
            totalBudget.setText("" + totalAmount);
        }
        // getting the current year
        final Calendar cal = Calendar.getInstance();
        // The month below is stored 1-based because Calendar months start at 0, so that
        // Utils.getDateInStringFormat gets the month as a person reads it.
        mYear = cal.get(Calendar.YEAR);

        // current month
        mMonth = cal.get(Calendar.MONTH) + 1;

        // and the day
        mDay = cal.get(Calendar.DAY_OF_MONTH);
        // Must run before BudgetViewModel is created and after the spinner is found, since it sets
        // the spinner adapter and may preselect and lock the fixed student.
        setStudentListData();
        viewModel = new BudgetViewModel(this, this);
        dialog = new DateTimePickerDialog(this);
        if (editBudget != null) {
            title.setText(editBudget.getTitle());
            totalBudget.setText(String.valueOf(editBudget.getTotalAmount()));
            mEdtStartDate.setText(DateTimeUtils.changeDateFormateWithout(editBudget.getStartDate(),
                    Enums.DATE_TIME_FORMAT.DB_FORMAT, Enums.DATE_TIME_FORMAT.MM_DD_YYYY));
            mEdtEndDate.setText(DateTimeUtils.changeDateFormateWithout(editBudget.getEndDate(),
                    Enums.DATE_TIME_FORMAT.DB_FORMAT, Enums.DATE_TIME_FORMAT.MM_DD_YYYY));
            // Each saved category becomes an edit row. The plus/minus visibility is worked out
            // once, after the last row, so that the bottom row is known.
            if (editBudget.getCategories() != null && editBudget.getCategories().size() > 0) {
                for (int i1 = 0; i1 < editBudget.getCategories().size(); i1++) {
                    addCategory(true, editBudget.getCategories().get(i1));
                    if (i1 >= editBudget.getCategories().size() - 1) {
                        visibilityOFadd();
                    }
                }
            }
        } else {
            // A new budget starts with one blank row, and both dates default to today.
            addCategory(false, new IndividualBudgetCategory());
            mStringDate = String.valueOf(mDay);
            mStringMonth = String.valueOf(mMonth);
            mStringYear = String.valueOf(mYear);
            mDateString = Utils.getDateInStringFormat(mStringDate,
                    mStringMonth, mStringYear);
            mEdtStartDate.setText(mDateString);
            mEdtEndDate.setText(mDateString);
            visibilityOFadd();
        }
    }

    /**
     * Called by the picker with the chosen date text. For the start date, the end date moves by
     * the same span the two dates had before. For example, start 01/01 and end 01/11 are 864000
     * seconds apart, so picking 02/01 as the start sets the end to 02/11.
     */
    @Override
    public void getDataTime(String dateTime) {
        try {
            if (mDateTypeEnum == Enums.DATETIME.START_DATE) {
                String startDateTime = mEdtStartDate.getText().toString();
                String endDateTime = mEdtEndDate.getText().toString();
                Date newStartDate = mSimpleDateFormat.parse(startDateTime);
                Date newEndDate = mSimpleDateFormat.parse(endDateTime);
                mEdtStartDate.setText(dateTime);
                // The gap is taken from the old field values before the start text is replaced.
                int seconds = ((int) ((newEndDate.getTime() - newStartDate.getTime()) / 1000));
                String finalStartDate = mEdtStartDate.getText().toString();
                mStartDateTime = mSimpleDateFormat.parse(finalStartDate);
                SimpleDateFormat simpleDateFormat = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(mStartDateTime);
                calendar.add(Calendar.SECOND, (seconds));
                mEndDateTime = calendar.getTime();
                String date = simpleDateFormat.format(mEndDateTime);
                mEdtEndDate.setText(date);
            } else if (mDateTypeEnum == Enums.DATETIME.END_DATE) {
                mEdtEndDate.setText(dateTime);
            }
        } catch (Exception ex) {
            AppLog.e(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Adds a card for the picked student. Its cross removes the card, returns the student to the
     * spinner and the budget list, and resets mStudentID to the Intent value.
     */
    private void addStudent(final Student student) {
        ll_studentassign_inflate.setVisibility(View.VISIBLE);
        final View view2 = layout_inflater.inflate(R.layout.book_student_card, null);
        AppCompatImageView cross = view2.findViewById(R.id.cross);
        cross.setVisibility(View.VISIBLE);
        cross.setOnClickListener(view -> {
            ll_studentassign_inflate.removeView(view2);
            mStudentAdapter.addStudent(student);
            budgetStudentsList.remove(student);
            // After a removal, the fixed id comes back from the Intent (often 0), not from another
            // card that is still shown.
            mStudentID = getIntent().getIntExtra("studentId", 0);
        });
        CustomTextView student_name = view2.findViewById(R.id.tv_studentname);
        RoundedImageView student_image = view2.findViewById(R.id.iv_bookstudent);
        ImageUtils.displayImageForFile(this, student.getImageUrl(), student_image);
        student_name.setText(student.getFirstName());
        ll_studentassign_inflate.addView(view2);
    }

    /**
     * Inflates one category row, gives its views the computed ids and hooks up its plus, minus and
     * price-change handlers. isEdit with a saved category prefills the row and links its minus to
     * that category object.
     */
    public void addCategory(boolean isEdit, final IndividualBudgetCategory individualBudgetCategory) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View addView = layoutInflater.inflate(R.layout.add_dynamic_category, null);
        // The row view id equals the row index, which the minus handler finds again by subtracting
        // the minus base from its own id.
        addView.setId(count);
        integers.add(count);
        final AppCompatImageView minus_button = addView.findViewById(R.id.minusBudgetIv);
        final EditText categoryName = addView.findViewById(R.id.categoryName);
        final EditText categoryPrice = addView.findViewById(R.id.categoryPrice);
        final AppCompatImageView plus_button = addView.findViewById(R.id.plusBudgetIv);
        // The name field gets the roleEtId base and the price field gets the nameEtId base; every
        // lookup elsewhere follows this pairing.
        categoryName.setId(roleEtId + count);
        categoryPrice.setId(nameEtId + count);
        minus_button.setId(count + minus);
        plus_button.setId(count + plus);
        // Edit rows carry server data in view tags. The name tag holds the category id, and the
        // price tag holds "color,spent,id", which validateDataAndSubmit splits on commas.
        if (isEdit && individualBudgetCategory != null) {
            if (individualBudgetCategory.getCategoryId().getId() != null) {
                categoryName.setTag(individualBudgetCategory.getCategoryId().getId());
            }
            String colorCode = "";
            // A category without a color gets a fixed fallback color, so the tag always has a
            // first field.
            colorCode = individualBudgetCategory.getCategoryId().getColor() != null
                    ? individualBudgetCategory.getCategoryId().getColor() : "#f7bee8";
            colorCode += "," + individualBudgetCategory.getSpentAmount();
            colorCode += "," + individualBudgetCategory.getId();
            categoryPrice.setTag(colorCode);
            categoryName.setText(individualBudgetCategory.getCategoryId().getName());
            // The price field shows the full amount given to the category, remaining plus spent.
            // For example, 30 remaining and 20 spent shows 50.
            categoryPrice.setText(String.valueOf(individualBudgetCategory.getRemainingAmount() +
                    individualBudgetCategory.getSpentAmount()));
        } else {
            // Tag 0 marks a row with no server category, which submit treats as a new category.
            categoryName.setTag(0);
        }

        // Any row's plus appends a new blank row at the bottom and then recomputes which plus and
        // minus icons are shown.
        plus_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCategory(false, new IndividualBudgetCategory());
                visibilityOFadd();
            }
        });
        // Each price edit recomputes the total from all rows, so the total field follows typing.
        categoryPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length test passes for every text, including an empty one, so each change
                // recomputes the total.
                if (s.length() >= 0) {
                    setTotalAmount();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Removes this row and adjusts the total. An edit row whose category has spending is kept;
        // otherwise the saved category is flagged deleted so that submit sends it back.
        minus_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view3) {
                if (count == 0) {
                    return;
                }
                // The clicked view is the minus icon, so its id minus the minus base gives the row
                // index. For example, 402 gives row 2.
                int id = view3.getId();
                if (categoryLayout.getChildCount() > 1) {
                    // The total is only adjusted when more than one row exists. An edit row
                    // subtracts its saved remaining amount, and a new row subtracts its current
                    // price text.
                    if (isEdit && individualBudgetCategory != null) {
                        if (individualBudgetCategory.getSpentAmount() != 0) {
                            Toast.makeText(AddBudgetActivity.this,
                                    "You cannot delete catagory which have expense added!",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // The flag lives on the object inside editBudget's categories, which
                            // submit scans to append the deleted entries.
                            individualBudgetCategory.setDeleted(true);
                            totalAmount = totalAmount - individualBudgetCategory.getRemainingAmount();
                        }
                    } else {
                        EditText remainingPrice = findViewById((nameEtId + (id - minus)));
                        if (remainingPrice != null) {
                            // Empty text or text made only of dots is skipped here, so
                            // Float.parseFloat never sees it.
                            if (remainingPrice.getText() != null && !remainingPrice.getText().toString().isEmpty()
                                    && !remainingPrice.getText().toString().trim().matches("[.]+")) {
                                totalAmount = totalAmount - (Float.parseFloat(remainingPrice.getText().toString()));
                            }
                        }
                    }
                }
                if (totalAmount != null) {
                    totalBudget.setText(String.valueOf(totalAmount));
                }

                // An edit row with spending stops here, after the toast, without being removed.
                if (isEdit && individualBudgetCategory != null) {
                    if (individualBudgetCategory.getSpentAmount() != 0) {
                        return;
                    }
                    if (categoryLayout.findViewById(id - minus) != null) {
                        if (categoryLayout.getChildCount() > 1) {
                            categoryLayout.removeView(findViewById(id - minus));
                            // When the bottom row is removed, the row above becomes the bottom. It
                            // gets the plus icon back, and its minus stays only if another row
                            // remains.
                            if ((id - minus) == Last_indexs_list.get(Last_indexs_list.size() - 1)) {
                                Last_indexs_list.remove(Last_indexs_list.size() - 1);
                                if (categoryLayout.getChildCount() > 1) {
                                    findViewById(Last_indexs_list
                                            .get(Last_indexs_list.size() - 1)
                                            + (minus)).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(Last_indexs_list
                                            .get(Last_indexs_list.size() - 1)
                                            + (minus)).setVisibility(View.GONE);
                                }
                                findViewById(Last_indexs_list
                                        .get(Last_indexs_list.size() - 1)
                                        + plus).setVisibility(View.VISIBLE);
                            } else {
                                // When a middle row is removed, only its index is dropped; the
                                // bottom row keeps its plus, and its minus depends on whether
                                // other rows remain.
                                for (int i = 0; i < Last_indexs_list.size(); i++) {
                                    if ((id - minus) == Last_indexs_list.get(i)) {
                                        Last_indexs_list.remove(i);
                                        break;
                                    }
                                }
                                if (categoryLayout.getChildCount() > 1) {
                                    findViewById(Last_indexs_list
                                            .get(Last_indexs_list.size() - 1)
                                            + (minus)).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(Last_indexs_list
                                            .get(Last_indexs_list.size() - 1)
                                            + (minus)).setVisibility(View.GONE);
                                }
                            }
                        } else {
                            Toast.makeText(AddBudgetActivity.this,
                                    "You cannot delete this ,there must be atleast 1 catagory!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Same removal and icon update for a new row or a plain row, with no spending
                    // check.
                    if (categoryLayout.findViewById(id - minus) != null) {
                        if (categoryLayout.getChildCount() > 1) {
                            categoryLayout.removeView(findViewById(id - minus));
                            if ((id - minus) == Last_indexs_list.get(Last_indexs_list.size() - 1)) {
                                Last_indexs_list.remove(Last_indexs_list.size() - 1);
                                if (categoryLayout.getChildCount() > 1) {
                                    findViewById(Last_indexs_list
                                            .get(Last_indexs_list.size() - 1)
                                            + (minus)).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(Last_indexs_list
                                            .get(Last_indexs_list.size() - 1)
                                            + (minus)).setVisibility(View.GONE);
                                }
                                findViewById(Last_indexs_list
                                        .get(Last_indexs_list.size() - 1)
                                        + plus).setVisibility(View.VISIBLE);
                            } else {
                                for (int i = 0; i < Last_indexs_list.size(); i++) {
                                    if ((id - minus) == Last_indexs_list.get(i)) {
                                        Last_indexs_list.remove(i);
                                        break;
                                    }
                                }
                                if (categoryLayout.getChildCount() > 1) {
                                    findViewById(Last_indexs_list
                                            .get(Last_indexs_list.size() - 1)
                                            + (minus)).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(Last_indexs_list
                                            .get(Last_indexs_list.size() - 1)
                                            + (minus)).setVisibility(View.GONE);
                                }
                            }
                        } else {
                            Toast.makeText(AddBudgetActivity.this,
                                    "You cannot delete this ,there must be atleast 1 catagory!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // The counter is raised before the row is added, so the next row gets a fresh index even
        // if this one is later removed.
        count++;
        // The row is appended after all existing rows.
        categoryLayout.addView(addView, categoryLayout.getChildCount(), new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Rebuilds Last_indexs_list from every row still present. The bottom row shows plus, plus
     * minus when more than one row exists; every other row shows only minus.
     */
    private void visibilityOFadd() {
        Last_indexs_list.clear();
        if (integers == null || integers.size() <= 0) {
            return;
        }
        if (categoryLayout == null) {
            return;
        }
        if (categoryLayout.getChildCount() <= 0) {
            return;
        }
        // Indices are visited in creation order, and rows are always appended at the bottom, so
        // the list ends with the bottom row's index.
        for (int i = 0; i < integers.size(); i++) {
            int val = integers.get(i);
            if (findViewById(plus + val) != null) {
                View lastView = categoryLayout.getChildAt(categoryLayout.getChildCount() - 1);
                // Comparing the bottom child's view id with the row index tells whether this row
                // is the last one.
                if (lastView != null && lastView.getId() == val) {
                    //yes its last child
                    if (categoryLayout.getChildCount() > 1)
                        findViewById(minus + val).setVisibility(View.VISIBLE);
                    else
                        findViewById(minus + val).setVisibility(View.GONE);
                    Last_indexs_list.add(val);
                    findViewById(val + plus).setVisibility(View.VISIBLE);
                } else {
                    //its middle child
                    findViewById(plus + val).setVisibility(View.GONE);
                    // A middle row's minus is always shown, since removing it never leaves the
                    // screen without a row.
                    findViewById(minus + val).setVisibility(View.VISIBLE);
                    Last_indexs_list.add(val);
                }
            }
        }
    }

    /**
     * Sums every row's price text into the total field and totalAmount. Empty prices and prices
     * made only of dots count as 0; for example, prices 10, blank and 5.5 give 15.5.
     */
    private void setTotalAmount() {
        totalAmount = 0.0d;
        Double addAmount = 0.0d;
        // Loops over every index ever created; removed rows are found as null and skipped.
        for (int i = 0; i < integers.size(); i++) {
            EditText e = findViewById((nameEtId + integers.get(i)));
            EditText e1 = findViewById(roleEtId + integers.get(i));
            if (e != null) {
                if (e.getText().toString().trim().isEmpty()) {
                    addAmount += 0.0d;
                    totalAmount += 0.0d;
                } else if (!e.getText().toString().trim().isEmpty() && !e.getText().toString().trim().matches("[.]+")) {
                    // addAmount takes every usable price whether or not the row has a name, and it
                    // is what gets stored and shown at the end.
                    addAmount += Double.valueOf(e.getText().toString());
                    if (!e1.getText().toString().trim().isEmpty()) {
                        totalAmount = totalAmount + Double.valueOf(e.getText().toString());
                    }
                }
            }
        }
        // This overwrites the name-filtered sum in totalAmount, so the final total includes
        // unnamed rows.
        totalBudget.setText(String.valueOf(addAmount));
        totalAmount = addAmount;
    }

    /**
     * Loads the students held by the App into the spinner and locks the spinner on the fixed
     * student when one was passed. An invalid list leaves the spinner without an adapter.
     */
    public void setStudentListData() {
        mStudentList = new ArrayList<>(App.getInstance().getStudentMap().values());
        if (ValidationUtils.isValidList(mStudentList)) {
            // One extra slot is made for the placeholder entry at position 0.
            String[] studentArray = new String[mStudentList.size() + 1];
            mStudentAdapter = new StudentNameAdapter(AddBudgetActivity.this, R.layout.row_layout_spinner, studentArray, false);
            studenSpinner.setAdapter(mStudentAdapter);
            // The fixed student is looked up by id in the adapter's list. When none matches, the
            // index stays 0, which is the placeholder.
            if (mStudentID != 0) {
                int selectedIndex = 0;
                for (int i = 0; i < mStudentAdapter.getList().size(); i++) {
                    if (mStudentID == mStudentAdapter.getList().get(i).getId()) {
                        selectedIndex = i;
                        break;
                    }
                }
                // Disabling the spinner keeps the fixed student from being changed.
                studenSpinner.setSelection(selectedIndex);
                studenSpinner.setEnabled(false);
            }
            hideProgress();
        }
    }

    @Override
    public String getActionTitle() {
        return ResourceUtils.getString(this, R.string.add_budget);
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
     * Both date fields open the same picker seeded with the field's current date; the recorded
     * enum later tells getDataTime which field to update.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mEdtStartDate:
                App.getInstance().hideKeyboard(this);
                mDateTypeEnum = Enums.DATETIME.START_DATE;
                try {
                    String startDateTime = mEdtStartDate.getText().toString();
                    if (mDateDialog == null) {
                        mDateDialog = new DateTimePickerDialog(this);
                    }
                    // If the field text does not parse, the picker is not shown and the error is
                    // only logged.
                    Date date = mSimpleDateFormat.parse(startDateTime);
                    mDateDialog.setDateInMDYFromDate(this, this, date);
                } catch (Exception ex) {
                    AppLog.e(TAG, ex.getMessage(), ex);
                }
                break;

            case R.id.mEdtEndDate:
                App.getInstance().hideKeyboard(this);
                mDateTypeEnum = Enums.DATETIME.END_DATE;
                try {
                    String endDateTime = mEdtEndDate.getText().toString();
                    if (mDateDialog == null) {
                        mDateDialog = new DateTimePickerDialog(this);
                    }
                    Date date = mSimpleDateFormat.parse(endDateTime);
                    mDateDialog.setDateInMDYFromDate(this, this, date);
                } catch (Exception ex) {
                    AppLog.e(TAG, ex.getMessage(), ex);
                }
                break;

            // The submit button, which reads "update" in edit mode, runs validation and then the
            // API call.
            case R.id.txtAddBudget:
                validateDataAndSubmit();
                break;
        }
    }

    /**
     * Checks the title, that a student exists, and each category row, then builds the budget. Any
     * row error sets a field error or shows a toast and returns before a request is made.
     */
    private void validateDataAndSubmit() {

        // A student counts as present either through the fixed id or through at least one student
        // card.
        if (TextUtils.isEmpty(title.getText().toString())) {
            title.setError(ResourceUtils.getString(this, R.string.is_required));
        } else if (mStudentID != 0 ||
                ll_studentassign_inflate.getChildCount() > 0) {
            App.getInstance().hideKeyboard(this);
            IndividualBudget budget = new IndividualBudget();
            budget.setTitle(title.getText().toString().trim());
            // The total is recomputed from the fields here rather than taken from the running
            // value.
            setTotalAmount();
            // The total is sent as an int, so a fractional total such as 15.5 is sent as 15.
            budget.setTotalAmount(totalAmount.intValue());
            budget.setStartDate(DateTimeUtils.changeDateFormate(mEdtStartDate.getText().toString(),
                    Enums.DATE_TIME_FORMAT.MM_DD_YYYY, Enums.DATE_TIME_FORMAT.DB_FORMAT));
            budget.setEndDate(DateTimeUtils.changeDateFormate(mEdtEndDate.getText().toString(),
                    Enums.DATE_TIME_FORMAT.MM_DD_YYYY, Enums.DATE_TIME_FORMAT.DB_FORMAT));
            List<IndividualBudgetCategory> categoriesList = new ArrayList<>();
            names_of_catagories.clear();
            float rem_amount = 0;
            // Goes through every index up to the counter; rows removed from the screen return null
            // and are skipped.
            for (int i = 0; i < count; i++) {
                EditText e1 = findViewById(roleEtId + i);
                EditText e = findViewById(nameEtId + i);
                if (e == null || e1 == null) {
                    continue;
                }

                // with several rows, completely empty rows are skipped
                if (categoryLayout.getChildCount() > 1) {
                    if (e1.getText().toString().isEmpty() && e.getText().toString().isEmpty()) {
                        continue;
                    }
                }
                if (e.getText().toString().trim().isEmpty()) {
                    e.setError(ResourceUtils.getString(this, R.string.is_required));
                    return;
                } else if (e1.getText().toString().trim().isEmpty()) {
                    e1.setError(ResourceUtils.getString(this, R.string.is_required));
                    return;
                }
                // Rejects prices made only of zeros and dots, such as "0", "0.00" or ".".
                if (e.getText().toString().trim().matches("[0.]+")) {
                    e.setError("Category price must be greater then 0.");
                    return;
                }
                CategoryID categoryID = new CategoryID();
                categoryID.setName(e1.getText().toString());
                // The name tag is the saved category id, or 0 for rows added in this session.
                int categoryID1 = Integer.parseInt(e1.getTag().toString());
                // Names are compared after trimming, so "Food" and "Food " count as the same name.
                if(names_of_catagories.contains(e1.getText().toString().trim())){
                    Toast.makeText(this,"Please use unique name for each catagory",Toast.LENGTH_SHORT).show();
                    return;
                }
                names_of_catagories.add(e1.getText().toString().trim());
                // A new budget sends each row's full price as remaining, and the whole total as
                // the budget's remaining amount with nothing spent.
                if (editBudget == null) {
                    IndividualBudgetCategory individualBudgetCategory = new IndividualBudgetCategory();
                    individualBudgetCategory.setCategoryId(categoryID);
                    individualBudgetCategory.setRemainingAmount(Float.parseFloat(e.getText().toString()));
                    categoriesList.add(individualBudgetCategory);
                    budget.setRemainingAmount(totalAmount.floatValue());
                    budget.setSpentAmount(0f);
                } else {
                    // Edit rows recover color, spent and the budget-category id from the price
                    // tag; rows without a tag fall back to 0 spent and id 0.
                    String[] strings = new String[0];
                    if (e.getTag() != null) {
                        strings = e.getTag().toString().split(",");
                    }
                    Float spentAmount = 0f;
                    if (strings.length > 1) {
                        spentAmount = Float.valueOf(strings[1]);
                    }
                    int category_id = 0;
                    if (strings.length > 2) {
                        category_id = Integer.parseInt(strings[2]);
                    }
                    // A row with category id 0 is new in this edit and is sent with zero ids and
                    // zero spent.
                    if (categoryID1 == 0) {
                        float amnt = 0f;
                        // The spending check means a price below what was already spent is
                        // refused. For example, spent 20 with price 15 is refused, while price 60
                        // gives remaining 40.
                        if (spentAmount > 0) {
                            float amount = Float.parseFloat(e.getText().toString())
                                    - spentAmount;
                            if (spentAmount > Float.parseFloat(e.getText().toString
                                    ())) {
                                e.setError("Budget amount has to be greater than $" + spentAmount + " due to associated expense(s).");
                                return;
                            }
                            amnt = Float.parseFloat(e.getText().toString())
                                    - spentAmount;
                        } else {
                            amnt = Float.parseFloat(e.getText().toString());
                        }

                        rem_amount = rem_amount + amnt;
                        // The new category's remaining amount is the entered price minus any
                        // spending.
                        categoriesList.add(new IndividualBudgetCategory(0,
                                0, amnt
                                , Float.valueOf("0.0"), categoryID));
                    } else {
                        float amnt = 0f;
                        if (spentAmount > 0) {
                            if (spentAmount > Float.parseFloat(e.getText().toString
                                    ())) {
                                e.setError("Budget amount has to be greater than $" + spentAmount + " due to associated expense(s).");
                                return;
                            }
                            amnt = Float.parseFloat(e.getText().toString())
                                    - spentAmount;
                        } else {
                            amnt = Float.parseFloat(e.getText().toString());
                        }

                        // An existing category keeps its id and color and is sent with the edit
                        // budget's id and its spent amount, so the server can match it.
                        categoryID.setId(categoryID1);
                        if (strings.length > 0) {
                            categoryID.setColor(strings[0]);
                        }
                        rem_amount = rem_amount + amnt;
                        categoriesList.add(new IndividualBudgetCategory(category_id, editBudget.getId()
                                , amnt, spentAmount, categoryID));
                    }
                }
            }
            // Categories flagged deleted by the minus handler are added as the saved objects
            // themselves, carrying their deleted flag.
            if (editBudget != null && editBudget.getCategories().size() > 0) {
                for (int i = 0; i < editBudget.getCategories().size(); i++) {
                    if (editBudget.getCategories().get(i).isDeleted()) {
                        IndividualBudgetCategory budgetCategory = editBudget.getCategories().get(i);
                        int value = editBudget.getCategories().get(i).getId();
                        int id = budgetCategory.getId();
                        int value1 = budgetCategory.getCategoryId().getId();
                        int id1 = budgetCategory.getBudgetId();
                        IndividualBudgetCategory individualBudgetCategory = editBudget.getCategories().get(i);
                        categoriesList.add(individualBudgetCategory);
                    }
                }
            }
            // In edit mode, remaining is the sum of each row's price minus spent, and spent is
            // copied from the saved budget.
            if (editBudget != null) {
                budget.setRemainingAmount(rem_amount);
                budget.setSpentAmount(editBudget.getSpentAmount());
            }
            budget.setStudentsList(budgetStudentsList);
            budget.setCategories(categoriesList);
            budget.setBudgetCategories(categoriesList);
            budget.setUserId(PreferenceHelper.getInstance().getUser().getId());
            // Without student cards, the fixed id is sent as both student fields; it can be 0 if
            // no student was fixed.
            if (budgetStudentsList.size() == 0) {
                budget.setStudentId(mStudentID);
                budget.setStudentNewId(mStudentID);
            }
            // Edit keeps the saved id and the saved student new id, and goes through the edit
            // call; otherwise a create call is made.
            if (editBudget != null) {
                budget.setId(editBudget.getId());
                budget.setStudentNewId(editBudget.getStudentNewId());
                viewModel.editBudgetAPICall(editBudget.getId(), budget);
            } else {
                // Add Budget
                viewModel.createBudget(budget);
            }
        } else {
            Toast.makeText(this, "Please add Student ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * While a request runs, the progress overlay shows and the submit button is disabled, so the
     * same budget cannot be sent twice.
     */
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

    /**
     * Any result handed back by the view model closes the screen.
     */
    @Override
    public <T> void setDataInView(T object) {
        finish();
    }

    /**
     * Every REST response posted on EventBus is passed to the view model. Registration happens
     * only between onResume and onPause, so responses that arrive while paused are not received
     * here.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onDataReceived(RestServiceResponse event) {
        try {
            viewModel.getDataFromApi(event);
        } catch (Exception ex) {
            AppLog.e(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    public void showAlertMessage(String message) {
        // Messages from the view model appear as a snackbar on the activity's root layout.
        AlertDialogUtils.showSnakbar(findViewById(R.id.rlAddBudgetActivity), message, this);
    }

    @Override
    public void enableDisableView(boolean enable) {
        findViewById(R.id.txtAddBudget).setEnabled(enable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * hasDrawer returns false, so the up arrow acts as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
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

    /**
     * Registering on resume and unregistering on pause keeps the activity subscribed only while it
     * is in the foreground. Register and unregister errors are only logged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            EventBus.getDefault().register(this);
        } catch (Exception ex) {
            AppLog.e(TAG, ex.getMessage(), ex);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            AppLog.e(TAG, ex.getMessage(), ex);
        }
    }
}
