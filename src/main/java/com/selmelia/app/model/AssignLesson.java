/*
 * Carries the data for assigning a lesson: date and time strings, ids, a color and a list of
 * assignment days, all stored unparsed. The student is held as an untyped Object so it can be
 * either a number or a nested object. Two methods turn it back into an id or a Student by going
 * through Gson.
 */
package com.selmelia.app.model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AssignLesson {

    private String startDate;
    private String endDate;
    private String assignmentStartDate;
    private String startTime;
    private String localStartDate;

    public String getUtcStartDateTime() {
        return utcStartDateTime;
    }

    public void setUtcStartDateTime(String utcStartDateTime) {
        this.utcStartDateTime = utcStartDateTime;
    }

    private  String utcStartDateTime;
    /**
     * Typed Object so Gson can fill it with whatever JSON shape arrives. When Gson reads a bare
     * JSON number into an Object field, it produces a Double.
     */
    private Object studentId;
    private Integer studentLessonPlanId;
    private Integer lessonId;
    private String time;
    private String color;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getLocalStartDate() {
        return localStartDate;
    }

    /**
     * Starts as an empty list. The getter hands out this same list, and the setter may replace it
     * with any list, including null.
     */
    private List<String> assignmentDays = new ArrayList<>();

    public String getStartDate() {
        return startDate;
    }

    public String getAssignmentStartDate() {
        return assignmentStartDate;
    }

    public void setAssignmentStartDate(String assignmentStartDate) {
        this.assignmentStartDate = assignmentStartDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setLocalStartDate(String localStartDate) {
        this.localStartDate = localStartDate;
    }

    // studentId arrives either as a plain number or as a student object
    public int getStudentId() {
        int studentID = 0;
        try {
            // A Double is truncated to int, so 12.0 becomes 12. Any other value is written back to
            // JSON and parsed as a Student to read its id. A null studentId throws on getClass
            // and, like any other failure here, is swallowed, so the result stays 0.
            if (studentId.getClass() == Double.class)
                studentID = ((Double) studentId).intValue();
            else
                studentID = new Gson().fromJson(new Gson().toJson(studentId), Student.class).getId();
        } catch (Exception e) {
        }

        return studentID;
    }

    public Student getStudentInfo() {
        Student student = null;
        Gson gson = new Gson();
        // Unlike getStudentId, this method catches nothing. A numeric studentId serializes to a
        // bare number, which Gson cannot read as a Student object, so the call throws. A null
        // studentId serializes to null and comes back as null.
        student = gson.fromJson(gson.toJson(studentId), Student.class);

        return student;
    }

    public void setStudentId(Object studentId) {
        this.studentId = studentId;
    }

    public Integer getStudentLessonPlanId() {
        return studentLessonPlanId;
    }

    public void setStudentLessonPlanId(Integer studentLessonPlanId) {
        this.studentLessonPlanId = studentLessonPlanId;
    }

    public Integer getLessonId() {
        return lessonId;
    }

    public void setLessonId(Integer lessonId) {
        this.lessonId = lessonId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public List<String> getAssignmentDays() {
        return assignmentDays;
    }

    public void setAssignmentDays(List<String> assignmentDays) {
        this.assignmentDays = assignmentDays;
    }
}
