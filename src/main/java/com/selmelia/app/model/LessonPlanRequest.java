/*
 * Collects the fields of a lesson-plan or assignment request through setters, and hands back only
 * the selected students, books and new resources. Each setter stores the given reference as is, so
 * a list the caller changes after setting it changes here too. Most fields have setters only.
 */
package com.selmelia.app.model;

import com.selmelia.app.model.mybooks.Book;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of a create-lesson-plan or create-assignment request. name is the typed name or the chosen
 * lesson entry.
 */
public class LessonPlanRequest {

    private int userId;
    /**
     * Typed as Object so it can hold either a plain string or a lesson entry object; nothing here
     * checks which one is stored.
     */
    private Object name;
    private String course;
    private String color;
    private float credits;
    private int days;
    private int weeks;
    private String duration;
    private String startDate;
    private String endDate;
    private String startTime;
    private String utcStartDateTime;
    private String notepad;
    private boolean isGroup;
    private boolean visible;
    private List<String> assignmentDays;
    private List<LessonPlanWeek> assignmentList;
    private ArrayList<Integer> studentId;
    /**
     * Starts as an empty list, so getSelectedStudents returns a list before any setter call;
     * setSelectedStudents(null) replaces it with null. books and newResources have no such default
     * and stay null until set.
     */
    private List<Student> selectedStudents = new ArrayList<>();
    private List<Book> books;
    private List<NewResources> newResources;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setName(Object name) {
        this.name = name;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public void setColor(String color) {
        this.color = color;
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

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setUtcStartDateTime(String utcStartDateTime) {
        this.utcStartDateTime = utcStartDateTime;
    }

    public void setNotepad(String notepad) {
        this.notepad = notepad;
    }

    /**
     * Takes a parameter named group but writes the isGroup field; there is no getter for it.
     */
    public void setIsGroup(boolean group) {
        this.isGroup = group;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setAssignmentDays(List<String> assignmentDays) {
        this.assignmentDays = assignmentDays;
    }

    public void setAssignmentList(List<LessonPlanWeek> assignmentList) {
        this.assignmentList = assignmentList;
    }

    /**
     * Declared as ArrayList rather than List, so callers must pass an ArrayList.
     */
    public void setStudentId(ArrayList<Integer> studentId) {
        this.studentId = studentId;
    }

    public List<Student> getSelectedStudents() {
        return selectedStudents;
    }

    public void setSelectedStudents(List<Student> selectedStudents) {
        this.selectedStudents = selectedStudents;
    }

    public List<Book> getBooks() {
        return books;
    }

    public void setBooks(List<Book> books) {
        this.books = books;
    }

    public List<NewResources> getNewResources() {
        return newResources;
    }

    public void setNewResources(List<NewResources> newResources) {
        this.newResources = newResources;
    }
}
