/*
 * Detail object nested in a calendar entry that only stores values. Several fields are loosely
 * typed, with grade and studentId as Object and percentage as Number, so one class can hold the
 * different shapes the server sends. Readers must check the runtime type before casting.
 */
package com.selmelia.app.model;

import com.selmelia.app.model.calender.EntityId;
import com.selmelia.app.model.chores.Todos;

import java.util.List;

/**
 * Details of one calendar entry. For a group assignment entityIds holds one entry per student and
 * studentId is a list; otherwise studentId is a single number. grade is whatever the server or the
 * grading screens stored: a number code or a grade object.
 */
public class CalenderMetaData {

    private String title;
    private String displayTitle;
    private String description;
    private String location;
    private String imageUrl;
    private int lessonId;
    private int occurrenceId;
    private int parentId;
    private String status;
    /**
     * isGradingEnable is an int here, where CalenderDao uses a boolean, and the class does not
     * restrict it to 0 or 1.
     */
    private int isGradingEnable;
    private String customValue;
    private Object grade;
    /**
     * As a Number the percentage can hold an integer or a fractional value. It is null until set.
     */
    private Number percentage;
    /**
     * Before using studentId, a caller must test whether it is a list or a number. Casting it to
     * the wrong type throws ClassCastException.
     */
    private Object studentId;
    private List<EntityId> entityIds;
    private List<Todos> todos;
    /**
     * attendance and score have setters and no getters, so once set they cannot be read back
     * through this class.
     */
    private String attendance;
    private String score;

    public String getTitle() {
        return title;
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getLessonId() {
        return lessonId;
    }

    public int getOccurrenceId() {
        return occurrenceId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getIsGradingEnable() {
        return isGradingEnable;
    }

    public String getCustomValue() {
        return customValue;
    }

    public void setCustomValue(String customValue) {
        this.customValue = customValue;
    }

    public Object getGrade() {
        return grade;
    }

    public void setGrade(Object grade) {
        this.grade = grade;
    }

    public Number getPercentage() {
        return percentage;
    }

    public void setPercentage(Number percentage) {
        this.percentage = percentage;
    }

    public Object getStudentId() {
        return studentId;
    }

    public List<EntityId> getEntityIds() {
        return entityIds;
    }

    public List<Todos> getTodos() {
        return todos;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
