/*
 * Sends the create, edit, view, delete, RSVP, attendee and file requests of the appointment and
 * chores screens. Most request methods check connectivity, show the view's progress, fill a
 * RequestParamModel and pass it to the ServiceHelper with the host activity. getDataFromApi
 * dispatches replies on those request codes, hides progress, and then either finishes the activity
 * or feeds the view. addAtendeesEvent and changeRsvpStatus store their input in
 * appointmentResponse, which their reply branches read to refetch the appointment.
 * callApiUploadFile instead calls the RestClient directly and edits the host's media list itself.
 */
package com.selmelia.app.ui.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.CreateAppointmentResponse;
import com.selmelia.app.model.EditAppointment;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.UploadFile;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.params.FilesMedia;
import com.selmelia.app.rest.ProgressRequestBody;
import com.selmelia.app.rest.RestClient;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.activity.chores.CreateChoresActivity;
import com.selmelia.app.ui.activity.lesson_calendar.CreateAppointmentActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewAppointmentActivity;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.view.BaseViewModelView;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateAppointmentViewModel implements BaseViewModelView {
    private static final String TAG = "CreateAppointmentViewModel";
    /**
     * Host activity. hostMedia casts it to a concrete screen type, so wherever media lists are
     * touched it must be a CreateAppointmentActivity, CreateChoresActivity or
     * ViewAppointmentActivity.
     */
    private BaseActivity mActivity;
    /**
     * Receives progress, alerts and loaded appointment data. The activity itself is used for
     * connectivity checks, strings, results and finish.
     */
    private BaseViewDrawer view;
    @Inject
    ServiceHelper mHelper;
    @Inject
    RestClient mRestClient;
    /**
     * The last appointment passed to addAtendeesEvent or changeRsvpStatus. Their reply branches
     * read it, so those requests have to go through these two methods.
     */
    private CreateAppointmentResponse appointmentResponse;

    public CreateAppointmentViewModel(BaseActivity mActivity, BaseViewDrawer view) {
        // Injection is requested before the other fields are set. Neither injected field is used
        // until a request method runs.
        App.getInstance().component().inject(this);
        this.mActivity = mActivity;
        this.view = view;
    }

    /**
     * Posts the appointment to the attendee request keyed by its own id. Any exception while
     * building the request, such as a null appointment, is logged and swallowed.
     */
    public void addAtendeesEvent(CreateAppointmentResponse createAppointmentResponse) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                view.showProgress();
                this.appointmentResponse=createAppointmentResponse;
                RequestParamModel requestModel = new RequestParamModel();
                requestModel.setRequestType(ApiRequestConstant.API_REQ_POST_ADD_ATTENDEES);
                requestModel.setId(createAppointmentResponse.getAppointment().getId());
                requestModel.setData(createAppointmentResponse);
                mHelper.callAPI(mActivity, requestModel);
            } else {
                view.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Sends no id. The new id comes back in the reply, where the create branch uses it to upload
     * the host's files.
     */
    public void createAppointment(CreateAppointmentResponse createAppointmentResponse) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                view.showProgress();
                RequestParamModel requestModel = new RequestParamModel();
                requestModel.setRequestType(ApiRequestConstant.API_REQ_CREATE_APPOINTMENT);
                requestModel.setData(createAppointmentResponse);
                mHelper.callAPI(mActivity, requestModel);
            } else {
                view.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * type and occuranceId travel with the appointment id and data. The reply sets the activity
     * result before finishing.
     */
    public void editAppointment(CreateAppointmentResponse data, String type, int occuranceId) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                view.showProgress();
                RequestParamModel requestModel = new RequestParamModel();
                requestModel.setRequestType(ApiRequestConstant.API_REQ_EDIT_APPOINTMENT);
                requestModel.setId(data.getAppointment().getId());
                requestModel.setData(data);
                requestModel.setType(type);
                requestModel.setOccuranceId(occuranceId);
                mHelper.callAPI(mActivity, requestModel);
            } else {
                view.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * appointmentID goes in the student-id field and occuranceId in the id field, the reverse of
     * the delete methods' layout.
     */
    public void getAppointmentDataById(int appointmentID, int occuranceId) {

        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                view.showProgress();
                RequestParamModel requestModel = new RequestParamModel();
                requestModel.setRequestType(ApiRequestConstant.API_REQ_VIEW_APPOINTMENT);
                requestModel.setStudentId(appointmentID);
                requestModel.setId(occuranceId);
                AppLog.d(TAG, "appointmentID" + appointmentID + "occuranceId" + occuranceId);
                mHelper.callAPI(mActivity, requestModel);
            } else {
                view.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * The occurrence id goes in the student-id field and frequency in the delete-occurrence flag.
     * A successful reply finishes the activity.
     */
    public void deleteAppointment(int appointmentId, int occuranceId, Boolean frequency) {

        if (ValidationUtils.checkInternetConnection(mActivity)) {
            view.showProgress();
            RequestParamModel requestModel = new RequestParamModel();
            requestModel.setRequestType(ApiRequestConstant.API_REQ_DELETE_APPOINTMENT);
            requestModel.setStudentId(occuranceId);
            requestModel.setId(appointmentId);
            requestModel.setDeleteOccurrence(frequency);
            mHelper.callAPI(mActivity, requestModel);
        } else {
            view.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }

    }

    /**
     * The request body is the one-entry map {"status": data}, sent under the appointment's id.
     */
    public void changeRsvpStatus(CreateAppointmentResponse createAppointmentResponse, String data) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            HashMap<String, String> status = new HashMap<>();
            status.put("status", data);
            view.showProgress();
            this.appointmentResponse=createAppointmentResponse;
            RequestParamModel requestModel = new RequestParamModel();
            requestModel.setRequestType(ApiRequestConstant.API_REQ_POST_RSVPSTATUS);
            requestModel.setId(createAppointmentResponse.getAppointment().getId());
            requestModel.setData(status);
            mHelper.callAPI(mActivity, requestModel);
        } else {
            view.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * The URL itself is the request data. A successful reply only hides progress and leaves every
     * media list unchanged.
     */
    public void imgDeleteApiCall(String url) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            view.showProgress();
            RequestParamModel requestModel = new RequestParamModel();
            requestModel.setRequestType(ApiRequestConstant.API_REQ_DELETE_IMAGE);
            requestModel.setData(url);
            mHelper.callAPI(mActivity, requestModel);
        } else {
            view.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * No progress is shown for this call. It runs once per attached file after an appointment is
     * created. Offline, the view shows the alert.
     */
    public void imgUploadApiCall(int modelId, FilesMedia data) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            RequestParamModel requestModel = new RequestParamModel();
            requestModel.setRequestType(ApiRequestConstant.API_REQ_MULTIPLE_UPLOAD_IMAGE);
            requestModel.setData(data);
            requestModel.setId(modelId);
            // Files sent here are tagged with the model name "appointment", while
            // callApiUploadFile takes the model name from its caller.
            requestModel.setModel("appointment");
            mHelper.callAPI(mActivity, requestModel);
        } else {
            view.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }


    }

    /** The media list of the screen that hosts this view model. */
    private List<FilesMedia> hostMedia() {
        if (mActivity instanceof CreateAppointmentActivity) {
            return ((CreateAppointmentActivity) mActivity).media;
        } else if (mActivity instanceof CreateChoresActivity) {
            return ((CreateChoresActivity) mActivity).media;
        }
        // Any host other than the two create screens is cast to ViewAppointmentActivity, so
        // another activity type throws ClassCastException here.
        return ((ViewAppointmentActivity) mActivity).media;
    }

    /** A failed upload: the user is told, and the file leaves the host's list and its row. */
    private void dropUpload(FilesMedia media, RecyclerView.Adapter adapter) {
        // Shows the generic error string and resets progress to 0 before the row is removed.
        AlertDialogUtils.showToast(mActivity, mActivity.getResources().getString(R.string.something_went));
        media.setProgress(0);
        // indexOf matches by equals at this moment rather than using the row position given to the
        // upload. If the file is already gone, nothing is removed or notified.
        int index = hostMedia().indexOf(media);
        if (index >= 0) {
            hostMedia().remove(index);
            adapter.notifyItemRemoved(index);
        }
    }

    /**
     * Uploads one file as multipart, with id and model as form fields, and reports progress into
     * media and adapter. position is fixed at call time, while a usable reply updates the item
     * that holds media when it arrives.
     */
    public void callApiUploadFile(int id, Uri uri, FilesMedia media,
                                  RecyclerView.Adapter adapter, String modelName, int position) {
        // requestFile carries only the id as a form value; the file bytes go in fileBody.
        final RequestBody requestFile = RequestBody.create(MultipartBody.FORM, String.valueOf(id));
        final RequestBody model = RequestBody.create(MultipartBody.FORM, modelName);
        // Progress updates use the pos passed back, while finish uses the captured position.
        ProgressRequestBody fileBody = new ProgressRequestBody(media.getmFile(),
                uri, position, new ProgressRequestBody.UploadCallbacks() {
            @Override
            public void onProgressUpdate(int pos, int percentage) {
                media.setProgress(percentage);
                adapter.notifyItemChanged(pos);
            }

            @Override
            public void onError() {
                // A failed body write is treated like a failed call: the user is told and the file
                // is dropped.
                dropUpload(media, adapter);
            }

            @Override
            public void onFinish() {
                media.setProgress(100);
                adapter.notifyItemChanged(position);
            }
        });
        // The part is named "media" and uses media's own name as the file name.
        final MultipartBody.Part body = MultipartBody.Part.createFormData("media", media.getName(), fileBody);
        // enqueue runs the call asynchronously, and on Android Retrofit delivers onResponse and
        // onFailure on the main thread, where the adapter is notified.
        Call<ServerResponse<List<UploadFile>>> deleteRequest = mRestClient.uploadFile(requestFile, model, body);
        deleteRequest.enqueue(new Callback<ServerResponse<List<UploadFile>>>() {
            @Override
            public void onResponse(@NonNull Call<ServerResponse<List<UploadFile>>> call, @NonNull Response<ServerResponse<List<UploadFile>>> response) {
                try {

                    // Only the first returned entry is used. A null body, null data or an empty
                    // list throws and lands in the catch below.
                    UploadFile data = response.body().getData().get(0);
                    FilesMedia m = new FilesMedia();
                    m.setId(data.getId());
                    m.setName(data.getName());
                    m.setModel(data.getModel());
                    m.setMeta(data.getMeta());
                    m.setHash(data.getHash());
                    m.setMediaUrl(data.getImageUrl());
                    // The item holding this file is replaced by a new object built from the server
                    // reply, so the server id, hash and URL take effect.
                    int index = hostMedia().indexOf(media);
                    // Worked case: if another file was removed while this one uploaded, moving it
                    // from row 3 to row 2, indexOf finds 2 and row 2 is refreshed, while the
                    // progress callbacks still used 3.
                    if (index >= 0) {
                        hostMedia().set(index, m);
                        adapter.notifyItemChanged(index);
                    }
                } catch (Exception e) {
                    // Keep the locally picked file in the list when the server reply can't be used
                    media.setProgress(100);
                    // Refreshes the row where the file sits now; a file already removed from the
                    // list is not refreshed.
                    int index = hostMedia().indexOf(media);
                    if (index >= 0) adapter.notifyItemChanged(index);
                    AppLog.e(TAG, e.getMessage(), e);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ServerResponse<List<UploadFile>>> call, @NonNull Throwable t) {
                // On failure the user is told and the item is removed from the list.
                try {
                    AppLog.e(TAG, "API_REQ_DELETE_ASSIGN_LESSON " + t.getMessage());
                    // Both the log line and dropUpload are guarded, so an exception from either is
                    // only logged.
                    dropUpload(media, adapter);
                } catch (Exception ex) {
                    try {
                        AppLog.e(TAG, ex.getMessage(), ex);
                    } catch (Exception e) {
                        AppLog.e(TAG, e.getMessage(), e);
                    }
                }
            }
        });

    }

    /**
     * Dispatches on the request code. Replies with other codes are ignored, and any exception,
     * such as a body of an unexpected type, is logged and swallowed.
     */
    @Override
    public void getDataFromApi(RestServiceResponse response) {
        try {
            if (response.getRequestCode() == ApiRequestConstant.API_REQ_CREATE_APPOINTMENT) {
                AppLog.d(TAG, "API_REQ_CREATE_APPOINTMENT");
                view.hideProgress();
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    view.hideProgress();
                    ServerResponse<CreateAppointmentResponse> serverResponse = (ServerResponse<CreateAppointmentResponse>) response.getBody();

                    // The new id comes from the reply, and each host file is sent with it through
                    // imgUploadApiCall. A ViewAppointmentActivity host uploads nothing here.
                    int id = serverResponse.getData().getAppointment().getId();
                    if (mActivity instanceof CreateAppointmentActivity) {
                        for (FilesMedia m : ((CreateAppointmentActivity) mActivity).media) {
                            imgUploadApiCall(id, m);
                        }
                    } else if(mActivity instanceof CreateChoresActivity) {
                        for (FilesMedia m : ((CreateChoresActivity) mActivity).media) {
                            imgUploadApiCall(id, m);
                        }
                    }

                    // finish is called right after the upload calls return; no branch of this
                    // method handles their replies.
                    mActivity.finish();
                } else {
                    view.hideProgress();
                    view.showAlertMessage(response.getResponseCodeMessage());

                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_EDIT_APPOINTMENT) {
                AppLog.d(TAG, "API_REQ_EDIT_APPOINTMENT");
                view.hideProgress();
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ServerResponse<EditAppointment> serverResponse = (ServerResponse<EditAppointment>) response.getBody();
                    Intent intent = new Intent();
                    intent.putExtra("intent_data", serverResponse.getData().getAppointment().getId());
                    // The caller gets the appointment id and a 0 or 1 flag: for example,
                    // recurrenceId 5 gives intent_occuranceid 1, and recurrenceId 0 gives 0.
                    if (serverResponse.getData().getAppointment().getRecurrenceId() > 0) {
                        intent.putExtra("intent_occuranceid", 1);
                    } else {
                        intent.putExtra("intent_occuranceid", 0);
                    }
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    view.hideProgress();
                    mActivity.finish();

                } else {
                    view.hideProgress();
                    view.showAlertMessage(response.getResponseCodeMessage());
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_VIEW_APPOINTMENT) {
                AppLog.d(TAG, "API_REQ_VIEW_APPOINTMENT");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ServerResponse<CreateAppointmentResponse> serverResponse = (ServerResponse<CreateAppointmentResponse>) response.getBody();
                    view.hideProgress();
                    // Passes the loaded appointment data to the view after hiding progress.
                    view.setDataInView(serverResponse.getData());
                } else {
                    view.hideProgress();
                    view.showAlertMessage(response.getResponseCodeMessage());
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_DELETE_APPOINTMENT) {
                AppLog.d(TAG, "API_REQ_DELETE_APPOINTMENT: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    view.hideProgress();
                    // A deleted appointment closes the screen without setting a result.
                    mActivity.finish();
                } else {
                    view.showAlertMessage(response.getResponseCodeMessage());
                    view.hideProgress();
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_DELETE_IMAGE) {
                AppLog.d(TAG, "API_REQ_DELETE_IMAGE ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    view.hideProgress();
                } else {
                    view.showAlertMessage(response.getResponseCodeMessage());
                    view.hideProgress();
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_POST_RSVPSTATUS) {
                AppLog.d(TAG, "API_REQ_POST_RSVPSTATUS ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    // Refetches the stored appointment by id and occurrence id, then finishes at
                    // once. The progress shown by the refetch is not hidden in this branch.
                    getAppointmentDataById(this.appointmentResponse.getAppointment().getId(),this.appointmentResponse.getAppointment().getOccurrenceId());
                    mActivity.finish();
                } else {
                    view.showAlertMessage(response.getResponseCodeMessage());
                    view.hideProgress();
                }
            }else if (response.getRequestCode() == ApiRequestConstant.API_REQ_POST_ADD_ATTENDEES) {
                AppLog.d(TAG, "API_REQ_POST_ADD_ATTENDEES ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    // Refetches without finishing, so progress stays up until the view reply hides
                    // it and passes the fresh data to the view.
                    getAppointmentDataById(this.appointmentResponse.getAppointment().getId(),this.appointmentResponse.getAppointment().getOccurrenceId());
                } else {
                    view.showAlertMessage(response.getResponseCodeMessage());
                    view.hideProgress();
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

}
