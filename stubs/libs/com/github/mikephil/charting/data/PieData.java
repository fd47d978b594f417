// Stand-in for the unserved MPAndroidChart library: only the members this app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart data of a pie chart: the x labels (one per x-index) and the single data set of slices.
 * The value setters here apply to the data set.
 */
public class PieData {

    private List<String> mXVals;
    private PieDataSet mDataSet;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        mXVals = xVals != null ? xVals : new ArrayList<String>();
        mDataSet = dataSet;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        if (mDataSet != null) {
            mDataSet.setValueFormatter(formatter);
        }
    }

    public void setValueTextSize(float size) {
        if (mDataSet != null) {
            mDataSet.setValueTextSize(size);
        }
    }

    public void setDrawValues(boolean enabled) {
        if (mDataSet != null) {
            mDataSet.setDrawValues(enabled);
        }
    }
}
