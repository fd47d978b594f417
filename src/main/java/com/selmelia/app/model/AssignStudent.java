/*
 * Plain holder for one student's lesson plan schedule with no logic. The dates, time and days are
 * stored as given and never checked against each other.
 */
package com.selmelia.app.model;

import java.util.List;

/**
 * A student's assignment of a lesson plan: start date and time, days of the week and the id of the
 * student lesson plan.
 */
public class AssignStudent {

    private int studentId;
    /**
     * studentLessonPlanId and assignmentOriginalDate have getters only, so unless set by
     * reflection they stay 0 and null.
     */
    private int studentLessonPlanId;
    private String startDate;
    private String startTime;
    /**
     * endDate has a setter but no getter.
     */
    private String endDate;
    private String assignmentOriginalDate;
    /**
     * The class leaves the format of these day strings to its callers. The getter returns the same
     * list, not a copy.
     */
    private List<String> assignmentDays;

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public int getStudentLessonPlanId() {
        return studentLessonPlanId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getAssignmentOriginalDate() {
        return assignmentOriginalDate;
    }

    public List<String> getAssignmentDays() {
        return assignmentDays;
    }

    public void setAssignmentDays(List<String> assignmentDays) {
        this.assignmentDays = assignmentDays;
    }
}
