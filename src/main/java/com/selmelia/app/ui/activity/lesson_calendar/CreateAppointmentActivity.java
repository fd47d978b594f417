/*
 * Drives a form for creating or editing a calendar event or appointment, or for filling it from a
 * reminder: title, type, description, place, start and end, an all-day switch, up to three
 * reminders, a repeat rule, attendees and file attachments. Intent extras pick the mode before
 * initView runs: an "intent_data" id loads the record through CreateAppointmentViewModel, an
 * "intent_appointment_reminder" object is shown at once, and otherwise a new event starts on the
 * date passed in or today. Server replies arrive on EventBus while the screen is resumed and go to
 * the view model, which calls back into setDataInView, showProgress and hideProgress. Saving
 * validates the fields, checks that the end is not before the start, then builds the request in
 * getAppointment or getEditAppointment, which undo the one-hour DST shift that setDataInView
 * applies for display.
 */
package com.selmelia.app.ui.activity.lesson_calendar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.classes.EventTypes;
import com.selmelia.app.controller.EventController;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.Appointment;
import com.selmelia.app.model.CreateAppointmentResponse;
import com.selmelia.app.model.Recurrence;
import com.selmelia.app.model.Reminder;
import com.selmelia.app.model.RemindersArray;
import com.selmelia.app.model.calender.Attendee;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.params.FilesMedia;
import com.selmelia.app.model.params.FilesMeta;
import com.selmelia.app.model.params.RepeatArray;
import com.selmelia.app.ui.activity.student.StudentAssignActivity;
import com.selmelia.app.ui.adapter.EventFileAdapter;
import com.selmelia.app.ui.adapter.PlacesAutoCompleteAdapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.viewmodel.CreateAppointmentViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.Constant;
import com.selmelia.app.utils.DateTimePickerDialog;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.Enums;
import com.selmelia.app.utils.ImagePickerDialog;
import com.selmelia.app.utils.PermissionUtils;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.StringUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CreateAppointmentActivity extends BaseActivity implements BaseViewDrawer, View.OnClickListener, DateTimePickerDialog.DateTimePickerListener, ImagePickerDialog.ImagePickerListener, PermissionUtils.OnPermissionGrantCallback {

    public static int inviteUsersCount;

    /**
     * Day, month and year as text, built from the int fields below and handed together to
     * Utils.getDateInStringFormat to form the first start and end date.
     */
    private String mStringDate, mStringMonth, mStringYear;

    private final static String TAG = "CreateAppointmentActivity";

    private RelativeLayout llRemainderOne, rlWeekDay, rlRepeatEnds;
    private RelativeLayout llRemainderTwo, rlType;
    private RelativeLayout llRemainderThree, rlRepeatOn;
    private RelativeLayout rlRepeatEvery, rlMedia;
    /**
     * Day of month, year and month. They come from intent extras, or from Calendar when both month
     * and year extras are 0; in that case the month is Calendar's zero-based value.
     */
    private int mDate, mYEAR, mMonth;
    private RelativeLayout rlRepetition;
    private LinearLayout mRlProgress, layout_StrDate, layout_EndDate;
    /**
     * Set from the date and time fields when saving and moved by getDataTime; both request
     * builders turn them into UTC strings, so they must hold the latest parsed values before
     * callAPI.
     */
    private Date mStartDateTime = new Date();
    private Date mEndDateTime = new Date();
    /**
     * Start date text; setRepetitionView uses it to pick the default weekday for a weekly repeat.
     */
    private String mStartDate = "";
    private String mStartTime = "";
    /**
     * UTC start of the first occurrence, passed in by the caller. When it is non-empty, display
     * adds and saving removes a one-hour DST correction.
     */
    private String firstOccurrence = "";
    private String mEndDate = "";
    private String mEndTime = "";
    /**
     * Stay 0.0 until a picked place is fetched by getLatLong or a loaded record supplies them, and
     * are sent as they stand on save.
     */
    private double mLatitude = 0.0;
    private double mLongitude = 0.0;
    private CreateAppointmentViewModel mViewModel;
    private DateTimePickerDialog mDateDialog;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Records which of the four date and time fields opened the picker, so getDataTime knows which
     * field to write; any value other than the first three is treated as the end time.
     */
    private Enums.DATETIME mDateTypeEnum;
    /**
     * Parses the date field text and the time field text joined by one space, so both fields must
     * keep formats that this pattern accepts.
     */
    private SimpleDateFormat mSimpleDateFormat = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY_HH_MM_A);
    private RecyclerView rvMedia;
    private AutoCompleteTextView mEdtAppointmentLocation;
    private CustomEditText mEdtAppointmentTitle, mEdtAppointmentDesc;
    private CustomEditText mEdtAppointmentStartDate, mEdtAppointmentStartTime,
            mEdtAppointmentEndDate, mEdtAppointmentEndTime;

    /**
     * Set only by setDataInView. getEditAppointment edits and returns this same object, reusing
     * its recurrence, so edit saves depend on the loaded data having arrived first.
     */
    private CreateAppointmentResponse createAppointmentResponse;
    /**
     * True only when the "intent_data" extra is present; it picks the edit title, the data load by
     * id and the edit request in callAPI.
     */
    private boolean isEditMode = false;
    /**
     * setViewStyle's read-only branch runs only when this is true together with edit mode.
     */
    private boolean isViewAppointment = false;
    private String mEditType;
    /**
     * Id and occurrence id of the appointment being edited; both are also returned to the caller
     * when the home button closes the screen in edit mode.
     */
    private int appointmentId = 0, occuranceId;
    private PlacesAutoCompleteAdapter mAdapter;
    private SwitchCompat switchCompat;
    /**
     * When true, saving uses the fixed all-day times from resources instead of the hidden time
     * fields.
     */
    private Boolean isAllDay = false;
    View vMasker;
    /**
     * The list EventFileAdapter shows; new picks are appended here and the adapter is told to
     * refresh.
     */
    public ArrayList<FilesMedia> media = new ArrayList<>();
    private ImagePickerDialog imagePickerDialog;
    /**
     * Repeat-end state swapped with RepeatEndActivity: count of occurrences, end date text, the
     * never flag and the end type, where 0 means never, 1 a count and 2 an end date, as the
     * request builders map them.
     */
    private int count;
    private String date;
    private Boolean never;
    private int rCount;

    private CustomTextView reminderOneText, repeatEndText, reminderTwoText, reminderThreeText, repetitionText, tvAttendee, tvAttendeeName, tvAttendeeType, tvAttachment;

    /**
     * Weekday names in lower case, matched case-insensitively to the text of the day views in
     * llDays; sent as the weekly repeat days.
     */
    private List<String> mDays = new ArrayList<>();

    private CustomTextView repeatEveryText, typeText;

    /**
     * Starts at the first entry of EventController's repeat list; its separation count plus one is
     * the interval shown in the repeat-every row.
     */
    private RepeatArray selectRepeatArray = EventController.getRepeatArray().get(0);
    private EventController.RecurrenceType currentRecurrence = EventController.RecurrenceType.never;

    /**
     * Holds reminders by slot: index 0, 1 and 2 for the three reminder rows. Entries with value 0
     * are placeholders and are removed before a request is built.
     */
    private ArrayList<Reminder> reminders = new ArrayList<>();

    /**
     * Unit and value last picked for each reminder row.
     */
    private String reminderOneUnit, reminderTwoUnit, reminderThreeUnit;
    private int reminderOneValue, reminderTwoValue, reminderThreeValue;
    /**
     * Appointment passed in when the screen opens from a reminder; it is wrapped and shown by
     * setDataInView.
     */
    private Appointment appointment;
    private boolean isReminder;
    private LinearLayout llAttendeeUser;
    /**
     * Attendee list, filled by the attendee picker or the loaded record, and sent as is in both
     * requests.
     */
    private ArrayList<Attendee> attendees;
    private AppCompatImageView ivRepeatOnIcon;
    /**
     * Event type sent as the category; defaults to the first picker choice only if that enum
     * constant is first, otherwise simply to event.
     */
    private EventTypes currentType = EventTypes.event;

    /***
     * Called when the activity is first created.
     *
     * @param savedInstanceState - saved bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Edit mode reads the ids, the edit type and the first occurrence; the reminder branch
            // reads only the appointment and the first occurrence. These flags must be set before
            // initView, which reads them.
            if (getIntent().hasExtra("intent_data")) {
                appointmentId = getIntent().getExtras().getInt("intent_data");
                occuranceId = getIntent().getExtras().getInt("intent_occuranceid");
                mEditType = getIntent().getExtras().getString("intent_type");
                firstOccurrence = getIntent().getExtras().getString("firstoccurrence", "");
                isEditMode = true;
            } else if (getIntent().hasExtra("intent_appointment_reminder")) {
                isReminder = true;
                appointment = (Appointment) getIntent().getSerializableExtra("intent_appointment_reminder");
                firstOccurrence = getIntent().getExtras().getString("firstoccurrence", "");
            }

            if (getIntent().hasExtra("intent_year") && getIntent() != null) {

                // Month and year both 0 are taken to mean no date was passed, so today is used.
                if (getIntent().getIntExtra("intent_month", 0) == 0 && getIntent().getIntExtra("intent_year", 0) == 0) {
                    Calendar c = Calendar.getInstance();
                    mDate = c.get(Calendar.DAY_OF_MONTH);
                    mYEAR = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                } else {
                    mDate = getIntent().getIntExtra("intent_date", 0);
                    mMonth = getIntent().getIntExtra("intent_month", 0);
                    mYEAR = getIntent().getIntExtra("intent_year", 0);
                }
                mStringDate = String.valueOf(mDate);
                mStringMonth = String.valueOf(mMonth);
                mStringYear = String.valueOf(mYEAR);
                // Start and end date begin on the same day; the times are filled in later by
                // initView for a new event.
                mEndDate = mStartDate = Utils.getDateInStringFormat(mStringDate, mStringMonth, mStringYear);
            }

            AppLog.d(TAG, "onCreate: " + isViewAppointment + "==" + isEditMode);

            // The layout is added to the base container before initView, because initView looks up
            // some views on the activity itself and not only on the inflated view.
            View v = LayoutInflater.from(CreateAppointmentActivity.this).inflate(R.layout.activity_create_appointment, null, true);

            addLayoutToContainer(v);
            initView(v);
            // Runs after initView, so it replaces any repeat-end text that initView set during its
            // run.
            repeatEndText.setText("Never");

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Connects the client only if one exists; onStop disconnects it when connected,
            // pairing the two with the visible lifetime.
            if (mGoogleApiClient != null) {
                mGoogleApiClient.connect();
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onStop() {
        try {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Registering here and unregistering in onPause limits onDataReceived to the time the
            // screen is in front; a second registration throws in EventBus and is only logged.
            EventBus.getDefault().register(CreateAppointmentActivity.this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            EventBus.getDefault().unregister(CreateAppointmentActivity.this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // hasDrawer always returns false here, so the home button closes the screen; in edit
            // mode the appointment id and occurrence id go back to the caller with RESULT_OK
            // first.
            if (item.getItemId() == android.R.id.home) {
                if (hasDrawer()) {
                    toggle();
                } else {
                    if (isEditMode) {
                        Intent output = new Intent();
                        output.putExtra("intent_data", appointmentId);
                        output.putExtra("intent_occuranceid", occuranceId);
                        setResult(RESULT_OK, output);
                    }
                    onBackPressed();
                }
                return true;
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Hides the keyboard before any click is handled, so pickers and sheets are not covered by
        // it.
        Utils.setKeyboardDown(CreateAppointmentActivity.this);
        switch (view.getId()) {
            case R.id.reminder_one:
                showReminderSheet(1);
                break;

            case R.id.reminder_two:
                showReminderSheet(2);
                break;

            case R.id.reminder_three:
                showReminderSheet(3);
                break;
            case R.id.repetition:
                showRepeatSheet();
                break;

            case R.id.repeatEnds:

                // Opens the repeat-end screen with the current count, date, never flag and end
                // type; request code 1 is read back in onActivityResult.
                Intent intent1 = new Intent(CreateAppointmentActivity.this, RepeatEndActivity.class);

                intent1.putExtra("COUNT", count);
                intent1.putExtra("DATE", date);
                intent1.putExtra("NEVER", never);
                intent1.putExtra("RTYPE", rCount);
                startActivityForResult(intent1, 1);

                break;

            case R.id.repeatEvery:
                showRepeatEverySheet();
                break;

            case R.id.rlMedia:

                openImagePicker();
                break;

            case R.id.tvAttachment:
                openImagePicker();
                break;

            case R.id.repeatOn:
                // Toggles the weekday row: when both rows are shown the weekday row is hidden and
                // the arrow turns back, otherwise both are shown and the arrow turns forward.
                // setRepetitionView calls this by performClick.
                if (rlRepeatOn.getVisibility() == View.VISIBLE && rlWeekDay.getVisibility() == View.VISIBLE) {
                    Utils.animateCounterRotateIcon(ivRepeatOnIcon);
                    rlWeekDay.setVisibility(View.GONE);
                } else {
                    Utils.animateRotateIcon(ivRepeatOnIcon);
                    rlRepeatOn.setVisibility(View.VISIBLE);
                    rlWeekDay.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.txtCreateAppointment:
                if (validateData()) {

                    String startDateTimeAppointment;
                    String endDateTimeAppointment;

                    // All-day events ignore the time fields and use two fixed times from string
                    // resources, so the same date parsing works in both cases.
                    if (isAllDay) {
                        startDateTimeAppointment = mEdtAppointmentStartDate.getText().toString() + " " +
                                this.getResources().getString(R.string.all_day_starttime);
                        endDateTimeAppointment = mEdtAppointmentEndDate.getText().toString() + " " +
                                this.getResources().getString(R.string.all_day_endtime);
                    } else {
                        startDateTimeAppointment = mEdtAppointmentStartDate.getText().toString() + " " +
                                mEdtAppointmentStartTime.getText().toString();
                        endDateTimeAppointment = mEdtAppointmentEndDate.getText().toString() + " " +
                                mEdtAppointmentEndTime.getText().toString();

                    }

                    try {
                        // A parse failure here is caught below and only logged, so nothing is
                        // saved and no message is shown.
                        mStartDateTime = mSimpleDateFormat.parse(startDateTimeAppointment);
                        mEndDateTime = mSimpleDateFormat.parse(endDateTimeAppointment);
                        // " 23:59" is appended so an end-date repeat ends at the end of that day;
                        // the result is compared with the start just below.
                        Date recurrencdate = DateTimeUtils.getConvertedLocaltoUTCRepetitionDate(repeatEndText.getText().toString() + " 23:59");
                        // Equal start and end pass; only an end strictly earlier than the start is
                        // rejected.
                        if (!mEndDateTime.before(mStartDateTime)) {
                            // The repeat end date is checked only when the end type is a date and
                            // the repetition row does not read "Never"; a repeat that ends before
                            // the first start is refused with a message.
                            if (rCount == 2 && !repetitionText.getText().toString().equals("Never")) {
                                if (!(recurrencdate.before(mStartDateTime))) {
                                    callAPI();
                                } else {
                                    showAlertMessage(getString(R.string.recurrence_date_error));
                                }
                            } else {
                                callAPI();
                            }
                        } else {
                            // Both end fields are marked so the user sees which values must
                            // change.
                            showAlertMessage(getString(R.string.end_date_error) + "\n" + getString(R.string.end_time_error));
                            mEdtAppointmentEndDate.setError(getString(R.string.end_date_error));
                            mEdtAppointmentEndTime.setError(getString(R.string.end_time_error));
                        }
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }
                }
                break;

            case R.id.edtStartDate:
                // Each of the four fields stores which field asked, then opens the shared dialog
                // seeded with the current date and time. The dialog is created once and reused; if
                // the text fails to parse, the error is logged and no dialog opens.
                mDateTypeEnum = Enums.DATETIME.START_DATE;
                try {
                    String dateStrings = mEdtAppointmentStartDate.getText().toString() + " " + mEdtAppointmentStartTime.getText().toString();

                    if (mDateDialog == null) {
                        mDateDialog = new DateTimePickerDialog(CreateAppointmentActivity.this);
                    }
                    Date mDate = mSimpleDateFormat.parse(dateStrings);

                    mDateDialog.setDateInMDYFromDate(CreateAppointmentActivity.this, CreateAppointmentActivity.this, mDate);

                } catch (Exception e) {
                    AppLog.e(TAG, e.getMessage(), e);
                }
                break;

            case R.id.edtStartTime:
                mDateTypeEnum = Enums.DATETIME.START_TIME;
                try {
                    String dateStrings = mEdtAppointmentStartDate.getText().toString() + " " + mEdtAppointmentStartTime.getText().toString();

                    if (mDateDialog == null) {
                        mDateDialog = new DateTimePickerDialog(CreateAppointmentActivity.this);
                    }
                    Date mDate = mSimpleDateFormat.parse(dateStrings);

                    mDateDialog.showTimePickerDialogFromDate(CreateAppointmentActivity.this, CreateAppointmentActivity.this, mDate);

                } catch (Exception e) {
                    AppLog.e(TAG, e.getMessage(), e);
                }
                break;

            case R.id.edtEndDate:
                mDateTypeEnum = Enums.DATETIME.END_DATE;
                try {

                    String dateStrings = mEdtAppointmentEndDate.getText().toString() + " " + mEdtAppointmentEndTime.getText().toString();

                    if (mDateDialog == null) {
                        mDateDialog = new DateTimePickerDialog(CreateAppointmentActivity.this);
                    }
                    Date mDate = mSimpleDateFormat.parse(dateStrings);

                    mDateDialog.setDateInMDYFromDate(CreateAppointmentActivity.this, CreateAppointmentActivity.this, mDate);

                } catch (Exception e) {
                    AppLog.e(TAG, e.getMessage(), e);
                }
                break;

            case R.id.edtEndTime:
                mDateTypeEnum = Enums.DATETIME.END_TIME;
                try {

                    String dateStrings = mEdtAppointmentEndDate.getText().toString() + " " + mEdtAppointmentEndTime.getText().toString();

                    if (mDateDialog == null) {
                        mDateDialog = new DateTimePickerDialog(CreateAppointmentActivity.this);
                    }
                    Date mDate = mSimpleDateFormat.parse(dateStrings);

                    mDateDialog.showTimePickerDialogFromDate(CreateAppointmentActivity.this, CreateAppointmentActivity.this, mDate);

                } catch (Exception e) {
                    AppLog.e(TAG, e.getMessage(), e);
                }
                break;
            // Opens the attendee picker with the current list so existing choices appear; the
            // result comes back under Constant.REQUEST_INTENT_STUDENTS.
            case R.id.rlAttendees:
                Intent intent = StudentAssignActivity.startStudentAssignActivity(this, 3);
                intent.putExtra("STUDENTS_DATA", attendees);
                startActivityForResult(intent, Constant.REQUEST_INTENT_STUDENTS);
                break;
            // Each weekday view toggles its own day in the weekly repeat by its view id.
            case R.id.txtSunSelectDays:
                addSelectedItems(R.id.txtSunSelectDays);
                break;
            case R.id.txtMonSelectDays:
                addSelectedItems(R.id.txtMonSelectDays);
                break;
            case R.id.txtTueSelectDays:
                addSelectedItems(R.id.txtTueSelectDays);
                break;
            case R.id.txtWedSelectDays:
                addSelectedItems(R.id.txtWedSelectDays);
                break;
            case R.id.txtThuSelectDays:
                addSelectedItems(R.id.txtThuSelectDays);
                break;
            case R.id.txtFriSelectDays:
                addSelectedItems(R.id.txtFriSelectDays);
                break;
            case R.id.txtSatSelectDays:
                addSelectedItems(R.id.txtSatSelectDays);
                break;
            case R.id.rlEventType:
                showTypeSheet();
                break;

        }
    }

    /**
     * New events go to createAppointment. Edits go to editAppointment with the occurrence id and
     * either the incoming edit type or "original".
     */
    void callAPI() {
        if (mViewModel != null) {
            if (!isEditMode) {
                mViewModel.createAppointment(getAppointment());
            } else {
                // A nonzero "parent_id" extra forces the edit type "original"; without it the edit
                // type from the intent is used.
                if (!(getIntent().getIntExtra("parent_id", 0) != 0))
                    mViewModel.editAppointment(getEditAppointment(), mEditType, occuranceId);
                else
                    mViewModel.editAppointment(getEditAppointment(), "original", occuranceId);

            }
        }
    }

    /**
     * Builds the picker list from EventController's reminder entries in order, so the chosen index
     * maps back to the same entry for its value and unit.
     */
    void showReminderSheet(final int reminderNo) {
        final ArrayList<String> items = new ArrayList<>();

        // The text shown in the row is the picked duration label; the value and unit stored are
        // from the same entry.
        for (RemindersArray item : EventController.getRemindersArray()) {
            items.add(item.getDuration());
        }

        EventController.showBottomSheet(this, items, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                RemindersArray remindersArray = EventController.getRemindersArray().get(options1);
                if (reminderNo == 1) {
                    reminderOneText.setText(items.get(options1));

                    reminderOneValue = remindersArray.getValue();
                    reminderOneUnit = remindersArray.getUnit();
                    // Slots map to list indexes 0 to 2. When a slot's index is not yet in the
                    // list, lower indexes are filled with zero-value reminders, which are dropped
                    // on save, and the new reminder is appended at the slot's index.
                    if (reminders.size() >= 1) {
                        reminders.get(0).setValue(reminderOneValue);
                        reminders.get(0).setUnit(reminderOneUnit);
                    } else {
                        Reminder reminder = new Reminder();
                        reminder.setValue(reminderOneValue);
                        reminder.setUnit(reminderOneUnit);
                        reminders.add(reminder);
                    }
                } else if (reminderNo == 2) {
                    reminderTwoText.setText(items.get(options1));

                    reminderTwoValue = remindersArray.getValue();
                    reminderTwoUnit = remindersArray.getUnit();
                    if (reminders.size() >= 2) {
                        reminders.get(1).setValue(reminderTwoValue);
                        reminders.get(1).setUnit(reminderTwoUnit);
                    } else {
                        padReminders(1);
                        Reminder reminder = new Reminder();
                        reminder.setValue(reminderTwoValue);
                        reminder.setUnit(reminderTwoUnit);
                        reminders.add(reminder);
                    }
                } else if (reminderNo == 3) {
                    reminderThreeText.setText(items.get(options1));

                    reminderThreeValue = remindersArray.getValue();
                    reminderThreeUnit = remindersArray.getUnit();
                    if (reminders.size() >= 3) {
                        reminders.get(2).setValue(reminderThreeValue);
                        reminders.get(2).setUnit(reminderThreeUnit);
                    } else {
                        padReminders(2);
                        Reminder reminder = new Reminder();
                        reminder.setValue(reminderThreeValue);
                        reminder.setUnit(reminderThreeUnit);
                        reminders.add(reminder);
                    }
                }
            }
        });
    }


    /**
     * Appends reminders with value 0 and no unit until the list has the given size. Example: an
     * empty list and a pick for the third row calls this with 2, adding two placeholders, so the
     * new reminder lands at index 2.
     */
    private void padReminders(int size) {
        while (reminders.size() < size) {
            Reminder reminder = new Reminder();
            reminder.setValue(0);
            reminders.add(reminder);
        }
    }

    /**
     * Picking a repeat type replaces the selected repeat entry, sets the repeat-every text to "1"
     * plus the type, and redraws the repeat rows.
     */
    void showRepeatSheet() {
        final ArrayList<String> items = new ArrayList<>();

        for (RepeatArray item : EventController.getRepeatArray()) {
            items.add(item.getText());
        }

        EventController.showBottomSheet(this, items, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                selectRepeatArray = EventController.getRepeatArray().get(options1);
                repeatEveryText.setText("1 " + selectRepeatArray.getType());
                repetitionText.setText(selectRepeatArray.getText());
                // The entry's type text must match a RecurrenceType constant name, or valueOf
                // throws IllegalArgumentException.
                currentRecurrence = EventController.RecurrenceType.valueOf(selectRepeatArray.getType());
                // Choosing weekly clears earlier day picks, so setRepetitionView then selects only
                // the weekday of the start date.
                if (currentRecurrence == EventController.RecurrenceType.week) {
                    setAllDaysUnselected();
                    mDays.clear();
                }
                setRepetitionView();
            }

        });
    }


    /***
     * set selected days of week
     * @param day - selected days
     */

    private void setSelectedWeekDays(String day) {

        // Marks the day view whose text matches the given day, ignoring case, and adds the day
        // once in lower case; a day already in the list keeps its place and is only drawn as
        // selected again.
        LinearLayout layout = findViewById(R.id.llDays);

        for (int i = 0; i < layout.getChildCount(); i++) {

            CustomTextView customTextView = (CustomTextView) layout.getChildAt(i);

            String name = (String) customTextView.getText();

            if (name.toLowerCase().equals(day.toLowerCase())) {
                if (!mDays.contains(day.toLowerCase())) {
                    mDays.add(day.toLowerCase());
                    customTextView.setBackground(ResourceUtils.getDrawable(this, R.drawable.selector_selected_day_icon));
                } else {
                    customTextView.setBackground(ResourceUtils.getDrawable(this, R.drawable.selector_selected_day_icon));
                }
            }
        }
    }

    /**
     * Changes only the look of the day views; callers that mean to clear the days must also clear
     * mDays.
     */
    private void setAllDaysUnselected() {
        LinearLayout layout = findViewById(R.id.llDays);

        for (int i = 0; i < layout.getChildCount(); i++) {

            CustomTextView customTextView = (CustomTextView) layout.getChildAt(i);

            customTextView.setBackground(ResourceUtils.getDrawable(this, R.drawable.selector_unselected_day_icon));
        }

    }
    /**
     * Finds the day view with the given id and flips it: a day already in the list is removed and
     * drawn unselected, otherwise it is added in lower case and drawn selected.
     */
    public void addSelectedItems(int res) {
        try {

            LinearLayout layout = findViewById(R.id.llDays);
            for (int i = 0; i < layout.getChildCount(); i++) {

                CustomTextView customTextView = (CustomTextView) layout.getChildAt(i);

                String name = (String) customTextView.getText();
                int id = customTextView.getId();

                if (id == res) {

                    if (mDays.contains(name.toLowerCase())) {
                        if (mDays.contains(name.toLowerCase())) {
                            mDays.remove(name.toLowerCase());
                        }
                        customTextView.setBackground(ResourceUtils.getDrawable(this, R.drawable.selector_unselected_day_icon));
                    } else {
                        if (!mDays.contains(name.toLowerCase())) {
                            mDays.add(name.toLowerCase());
                        }
                        customTextView.setBackground(ResourceUtils.getDrawable(this, R.drawable.selector_selected_day_icon));
                    }
                }

            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Asks for storage and camera permission; onPermissionGranted then opens the picker dialog.
     */
    private void openImagePicker() {

        new PermissionUtils(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA"}, CreateAppointmentActivity.this);
    }

    /**
     * Offers 1 to 30 of the current repeat unit, with "s" added above 1, such as "1 week" and "3
     * weeks".
     */
    void showRepeatEverySheet() {
        final ArrayList<String> items = new ArrayList<>();

        for (int i = 1; i <= 30; i++) {
            items.add(i + " " + currentRecurrence.name() + (i > 1 ? "s" : ""));
        }


        EventController.showBottomSheet(this, items, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The picked index is one less than the shown number and is stored as the
                // separation count. Example: "3 weeks" is index 2, stored as 2, and
                // setRepetitionView later shows 2 + 1.
                if (isEditMode)
                    selectRepeatArray.setSepartionCount(options1);
                else
                    selectRepeatArray.setSepartionCount(options1);


                repeatEveryText.setText(items.get(options1));
            }
        });
    }

    /**
     * Picker rows follow EventTypes.values() in order, so the chosen index maps straight to the
     * type.
     */
    void showTypeSheet() {
        final ArrayList<String> items = new ArrayList<>();

        for (EventTypes type : EventTypes.values()) {
            items.add(type.getTitle());
        }

        EventController.showBottomSheet(this, items, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                currentType = EventTypes.values()[options1];

                typeText.setText(currentType.getTitle());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the repeat-end screen: the end date, count, never flag and end type are copied
        // into the fields the request builders read.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                date = data.getExtras().getString("DATE");
                count = data.getExtras().getInt("COUNT", 0);
                never = data.getExtras().getBoolean("NEVER");
                rCount = data.getExtras().getInt("RTYPE");
                if (ValidationUtils.isValidString(date) && count == 0 && never == true)
                    repeatEndText.setText("Never");
                // The label shows the end date when one is set, else the count, such as "1 time"
                // or "3 times", else "Never" when the never flag is set.
                if (ValidationUtils.isValidString(date))
                    repeatEndText.setText(date);
                else if (count != 0)
                    repeatEndText.setText(count + " time" + (count > 1 ? "s" : ""));
                else if (never)
                    repeatEndText.setText("Never");

            }
        } else if (requestCode == Constant.REQUEST_INTENT_STUDENTS) {
            // The picker's list replaces the current attendees, and the summary row is redrawn.
            if (data != null && data.hasExtra("STUDENTS_DATA")) {
                attendees = (ArrayList<Attendee>) data.getSerializableExtra("STUDENTS_DATA");
                setAttendeesView(attendees);
            }
        } else {
            // Any other request code belongs to the image picker dialog, if it has been created.
            try {
                if (imagePickerDialog != null) {
                    imagePickerDialog.onActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Called by the picker with the chosen value already formatted for the field named by
     * mDateTypeEnum.
     */
    @Override
    public void getDataTime(String strDate) {
        try {
            String appointmentStartDate;
            String appointmentEndDate;
            String dateReturned;

            if (mDateTypeEnum == Enums.DATETIME.START_DATE) {

                // The old start and end are parsed before the start field is changed, so their gap
                // keeps the event length when the start moves.
                mStartDate = strDate;

                appointmentStartDate = mEdtAppointmentStartDate.getText().toString() + " " + mEdtAppointmentStartTime.getText().toString();
                appointmentEndDate = mEdtAppointmentEndDate.getText().toString() + " " + mEdtAppointmentEndTime.getText().toString();

                Date startDateSelected = mSimpleDateFormat.parse(appointmentStartDate);
                Date endDateSelected = mSimpleDateFormat.parse(appointmentEndDate);


                mEdtAppointmentStartDate.setText(strDate);

                long difference = endDateSelected.getTime() - startDateSelected.getTime();
                // When the old end was already before the start, only the start field changes and
                // the end stays put.
                if (difference < 0) {
                    mEdtAppointmentStartDate.setText(strDate);
                } else {
                    // New end = new start + old gap, and only the end date field is rewritten.
                    // Example: 10:00 to 11:00 the next day is 90000 seconds; moving the start
                    // three days later moves the end date three days later too.
                    int startDayCount = (int) (difference / 1000);
                    appointmentStartDate = mEdtAppointmentStartDate.getText().toString() + " " + mEdtAppointmentStartTime.getText().toString();
                    mStartDateTime = mSimpleDateFormat.parse(appointmentStartDate);

                    Calendar c = Calendar.getInstance();
                    c.setTime(mStartDateTime);
                    c.add(Calendar.SECOND, startDayCount);
                    mEndDateTime = c.getTime();
                    dateReturned = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY).format(mEndDateTime);
                    mEdtAppointmentEndDate.setText(dateReturned);
                }

            } else if (mDateTypeEnum == Enums.DATETIME.START_TIME) {

                mStartTime = strDate;

                appointmentStartDate = mEdtAppointmentStartDate.getText().toString() + " " + mEdtAppointmentStartTime.getText().toString();
                appointmentEndDate = mEdtAppointmentEndDate.getText().toString() + " " + mEdtAppointmentEndTime.getText().toString();

                Date startDateSelected = mSimpleDateFormat.parse(appointmentStartDate);
                Date endDateSelected = mSimpleDateFormat.parse(appointmentEndDate);
                mEdtAppointmentStartTime.setText(strDate);
                // Same duration rule as the start-date branch; the end-time and end-date fields
                // are rewritten. Example: 10:00 to 11:30 with the start moved to 14:00 gives 5400
                // seconds and an end time of 15:30. An end past midnight moves the end date to
                // the next day.
                long difference = endDateSelected.getTime() - startDateSelected.getTime();

                if (difference >= 0) {
                    int startDayCount = (int) (difference / 1000);
                    appointmentStartDate = mEdtAppointmentStartDate.getText().toString() + " " + mEdtAppointmentStartTime.getText().toString();
                    mStartDateTime = mSimpleDateFormat.parse(appointmentStartDate);

                    SimpleDateFormat simpleDateFormat = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.HH_MM_A);
                    Calendar c = Calendar.getInstance();
                    c.setTime(mStartDateTime);
                    c.add(Calendar.SECOND, startDayCount);
                    mEndDateTime = c.getTime();
                    dateReturned = simpleDateFormat.format(mEndDateTime);
                    mEdtAppointmentEndTime.setText(dateReturned);
                    mEdtAppointmentEndDate.setText(DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY).format(mEndDateTime));
                }
            } else if (mDateTypeEnum == Enums.DATETIME.END_DATE) {
                // End date and end time changes are stored without checks; the end-before-start
                // rule is only checked when saving.
                mEndDate = strDate;
                mEdtAppointmentEndDate.setText(strDate);

            } else {
                mEndTime = strDate;
                mEdtAppointmentEndTime.setText(strDate);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * Shows the progress overlay and disables the text fields until hideProgress turns them back
     * on.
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

    @Override
    public <T> void setDataInView(T t) {
        try {
            // The view model passes a CreateAppointmentResponse here; any other type throws, and
            // the catch below only logs it, leaving the form as it was.
            createAppointmentResponse = (CreateAppointmentResponse) t;

            mEdtAppointmentTitle.setText(createAppointmentResponse.getAppointment().getTitle());
            typeText.setText(createAppointmentResponse.getAppointment().getCategory());
            mEdtAppointmentDesc.setText(createAppointmentResponse.getAppointment().getDescription());
            mEdtAppointmentLocation.setText(createAppointmentResponse.getAppointment().getLocation());

            // The stored start and end are UTC strings; they are turned into local dates before
            // being formatted for the fields.
            Date startDate = DateTimeUtils.getConvertedUTCToLocalDate(createAppointmentResponse.getAppointment().getStartDate());
            Date endDate = DateTimeUtils.getConvertedUTCToLocalDate(createAppointmentResponse.getAppointment().getEndDate());

            // Shift by an hour when the first occurrence and this one fall on different sides of DST
            if (firstOccurrence != null && !isReminder && !firstOccurrence.isEmpty() && !DateTimeUtils.isAllDayEvent(App.getContext(), createAppointmentResponse.getAppointment().getStartDate(), createAppointmentResponse.getAppointment().getEndDate())) {
                Date initialDate = DateTimeUtils.getConvertedUTCToLocalDate(firstOccurrence);
                // Example: the first occurrence falls in DST and this one does not, so a 10:00 to
                // 11:00 occurrence is shown as 11:00 to 12:00; in the opposite case an hour is
                // taken off. The request builders reverse this on save.
                if (DateTimeUtils.isInDst(initialDate) && !DateTimeUtils.isInDst(startDate)) {
                    startDate = new Date(startDate.getTime() + TimeUnit.HOURS.toMillis(1));
                    endDate = new Date(endDate.getTime() + TimeUnit.HOURS.toMillis(1));
                } else if (!DateTimeUtils.isInDst(initialDate) && DateTimeUtils.isInDst(startDate)) {
                    startDate = new Date(startDate.getTime() + TimeUnit.HOURS.toMillis(-1));
                    endDate = new Date(endDate.getTime() + TimeUnit.HOURS.toMillis(-1));
                }
            }

            String start = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY).format(startDate);
            String startTime = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.HH_MM_A).format(startDate);

            // Set this early so setRepetitionView, called further down, can find the start weekday
            // when a weekly repeat has no days.
            mStartDate = start;
            mStartTime = startTime;


            // Stores the loaded attendees and redraws the summary row in one step.
            setAttendeesView(attendees = createAppointmentResponse.getAppointment().getAttendees());

            // A new adapter is built over the loaded list, so files picked later, which are added
            // to this list, show up in it.
            media = createAppointmentResponse.getMedia();
            rvMedia.setAdapter(new EventFileAdapter(CreateAppointmentActivity.this, media, mViewModel));

            mEdtAppointmentStartDate.setText(start);
            mEdtAppointmentStartTime.setText(startTime);

            start = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY).format(endDate);
            String end = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.HH_MM_A).format(endDate);

            mEdtAppointmentEndDate.setText(start);
            mEdtAppointmentEndTime.setText(end);

            // The list edited and saved comes from getReminders, while the rows below are labelled
            // from getReminder.
            reminders = createAppointmentResponse.getReminders();


            // Only an edit of type "original" loads and shows the recurrence. Any other edit type,
            // and the reminder form, which has none, hides the repetition row.
            if ("original".equals(mEditType)) {
                // A recurrence with no type leaves the repeat rows as they were set up.
                if (createAppointmentResponse.getRecurrence().getType() != null) {
                    String type = createAppointmentResponse.getRecurrence().getType();
                    // The stored type must match a RecurrenceType name; the separation count then
                    // selects the matching repeat entry and its label.
                    currentRecurrence = EventController.RecurrenceType.valueOf(type);
                    final int separtionCount = createAppointmentResponse.getRecurrence().getSeparationCount();
                    selectRepeatArray = EventController.RecurrenceType.valueOf(type).getRepeatArray(separtionCount);
                    String repetition = selectRepeatArray.getText();
                    repetitionText.setText(repetition);

                    // The stored weekdays replace any current picks before setRepetitionView marks
                    // them.
                    mDays = createAppointmentResponse.getRecurrence().getWeekDay();

                    setRepetitionView();

                    String ends = createAppointmentResponse.getRecurrence().getEndsWith();

                    // Maps the stored end rule to the end type used on save: a count sets type 1
                    // and shows "N times", a date sets type 2 and keeps the formatted date for
                    // RepeatEndActivity, and anything else shows "Never" and leaves the type
                    // unchanged.
                    switch (ends) {
                        case "maxOccurrences":
                            count = createAppointmentResponse.getRecurrence().getMaxOccurrences();
                            repeatEndText.setText(count + " times");
                            rCount = 1;
                            break;
                        case "endOfRecurrence":
                            Date endDate1 = DateTimeUtils.getConvertedUTCToLocalDateEndOfRecc(createAppointmentResponse.getRecurrence().getEndOfRecurrence());
                            SimpleDateFormat simpleDateFormat = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MMM_DD_YYYY);
                            // The end date is shown in the device time zone, in the same
                            // month-name format that the save code later reads back from the label
                            // with " 23:59" added.
                            simpleDateFormat.setTimeZone(TimeZone.getDefault());
                            String endofRecurrenceDate = simpleDateFormat.format(endDate1);
                            repeatEndText.setText(endofRecurrenceDate);
                            rCount = 2;
                            date = endofRecurrenceDate;
                            break;
                        default:
                            repeatEndText.setText(getResources().getString(R.string.never));
                            break;
                    }
                }

            } else
                rlRepetition.setVisibility(View.GONE);

            // Labels up to three reminder rows from the loaded list; entries past the third are
            // ignored, and an entry whose value text or unit fails the check leaves its row as it
            // was.
            ArrayList<Reminder> reminders = createAppointmentResponse.getReminder();
            for (int i = 0; i < reminders.size(); i++) {
                int value = reminders.get(i).getValue();
                String unit = reminders.get(i).getUnit();
                if (i == 0) {
                    if (!ValidationUtils.isValidString(String.valueOf(value)) || !ValidationUtils.isValidString(unit)) {
                        continue;
                    }
                    // The unit gets an "s" above 1. Example: value 15 with unit "minute" shows "15
                    // minutes", and value 1 with unit "hour" shows "1 hour".
                    String string = (value + " " + unit + (value > 1 ? "s" : ""));
                    reminderOneText.setText(string);
                } else if (i == 1) {
                    if (!ValidationUtils.isValidString(String.valueOf(value)) || !ValidationUtils.isValidString(unit)) {
                        continue;
                    }
                    String string = (value + " " + unit + (value > 1 ? "s" : ""));
                    reminderTwoText.setText(string);
                } else if (i == 2) {
                    if (!ValidationUtils.isValidString(String.valueOf(value)) || !ValidationUtils.isValidString(unit)) {
                        continue;
                    }
                    String string = (value + " " + unit + (value > 1 ? "s" : ""));
                    reminderThreeText.setText(string);
                }
            }


            // Read back from the fields after every change above, so the stored text matches what
            // is shown.
            mStartDate = mEdtAppointmentStartDate.getText().toString();
            mStartTime = mEdtAppointmentStartTime.getText().toString();
            mEndDate = mEdtAppointmentEndDate.getText().toString();
            mLatitude = createAppointmentResponse.getAppointment().getLatitude();
            mLongitude = createAppointmentResponse.getAppointment().getLongitude();
            mEndTime = mEdtAppointmentEndTime.getText().toString();

            // All-day is judged from the raw UTC start and end; setChecked also fires the switch
            // listener, which hides the time fields the same way.
            if (DateTimeUtils.isAllDayEvent(this, createAppointmentResponse.getAppointment().getStartDate(), createAppointmentResponse.getAppointment().getEndDate())) {
                switchCompat.setChecked(true);
                isAllDay = true;
                mEdtAppointmentStartTime.setVisibility(View.GONE);
                mEdtAppointmentEndTime.setVisibility(View.GONE);
                layout_StrDate.setWeightSum(1.0f);
                layout_EndDate.setWeightSum(1.0f);
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Shows or hides the repeat-every, repeat-ends and weekday rows from the current repeat type
     * and entry.
     */
    private void setRepetitionView() {

        if (currentRecurrence == EventController.RecurrenceType.never) {
            rlRepeatEvery.setVisibility(View.GONE);
            rlRepeatEnds.setVisibility(View.GONE);
        } else {
            rlRepeatEvery.setVisibility(View.VISIBLE);
            rlRepeatEnds.setVisibility(View.VISIBLE);
        }

        // A non-null short form means the repeat entry already names its interval, so the
        // repeat-every row is hidden. Otherwise the row shows the count plus one. Example:
        // separation 0 shows "1 week", separation 2 shows "3 weeks". This check runs after the
        // never check and can show the row again.
        if (currentRecurrence.shortHand(selectRepeatArray.getSepartionCount()) != null) {
            rlRepeatEvery.setVisibility(View.GONE);
        } else {
            String initValue = (selectRepeatArray.getSepartionCount() + 1)
                    + " " + currentRecurrence.name() + (selectRepeatArray.getSepartionCount() > 0 ? "s" : "");
            repeatEveryText.setText(initValue);
            rlRepeatEvery.setVisibility(View.VISIBLE);
        }
        if (currentRecurrence == EventController.RecurrenceType.week) {

            // With no days picked, the weekday of the start date is used so a weekly repeat always
            // has one day marked.
            if (mDays.size() == 0)
                setSelectedWeekDays(DateTimeUtils.getWeekDayName(mStartDate));
            else {
                for (String day : mDays) {
                    setSelectedWeekDays(day);
                }
            }

            // Any visibility other than VISIBLE is above 0, so a hidden repeat-on row is opened
            // through its own click handler, which also turns the arrow.
            if (rlRepeatOn.getVisibility() > 0) {
                rlRepeatOn.performClick();
            }
        } else {
            rlRepeatOn.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView(View v) {
        // The action bar title follows the mode: edit, reminder or new.
        if (isEditMode) {
            setActionBarTitle(ResourceUtils.getString(this, R.string.edit_event));
        } else if (isReminder) {
            setActionBarTitle(ResourceUtils.getString(this, R.string.reminder_appointment));

        } else {
            setActionBarTitle(ResourceUtils.getString(this, R.string.create_event));
        }

        try {
            llRemainderOne = v.findViewById(R.id.reminder_one);
            llRemainderTwo = v.findViewById(R.id.reminder_two);
            llRemainderThree = v.findViewById(R.id.reminder_three);

            rlRepetition = v.findViewById(R.id.repetition);

            rlRepetition.setOnClickListener(this);

            llRemainderOne.setOnClickListener(this);
            llRemainderTwo.setOnClickListener(this);
            llRemainderThree.setOnClickListener(this);

            vMasker=v.findViewById(R.id.vMasker);

            rlMedia = v.findViewById(R.id.rlMedia);

            rlMedia.setOnClickListener(this);

            tvAttachment = v.findViewById(R.id.tvAttachment);
            tvAttachment.setOnClickListener(this);

            rlWeekDay = v.findViewById(R.id.rlWeekDay);

            reminderOneText = v.findViewById(R.id.reminder_one_text);
            repeatEndText = v.findViewById(R.id.repeatEnds_Text);
            reminderTwoText = v.findViewById(R.id.reminder_two_text);
            reminderThreeText = v.findViewById(R.id.reminder_three_text);
            repetitionText = v.findViewById(R.id.repetition_text);
            tvAttendee = v.findViewById(R.id.tvAttendees);
            tvAttendeeName = v.findViewById(R.id.tvAttendeeName);
            tvAttendeeType = v.findViewById(R.id.tvAttendeeRole);
            llAttendeeUser = v.findViewById(R.id.llAttendeeUser);
            llAttendeeUser.setVisibility(View.GONE);

            // These views are looked up on the activity, which works because onCreate has already
            // added the layout to the container.
            findViewById(R.id.rlAttendees).setOnClickListener(this);
            findViewById(R.id.txtMonSelectDays).setOnClickListener(this);
            findViewById(R.id.txtTueSelectDays).setOnClickListener(this);
            findViewById(R.id.txtThuSelectDays).setOnClickListener(this);
            findViewById(R.id.txtWedSelectDays).setOnClickListener(this);
            findViewById(R.id.txtFriSelectDays).setOnClickListener(this);
            findViewById(R.id.txtSatSelectDays).setOnClickListener(this);
            findViewById(R.id.txtSunSelectDays).setOnClickListener(this);

            switchCompat = v.findViewById(R.id.switch_allday);

            layout_StrDate = v.findViewById(R.id.llStartDateTime);
            layout_EndDate = v.findViewById(R.id.llEndDateTime);

            repeatEveryText = v.findViewById(R.id.repeatEvery_Text);
            mRlProgress = v.findViewById(R.id.rlProgressBar);

            rlRepeatEvery = v.findViewById(R.id.repeatEvery);
            rlRepeatEvery.setOnClickListener(this);

            rlRepeatEnds = v.findViewById(R.id.repeatEnds);
            rlRepeatOn = v.findViewById(R.id.repeatOn);
            ivRepeatOnIcon = v.findViewById(R.id.symbol_repeat_on);
            rlRepeatOn.setOnClickListener(this);
            rlRepeatEnds.setOnClickListener(this);

            mEdtAppointmentTitle = v.findViewById(R.id.edtAppointmentTitle);
            mEdtAppointmentDesc = v.findViewById(R.id.edtAppointmentDesc);
            mEdtAppointmentLocation = v.findViewById(R.id.edtAppointmentLocation);
            mEdtAppointmentStartDate = v.findViewById(R.id.edtStartDate);
            mEdtAppointmentStartTime = v.findViewById(R.id.edtStartTime);
            mEdtAppointmentEndDate = v.findViewById(R.id.edtEndDate);
            mEdtAppointmentEndTime = v.findViewById(R.id.edtEndTime);


            mEdtAppointmentStartDate.setOnClickListener(this);
            mEdtAppointmentStartTime.setOnClickListener(this);
            mEdtAppointmentEndDate.setOnClickListener(this);
            mEdtAppointmentEndTime.setOnClickListener(this);

            rvMedia = v.findViewById(R.id.rvMedia);
            rvMedia.setLayoutManager(new LinearLayoutManager(this));
            rvMedia.setAdapter(new EventFileAdapter(CreateAppointmentActivity.this, media, mViewModel));

            rlType = findViewById(R.id.rlEventType);
            rlType.setOnClickListener(this);

            typeText = findViewById(R.id.txtEventType);

            // All-day hides both time fields and sets the row weight sum to 1 so the date field
            // fills the row; turning it off shows them again with a weight sum of 2.
            switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        isAllDay = isChecked;
                        mEdtAppointmentStartTime.setVisibility(View.GONE);
                        mEdtAppointmentEndTime.setVisibility(View.GONE);
                        layout_StrDate.setWeightSum(1.0f);
                        layout_EndDate.setWeightSum(1.0f);
                    } else {
                        isAllDay = isChecked;
                        mEdtAppointmentStartTime.setVisibility(View.VISIBLE);
                        mEdtAppointmentEndTime.setVisibility(View.VISIBLE);
                        layout_StrDate.setWeightSum(2.0f);
                        layout_EndDate.setWeightSum(2.0f);

                    }

                }
            });
            // The place field suggests places as the user types; picking one fetches its
            // coordinates by place id.
            mAdapter = new PlacesAutoCompleteAdapter(this);
            mEdtAppointmentLocation.setAdapter(mAdapter);
            mEdtAppointmentLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                    String placeId = mAdapter.getItem(i).placeId.toString();
                    getLatLong(placeId);
                }
            });
            v.findViewById(R.id.txtCreateAppointment).setOnClickListener(this);


            // setViewStyle runs before the view model exists and before the button label is set
            // for edit mode below, so that later label is the one that stays.
            setViewStyle();

            // The activity is passed as both context and view, so the view model's replies come
            // back through the BaseViewDrawer methods here.
            mViewModel = new CreateAppointmentViewModel(this, this);

            // Edit mode asks the view model for the record by appointment id and occurrence id and
            // renames the button to save.
            if (isEditMode) {
                mViewModel.getAppointmentDataById(appointmentId, occuranceId);
                ((CustomTextView) v.findViewById(R.id.txtCreateAppointment)).setText(ResourceUtils.getString(this, R.string.save));
            } else if (isReminder) {
                // setDataInView reads a CreateAppointmentResponse, so the appointment is wrapped.
                CreateAppointmentResponse reminderResponse = new CreateAppointmentResponse();
                // setDataInView reads a CreateAppointmentResponse, so the appointment is wrapped
                // before being shown.
                reminderResponse.setAppointment(appointment);
                setDataInView(reminderResponse);
            } else {

                // Only entries 1 and 3 of the returned array are used, as start time and end time.
                String autoPopulatedTime[] = Utils.getAutoPopulateStartTimeEndTime();
                mStartTime = autoPopulatedTime[1];
                mEndTime = autoPopulatedTime[3];
                mEdtAppointmentStartDate.setText(mStartDate);
                mEdtAppointmentStartTime.setText(autoPopulatedTime[1]);
                mEdtAppointmentEndDate.setText(mEndDate);
                mEdtAppointmentEndTime.setText(autoPopulatedTime[3]);


            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public boolean hasDrawer() {
        return false;
    }

    /***
     * Get latitude and longitude from location selected by user
     * @param placeId - id of the selected place
     */
    private void getLatLong(String placeId) {
        // Fetches the place with its id, name and coordinates. The result arrives later, so a save
        // made before it lands sends the earlier coordinates.
        Places.createClient(this)
                .fetchPlace(FetchPlaceRequest.newInstance(placeId, Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG)))
                .addOnSuccessListener((response) -> {
                    Place place = response.getPlace();
                    try {
                        // A place without coordinates throws here and is ignored, leaving the
                        // earlier values.
                        mLatitude = place.getLatLng().latitude;
                        mLongitude = place.getLatLng().longitude;
                    } catch (Exception e) {
                    }
                }).addOnFailureListener((exception) -> {
            if (exception instanceof Exception) {
                Log.e(TAG, "Place not found: " + exception.getMessage());
            }
        });
    }


    @Override
    public void showAlertMessage(String message) {
        // Messages show as a snackbar on the screen's root layout.
        AlertDialogUtils.showSnakbar(findViewById(R.id.rlCreateAppointment), message, this);
    }

    @Override
    public void enableDisableView(boolean enable) {
        try {
            mEdtAppointmentTitle.setEnabled(enable);
            mEdtAppointmentDesc.setEnabled(enable);
            mEdtAppointmentLocation.setEnabled(enable);
            mEdtAppointmentStartDate.setEnabled(enable);
            mEdtAppointmentStartTime.setEnabled(enable);
            mEdtAppointmentEndDate.setEnabled(enable);
            mEdtAppointmentEndTime.setEnabled(enable);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Reminder mode gets the create title here, although initView sets a separate reminder title
     * on the action bar.
     */
    @Override
    public String getActionTitle() {
        String title;
        if (isEditMode) {
            title = ResourceUtils.getString(this, R.string.edit_event);
        } else {
            title = ResourceUtils.getString(this, R.string.create_event);
        }
        return title;
    }

    /**
     * Checks title, start date, start time, end date and end time in that order; && stops at the
     * first field that fails, and any exception counts as invalid.
     */
    private boolean validateData() {
        try {
            return ValidationUtils.isValidString(mEdtAppointmentTitle, getStringFromId(R.string.appointment_title))
                    && ValidationUtils.isValidString(mEdtAppointmentStartDate, getStringFromId(R.string.start_date))
                    && ValidationUtils.isValidString(mEdtAppointmentStartTime, getStringFromId(R.string.start_time))
                    && ValidationUtils.isValidString(mEdtAppointmentEndDate, getStringFromId(R.string.end_date))
                    && ValidationUtils.isValidString(mEdtAppointmentEndTime, getStringFromId(R.string.end_time));
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return false;
    }

    private String getStringFromId(int id) {
        return ResourceUtils.getString(this, id);
    }


    /**
     * Builds the edit request by changing the loaded response in place: a new appointment from the
     * form, the loaded recurrence updated or dropped, and placeholder reminders removed. The same
     * object is returned, so it must have been set by setDataInView.
     */
    private CreateAppointmentResponse getEditAppointment() {
        Appointment appointment = new Appointment();

        appointment.setTitle(ValidationUtils.getString(mEdtAppointmentTitle));
        appointment.setDescription(ValidationUtils.getString(mEdtAppointmentDesc));
        appointment.setLocation(ValidationUtils.getString(mEdtAppointmentLocation));
        appointment.setCategory(currentType.getValue());

        // Takes back the display-time DST hour before the start and end are turned into UTC.
        undoDstShift();
        appointment.setStartDate(DateTimeUtils.getUTCDateWithTime(mStartDateTime));
        appointment.setEndDate(DateTimeUtils.getUTCDateWithTime(mEndDateTime));
        appointment.setLatitude(mLatitude);
        appointment.setLongitude(mLongitude);

        // A repeat of never drops the recurrence; any other repeat updates the loaded recurrence
        // with the type, separation count and, for weekly only, the days.
        if (currentRecurrence != EventController.RecurrenceType.never) {
            Recurrence recurrence = createAppointmentResponse.getRecurrence();

            recurrence.setType(selectRepeatArray.getType());
            recurrence.setSeparationCount(selectRepeatArray.getSepartionCount());

            if (currentRecurrence == EventController.RecurrenceType.week)
                createAppointmentResponse.getRecurrence().setWeekDay(mDays);
            else
                createAppointmentResponse.getRecurrence().setWeekDay(null);

            // End type 0 means never, 1 a maximum count and 2 an end date; each case clears the
            // fields of the other two rules.
            if (rCount == 0) {
                recurrence.setEndsWith("never");
                recurrence.setMaxOccurrences(0);
                recurrence.setEndOfRecurrence(null);
            } else if (rCount == 1) {
                recurrence.setEndsWith("maxOccurrences");
                recurrence.setMaxOccurrences(count);
                recurrence.setEndOfRecurrence(null);
            } else if (rCount == 2) {
                recurrence.setEndsWith("endOfRecurrence");
                recurrence.setMaxOccurrences(0);
                // The end-date label gets " 23:59" so the repeat runs through that day, then it is
                // written in UTC.
                Date endDate = DateTimeUtils.getConvertedLocaltoUTCRepetitionDate(repeatEndText.getText().toString() + " 23:59");

                SimpleDateFormat sdfStartTime = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.YYYY_MM_DD_HH_MM_SS);
                sdfStartTime.setTimeZone(TimeZone.getTimeZone("UTC"));
                recurrence.setEndOfRecurrence(sdfStartTime.format(endDate));
            }
        } else
            createAppointmentResponse.setRecurrence(null);

        appointment.setId(appointmentId);
        appointment.setAttendees(attendees);
        appointment.setUserId(PreferenceHelper.getInstance().getUser().getId());

        createAppointmentResponse.setAppointment(appointment);

        if (reminders != null) {
            // Stepping the index back after a removal checks the element that moved into the freed
            // place. Example: values 0, 0, 30 become just 30.
            for (int i = 0; i < reminders.size(); i++) {
                if (reminders.get(i).getValue() == 0) {
                    reminders.remove(i);
                    i--;
                }
            }
        }
        createAppointmentResponse.setReminders(reminders);

        return createAppointmentResponse;
    }

    /**
     * Reverses setDataInView's shift: an hour is taken off when the first occurrence is in DST and
     * the start is not, added in the opposite case, and nothing changes when both are on the same
     * side.
     */
    private void undoDstShift() {
        try {
            if (firstOccurrence != null && !firstOccurrence.isEmpty() && !DateTimeUtils.isAllDayEvent(App.getContext(), createAppointmentResponse.getAppointment().getStartDate(), createAppointmentResponse.getAppointment().getEndDate())) {
                Date initialDate = DateTimeUtils.getConvertedUTCToLocalDate(firstOccurrence);
                long shift = 0;
                if (DateTimeUtils.isInDst(initialDate) && !DateTimeUtils.isInDst(mStartDateTime)) {
                    shift = -1;
                } else if (!DateTimeUtils.isInDst(initialDate) && DateTimeUtils.isInDst(mStartDateTime)) {
                    shift = 1;
                }
                mStartDateTime = new Date(mStartDateTime.getTime() + TimeUnit.HOURS.toMillis(shift));
                mEndDateTime = new Date(mEndDateTime.getTime() + TimeUnit.HOURS.toMillis(shift));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Builds the request for a new event in a fresh response object, with the form fields, the
     * attendees and the reminders left after placeholders are removed.
     */
    private CreateAppointmentResponse getAppointment() {
        CreateAppointmentResponse createAppointmentResponse = new CreateAppointmentResponse();

        if (reminders != null) {
            for (int i = 0; i < reminders.size(); i++) {
                if (reminders.get(i).getValue() == 0) {
                    reminders.remove(i);
                    i--;
                }
            }
        }
        createAppointmentResponse.setReminder(reminders);
        createAppointmentResponse.getAppointment().setAttendees(attendees);

        createAppointmentResponse.getAppointment().setCategory(currentType.getValue());
        createAppointmentResponse.getAppointment().setTitle(ValidationUtils.getString(mEdtAppointmentTitle));
        createAppointmentResponse.getAppointment().setDescription(ValidationUtils.getString(mEdtAppointmentDesc));
        createAppointmentResponse.getAppointment().setLocation(ValidationUtils.getString(mEdtAppointmentLocation));
        // Same DST rule as undoDstShift, but it reads the loaded response from the activity field;
        // any exception here is ignored and the dates are sent unshifted.
        try {
            // Undo the DST shift applied when the data was shown
            if (firstOccurrence != null && !firstOccurrence.isEmpty() && !DateTimeUtils.isAllDayEvent(App.getContext(), this.createAppointmentResponse.getAppointment().getStartDate(), this.createAppointmentResponse.getAppointment().getEndDate())) {
                Date initialDate = DateTimeUtils.getConvertedUTCToLocalDate(firstOccurrence);
                Date startDate, endDate;
                if (DateTimeUtils.isInDst(initialDate) && !DateTimeUtils.isInDst(mStartDateTime)) {
                    startDate = new Date(mStartDateTime.getTime() + TimeUnit.HOURS.toMillis(-1));
                    endDate = new Date(mEndDateTime.getTime() + TimeUnit.HOURS.toMillis(-1));
                    mStartDateTime = startDate;
                    mEndDateTime = endDate;
                } else if (!DateTimeUtils.isInDst(initialDate) && DateTimeUtils.isInDst(mStartDateTime)) {
                    startDate = new Date(mStartDateTime.getTime() + TimeUnit.HOURS.toMillis(1));
                    endDate = new Date(mEndDateTime.getTime() + TimeUnit.HOURS.toMillis(1));
                    mStartDateTime = startDate;
                    mEndDateTime = endDate;
                }
            }
        } catch (Exception e) {

        }
        createAppointmentResponse.getAppointment().setStartDate(DateTimeUtils.getUTCDateWithTime(mStartDateTime));
        createAppointmentResponse.getAppointment().setEndDate(DateTimeUtils.getUTCDateWithTime(mEndDateTime));
        createAppointmentResponse.getAppointment().setLatitude(mLatitude);
        createAppointmentResponse.getAppointment().setLongitude(mLongitude);

        // Weekly repeats send the picked days; other repeat types send no days, and never sends no
        // recurrence.
        if (currentRecurrence != EventController.RecurrenceType.never) {
            createAppointmentResponse.getRecurrence().setType(selectRepeatArray.getType());

            createAppointmentResponse.getRecurrence().setSeparationCount(selectRepeatArray.getSepartionCount());

            if (currentRecurrence == EventController.RecurrenceType.week)
                createAppointmentResponse.getRecurrence().setWeekDay(mDays);
            else
                createAppointmentResponse.getRecurrence().setWeekDay(null);
        } else
            createAppointmentResponse.setRecurrence(null);

        // The end rule is only written when a recurrence is sent, with the same mapping of end
        // types 0, 1 and 2 as the edit request.
        if (createAppointmentResponse.getRecurrence() != null) {

            if (rCount == 0) {
                createAppointmentResponse.getRecurrence().setEndsWith("never");
                createAppointmentResponse.getRecurrence().setMaxOccurrences(0);
                createAppointmentResponse.getRecurrence().setEndOfRecurrence(null);
            } else if (rCount == 2) {
                createAppointmentResponse.getRecurrence().setEndsWith("endOfRecurrence");
                createAppointmentResponse.getRecurrence().setMaxOccurrences(0);
                Date endDate = DateTimeUtils.getConvertedLocaltoUTCRepetitionDate(repeatEndText.getText().toString() + " 23:59");
                SimpleDateFormat sdfStartTime = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.YYYY_MM_DD_HH_MM_SS);
                sdfStartTime.setTimeZone(TimeZone.getTimeZone("UTC"));
                String strDate = sdfStartTime.format(endDate);
                createAppointmentResponse.getRecurrence().setEndOfRecurrence(strDate);
            } else if (rCount == 1) {
                createAppointmentResponse.getRecurrence().setEndsWith("maxOccurrences");
                createAppointmentResponse.getRecurrence().setMaxOccurrences(count);
                createAppointmentResponse.getRecurrence().setEndOfRecurrence(null);
            }
            if (isEditMode) {
                createAppointmentResponse.getAppointment().setId(appointmentId);
                createAppointmentResponse.getAppointment().setUserId(PreferenceHelper.getInstance().getUser().getId());

            }
        }

        return createAppointmentResponse;
    }

    /**
     * Takes every RestServiceResponse posted on the default EventBus while resumed and hands it to
     * the view model.
     */
    @Subscribe
    public void onDataReceived(RestServiceResponse response) {
        try {
            mViewModel.getDataFromApi(response);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    private void setViewStyle() {
        // Only edit mode changes the form here: the normal edit style enables every text field,
        // and the view style disables them, removes touch handling, sets the view title and hides
        // the save button.
        if (isEditMode) {

            if (!isViewAppointment) {
                ((CustomTextView) findViewById(R.id.txtCreateAppointment)).setText(ResourceUtils.getString(this, R.string.edit));
                findViewById(R.id.txtCreateAppointment).setVisibility(View.VISIBLE);
                mEdtAppointmentTitle.setEnabled(true);
                mEdtAppointmentDesc.setEnabled(true);
                mEdtAppointmentLocation.setEnabled(true);
                mEdtAppointmentStartDate.setEnabled(true);
                mEdtAppointmentStartTime.setEnabled(true);
                mEdtAppointmentEndDate.setEnabled(true);
                mEdtAppointmentEndTime.setEnabled(true);
            } else {
                mEdtAppointmentTitle.setEnabled(false);
                mEdtAppointmentTitle.setFocusable(false);
                mEdtAppointmentDesc.setEnabled(false);
                mEdtAppointmentDesc.setFocusable(false);
                mEdtAppointmentLocation.setEnabled(false);
                mEdtAppointmentLocation.setFocusable(false);
                mEdtAppointmentStartDate.setEnabled(false);
                mEdtAppointmentStartDate.setFocusable(false);
                mEdtAppointmentStartDate.setOnTouchListener(null);
                mEdtAppointmentStartTime.setEnabled(false);
                mEdtAppointmentStartTime.setFocusable(false);
                mEdtAppointmentStartTime.setOnTouchListener(null);
                mEdtAppointmentEndDate.setEnabled(false);
                mEdtAppointmentEndDate.setFocusable(false);
                mEdtAppointmentEndDate.setOnTouchListener(null);
                mEdtAppointmentEndTime.setEnabled(false);
                mEdtAppointmentEndTime.setFocusable(false);
                mEdtAppointmentEndTime.setOnTouchListener(null);
                setActionBarTitle(ResourceUtils.getString(this, R.string.view_appointment));
                findViewById(R.id.txtCreateAppointment).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wraps the picked file with its name, file, URI and byte size, appends it and refreshes the
     * list. In edit mode it is uploaded at once for the loaded appointment, passing the index of
     * the new row so the adapter can update that item.
     */
    @Override
    public void getBitmapImageFromPhone(File fileBitmap, Uri uri) {
        FilesMedia filesMedia = new FilesMedia();

        filesMedia.setName(fileBitmap.getName());
        filesMedia.setmFile(fileBitmap);
        filesMedia.setmUri(uri);

        FilesMeta filesMeta = new FilesMeta();
        filesMeta.setSize((int) fileBitmap.length());
        filesMedia.setMeta(filesMeta);
        media.add(filesMedia);
        rvMedia.getAdapter().notifyDataSetChanged();

        if (isEditMode)
            mViewModel.callApiUploadFile(createAppointmentResponse.getAppointment().getId(), uri, filesMedia, rvMedia.getAdapter(), "appointment", (media.size() - 1));
    }


    @Override
    public void getCroppedImagesFromPhone(ArrayList<File> multipleMedia, List<Uri> uri) {

    }

    @Override
    public void onRetryClickEvent() {

    }

    /**
     * The picker dialog is created once, on the first grant, and reused for later picks.
     */
    @Override
    public void onPermissionGranted() {
        try {
            if (imagePickerDialog == null) {
                imagePickerDialog = new ImagePickerDialog(this, this);
            }
            imagePickerDialog.openImagePickedFromDialog();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onPermissionError(String error) {

    }

    /**
     * Shows the first attendee's role and name, and a label for how many others there are.
     * Example: three attendees show the first and a label formatted with 2; an empty list hides
     * the row and shows the add-attendees text.
     */
    private void setAttendeesView(ArrayList<Attendee> attendees) {

        if (attendees.size() > 0) {
            llAttendeeUser.setVisibility(View.VISIBLE);
            tvAttendeeType.setText(StringUtils.capitalize(attendees.get(0).getType()));
            tvAttendeeName.setText(attendees.get(0).getName());
            tvAttendee.setText(attendees.size() > 1 ? getResources().getString(R.string.extra_attendees, attendees.size() - 1) : getResources().getString(R.string.add_attendees));
        } else {
            llAttendeeUser.setVisibility(View.GONE);
            tvAttendee.setText(getResources().getString(R.string.add_attendees));
        }
    }
}
