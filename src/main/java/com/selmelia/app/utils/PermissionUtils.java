package com.selmelia.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions as soon as it is created. When everything is already granted the
 * callback's onPermissionGranted runs at once; otherwise the system dialog opens and the hosting
 * activity must pass its onRequestPermissionsResult on to onRequestPermissionResult.
 */
public class PermissionUtils {
    /**
     * Request code of the permission dialog; results with other codes are ignored.
     */
    public static final int REQUEST_CODE_PERMISSIONS = 1209;

    public interface OnPermissionGrantCallback {
        void onPermissionGranted();

        /**
         * @param permission short name of the first refused permission, e.g. "CAMERA"
         */
        void onPermissionError(String permission);
    }

    private final OnPermissionGrantCallback callback;

    public PermissionUtils(Activity activity, String[] permissions, OnPermissionGrantCallback callback) {
        this.callback = callback;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (isRequired(permission)
                    && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onPermissionGranted();
            }
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSIONS || callback == null) {
            return;
        }
        // An empty result means the request was interrupted; it counts as refused.
        if (grantResults == null || grantResults.length == 0) {
            callback.onPermissionError(permissions != null && permissions.length > 0 ? shortName(permissions[0]) : "");
            return;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                callback.onPermissionError(shortName(permissions[i]));
                return;
            }
        }
        callback.onPermissionGranted();
    }

    /**
     * Storage permissions the platform no longer grants to this app are skipped: writing to
     * shared storage needs none from Android 10, and the system pickers need no read permission
     * from Android 13. Asking for them there would always be refused.
     */
    private static boolean isRequired(String permission) {
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
        }
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU;
        }
        return true;
    }

    private static String shortName(String permission) {
        if (permission == null) {
            return "";
        }
        int dot = permission.lastIndexOf('.');
        return dot >= 0 ? permission.substring(dot + 1) : permission;
    }
}
