// Stand-in for the unserved MPAndroidChart library: only the members this app calls.
package com.github.mikephil.charting.formatter;

/**
 * Turns a drawn value into its label.
 */
public interface ValueFormatter {

    String getFormattedValue(float value);
}
