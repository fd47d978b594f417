/*
 * Holds fixed app settings: a debug switch set to false, a base server URL that can be replaced at
 * runtime, and the Intercom app id and key.
 */
package com.selmelia.app.utils;

import com.selmelia.app.classes.CustomLoggingInterceptor;

public class Config {
    private static final boolean isDebug = false;
    private static String url = "https://api.service.example"; // Live Url

    public static CustomLoggingInterceptor.Level getLoggingInterceptor() {
        if (!isDebug) {
            return CustomLoggingInterceptor.Level.NONE;
        } else {
            return CustomLoggingInterceptor.Level.BODY;
        }
    }

    public static String getBaseUrl() {
        return url;
    }

    /**
     * Replaces the URL for every later getBaseUrl call, with no check of the value.
     */
    public static void setUrl(String Url) {
        url = Url;
    }

    public static String getIntercomId() {
        return "YOUR_INTERCOM_APP_ID";
    }

    public static String getIntercomKey() {
        return "YOUR_INTERCOM_API_KEY";
    }

    public static boolean isDebug() {
        return isDebug;
    }

}
