package com.selmelia.app.model;

import java.io.Serializable;

/**
 * One grade of the grading scale (e.g. "A", range "90 100"); as a student's grade it also
 * carries the custom value entered.
 */
public class Grading implements Serializable {

    private int id;
    private String title;
    private String range;
    private String customValue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getCustomValue() {
        return customValue;
    }

    public void setCustomValue(String customValue) {
        this.customValue = customValue;
    }
}
