/*
 * Snapshots the edit text background's color filter before the superclass handles an error or a
 * drawable-state change, then puts that filter back afterwards. Both overrides follow the same
 * read, call super, restore order, and the two private helpers do nothing, or yield null, when
 * there is no edit text or no background.
 */
package com.selmelia.app.classes;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Keeps the edit text's background color filter unchanged when an error is shown.
 */

public class CustomTextInputLayout extends TextInputLayout {
    public CustomTextInputLayout(Context context) {
        super(context);
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setError(CharSequence error) {
        // Read before super so the snapshot is the filter in place before the error styling is
        // applied.
        ColorFilter defaultFilter = getBackgroundDefaultColorFilter();
        super.setError(error);

        updateBackgroundColorFilter(defaultFilter);
    }

    @Override
    protected void drawableStateChanged() {
        // Same capture-then-restore order as setError, because any state change (focus, pressed)
        // also runs the superclass tinting.
        ColorFilter defaultFilter = getBackgroundDefaultColorFilter();
        super.drawableStateChanged();

        updateBackgroundColorFilter(defaultFilter);
    }

    /**
     * A null filter passed to setColorFilter removes any filter from the background.
     */
    private void updateBackgroundColorFilter(ColorFilter filter) {
        if (getEditText() != null && getEditText().getBackground() != null) {
            getEditText().getBackground().setColorFilter(filter);
        }
    }

    private ColorFilter getBackgroundDefaultColorFilter() {
        return getEditText() != null && getEditText().getBackground() != null ?
                DrawableCompat.getColorFilter(getEditText().getBackground()) : null;
    }
}
