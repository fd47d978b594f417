/*
 * Loads the student list for the enrollment screen and sends remove-student requests, both through
 * the injected ServiceHelper. getDataFromApi interprets the responses that come back for these two
 * request codes. Every method catches exceptions and logs them instead of throwing.
 * showHideEmptyDataSet gets 0 on the offline path of callApi, and 1 when the list request came
 * back empty or with a non-200 status.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.activity.student.StudentEnrollmentActivity;
import com.selmelia.app.ui.view.BaseViewModelView;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.util.List;

import javax.inject.Inject;

public class StudentEnrollmentViewModel implements BaseViewModelView {
    private static final String TAG = StudentEnrollmentViewModel.class.getSimpleName();
    @Inject
    ServiceHelper mHelper;
    private StudentEnrollmentActivity mActivity;
    /**
     * Holds the list position passed to the most recent removeStudent call, set before the
     * connectivity check, so it is updated even when offline.
     */
    private int mDeleteItemPosition;

    public StudentEnrollmentViewModel(StudentEnrollmentActivity activity) {
        try {
            mActivity = activity;
            // If injection throws, the error is only logged and mHelper stays null for later
            // calls.
            App.getInstance().component().inject(this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    public void callApi() {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel model = new RequestParamModel();
                // get student list request
                model.setRequestType(ApiRequestConstant.API_REQ_GET_STUDENT);
                mHelper.callAPI(mActivity, model);

            } else {
                // Offline shows the empty state with 0 and shows no progress, so there is nothing
                // to hide.
                mActivity.showHideEmptyDataSet(true, 0);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void getDataFromApi(RestServiceResponse response) {
        try {
            if (response.getRequestCode() == ApiRequestConstant.API_REQ_GET_STUDENT) {
                AppLog.d(TAG, "API_REQ_GET_STUDENT: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    // Raw cast: the body is assumed to hold a list of Student for this request
                    // code.
                    ServerResponse<List<Student>> body = (ServerResponse) response.getBody();
                    // Only a list that ValidationUtils accepts is handed to the view. This branch
                    // does not hide progress; the other outcomes show the empty state with 1 and
                    // hide progress themselves.
                    if (ValidationUtils.isValidList(body.getData())) {
                        mActivity.setDataInView(body.getData());

                    } else {
                        mActivity.showHideEmptyDataSet(true, 1);
                        mActivity.hideProgress();
                    }
                } else {
                    mActivity.showHideEmptyDataSet(true, 1);
                    mActivity.hideProgress();
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_REMOVE_STUDENT) {
                AppLog.d(TAG, "API_REQ_REMOVE_STUDENT: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse<List<Student>> body = (ServerResponse<List<Student>>) response.getBody();

                    // A successful removal only shows the server's message; the displayed list is
                    // not changed here.
                    mActivity.showAlertMessage(body.getMessage());
                    mActivity.hideProgress();

                } else {
                    mActivity.showAlertMessage(response.getResponseCodeMessage());
                    mActivity.hideProgress();
                }
            }
        } catch (Exception e) {
            // Unlike the other catch blocks, this one also hides progress so a failed response
            // does not leave the spinner showing.
            AppLog.e(TAG, e.getMessage(), e);
            mActivity.hideProgress();
        }
    }

    /**
     * id is sent as the request type and the student's own id as studentId; student must be
     * non-null once the device is online.
     */
    public void removeStudent(Student student, int deleteItemPosition, String id) {
        try {
            mDeleteItemPosition = deleteItemPosition;
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel model = new RequestParamModel();
                model.setType(id);
                // remove student request
                model.setRequestType(ApiRequestConstant.API_REQ_REMOVE_STUDENT);
                model.setStudentId(student.getId());
                mHelper.callAPI(mActivity, model);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }
}
