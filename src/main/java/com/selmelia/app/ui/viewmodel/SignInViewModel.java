/*
 * Runs email-and-password sign-in: onLoginEvent sends a login request through the injected
 * ServiceHelper, and getDataFromApi turns the reply into a screen action. On HTTP 200 the reply
 * goes to App.onRegister and the activity's setDataInView is called with null. On HTTP 406 a
 * snackbar offers to open the verification screen. On any other status the server message is
 * shown. Replies with other request codes are ignored.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.LoginResponse;
import com.selmelia.app.model.ServerRequest;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.User;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.activity.account.SignInActivity;
import com.selmelia.app.ui.activity.other.AboutUsActivity;
import com.selmelia.app.ui.view.BaseViewModelView;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;

import javax.inject.Inject;

public class SignInViewModel implements BaseViewModelView {
    private static final String TAG = "SignInViewModel";
    private SignInActivity mActivity;
    /**
     * Package-private so the members injector in this package can set it.
     */
    @Inject
    ServiceHelper mHelper;

    public SignInViewModel(SignInActivity mActivity) {
        this.mActivity = mActivity;
        // Only this constructor wraps injection: a failure is logged, construction still
        // completes, and mHelper stays unset.
        try {
            App.getInstance().component().inject(this);

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    public void onLoginEvent(String username, String password) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mActivity.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_LOG_IN);
                // The raw ServerRequest carries a user with only email and password set, plus the
                // type "password". The username argument fills the email field.
                ServerRequest request = new ServerRequest();
                User user = new User();
                user.setEmail(username);
                user.setPassword(password);
                request.setUser(user);
                request.setType("password");
                requestParamModel.setData(request);
                mHelper.callAPI(mActivity, requestParamModel);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

    }

    @Override
    public void getDataFromApi(RestServiceResponse data) {
        try {
            AppLog.d(TAG, "getDataFromApi: ");

            if (data.getRequestCode() == ApiRequestConstant.API_REQ_LOG_IN) {
                AppLog.d(TAG, "API_REQ_LOG_IN: ");
                if (data.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    // Progress is not hidden in this branch before setDataInView(null) is called.
                    ServerResponse<LoginResponse> response = (ServerResponse<LoginResponse>) data.getBody();
                    App.getInstance().onRegister(response);
                    mActivity.setDataInView(null);
                } else if (data.getResponseCode() == HttpURLConnection.HTTP_NOT_ACCEPTABLE) {
                    // Account not verified yet: offer to open the verification screen
                    mActivity.hideProgress();
                    // The snackbar is anchored on the view with id svLogin. Its button starts the
                    // verify intent built by AboutUsActivity from mActivity.
                    AlertDialogUtils.showSnackbarWithClickEvent(mActivity.findViewById(R.id.svLogin), data.getResponseCodeMessage(),
                            mActivity.getResources().getString(R.string.btn_verify_now), new AlertDialogUtils.SnackBarCallback() {
                                @Override
                                public void onButtonClick() {
                                    mActivity.startActivity(AboutUsActivity.getVerifyIntent(mActivity));
                                }
                            });
                } else {
                    mActivity.showAlertMessage(data.getResponseCodeMessage());
                    mActivity.hideProgress();
                }

            }
        } catch (Exception e) {
            // Any exception, for example a body that is not a ServerResponse, is only logged.
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

}
