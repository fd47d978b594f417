/*
 * Loads typefaces from app assets by path and keeps each one loaded in a static map, so later
 * requests for the same path reuse the first Typeface. A failed load logs the error and returns
 * the platform default without caching it.
 */
package com.selmelia.app.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCacheUtils {

    private static final String TAG = "FontCacheUtils";
    /**
     * Keyed by asset path and shared by every caller in the process; entries are never removed.
     */
    private static HashMap<String, Typeface> fontCache = new HashMap<>();


    public static Typeface getTypeface(String fontPath, Context context) {
        Typeface tf = null;
        try {
            // A cache hit skips asset loading entirely.
            tf = fontCache.get(fontPath);
            if (tf != null) {
                return tf;
            }
            try {
                tf = Typeface.createFromAsset(context.getAssets(), fontPath);
            } catch (Exception e) {
                // A failed load returns the default typeface and is not cached, so the next call retries.
                AppLog.e(TAG, e.getMessage(), e);
                return Typeface.DEFAULT;
            }
            fontCache.put(fontPath, tf);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return tf;
    }
}
