/*
 * Listens on the app-local broadcast bus for registration results and starts the registration
 * service once Google Play services is confirmed usable. A host activity calls
 * registerGCMBroadcast before registration and unregisterGCMBroadcast afterwards, both acting on
 * the same receiver field, so the token broadcast is caught while that screen is active.
 * registerGCM does not depend on the receiver; it only checks Play services and starts the
 * service.
 */
package com.selmelia.app.ui.viewmodel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.selmelia.app.fcm.FCMRegistrationService;
import com.selmelia.app.utils.AppLog;

import java.util.Objects;

public class GCMViewModel {

    private static final String TAG = "GCMViewModel";

    // Registration receiver
    private BroadcastReceiver mRegistrationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two filtered actions reach this receiver, so the action is set;
            // requireNonNull would throw a NullPointerException if it were null.
            switch (Objects.requireNonNull(intent.getAction())) {
                case "RegistrationSuccess":
                    // Gcm token
                    String token = intent.getStringExtra("token");
                    AppLog.d(TAG, token);
                    break;

                case "RegistrationError":
                    break;
            }
        }
    };


    /**
     * Used to register registerGCMBroadcast to receive GCM Token
     */
    public void registerGCMBroadcast(AppCompatActivity activity) {
        // The same receiver object is registered under two separate filters, so the single
        // unregisterReceiver call below removes both registrations.
        LocalBroadcastManager.getInstance(activity).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("RegistrationSuccess"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("RegistrationError"));
    }

    /**
     * Unregister Broadcast
     */
    public void unregisterGCMBroadcast(AppCompatActivity activity) {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mRegistrationBroadcastReceiver);
    }


    public void registerGCM(Activity mActivity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(mActivity);
        // Any result other than SUCCESS stops here: a user-fixable problem shows the Play services
        // error dialog with request code 1, other problems return silently, and the service is
        // started only when Play services is usable.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                googleApiAvailability.getErrorDialog(mActivity, resultCode, 1).show();
            }
            return;
        }
        mActivity.startService(new Intent(mActivity, FCMRegistrationService.class));
    }
}
