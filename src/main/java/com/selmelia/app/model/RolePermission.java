/*
 * Holds permission strings for eleven app areas, each read from the JSON key of the same name.
 * Seven getters turn a missing value into an empty string, while getReport, getGrade,
 * getAssignment and getEvent return the field as stored, which can be null.
 * Student.getRolePermission builds instances of this class from an untyped value.
 */
package com.selmelia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RolePermission {


    @Expose
    @SerializedName("dashboard")
    private String dashboard;

    @Expose
    @SerializedName("calendar")
    private String calendar;

    @Expose
    @SerializedName("lesson")
    private String lesson;

    @Expose
    @SerializedName("studentInfo")
    private String studentInfo;

    @Expose
    @SerializedName("report")
    private String report;

    @Expose
    @SerializedName("budget")
    private String budget;

    @Expose
    @SerializedName("assignment")
    private String assignment;

    @Expose
    @SerializedName("collaborate")
    private String collaborate;

    @Expose
    @SerializedName("pandapost")
    private String pandapost;

    @Expose
    @SerializedName("grade")
    private String grade;

    @Expose
    @SerializedName("event")
    private String event;

    /**
     * Returns an empty string in place of null, so callers can call equals or other String methods
     * on the result directly; dashboard, calendar, studentInfo, budget, collaborate and pandapost
     * follow the same rule.
     */
    public String getLesson() {
        return lesson!=null?lesson:"";
    }

    public void setLesson(String lesson) {
        this.lesson = lesson;
    }

    public String getStudentInfo() {
        return studentInfo!=null?studentInfo:"";
    }

    public void setStudentInfo(String studentInfo) {
        this.studentInfo = studentInfo;
    }

    public String getBudget() {
        return budget!=null?budget:"";
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    /**
     * Unlike getLesson, returns the field as stored, so the result is null when the key was
     * absent; callers must check before calling methods on it.
     */
    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getCollaborate() {
        return collaborate!=null?collaborate:"";
    }

    public void setCollaborate(String collaborate) {
        this.collaborate = collaborate;
    }

    public String getPandapost() {
        return pandapost!=null?pandapost:"";
    }

    public void setPandapost(String pandapost) {
        this.pandapost = pandapost;
    }

    /**
     * Returns null when unset, as getReport does.
     */
    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getDashboard() {
        return dashboard!=null?dashboard:"";
    }

    public void setDashboard(String dashboard) {
        this.dashboard = dashboard;
    }

    public String getCalendar() {
        return calendar!=null?calendar:"";
    }

    public void setCalendar(String calendar) {
        this.calendar = calendar;
    }

    /**
     * Returns null when unset, as getReport does.
     */
    public String getAssignment() {
        return assignment;
    }

    public void setAssignment(String assignment) {
        this.assignment = assignment;
    }

    /**
     * Returns null when unset, as getReport does.
     */
    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
