package com.selmelia.app.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a screen when the soft keyboard opens or closes. The check compares the visible part of
 * the window with the height of the content root on every layout pass.
 */
public class KeybordUtils {

    /**
     * Height (in dp) by which the visible frame must shrink before the keyboard counts as open.
     * Smaller changes come from system bars.
     */
    private static final int KEYBOARD_MIN_HEIGHT_DP = 100;

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    /**
     * The listener is called once with the current state and then on every change. It stays
     * attached to the activity's view tree, so it goes away with the activity.
     */
    public static void addKeyboardToggleListener(Activity activity, final SoftKeyboardToggleListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        final View root = activity.findViewById(android.R.id.content);
        if (root == null) {
            return;
        }
        final float minHeightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                KEYBOARD_MIN_HEIGHT_DP, root.getResources().getDisplayMetrics());
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private Boolean lastVisible = null;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int screenHeight = root.getRootView().getHeight();
                boolean isVisible = screenHeight - visible.bottom > minHeightPx;
                if (lastVisible == null || lastVisible != isVisible) {
                    lastVisible = isVisible;
                    listener.onToggleSoftKeyboard(isVisible);
                }
            }
        });
    }
}
