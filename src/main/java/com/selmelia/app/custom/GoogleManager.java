package com.selmelia.app.custom;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.selmelia.app.R;
import com.selmelia.app.callback.SocialConnectionCallback;
import com.selmelia.app.model.SocialUserResponse;
import com.selmelia.app.utils.AppLog;

/**
 * Google sign-in for a screen. Creating it opens Google's account chooser at once; the host must
 * pass its onActivityResult here, and the callback gets the ID token (as the access token) and
 * the server auth code of the chosen account.
 */
public class GoogleManager {
    private static final String TAG = GoogleManager.class.getSimpleName();
    /**
     * Request code of the account chooser started by this manager.
     */
    public static final int RC_SIGN_IN = 9001;

    private Activity mActivity;
    private SocialConnectionCallback mCallback;
    private GoogleSignInClient mGoogleSignInClient;

    public GoogleManager(Activity activity, SocialConnectionCallback callback) {
        mActivity = activity;
        mCallback = callback;
        try {
            // The ID token and the auth code are both issued for the app's server client id.
            String serverClientId = activity.getString(R.string.google_server_client_id);
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(serverClientId)
                    .requestServerAuthCode(serverClientId)
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(activity, options);
            mActivity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
            mCallback.onFailure(e);
        }
    }

    /**
     * Reads the chosen account from the chooser's result. Results of other request codes are
     * ignored. A cancelled or failed sign-in reaches the callback as onFailure.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            SocialUserResponse response = new SocialUserResponse();
            response.setUserAccessToken(account.getIdToken());
            response.setAuthCode(account.getServerAuthCode());
            mCallback.onSuccess(response);
        } catch (ApiException e) {
            AppLog.e(TAG, "Google sign-in failed, status " + e.getStatusCode(), e);
            mCallback.onFailure(e);
        }
    }
}
