package com.selmelia.app.utils;

import android.view.View;

/**
 * Like OnAdapterClickListner, with an extra text value (for example the chosen repeat label).
 */
public interface OnAdapterClickListnerWithString {
    void OnClickListner(int position, Object object, String value, View view);
}
