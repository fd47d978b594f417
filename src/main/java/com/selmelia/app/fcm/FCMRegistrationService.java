/*
 * Registers the current Firebase device token with the app's backend and with Intercom, on an
 * IntentService background thread. It reads the token from the App singleton, injects its
 * ServiceHelper, and sends a GCM registration request marked as ANDROID. It then broadcasts
 * success or error inside the app.
 */
package com.selmelia.app.fcm;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selmelia.app.App;
import com.selmelia.app.model.ServerRequest;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;

import io.intercom.android.sdk.push.IntercomPushClient;

import javax.inject.Inject;

public class FCMRegistrationService extends IntentService {

    public static final String REGISTRATION_SUCCESS = "RegistrationSuccess";
    public static final String REGISTRATION_ERROR = "RegistrationError";
    private final IntercomPushClient intercomPushClient = new IntercomPushClient();

    @Inject
    ServiceHelper mHelper;

    public FCMRegistrationService() {
        super("");
    }

    protected void onHandleIntent(Intent intent) {
        String device = App.getInstance().deviceToken;
        AppLog.d("DEVICE_TOKEN", device);
        intercomPushClient.sendTokenToIntercom(getApplication(), device);
        // Injection must come before registerGCM. Otherwise mHelper is null, the call throws, and
        // the catch below reports REGISTRATION_ERROR.
        App.getInstance().component().inject(this);
        registerGCM();
    }

    private void registerGCM() {
        Intent registrationComplete;


        try {

            String device = App.getInstance().deviceToken;
            AppLog.d("DEVICE_TOKEN", device);

            RequestParamModel<ServerRequest> event = new RequestParamModel<>();
            // request type of the FCM registration call
            event.setRequestType(ApiRequestConstant.API_REQ_GCM_REGISTRATION);
            ServerRequest serverRequest = new ServerRequest();
            serverRequest.setMobileId(device);
            serverRequest.setMobileType("ANDROID");
            event.setData(serverRequest);

            mHelper.callAPI(App.getInstance().getApplicationContext(), event);

            // Success here only means that building the request and calling callAPI threw nothing.
            // The broadcast carries the token in the token extra.
            registrationComplete = new Intent(REGISTRATION_SUCCESS);
            registrationComplete.putExtra("token", device);

        } catch (Exception e) {
            AppLog.w("GCMRegIntentService", "Registration error");
            registrationComplete = new Intent(REGISTRATION_ERROR);
        }

        // LocalBroadcastManager delivers only to receivers registered in this process, so
        // listeners must register for REGISTRATION_SUCCESS or REGISTRATION_ERROR as intent
        // actions.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

    }
}
