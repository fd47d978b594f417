// Stand-in for the unserved Intercom SDK (an outside service): only the members this app calls; it logs and sends nothing.
package io.intercom.android.sdk;

import android.app.Application;
import android.util.Log;

import io.intercom.android.sdk.identity.Registration;

/**
 * Support chat client. This build has no Intercom service: every call is only logged, and the
 * messenger is never shown.
 */
public class Intercom {

    private static final String TAG = "Intercom";
    private static final Intercom CLIENT = new Intercom();

    private Intercom() {
    }

    public static void initialize(Application application, String apiKey, String appId) {
        Log.d(TAG, "initialize: no Intercom service in this build");
    }

    public static Intercom client() {
        return CLIENT;
    }

    public void registerIdentifiedUser(Registration registration) {
        Log.d(TAG, "registerIdentifiedUser: " + registration.getUserId());
    }

    public void updateUser(UserAttributes userAttributes) {
        Log.d(TAG, "updateUser: " + userAttributes.getAttributes().keySet());
    }

    public void logEvent(String eventName) {
        Log.d(TAG, "logEvent: " + eventName);
    }

    public void logout() {
        Log.d(TAG, "logout");
    }

    public void displayConversationsList() {
        Log.d(TAG, "displayConversationsList: messenger not available");
    }

    public void handlePushMessage() {
        // No Intercom push is ever received, so there is nothing to show.
    }
}
