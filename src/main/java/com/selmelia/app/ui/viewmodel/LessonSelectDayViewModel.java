/*
 * Sends lesson-assignment requests for a LessonPlanSelectDaysActivity through an injected
 * ServiceHelper and handles their results in getDataFromApi. Each sender checks connectivity,
 * fills a RequestParamModel with a request-type constant and its data, and hands it to the helper;
 * without a connection the host shows the no-internet alert. getDataFromApi reacts only to the two
 * assign request codes: on HTTP 200 it shows a toast and closes the host, otherwise it shows the
 * server's message.
 */
package com.selmelia.app.ui.viewmodel;

import android.widget.Toast;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.AssignLesson;
import com.selmelia.app.model.AssignStudent;
import com.selmelia.app.model.LessonPlanView;
import com.selmelia.app.model.ServerRequest;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.lesson.Lesson;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.activity.lesson_calendar.LessonPlanSelectDaysActivity;
import com.selmelia.app.ui.view.BaseViewModelView;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.util.List;

import javax.inject.Inject;

public class LessonSelectDayViewModel implements BaseViewModelView {

    private static final String TAG = "LessonSelectDayViewModel";

    @Inject
    ServiceHelper mHelper;

    /**
     * The host screen, used for the connectivity check, progress, alerts, toasts and finishing
     * after a successful assignment.
     */
    private LessonPlanSelectDaysActivity mActivity;

    public LessonSelectDayViewModel(LessonPlanSelectDaysActivity activity) {
        App.getInstance().component().inject(this);
        this.mActivity = activity;
    }

    /**
     * Sends the AssignLesson as the request body; success closes the screen through
     * getDataFromApi.
     */
    public void callAPI(AssignLesson assignLesson) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel<List<Lesson>> paramModel = new RequestParamModel<>();
                paramModel.setRequestType(ApiRequestConstant.API_REQ_ASSIGN_LESSON);
                paramModel.setData(assignLesson);
                mHelper.callAPI(mActivity, paramModel);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Sends the same AssignLesson under the separate-lesson request type; getDataFromApi handles
     * it in the same branch, so the outcome on screen matches callAPI.
     */
    public void callAPIFORSeparteLEsson(AssignLesson assignLesson) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel<List<AssignStudent>> paramModel = new RequestParamModel<>();
                paramModel.setRequestType(ApiRequestConstant.API_REQ_ASSIGN_SEPERATE_LESSON);
                paramModel.setData(assignLesson);
                mHelper.callAPI(mActivity, paramModel);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Requests the lessons already assigned to the student with the given id, typed as a list of
     * AssignStudent.
     */
    public void callApiGetAllAssignLessonOfStudent(int id) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel<List<AssignStudent>> paramModel = new RequestParamModel<>();
                paramModel.setRequestType(ApiRequestConstant.API_REQ_GET_ALL_ASSIGN_LESSON_OF_STUDENT);
                paramModel.setId(id);
                mHelper.callAPI(mActivity, paramModel);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The lesson is wrapped in a ServerRequest as its lessonPlan, and unlike the other senders no
     * progress indicator is shown.
     */
    public void callAPIOFGRoupTime(Lesson lesson) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                RequestParamModel<LessonPlanView> paramModel = new RequestParamModel<>();
                paramModel.setRequestType(ApiRequestConstant.API_REQ_GROUP_TIME);
                ServerRequest<Lesson> request = new ServerRequest<>();
                request.setLessonPlan(lesson);
                paramModel.setData(request);
                mHelper.callAPI(mActivity, paramModel);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void getDataFromApi(RestServiceResponse event) {
        try {
            // Both assign request codes share one branch, so success and failure look the same for
            // either kind of assignment.
            if (event.getRequestCode() == ApiRequestConstant.API_REQ_ASSIGN_LESSON || event.getRequestCode() == ApiRequestConstant.API_REQ_ASSIGN_SEPERATE_LESSON) {
                AppLog.d(TAG, "API_REQ_ASSIGN_SEPERATE_LESSON: ");
                final ServerResponse<AssignStudent> serverResponse = (ServerResponse<AssignStudent>) event.getBody();
                if (event.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AssignStudent response1 = new AssignStudent();
                    // On success the toast is shown and progress hidden before finish closes the
                    // host.
                    Toast.makeText(mActivity, "Lesson assigned to student successfully!", Toast.LENGTH_SHORT).show();
                    mActivity.hideProgress();
                    mActivity.finish();
                } else {
                    mActivity.hideProgress();
                    mActivity.showAlertMessage(event.getResponseCodeMessage());
                }
            }
        } catch (Exception e) {
            // Any exception, such as a failed cast of the body, is logged and otherwise ignored.
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

}
