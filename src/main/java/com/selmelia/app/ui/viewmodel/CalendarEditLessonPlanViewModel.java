/*
 * Drives the network requests behind the assignment edit screen and turns their responses into
 * calls on AssignmentEditActivity. Each request method checks connectivity, shows the activity's
 * progress indicator, builds a RequestParamModel tagged with an ApiRequestConstant request type,
 * and hands it with the activity to the injected ServiceHelper. When the device is offline, only
 * the no-connection alert is shown. getDataFromApi later receives a RestServiceResponse and
 * branches on the same request codes to hide progress, fill the view or close the screen with a
 * result. The constructor's injection must run before any request method, because they all use
 * mHelper.
 */
package com.selmelia.app.ui.viewmodel;

import android.app.Activity;
import android.content.Intent;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.ViewAssignment;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.activity.lesson_calendar.AssignmentEditActivity;
import com.selmelia.app.ui.view.BaseViewModelView;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class CalendarEditLessonPlanViewModel implements BaseViewModelView {

    /**
     * This is the same tag string as CalendarLessonPlanViewModel uses, so logs from both classes
     * appear under one tag.
     */
    private static final String TAG = "CalendarLessonPlanViewModel";

    /**
     * Stays null until the component's inject call in the constructor assigns it.
     */
    @Inject
    ServiceHelper mHelper;

    /**
     * Serves as the Context for connectivity checks, string resources and requests, and receives
     * every UI callback.
     */
    private AssignmentEditActivity mActivity;

    public CalendarEditLessonPlanViewModel(AssignmentEditActivity mActivity) {
        this.mActivity = mActivity;
        // Runs after mActivity is set and assigns mHelper, which every request method
        // dereferences.
        App.getInstance().component().inject(this);
    }

    /**
     * Requests one assignment by id under the view-assignment request code; the
     * API_REQ_VIEW_ASSIGNMENT branch of getDataFromApi hands the result to setDataInView. Unlike
     * the other request methods here, it has no try/catch, so an exception thrown while building
     * or sending the request reaches the caller.
     */
    public void callAPI(int id) {
        // When offline, no progress indicator is shown and no request is made; only the alert
        // appears.
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();
            RequestParamModel requestParamModel = new RequestParamModel();
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_VIEW_ASSIGNMENT);
            requestParamModel.setId(id);
            mHelper.callAPI(mActivity, requestParamModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }

    }

    /**
     * Sends a course-list request with no id or data; getDataFromApi has no branch for this
     * request code.
     */
    public void CallCourseData() {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_COURSE_List);
                mHelper.callAPI(mActivity, requestParamModel);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * Hands the map to setData unchanged under the add-assignment-type request code;
     * getDataFromApi has no branch for this code.
     */
    public void callAPIAddAssignmentType(HashMap<String, Object> map) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_ADD_ASSIGNMENT_TYPE);
                requestParamModel.setData(map);
                mHelper.callAPI(mActivity, requestParamModel);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Follows the same flow as callAPIAddAssignmentType and differs only in the
     * edit-assignment-type request code.
     */
    public void callAPIEditAssignmentType(HashMap<String, Object> map) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_EDIT_ASSIGNMENT_TYPE);
                requestParamModel.setData(map);
                mHelper.callAPI(mActivity, requestParamModel);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Requests the student list; on HTTP 200 the API_REQ_GET_STUDENT branch below ends by hiding
     * progress.
     */
    public void callStudentAPI() {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_STUDENT);
                mHelper.callAPI(mActivity, requestParamModel);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * The method is generic, so any body type can be sent; data goes to setData unchanged. The
     * request is always tagged as an assignment edit, whose success closes this screen with a
     * result.
     */
    public <T> void callAssignmentEditAPI(T data) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel();
                // edit assignment
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_EDIT_ASSIGNMENT);
                requestParamModel.setData(data);
                mHelper.callAPI(mActivity, requestParamModel);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Dispatches on the response's request code; only the edit-assignment, view-assignment and
     * get-student codes are handled, and any other code leaves the activity untouched. Any
     * exception, such as a ClassCastException when the body is not a ServerResponse or its data is
     * not the expected type, is logged and swallowed, which skips the rest of that branch.
     */
    @Override
    public void getDataFromApi(RestServiceResponse restServiceResponse) {
        try {
            if (restServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_EDIT_ASSIGNMENT) {
                AppLog.d(TAG, restServiceResponse.getRequestCode());
                if (restServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    mActivity.showAlertMessage(restServiceResponse.getResponseCodeMessage());
                    mActivity.hideProgress();
                    // The body's data must be a ViewAssignment, because its id is what gets
                    // returned to the launching screen.
                    ServerResponse data = (ServerResponse) restServiceResponse.getBody();
                    // For example, a saved assignment with id 42 yields an Intent whose
                    // intent_data extra is 42.
                    Intent intent = new Intent().putExtra("intent_data", ((ViewAssignment) data.getData()).getId());
                    // setResult comes before finish so that the launching activity receives
                    // RESULT_OK together with the id.
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                } else {
                    // A non-200 response keeps the screen open and shows the server's message.
                    mActivity.showAlertMessage(restServiceResponse.getResponseCodeMessage());
                    mActivity.hideProgress();
                }
            } else if (restServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_VIEW_ASSIGNMENT) {
                AppLog.d(TAG, "API_REQ_VIEW_ASSIGNMENT: ");
                if (restServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse data = (ServerResponse) restServiceResponse.getBody();
                    mActivity.setDataInView((ViewAssignment) data.getData());
                    mActivity.hideProgress();
                } else {
                    mActivity.showAlertMessage(restServiceResponse.getResponseCodeMessage());
                    mActivity.hideProgress();
                }
            } else if (restServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_GET_STUDENT) {
                AppLog.d(TAG, "API_REQ_GET_STUDENT: ");
                if (restServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse data = (ServerResponse) restServiceResponse.getBody();
                    ValidationUtils.isValidList((List<?>) data.getData());
                    mActivity.hideProgress();
                } else {
                    mActivity.showAlertMessage(restServiceResponse.getResponseCodeMessage());
                    mActivity.hideProgress();
                }
            }


        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }
}
