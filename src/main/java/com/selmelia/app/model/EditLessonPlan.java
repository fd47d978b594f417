/*
 * Request body that can only be written: every field has a setter and no getter, so whatever
 * builds the request must set each value it wants kept. It carries the plan's settings, its
 * per-day entries as LessonDayData, the assigned students, and the attached books and new
 * resources.
 */
package com.selmelia.app.model;

import com.selmelia.app.model.calender.AssignStudentLesson;
import com.selmelia.app.model.mybooks.Book;

import java.util.List;

/**
 * Body of an edit-lesson-plan request.
 */
public class EditLessonPlan {

    private int userId;
    private String name;
    private String course;
    /**
     * credits is a float while days and weeks are ints. The class does not check that these values
     * fit together.
     */
    private float credits;
    private int days;
    private int weeks;
    private String duration;
    private String startDate;
    private String startTime;
    /**
     * createdAt and updatedAt are strings that the class stores unchanged.
     */
    private String createdAt;
    private String updatedAt;
    private String notepad;
    /**
     * Unlike LessonPlan.group, this field carries no SerializedName annotation.
     */
    private boolean group;
    /**
     * Here assignmentDays is a single String, whereas LessonPlan keeps it as an Object that can be
     * a list or a string.
     */
    private String assignmentDays;
    private List<LessonDayData> assignmentList;
    private List<AssignStudentLesson> student;
    private List<Book> books;
    private List<NewResources> newResources;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public void setCredits(float credits) {
        this.credits = credits;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setWeeks(int weeks) {
        this.weeks = weeks;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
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

    public void setGroup(boolean group) {
        this.group = group;
    }

    public void setAssignmentDays(String assignmentDays) {
        this.assignmentDays = assignmentDays;
    }

    public void setAssignmentList(List<LessonDayData> assignmentList) {
        this.assignmentList = assignmentList;
    }

    public void setStudent(List<AssignStudentLesson> student) {
        this.student = student;
    }

    public void setBooks(List<Book> books) {
        this.books = books;
    }

    public void setNewResources(List<NewResources> newResources) {
        this.newResources = newResources;
    }
}
