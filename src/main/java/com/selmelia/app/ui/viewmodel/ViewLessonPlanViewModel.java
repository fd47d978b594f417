/*
 * Sends grading, attendance, assignment, image, resource and ordering requests on behalf of a
 * ViewLessonPlanActivity and reacts to their responses. Each sender first checks connectivity
 * through ValidationUtils; if that fails it only shows a no-internet alert and sends nothing.
 * Otherwise it usually shows progress, fills a RequestParamModel with an ApiRequestConstant
 * request type plus data, id, model or type, and passes it with the activity to the shared
 * ServiceHelper. getDataFromApi matches each RestServiceResponse by request code against those
 * same constants. On HTTP 200 it hides progress and then updates the activity (toast, finish, view
 * data, file list); on any other code it shows an alert.
 */
package com.selmelia.app.ui.viewmodel;

import android.widget.Toast;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.CalenderDao;
import com.selmelia.app.model.EnterGradeDao;
import com.selmelia.app.model.MarkPresence;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.UploadFile;
import com.selmelia.app.model.ViewAssignment;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.params.FilesMedia;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonPlanActivity;
import com.selmelia.app.ui.view.BaseViewModelView;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class ViewLessonPlanViewModel implements BaseViewModelView {
    private static final String TAG = ViewLessonPlanViewModel.class.getSimpleName();
    /**
     * Package-private rather than private so the members injector can assign it directly; it is
     * filled during the constructor.
     */
    @Inject
    ServiceHelper mHelper;
    /**
     * Serves as the Context for connectivity checks, resources and toasts, and as the target of
     * every progress, alert and result call.
     */
    private ViewLessonPlanActivity mActivity;

    public ViewLessonPlanViewModel(ViewLessonPlanActivity activity) {
        // Injection runs before anything else, so mHelper is set before any sender can call
        // callAPI on it.
        App.getInstance().component().inject(this);
        this.mActivity = activity;
    }

    /**
     * Sends one grade for one calendar event; the entity id comes from App and the score comes
     * from the event's grade.
     */
    public void enterGrade(CalenderDao calenderEvent) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {

            mActivity.showProgress();

            RequestParamModel requestParamModel = new RequestParamModel();
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_ENTER_GRADE);
            EnterGradeDao enterGrade = new EnterGradeDao();
            int student_assignment_id = App.getInstance().get_entity_id(calenderEvent);
            // The DAO takes an array, so the single id is wrapped: an id of 42 is sent as {42}.
            enterGrade.setStudentAssignmentId(new int[]{student_assignment_id});
            // A grade that is not a String throws ClassCastException here, and nothing in this
            // method catches it; a null grade is sent as null.
            enterGrade.setScore((String) calenderEvent.getGrade());

            requestParamModel.setData(enterGrade);
            mHelper.callAPI(mActivity, requestParamModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }

    }

    /**
     * The image URL string itself is the whole request payload.
     */
    public void imgDeleteApiCall(String imgUrl) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();

            RequestParamModel requestParamModel = new RequestParamModel();
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_DELETE_IMAGE);
            requestParamModel.setData(imgUrl);
            mHelper.callAPI(mActivity, requestParamModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * The caller builds the body; it is passed through unchanged.
     */
    public void AddResource(HashMap<String, Object> body) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();

            RequestParamModel requestParamModel = new RequestParamModel();
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_ADD_ASSIGNMENT_RESOURCES);
            requestParamModel.setData(body);
            mHelper.callAPI(mActivity, requestParamModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * Like AddResource, the caller-built body is sent unchanged, under the electronic-media delete
     * request type.
     */
    public void DeleteResource(HashMap<String, Object> body) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();

            RequestParamModel requestParamModel = new RequestParamModel();
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_DELETE_ASSIGNMENT_ELETRONICMEDIA);
            requestParamModel.setData(body);
            mHelper.callAPI(mActivity, requestParamModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }


    /**
     * This sender and the next two share API_REQ_Enable_Grade and build the same body keys,
     * differing only in the "type" value and the type of "text". Their responses all land in one
     * branch of getDataFromApi, so every success shows the same toast.
     */
    public void Enable_Grade(ArrayList<HashMap<String, Object>> students, String isLessonChange, int lessonId, boolean text) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            // The body is built only after the connectivity check passes, so nothing is allocated
            // when offline.
            HashMap<String, Object> body = new HashMap<>();
            body.put("students", students);
            // Here "text" is a boolean flag, whereas the assignment and daily-note variants send
            // it as a String.
            body.put("text", text);
            body.put("deviceType", "Web");
            body.put("isLessonChange", isLessonChange);
            body.put("lessonId", lessonId);
            body.put("type", ".gradingEnable");

            mActivity.showProgress();

            RequestParamModel requestParamModel = new RequestParamModel();
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_Enable_Grade);
            requestParamModel.setData(body);
            mHelper.callAPI(mActivity, requestParamModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }

    }

    /**
     * Same body as Enable_Grade, but "text" is a String and the type is ".assignmentTitle".
     */
    public void Enable_Grade_for_Assignment(ArrayList<HashMap<String, Object>> students, String isLessonChange, int lessonId, String text) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            HashMap<String, Object> body = new HashMap<>();
            body.put("students", students);
            body.put("text", text);
            body.put("deviceType", "Web");
            body.put("isLessonChange", isLessonChange);
            body.put("lessonId", lessonId);
            body.put("type", ".assignmentTitle");

            mActivity.showProgress();

            RequestParamModel requestParamModel = new RequestParamModel();
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_Enable_Grade);
            requestParamModel.setData(body);
            mHelper.callAPI(mActivity, requestParamModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }


    /**
     * Same body as Enable_Grade, but "text" is a String and the type is ".dailyNoteTitle".
     */
    public void Enable_Grade_for_Daily_notes(ArrayList<HashMap<String, Object>> students, String isLessonChange, int lessonId, String text) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            HashMap<String, Object> body = new HashMap<>();
            body.put("students", students);
            body.put("text", text);
            body.put("deviceType", "Web");
            body.put("isLessonChange", isLessonChange);
            body.put("lessonId", lessonId);
            body.put("type", ".dailyNoteTitle");

            mActivity.showProgress();

            RequestParamModel requestParamModel = new RequestParamModel();
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_Enable_Grade);
            requestParamModel.setData(body);
            mHelper.callAPI(mActivity, requestParamModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * Sends lesson plan ids under "studentLessonPlanIds" instead of a student list, with no
     * deviceType or type key. It uses its own request type, but its success branch shows the same
     * toast as the grading variants.
     */
    public void Enable_Grade_for_Notpad(ArrayList<Integer> ids, String isLessonChange, int lessonId, String text) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            HashMap<String, Object> body = new HashMap<>();
            body.put("studentLessonPlanIds", ids);
            body.put("text", text);
            body.put("isLessonChange", isLessonChange);
            body.put("lessonId", lessonId);

            mActivity.showProgress();

            RequestParamModel requestParamModel = new RequestParamModel();
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_LESSON_EDITNOTEPAD);
            requestParamModel.setData(body);
            mHelper.callAPI(mActivity, requestParamModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * The request carries only the id and the model name "studentassignment", not a data payload.
     * No progress is shown here, although the response branch hides progress on both outcomes.
     */
    public void imgUploadApiCall(int id) {

        if (ValidationUtils.checkInternetConnection(mActivity)) {

            RequestParamModel requestParamModel = new RequestParamModel();
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_UPLOAD_IMAGE);
            requestParamModel.setId(id);
            requestParamModel.setModel("studentassignment");
            mHelper.callAPI(mActivity, requestParamModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }

    }


    /**
     * The whole dispatch sits in one try, so any exception in a branch is logged and swallowed.
     * Responses whose request code matches no branch are ignored by this method.
     */
    @Override
    public void getDataFromApi(RestServiceResponse responseFromApi) {
        try {
            AppLog.d(TAG, "getDataFromApi: " + responseFromApi);
            // The else-if chain means each response is handled by at most one branch.
            if (responseFromApi.getRequestCode() == ApiRequestConstant.API_REQ_Enable_Grade) {
                AppLog.d(TAG, "API_REQ_Enable_Grade: ");
                if (responseFromApi.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse response = (ServerResponse) responseFromApi.getBody();
                    mActivity.hideProgress();
                    Toast.makeText(mActivity, "Data updated Successfully", Toast.LENGTH_SHORT).show();

                } else {
                    // The alert shows the message carried by the response, not a local string.
                    mActivity.showAlertMessage(responseFromApi.getResponseCodeMessage());
                    mActivity.hideProgress();
                }

            } else if (responseFromApi.getRequestCode() == ApiRequestConstant.API_REQ_GET_LESSON_EDITNOTEPAD) {
                AppLog.d(TAG, "API_REQ_GET_LESSON_EDITNOTEPAD: ");
                if (responseFromApi.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse response = (ServerResponse) responseFromApi.getBody();
                    mActivity.hideProgress();
                    Toast.makeText(mActivity, "Data updated Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    mActivity.showAlertMessage(responseFromApi.getResponseCodeMessage());
                    mActivity.hideProgress();
                }
            } else if (responseFromApi.getRequestCode() == ApiRequestConstant.API_REQ_MARK_ATTENDANCE) {
                AppLog.d(TAG, "API_REQ_MARK_ATTENDANCE: ");
                if (responseFromApi.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse response = (ServerResponse) responseFromApi.getBody();
                    mActivity.hideProgress();
                    // After attendance is saved, the activity closes itself.
                    mActivity.finish();
                } else {
                    mActivity.showAlertMessage(responseFromApi.getResponseCodeMessage());
                    mActivity.hideProgress();
                }
            } else if (responseFromApi.getRequestCode() == ApiRequestConstant.API_REQ_VIEW_ASSIGNMENT) {

                AppLog.d(TAG, "API_REQ_VIEW_ASSIGNMENT: ");
                if (responseFromApi.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse response = (ServerResponse) responseFromApi.getBody();
                    // The payload is cast to ViewAssignment and handed to the activity before
                    // progress is hidden.
                    mActivity.setDataInView((ViewAssignment) response.getData());
                    mActivity.hideProgress();
                } else {
                    // On failure the activity still gets a setDataInView call, with null.
                    mActivity.setDataInView(null);
                    mActivity.showAlertMessage(responseFromApi.getResponseCodeMessage());
                    mActivity.hideProgress();
                }

                mActivity.hideProgress();
            } else if (responseFromApi.getRequestCode() == ApiRequestConstant.API_REQ_GET_STATUS_ASSIGNMENT) {

                AppLog.d(TAG, "API_REQ_GET_STATUS_ASSIGNMENT: ");
                if (responseFromApi.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    // A status change needs no UI refresh on success; only the spinner is
                    // dismissed.
                    ServerResponse response = (ServerResponse) responseFromApi.getBody();
                    mActivity.hideProgress();
                } else {
                    mActivity.hideProgress();
                    mActivity.showAlertMessage(responseFromApi.getResponseCodeMessage());
                }
            } else if (responseFromApi.getRequestCode() == ApiRequestConstant.API_REQ_DELETE_ASSIGNMENT) {

                AppLog.d(TAG, "API_REQ_DELETE_ASSIGNMENT: ");
                if (responseFromApi.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    mActivity.hideProgress();
                    // A successful delete closes the screen, because the assignment it showed no
                    // longer exists.
                    mActivity.finish();
                } else {
                    mActivity.showAlertMessage(responseFromApi.getResponseCodeMessage());
                    mActivity.hideProgress();
                }
            } else if (responseFromApi.getRequestCode() == ApiRequestConstant.API_REQ_STUDENT_GRADE) {

                AppLog.d(TAG, "API_REQ_STUDENT_GRADE: ");
                if (responseFromApi.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    mActivity.hideProgress();
                } else {
                    mActivity.showAlertMessage(responseFromApi.getResponseCodeMessage());
                    mActivity.hideProgress();
                }
            } else if (responseFromApi.getRequestCode() == ApiRequestConstant.API_REQ_UPLOAD_IMAGE) {
                AppLog.d(TAG, "API_REQ_UPLOAD_IMAGE: ");
                if (responseFromApi.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ServerResponse response = (ServerResponse) responseFromApi.getBody();
                    // Only the first uploaded file is used. An empty list makes get(0) throw into
                    // the catch below, before hideProgress runs.
                    AppLog.d(TAG, "URL  = " + ((List<UploadFile>) response.getData()).get(0).getImageUrl());
                    UploadFile imageData = ((List<UploadFile>) response.getData()).get(0);
                    FilesMedia media = new FilesMedia();
                    media.setName(imageData.getName());
                    media.setModel(imageData.getModel());
                    media.setMeta(imageData.getMeta());
                    media.setHash(imageData.getHash());
                    media.setMediaUrl(imageData.getImageUrl());
                    // The new media replaces entry 0 of the activity's filesMedia, and the adapter
                    // is notified so the list redraws.
                    mActivity.filesMedia.set(0, media);
                    mActivity.filesAdapter.notifyDataSetChanged();
                    // The image file and uri held on App are cleared only after a successful
                    // upload; on failure they are kept.
                    App.getInstance().setImgFile(null);
                    App.getInstance().setUri(null);
                    mActivity.hideProgress();
                } else {
                    // Upload failure shows a fixed resource string rather than the server's
                    // message.
                    mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.Img_fail_error));
                    mActivity.hideProgress();
                }

            } else if (responseFromApi.getRequestCode() == ApiRequestConstant.API_REQ_DELETE_IMAGE) {
                AppLog.d(TAG, "API_REQ_DELETE_IMAGE: ");
                if (responseFromApi.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse response = (ServerResponse) responseFromApi.getBody();
                    mActivity.hideProgress();
                } else {
                    mActivity.showAlertMessage(responseFromApi.getResponseCodeMessage());
                    mActivity.hideProgress();
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * On success, the attendance branch of getDataFromApi finishes the activity.
     */
    public void markAttendanceCallAPI(MarkPresence presence) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();

            RequestParamModel requestParamModel = new RequestParamModel();
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_MARK_ATTENDANCE);
            requestParamModel.setData(presence);
            mHelper.callAPI(mActivity, requestParamModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * Loads the assignment by id; the result reaches the activity through setDataInView in the
     * API_REQ_VIEW_ASSIGNMENT branch.
     */
    public void callAPI(int dailyLessonPlanId) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();

            RequestParamModel requestParamModel = new RequestParamModel();
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_VIEW_ASSIGNMENT);
            requestParamModel.setId(dailyLessonPlanId);
            mHelper.callAPI(mActivity, requestParamModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * The request has only a type, with no id or data.
     */
    public void callAPIGETDragOrder() {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();

            RequestParamModel requestParamModel = new RequestParamModel();
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_DRAG_ORDER);
            mHelper.callAPI(mActivity, requestParamModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * Sends the caller's body with no progress indicator shown.
     */
    public void callAPISETDragOrder(HashMap<String, Object> body) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {

            RequestParamModel requestParamModel = new RequestParamModel();
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_SET_DRAG_ORDER);
            requestParamModel.setData(body);
            mHelper.callAPI(mActivity, requestParamModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * This overload sends the status string as data and a single id, and shows no progress. The
     * list overload below sends the ids as data and the status as the request type instead.
     */
    public void changeAssignmentStatusFromApi(String status, int id) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {

                RequestParamModel requestParamModel = new RequestParamModel();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_STATUS_ASSIGNMENT);
                requestParamModel.setData(status);
                requestParamModel.setId(id);

                mHelper.callAPI(mActivity, requestParamModel);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * Only the id is set; no body is built.
     */
    public void deleteGRADE(int dailyLessonPlanId) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();

            RequestParamModel requestParamModel = new RequestParamModel();
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_DELETE_GRADE);
            requestParamModel.setId(dailyLessonPlanId);
            mHelper.callAPI(mActivity, requestParamModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * A null status throws on equals; the catch logs it and no request is sent.
     */
    public void changeAssignmentStatusFromApi(String status, List ids) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                // The confetti starts before the request is sent, so it plays whether or not the
                // server accepts the change.
                if (status.equals("complete")) {
                    mActivity.startConfettiAnim();
                }
                mActivity.showProgress();

                RequestParamModel requestParamModel = new RequestParamModel();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_STATUS_ASSIGNMENT);
                requestParamModel.setData(ids);
                requestParamModel.setType(status);

                mHelper.callAPI(mActivity, requestParamModel);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * On success, the delete branch of getDataFromApi finishes the activity.
     */
    public void deleteAssignmentCallAPI(int dailyLessonPlanId) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();

            RequestParamModel requestParamModel = new RequestParamModel();
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_DELETE_ASSIGNMENT);
            requestParamModel.setId(dailyLessonPlanId);
            mHelper.callAPI(mActivity, requestParamModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }


    /**
     * lessonPlanId becomes the request id, not a body key. For example, GradesCallAPI(3, 17, 85,
     * null) sends {grade:3, customValue:null, obtainedMarks:0, totalMarks:0, percentage:85,
     * status:"complete"} with id 17.
     */
    public void GradesCallAPI(int id, int lessonPlanId, Object percentage, String customValue) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();

            RequestParamModel requestParamModel = new RequestParamModel();
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_STUDENT_GRADE);
            HashMap<String, Object> body = new HashMap<>();
            body.put("grade", id);
            body.put("customValue", customValue);
            // The mark fields are always 0; the grade is carried by "grade", "percentage" and
            // "customValue".
            body.put("obtainedMarks", 0);
            body.put("totalMarks", 0);
            body.put("percentage", percentage);
            body.put("status", "complete");
            requestParamModel.setData(body);

            requestParamModel.setId(lessonPlanId);
            mHelper.callAPI(mActivity, requestParamModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }
}
