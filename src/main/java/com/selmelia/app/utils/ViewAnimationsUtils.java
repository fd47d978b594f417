package com.selmelia.app.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Circular reveal animations.
 */
public class ViewAnimationsUtils {

    private static final long DURATION_MS = 300;

    /**
     * Shows (isShow true) or hides the view with a circular reveal centred on (centerX, centerY)
     * in the view's own coordinates. A view that is not laid out yet, or an activity that is
     * finishing, only gets its visibility changed. A hidden view is left INVISIBLE, so it keeps
     * its size and the next reveal can animate.
     */
    public static void animationReval(Activity activity, final View view, boolean isShow, int centerX, int centerY) {
        if (view == null) {
            return;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        boolean canAnimate = activity != null && !activity.isFinishing()
                && view.isAttachedToWindow() && width > 0 && height > 0;
        if (!canAnimate) {
            view.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
            return;
        }
        // The radius must reach the corner farthest from the centre.
        int dx = Math.max(centerX, width - centerX);
        int dy = Math.max(centerY, height - centerY);
        float fullRadius = (float) Math.hypot(dx, dy);

        Animator animator;
        if (isShow) {
            animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, 0, fullRadius);
            view.setVisibility(View.VISIBLE);
        } else {
            animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, fullRadius, 0);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.INVISIBLE);
                }
            });
        }
        animator.setDuration(DURATION_MS);
        animator.start();
    }
}
