// Stand-in for the unserved MPAndroidChart library: only the members this app calls.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/**
 * Easing curves for chart animations.
 */
public class Easing {

    public enum EasingOption implements TimeInterpolator {
        EaseInOutQuad;

        @Override
        public float getInterpolation(float input) {
            // Quadratic ease in for the first half, ease out for the second.
            if (input < 0.5f) {
                return 2f * input * input;
            }
            float t = input - 1f;
            return 1f - 2f * t * t;
        }
    }
}
