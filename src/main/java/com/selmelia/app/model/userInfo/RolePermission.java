/*
 * Holds per-area access rights parsed from the JSON keys lesson, budget, calendar, report,
 * studentInfo and dashboard, each a pair of edit and view flags. Every getter replaces a null area
 * with a fresh object whose flags are both false. Callers can therefore chain calls such as
 * getReport().getEdit() without a null check, and an absent area denies both rights. The six inner
 * types have identical fields. Being non-static, each needs an enclosing RolePermission to be
 * created, which the getters supply through this.
 */
package com.selmelia.app.model.userInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RolePermission {

    @SerializedName("lesson")
    @Expose
    private Lesson lesson;

    @SerializedName("budget")
    @Expose
    private budget budget;
    @SerializedName("calendar")
    @Expose
    private calendar calendar;
    @SerializedName("report")
    @Expose
    private report report;
    @SerializedName("studentInfo")
    @Expose
    private studentInfo studentInfo;
    @SerializedName("dashboard")
    @Expose
    private Dashboard dashboard;

    /**
     * The fallback object is built on each call and never stored, so flags set on it are lost;
     * setLesson is the only way to keep a Lesson here.
     */
    public Lesson getLesson() {
        return lesson == null? new Lesson() : lesson;
    }

    public calendar getCalendar() {
        return calendar == null? new calendar() : calendar;
    }

    public void setCalendar(calendar calendar) {
        this.calendar = calendar;
    }

    public budget getBudget() {
        return budget == null? new budget() : budget;
    }

    public void setBudget(budget budget) {
        this.budget = budget;
    }

    public report getReport() {
        return report == null? new report() : report;
    }

    public void setReport(report report) {
        this.report = report;
    }

    public studentInfo getStudentInfo() {
        return studentInfo == null? new studentInfo() : studentInfo;
    }

    public void setStudentInfo(studentInfo studentInfo) {
        this.studentInfo = studentInfo;
    }

    public void setLesson(Lesson lesson) {
        this.lesson = lesson;
    }

    /**
     * Two calls with a null dashboard give two distinct objects, so compare flags, not references.
     */
    public Dashboard getDashboard() {
        return dashboard == null ? new Dashboard() : dashboard;
    }

    public void setDashboard(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    /**
     * Both flags are primitives that start false, so an edit or view key missing from the JSON
     * object counts as denied. The two are independent, and nothing makes view true when edit is.
     */
    public class calendar {
        @SerializedName("edit")
        @Expose
        private boolean edit;
        @SerializedName("view")
        @Expose
        private boolean view;


        public boolean getEdit() {
            return edit;
        }

        public void setEdit(boolean edit) {
            this.edit = edit;
        }

        public boolean getView() {
            return view;
        }

        public void setView(boolean view) {
            this.view = view;
        }

    }

    /**
     * Shares the calendar shape but is a separate type, so a field added to one must be added to
     * each of the six by hand.
     */
    public class budget {
        @SerializedName("edit")
        @Expose
        private boolean edit;
        @SerializedName("view")
        @Expose
        private boolean view;


        public boolean getEdit() {
            return edit;
        }

        public void setEdit(boolean edit) {
            this.edit = edit;
        }

        public boolean getView() {
            return view;
        }

        public void setView(boolean view) {
            this.view = view;
        }
    }

    public class Lesson {
        @SerializedName("edit")
        @Expose
        private boolean edit;
        @SerializedName("view")
        @Expose
        private boolean view;


        public boolean getEdit() {
            return edit;
        }

        public void setEdit(boolean edit) {
            this.edit = edit;
        }

        public boolean getView() {
            return view;
        }

        public void setView(boolean view) {
            this.view = view;
        }

    }


    public class Dashboard {
        @SerializedName("edit")
        @Expose
        private boolean edit;
        @SerializedName("view")
        @Expose
        private boolean view;


        public boolean getEdit() {
            return edit;
        }

        public void setEdit(boolean edit) {
            this.edit = edit;
        }

        public boolean getView() {
            return view;
        }

        public void setView(boolean view) {
            this.view = view;
        }

    }

    /**
     * Each getter and setter here reads or writes one boolean directly; nothing checks one
     * permission against another.
     */
    public class report {
        @SerializedName("edit")
        @Expose
        private boolean edit;
        @SerializedName("view")
        @Expose
        private boolean view;


        public boolean getEdit() {
            return edit;
        }

        public void setEdit(boolean edit) {
            this.edit = edit;
        }

        public boolean getView() {
            return view;
        }

        public void setView(boolean view) {
            this.view = view;
        }

    }


    /**
     * Can be created outside this class only as role.new studentInfo(), since it is an inner class
     * tied to its RolePermission.
     */
    public class studentInfo {
        @SerializedName("edit")
        @Expose
        private boolean edit;
        @SerializedName("view")
        @Expose
        private boolean view;


        public boolean getEdit() {
            return edit;
        }

        public void setEdit(boolean edit) {
            this.edit = edit;
        }

        public boolean getView() {
            return view;
        }

        public void setView(boolean view) {
            this.view = view;
        }

    }


}
