/*
 * Drives the network requests behind the assignment creation screen and feeds their results back
 * into CreateAssignmentActivity. Every request method follows one pattern: check connectivity,
 * show progress, build a RequestParamModel with an ApiRequestConstant request type plus an id,
 * chat id or data body, and pass it with the activity to the injected ServiceHelper. When offline,
 * only the no-connection alert appears. Lesson plans are wrapped in a ServerRequest before
 * sending, while assignment bodies and type maps are passed unchanged. getDataFromApi branches on
 * the request code of a RestServiceResponse to hide progress, fill the view, load students or
 * finish the activity.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.LessonPlanRequest;
import com.selmelia.app.model.ServerRequest;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.ViewAssignment;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.activity.lesson_calendar.CreateAssignmentActivity;
import com.selmelia.app.ui.view.BaseViewModelView;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class CalendarLessonPlanViewModel implements BaseViewModelView {

    /**
     * This is shared with CalendarEditLessonPlanViewModel, so both classes log under the same tag.
     */
    private static final String TAG = "CalendarLessonPlanViewModel";

    /**
     * Stays null until the constructor's inject call, and every request method dereferences it.
     */
    @Inject
    ServiceHelper mHelper;

    /**
     * Supplies the Context for connectivity checks, resources and requests, and receives all UI
     * callbacks.
     */
    private CreateAssignmentActivity mActivity;

    public CalendarLessonPlanViewModel(CreateAssignmentActivity mActivity) {
        this.mActivity = mActivity;
        // Must follow the mActivity assignment and come before any request call, because it is
        // what sets mHelper.
        App.getInstance().component().inject(this);
    }

    /**
     * Fetches one assignment by id; getDataFromApi passes the ViewAssignment to setDataInView, or
     * null on a non-200 response. This method has no try/catch, so exceptions during request setup
     * reach the caller.
     */
    public void callAPI(int id) {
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
     * Sends a course-list request with no id or data; getDataFromApi has no branch for its request
     * code.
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
     * Requests the student list; a 200 response whose data passes isValidList triggers
     * setStudentListData.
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
     * Passes the map unchanged as data under the add-assignment-type code; neither this code nor
     * the edit-type code below has a branch in getDataFromApi.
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
     * Matches callAPIAddAssignmentType and differs only in the edit-assignment-type request code.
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
     * Wraps the LessonPlanRequest in a new ServerRequest, so the body sent is the wrapper rather
     * than the bare plan, and tags it as an add-lesson-plan request with no id.
     */
    public void callAPIAddAssignment(LessonPlanRequest lessonPlanRequest) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_ADD_LESSON_PLAN);

                ServerRequest serverRequest = new ServerRequest();
                serverRequest.setLessonPlan(lessonPlanRequest);
                requestParamModel.setData(serverRequest);
                mHelper.callAPI(mActivity, requestParamModel);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Uses the same wrapping as callAPIAddAssignment, but also sets the given id and the
     * old-course lesson plan request code, so the id travels alongside the wrapped plan.
     */
    public void callAPIAddAssignmenOldCourse(LessonPlanRequest lessonPlanRequest, int id) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel();
                requestParamModel.setId(id);
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_ADD_LESSON_PLAN_For_OLd_Course);
                ServerRequest serverRequest = new ServerRequest();
                serverRequest.setLessonPlan(lessonPlanRequest);
                requestParamModel.setData(serverRequest);
                mHelper.callAPI(mActivity, requestParamModel);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Sends no data body; the only parameter, ChatID, goes to setChatId under the
     * set-selected-course request code.
     */
    public void callSetCourseName(String ChatID) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_SET_SELECTED_COURSE);
                requestParamModel.setChatId(ChatID);
                mHelper.callAPI(mActivity, requestParamModel);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * isEdit picks the request type: true gives API_REQ_EDIT_ASSIGNMENT and false gives
     * API_REQ_CREATE_ASSIGNMENT. Both codes share one success branch in getDataFromApi, which
     * finishes the activity.
     */
    public <T> void callAssignmentAPI(T data, boolean isEdit) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel();
                if (isEdit) {
                    // edit assignment
                    requestParamModel.setRequestType(ApiRequestConstant.API_REQ_EDIT_ASSIGNMENT);
                } else {
                    // create assignment
                    requestParamModel.setRequestType(ApiRequestConstant.API_REQ_CREATE_ASSIGNMENT);
                }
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
     * Handles only the edit, create, view-assignment and get-student codes. Any exception, such as
     * a failed cast of the body to ServerResponse or of its data to ViewAssignment or List, is
     * logged and ends handling of that response.
     */
    @Override
    public void getDataFromApi(RestServiceResponse restServiceResponse) {
        try {
            // Edit and create share this handling: on 200 the server message is shown and the
            // activity finishes without setting a result. This differs from the edit screen's
            // handler, which returns the assignment id.
            if (restServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_EDIT_ASSIGNMENT || restServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_CREATE_ASSIGNMENT) {
                AppLog.d(TAG, restServiceResponse.getRequestCode());
                if (restServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    mActivity.showAlertMessage(restServiceResponse.getResponseCodeMessage());
                    mActivity.hideProgress();
                    mActivity.finish();
                } else {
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
                    // The activity receives null here when the fetch fails, so setDataInView must
                    // accept null; the message is shown afterwards.
                    mActivity.setDataInView(null);
                    mActivity.showAlertMessage(restServiceResponse.getResponseCodeMessage());
                    mActivity.hideProgress();
                }
            } else if (restServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_GET_STUDENT) {
                AppLog.d(TAG, "API_REQ_GET_STUDENT: ");
                if (restServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse data = (ServerResponse) restServiceResponse.getBody();
                    // When isValidList rejects the data, nothing further happens.
                    // setStudentListData takes no argument, so the list itself is not handed over
                    // here.
                    if (ValidationUtils.isValidList((List<?>) data.getData())) {
                        mActivity.setStudentListData();
                    }
                } else {
                    // A non-200 student response shows the server's message and hides the progress
                    // indicator.
                    mActivity.showAlertMessage(restServiceResponse.getResponseCodeMessage());
                    mActivity.hideProgress();
                }
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }
}
