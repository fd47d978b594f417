package com.selmelia.app.utils;

import android.view.View;

/**
 * Click callback from a list adapter: the row position, the row's model object and the view that
 * was clicked (may be null).
 */
public interface OnAdapterClickListner {
    void OnClickListner(int position, Object object, View view);
}
