/*
 * Checks that one tap on the custom auto-complete field gives its click listener exactly one
 * click. It builds a plain activity, sends a press and a release straight to the field, and counts
 * the clicks.
 */
package com.selmelia.app.custom;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The lesson and assignment forms' course and title field: one tap is one click. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AutoCompleteTVTest {

    @Test
    public void oneTapIsOneClick() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before the field is constructed, because a view takes its styling from
        // the context's theme when it is created.
        screen.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        AutoCompleteTV field = new AutoCompleteTV(screen);
        // With focus-in-touch-mode off, Android's touch handling turns the first tap into a click
        // instead of spending it on taking focus.
        field.setFocusableInTouchMode(false);
        screen.setContentView(field);
        ShadowLooper.idleMainLooper();
        int[] clicks = {0};
        field.setOnClickListener(v -> clicks[0]++);
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // The click is posted to the main looper on release, so it is counted only after this
        // idle.
        ShadowLooper.idleMainLooper();
        assertEquals(1, clicks[0]);
    }
}
