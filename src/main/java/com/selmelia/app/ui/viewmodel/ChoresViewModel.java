/*
 * Builds RequestParamModel requests for the chores screens and hands each one to the injected
 * ServiceHelper together with the screen that issued it. Each public method first checks
 * connectivity against its screen, shows that screen's progress, fills the request and calls the
 * helper. Offline, it shows the no-connection alert and sends nothing. An instance is bound to one
 * screen through its constructor, so only that screen's methods work on it: the landing-activity
 * methods need the first constructor and the detail methods need the second.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.activity.chores.ChoresLandingActivity;
import com.selmelia.app.ui.activity.chores.Chores_Detail;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import javax.inject.Inject;

public class ChoresViewModel {

    private static final String TAG = "ChoresViewModel";
    private String mStrSuccessMessage;
    private Student mStudent;
    /**
     * Set only by the landing-activity constructor, and null on an instance built for the detail
     * screen.
     */
    private ChoresLandingActivity mActivity;
    /**
     * Set only by the detail constructor, and null on an instance built for the landing screen.
     */
    private Chores_Detail chores_detail;

    @Inject
    ServiceHelper mHelper;

    public ChoresViewModel(ChoresLandingActivity activity) {
        this.mActivity = activity;
        // Injection is requested here in the constructor, before any request method can use
        // mHelper.
        App.getInstance().component().inject(this);
    }

    public ChoresViewModel(Chores_Detail chores_detail) {
        this.chores_detail = chores_detail;
        App.getInstance().component().inject(this);
    }

    /**
     * Both dates pass through unchanged as the request's start and end dates. The app-wide
     * students-update flag is set before the request goes out.
     */
    public void callAPIGetChores(String startDate, String endDate) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            App.getInstance().setStudentsUpdate(true);
            mActivity.showProgress();
            RequestParamModel requestModel = new RequestParamModel();
            requestModel.setRequestType(ApiRequestConstant.API_REQ_GET_CHORES);
            requestModel.setStartDate(startDate);
            requestModel.setEndDate(endDate);
            mHelper.callAPI(mActivity, requestModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }

    }

    /**
     * Sends the appointment id as id, the occurrence id in the student-id field and frequency as
     * the delete-occurrence flag. Unlike the fetch methods, it leaves the students-update flag
     * alone.
     */
    public void deleteAppointmentFuture(int appointmentId, int occuranceId, Boolean frequency) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();
            RequestParamModel requestModel = new RequestParamModel();
            requestModel.setRequestType(ApiRequestConstant.API_REQ_DELETE_FUTURE_APPOINTMENT);
            requestModel.setStudentId(occuranceId);
            requestModel.setId(appointmentId);
            requestModel.setDeleteOccurrence(frequency);
            mHelper.callAPI(mActivity, requestModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * Sends the same request as deleteAppointmentFuture, but checks connectivity against, shows
     * progress on and reports to the detail screen.
     */
    public void deleteAppointmentFutureFromDetail(int appointmentId, int occuranceId, Boolean frequency) {
        if (ValidationUtils.checkInternetConnection(chores_detail)) {
            chores_detail.showProgress();
            RequestParamModel requestModel = new RequestParamModel();
            requestModel.setRequestType(ApiRequestConstant.API_REQ_DELETE_FUTURE_APPOINTMENT);
            requestModel.setStudentId(occuranceId);
            requestModel.setId(appointmentId);
            requestModel.setDeleteOccurrence(frequency);
            mHelper.callAPI(chores_detail, requestModel);
        } else {
            chores_detail.showAlertMessage(ResourceUtils.getString(chores_detail, R.string.no_internet_connection_found));
        }
    }

    /**
     * Fetches one chore by id for the detail screen and sets the students-update flag first.
     */
    public void callAPIOfChoresDetail(int Id) {
        if (ValidationUtils.checkInternetConnection(chores_detail)) {
            App.getInstance().setStudentsUpdate(true);
            chores_detail.showProgress();
            RequestParamModel requestModel = new RequestParamModel();
            requestModel.setRequestType(ApiRequestConstant.API_REQ_GET_CHORES_DETAIL);
            requestModel.setId(Id);
            mHelper.callAPI(chores_detail, requestModel);
        } else {
            chores_detail.showAlertMessage(ResourceUtils.getString(chores_detail, R.string.no_internet_connection_found));
        }

    }

    /**
     * Landing-screen call that marks chore Id as complete or not complete.
     */
    public void callAPIOfChoresMark(int Id, boolean isComplete) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            App.getInstance().setStudentsUpdate(true);
            mActivity.showProgress();
            RequestParamModel requestModel = new RequestParamModel();
            requestModel.setRequestType(ApiRequestConstant.API_REQ_GET_CHORES_MARK);
            requestModel.setId(Id);
            // The completion flag travels in the delete-occurrence field
            requestModel.setDeleteOccurrence(isComplete);
            mHelper.callAPI(mActivity, requestModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }

    }

}
