package com.selmelia.app.callback;

/**
 * Lets a screen handle the back press itself; BaseActivity calls it instead of its own handling
 * when a listener is set.
 */
public interface BackPressCallback {
    void onBackPressCallback();
}
