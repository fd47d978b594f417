/*
 * Auto-complete text field that reports a click to accessibility services when a touch starts and
 * always reports performClick as handled.
 */
package com.selmelia.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class AutoCompleteTV extends AppCompatAutoCompleteTextView {

    public AutoCompleteTV(Context context) {
        super(context);
    }

    public AutoCompleteTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteTV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN reports a click to accessibility services; the click itself comes once, from
        // normal touch handling on ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
        }
        return super.onTouchEvent(event);
    }
    @Override
    public boolean performClick() {
        // The result of the super call is dropped; returning true tells the caller the click was
        // consumed even when no click listener is set.
        super.performClick();
        return true;
    }
}
