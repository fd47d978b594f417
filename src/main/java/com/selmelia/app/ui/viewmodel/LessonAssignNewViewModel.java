/*
 * Issues the lesson-assignment network requests for LessonAssignNewFragment and shows the student
 * list that comes back. Each request method follows one pattern: it checks connectivity, shows the
 * fragment's progress, tags a RequestParamModel with an ApiRequestConstant code plus any id or
 * body, and passes it to the injected ServiceHelper. When offline, the fragment shows the
 * no-connection alert instead and progress is never shown. Results come back through
 * getDataFromApi, which matches on the request code and acts only on the student-list request.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.AssignLesson;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.fragment.lesson_assignment.LessonAssignNewFragment;
import com.selmelia.app.ui.view.BaseViewModelView;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class LessonAssignNewViewModel implements BaseViewModelView {

    private static final String TAG = "LessonAssignNewViewModel";
    private LessonAssignNewFragment mFragment;

    @Inject
    ServiceHelper mHelper;

    /**
     * mHelper is filled by the App component here, and every request method relies on it being
     * set.
     */
    public LessonAssignNewViewModel(LessonAssignNewFragment mFragment) {
        this.mFragment = mFragment;
        App.getInstance().component().inject(this);
    }


    /**
     * Requests the full student list with no id or body; the answer is handled by the
     * API_REQ_GET_STUDENT branch of getDataFromApi.
     */
    public void callAPI() {
        try {
            if (ValidationUtils.checkInternetConnection(mFragment.getActivityContext())) {
                mFragment.showProgress();
                RequestParamModel<Void> requestParamModel = new RequestParamModel<>();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_STUDENT);
                mHelper.callAPI(mFragment.getActivityContext(), requestParamModel);
            } else {
                mFragment.showAlertMessage(ResourceUtils.getString(mFragment.getActivityContext(), R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * Requests the students already assigned to a lesson, passing the lesson id on the request
     * model rather than in a body. getDataFromApi has no branch for this request code, so its
     * response does not change the view here.
     */
    public void callAPI(int mLessonId) {
        try {
            if (ValidationUtils.checkInternetConnection(mFragment.getActivityContext())) {
                mFragment.showProgress();
                RequestParamModel<Void> requestParamModel = new RequestParamModel<>();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_ASSIGN_STUDENT);
                requestParamModel.setId(mLessonId);
                mHelper.callAPI(mFragment.getActivityContext(), requestParamModel);
            } else {
                mFragment.showAlertMessage(ResourceUtils.getString(mFragment.getActivityContext(), R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * Copies a lesson: the id travels as a body map with the single key lessonId, so lesson 42 is
     * sent as {lessonId=42}.
     */
    public void callAPICopyData(int mLessonId) {
        try {
            if (ValidationUtils.checkInternetConnection(mFragment.getActivityContext())) {
                mFragment.showProgress();
                RequestParamModel<Map<String, Integer>> requestParamModel = new RequestParamModel<>();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_COPY_LESSON);

                Map<String, Integer> studentMap = new HashMap<>();
                studentMap.put("lessonId", mLessonId);

                requestParamModel.setData(studentMap);
                mHelper.callAPI(mFragment.getActivityContext(), requestParamModel);
            } else {
                mFragment.showAlertMessage(ResourceUtils.getString(mFragment.getActivityContext(), R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Sends the whole AssignLesson object as the request body; its response code is likewise not
     * matched in getDataFromApi.
     */
    public void callAPIOfLessonAssign(AssignLesson assignLesson) {
        try {
            if (ValidationUtils.checkInternetConnection(mFragment.getActivityContext())) {
                mFragment.showProgress();

                RequestParamModel<AssignLesson> requestParamModel = new RequestParamModel<>();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_ASSIGN_LESSON);
                requestParamModel.setData(assignLesson);
                mHelper.callAPI(mFragment.getActivityContext(), requestParamModel);
            } else {
                mFragment.showAlertMessage(ResourceUtils.getString(mFragment.getActivityContext(), R.string.no_internet_connection_found));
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
                    // The body is cast unchecked to a student list; a body of a different type
                    // would throw a ClassCastException, which is caught and logged below.
                    ServerResponse<List<Student>> resultModel = (ServerResponse<List<Student>>) response.getBody();
                    // The view always receives a list and never null: the data when it passes
                    // isValidList, otherwise an empty ArrayList. Progress is hidden after the list
                    // is set.
                    if (ValidationUtils.isValidList(resultModel.getData())) {
                        mFragment.setDataInView(resultModel.getData());
                        mFragment.hideProgress();
                    } else {
                        mFragment.setDataInView(new ArrayList<Student>());
                        mFragment.hideProgress();
                    }
                } else {
                    // A non-200 answer clears the view, shows the server's response-code message
                    // and then hides progress.
                    mFragment.setDataInView(new ArrayList<Student>());
                    mFragment.showAlertMessage(response.getResponseCodeMessage());
                    mFragment.hideProgress();
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }
}
