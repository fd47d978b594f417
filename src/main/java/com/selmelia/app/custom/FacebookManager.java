package com.selmelia.app.custom;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.selmelia.app.R;
import com.selmelia.app.callback.SocialConnectionCallback;
import com.selmelia.app.model.SocialUserResponse;
import com.selmelia.app.utils.AppLog;

import java.util.Arrays;

/**
 * Facebook login for a screen. Creating it starts the login at once; the host must pass its
 * onActivityResult here, and the callback gets the Facebook access token.
 */
public class FacebookManager {
    private static final String TAG = FacebookManager.class.getSimpleName();

    private SocialConnectionCallback mCallback;
    private CallbackManager mCallbackManager;

    public FacebookManager(Activity activity, SocialConnectionCallback callback) {
        mCallback = callback;
        try {
            // The SDK is normally set up by its own content provider, which this app's manifest
            // does not declare.
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(activity.getApplicationContext());
            }
            mCallbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    SocialUserResponse response = new SocialUserResponse();
                    response.setUserAccessToken(loginResult.getAccessToken().getToken());
                    mCallback.onSuccess(response);
                }

                @Override
                public void onCancel() {
                    mCallback.onFailure(new FacebookException(activity.getString(R.string.social_login_cancelled)));
                }

                @Override
                public void onError(FacebookException error) {
                    AppLog.e(TAG, error.getMessage(), error);
                    mCallback.onFailure(error);
                }
            });
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
            mCallback.onFailure(e);
        }
    }

    /**
     * Hands the login result to Facebook's CallbackManager, which calls the callback set up in
     * the constructor.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
