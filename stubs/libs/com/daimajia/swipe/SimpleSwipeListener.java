// Stand-in for the unserved daimajia swipe library: only the members this app calls.
package com.daimajia.swipe;

/**
 * SwipeLayout.SwipeListener with empty methods, to override only the ones needed.
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
