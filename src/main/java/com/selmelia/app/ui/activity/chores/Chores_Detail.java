/*
 * Shows one chore's details, loaded by the id passed in the "intent_data" extra. onCreate builds
 * the screen inside the base container, creates the view model, runs injection and binds the
 * views. onResume asks for the detail and registers for EventBus events; onPause unregisters them,
 * so onDataReceive only updates the screen while it is in the foreground. onDataReceive fills in
 * the title, date, attendees, recurrence and reminders, or leaves the screen once a delete has
 * finished. The options menu depends on the user's role and leads to editing or deleting, and
 * callApi uploads one file while showing its progress in a filesAdapter row.
 */
package com.selmelia.app.ui.activity.chores;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.callback.BackPressCallback;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.RoundedImageView;
import com.selmelia.app.model.Reminder;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.UploadFile;
import com.selmelia.app.model.calender.Attendee;
import com.selmelia.app.model.chores.ChoreDetailModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.params.FilesMedia;
import com.selmelia.app.rest.ProgressRequestBody;
import com.selmelia.app.rest.RestClient;
import com.selmelia.app.ui.adapter.ShowFilesAdapter;
import com.selmelia.app.ui.adapter.chores.ChoreAdapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.viewmodel.ChoresViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.ImagePickerDialog;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ResourceUtils;

import java.text.ParseException;
import java.util.List;

