/*
 * Links an assignment id and a student id to a grade, with every field readable and writable.
 */
package com.selmelia.app.model;

import java.io.Serializable;

/**
 * Grade of one student for one assignment.
 */
public class StudentGrade implements Serializable {

    private int assignmentId;
    private int studentId;
    private Grading grade;
    /**
     * Stored beside grade and never derived from it. The two are set independently, so either can
     * be null while the other is set.
     */
    private String customValue;

    public int getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(int assignmentId) {
        this.assignmentId = assignmentId;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public Grading getGrade() {
        return grade;
    }

    public void setGrade(Grading grade) {
        this.grade = grade;
    }

    public String getCustomValue() {
        return customValue;
    }

    public void setCustomValue(String customValue) {
        this.customValue = customValue;
    }
}
