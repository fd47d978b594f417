/*
 * Describes one reminder offset as a numeric value with a unit, plus a separate duration string.
 */
package com.selmelia.app.model;

public class RemindersArray {

    private String duration;
    private int value;
    private String unit;

    /**
     * Stores all three arguments as given; nothing checks that the duration string agrees with
     * value and unit.
     */
    public RemindersArray(String duration, int value, String unit) {
        this.duration = duration;
        this.value = value;
        this.unit = unit;
    }

    public String getDuration() {
        return duration;
    }

    public int getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
