/*
 * Row model for the grade book that stores values and has no logic. studentId holds a Student
 * object rather than a number, and grade holds a Grading, so each row carries its student and
 * grade details.
 */
package com.selmelia.app.model;

/**
 * One assignment row of the grade book: the student, lesson, status and grade.
 */
public class GradeBookModelClass {

    private int id;
    private String title;
    private String lessonName;
    private String startDate;
    private Student studentId;
    private String status;
    /**
     * isGradingEnable is read through getIsGradingEnable and has no setter, so unless set by
     * reflection it stays false.
     */
    private boolean isGradingEnable;
    private String customValue;
    /**
     * Because percentage is a Double it can be null, and unboxing a null into a double throws
     * NullPointerException.
     */
    private Double percentage;
    /**
     * grade and customValue have separate setters, and the class does not keep them consistent
     * with each other.
     */
    private Grading grade;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLessonName() {
        return lessonName;
    }

    public String getStartDate() {
        return startDate;
    }

    public Student getStudentId() {
        return studentId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean getIsGradingEnable() {
        return isGradingEnable;
    }

    public String getCustomValue() {
        return customValue;
    }

    public void setCustomValue(String customValue) {
        this.customValue = customValue;
    }

    public Double getPercentage() {
        return percentage;
    }

    public void setPercentage(Double percentage) {
        this.percentage = percentage;
    }

    public Grading getGrade() {
        return grade;
    }

    public void setGrade(Grading grade) {
        this.grade = grade;
    }
}
