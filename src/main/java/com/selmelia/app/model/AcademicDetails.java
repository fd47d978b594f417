/*
 * Holds one per-student record of completed-day counters, a total day count, a school-year range
 * and a grade. These are plain fields with getters and setters, and no value is checked against
 * another.
 */
package com.selmelia.app.model;

public class AcademicDetails {

    /**
     * Both completed counters start at 0 and accept any int, including negative values or values
     * above academicDays. Nothing in this class keeps them within that total.
     */
    private int completedAcademicDays;
    private int completedAssignmentDays;

    public int getCompletedAcademicDays() {
        return completedAcademicDays;
    }

    public void setCompletedAcademicDays(int completedAcademicDays) {
        this.completedAcademicDays = completedAcademicDays;
    }

    public int getCompletedAssignmentDays() {
        return completedAssignmentDays;
    }

    public void setCompletedAssignmentDays(int completedAssignmentDays) {
        this.completedAssignmentDays = completedAssignmentDays;
    }

    /**
     * id and studentId stay 0 until their setters run.
     */
    private int id;
    private int studentId;
    private int academicDays;
    /**
     * The year bounds are raw strings and are never parsed or compared here, so their format is
     * whatever the setter receives.
     */
    private String academicYearStart;
    private String academicYearEnd;
    private String grade;

    public int getAcademicDays() {
        return academicDays;
    }

    public void setAcademicDays(int academicDays) {
        this.academicDays = academicDays;
    }

    public String getAcademicYearEnd() {
        return academicYearEnd;
    }

    public void setAcademicYearEnd(String academicYearEnd) {
        this.academicYearEnd = academicYearEnd;
    }
    public String getAcademicYearStart() {
        return academicYearStart;
    }

    public void setAcademicYearStart(String academicYearStart) {
        this.academicYearStart = academicYearStart;
    }
    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }




}
