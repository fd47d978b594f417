/*
 * Stores the parts of a repeat rule as separate values that can each be read and written, except
 * model, which has only a setter. Nothing here checks that the parts agree, for example that
 * maxOccurrences is set when endsWith asks for it.
 */
package com.selmelia.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * Repeat rule of an appointment or chore. type is a RecurrenceType name ("day", "week", "month",
 * "year", "never"); endsWith is "never", "maxOccurrences" or "endOfRecurrence".
 */
public class Recurrence implements Serializable {

    private String type;
    /**
     * Stays 0 until set, and no check keeps it positive.
     */
    private int separationCount;
    /**
     * The list is stored and returned by reference, with no copy.
     */
    private List<String> weekDay;
    private String endsWith;
    private int maxOccurrences;
    /**
     * Kept as a string; nothing here parses it as a date.
     */
    private String endOfRecurrence;
    private String model;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSeparationCount() {
        return separationCount;
    }

    public void setSeparationCount(int separationCount) {
        this.separationCount = separationCount;
    }

    public List<String> getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(List<String> weekDay) {
        this.weekDay = weekDay;
    }

    public String getEndsWith() {
        return endsWith;
    }

    public void setEndsWith(String endsWith) {
        this.endsWith = endsWith;
    }

    public int getMaxOccurrences() {
        return maxOccurrences;
    }

    public void setMaxOccurrences(int maxOccurrences) {
        this.maxOccurrences = maxOccurrences;
    }

    public String getEndOfRecurrence() {
        return endOfRecurrence;
    }

    public void setEndOfRecurrence(String endOfRecurrence) {
        this.endOfRecurrence = endOfRecurrence;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
