// Stand-in for the unserved Intercom SDK (an outside service): only the members this app calls.
package io.intercom.android.sdk.push;

import android.app.Application;
import android.util.Log;

import java.util.Map;

/**
 * Push hooks of the support chat. This build has no Intercom service, so no message is an
 * Intercom push and tokens are not sent anywhere.
 */
public class IntercomPushClient {

    private static final String TAG = "IntercomPushClient";

    public boolean isIntercomPush(Map<String, String> message) {
        return false;
    }

    public void handlePush(Application application, Map<String, String> message) {
        Log.d(TAG, "handlePush: not an Intercom push");
    }

    public void sendTokenToIntercom(Application application, String token) {
        Log.d(TAG, "sendTokenToIntercom: no Intercom service in this build");
    }
}
