/*
 * Starts Google or Facebook sign-in for the sign-up screen and turns the provider's access token
 * into a register request to the server. Each login event checks connectivity, shows progress and
 * creates a manager. The manager's callback sends an API_REQ_REGISTER request through the injected
 * ServiceHelper, carrying the token and the provider type. Responses come back through
 * getDataFromApi, which hides progress and then either hands the login result to the app and the
 * view or shows the HTTP status message. onActivityResult only delegates to a manager, so the
 * matching login event must have run first to create it.
 */
package com.selmelia.app.ui.viewmodel;

import android.content.Intent;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.callback.SocialConnectionCallback;
import com.selmelia.app.custom.FacebookManager;
import com.selmelia.app.custom.GoogleManager;
import com.selmelia.app.model.LoginResponse;
import com.selmelia.app.model.ServerRequest;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.SocialUserResponse;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.activity.account.SocialSignUpActivity;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import javax.inject.Inject;
import java.net.HttpURLConnection;

public class SocialSignUpViewModel {
    private static final String TAG = SocialSignUpViewModel.class.getSimpleName();
    /**
     * Set by the app component's inject call in the constructor, not by a constructor argument, so
     * it is null until that call returns.
     */
    @Inject
    ServiceHelper mHelper;
    private SocialSignUpActivity mActivity;
    /**
     * Each login event replaces its manager, and onActivityResult forwards sign-in results to the
     * one held here.
     */
    private FacebookManager mFacebookManager;
    private GoogleManager mGoogleManager;

    public SocialSignUpViewModel(SocialSignUpActivity activity) {
        mActivity = activity;
        // Filled only after mActivity is set, so mHelper is ready before any login event can send
        // a request.
        App.getInstance().component().inject(this);
    }

    public void onGoogleLoginEvent() {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();
            mGoogleManager = new GoogleManager(mActivity, new SocialConnectionCallback() {
                @Override
                public void onSuccess(SocialUserResponse data) {
                    RequestParamModel model = new RequestParamModel();
                    // register request
                    model.setRequestType(ApiRequestConstant.API_REQ_REGISTER);
                    ServerRequest serverRequest = new ServerRequest();
                    serverRequest.setToken(data.getUserAccessToken());
                    serverRequest.setType("google");
                    model.setData(serverRequest);
                    mHelper.callAPI(mActivity, model);
                }

                @Override
                public void onFailure(Exception error) {
                    mActivity.hideProgress();
                }
            });
        } else {
            // Offline path: progress was never shown, so only the alert is needed.
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * Same flow as onGoogleLoginEvent, except the request type is "facebook" and a failure also
     * shows the error's message.
     */
    public void onFacebookLoginEvent() {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mActivity.showProgress();
            mFacebookManager = new FacebookManager(mActivity, new SocialConnectionCallback() {
                @Override
                public void onSuccess(SocialUserResponse data) {
                    RequestParamModel model = new RequestParamModel();
                    // register request
                    model.setRequestType(ApiRequestConstant.API_REQ_REGISTER);
                    ServerRequest serverRequest = new ServerRequest();
                    serverRequest.setToken(data.getUserAccessToken());
                    serverRequest.setType("facebook");
                    model.setData(serverRequest);
                    mHelper.callAPI(mActivity, model);
                }

                @Override
                public void onFailure(Exception error) {
                    mActivity.hideProgress();
                    mActivity.showAlertMessage(error.getMessage());
                }
            });
        } else {
            mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }


    /**
     * Only API_REQ_REGISTER responses are handled; any other request code is ignored and leaves
     * the progress state as it is.
     */
    public void getDataFromApi(RestServiceResponse response) {
        if (response.getRequestCode() == ApiRequestConstant.API_REQ_REGISTER) {
            AppLog.d(TAG, "API_REQ_REGISTER: ");
            if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                AppLog.d(TAG, "200: ");
                // Unchecked cast: the register response body is assumed to be a ServerResponse
                // wrapping a LoginResponse.
                ServerResponse<LoginResponse> result = (ServerResponse<LoginResponse>) response.getBody();
                // A 200 counts as success only with a non-null body, non-null data and a user that
                // ValidationUtils accepts; anything else falls back to the HTTP status message.
                if (result != null && result.getData() != null && ValidationUtils.isValidObject(result.getData().getUser())) {
                    // The app records the registration before the view receives the result.
                    App.getInstance().onRegister(result);
                    mActivity.hideProgress();
                    mActivity.setDataInView(result);

                } else {
                    mActivity.hideProgress();
                    mActivity.showAlertMessage(response.getResponseCodeMessage());
                }
                // Runs for every 200 register response, whether or not the body held a valid user.
                AppLog.registerUserLog();
            } else {
                mActivity.hideProgress();
                mActivity.showAlertMessage(response.getResponseCodeMessage());
            }
        }
    }

    /**
     * isGooglePLus chooses between the two managers; the chosen manager must already exist from an
     * earlier login event.
     */
    public void onActivityResult(boolean isGooglePLus, int requestCode, int resultCode, Intent data) {
        if (isGooglePLus) {
            mGoogleManager.onActivityResult(requestCode, resultCode, data);
        } else {
            mFacebookManager.onActivityResult(requestCode, resultCode, data);
        }

    }
}
