/*
 * Builds a book filter from a hand-picked set of students and an optional start and end date, then
 * hands it as a JSONObject to the caller's callback. Students are picked through a spinner whose
 * chosen entries move into selectedStudentsList and appear as removable cards. Both date pickers
 * stop at the current moment. On create, validateDateAndSubmit fills a BookFilterModel, turns it
 * into JSON with Gson, dismisses the dialog and invokes the callback. The cancel button resets the
 * form instead of closing it.
 */
package com.selmelia.app.ui.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.RoundedImageView;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.mybooks.BookFilterModel;
import com.selmelia.app.ui.adapter.StudentNameAdapter;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.Enums;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogFilterForBook extends Dialog implements View.OnClickListener {

    private DialogYesNoSelection optionSelection;
    private RelativeLayout studentsSpinnerLayout,startDateLayout, endDateLayout;
    private TextView startDateValue, endDateValue;
    private Button cancelButton, createButton;
    /**
     * selectedStudentsList is the list sent as the filter's students. setStudentListData replaces
     * it with an empty list on each call.
     */
    private List<Student> mStudentList, selectedStudentsList;
    private StudentNameAdapter mStudentAdapter;
    private DialogFilterForBook myDialog;
    private LinearLayout ll_studentassign_inflate;
    private Spinner studenSpinner;
    private LayoutInflater layout_inflater;
    /**
     * Created at the end of the constructor and reused on every submit, so each submit overwrites
     * its fields.
     */
    private BookFilterModel bookFilterModel=null;
    /**
     * Today's date from Calendar, with mMonth 0-based, so it goes to DatePickerDialog unchanged.
     */
    private int mYear, mMonth, mDay;
    private AppCompatImageView closeIv;


    /**
     * Wires every clickable view to onClick, builds the student spinner and seeds the pickers with
     * today.
     */
    public DialogFilterForBook(Context context ,DialogYesNoSelection optionSelection) {
        super(context);
        setContentView(R.layout.dialog_filter_for_book_layout);
        if ((myDialog == null) || (myDialog != null && !myDialog.isShowing())) {

            studenSpinner = findViewById(R.id.spnStudents);
            layout_inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ll_studentassign_inflate = findViewById(R.id.ll_studentassign_inflate);
            studentsSpinnerLayout = findViewById(R.id.studentsSpinnerLayout);
            startDateLayout = findViewById(R.id.startDateLayout);
            endDateLayout = findViewById(R.id.endDateLayout);
            startDateValue = findViewById(R.id.startDateValue);
            endDateValue = findViewById(R.id.endDateValue);

            createButton = findViewById(R.id.createButton);
            cancelButton = findViewById(R.id.cancelButton);
            closeIv = findViewById(R.id.closeIv);

            startDateLayout.setOnClickListener(this);
            endDateLayout.setOnClickListener(this);
            closeIv.setOnClickListener(this);
            createButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

            findViewById(R.id.addmemverlay).setOnClickListener(this);

            this.optionSelection = optionSelection;
            setCanceledOnTouchOutside(false);



            // Must run before the spinner listener can act, because the listener uses the adapter
            // created here.
            setStudentListData();
            studenSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Same pick flow as the day-off dialog. Position 0 is the placeholder and is
                    // ignored. The student is read before removeStudent shifts the positions.
                    if (mStudentAdapter != null) {
                        studenSpinner.setSelection(0);
                        if (position != 0) {
                            addStudent(mStudentAdapter.getItemAtPosition(position));
                            selectedStudentsList.add(mStudentAdapter.getItemAtPosition(position));
                            mStudentAdapter.removeStudent(position); }}
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });

            Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            bookFilterModel=new BookFilterModel();
        }
    }


    /**
     * Dispatches on view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.startDateLayout:
                Utils.hideKeyboard(scanForActivity(getContext()), view);
                final DatePickerDialog startDateDialog = new DatePickerDialog(scanForActivity(getContext()), (view1, year, month, dayOfMonth) -> {

                    // Dates are written without zero padding: month index 2, day 5 gives "5-3-"
                    // plus the year.
                    startDateValue.setText(dayOfMonth + "-" + (month + 1) + "-" + year);
                }, mYear, mMonth, mDay);
                // Both pickers are capped one second before now, so no future day can be chosen.
                // No rule stops the end from preceding the start.
                startDateDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                startDateDialog.show();
                break;
            case R.id.endDateLayout:
                Utils.hideKeyboard(scanForActivity(getContext()), view);
                final DatePickerDialog endDateDialog = new DatePickerDialog(scanForActivity(getContext()), (view12, year, month, dayOfMonth) -> {
                    endDateValue.setText(dayOfMonth + "-" + (month + 1) + "-" + year);
                }, mYear, mMonth, mDay);
                endDateDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                endDateDialog.show();
                break;
            case R.id.closeIv:
                Utils.hideKeyboard(scanForActivity(getContext()), view);
                dismiss();
                break;
            // Cancel resets rather than closes: it clears the cards, rebuilds the adapter with an
            // empty picked list and blanks both dates. Only closeIv dismisses.
            case R.id.cancelButton:
                ll_studentassign_inflate.removeAllViews();
                setStudentListData();

                startDateValue.setText("");
                endDateValue.setText("");
                break;
            case R.id.createButton:
                if (null != optionSelection) {
                    // requireNonNull throws NullPointerException if no Activity is found behind
                    // the dialog's context.
                    Utils.hideKeyboard(Objects.requireNonNull(scanForActivity(getContext())), view);
                    validateDateAndSubmit(); }
                break;
            case R.id.addmemverlay:
                studenSpinner.performClick();
                break;

        }

    }


/**
 * Every search-by and status flag is false, and category and type are empty. Only students and
 * dates narrow the filter.
 */
