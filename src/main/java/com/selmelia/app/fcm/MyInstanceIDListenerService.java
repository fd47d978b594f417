/*
 * Handles Firebase token refreshes. The new token is stored on the App singleton and forwarded to
 * Intercom. It is also sent to the backend through FCMRegistrationService when a user is saved in
 * preferences.
 */
package com.selmelia.app.fcm;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selmelia.app.App;
import com.selmelia.app.utils.PreferenceHelper;

import io.intercom.android.sdk.push.IntercomPushClient;

import java.util.Map;

public class MyInstanceIDListenerService extends FirebaseMessagingService {

    private final IntercomPushClient intercomPushClient = new IntercomPushClient();

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        App.getInstance().deviceToken = token;

        // Without a stored user, backend registration is skipped. The token stays on App, where
        // FCMRegistrationService reads it if that service is started later.
        if (PreferenceHelper.getInstance().getUser() != null) {
            Intent intent = new Intent(this, FCMRegistrationService.class);
            startService(intent);
        }
        intercomPushClient.sendTokenToIntercom(getApplication(), token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Only Intercom pushes are handled here. FCMIntentService overrides this method to handle
        // all other messages.
        super.onMessageReceived(message);
        Map<String, String> data = message.getData();
        if (intercomPushClient.isIntercomPush(data)) {
            intercomPushClient.handlePush(getApplication(), data);
        }
    }

}
