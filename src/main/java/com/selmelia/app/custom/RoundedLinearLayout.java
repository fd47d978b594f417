/*
 * Clips a frame layout and its children to a rounded rectangle sized to the view, defaulting to a
 * capsule, and can stroke a white outline. The two-argument constructor reads plain attributes,
 * onSizeChanged rebuilds the shared path, and draw and dispatchDraw clip to that path.
 */
package com.selmelia.app.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame layout that clips its content to a rounded rectangle, optionally a capsule,
 * and can draw a white border along the outline.
 */
public class RoundedLinearLayout extends FrameLayout {

    private Path path = new Path();
    private float cornerRadius = 15;
    private RectF rectF;
    /**
     * Defaults to true, so unless the attribute is "0", onSizeChanged overwrites any configured
     * cornerRadius.
     */
    private Boolean capsuleRoundView = true;
    private Boolean border = false;
    private float borderWidth = 0;


    public RoundedLinearLayout(Context context) {
        super(context);
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        context.getResources().getDisplayMetrics();
        // Attributes are read with no namespace; only "0" (any case) disables a flag, and any
        // other value enables it.
        String rounded = attrs.getAttributeValue(null,"capsulerouund");
        if (rounded != null) {
            if(rounded.equalsIgnoreCase("0")){
                capsuleRoundView = false;
            }
            else{
                capsuleRoundView = true;
            }
        }
        String cornerRadiusValue = attrs.getAttributeValue(null, "cornerRadius");
        if (cornerRadiusValue != null) {
            // Non-numeric text makes Float.valueOf throw NumberFormatException, failing inflation.
            cornerRadius = Float.valueOf(cornerRadiusValue);
        }
        String borderValue = attrs.getAttributeValue(null,"border");
        if (borderValue != null) {
            if(borderValue.equalsIgnoreCase("0")){
                border = false;
            }
            else{
                border = true;
            }
        }
        String borderWidthValue = attrs.getAttributeValue(null,"borderwidth");
        if (borderWidthValue != null) {
            borderWidth = Float.valueOf(borderWidthValue);
        }

    }

    /**
     * Like the one-argument constructor, this ignores the attributes, so the defaults apply.
     */
    public RoundedLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    // Rebuild the clip path whenever the view size changes
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rectF = new RectF(0, 0, w, h); // Set our drawing region.
        if(capsuleRoundView) {
            // Integer division: h=101 gives radius 50, so the short ends become semicircles.
            cornerRadius = h/2;
        }

        resetPath();
    }


    @Override
    public void draw(Canvas canvas) {
        int count = canvas.save();
        // Clipping here covers the background as well as the children.
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restoreToCount(count);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int count = canvas.save();
        if(border) {
            Paint mPaint = new Paint();
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(borderWidth);
            mPaint.setColor(Color.WHITE);
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            // The stroke is centred on the path and draw has already clipped to it, so only its
            // inner half shows; children drawn afterwards can cover it.
            canvas.drawPath(path, mPaint);
        }
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(count);
    }

    /**
     * Called only after rectF is set in onSizeChanged; until then the path is empty.
     */
    private void resetPath() {
        this.path.reset();
        this.path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
        this.path.close();
    }

}
