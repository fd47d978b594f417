/*
 * Image view whose height follows its drawable's proportions: onMeasure takes the width from the
 * measure spec and scales the height by the drawable's intrinsic height over width. Each
 * constructor sets FIT_XY so the image stretches to fill exactly that box.
 */
package com.selmelia.app.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A subclass of {@link AppCompatImageView} that respects the aspect ratio of its
 * {@link android.graphics.drawable.Drawable}.
 *
 * <p>The height is derived from the measured width and the drawable's aspect ratio.</p>
 */
public class AspectRatioImageView extends AppCompatImageView {

    public AspectRatioImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        Drawable d = getDrawable();
        // The positive intrinsic width guards the division below; drawables without a size fall
        // back to normal measuring.
        if (d != null && d.getIntrinsicWidth() > 0) {

            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Falls back from the spec to the layout width, then to the drawable's own width when
            // the layout width is negative (MATCH_PARENT or WRAP_CONTENT).
            if (width <= 0) width = getLayoutParams().width;
            if (width < 0) width = d.getIntrinsicWidth();

            // e.g. width 300 with a 400x200 drawable gives height 150; integer division rounds
            // down.
            final int height = (width * d.getIntrinsicHeight()) / d.getIntrinsicWidth();

            setMeasuredDimension(width, height);
        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