import javax.inject.Inject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Chores_Detail extends BaseActivity implements BackPressCallback, BaseViewDrawer {


    /**
     * Set by the component injection in onCreate; only callApi uses it.
     */
    @Inject
    RestClient mRestClient;


    private final String TAG = "ChoresLandingActivity";

    /**
     * Created in onCreate for this activity; it sends the detail and delete requests whose
     * responses onDataReceive tells apart by request code.
     */
    public ChoresViewModel mViewModel;

    /**
     * callApi and its upload callbacks index this adapter's list, so it must be set before any
     * upload starts.
     */
    public ShowFilesAdapter filesAdapter;
    CustomTextView tv_chore_title, tv_date_value, tv_repeat, tv_reminder, allDayDate, tv_student_more;

    RecyclerView rc_chores_detail;
    RoundedImageView iv_student_1, iv_student_2, iv_student_3;
    ChoreAdapter choreAdapter;
    /**
     * The last detail that loaded. It stays null until the first response arrives, and both menu
     * actions return early while it or its appointment is null.
     */
    ChoreDetailModel choreManagerModels;
    /**
     * Stays 0 when the extra is missing or 0.
     */
    private int entityId;
    private LinearLayout mRlProgress;
    private int mNextDayAddCount = 0;
    private int mPreviousDayAddCount = 0;
    private Boolean isImgPicker;
    /**
     * Only the activity results in onActivityResult are passed to this picker, and only when it is
     * non-null.
     */
    private ImagePickerDialog mImgPicker;

    /**
     * Set to 1 after every activity result, whichever request it came from.
     */
    int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        // With a null root, attachToRoot has no effect, so the view comes back detached and
        // addLayoutToContainer places it.
        @SuppressLint("InflateParams")
        View contentView = inflater.inflate(R.layout.activity_chores__detail, null, true);
        // The layout must be in the container before the findViewById calls below, or they return
        // null.
        addLayoutToContainer(contentView);
        mViewModel = new ChoresViewModel(this);
        mRlProgress = findViewById(R.id.rlProgressBar);
        // Injection fills mRestClient and the base activity's helper before any request is made.
        App.getInstance().component().inject(this);
        if (getIntent().getIntExtra("intent_data",0)!=0){
            entityId = getIntent().getIntExtra("intent_data",0);
        }

        tv_chore_title = findViewById(R.id.tv_chore_title);
        tv_date_value = findViewById(R.id.tv_date_value);
        tv_repeat = findViewById(R.id.tv_repeat);
        tv_reminder = findViewById(R.id.tv_reminder);
        allDayDate = findViewById(R.id.allDayDate);
        tv_student_more = findViewById(R.id.tv_student_more);
        tv_chore_title = findViewById(R.id.tv_chore_title);
        iv_student_1 = findViewById(R.id.iv_student_1);
        tv_reminder = findViewById(R.id.tv_reminder);
        iv_student_2 = findViewById(R.id.iv_student_2);
        iv_student_3 = findViewById(R.id.iv_student_3);
        rc_chores_detail = findViewById(R.id.rc_chores_detail);

    }

    @Override
    public void initView(View view) {

    }

    @Override
    public boolean hasDrawer() {
        return false;
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return false;
    }

    @Override
    public String getActionTitle() {
        return "Chore";
    }

    @Override
    public <T> void setDataInView(T data) throws ParseException {

    }

    @Override
    public void onRetryClickEvent() {

    }

    @Override
    public void showAlertMessage(String message) {

    }

    @Override
    public void onBackPressCallback() {
    }

    /**
     * Shows the progress overlay and asks enableDisableView to block input; enableDisableView is
     * empty here.
     */
    @Override
    public void showProgress() {
        mRlProgress.setVisibility(View.VISIBLE);
        enableDisableView(false);
    }

    /**
     * hideProgress is the reverse of showProgress, and onDataReceive calls it for every response
     * it receives.
     */
    @Override
    public void hideProgress() {
        mRlProgress.setVisibility(View.GONE);
        enableDisableView(true);
    }

    @Override
    public void enableDisableView(boolean enableDisableView) {

    }


    /**
     * Any exception from the picker is logged and not rethrown, so a failed result does not close
     * the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (mImgPicker != null)
                mImgPicker.onActivityResult(requestCode, resultCode, data);
            flag = 1;
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * A HELPER whose calendar permission equals "EDIT" in any letter case gets the helper menu. A
     * HELPER without it, and any STUDENT, get no items because true is returned without inflating
     * anything. Every other role gets the full view/edit/delete menu. getUserRole is compared with
     * equals, so the role must not be null.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (PreferenceHelper.getInstance().getUser().getUserRole().equals("HELPER")) {
            if(PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar()!=null && PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar().equalsIgnoreCase("EDIT")) {
                MenuInflater menuInflater = new MenuInflater(this);
                menuInflater.inflate(R.menu.menu_view_edit_delete_helper, menu);
                return super.onCreateOptionsMenu(menu);
            }
            else{
                return true;
            }
        } else if (PreferenceHelper.getInstance().getUser().getUserRole().equals("STUDENT")) {
            return true;
        } else {
            MenuInflater menuInflater = new MenuInflater(this);
            menuInflater.inflate(R.menu.menu_view_edit_delete, menu);
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R. id. home:
                onBackPressed();
                return true;
            // Opens the editor with the appointment id and its first occurrence; onResume reloads
            // the detail when the user comes back.
            case R.id.assignmentEdit:
                if (choreManagerModels == null || choreManagerModels.getAppointment() == null)
                    return true;
                Intent addInt = new Intent(this, CreateChoresActivity.class);
                addInt.putExtra("intent_data", choreManagerModels.getAppointment().getId());
                addInt.putExtra("firstoccurrence", choreManagerModels.getAppointment().getFirstOccurrence());
                startActivity(addInt);
                return true;
            // After the user confirms, the view model deletes the appointment, and the response
            // for that request makes onDataReceive close this screen.
            case R.id.assignmentDelete:
                if (choreManagerModels == null || choreManagerModels.getAppointment() == null)
                    return true;
                AlertDialogUtils.showDialogWithYesNoButton(this,
                        ResourceUtils.getString(this, R.string.delete_dialog_msg),
                        ResourceUtils.getString(this, R.string.yes),
                        ResourceUtils.getString(this, R.string.no_),
                        new AlertDialogUtils.PositiveNegativeCallback() {
                            @Override
                            public void onPositiveClick() {
                                mViewModel.deleteAppointmentFutureFromDetail(choreManagerModels.getAppointment().getId(), 0, false);
                            }

                            @Override
                            public void onNegativeClick() {
                            }
                        });
                return true;

            default:
                // Returning false lets the framework try other handlers for items not listed here.
                return false;
        }
    }

    /**
     * Any exception, including one from the unchecked cast of the response body, is logged and
     * dropped, which can leave the views partly filled.
     */
    @Subscribe
    public void onDataReceive(final RestServiceResponse response) {
        try {
            hideProgress();
            // 125: appointment deleted, 148: chore detail loaded
            if (response.getRequestCode() == ApiRequestConstant.API_REQ_DELETE_FUTURE_APPOINTMENT) {
                onBackPressed();
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_GET_CHORES_DETAIL) {
                choreManagerModels = ((ServerResponse<ChoreDetailModel>) response.getBody()).getData();
                if (choreManagerModels != null) {
                    tv_chore_title.setText(choreManagerModels.getAppointment().getTitle());
                    // All-day on a single day shows "start (All day)". All-day over several days
                    // shows a date-only range "start - end". Anything else shows a full date and
                    // time range.
                    if (DateTimeUtils.isAllDayEvent(this, choreManagerModels.getAppointment().getStartDate(), choreManagerModels.getAppointment().getEndDate())
                            && DateTimeUtils.isSameDayEvent(choreManagerModels.getAppointment().getStartDate(), choreManagerModels.getAppointment().getEndDate())) {
                        tv_date_value.setText(DateTimeUtils.getConvertedLocaltoUTCDateMMMDDYYYYformat(choreManagerModels.getAppointment().getStartDate())
                                + " (" + getResources().getString(R.string.all_day) + ")");
                    } else if (DateTimeUtils.isAllDayEvent(this, choreManagerModels.getAppointment().getStartDate(), choreManagerModels.getAppointment().getEndDate())) {
                        tv_date_value.setText(DateTimeUtils.getConvertedLocaltoUTCDateMMMDDYYYYformat(choreManagerModels.getAppointment().getStartDate())
                                + " - " + DateTimeUtils.getConvertedLocaltoUTCDateMMMDDYYYYformat(choreManagerModels.getAppointment().getEndDate()));
                    } else {
                        tv_date_value.setText(DateTimeUtils.getDisplayCalenderDateTimeMMMDDYYYYHHMMA((choreManagerModels.getAppointment().getStartDate()))
                                + " - " + DateTimeUtils.getDisplayCalenderDateTimeMMMDDYYYYHHMMA((choreManagerModels.getAppointment().getEndDate())));
                    }
                    // At most three avatars are shown; the loop breaks at index 2. An attendee
                    // without a media URL still has their avatar made visible, but no image is
                    // loaded into it.
                    for (int i = 0; i < choreManagerModels.getAppointment().getAttendees().size(); i++) {

                        Attendee attendees = choreManagerModels.getAppointment().getAttendees().get(i);

                        if (i == 0) {
                            iv_student_1.setVisibility(View.VISIBLE);
                            if (attendees.getMediaUrl() != null)
                                ImageUtils.displayUserImage(this, attendees.getMediaUrl(), iv_student_1);
                        } else if (i == 1) {
                            iv_student_2.setVisibility(View.VISIBLE);
                            if (attendees.getMediaUrl() != null)
                                ImageUtils.displayUserImage(this, attendees.getMediaUrl(), iv_student_2);
                        } else if (i == 2) {
                            iv_student_3.setVisibility(View.VISIBLE);
                            if (attendees.getMediaUrl() != null)
                                ImageUtils.displayUserImage(this, attendees.getMediaUrl(), iv_student_3);
                            break;
                        }
                    }

                    // With 5 attendees, three avatars show and this label reads "+2".
                    if (choreManagerModels.getAppointment().getAttendees().size() > 3) {
                        tv_student_more.setVisibility(View.VISIBLE);
                        tv_student_more.setText("+" + (choreManagerModels.getAppointment().getAttendees().size() - 3));
                    }

                    rc_chores_detail.setAdapter(choreAdapter);
                    rc_chores_detail.setHasFixedSize(true);
                    rc_chores_detail.setLayoutManager(new LinearLayoutManager(this));

                    // Joins the parts with extra spaces. For example, separation count 2, type T,
                    // week days [MON, WED] and a maximum of 4 give "2  T  MON, WED  after 4
                    // times". A separation count of 0 is left out, and getEndsWith must not be
                    // null.
                    if (choreManagerModels.getRecurrence() != null) {
                        StringBuilder stringRepeatBuilder = new StringBuilder();
                        if (choreManagerModels.getRecurrence().getSeparationCount() != 0)
                            stringRepeatBuilder.append(choreManagerModels.getRecurrence().getSeparationCount() + " ");
                        if (choreManagerModels.getRecurrence().getType() != null)
                            stringRepeatBuilder.append(" " + choreManagerModels.getRecurrence().getType() + " ");
                        if (choreManagerModels.getRecurrence().getWeekDay().size() > 0)
                            stringRepeatBuilder.append(" " + choreManagerModels.getRecurrence().getWeekDay().toString().replace("[", "").replace("]", "") + " ");
                        if (choreManagerModels.getRecurrence().getEndsWith().equals("maxOccurrences"))
                            stringRepeatBuilder.append(" after " + choreManagerModels.getRecurrence().getMaxOccurrences() + " times");
                        else
                            stringRepeatBuilder.append(" untill (" + DateTimeUtils.getDisplayCalenderDateTimeMMMDDYYYYHHMMA(choreManagerModels.getRecurrence().getEndOfRecurrence()) + ")");
                        tv_repeat.setText(stringRepeatBuilder);
                    }
                    // Reminders (10, minutes) and (1, hours) give "10 minutes 1 hours  before";
                    // with no reminders the label reads " before".
                    StringBuilder stringRemainderBuilder = new StringBuilder();
                    for (int j = 0; j < choreManagerModels.getReminders().size(); j++) {
                        Reminder reminders = choreManagerModels.getReminders().get(j);
                        stringRemainderBuilder.append(reminders.getValue() + " " + reminders.getUnit() + " ");
                    }
                    tv_reminder.setText(stringRemainderBuilder + " before");
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Fetches the detail on every resume, so changes made in the editor show up when the user
     * returns.
     */
    @Override
    protected void onResume
            () {
        super.onResume();
        if (entityId != 0 || mViewModel != null)
            mViewModel.callAPIOfChoresDetail(entityId);
        try {
            // EventBus throws if the same subscriber is registered twice; the exception is caught
            // and logged.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onPause() {
        // Unregistering here stops responses from updating the views while the activity is not in
        // the foreground.
        super.onPause();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The appointment id and file_size go as form parts, the second one under the name passed as
     * type. The file is wrapped in a ProgressRequestBody built from App's current image file,
     * contentURI and position.
     */
    public void callApi(int id, Uri contentURI, String file_size, int position, String original_filename) {
        RequestBody appointment_id = RequestBody.create(MultipartBody.FORM, String.valueOf(id));
        RequestBody type = RequestBody.create(MultipartBody.FORM, file_size);
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(App.getInstance().getImgFile(), contentURI, position, new ProgressRequestBody.UploadCallbacks() {
            @Override
            public void onProgressUpdate(int percentage, int pos) {
                // The first argument is used as a distance from the end of the list and the second
                // as the progress. With 5 rows and a first argument of 2, row 3 is updated.
                // Progress from 1 to 99 hides the row's options, and any other value shows them.
                if (pos >= 1 && pos < 100) {
                    filesAdapter.getFilesMedia().get(filesAdapter.getItemCount() - percentage).setOptionShow(false);
                } else {
                    filesAdapter.getFilesMedia().get(filesAdapter.getItemCount() - percentage).setOptionShow(true);
                }
                filesAdapter.getFilesMedia().get(filesAdapter.getItemCount() - percentage).setProgress(pos);
                filesAdapter.notifyItemChanged(filesAdapter.getItemCount() - percentage);

            }

            @Override
            public void onError() {
                AppLog.e(TAG, "Error");
            }

            @Override
            public void onFinish() {
                AppLog.e(TAG, "Finish");
            }
        });
        // Sent under the form field "media" with the original file name.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("media", original_filename, progressRequestBody);
        Call<ServerResponse<List<UploadFile>>> call = mRestClient.uploadFile(appointment_id, type, filePart);
        call.enqueue(new Callback<ServerResponse<List<UploadFile>>>() {
            @Override
            public void onResponse(Call<ServerResponse<List<UploadFile>>> call, Response<ServerResponse<List<UploadFile>>> response) {
                try {
                    int progress = 0;
                    // Gets the position back from the request's third part when that part is a
                    // ProgressRequestBody; otherwise it stays 0, and the index below equals the
                    // list size.
                    if (call.request().body() instanceof MultipartBody) {
                        MultipartBody multipartBody = (MultipartBody) call.request().body();
                        if (multipartBody.part(2).body() instanceof ProgressRequestBody) {
                            ProgressRequestBody progressRequestBody = (ProgressRequestBody) multipartBody.part(2).body();
                            progress = progressRequestBody.getPosition();
                        }
                    }
                    // Uses the same end-relative index as the progress callback: 5 rows and
                    // position 2 give row 3.
                    int local = filesAdapter.getFilesMedia().size() - progress;
                    // On success, the first returned UploadFile replaces the placeholder row; an
                    // empty data list throws and is logged. With no data, the row is only marked
                    // 100.
                    if (response.body() != null && response.body().getData() != null) {
                        UploadFile attachmentModel = response.body().getData().get(0);
                        FilesMedia localFile = new FilesMedia();
                        localFile.setId(attachmentModel.getId());
                        localFile.setName(attachmentModel.getName());
                        localFile.setModel(attachmentModel.getModel());
                        localFile.setMeta(attachmentModel.getMeta());
                        localFile.setHash(attachmentModel.getHash());
                        localFile.setMediaUrl(attachmentModel.getImageUrl());
                        filesAdapter.getFilesMedia().set(local, localFile);
                    } else {
                        filesAdapter.getFilesMedia().get(local).setProgress(100);
                    }
                    filesAdapter.notifyItemChanged(local);
                    // Clears the image file and URI that App holds for all screens, so the next
                    // upload does not reuse them.
                    App.getInstance().setImgFile(null);
                    App.getInstance().setUri(null);

                } catch (Exception e) {
                    AppLog.e(TAG, e.getMessage(), e);
                }
            }

            // Failure is only logged, so the row keeps the last progress it showed.
            @Override
            public void onFailure(Call<ServerResponse<List<UploadFile>>> call, Throwable t) {
                try {
                    AppLog.e(TAG, "API_REQ_DELETE_ASSIGN_LESSON " + t.getMessage());
                } catch (Exception e) {
                    try {
                        AppLog.e(TAG, e.getMessage(), e);
                    } catch (Exception exp) {
                        AppLog.e(TAG, exp.getMessage(), exp);
                    }

                }
            }
        });

    }

}
