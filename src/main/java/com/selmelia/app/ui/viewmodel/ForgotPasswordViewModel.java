/*
 * Sends three account requests for the password screen: re-verifying an email, forgot-password and
 * change-password. Each builds a string-keyed map, shows progress and dispatches it through the
 * injected ServiceHelper. getDataFromApi matches the reply by request code. On success it hands
 * the body to the activity or closes the screen. On failure it shows either a styled error dialog
 * or a plain alert.
 */
package com.selmelia.app.ui.viewmodel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.activity.account.ForgotPasswordActivity;
import com.selmelia.app.ui.view.BaseViewModelView;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * All UI effects go through the ForgotPasswordActivity passed in, which this object keeps for its
 * whole life.
 */
public class ForgotPasswordViewModel implements BaseViewModelView {

    private static final String TAG = ForgotPasswordViewModel.class.getSimpleName();

    /**
     * Package-private so the members injector can assign it; it stays null until injection
     * succeeds.
     */
    @Inject
    ServiceHelper mHelper;

    private ForgotPasswordActivity mActivity;

    /**
     * The activity is stored before injection, so it is set even if injection throws. An injection
     * error is only logged, and mHelper then stays unset.
     */
    public ForgotPasswordViewModel(ForgotPasswordActivity mActivity) {
        this.mActivity = mActivity;
        try {
            App.getInstance().component().inject(this);
        } catch (Exception e) {
            AppLog.e(TAG,e.getMessage(),e);
        }
    }

    /**
     * Sends the address under the key "email" with the verify-email request type; the result goes
     * to the verify branch of getDataFromApi.
     */
    public void onReverifyEmailEvent(String email) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {

                mActivity.showProgress();
                RequestParamModel<HashMap<String, Object>> param = new RequestParamModel<>();
                param.setRequestType(ApiRequestConstant.API_REQ_VERIFY_EMAIL);
                final HashMap<String, Object> map = new HashMap<>();
                map.put("email", email);
                param.setData(map);
                mHelper.callAPI(mActivity, param);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG,e.getMessage(),e);

        }
    }

    /**
     * Same map shape as the verify call, using the forgot-password request type.
     */
    public void onForgotPasswordEvent(String email) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {

                mActivity.showProgress();
                RequestParamModel<HashMap<String, Object>> param = new RequestParamModel<>();
                param.setRequestType(ApiRequestConstant.API_REQ_FORGOT_PASSWORD);
                final HashMap<String, Object> map = new HashMap<>();
                map.put("email", email);
                param.setData(map);
                mHelper.callAPI(mActivity, param);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG,e.getMessage(),e);
        }
    }

    /**
     * Sends both passwords under the keys "oldPassword" and "newPassword"; on success the reply
     * branch closes the screen.
     */
    public void onChangePasswordEvent(String oldPassword, String newPassword) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {

                mActivity.showProgress();
                RequestParamModel<HashMap<String, Object>> param = new RequestParamModel<>();
                param.setRequestType(ApiRequestConstant.API_REQ_CHANGE_PASSWORD);
                final HashMap<String, Object> map = new HashMap<>();
                map.put("oldPassword", oldPassword);
                map.put("newPassword", newPassword);
                param.setData(map);
                mHelper.callAPI(mActivity, param);
            } else {
                mActivity.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG,e.getMessage(),e);
        }
    }

    /**
     * Each request code gets its own success and failure handling. Exceptions are only logged
     * here, and the progress is not hidden in the catch.
     */
    @Override
    public void getDataFromApi(final RestServiceResponse response) {
        try {
            AppLog.d(TAG, "getDataFromApi: ");
            if (response.getRequestCode() == ApiRequestConstant.API_REQ_FORGOT_PASSWORD) {
                AppLog.d(TAG, "API_REQ_FORGOT_PASSWORD: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    // The raw response body is handed to the activity without being cast.
                    mActivity.setDataInView(response.getBody());
                    mActivity.hideProgress();
                } else {
                    // The dialog is built and shown through runOnUiThread, which runs at once on
                    // the UI thread and otherwise queues the work. This lets it work from
                    // whichever thread delivers the response.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Not cancelable, so the OK button is the only way to close it and its
                            // click logic always runs.
                            final AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                                    .setMessage(response.getResponseCodeMessage()).setTitle("Error").setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only the exact message "User Not Found" keeps the
                                            // screen open so another address can be tried. Any
                                            // other error message closes the activity.
                                            if(response.getResponseCodeMessage().equals("User Not Found")){
                                                dialog.dismiss();
                                            }else {
                                                mActivity.finish();
                                            }

                                        }
                                    }).create();
                            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_days_off);
                            alertDialog.show();
                            // The button is read after show, because the dialog sets up its
                            // buttons when it is shown.
                            final Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            positiveButton.setTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
                        }
                    });

                    // Called right after the dialog is queued, so the progress may close before
                    // the dialog appears.
                    mActivity.hideProgress();
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_CHANGE_PASSWORD) {
                AppLog.d(TAG, "API_REQ_CHANGE_PASSWORD: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    mActivity.hideProgress();
                    // A successful password change closes the screen without showing any message.
                    mActivity.finish();
                } else {
                    // On failure, the server's response message is shown as a plain alert.
                    mActivity.showAlertMessage(response.getResponseCodeMessage());
                    mActivity.hideProgress();
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_VERIFY_EMAIL) {
                AppLog.d(TAG, "API_REQ_VERIFY_EMAIL: " + response);
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    mActivity.setDataInView(response.getBody());
                    mActivity.hideProgress();
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                                    .setMessage(response.getResponseCodeMessage()).setCancelable(false).setTitle("Error")
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                                // Unlike the forgot-password branch, this error
                                                // dialog only dismisses itself and never closes the
                                                // activity.
                                                dialog.dismiss();
                                        }
                                    }).create();
                            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_days_off);
                            alertDialog.show();
                            final Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            positiveButton.setTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
                        }
                    });
                    mActivity.hideProgress();
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG,e.getMessage(),e);
        }
    }
}
