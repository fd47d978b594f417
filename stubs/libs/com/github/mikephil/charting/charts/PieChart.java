// Stand-in for the unserved MPAndroidChart library: only the members this app calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * Pie chart view. Each entry of the data set is a slice whose angle is its share of the sum of
 * all values, coloured by the data set's colours, starting at the rotation angle (0 = 3 o'clock)
 * and going clockwise. Draws value labels, optional slice labels, optional hole, centre text,
 * description and a legend (x labels with the slice colours). Sizes set through the setters are
 * in dp.
 */
public class PieChart extends View {

    private static final String NO_DATA_TEXT = "No chart data available.";
    private static final float HOLE_RADIUS_PERCENT = 0.5f;

    private PieData mData;
    private boolean mUsePercentValues;
    private float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;
    private String mDescription;
    /**
     * The drag deceleration, rotation, tap-highlight and touch flags are stored but never read.
     * This stub has no touch handling, whereas the library rotates the chart by dragging, with
     * deceleration, and highlights a slice on tap.
     */
    private float mDragDecelerationFrictionCoef = 0.9f;
    private boolean mDrawHole = true;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private boolean mHighlightPerTapEnabled = true;
    private boolean mDrawSliceText = true;
    private boolean mTouchEnabled = true;
    private String mCenterText;
    private int[] mHighlighted;
    private final Legend mLegend = new Legend();

