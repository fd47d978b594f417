/*
 * Broadcast receiver that, on any intent it gets, asks LocationManager whether the GPS provider is
 * enabled. It relays the answer as a local broadcast with action gps_status and a boolean extra
 * "data". When GPS is off, it first saves a false button state through PreferenceHelper.
 */
package com.selmelia.app.classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selmelia.app.utils.PreferenceHelper;

public class GPSCheck extends BroadcastReceiver {
    private Context context;
    private Boolean value;
    /**
     * Action that local listeners register for to receive the GPS state.
     */
    public static final String NOTIFICATION = "gps_status";

    public GPSCheck() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String provider = Context.LOCATION_SERVICE;
        final LocationManager locationManager = (LocationManager) context.getSystemService(provider);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Intent gpsI=new Intent(NOTIFICATION);
            gpsI.putExtra("data",true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(gpsI);

        } else {
            // Only the disabled case writes the preference; an enabled provider leaves the saved
            // button state as it was.
            PreferenceHelper.getInstance().saveButtonState(false);
            Intent gpsI=new Intent(NOTIFICATION);
            gpsI.putExtra("data",false);
            LocalBroadcastManager.getInstance(context).sendBroadcast(gpsI);

        }
    }
}
