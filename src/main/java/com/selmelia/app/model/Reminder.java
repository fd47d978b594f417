package com.selmelia.app.model;

import java.io.Serializable;

/**
 * One reminder of an appointment: value units (e.g. 10 "minutes") before it starts.
 */
public class Reminder implements Serializable {

    private int value;
    private String unit;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
