/*
 * One planner entry, keyed by week, day and position. The class stores these keys but does not
 * check their ranges or keep entries unique, so two entries can share the same week, day and
 * position. It is Serializable and holds only strings, ints and booleans.
 */
package com.selmelia.app.model;

import java.io.Serializable;

/**
 * One assignment or note of a lesson plan on a given week and day, as edited in the planner.
 */
public class LessonDayData implements Serializable {

    private int userId;
    /**
     * id has a getter but no setter, so a new entry keeps 0 unless it is set by reflection.
     */
    private int id;
    private int week;
    private int day;
    /**
     * Changing one entry's position does not renumber any other entry.
     */
    private int position;
    /** The assignment type; a new entry is of the first type the type spinners offer. */
    private String category = "assignment";
    private String title;
    private String noteTitle;
    /**
     * gradingEnable is a primitive and is false until set.
     */
    private boolean gradingEnable;
    /**
     * autoFillTitle and autoFillNoteTitle are Boolean objects, so each can be null as well as true
     * or false. They have setters only.
     */
    private Boolean autoFillTitle;
    private Boolean autoFillNoteTitle;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getId() {
        return id;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNoteTitle() {
        return noteTitle;
    }

    public void setNoteTitle(String noteTitle) {
        this.noteTitle = noteTitle;
    }

    public boolean getGradingEnable() {
        return gradingEnable;
    }

    public void setGradingEnable(boolean gradingEnable) {
        this.gradingEnable = gradingEnable;
    }

    public void setAutoFillTitle(Boolean autoFillTitle) {
        this.autoFillTitle = autoFillTitle;
    }

    public void setAutoFillNoteTitle(Boolean autoFillNoteTitle) {
        this.autoFillNoteTitle = autoFillNoteTitle;
    }
}
