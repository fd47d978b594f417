/*
 * Holds ids, a color string, several dates and a time kept as plain strings, a list of day strings
 * and two Boolean flags. Values are stored exactly as given, with no parsing or validation. The
 * only logic is in how some accessors map or convert values: one pair of accessors is backed by a
 * field with a different name, and two getters turn wrapper types into primitives.
 */
package com.selmelia.app.model.calender;

import com.selmelia.app.model.AssignLesson;

import java.util.List;

public class AssignStudentLesson {
    private String color;
    private Integer studentId;
    private Integer studentLessonPlanId;
    /**
     * Backs the studentLessonId accessors; no field of that name exists, so getStudentLessonId and
     * setStudentLessonId read and write this one.
     */
    private Integer lessonId;
    /**
     * Dates and the time are kept in whatever string format the caller supplies; nothing here
     * parses or compares them.
     */
    private String startDate;
    private String endDate;
    private String assignmentStartDate;
    private String assignmentDate;
    private String assignmentOriginalDate;
    private List<String> assignmentDays;
    private String assignmentTime;
    /**
     * May be null, and getIsChecked returns it unchanged, unlike getDisabled, which turns null
     * into false.
     */
    private Boolean isChecked;
    private Boolean disabled;
    private AssignLesson assignLesson;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }


    /**
     * Unboxes the Integer to int, so this throws NullPointerException while studentId is still
     * null; set the id before reading it.
     */
    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public Integer getStudentLessonId() {
        return lessonId;
    }

    public void setStudentLessonId(Integer studentLessonId) {
        this.lessonId = studentLessonId;
    }

    public Integer getStudentLessonPlanId() {
        return studentLessonPlanId;
    }

    public void setStudentLessonPlanId(Integer studentLessonPlanId) {
        this.studentLessonPlanId = studentLessonPlanId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * The endDate accessors are named getendDate and setendDate, so code that reaches this field
     * by name must use exactly these names.
     */
    public String getendDate() {
        return endDate;
    }

    public void setendDate(String endDate) {
        this.endDate = endDate;
    }

    public String getAssignmentDate() {
        return assignmentDate;
    }

    public void setAssignmentDate(String assignmentDate) {
        this.assignmentDate = assignmentDate;
    }

    public String getAssignmentOriginalDate() {
        return assignmentOriginalDate;
    }

    public void setAssignmentOriginalDate(String assignmentOriginalDate) {
        this.assignmentOriginalDate = assignmentOriginalDate;
    }

    public String getAssignmentStartDate() {
        return assignmentStartDate;
    }

    public void setAssignmentStartDate(String assignmentStartDate) {
        this.assignmentStartDate = assignmentStartDate;
    }

    public Boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(Boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Returns false when the Boolean field is null, for example before setDisabled is called.
     */
    public boolean getDisabled() {
        return Boolean.TRUE.equals(disabled);
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    public List<String> getAssignmentDays() {
        return assignmentDays;
    }

    /**
     * Keeps the list reference rather than a copy, so later edits to the caller's list appear
     * through getAssignmentDays.
     */
    public void setAssignmentDays(List<String> assignmentDays) {
        this.assignmentDays = assignmentDays;
    }

    public String getAssignmentTime() {
        return assignmentTime;
    }

    public void setAssignmentTime(String assignmentTime) {
        this.assignmentTime = assignmentTime;
    }
}
