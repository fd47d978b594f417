// Stand-in for the unserved MPAndroidChart library: only the members this app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The slices of a pie chart: one entry per slice, coloured by entry order (colours repeat when
 * there are fewer colours than entries). The label is not drawn: the legend shows the chart
 * data's x labels.
 */
public class PieDataSet {

    private List<Entry> mEntries;
    private List<Integer> mColors = new ArrayList<>();
    private float mSliceSpace;
    private float mSelectionShift = 12f;
    private ValueFormatter mValueFormatter;
    private float mValueTextSize = 17f;
    private int mValueTextColor = Color.BLACK;
    private boolean mDrawValues = true;

    public PieDataSet(List<Entry> yVals, String label) {
        mEntries = yVals != null ? yVals : new ArrayList<Entry>();
        mColors.add(Color.rgb(140, 234, 255));
    }

    public List<Entry> getEntries() {
        return mEntries;
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    /**
     * Colour of the slice at position index of the entry list.
     */
    public int getColor(int index) {
        if (mColors == null || mColors.isEmpty()) {
            return Color.GRAY;
        }
        return mColors.get(index % mColors.size());
    }

    /**
     * Gap between slices in dp.
     */
    public void setSliceSpace(float sliceSpace) {
        mSliceSpace = sliceSpace;
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }

    /**
     * How far (dp) a highlighted slice moves out of the pie.
     */
    public void setSelectionShift(float selectionShift) {
        mSelectionShift = selectionShift;
    }

    public float getSelectionShift() {
        return mSelectionShift;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        mValueFormatter = valueFormatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    /**
     * Size of the value labels in dp.
     */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }
}
