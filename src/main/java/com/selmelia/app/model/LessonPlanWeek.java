/*
 * Holds one assignment or note entry placed by week, day and position, with a category, titles,
 * grading and add-on flags, a date and a duration. Week, day, category and the titles can be read
 * back; position, the flags, the date and the duration have setters only.
 */
package com.selmelia.app.model;

/**
 * One assignment or note of a lesson plan as sent when creating it, and as displayed per week.
 */
public class LessonPlanWeek {

    /**
     * week and day are plain ints with no range check, and any that are never set stay 0.
     */
    private int week;
    private int day;
    private int position;
    private String category;
    private String title;
    /**
     * Kept apart from title, so an entry can carry both a title and a note title at once.
     */
    private String noteTitle;
    private boolean gradingEnable;
    private boolean addon;
    private String lessonDate;
    private String lessonDuration;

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

    public void setGradingEnable(boolean gradingEnable) {
        this.gradingEnable = gradingEnable;
    }

    public void setAddon(boolean addon) {
        this.addon = addon;
    }

    public void setLessonDate(String lessonDate) {
        this.lessonDate = lessonDate;
    }

    public void setLessonDuration(String lessonDuration) {
        this.lessonDuration = lessonDuration;
    }
}
