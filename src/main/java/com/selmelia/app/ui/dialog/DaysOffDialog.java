/*
 * Collects a titled day off with a start and end date and either every student or a hand-picked
 * set, then passes the result as a JSON object to the caller's callback. The constructor fills the
 * date fields from the given day, or from an existing appointment when one is supplied for
 * editing. Picking a name in the spinner moves that student out of the adapter and into
 * dayoffStudentsList, with a removable card shown for each. The cross on a card reverses this. On
 * create, validateDateAndSubmit checks the form and builds the payload from that list, the
 * all-students flag and the two date texts.
 */
package com.selmelia.app.ui.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.facebook.FacebookSdk;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.RoundedImageView;
import com.selmelia.app.model.Appointment;
import com.selmelia.app.model.Student;
import com.selmelia.app.ui.adapter.StudentNameAdapter;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.Enums;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaysOffDialog extends Dialog implements View.OnClickListener {

    /**
     * dayoffStudentsList holds the students picked so far and is what gets sent; mStudentList is a
     * snapshot of the app-wide student map taken when the adapter is built.
     */
    private List<Student> dayoffStudentsList, mStudentList;
    private StudentNameAdapter mStudentAdapter;
    private DialogYesNoSelection optionSelection;
    private Context context;
    private EditText title;
    private TextView startDateValue, endDateValue;
    private RelativeLayout startDateLayout, endDateLayout;
    private Button cancelButton, createButton;
    /**
     * Formatted start and end timestamps, filled by validateDateAndSubmit just before the payload
     * is built.
     */
    private String start, end;
    /**
     * mMonth is 1-based as passed in: it is printed as-is and handed to the date pickers as mMonth
     * - 1.
     */
    private int mYear, mMonth, mDay;
    private DaysOffDialog myDialog;
    /**
     * A null object means a new day off is being created. A non-null one switches the dialog to
     * edit mode and adds its id to the payload.
     */
    private Appointment object = null;
    private LinearLayout ll_studentassign_inflate;
    private Spinner studenSpinner;
    private LayoutInflater layout_inflater;
    private Boolean allstudents = false;

    /**
     * d, m and y set the default day shown in both date fields, with m counted from 1. object,
     * when given, overrides those fields with its stored dates.
     */
    public DaysOffDialog(Context context, int d, int m, int y, Appointment object, DialogYesNoSelection optionSelection) {
        super(context);
        this.context = context;
        setContentView(R.layout.alert_days_off_layout);
        if ((myDialog == null) || (myDialog != null && !myDialog.isShowing())) {
            this.object = object;
            layout_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ll_studentassign_inflate = findViewById(R.id.ll_studentassign_inflate);
            final LinearLayout studentsSpinnerLayout = findViewById(R.id.studentsSpinnerLayout);
            studenSpinner = findViewById(R.id.spnStudents);
            CheckBox checkBox=findViewById(R.id.allstudentCheckBox);
            setStudentListData();
            // Ticking the box hides the student picker and marks the day off for everyone. Picked
            // cards and list entries are left in place until submit clears the list.
            checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                if (isChecked){
                    allstudents =true;
                    studentsSpinnerLayout.setVisibility(View.GONE);
                }else{
                    allstudents =false;
                    studentsSpinnerLayout.setVisibility(View.VISIBLE); }

            });

            title = findViewById(R.id.title);
            startDateValue = findViewById(R.id.startDateValue);
            endDateValue = findViewById(R.id.endDateValue);
            startDateLayout = findViewById(R.id.startDateLayout);
            endDateLayout = findViewById(R.id.endDateLayout);
            cancelButton = findViewById(R.id.cancelButton);
            createButton = findViewById(R.id.createButton);
            startDateLayout.setOnClickListener(this);
            endDateLayout.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            createButton.setOnClickListener(this);

            findViewById(R.id.addmemverlay).setOnClickListener(this);

            this.optionSelection = optionSelection;
            setCanceledOnTouchOutside(false);

            mYear = y;
            mMonth = m;
            mDay = d;

            // With d=5 and m=3, both fields read "05-03-" followed by the year.
            startDateValue.setText(String.format("%02d", mDay) + "-" + String.format("%02d", mMonth) + "-" + mYear);
            endDateValue.setText(String.format("%02d", mDay) + "-" + String.format("%02d", mMonth) + "-" + mYear);

            int position = mDay - 1;
            // Edit mode: copies the title and converts the stored DB-format dates to the
            // dd-MM-yyyy text the pickers and validation parse.
            if(object != null){
                title.setText(object.getTitle());
                startDateValue.setText(DateTimeUtils.changeDateFormate(object.getStartDate(),
                        Enums.DATE_TIME_FORMAT.DB_FORMAT, Enums.DATE_TIME_FORMAT.DD_MM_YYYY));
                endDateValue.setText(DateTimeUtils.changeDateFormate(object.getEndDate(),
                        Enums.DATE_TIME_FORMAT.DB_FORMAT, Enums.DATE_TIME_FORMAT.DD_MM_YYYY));

                endDateValue.setText(DateTimeUtils.changeDateFormate(object.getEndDate(),
                        Enums.DATE_TIME_FORMAT.DB_FORMAT, Enums.DATE_TIME_FORMAT.DD_MM_YYYY));
                createButton.setText("Update");
                // An appointment that already names students hides the all-students box, so it
                // cannot be switched to everyone. It shows each stored student as a card.
                if(object.getStudents().size()>0){
                    allstudents=false;
                    checkBox.setVisibility(View.GONE);
                    studentsSpinnerLayout.setVisibility(View.VISIBLE);
                    dayoffStudentsList = object.getStudents();
                    for (Student student : dayoffStudentsList) {
                        addStudent(student); }
                }

            }

            // Position 0 is the placeholder row. Resetting the selection to 0 re-fires this
            // callback with 0, which the check ignores, so the same name can be picked repeatedly
            // without the spinner showing it.
            studenSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (mStudentAdapter != null) {
                    studenSpinner.setSelection(0);
                    if (position != 0) {
                        // The student is read at position before removeStudent runs, because
                        // removal shifts later entries and the position would then name someone
                        // else.
                        addStudent(mStudentAdapter.getItemAtPosition(position));
                        dayoffStudentsList.add(mStudentAdapter.getItemAtPosition(position));
                        mStudentAdapter.removeStudent(position); }}
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });
        }
    }

    /**
     * Inflates one student card with its image and first name and appends it to the
     * picked-students strip. The strip is made visible on the first card.
     */
    private void addStudent(Student student) {
        ll_studentassign_inflate.setVisibility(View.VISIBLE);
        final View addView = layout_inflater.inflate(R.layout.book_student_card, null);
        AppCompatImageView cross = addView.findViewById(R.id.cross);
        cross.setVisibility(View.VISIBLE);
        final CustomTextView buttonRemove = addView.findViewById(R.id.tv_studentname);
        final RoundedImageView imgBookstudent= addView.findViewById(R.id.iv_bookstudent);
        ImageUtils.displayImageForFile(context,student.getImageUrl(),imgBookstudent);
        // Removing a card undoes a pick: it detaches the card, gives the student back to the
        // adapter and drops it from dayoffStudentsList.
        cross.setOnClickListener(v -> {
            ((LinearLayout) addView.getParent()).removeView(addView);
            mStudentAdapter.addStudent(student);
            dayoffStudentsList.remove(student);
        }
        );
        buttonRemove.setText(student.getFirstName());
        ll_studentassign_inflate.addView(addView);
    }

    /**
     * Resets the picked list and builds the spinner adapter from the app's student map. When
     * ValidationUtils rejects the list, no adapter is set and mStudentAdapter stays null, which
     * the spinner listener checks for.
     */
    private void setStudentListData() {
        dayoffStudentsList = new ArrayList<>();
        HashMap<String, Student> studentsMap = App.getInstance().getStudentMap();
        mStudentList = new ArrayList<>(studentsMap.values());
        if (ValidationUtils.isValidList(mStudentList)) {
            // One slot more than the number of students, for the placeholder row at position 0.
            String array[] = new String[mStudentList.size() + 1];
            mStudentAdapter = new StudentNameAdapter(context, R.layout.row_layout_spinner, array, true);
            studenSpinner.setAdapter(mStudentAdapter);
        }
    }

    /**
     * Views are matched by reference. Create does nothing unless a callback was supplied.
     */
    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            cancel();
        } else if (v == createButton) {
            if (null != optionSelection) {
                validateDateAndSubmit();
            }
        } else if (v == startDateLayout) {
            Utils.hideKeyboard(scanForActivity(getContext()), v);
            // DatePickerDialog counts months from 0, so mMonth - 1 is passed in and month + 1 is
            // written back. Picking month index 2, day 5 gives "05-03-" plus the year.
            final DatePickerDialog startDateDialog = new DatePickerDialog(scanForActivity(getContext()), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    int position = dayOfMonth - 1;
                    startDateValue.setText(String.format("%02d", dayOfMonth) + "-" + String.format("%02d", (month + 1)) + "-" + year);
                }
            }, mYear, mMonth - 1, mDay);
            startDateDialog.show();
        } else if (v == endDateLayout) {
            Utils.hideKeyboard(scanForActivity(getContext()), v);
            final DatePickerDialog endDateDialog = new DatePickerDialog(scanForActivity(getContext()), (view, year, month, dayOfMonth) -> {
                endDateValue.setText(String.format("%02d", dayOfMonth) + "-" + String.format("%02d", (month + 1)) + "-" + year);
            }, mYear, mMonth - 1, mDay);

            // The end picker's earliest day is one second before the parsed start text. It is set
            // each time the picker opens, so it follows the current start field.
            endDateDialog.getDatePicker().setMinDate(DateTimeUtils.convertUTCStringToDate(
                    startDateValue.getText().toString(), Enums.DATE_TIME_FORMAT.DD_MM_YYYY
            ).getTime() - 1000L);

            endDateDialog.show();
        } else if (v.getId() == R.id.addmemverlay) {
            studenSpinner.performClick();
        }
    }

    /**
     * Unwraps nested ContextWrapper base contexts until an Activity is found. Returns null if the
     * chain ends without one.
     */
    private Activity scanForActivity(Context cont) {
        if (cont == null)
            return null;
        else if (cont instanceof Activity)
            return (Activity) cont;
        else if (cont instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) cont).getBaseContext());

        return null;
    }

    /**
     * The day-granular end date is stretched to the end of that day before comparing and
     * formatting, so a one-day range has a positive length.
     */
    private void validateDateAndSubmit() {
        Date sDate = DateTimeUtils.convertUTCStringToLocalDate(startDateValue.getText().toString().trim(), Enums.DATE_TIME_FORMAT.DD_MM_YYYY);
        Date eDate = DateTimeUtils.convertUTCStringToLocalDate(endDateValue.getText().toString().trim(), Enums.DATE_TIME_FORMAT.DD_MM_YYYY);
        // 23*60*60*1000 + 59*60*1000 = 86,340,000 ms, so the chosen end day at midnight becomes
        // 23:59:00 the same day. The sum fits in an int.
        Date dateToSubtract = new Date(eDate.getTime() + (23 * 60 * 60 * 1000) + (59 * 60 * 1000));

        start = DateTimeUtils.getUTCToLocalDate(sDate, Enums.DATE_TIME_FORMAT.YYYY_MM_DD_HH_MM_SS);
        end = DateTimeUtils.getUTCToLocalDate(dateToSubtract, Enums.DATE_TIME_FORMAT.YYYY_MM_DD_HH_MM_SS);

        // Checks run in order and stop at the first failure: a title is present, the title has at
        // least 4 characters, a student is chosen unless all-students is set, and the end is not
        // before the start.
        if (TextUtils.isEmpty(title.getText().toString())) {
            title.setError(ResourceUtils.getString(getContext(), R.string.is_required));
        }
        else if (title.getText().toString().length() < 4) {
            title.setError("Enter valid day name.");
        }
        else if (!allstudents && dayoffStudentsList.size()<=0) {
            Toast.makeText(FacebookSdk.getApplicationContext(), ResourceUtils.getString(getContext(), R.string.student_is_required), Toast.LENGTH_LONG).show();
        }
        else if (dateToSubtract.before(sDate)) {
            Toast.makeText(FacebookSdk.getApplicationContext(), ResourceUtils.getString(getContext(), R.string.end_date_valid), Toast.LENGTH_LONG).show();
        }

        else {

            JSONObject mainObject  = new JSONObject();
            JSONObject value = new JSONObject();
            try {
                // The id is sent only when editing, so the receiver can tell an update from a
                // create.
                if (object != null) {
                    value.put("id",object.getId());
                }
                value.put("title", title.getText().toString().trim());
                value.put("category", "event");
                JSONArray students =new JSONArray();
                // With all students chosen, attendees stays an empty array and allStudents carries
                // the meaning. The picked list is emptied as well.
                if (allstudents){
                    dayoffStudentsList.clear(); }
                else {
                    for (Student student : dayoffStudentsList) {
                        JSONObject studentObject = new JSONObject();
                        studentObject.put("type", "student");
                        studentObject.put("name", student.getFirstName() + " " + student.getLastName());
                        studentObject.put("id", student.getId());
                        students.put(studentObject);
                    }
                }
                value.put("startDate",start);
                value.put("endDate", end);
                value.put("allStudents",allstudents);
                value.put("attendees", students);

                mainObject.put("appointment", value);
                mainObject.put("recurrence", new JSONObject());
                // Recurrence and reminders are always sent empty.
                mainObject.put("reminders", new ArrayList<>());
            } catch (JSONException e) { e.printStackTrace(); }
            // Runs even if a JSONException was caught, with whatever keys were added before it.
            // The dialog is not dismissed here.
            optionSelection.onYesSelected(mainObject);

        }

    }

    /**
     * Receives the finished payload: an "appointment" object plus empty "recurrence" and
     * "reminders".
     */
    public interface DialogYesNoSelection {
        public void onYesSelected(JSONObject filterJson);

    }
}
