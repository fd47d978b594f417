/*
 * Broadcast receiver whose onReceive accepts the context and intent and takes no action on them.
 */
package com.selmelia.app.classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = NetworkChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
    }
}