    /**
     * Share of the slices drawn, 0..1; animateY runs it up from 0.
     */
    private float mPhaseY = 1f;
    private ValueAnimator mAnimator;

    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public PieChart(Context context) {
        super(context);
        init();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mSlicePaint.setStyle(Paint.Style.FILL);
        mHolePaint.setStyle(Paint.Style.FILL);
        mHolePaint.setColor(Color.WHITE);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.BLACK);
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    public PieData getData() {
        return mData;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /**
     * When on, values are shown as their percentage of the sum of all values.
     */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    /**
     * Extra space (dp) around the chart, inside the padding.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = left;
        mExtraTop = top;
        mExtraRight = right;
        mExtraBottom = bottom;
    }

    /**
     * Text drawn at the bottom right corner; empty or null draws nothing.
     */
    public void setDescription(String description) {
        mDescription = description;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    /**
     * Angle in degrees where the first slice starts; 0 is 3 o'clock, clockwise.
     */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    /**
     * Whether each slice also shows its x label under its value.
     */
    public void setDrawSliceText(boolean enabled) {
        mDrawSliceText = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setCenterText(String text) {
        mCenterText = text;
        invalidate();
    }

    /**
     * Highlights the slices with the given x-indices (moved out by the selection shift); null
     * clears the highlight.
     */
    public void highlightValues(int[] xIndices) {
        // Takes bare x-indices, whereas the library's highlightValues takes Highlight objects.
        mHighlighted = xIndices;
        invalidate();
    }

    /**
     * Grows the slices from nothing to their full angles over the given time.
     */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mPhaseY = 0f;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMillis);
        mAnimator.setInterpolator(easing);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mPhaseY = 1f;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft() + mExtraLeft * density;
        float top = getPaddingTop() + mExtraTop * density;
        float right = getWidth() - getPaddingRight() - mExtraRight * density;
        float bottom = getHeight() - getPaddingBottom() - mExtraBottom * density;

        PieDataSet dataSet = mData != null ? mData.getDataSet() : null;
        if (dataSet == null || dataSet.getEntries().isEmpty()) {
            mTextPaint.setTextSize(12f * density);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            // With no entries, this stub draws the centre text if one is set, and the no-data text
            // otherwise. The library shows its no-data text whenever there is no data, whatever
            // the centre text.
            drawCenteredText(canvas, mCenterText != null ? mCenterText : NO_DATA_TEXT,
                    getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }

        if (mLegend.getPosition() == Legend.LegendPosition.ABOVE_CHART_LEFT) {
            top += drawLegend(canvas, left, top, right, true, density);
        } else {
            float legendHeight = drawLegend(canvas, left, 0, right, false, density);
            bottom -= legendHeight;
            drawLegend(canvas, left, bottom, right, true, density);
        }

        float shift = dataSet.getSelectionShift() * density;
        float radius = Math.min(right - left, bottom - top) / 2f - shift;
        if (radius <= 0) {
            return;
        }
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        List<Entry> entries = dataSet.getEntries();
        float total = 0f;
        for (Entry entry : entries) {
            total += Math.abs(entry.getVal());
        }

        // Slices
        float angle = mRotationAngle;
        float[] sweeps = new float[entries.size()];
        float[] starts = new float[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            float sweep = total > 0 ? Math.abs(entry.getVal()) / total * 360f * mPhaseY : 0f;
            starts[i] = angle;
            sweeps[i] = sweep;
            float drawn = sweep - dataSet.getSliceSpace();
            if (drawn > 0) {
                mSlicePaint.setColor(dataSet.getColor(i));
                if (isHighlighted(entry.getXIndex())) {
                    double mid = Math.toRadians(angle + sweep / 2f);
                    float dx = (float) (shift * Math.cos(mid));
                    float dy = (float) (shift * Math.sin(mid));
                    mOval.offset(dx, dy);
                    canvas.drawArc(mOval, angle + dataSet.getSliceSpace() / 2f, drawn, true, mSlicePaint);
                    mOval.offset(-dx, -dy);
                } else {
                    canvas.drawArc(mOval, angle + dataSet.getSliceSpace() / 2f, drawn, true, mSlicePaint);
                }
            }
            angle += sweep;
        }

        // Hole
        float holeRadius = radius * HOLE_RADIUS_PERCENT;
        // By default the library also draws a translucent circle slightly wider than the hole.
        // This stub draws only the plain hole, at half the radius.
        if (mDrawHole) {
            canvas.drawCircle(cx, cy, holeRadius, mHolePaint);
        }

        // Values and slice labels
        float labelRadius = mDrawHole ? radius - (radius - holeRadius) / 2f : radius - radius * 0.36f;
        mValuePaint.setTextSize(dataSet.getValueTextSize() * density);
        mValuePaint.setColor(dataSet.getValueTextColor());
        float lineHeight = mValuePaint.getFontSpacing();
        List<String> xVals = mData.getXVals();
        ValueFormatter formatter = dataSet.getValueFormatter();
        for (int i = 0; i < entries.size(); i++) {
            if (sweeps[i] <= 0) {
                continue;
            }
            Entry entry = entries.get(i);
            double mid = Math.toRadians(starts[i] + sweeps[i] / 2f);
            float x = cx + (float) (labelRadius * Math.cos(mid));
            float y = cy + (float) (labelRadius * Math.sin(mid));
            boolean drawLabel = mDrawSliceText && entry.getXIndex() >= 0 && entry.getXIndex() < xVals.size();
            if (dataSet.isDrawValuesEnabled()) {
                float value = mUsePercentValues && total > 0 ? Math.abs(entry.getVal()) / total * 100f : entry.getVal();
                String text = formatter != null ? formatter.getFormattedValue(value) : String.valueOf(value);
                drawCenteredText(canvas, text, x, drawLabel ? y - lineHeight / 2f : y, mValuePaint);
                if (drawLabel) {
                    drawCenteredText(canvas, xVals.get(entry.getXIndex()), x, y + lineHeight / 2f, mValuePaint);
                }
            } else if (drawLabel) {
                drawCenteredText(canvas, xVals.get(entry.getXIndex()), x, y, mValuePaint);
            }
        }

        // Centre text
        if (mCenterText != null) {
            mTextPaint.setTextSize(12f * density);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            drawCenteredText(canvas, mCenterText, cx, cy, mTextPaint);
        }

        // Description
        if (mDescription != null && !mDescription.isEmpty()) {
            mTextPaint.setTextSize(9f * density);
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - getPaddingRight() - 10f * density,
                    getHeight() - getPaddingBottom() - 10f * density, mTextPaint);
        }
    }

    private boolean isHighlighted(int xIndex) {
        if (mHighlighted == null) {
            return false;
        }
        for (int highlighted : mHighlighted) {
            if (highlighted == xIndex) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lays out the legend (one form plus x label per x label, wrapping when word wrap is on) from
     * (left, top); draws it when draw is true. Returns the height it takes.
     */
    private float drawLegend(Canvas canvas, float left, float top, float right, boolean draw, float density) {
        List<String> labels = mData.getXVals();
        PieDataSet dataSet = mData.getDataSet();
        if (labels.isEmpty()) {
            return 0f;
        }
        mTextPaint.setTextSize(mLegend.getTextSize() * density);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float formSize = mLegend.getFormSize() * density;
        float formToText = mLegend.getFormToTextSpace() * density;
        float xSpace = mLegend.getXEntrySpace() * density;
        float rowHeight = Math.max(formSize, mTextPaint.getFontSpacing()) + mLegend.getYEntrySpace() * density;
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();

        float x = left;
        float rowTop = top;
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i) != null ? labels.get(i) : "";
            float width = formSize + formToText + mTextPaint.measureText(label);
            if (mLegend.isWordWrapEnabled() && x > left && x + width > right) {
                x = left;
                rowTop += rowHeight;
            }
            if (draw) {
                float centerY = rowTop + rowHeight / 2f;
                mSlicePaint.setColor(dataSet.getColor(i));
                if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
                    canvas.drawCircle(x + formSize / 2f, centerY, formSize / 2f, mSlicePaint);
                } else {
                    canvas.drawRect(x, centerY - formSize / 2f, x + formSize, centerY + formSize / 2f, mSlicePaint);
                }
                canvas.drawText(label, x + formSize + formToText,
                        centerY - (metrics.ascent + metrics.descent) / 2f, mTextPaint);
            }
            x += width + xSpace;
        }
        return rowTop - top + rowHeight;
    }

    private void drawCenteredText(Canvas canvas, String text, float x, float centerY, Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        canvas.drawText(text, x, centerY - (metrics.ascent + metrics.descent) / 2f, paint);
    }
}
