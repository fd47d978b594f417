/*
 * Sends an add-student request through the injected ServiceHelper and handles the replies that
 * return through getDataFromApi. When an add succeeds, the new student is appended to the cached
 * student-list response held in App. If App holds an image file, an upload request follows for the
 * new student's id, and its reply writes the returned image URL into that student's cached entry.
 * mStudent is set by the add reply and read by the upload handling, so the add reply must be
 * handled first. The activity is told to show or hide progress, show alerts and finish at each
 * step.
 */
package com.selmelia.app.ui.viewmodel;

import android.util.SparseArray;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.AddStudent;
import com.selmelia.app.model.ServerRequest;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.UploadFile;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.activity.student.AddStudentActivity;
import com.selmelia.app.ui.view.BaseViewModelView;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.util.List;

import javax.inject.Inject;

public class AddStudentViewModel implements BaseViewModelView {

    private static final String TAG = AddStudentViewModel.class.getSimpleName();
    /**
     * Set through App's component inside the constructor, before any request can be sent.
     */
    @Inject
    ServiceHelper mHelper;
    /**
     * Student returned by the add reply; the upload handler matches cached entries by its id.
     */
    private Student mStudent;
    private AddStudentActivity mActivity;
    private String mStrSuccessMessage;


    public AddStudentViewModel(AddStudentActivity activity) {
        this.mActivity = activity;
       App.getInstance().component().inject(this);
    }

    /**
     * The add request code lets getDataFromApi route the reply, and the imgBitmap string travels
     * as the request's type. When offline, only an alert is shown: no flag, progress or request.
     */
    public void callAPI(Student student,String imgBitmap) {

        if (ValidationUtils.checkInternetConnection(mActivity)) {
            // The students-update flag is raised before sending, so it stays set even if the
            // request later fails.
            App.getInstance().setStudentsUpdate(true);
            mActivity.showProgress();
            RequestParamModel mRData = new RequestParamModel();
            mRData.setRequestType(ApiRequestConstant.API_REQ_ADD_STUDENT);
            mRData.setType(imgBitmap);
            ServerRequest serverRequest = new ServerRequest();
            serverRequest.setStudent(student);
            mRData.setData(serverRequest);

            mHelper.callAPI(mActivity, mRData);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));

        }

    }

    @Override
    public void getDataFromApi(RestServiceResponse restServiceResponse) {
        try {
            AppLog.d(TAG, "getDataFromApi: ");
            if (restServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_ADD_STUDENT) {
                AppLog.d(TAG, "API_REQ_ADD_STUDENT: ");
                if (restServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse fin = (ServerResponse) restServiceResponse.getBody();
                    SparseArray<RestServiceResponse> responseHashMap = App.getInstance().getResultResponseMap();
                    // cached student list response (request code 3)
                    RestServiceResponse response = responseHashMap.get(ApiRequestConstant.API_REQ_GET_STUDENT);
                    if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {

                        // The cached list is changed in place, so later reads of the cache see the
                        // new student.
                        List<Student> oldData = (List<Student>) ((ServerResponse) response.getBody()).getData();
                        oldData.add(((AddStudent) fin.getData()).getStudent());
                        App.getInstance().getResultResponseMap().put(ApiRequestConstant.API_REQ_GET_STUDENT, response);
                        App.getInstance().setResultResponseMap(responseHashMap);
                    }
                    mStudent = ((AddStudent) fin.getData()).getStudent();
                    mStrSuccessMessage = fin.getMessage();
                    // With an image pending, the activity stays open with progress shown until the
                    // upload reply arrives; otherwise it closes now.
                    if(App.getInstance().getImgFile()!=null){
                        imgUploadApiCall(((AddStudent) fin.getData()).getStudent().getId());
                    }else {
                        mActivity.hideProgress();
                        mActivity.finish();
                    }
                    mActivity.setDataInView(null);
                } else {
                    mActivity.showAlertMessage(restServiceResponse.getResponseCodeMessage());
                    mActivity.hideProgress();
                }
            }else if(restServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_UPLOAD_IMAGE){
                AppLog.d(TAG, "API_REQ_UPLOAD_IMAGE: ");
                if (restServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Clearing App's image file and uri means a later add without a new image goes
                    // straight to finish instead of uploading.
                    App.getInstance().setImgFile(null);
                    App.getInstance().setUri(null);
                    AppLog.d(TAG, "200: ");
                    ServerResponse fin = (ServerResponse) restServiceResponse.getBody();
                    SparseArray<RestServiceResponse> responseHashMap = App.getInstance().getResultResponseMap();
                    RestServiceResponse response = responseHashMap.get(ApiRequestConstant.API_REQ_GET_STUDENT);
                    if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {

                        List<Student> oldData = (List<Student>) ((ServerResponse) response.getBody()).getData();

                        // Linear scan for the cached entry whose id equals mStudent's, taking the
                        // URL from the first UploadFile in the reply. Example: cached ids 4, 7, 9
                        // with mStudent id 7 updates index 1 and stops.
                        for(int i=0; i<oldData.size();i++){
                            if(oldData.get(i).getId()==mStudent.getId()){
                                oldData.get(i).setImageUrl(((List<UploadFile>) fin.getData()).get(0).getImageUrl());
                                break;
                            }
                        }
                        ServerResponse oldBody = (ServerResponse) response.getBody();
                        oldBody.setData(oldData);
                        response.setBody(oldBody);
                        App.getInstance().getResultResponseMap().put(ApiRequestConstant.API_REQ_GET_STUDENT, response);
                        App.getInstance().setResultResponseMap(responseHashMap);
                    }
                    mActivity.hideProgress();
                    mActivity.finish();
                } else {
                    // The student already exists on the server at this point, so the screen still
                    // closes after the alert.
                    mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.Img_fail_error));
                    mActivity.hideProgress();
                    mActivity.finish();
                }
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * Sends an upload request keyed by the student id with model name "student"; its reply comes
     * back through getDataFromApi under the upload code. When offline, the alert is shown and the
     * screen closes without an image.
     */
    public void imgUploadApiCall(int id){
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();
            RequestParamModel mRData = new RequestParamModel();
            mRData.setRequestType(ApiRequestConstant.API_REQ_UPLOAD_IMAGE);
            mRData.setId(id);
            mRData.setModel("student");
            mHelper.callAPI(mActivity, mRData);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            mActivity.hideProgress();
            mActivity.finish();
        }
    }
}
