/*
 * Shows one calendar appointment and lets the user act on it: invitees set their RSVP, owners get
 * edit and delete menu entries, and the user can add attendees or upload attachments. onCreate
 * reads the appointment id, occurrence id, parent id and first-occurrence date from the intent and
 * asks CreateAppointmentViewModel to load the appointment. While the activity is resumed, REST
 * responses arriving on EventBus are handed back to the view model. setDataInView fills every
 * section of the screen from a CreateAppointmentResponse. That response is kept in the appointment
 * field, which the RSVP, attendee, menu and upload handlers read afterwards, so they rely on data
 * having loaded first.
 */
package com.selmelia.app.ui.activity.lesson_calendar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.classes.EventTypes;
import com.selmelia.app.controller.EventController;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.CreateAppointmentResponse;
import com.selmelia.app.model.Reminder;
import com.selmelia.app.model.calender.Attendee;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.params.FilesMedia;
import com.selmelia.app.model.params.FilesMeta;
import com.selmelia.app.socket.NotificationController;
import com.selmelia.app.ui.activity.student.StudentAssignActivity;
import com.selmelia.app.ui.adapter.EventAttendeeAdapter;
import com.selmelia.app.ui.adapter.EventFileAdapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.view.DeleteFile;
import com.selmelia.app.ui.viewmodel.CreateAppointmentViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.Constant;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.ImagePickerDialog;
import com.selmelia.app.utils.PermissionUtils;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ViewAppointmentActivity extends BaseActivity implements BaseViewDrawer, View.OnClickListener, ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener, AdapterView.OnItemSelectedListener, DeleteFile, PermissionUtils.OnPermissionGrantCallback, ImagePickerDialog.ImagePickerListener {

    /**
     * Log tag for every AppLog call in this activity.
     */
    private static final String TAG = "ViewAppointmentActivity";
    /**
     * Last loaded response. It is assigned in setDataInView and stays null until then, while the
     * click, result and upload handlers dereference it.
     */
    public CreateAppointmentResponse appointment;
    public CreateAppointmentViewModel mViewModel;
    /**
     * Files shown in the attachment grid. setDataInView repoints it at the response's list, and
     * picked images are appended here so the upload index matches the grid position.
     */
    public ArrayList<FilesMedia> media = new ArrayList<>();
    /**
     * Attendee list from the response; students returned from the picker are appended to it before
     * it is saved back.
     */
    public ArrayList<Attendee> attendees = new ArrayList<>();
    /**
     * Created lazily on the first permission grant and then reused, so onActivityResult can
     * forward picker results to the same instance.
     */
    ImagePickerDialog imagePickerDialog;
    /**
     * Only assigned for the STUDENT role; for other roles it keeps its default of false.
     */
    boolean visible_edit;
    private CustomTextView mAppointmentTitle, mAppointmentDescription, mAppointmentLocation;
    private RecyclerView rv_attendees;
    private CustomTextView tv_files;
    private CustomTextView tv_date;
    private AppCompatImageView icLocation;
    private LinearLayout llReminder1, llReminder2, llReminder3;
    private EventFileAdapter adapter;
    private CustomTextView mRepeats;
    private RelativeLayout rlRepeat;
    private CustomTextView mReminderValue, mReminderValue2, mReminderValue3;
    private RecyclerView rv_files;
    private LinearLayout mRlProgress, ll_reminder;
    /**
     * Appointment id from the intent_data extra; it stays 0 when the extra is missing or 0.
     */
    private int id;
    /**
     * Parent id from the intent; assignmentEdit uses it to choose between editing an occurrence
     * and editing the original.
     */
    private int parentId;
    /**
     * Occurrence id from the intent; a value above 0 makes onCreateOptionsMenu inflate the
     * occurrence-aware menus.
     */
    private int occuranceId;
    private LinearLayout llRsvpGoing;
    private CustomTextView tvGoingYes, tvGoingNo, tvGoingMaybe, tvAttendeesCount;
    /**
     * Starts as true, so a menu built before data arrives is the owner menu; setLayoutVisiblity
     * replaces it with the server value and rebuilds the menu.
     */
    private Boolean isOwner = true;
    private RelativeLayout rlDescription;
    /**
     * Start date of the tapped occurrence. When it is empty, setDataInView skips the DST
     * correction.
     */
    private String firstOccurrence = "";

    /**
     * Inflates the screen into the base container, reads the launch extras, then binds the views
     * before requesting the appointment. The view model's answer writes into those views, so
     * initView must run before the request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            View v;
            LayoutInflater inflater = LayoutInflater.from(this);
            v = inflater.inflate(R.layout.view_calendar_appointment_event, null, true);
            addLayoutToContainer(v);
            // Extras are read only when intent_data is non-zero. Otherwise id, occuranceId and
            // parentId stay 0, and the load is still requested with id 0.
            if (getIntent().getIntExtra("intent_data", 0) != 0) {
                id = getIntent().getIntExtra("intent_data", 0);
                occuranceId = getIntent().getIntExtra("intent_occuranceid", 0);
                parentId = getIntent().getIntExtra("parent_id", 0);
                // The role is compared ignoring case. visible_edit becomes true only when the
                // event permission equals "edit" in any case, and it is false when the permission
                // is null.
                if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
                    if (PreferenceHelper.getInstance().getUser().getRolePermission().getEvent() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getEvent().equalsIgnoreCase("edit")) {
                        visible_edit = true;
                    } else {
                        visible_edit = false;
                    }
                }
                // Defaults to an empty string when the extra is absent. That empty value turns off
                // the DST adjustment in setDataInView.
                firstOccurrence = getIntent().getExtras().getString("firstoccurrence", "");
            }
            AppLog.d(TAG, "appointmentID" + id + "occuranceId" + occuranceId);
            setTitle("View Appointment");
            mViewModel = new CreateAppointmentViewModel(this, this);
            initView(v);
            mViewModel.getAppointmentDataById(id, occuranceId);
        } catch (Exception ex) {
            AppLog.e(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Registering here and unregistering in onPause means responses posted while the
            // activity is paused are not delivered to it.
            EventBus.getDefault().register(this); // register the event bus
        } catch (Exception ex) {
            AppLog.e(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            EventBus.getDefault().unregister(this); // unregister event bus
        } catch (Exception ex) {
            AppLog.e(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Each REST response posted on the bus is passed unchanged to the view model, which decides
     * what to do with it.
     */
    @Subscribe
    public void onDataReceived(RestServiceResponse aResponse) {
        try {
            mViewModel.getDataFromApi(aResponse);
        } catch (Exception ex) {
            AppLog.e(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public String getActionTitle() {
        return ResourceUtils.getString(this, R.string.view_appointment_);
    }

    @Override
    public boolean hasDrawer() {
        return false;
    }

    /**
     * Handles the three RSVP buttons plus the attendee and attachment labels. Every RSVP branch
     * reads appointment, so it needs loaded data.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGoingYes:
                // The status is compared in upper case. For example, a stored "yes" becomes "YES",
                // so tapping YES again closes the screen instead of resending the response.
                if (!appointment.getStatus().toUpperCase().contentEquals("YES"))
                    clickRsvpRespond("YES", appointment.getStatus());
                else
                    finish();
                break;
            case R.id.tvGoingNo:
                // Declining is confirmed first with a red delete dialog. Only the positive button
                // sends NO, and cancelling leaves the status unchanged.
                AlertDialogUtils.showDialogWithYesNoButtonWithColor(this,
                        getResources().getString(R.string.delete_event),
                        getResources().getString(R.string.delete),
                        getResources().getString(R.string.cancel),
                        new AlertDialogUtils.PositiveNegativeCallback() {
                            @Override
                            public void onPositiveClick() {//delete
                                clickRsvpRespond("NO", appointment.getStatus());
                            }

                            @Override
                            public void onNegativeClick() {
                            }
                        }, R.color.red_dialog);
                break;
            case R.id.tvGoingMaybe:
                // MAYBE is sent without confirmation; clickRsvpRespond skips the API call when the
                // status is already MAYBE.
                clickRsvpRespond("MAYBE", appointment.getStatus());
                break;
            case R.id.tvAttendeesText:
                // Opens the student picker with mode 3. The chosen students come back in
                // onActivityResult under REQUEST_INTENT_STUDENTS.
                startActivityForResult(StudentAssignActivity.startStudentAssignActivity(this, 3), Constant.REQUEST_INTENT_STUDENTS);
                break;
            case R.id.tvAttachments:
                openImagePicker();
                break;
        }
    }

    /**
     * The pager, tab and spinner callbacks that follow are required by the implemented interfaces
     * and do nothing here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Requests storage and camera permissions with this activity as the callback, so picking
     * continues in onPermissionGranted.
     */
    private void openImagePicker() {
        new PermissionUtils(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, this);
    }

    /**
     * When the activity was started with an intent_type extra, it first navigates to the parent
     * activity and then still runs the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().hasExtra("intent_type")) {
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            // If going up needs a new task, or nothing lies below this activity, the parent is
            // started together with its back stack instead of navigating up.
            if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot()) {
                AppLog.d(TAG, "Create Activity");
                TaskStackBuilder.create(this)
                        .addNextIntentWithParentStack(upIntent).startActivities();
            } else {
                AppLog.d(TAG, "Navigate up");
                NavUtils.navigateUpTo(this, upIntent);
            }
        }
        super.onBackPressed();
    }


    /**
     * Every item shares one edit intent carrying firstOccurrence, id and parentId; each case then
     * adds its own occurrence id and intent_type. Every handled case except home falls through to
     * return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent(this, CreateAppointmentActivity.class);
        intent.putExtra("firstoccurrence", firstOccurrence);
        intent.putExtra("intent_data", id);
        intent.putExtra("parent_id", parentId);
        switch (item.getItemId()) {
            case R.id.editSeries:
                // Editing the whole series always passes occurrence id 1 together with type
                // "original", whatever occurrence is being viewed.
                intent.putExtra("intent_occuranceid", 1);
                intent.putExtra("intent_type", "original");
                startActivityForResult(intent, Constant.REQUEST_EDIT_APPOINTMENT);
                break;
            case R.id.editOccurrence:
                intent.putExtra("intent_occuranceid", occuranceId);
                intent.putExtra("intent_type", "onlyOccurrence");
                startActivityForResult(intent, Constant.REQUEST_EDIT_APPOINTMENT);
                break;
            case R.id.deleteSeries:
                AlertDialogUtils.showDialogWithYesNoButton(this, ResourceUtils.getString(this, R.string.delete_dialog_msg), ResourceUtils.getString(this, R.string.yes), ResourceUtils.getString(this, R.string.no_), new AlertDialogUtils.PositiveNegativeCallback() {
                    @Override
                    public void onPositiveClick() {//delete
                        // The series and single-occurrence deletes make the same call and differ
                        // only in the last argument: false here, true for the occurrence.
                        mViewModel.deleteAppointment(id, occuranceId, false);
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
                break;
            case R.id.deleteOccurrence:
                AlertDialogUtils.showDialogWithYesNoButton(this, ResourceUtils.getString(this, R.string.delete_dialog_msg), ResourceUtils.getString(this, R.string.yes), ResourceUtils.getString(this, R.string.no_), new AlertDialogUtils.PositiveNegativeCallback() {
                    @Override
                    public void onPositiveClick() {//delete
                        mViewModel.deleteAppointment(id, occuranceId, true);
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
                break;
            case R.id.assignmentEdit:
                intent.putExtra("intent_occuranceid", 1);
                // Example: occuranceId 0 with parentId 5 gives "onlyOccurrence", while parentId 0
                // or 1 gives "original". Occurrence id 1 is passed in both cases.
                if (occuranceId == 0 && parentId > 1) {
                    intent.putExtra("intent_type", "onlyOccurrence");
                } else {
                    intent.putExtra("intent_type", "original");
                }
                startActivityForResult(intent, Constant.REQUEST_EDIT_APPOINTMENT);
                break;
            case R.id.assignmentDelete:
                AlertDialogUtils.showDialogWithYesNoButton(this, ResourceUtils.getString(this, R.string.delete_dialog_msg), ResourceUtils.getString(this, R.string.yes), ResourceUtils.getString(this, R.string.no_), new AlertDialogUtils.PositiveNegativeCallback() {
                    @Override
                    public void onPositiveClick() {
                        mViewModel.deleteAppointment(id, occuranceId, false);
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
                break;
            // hasDrawer returns false, so the home button always goes through onBackPressed.
            case android.R.id.home:
                if (hasDrawer())
                    toggle();
                else
                    onBackPressed();
                return true;

        }
        return false;
    }

    /**
     * Alert messages from the view model are ignored on this screen.
     */
    @Override
    public void showAlertMessage(String aString) {
    }

    @Override
    public void showProgress() {
        mRlProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mRlProgress.setVisibility(View.GONE);
    }

    /**
     * Fills the screen from the response and keeps it in appointment. Any type other than
     * CreateAppointmentResponse fails the cast.
     */
    @Override
    public <T> void setDataInView(T aResponse) throws ParseException {

        appointment = (CreateAppointmentResponse) aResponse;
        mAppointmentTitle.setText(appointment.getAppointment().getTitle());
        // The description row is shown only for a valid string. URLs in it become links coloured
        // green.
        if (ValidationUtils.isValidString(appointment.getAppointment().getDescription())) {
            rlDescription.setVisibility(View.VISIBLE);
            mAppointmentDescription.setVisibility(View.VISIBLE);
            mAppointmentDescription.setText(appointment.getAppointment().getDescription());
            Linkify.addLinks(mAppointmentDescription, Linkify.WEB_URLS);
            mAppointmentDescription.setLinkTextColor(ContextCompat.getColor(this, R.color.green));
        } else {
            rlDescription.setVisibility(View.GONE);
            mAppointmentDescription.setVisibility(View.GONE);
        }

        if (ValidationUtils.isValidString(appointment.getAppointment().getLocation())) {
            icLocation.setVisibility(View.VISIBLE);
            mAppointmentLocation.setVisibility(View.VISIBLE);
            mAppointmentLocation.setText(appointment.getAppointment().getLocation());
        } else {
            mAppointmentLocation.setVisibility(View.GONE);
            icLocation.setVisibility(View.GONE);
        }

        // The category must match an EventTypes constant name exactly, otherwise Enum.valueOf
        // throws IllegalArgumentException.
        if (ValidationUtils.isValidString(appointment.getAppointment().getCategory())) {
            setActionBarTitle(EventTypes.valueOf(appointment.getAppointment().getCategory()).getTitle());
        }

        // Ownership comes from the response. setLayoutVisiblity also rebuilds the options menu so
        // it matches the new value.
        isOwner = appointment.getOwner();
        setLayoutVisiblity(isOwner);

        // The old list is emptied and the adapter refreshed before the field points at the
        // response's list, so files from a previous load are not left in the grid.
        this.media.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        this.media = appointment.getMedia();
        addFilesToGrid(this.media);
        this.attendees = appointment.getAppointment().getAttendees();
        addAttendees(attendees);
        // Corrects timed (not all-day) occurrences for daylight saving when the occurrence date
        // and the stored start differ in DST. The shifted dates overwrite the appointment in
        // memory, so the date text and the recurrence string use them.
        if (firstOccurrence != null &&!firstOccurrence.isEmpty() && !DateTimeUtils.isAllDayEvent(App.getContext(), appointment.getAppointment().getStartDate(), appointment.getAppointment().getEndDate())) {
            Date rDate = DateTimeUtils.convertStringToDate(firstOccurrence);
            Date startDate = DateTimeUtils.convertStringToDate(appointment.getAppointment().getStartDate());
            Date endDate = DateTimeUtils.convertStringToDate(appointment.getAppointment().getEndDate());
            // Occurrence in DST but series start outside it: start and end move forward 3,600,000
            // ms, so a 09:00 start becomes 10:00. The opposite case moves both back one hour; if
            // both dates are on the same side, nothing changes.
            if (DateTimeUtils.isInDst(rDate) && !DateTimeUtils.isInDst(startDate)) {
                Date startUTCDate1 = new Date(startDate.getTime() + TimeUnit.HOURS.toMillis(1));
                Date endUTCDate1 = new Date(endDate.getTime() + TimeUnit.HOURS.toMillis(1));
                appointment.getAppointment().setStartDate(DateTimeUtils.getLocalDateToUTC(startUTCDate1));
                appointment.getAppointment().setEndDate(DateTimeUtils.getLocalDateToUTC(endUTCDate1));
            } else if (!DateTimeUtils.isInDst(rDate) && DateTimeUtils.isInDst(startDate)) {
                Date startUTCDate1 = new Date(startDate.getTime() + TimeUnit.HOURS.toMillis(-1));
                Date endUTCDate1 = new Date(endDate.getTime() + TimeUnit.HOURS.toMillis(-1));
                appointment.getAppointment().setStartDate(DateTimeUtils.getLocalDateToUTC(startUTCDate1));
                appointment.getAppointment().setEndDate(DateTimeUtils.getLocalDateToUTC(endUTCDate1));
            }
        }
        // Three date formats. An all-day event on one day shows one date in the all-day template.
        // An all-day event spanning days shows "start - end" with the template around the end.
        // Anything else shows start and end date-times.
        if (DateTimeUtils.isAllDayEvent(ViewAppointmentActivity.this, appointment.getAppointment().getStartDate(), appointment.getAppointment().getEndDate()) &&
                DateTimeUtils.isSameDayEvent(appointment.getAppointment().getStartDate(), appointment.getAppointment().getEndDate())) {
            tv_date.setText(getResources().getString(R.string.alldaydate, DateTimeUtils.getConvertedLocaltoUTCDateMMMDDYYYYformat(appointment.getAppointment().getStartDate())));

        } else if (DateTimeUtils.isAllDayEvent(ViewAppointmentActivity.this, appointment.getAppointment().getStartDate(), appointment.getAppointment().getEndDate())) {
            tv_date.setText(DateTimeUtils.getConvertedLocaltoUTCDateMMMDDYYYYformat(appointment.getAppointment().getStartDate()) + " - " + getResources().getString(R.string.alldaydate, DateTimeUtils.getConvertedLocaltoUTCDateMMMDDYYYYformat(appointment.getAppointment().getEndDate())));
        } else {
            tv_date.setText(DateTimeUtils.getDisplayCalenderDateTimeMMMDDYYYYHHMMA(appointment.getAppointment().getStartDate()) + " - " + DateTimeUtils.getDisplayCalenderDateTimeMMMDDYYYYHHMMA(appointment.getAppointment().getEndDate()));
        }
        // The repeat row appears only when the recurrence type is a valid string. The text is
        // built from the possibly DST-shifted start date.
        if (ValidationUtils.isValidString(appointment.getRecurrence().getType())) {
            rlRepeat.setVisibility(View.VISIBLE);
            mRepeats.setText(EventController.getRecurrenceString(appointment.getAppointment().getStartDate(), appointment.getRecurrence()));
        } else {
            rlRepeat.setVisibility(View.GONE);
        }


        // All reminder rows are hidden first, then the first three entries fill rows 1 to 3 and
        // any further entries are ignored. With no reminders, the whole section stays hidden.
        ArrayList<Reminder> reminder = appointment.getReminder();
        ll_reminder.setVisibility(View.GONE);
        llReminder3.setVisibility(View.GONE);
        llReminder2.setVisibility(View.GONE);
        llReminder1.setVisibility(View.GONE);
        for (int i = 0; i < reminder.size(); i++) {
            int value = reminder.get(i).getValue();
            String unit = reminder.get(i).getUnit();
            if (i == 0) {
                if (ValidationUtils.isValidString(String.valueOf(value)) && ValidationUtils.isValidString(unit)) {
                    // For example, value 15 with unit "minutes" shows "15 minutes before".
                    mReminderValue.setText(value + " " + unit + " before");
                    llReminder1.setVisibility(View.VISIBLE);
                    ll_reminder.setVisibility(View.VISIBLE);
                } else {
                    // An invalid first reminder hides the whole section, but a valid second or
                    // third reminder makes it visible again.
                    ll_reminder.setVisibility(View.GONE);
                    llReminder1.setVisibility(View.GONE);
                }
            } else if (i == 1) {
                if (ValidationUtils.isValidString(String.valueOf(value)) && ValidationUtils.isValidString(unit)) {
                    mReminderValue2.setText(value + " " + unit + " before");
                    llReminder2.setVisibility(View.VISIBLE);
                    ll_reminder.setVisibility(View.VISIBLE);
                } else
                    llReminder2.setVisibility(View.GONE);
            } else if (i == 2) {
                if (ValidationUtils.isValidString(String.valueOf(value)) && ValidationUtils.isValidString(unit)) {
                    mReminderValue3.setText(value + " " + unit + " before");
                    llReminder3.setVisibility(View.VISIBLE);
                    ll_reminder.setVisibility(View.VISIBLE);

                } else
                    llReminder3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Retry clicks have no handling on this screen.
     */
    @Override
    public void onRetryClickEvent() {
    }

    /**
     * Looks up every view once. Attendees use a vertical list and files a two-column grid. Nested
     * scrolling is turned off on both so they scroll with the page.
     */
    @Override
    public void initView(View v) {
        mAppointmentTitle = (CustomTextView) v.findViewById(R.id.txtUserNameAppointment);
        mAppointmentDescription = (CustomTextView) v.findViewById(R.id.description);
        mAppointmentLocation = (CustomTextView) v.findViewById(R.id.txtDetailsAppointment);
        icLocation = (AppCompatImageView) v.findViewById(R.id.icLocation);


        rv_attendees = (RecyclerView) v.findViewById(R.id.rv_attendees);
        rv_attendees.setNestedScrollingEnabled(false);
        rv_attendees.setLayoutManager(new LinearLayoutManager(this));
        ll_reminder = (LinearLayout) v.findViewById(R.id.ll_reminder);
        tv_files = (CustomTextView) v.findViewById(R.id.tv_files);
        rv_files = (RecyclerView) v.findViewById(R.id.rv_files);
        rv_files.setNestedScrollingEnabled(false);
        CustomTextView tvAttachments = (CustomTextView) v.findViewById(R.id.tvAttachments);
        CustomTextView tvAttendeesText = (CustomTextView) v.findViewById(R.id.tvAttendeesText);
        // Puts the upload icon in the end slot of the attachments label; the other three compound
        // slots stay empty.
        tvAttachments.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.attachment_upload), null);
        tvAttendeesText.setOnClickListener(this);
        tvAttachments.setOnClickListener(this);
        rv_files.setLayoutManager(new GridLayoutManager(this, 2));

        tv_date = (CustomTextView) v.findViewById(R.id.tv_date);

        llRsvpGoing = (LinearLayout) v.findViewById(R.id.llRsvpGoing);

        mReminderValue = (CustomTextView) v.findViewById(R.id.reminderValue1);
        mReminderValue2 = (CustomTextView) v.findViewById(R.id.reminderValue2);
        mReminderValue3 = (CustomTextView) v.findViewById(R.id.reminderValue3);
        mRlProgress = (LinearLayout) v.findViewById(R.id.rlProgressBar);

        tvGoingNo = (CustomTextView) v.findViewById(R.id.tvGoingNo);
        tvGoingYes = (CustomTextView) v.findViewById(R.id.tvGoingYes);
        tvGoingMaybe = (CustomTextView) v.findViewById(R.id.tvGoingMaybe);
        tvAttendeesCount = (CustomTextView) v.findViewById(R.id.tvAttendeesCount);

        tvGoingYes.setOnClickListener(this);
        tvGoingNo.setOnClickListener(this);
        tvGoingMaybe.setOnClickListener(this);

        mRepeats = (CustomTextView) v.findViewById(R.id.repeats);
        rlRepeat = (RelativeLayout) v.findViewById(R.id.repeatsL);
        rlDescription = (RelativeLayout) v.findViewById(R.id.descriptionL);

        llReminder1 = (LinearLayout) v.findViewById(R.id.ll_reminder1);
        llReminder2 = (LinearLayout) v.findViewById(R.id.ll_reminder2);
        llReminder3 = (LinearLayout) v.findViewById(R.id.ll_reminder3);
        // Clears the appointment notification once the screen has been built.
        NotificationController.clearAppointmentNotification(this);
    }

    /**
     * Also rebuilds the options menu, because its content depends on isOwner.
     */
    private void setLayoutVisiblity(Boolean flag) {
        invalidateOptionsMenu();
        if (flag) {//isOwner
            llRsvpGoing.setVisibility(View.GONE);
        } else {
            llRsvpGoing.setVisibility(View.VISIBLE);
            // Feeds the current status back in as both new and old value, so the only effects are
            // highlighting the button and storing the status in lower case. For example, "Maybe"
            // selects MAYBE, makes no API call and stores "maybe". A status other than yes, no or
            // maybe highlights nothing.
            clickRsvpRespond(appointment.getStatus().toUpperCase(), appointment.getStatus());

        }

    }

    /**
     * Chooses the menu by role and ownership. HELPER needs a calendar permission of exactly
     * "EDIT", STUDENT needs visible_edit, and any other role needs only isOwner. A positive
     * occuranceId picks the variant that separates series from occurrence.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (PreferenceHelper.getInstance().getUser().getUserRole().equals("HELPER")) {
            if (PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar() != null && PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar().equals("EDIT") && isOwner) {
                MenuInflater menuInflater = getMenuInflater();
                if (occuranceId > 0) {
                    menuInflater.inflate(R.menu.menu_view_appointment_helper, menu);
                } else {
                    menuInflater.inflate(R.menu.menu_view_edit_delete_helper, menu);
                }
            }
        } else if (PreferenceHelper.getInstance().getUser().getUserRole().equals("STUDENT")) {
            if (isOwner && visible_edit) {
                MenuInflater menuInflater = getMenuInflater();
                if (occuranceId > 0) {
                    menuInflater.inflate(R.menu.menu_view_appointment_helper, menu);
                } else {
                    menuInflater.inflate(R.menu.menu_view_edit_delete_helper, menu);
                }
            }
        } else if (isOwner) {
            MenuInflater menuInflater = getMenuInflater();
            if (occuranceId > 0) {
                menuInflater.inflate(R.menu.menu_view_appointment, menu);
            } else {
                menuInflater.inflate(R.menu.menu_view_edit_delete, menu);
            }
        }
        // Returns true even when nothing was inflated, so an empty menu is still shown.
        return true;
    }

    /**
     * Only the title and description respond to enabling or disabling.
     */
    @Override
    public void enableDisableView(boolean enable) {
        mAppointmentTitle.setEnabled(enable);
        mAppointmentDescription.setEnabled(enable);
    }

    /**
     * Routes three kinds of result: edits, the student picker, and image picking.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.REQUEST_EDIT_APPOINTMENT) {
            if (resultCode == RESULT_OK) {
                // After a successful edit, the appointment is reloaded using the id returned by
                // the editor, and the occurrence id only if one was returned. The menu is then
                // rebuilt.
                id = data.getIntExtra("intent_data", 0);
                if (data.hasExtra("intent_occuranceid")) {
                    occuranceId = data.getIntExtra("intent_occuranceid", 0);
                }
                mViewModel.getAppointmentDataById(id, occuranceId);
                invalidateOptionsMenu();
            }
        } else if (requestCode == Constant.REQUEST_INTENT_STUDENTS) {
            // Nothing happens when the picker returns no data, no STUDENTS_DATA extra, or an empty
            // list.
            if (data == null || !data.hasExtra("STUDENTS_DATA") || ((ArrayList<Attendee>) data.getSerializableExtra("STUDENTS_DATA")).size() == 0)
                return;
            // New students are appended to the existing attendees, and the whole appointment is
            // sent back through the view model.
            attendees.addAll((ArrayList<Attendee>) data.getSerializableExtra("STUDENTS_DATA"));
            appointment.getAppointment().setAttendees(attendees);
            mViewModel.addAtendeesEvent(appointment);
        } else {
            // Any other request code is assumed to come from the image picker, and failures there
            // are only logged.
            try {
                if (imagePickerDialog != null)
                    imagePickerDialog.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage(), e);
            }
        }
    }


    /**
     * Builds a new attendee adapter on each call. A synthetic organizer entry with RSVP set to the
     * yes string is added when the response names one. The count text is read after that entry is
     * added.
     */
    private void addAttendees(ArrayList<Attendee> items) {
        EventAttendeeAdapter adapter = new EventAttendeeAdapter(this, items);
        if (appointment.getOrganizer() != null) {
            Attendee organizer = new Attendee();
            organizer.setName(appointment.getOrganizer().getName());
            organizer.setRsvp(getResources().getString(R.string.yes));
            organizer.setType("Organizer");
            organizer.setId(appointment.getOrganizer().getId());
            organizer.setMediaUrl(appointment.getOrganizer().getImageUrl());
            adapter.addOrganiserAttendee(organizer);
        }
        tvAttendeesCount.setText(adapter.getAttendeeCountDetail());
        rv_attendees.setAdapter(adapter);
    }

    /**
     * An empty list shows the no-data template. Otherwise the single file adapter is created once
     * and reused through setFilesMedia on later calls.
     */
    private void addFilesToGrid(ArrayList<FilesMedia> filesMedia) {
        if (filesMedia.size() == 0) {
            tv_files.setVisibility(View.VISIBLE);
            Utils.setEmptyTemplateTextView(this, tv_files, getResources().getString(R.string.no_data));
        } else {
            if (adapter == null) {
                // The view model is given to the adapter, so the grid can act on files through it.
                adapter = new EventFileAdapter(ViewAppointmentActivity.this, filesMedia, mViewModel);
                rv_files.setAdapter(adapter);
                tv_files.setVisibility(View.GONE);
            } else {
                adapter.setFilesMedia(filesMedia);
                tv_files.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            tv_files.setVisibility(View.GONE);
        }
    }

    /**
     * Highlights the button that matches response; an unrecognised value highlights none. The
     * status is always stored in lower case afterwards.
     */
    private void clickRsvpRespond(String response, String oldVal) {
        switch (response) {
            case "YES":
                tvGoingYes.setSelected(true);
                tvGoingNo.setSelected(false);
                tvGoingMaybe.setSelected(false);
                break;
            case "NO":
                tvGoingYes.setSelected(false);
                tvGoingNo.setSelected(true);
                tvGoingMaybe.setSelected(false);
                break;
            case "MAYBE":
                tvGoingYes.setSelected(false);
                tvGoingNo.setSelected(false);
                tvGoingMaybe.setSelected(true);
                break;
        }

        // The server is contacted only when the value changes, compared in upper case. For
        // example, old "no" and response "YES" send "yes", while old "yes" and response "YES" send
        // nothing.
        if (!oldVal.toUpperCase().contentEquals(response))
            mViewModel.changeRsvpStatus(appointment, response.toLowerCase());
        appointment.setStatus(response.toLowerCase());
    }

    /**
     * Runs once the permissions are granted; the picker dialog is built on first use and reused
     * after that.
     */
    @Override
    public void onPermissionGranted() {
        try {
            if (imagePickerDialog == null) {
                imagePickerDialog = new ImagePickerDialog(this, this);
            }
            imagePickerDialog.openImagePickedFromDialog();
        } catch (Exception ex) {
            AppLog.e(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Permission errors are ignored, so denying access simply leaves the picker closed.
     */
    @Override
    public void onPermissionError(String message) {
    }

    /**
     * Cropped multi-image results are not handled here.
     */
    @Override
    public void getCroppedImagesFromPhone(ArrayList<File> images, List<Uri> uris) {

    }

    /**
     * Wraps a picked file as FilesMedia with its name, file, uri and size, and adds it to the
     * grid. It then uploads it with the grid position of the new item. For example, with two files
     * already listed, the upload gets index 2.
     */
    @Override
    public void getBitmapImageFromPhone(File f, Uri uri) {

        FilesMedia mediaChild = new FilesMedia();
        mediaChild.setName(f.getName());
        mediaChild.setmFile(f);
        mediaChild.setmUri(uri);
        FilesMeta filesMeta = new FilesMeta();
        filesMeta.setSize((int) f.length());
        mediaChild.setMeta(filesMeta);
        media.add(mediaChild);
        addFilesToGrid(media);
        String docType = "appointment";
        mViewModel.callApiUploadFile(appointment.getAppointment().getId(), uri, mediaChild, rv_files.getAdapter(), docType, media.size() - 1);
    }

    /**
     * No cleanup beyond the default.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * File deletion callbacks do nothing on this screen.
     */
    @Override
    public void fileDeleteListener(String file) {

    }
}
