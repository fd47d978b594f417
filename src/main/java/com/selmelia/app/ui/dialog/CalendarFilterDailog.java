/*
 * Runs a filter dialog where the user picks students and lesson plans from two spinners, and each
 * pick becomes a removable chip row. The screen also shows either a keyword field (calendar host)
 * or a start/end date range (dashboard and grade book hosts). Each pick moves out of its spinner
 * adapter into the dialog's public lists and, on a CalenderActivity host, into that activity's
 * lists too; a chip's cross moves it back. The buttons hand the lists to the host: filterCalendar
 * for the calendar, and call_filter_grade_book_api for the other two hosts once OK finds the end
 * date not before the start. Students load from the App-wide map at construction, but lessons
 * appear only after setLessons is called.
 */
package com.selmelia.app.ui.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatImageView;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.RoundedImageView;
import com.selmelia.app.model.LessonPlan;
import com.selmelia.app.model.Student;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.activity.dashboard.GradeBookActivity;
import com.selmelia.app.ui.activity.lesson_calendar.CalenderActivity;
import com.selmelia.app.ui.adapter.LessonNameAdapter;
import com.selmelia.app.ui.adapter.StudentNameAdapter;
import com.selmelia.app.utils.DateTimePickerDialog;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.Enums;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Behaviour depends on the runtime type of the context passed in, which is tested with instanceof
 * throughout, so the host activity decides which fields are shown and which callback receives the
 * result.
 */
public class CalendarFilterDailog extends Dialog implements View.OnClickListener {


