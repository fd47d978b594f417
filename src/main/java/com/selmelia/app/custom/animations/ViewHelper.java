/*
 * Resets a view to its untransformed state (full opacity, unit scale, no translation or rotation)
 * and its animator to the default interpolator with no start delay.
 */
package com.selmelia.app.custom.animations;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewHelper {

    public static void clear(View v) {
        ViewCompat.setAlpha(v, 1);
        ViewCompat.setScaleY(v, 1);
        ViewCompat.setScaleX(v, 1);
        ViewCompat.setTranslationY(v, 0);
        ViewCompat.setTranslationX(v, 0);
        ViewCompat.setRotation(v, 0);
        ViewCompat.setRotationY(v, 0);
        ViewCompat.setRotationX(v, 0);
        // The pivot uses measured sizes with integer division, so a 101-pixel height gives 50, and
        // an unmeasured view gets pivot 0.
        ViewCompat.setPivotY(v, v.getMeasuredHeight()/ 2);
        ViewCompat.setPivotX(v, v.getMeasuredWidth()/ 2);
        ViewCompat.animate(v).setInterpolator(null).setStartDelay(0);
    }
}
