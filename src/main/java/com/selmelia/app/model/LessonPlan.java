/*
 * Holds a lesson plan's settings and its week entries. Its one non-plain part is the group flag,
 * which the SerializedName annotation maps to the isGroup key for Gson, so the Java name and the
 * JSON name differ. assignmentDays is kept as Object so Gson can read either shape it arrives in:
 * a JSON array comes back as a List and a text value as a String, and a reader must check which
 * before using it.
 */
package com.selmelia.app.model;

import com.google.gson.annotations.SerializedName;
import com.selmelia.app.model.lesson.GetLessonNameList;

import java.util.List;

/**
 * A lesson plan as listed and as passed (as JSON) between the assign screens. assignmentDays is
 * either a list of day names or a string of day letters, as the server sends it.
 */
public class LessonPlan {

    private int id;
    private int userId;
    private String name;
    private String color;
    /**
     * course holds the full course object while courseId holds only an id. Their setters are
     * separate, so the class does not keep the two in step.
     */
    private GetLessonNameList course;
    private int courseId;
    private float credits;
    private int days;
    private int weeks;
    private String duration;
    /**
     * startDate has a getter but no setter, while startTime has a setter but no getter.
     */
    private String startDate;
    private String startTime;
    private String createdAt;
    private String updatedAt;
    private String notepad;
    /**
     * resources is a single String here, whereas EditLessonPlan carries book and resource lists.
     */
    private String resources;
    private Object assignmentDays;
    /**
     * These LessonPlanWeek entries are a different type from the LessonDayData entries that
     * EditLessonPlan carries.
     */
    private List<LessonPlanWeek> assignmentList;
    /** A group lesson: one time for all its students; "isGroup" as in the plan's JSON. */
    @SerializedName("isGroup")
    private boolean group;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCourse(GetLessonNameList course) {
        this.course = course;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCredits(float credits) {
        this.credits = credits;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getWeeks() {
        return weeks;
    }

    public void setWeeks(int weeks) {
        this.weeks = weeks;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setNotepad(String notepad) {
        this.notepad = notepad;
    }

    public void setResources(String resources) {
        this.resources = resources;
    }

    public Object getAssignmentDays() {
        return assignmentDays;
    }

    public void setAssignmentDays(Object assignmentDays) {
        this.assignmentDays = assignmentDays;
    }

    public List<LessonPlanWeek> getAssignmentList() {
        return assignmentList;
    }

    public void setAssignmentList(List<LessonPlanWeek> assignmentList) {
        this.assignmentList = assignmentList;
    }

    /**
     * The accessor is named getGroup, but Gson reads and writes the field itself, so the JSON key
     * comes from the annotation and not from this name.
     */
    public boolean getGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }
}
