/*
 * Shows a short toast from an activity, and does nothing when the activity is null or finishing.
 */
package com.selmelia.app.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * Short on-screen messages.
 */
public class Message {

    public static void showMessage(Activity activity, String message) {
        // Finishing activities are skipped because their window is closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
