/*
 * Sends log messages to Android's logcat while a shared DEBUG flag is true. While the flag is
 * false, only the e methods produce output, as text captured by Sentry, and every other level is
 * dropped. The flag starts from Config.isDebug(), and enableLogging and disableLogging switch it
 * for all callers. The primitive overloads format their value with String.valueOf and call the
 * String version, so they follow the same flag.
 */
package com.selmelia.app.utils;

import android.util.Log;

import io.sentry.Sentry;
import io.sentry.event.UserBuilder;

public class AppLog {

    /**
     * The flag is read on every call rather than fixed, so a later switch takes effect at once.
     * With Config's debug setting shown as false, it starts false.
     */
    private static boolean DEBUG = Config.isDebug();

    public static void registerUserLog(){
        // Does nothing when no user is stored. Otherwise the stored user's id, turned into a
        // string (42 becomes "42"), is set as the user on Sentry's context.
        if(PreferenceHelper.getInstance().getUser()!=null)
            Sentry.getContext().setUser(new UserBuilder().setId(String.valueOf(PreferenceHelper.getInstance().getUser().getId())).build());
    }

    // Outside debug mode errors are reported to Sentry
    public static void e(String tag, String message) {
        if (DEBUG) {
            Log.e(tag, message);
        }
        else
        {
            // Tag and message are joined with no separator: tag "Api" and message "failed" are
            // captured as "Apifailed".
            Sentry.capture(tag+message);
        }
    }

    // Outside debug mode errors are reported to Sentry
    public static void e(String tag, String message, Exception e) {
        if (DEBUG) {
            Log.e(tag, message, e);
        }
        else
        {
            // e must be non-null while DEBUG is false, because toString() is called on it here.
            Sentry.capture(tag+message+e.toString());
        }
    }

    public static void w(String tag, String message) {
        if (!DEBUG) return;
        Log.w(tag, message);
    }

    public static void d(String tag, String message) {
        if (!DEBUG) return;
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        if (!DEBUG) return;
        Log.i(tag, message);
    }

    /**
     * Unlike e, wtf has no Sentry branch, so outside debug mode the message is lost.
     */
    public static void wtf(String tag, String message) {
        if (DEBUG) {
            Log.wtf(tag, message);
        }
    }

    public static void wtf(String tag, String message, Exception e) {
        if (DEBUG) {
            Log.wtf(tag, message, e);
        }
    }

    /**
     * For example, e("Tag", 7) logs "7" in debug mode and captures "Tag7" through Sentry
     * otherwise.
     */
    public static void e(String tag, int message) {
        e(tag, String.valueOf(message));
    }

    public static void e(String tag, float message) {
        e(tag, String.valueOf(message));
    }

    public static void e(String tag, double message) {
        e(tag, String.valueOf(message));
    }

    public static void e(String tag, boolean message) {
        e(tag, String.valueOf(message));
    }

    public static void w(String tag, int message) {
        w(tag, String.valueOf(message));
    }

    public static void w(String tag, float message) {
        w(tag, String.valueOf(message));
    }

    public static void w(String tag, double message) {
        w(tag, String.valueOf(message));
    }

    public static void w(String tag, boolean message) {
        w(tag, String.valueOf(message));
    }

    public static void d(String tag, int message) {
        d(tag, String.valueOf(message));
    }

    public static void d(String tag, float message) {
        d(tag, String.valueOf(message));
    }

    public static void d(String tag, double message) {
        d(tag, String.valueOf(message));
    }

    public static void d(String tag, boolean message) {
        d(tag, String.valueOf(message));
    }

    public static void i(String tag, int message) {
        i(tag, String.valueOf(message));
    }

    public static void i(String tag, float message) {
        i(tag, String.valueOf(message));
    }

    public static void i(String tag, double message) {
        i(tag, String.valueOf(message));
    }

    public static void i(String tag, boolean message) {
        i(tag, String.valueOf(message));
    }

    public static void wtf(String tag, int message) {
        wtf(tag, String.valueOf(message));
    }

    public static void wtf(String tag, float message) {
        wtf(tag, String.valueOf(message));
    }

    public static void wtf(String tag, double message) {
        wtf(tag, String.valueOf(message));
    }

    public static void wtf(String tag, boolean message) {
        wtf(tag, String.valueOf(message));
    }

    public static void enableLogging() {
        DEBUG = true;
    }

    public static void disableLogging() {
        DEBUG = false;
    }

}
