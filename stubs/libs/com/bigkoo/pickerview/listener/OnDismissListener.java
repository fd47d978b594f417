// Stand-in for the unserved bigkoo pickerview library: only the members this app calls.
package com.bigkoo.pickerview.listener;

/**
 * Called when a picker closes, whether by submit, cancel or back; o is the picker.
 */
public interface OnDismissListener {

    void onDismiss(Object o);
}
