/*
 * Backs the student profile fragment by sending edit, helper-edit, permission, search-permission,
 * view, login-status and image-upload requests through the injected ServiceHelper, then handling
 * each response in getDataFromApi by request code. Successful edit and login-status responses
 * replace the matching student inside the app-wide cached API_REQ_GET_STUDENT response, so the
 * cached list stays current without a refetch. When the app holds a pending image file, those
 * successes, and the helper edit, chain into imgUploadApiCall. The upload response then writes the
 * new image URL into the cached student whose id equals mStudent, so it relies on mStudent having
 * been set by the response that started the upload.
 */
package com.selmelia.app.ui.viewmodel;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.AddStudent;
import com.selmelia.app.model.AddStudents;
import com.selmelia.app.model.ServerRequest;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.StudentPermissionData;
import com.selmelia.app.model.StudentView;
import com.selmelia.app.model.UploadFile;
import com.selmelia.app.model.User;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.fragment.studens.StudentProfileFragment;
import com.selmelia.app.ui.view.BaseViewModelView;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class StudentProfileViewModel implements BaseViewModelView {
    private static final String TAG = StudentProfileFragment.class.getSimpleName();
    @Inject
    ServiceHelper mHelper;
     /**
      * Server message from the last successful edit, helper edit, login-status or permission
      * response; it is shown at once only when no image upload follows.
      */
     private String mStrSuccessMessage;

    private StudentProfileFragment mFragment;
    /**
     * Student returned by the last edit or login-status response. The upload branch matches its id
     * against the cached list; a null value makes that match find nothing.
     */
    private Student mStudent;
    /**
     * Used for connectivity checks, string resources and as the context passed to ServiceHelper.
     */
    private Context mContext;

    public StudentProfileViewModel(StudentProfileFragment fragment, Context context) {
        mFragment = fragment;
        mContext = context;
        App.getInstance().component().inject(this);

    }

    /**
     * A non-null user takes precedence: the request then carries the user and its id, otherwise
     * the student and its id, never both. When user is null, student must be non-null. id is sent
     * as the request type.
     */
    public void callAPI(final User user,final Student student,String id) {
        if (ValidationUtils.checkInternetConnection(mContext)) {
            mFragment.showProgress();
            RequestParamModel model = new RequestParamModel();
            // edit student request
            model.setRequestType(ApiRequestConstant.API_REQ_EDIT_STUDENT);
            model.setType(id);
            final ServerRequest serverRequest = new ServerRequest();
            if(user !=null){
                model.setStudentId(user.getId());
                serverRequest.setUser(user);
                model.setData(serverRequest);
            }else {
                model.setStudentId(student.getId());
                serverRequest.setStudent(student);
                model.setData(serverRequest);
            }


            mHelper.callAPI(mContext, model);

        } else {
            mFragment.showAlertMessage(ResourceUtils.getString(mContext, R.string.no_internet_connection_found));
        }
    }

    /**
     * user must be non-null; its id goes into studentId even though the request edits a helper.
     */
    public void callAPIHELPEREDIT(final User user) {
        if (ValidationUtils.checkInternetConnection(mContext)) {
            mFragment.showProgress();
            RequestParamModel model = new RequestParamModel();
            // helper edit request
            model.setRequestType(ApiRequestConstant.API_REQ_EDIT_HELPER);
            final ServerRequest serverRequest = new ServerRequest();

            model.setStudentId(user.getId());
            serverRequest.setUser(user);
            model.setData(serverRequest);

            mHelper.callAPI(mContext, model);
        } else {
            mFragment.showAlertMessage(ResourceUtils.getString(mContext, R.string.no_internet_connection_found));
        }
    }


    /**
     * The permission object is sent as the request data unchanged.
     */
    public void callupdateStudentPermissionAPI(StudentPermissionData studentPermissionData) {
        if (ValidationUtils.checkInternetConnection(mContext)) {
            mFragment.showProgress();
            RequestParamModel model = new RequestParamModel();
            // update student permission request
            model.setRequestType(ApiRequestConstant.API_REQ_UPDATE_STUDENT_PERMISSION);
            model.setData(studentPermissionData);
            mHelper.callAPI(mContext, model);
        } else {
            mFragment.showAlertMessage(ResourceUtils.getString(mContext, R.string.no_internet_connection_found));
        }
    }


    /**
     * The body is a one-entry map, and the student id travels in id rather than studentId. For
     * example, data true and studentId 7 send {searchPermission=true} with id 7.
     */
    public void callupdateStudentSearchPermissionAPI(Boolean data, int studentId) {
        if (ValidationUtils.checkInternetConnection(mContext)) {
            mFragment.showProgress();
            RequestParamModel model = new RequestParamModel();
            // update student search permission request
            model.setRequestType(ApiRequestConstant.API_REQ_UPDATE_STUDENT_SEARCH_PERMISSION);
            HashMap<String, Object> object = new HashMap<>();
            object.put("searchPermission", data);
            model.setId(studentId);
            model.setData(object);
            mHelper.callAPI(mContext, model);
        }else {
            mFragment.showAlertMessage(ResourceUtils.getString(mContext, R.string.no_internet_connection_found));
        }
    }

    /**
     * customerID is sent as the studentId and studentType as the request type.
     */
    public void callStudentViewAPI(int customerID, String studentType) {
        if (ValidationUtils.checkInternetConnection(mContext)) {
            mFragment.showProgress();
            RequestParamModel model = new RequestParamModel();
            // student view request
            model.setRequestType(ApiRequestConstant.API_REQ_STUDENT_VIEW);
            model.setStudentId(customerID);
            model.setType(studentType);

            mHelper.callAPI(mContext, model);
        }else {
            mFragment.showAlertMessage(ResourceUtils.getString(mContext, R.string.no_internet_connection_found));
        }
    }

    /**
     * The whole student object is sent as the request data, with id as the request type.
     */
    public void callAPIChangeLoginStatus(final Student student,String id) {
        if (ValidationUtils.checkInternetConnection(mContext)) {
            mFragment.showProgress();
            RequestParamModel model = new RequestParamModel();
            // change student login status request
            model.setRequestType(ApiRequestConstant.API_REQ_POST_CHANGE_LOGIN_STATUS);
            model.setType(id);
            final ServerRequest serverRequest = new ServerRequest();
            serverRequest.setStudent(student);
            model.setData(serverRequest);
            mHelper.callAPI(mContext, model);
        }else{
            mFragment.showAlertMessage(ResourceUtils.getString(mContext, R.string.no_internet_connection_found));
        }
    }


    @Override
    public void getDataFromApi(RestServiceResponse response) {
        try {
            AppLog.d(TAG, "getDataFromApi: ");
            if (response.getRequestCode() == ApiRequestConstant.API_REQ_EDIT_STUDENT) {
                AppLog.d(TAG, "API_REQ_EDIT_STUDENT: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // When the fragment reports no pending changes, its activity is finished
                    // before the rest of this branch runs. The cache update below still happens.
                    if(!mFragment.isCheckChanges){
                        mFragment.getActivity().finish();
                    }
                    mFragment.hideProgress();
                    AppLog.d(TAG, "200: ");
                    ServerResponse<AddStudent> body = (ServerResponse<AddStudent>) response.getBody();
                    Log.d(TAG,"her eis responce  => "+new Gson().toJson(body));
                    // cached student list response
                    RestServiceResponse studentsResponse = App.getInstance().getResultResponseMap().get(ApiRequestConstant.API_REQ_GET_STUDENT);
                    if (studentsResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        ServerResponse<List<Student>> studentsBody = (ServerResponse<List<Student>>) studentsResponse.getBody();
                        // Linear search by id. With cached ids [3, 7, 9] and a returned id of 7,
                        // selectedItem becomes 1 and that slot is replaced; if the id is absent it
                        // stays -1 and the list is unchanged.
                        int studentId = body.getData().getStudent().getId();
                        int selectedItem = -1;
                        for (int i = 0; i < studentsBody.getData().size(); i++) {
                            if (studentsBody.getData().get(i).getId() == studentId) {
                                selectedItem = i;
                                break;
                            }
                        }
                        // Set whether or not a cached match was found, so an upload that follows
                        // still knows which student it belongs to.
                        mStudent = body.getData().getStudent();
                        if (selectedItem >= 0) {
                            studentsBody.getData().set(selectedItem, body.getData().getStudent());
                        }
                        // The list was changed in place, so this puts the same response object
                        // back under the same key.
                        App.getInstance().getResultResponseMap().put(ApiRequestConstant.API_REQ_GET_STUDENT, studentsResponse);
                    }

                    mStrSuccessMessage = body.getMessage();
                     // With a pending image, the success message is held back and the upload
                     // starts for this student with model "student"; otherwise the message is
                     // shown now.
                     if (App.getInstance().getImgFile() != null) {
                        imgUploadApiCall(body.getData().getStudent().getId(), "student");

                    } else {
                        mFragment.showAlertMessage(mStrSuccessMessage);
                        mFragment.hideProgress();
                    }
                } else {
                    mFragment.showAlertMessage(response.getResponseCodeMessage());
                    mFragment.hideProgress();

                }
            }else  if(response.getRequestCode()==ApiRequestConstant.API_REQ_EDIT_HELPER){
                if(response.getResponseCode()==HttpURLConnection.HTTP_OK){
                    mFragment.hideProgress();
                    AppLog.d(TAG, "200: ");
                    ServerResponse<AddStudents> body= (ServerResponse<AddStudents>) response.getBody();
                    Log.d(TAG,"her eis responce of helper  => "+new Gson().toJson(body));
                    mStrSuccessMessage = body.getMessage();
                    if (App.getInstance().getImgFile() != null) {
                        // Cleared so the upload response matches no cached student, because the
                        // cache holds students and this upload is for a user.
                        mStudent = null;
                        // Uses the id of the first entry in the returned list, so that list must
                        // not be empty.
                        imgUploadApiCall(body.getData().getStudents().get(0).getId(), "user");
                        // The activity is finished right after the upload is queued, without
                        // waiting for the upload response.
                        mFragment.getActivity().finish();
                    } else {
                        mFragment.showAlertMessage(mStrSuccessMessage);
                        mFragment.hideProgress();
                    }

                }else {
                    mFragment.showAlertMessage(response.getResponseCodeMessage());
                    mFragment.hideProgress();

                }
            }

            else if (response.getRequestCode() == ApiRequestConstant.API_REQ_UPDATE_STUDENT_PERMISSION||response.getRequestCode() == ApiRequestConstant.API_REQ_UPDATE_STUDENT_SEARCH_PERMISSION) {
                AppLog.d(TAG, "API_REQ_UPDATE_STUDENT_SEARCH_PERMISSION: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");

                    ServerResponse body = (ServerResponse) response.getBody();
                    SparseArray<RestServiceResponse> studentSparse = App.getInstance().getResultResponseMap();
                    mStrSuccessMessage = body.getMessage();
                    mFragment.showAlertMessage(mStrSuccessMessage);
                    mFragment.hideProgress();
                } else {
                    mFragment.showAlertMessage(response.getResponseCodeMessage());
                   mFragment. hideProgress();

                }
            }



            else if (response.getRequestCode() == ApiRequestConstant.API_REQ_UPLOAD_IMAGE) {
                AppLog.d(TAG, "API_REQ_UPLOAD_IMAGE: ");
                Log.d(TAG,"her eis "+new Gson().toJson(response));

                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    mFragment.hideProgress();
                    // Clearing the pending file and uri stops later edits from starting another
                    // upload of the same image.
                    App.getInstance().setImgFile(null);
                    App.getInstance().setUri(null);
                    ServerResponse<List<UploadFile>> body = (ServerResponse<List<UploadFile>>) response.getBody();
                    SparseArray<RestServiceResponse> array = App.getInstance().getResultResponseMap();
                    RestServiceResponse studentResonese = array.get(ApiRequestConstant.API_REQ_GET_STUDENT);
                    ServerResponse<List<Student>> studentRes = (ServerResponse<List<Student>>) studentResonese.getBody();
                    List<Student> studentList = studentRes.getData();
                    // Finds mStudent's entry in the cached list and gives it the image URL of the
                    // first uploaded file. The loop stops at the first match, and matches nothing
                    // when mStudent is null.
                    for (int i = 0; i < studentList.size(); i++) {
                        if (mStudent != null && studentList.get(i).getId() == mStudent.getId()) {
                            studentList.get(i).setImageUrl(body.getData().get(0).getImageUrl());
                            break;
                        }
                    }
                    // Same body object as studentRes, so setData, setBody and put store references
                    // the cache already holds.
                    ServerResponse<List<Student>> bodyNew = (ServerResponse<List<Student>>) studentResonese.getBody();
                    bodyNew.setData(studentList);
                    studentResonese.setBody(bodyNew);
                    App.getInstance().getResultResponseMap().put(ApiRequestConstant.API_REQ_GET_STUDENT, studentResonese);
                    App.getInstance().setResultResponseMap(array);
                    AppLog.d(TAG, "200: ");
                    mFragment.hideProgress();

                } else {
                    // On failure the pending image file stays set, and a fixed resource message is
                    // shown instead of the server status.
                    mFragment.showAlertMessage(ResourceUtils.getString(mContext, R.string.Img_fail_error));
                    mFragment.hideProgress();
                }
            }
            else if(response.getRequestCode()==ApiRequestConstant.API_REQ_STUDENT_VIEW){
                AppLog.d(TAG,"API_REQ_STUDENT_VIEW ");
                if(response.getResponseCode()==HttpURLConnection.HTTP_OK){
                    ServerResponse<StudentView> body= (ServerResponse<StudentView>) response.getBody();
                    // Only the student part of the StudentView data reaches the fragment.
                    mFragment.setDataInView(body.getData().getStudent());
                    mFragment.hideProgress();
                }else {
                    mFragment.showAlertMessage(response.getResponseCodeMessage());
                    mFragment.hideProgress();
                }

            }else  if(response.getRequestCode()==ApiRequestConstant.API_REQ_POST_CHANGE_LOGIN_STATUS){
                AppLog.d(TAG, "API_REQ_POST_CHANGE_LOGIN_STATUS ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ServerResponse<AddStudent> body = (ServerResponse<AddStudent>) response.getBody();
                    RestServiceResponse studentsResponse = App.getInstance().getResultResponseMap().get(ApiRequestConstant.API_REQ_GET_STUDENT);
                    if (studentsResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        ServerResponse<List<Student>> studentsBody = (ServerResponse<List<Student>>) studentsResponse.getBody();
                        int studentId = body.getData().getStudent().getId();
                        int selectedItem = -1;
                        for (int i = 0; i < studentsBody.getData().size(); i++) {
                            if (studentsBody.getData().get(i).getId() == studentId) {
                                selectedItem = i;
                                break;
                            }
                        }
                        mStudent = body.getData().getStudent();
                        if (selectedItem >= 0) {
                            studentsBody.getData().set(selectedItem, body.getData().getStudent());
                        }
                        App.getInstance().getResultResponseMap().put(ApiRequestConstant.API_REQ_GET_STUDENT, studentsResponse);
                    }


                    mStrSuccessMessage = body.getMessage();
                     if (App.getInstance().getImgFile() != null) {
                        AppLog.d(TAG,"getDataFromApi: "+body.getData().getStudent().getId());
                        imgUploadApiCall(body.getData().getStudent().getId(), "student");

                    } else {
                        mFragment.showAlertMessage(mStrSuccessMessage);
                        mFragment.hideProgress();
                    }
                } else {
                    mFragment.showAlertMessage(response.getResponseCodeMessage());
                    mFragment.hideProgress();

                }

            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * The request carries only the owner id and a model name, "student" or "user", which the
     * response branch above relies on. Progress shown here is hidden when the upload response
     * arrives.
     */
    public void imgUploadApiCall(int customerId, String from) {
        if (ValidationUtils.checkInternetConnection(mContext)) {
            mFragment.showProgress();
            RequestParamModel model = new RequestParamModel();
            // upload image request
            model.setRequestType(ApiRequestConstant.API_REQ_UPLOAD_IMAGE);
            model.setId(customerId);
            model.setModel(from);
            mHelper.callAPI(mContext, model);

        } else {
            mFragment.showAlertMessage(ResourceUtils.getString(mContext, R.string.no_internet_connection_found));
        }
    }
}
