package com.selmelia.app.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that shows its image cut to a circle (the largest one that fits the view), for
 * user and student pictures. setBorderColor draws a ring of that colour around it; with no
 * colour set there is no ring.
 */
public class RoundedImageView extends AppCompatImageView {
    private static final float BORDER_WIDTH_DP = 2f;
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mOutside = new Path();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBorderColor = 0;

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(BORDER_WIDTH_DP * getResources().getDisplayMetrics().density);
    }

    /**
     * Colour of the ring around the picture; 0 (transparent) removes it.
     */
    public void setBorderColor(int color) {
        mBorderColor = color;
        mBorderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float cx = width / 2f;
        float cy = height / 2f;
        float radius = Math.min(width, height) / 2f;
        // The image is drawn into a layer, and everything outside the circle is cleared.
        int save = canvas.saveLayer(0, 0, width, height, null);
        super.onDraw(canvas);
        mOutside.rewind();
        mOutside.addCircle(cx, cy, radius, Path.Direction.CW);
        mOutside.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(mOutside, mMaskPaint);
        canvas.restoreToCount(save);
        if (mBorderColor != 0) {
            canvas.drawCircle(cx, cy, radius - mBorderPaint.getStrokeWidth() / 2f, mBorderPaint);
        }
    }
}
