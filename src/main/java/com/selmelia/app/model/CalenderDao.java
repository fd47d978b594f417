package com.selmelia.app.model;

import com.selmelia.app.model.chores.ChoreData;

import java.io.File;

/**
 * One entry of the calendar: an assignment, lesson, appointment, chore or day off (model), with
 * its per-entry details in metaData (title, dates and entity come from ChoreData). isGroup is 1
 * for a group assignment. Sorted by start date.
 */
public class CalenderDao extends ChoreData implements Comparable<CalenderDao> {

    private int id;
    private String model;
    private String color;
    private int lessonId;
    private int isGroup;
    private String status;
    /**
     * A grade value as sent by the server (number, text or object).
     */
    private Object grade;
    private Double percentage;
    private boolean isGradingEnable;
    /**
     * Set when the first occurrence was changed on the device.
     */
    private boolean isChangefirstOccurenceLocally;
    /**
     * An attachment picked on the device for this entry; not sent.
     */
    private transient File file;

    public int getId() {
        return id;
    }

    public String getModel() {
        return model;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getLessonId() {
        return lessonId;
    }

    public int getIsGroup() {
        return isGroup;
    }

    public String getStatus() {
        return status;
    }

    public Object getGrade() {
        return grade;
    }

    public void setGrade(Object grade) {
        this.grade = grade;
    }

    public Double getPercentage() {
        return percentage;
    }

    public boolean isGradingEnable() {
        return isGradingEnable;
    }

    public boolean getIsChangefirstOccurenceLocally() {
        return isChangefirstOccurenceLocally;
    }

    public void setisChangefirstOccurenceLocally(boolean changefirstOccurenceLocally) {
        this.isChangefirstOccurenceLocally = changefirstOccurenceLocally;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Earlier start first; the dates are UTC timestamps in one format, so they compare as text. An
     * entry without a start date comes first.
     */
    @Override
    public int compareTo(CalenderDao other) {
        String start = getStartDate() == null ? "" : getStartDate();
        String otherStart = other.getStartDate() == null ? "" : other.getStartDate();
        return start.compareTo(otherStart);
    }
}
