// Stand-in for the unserved MPAndroidChart library: only the members this app calls.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/**
 * Shows a value with one decimal and a percent sign, e.g. 42.5 gives "42.5 %".
 */
public class PercentFormatter implements ValueFormatter {

    private final DecimalFormat mFormat = new DecimalFormat("###,###,##0.0");

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value) + " %";
    }
}
