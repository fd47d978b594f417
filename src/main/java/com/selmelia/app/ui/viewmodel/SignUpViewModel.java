/*
 * Runs registration: onSingUpEvent sends the new user with type "password", and getDataFromApi
 * handles the register reply and a follow-up image upload. A 200 reply whose user passes
 * isValidObject goes to App.onRegister. If App then holds a pending image file, an upload starts
 * for the new user's id; otherwise progress hides and the screen continues. The upload reply
 * stores the returned image URL in the saved user. An upload that succeeds, fails or cannot start
 * offline still calls setDataInView(null), so registration goes ahead with or without the photo.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.LoginResponse;
import com.selmelia.app.model.ServerRequest;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.UploadFile;
import com.selmelia.app.model.User;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.activity.account.SignUpActivity;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.util.List;

import javax.inject.Inject;

public class SignUpViewModel {
    private static final String TAG = "SignUpViewModel";
    private SignUpActivity mActivity;
    @Inject
    ServiceHelper mHelper;

    public SignUpViewModel(SignUpActivity mActivity) {
        this.mActivity = mActivity;
        App.getInstance().component().inject(this);
    }

    /**
     * The caller's User object is sent as it is, wrapped in a raw ServerRequest with the type
     * "password".
     */
    public void onSingUpEvent(User user) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_REGISTER);
                ServerRequest request = new ServerRequest();
                request.setType("password");
                request.setUser(user);
                requestParamModel.setData(request);
                mHelper.callAPI(mActivity, requestParamModel);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    public void getDataFromApi(RestServiceResponse data) {
        try {
            if (data.getRequestCode() == ApiRequestConstant.API_REQ_REGISTER) {
                AppLog.d(TAG, "API_REQ_REGISTER: ");
                if (data.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    // The user in the reply must pass isValidObject before anything is registered.
                    // Otherwise, as for a non-200 status, progress hides and the server message is
                    // shown.
                    ServerResponse<LoginResponse> response = (ServerResponse<LoginResponse>) data.getBody();
                    User user = response.getData().getUser();
                    if (ValidationUtils.isValidObject(user)) {
                        App.getInstance().onRegister(response);
                        if (App.getInstance().getImgFile() != null) {
                            // The upload uses the id from the registration reply, not from
                            // PreferenceHelper.
                            imgUploadApiCall(user.getId());
                        } else {
                            mActivity.hideProgress();
                            mActivity.setDataInView(null);
                        }
                    } else {
                        mActivity.hideProgress();
                        mActivity.showAlertMessage(data.getResponseCodeMessage());
                    }
                } else {
                    mActivity.hideProgress();
                    mActivity.showAlertMessage(data.getResponseCodeMessage());
                }
            } else if (data.getRequestCode() == ApiRequestConstant.API_REQ_UPLOAD_IMAGE) {
                AppLog.d(TAG, "API_REQ_UPLOAD_IMAGE: ");
                if (data.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // The pending file and Uri are cleared before the body is read, so they stay
                    // cleared even if the lines below throw.
                    App.getInstance().setImgFile(null);
                    App.getInstance().setUri(null);
                    AppLog.d(TAG, "200: ");
                    // Code 12 answers a list of UploadFile, as ProfileViewModel reads it; the photo
                    // is its first entry.
                    ServerResponse<List<UploadFile>> response = (ServerResponse<List<UploadFile>>) data.getBody();
                    // The stored user is read back, given the first file's URL and saved again. An
                    // empty list throws from get(0) into the catch.
                    User user = PreferenceHelper.getInstance().getUser();
                    user.setImageUrl(response.getData().get(0).getImageUrl());
                    PreferenceHelper.getInstance().saveUserInfo(user);
                    mActivity.hideProgress();
                    mActivity.setDataInView(null);
                } else {
                    // A failed upload still lets registration finish: after the image-failure
                    // alert, the screen continues without the photo.
                    mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.Img_fail_error));
                    mActivity.setDataInView(null);
                    mActivity.hideProgress();
                }
            }
        } catch (Exception e) {
            // An exception from any branch hides progress and shows the reply's message.
            AppLog.e(TAG, e.getMessage(), e);
            mActivity.hideProgress();
            mActivity.showAlertMessage(data.getResponseCodeMessage());
        }

    }

    /**
     * Offline, the upload is skipped but registration still completes: the alert shows, progress
     * hides, and the screen continues without the photo.
     */
    public void imgUploadApiCall(int userId) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();
            RequestParamModel requestParamModel = new RequestParamModel();
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_UPLOAD_IMAGE);
            requestParamModel.setId(userId);
            requestParamModel.setModel("user");
            mHelper.callAPI(mActivity, requestParamModel);
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            mActivity.hideProgress();
            mActivity.setDataInView(null);
        }
    }



}