    private Spinner studenSpinner, spnLessons;
    CustomTextView cancelButton;
    private LinearLayout ll_studentassign_inflate, ll_leeson_inflate, ll_select_dates;
    private CustomEditText edtEndDate_filter_grade_book, edtStartDate_filter_grade_book;
    private Context context;
    private StudentNameAdapter mStudentAdapter;
    private LessonNameAdapter mLessonsAdapter;
    private List<Student> mStudentList;
    private LayoutInflater layout_inflater;
    private EditText filterbykeyword;
    private CustomTextView okButton;
    /**
     * Selected items in pick order, handed as-is to call_filter_grade_book_api; on a calendar host
     * the same items are also kept in the activity's lists, and those are the ones filterCalendar
     * receives.
     */
    public List<Student> calendarfilterStudentsList;
    public List<LessonPlan> calendarfilterlessonList;
    private List<LessonPlan> lessonPlans;
    private Button filterButton;
    private Button clearButton;
    private CalendarFilterDailog myDialog;
    private DateTimePickerDialog mDateDialog;
    /**
     * Writes picked dates into the two date fields; CompareDates later parses that text with its
     * own pattern, so the two formats must agree for picked dates to compare.
     */
    private SimpleDateFormat mSimpleDateFormat = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.YYYY_MM_DD);
    /**
     * Both pickers are built once in the constructor, so they first open at the date the dialog
     * was created, not at the field's current text.
     */
    DatePickerDialog startDate;
    DatePickerDialog endDate;

    public CalendarFilterDailog(Context context) {
        super(context);
        this.context = context;

        // The layout must be set before any findViewById below, or those lookups find nothing.
        setContentView(R.layout.calendar_filter_dailog);

        if (myDialog != null && myDialog.isShowing()) {
            return;
        }

        this.layout_inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ll_studentassign_inflate = findViewById(R.id.ll_studentassign_inflate);
        ll_leeson_inflate = findViewById(R.id.ll_leeson_inflate);
        studenSpinner = (Spinner) findViewById(R.id.spnStudents);
        spnLessons = (Spinner) findViewById(R.id.spnLessons);
        edtEndDate_filter_grade_book = findViewById(R.id.edtEndDate_filter_grade_book);
        edtStartDate_filter_grade_book = findViewById(R.id.edtStartDate_filter_grade_book);
        ll_select_dates = findViewById(R.id.ll_select_dates);

        // Each new dialog starts an empty lesson selection on a calendar host; the student lists
        // are reset the same way inside setStudentListData.
        if (context instanceof CalenderActivity)
            ((CalenderActivity) context).calendarfilterlessonList = new ArrayList<>();

        calendarfilterlessonList = new ArrayList<>();
        // Needs studenSpinner, so it must run after that view is looked up above.
        setStudentListData();
        filterbykeyword = findViewById(R.id.filterbykeyword);

        cancelButton = (CustomTextView) findViewById(R.id.cancelButton);
        okButton = (CustomTextView) findViewById(R.id.okButton);
        filterButton = (Button) findViewById(R.id.filterButton);
        clearButton = (Button) findViewById(R.id.clearButton);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        edtEndDate_filter_grade_book.setOnClickListener(this);
        edtStartDate_filter_grade_book.setOnClickListener(this);
        studenSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Null when setStudentListData built no adapter, so a pick is ignored.
                if (mStudentAdapter == null)
                    return;

                // Returns the spinner to the hint so the picked name does not stay shown; any
                // callback this triggers arrives with position 0 and stops at the hint check
                // below.
                studenSpinner.setSelection(0);

                if (position == 0) {
                    // Initial hint
                    return;
                }
                // Guards against a position past the adapter's list. The student then gets a chip
                // and joins the selection lists, and is removed from the adapter so it cannot be
                // picked twice until its chip's cross returns it.
                if (mStudentAdapter.getList().size() > position) {
                    addStudent(mStudentAdapter.getItemAtPosition(position));
                    if (context instanceof CalenderActivity)
                        ((CalenderActivity) context).calendarfilterStudentsList.add(mStudentAdapter.getItemAtPosition(position));


                    calendarfilterStudentsList.add(mStudentAdapter.getItemAtPosition(position));
                    mStudentAdapter.removeStudent(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spnLessons.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Stays null until setLessons supplies a list that setLessonData accepts, so
                // lesson picks before that do nothing.
                if (mLessonsAdapter == null)
                    return;

                spnLessons.setSelection(0);

                if (position == 0)
                    // Initial hint
                    return;

                // Same flow as the student spinner: chip, both lists, then removal from the
                // adapter.
                if (mLessonsAdapter.getList().size() > position) {
                    addlesson(mLessonsAdapter.getItemAtPosition(position));
                    if (context instanceof CalenderActivity)
                        ((CalenderActivity) context).calendarfilterlessonList.add(mLessonsAdapter.getItemAtPosition(position));


                    calendarfilterlessonList.add(mLessonsAdapter.getItemAtPosition(position));
                    mLessonsAdapter.removeLesson(position);
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only dashboard and grade book hosts get the date row; every other host, the calendar
        // included, gets the keyword field instead.
        if (context instanceof DashBoardActivity || context instanceof GradeBookActivity) {
            ll_select_dates.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_keyword).setVisibility(View.GONE);

        } else {
            findViewById(R.id.ll_keyword).setVisibility(View.VISIBLE);
            ll_select_dates.setVisibility(View.GONE);

        }

        Calendar calendar = Calendar.getInstance();


        startDate = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                edtStartDate_filter_grade_book.setError(null);
                Calendar calendar = Calendar.getInstance();
                // Calendar.set takes the picker's zero-based month as is, so no adjustment is
                // needed; the time-of-day fields keep the current time.
                calendar.set(year, month, dayOfMonth);
                edtStartDate_filter_grade_book.setText(mSimpleDateFormat.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        Calendar calendar1 = Calendar.getInstance();

        endDate = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                edtEndDate_filter_grade_book.setError(null);
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, dayOfMonth);
                edtEndDate_filter_grade_book.setText(mSimpleDateFormat.format(calendar.getTime()));
            }
        }, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Keeps the given list so the clear button can rebuild the adapter from it later, restoring
     * every plan that picks had removed.
     */
    public void setLessons(List<LessonPlan> lessonPlans) {
        this.lessonPlans = lessonPlans;
        setLessonData();
    }


    /**
     * Inflates a chip row for one picked student. Its cross reverses each step of the pick: it
     * removes the row, puts the student back into the adapter and drops it from both selection
     * lists using List.remove, which matches by equals.
     */
    private void addStudent(Student student) {

        ll_studentassign_inflate.setVisibility(View.VISIBLE);
        final View assign_book_student_row_temp = layout_inflater.inflate(
                R.layout.special_book_card, null);

        AppCompatImageView ivCross = assign_book_student_row_temp.findViewById(R.id.cross);
        ivCross.setVisibility(View.VISIBLE);
        ivCross.setOnClickListener(v -> {
            ll_studentassign_inflate.removeView(assign_book_student_row_temp);
            mStudentAdapter.addStudent(student);
            if (context instanceof CalenderActivity)
                ((CalenderActivity) context).calendarfilterStudentsList.remove(student);

            // Reads the field when clicked, so after setStudentListData has replaced the list, the
            // current list is the one changed.
            calendarfilterStudentsList.remove(student);

        });
        CustomTextView tv_studentname = (CustomTextView) assign_book_student_row_temp
                .findViewById(R.id.tv_studentname);
        RoundedImageView iv_bookstudent = (RoundedImageView) assign_book_student_row_temp
                .findViewById(R.id.iv_bookstudent);
        ImageUtils.displayImageForFile(context, student.getImageUrl(), iv_bookstudent);
        tv_studentname.setText(student.getFirstName());
        ll_studentassign_inflate.addView(assign_book_student_row_temp);
    }

    /**
     * Uses the same card layout as students; the tv_studentname view carries the lesson name, and
     * the image view is hidden.
     */
    private void addlesson(LessonPlan lesson) {

        ll_leeson_inflate.setVisibility(View.VISIBLE);
        final View assign_book_student_row_temp = layout_inflater.inflate(
                R.layout.special_book_card, null);

        AppCompatImageView ivCross = assign_book_student_row_temp.findViewById(R.id.cross);
        ivCross.setVisibility(View.VISIBLE);
        ivCross.setOnClickListener(v -> {
            ll_leeson_inflate.removeView(assign_book_student_row_temp);
            mLessonsAdapter.addLesson(lesson);
            if (context instanceof CalenderActivity)
                ((CalenderActivity) context).calendarfilterlessonList.remove(lesson);

            calendarfilterlessonList.remove(lesson);
        });

        CustomTextView tv_lessonname = (CustomTextView) assign_book_student_row_temp
                .findViewById(R.id.tv_studentname);
        RoundedImageView iv_bookstudent = (RoundedImageView) assign_book_student_row_temp
                .findViewById(R.id.iv_bookstudent);
        iv_bookstudent.setVisibility(View.GONE);
        tv_lessonname.setText(lesson.getName());
        ll_leeson_inflate.addView(assign_book_student_row_temp);



    }

    /**
     * Starts a new, empty student selection on the dialog and on a calendar host, then rebuilds
     * the adapter from the values of App's student map. The array given to the adapter is one
     * longer than the student count (3 students give length 4), which matches the hint slot at
     * position 0. When isValidList rejects the list, the previous adapter, or null, stays in
     * place.
     */
    public void setStudentListData() {
        if (context instanceof CalenderActivity)
            ((CalenderActivity) context).calendarfilterStudentsList = new ArrayList<>();

        calendarfilterStudentsList = new ArrayList<>();

        HashMap<String, Student> studentMap = App.getInstance().getStudentMap();
        mStudentList = new ArrayList<>(studentMap.values());
        if (ValidationUtils.isValidList(mStudentList)) {
            mStudentAdapter = new StudentNameAdapter(context,
                    R.layout.row_layout_spinner, new String[mStudentList.size() + 1], false);
            studenSpinner.setAdapter(mStudentAdapter);
        }
    }

    /**
     * A null or empty lesson list leaves any previous adapter in place. The adapter gets an empty
     * entry at position 0 for the hint, in front of the plans.
     */
    private void setLessonData() {
        if (!ValidationUtils.isValidList(lessonPlans))
            return;

        // Copies the list so that inserting the hint entry changes neither lessonPlans nor the
        // caller's list, which the clear button relies on when it rebuilds.
        List<LessonPlan> lessons = new ArrayList<>(lessonPlans);
        lessons.add(0, new LessonPlan());
        mLessonsAdapter = new LessonNameAdapter(context,
                R.layout.row_layout_spinner, lessons);

        spnLessons.setAdapter(mLessonsAdapter);

    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            // Only dismisses the dialog; chips, lists and fields stay as they were for the next
            // show.
            cancel();
        } else if (v == clearButton) {
            // Clear resets everything and then applies an empty filter: chips are removed, both
            // adapters are rebuilt with all items, the lists are emptied and the dates blanked
            // before the host is notified.
            filterbykeyword.setText("");
            ll_leeson_inflate.removeAllViews();
            setLessonData();

            ll_studentassign_inflate.removeAllViews();
            setStudentListData();

            cancel();
            calendarfilterlessonList.clear();
            calendarfilterStudentsList.clear();
            edtEndDate_filter_grade_book.setText("");
            edtStartDate_filter_grade_book.setText("");

            // The dates were blanked just above, so the grade book hosts receive empty lists and
            // empty date strings.
            if (context instanceof DashBoardActivity)
                ((DashBoardActivity) context).call_filter_grade_book_api(calendarfilterStudentsList, calendarfilterlessonList, edtStartDate_filter_grade_book.getText().toString(), edtEndDate_filter_grade_book.getText().toString());
            else if (context instanceof GradeBookActivity)
                ((GradeBookActivity) context).call_filter_grade_book_api(calendarfilterStudentsList, calendarfilterlessonList, edtStartDate_filter_grade_book.getText().toString(), edtEndDate_filter_grade_book.getText().toString());


            // A calendar host also gets its own lists and filterlist emptied and its filter icon
            // reset, then filterCalendar runs with an empty keyword.
            if (context instanceof CalenderActivity) {
                ((CalenderActivity) context).calendarfilterStudentsList.clear();
                // The list is replaced rather than cleared, so the dialog's list and the
                // activity's are separate objects from here on.
                calendarfilterStudentsList = new ArrayList<>();
                ((CalenderActivity) context).filterlist.clear();
                ((CalenderActivity) context).filter.setImageResource(R.drawable.ic_filter);
                ((CalenderActivity) context).calendarfilterlessonList.clear();
                ((CalenderActivity) context).filterCalendar("", ((CalenderActivity) context).calendarfilterlessonList, ((CalenderActivity) context).calendarfilterStudentsList);
            }
            // Removes any validation errors left from an earlier rejected OK or end-date click.
            edtStartDate_filter_grade_book.setError(null);
            edtEndDate_filter_grade_book.setError(null);
        } else if (v == filterButton) {
            // Applies the current selection straight away, without the date-order check that OK
            // performs.
            cancel();

            if (context instanceof CalenderActivity) {
                ((CalenderActivity) context).filtered_text = filterbykeyword.getText().toString();
                ((CalenderActivity) context).filterCalendar(filterbykeyword.getText().toString(), ((CalenderActivity) context).calendarfilterlessonList, ((CalenderActivity) context).calendarfilterStudentsList);
            }

            if (context instanceof DashBoardActivity)
                ((DashBoardActivity) context).call_filter_grade_book_api(calendarfilterStudentsList, calendarfilterlessonList, edtStartDate_filter_grade_book.getText().toString(), edtEndDate_filter_grade_book.getText().toString());
            else if (context instanceof GradeBookActivity)
                ((GradeBookActivity) context).call_filter_grade_book_api(calendarfilterStudentsList, calendarfilterlessonList, edtStartDate_filter_grade_book.getText().toString(), edtEndDate_filter_grade_book.getText().toString());

        } else if (v == okButton) {
            // For a calendar host, OK does the same as the filter button: it stores the keyword in
            // filtered_text and calls filterCalendar.
            if (context instanceof CalenderActivity) {
                cancel();
                ((CalenderActivity) context).filtered_text = filterbykeyword.getText().toString();
                ((CalenderActivity) context).filterCalendar(filterbykeyword.getText().toString(), ((CalenderActivity) context).calendarfilterlessonList, ((CalenderActivity) context).calendarfilterStudentsList);
            }

            if (context instanceof DashBoardActivity) {
                // Rejects when CompareDates is false, unless both fields are blank. For example:
                // both blank lets the filter run with no dates; a start with a blank end fails to
                // parse, so the result is false and an error is shown; a start after the end gives
                // false and an error; the same day gives true and the filter runs. On error the
                // dialog stays open.
                if (!CompareDates(edtStartDate_filter_grade_book.getText().toString(), edtEndDate_filter_grade_book.getText().toString().trim()) && !(edtStartDate_filter_grade_book.getText().toString().trim().isEmpty() && edtEndDate_filter_grade_book.getText().toString().trim().isEmpty())) {
                    App.getInstance().ShowCustomToast((DashBoardActivity) context, "End Date must be equal or after start date!");
                    edtEndDate_filter_grade_book.setError("End Date must be equal or after start date!");
                } else {
                    cancel();
                    ((DashBoardActivity) context).call_filter_grade_book_api(calendarfilterStudentsList, calendarfilterlessonList, edtStartDate_filter_grade_book.getText().toString(), edtEndDate_filter_grade_book.getText().toString());
                }
            }
            if (context instanceof GradeBookActivity) {
                // Same check and outcome as the dashboard branch, for the grade book host.
                if (!CompareDates(edtStartDate_filter_grade_book.getText().toString(), edtEndDate_filter_grade_book.getText().toString().trim()) && !(edtStartDate_filter_grade_book.getText().toString().trim().isEmpty() && edtEndDate_filter_grade_book.getText().toString().trim().isEmpty())) {
                    App.getInstance().ShowCustomToast((GradeBookActivity) context, "End Date must be equal or after start date!");
                    edtEndDate_filter_grade_book.setError("End Date must be equal or after start date!");
                } else {
                    cancel();
                    ((GradeBookActivity) context).call_filter_grade_book_api(calendarfilterStudentsList, calendarfilterlessonList, edtStartDate_filter_grade_book.getText().toString(), edtEndDate_filter_grade_book.getText().toString());
                }
            }
        } else if (v == edtStartDate_filter_grade_book) {
            // The start date can be picked at any time; only the end date depends on it.
            startDate.show();
        } else if (v == edtEndDate_filter_grade_book) {
            // The end date can be picked only after a start is set. The toast is cast to
            // DashBoardActivity when the host is one and to GradeBookActivity otherwise, since the
            // date row is shown only for these two hosts.
            if (edtStartDate_filter_grade_book.getText().toString().isEmpty()) {
                if (context instanceof DashBoardActivity)
                    App.getInstance().ShowCustomToast((DashBoardActivity) context, "Please select start date first!");
                else
                    App.getInstance().ShowCustomToast((GradeBookActivity) context, "Please select start date first!");
                edtStartDate_filter_grade_book.setError("Please select start date first!");
            } else {
                endDate.show();
            }
        }
    }

    /**
     * Returns true when str1 parses to a date on or before str2. Callers trim str2 but not str1,
     * and text that fails to parse, such as a blank field, makes the result false.
     */
    Boolean CompareDates(String str1, String str2) {
        boolean valid = false;
        // Fixed pattern yyyy-MM-dd; picked dates compare correctly only if the DateTimeUtils
        // format used to write the fields produces the same text.
        SimpleDateFormat sdfo = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Both strings are parsed again for the equals test, so equal text on both sides gives
            // true through the second clause.
            if (sdfo.parse(str1).before(sdfo.parse(str2)) || sdfo.parse(str1).equals(sdfo.parse(str2))) {
                valid = true;

            }
        } catch (ParseException e) {
            // A parse failure is only logged, so valid stays false and the caller treats the range
            // as invalid.
            e.printStackTrace();
        }
        return valid;
    }


}