private void validateDateAndSubmit() {
    // All other filters are sent as false
    bookFilterModel.setStudent(selectedStudentsList);

    BookFilterModel.SearchBy searchBy=new BookFilterModel.SearchBy();
    searchBy.setAll(false);
    searchBy.setNotRead(false);
    searchBy.setRead(false);
    bookFilterModel.setSearchBy(searchBy);
    bookFilterModel.setCategory("");
    bookFilterModel.setType("");
    BookFilterModel.Status status=new BookFilterModel.Status();
    status.setOwn(false);
    status.setBorrowed(false);
    status.setWishList(false);
    bookFilterModel.setStatus(status);

    // A date is set only when its field passes isValidString. An empty field leaves whatever the
    // model already held from an earlier submit.
    if(ValidationUtils.isValidString(startDateValue.getText().toString().trim())){
        bookFilterModel.setStartDate(DateTimeUtils.changeDateFormate(startDateValue.getText().toString().trim(),
                Enums.DATE_TIME_FORMAT.DD_MM_YYYY,
                Enums.DATE_TIME_FORMAT.DB_FORMAT));

    }

    if(ValidationUtils.isValidString(endDateValue.getText().toString().trim())){
        bookFilterModel.setEndDate(DateTimeUtils.changeDateFormate(endDateValue.getText().toString().trim(),
                Enums.DATE_TIME_FORMAT.DD_MM_YYYY,
                Enums.DATE_TIME_FORMAT.DB_FORMAT));

    }
    Gson gson = new Gson();
    JSONObject jsonObject=null;
    // If the Gson output cannot be parsed, jsonObject stays null and the callback receives null.
    try {
         jsonObject = new JSONObject(gson.toJson(bookFilterModel));
    } catch (JSONException e) {e.printStackTrace(); }
    // The dialog is dismissed before the callback runs.
    dismiss();
    optionSelection.onYesSelected(jsonObject);
}

    /**
     * Also called by the cancel button to reset the picker. If the student list fails validation,
     * the spinner keeps any adapter it already had.
     */
    public void setStudentListData() {
        HashMap<String, Student> studentsMap = App.getInstance().getStudentMap();
         selectedStudentsList=new ArrayList<Student>();
        mStudentList = new ArrayList<>(studentsMap.values());
        if (ValidationUtils.isValidList(mStudentList)) {
            // Sized one beyond the number of students.
            String array[] = new String[mStudentList.size() + 1]; // one extra slot for position 0
            mStudentAdapter = new StudentNameAdapter(scanForActivity(getContext()), R.layout.row_layout_spinner, array, false);
            studenSpinner.setAdapter(mStudentAdapter); }
    }

    /**
     * Adds one card with the student's image and first name to the picked strip and makes the
     * strip visible.
     */
    private void addStudent(Student student) {
        ll_studentassign_inflate.setVisibility(View.VISIBLE);
        final View addView = layout_inflater.inflate(R.layout.book_student_card, null);
        AppCompatImageView cross = addView.findViewById(R.id.cross);
        cross.setVisibility(View.VISIBLE);
        final CustomTextView buttonRemove = addView.findViewById(R.id.tv_studentname);
        final RoundedImageView imgBookstudent= addView.findViewById(R.id.iv_bookstudent);
        ImageUtils.displayImageForFile(scanForActivity(getContext()),student.getImageUrl(),imgBookstudent);

        // The cross undoes the pick: it removes the card, returns the student to the adapter and
        // drops it from selectedStudentsList.
        cross.setOnClickListener(v -> {
            ((LinearLayout) addView.getParent()).removeView(addView);
            mStudentAdapter.addStudent(student);
            selectedStudentsList.remove(student);
        }
        );
        buttonRemove.setText(student.getFirstName());
        ll_studentassign_inflate.addView(addView);
    }



    /**
     * Walks ContextWrapper base contexts until an Activity appears. Returns null when none is
     * found, which the create branch turns into an exception.
     */
    private static Activity scanForActivity(Context cont) {
        if (cont == null)
            return null;
        else if (cont instanceof Activity)
            return (Activity) cont;
        else if (cont instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) cont).getBaseContext());

        return null;
    }






    /**
     * Receives the Gson-built filter JSON, or null when conversion failed.
     */
    public interface DialogYesNoSelection {
        public void onYesSelected(JSONObject filterJson);
    }

}
