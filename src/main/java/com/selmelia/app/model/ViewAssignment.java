/*
 * Carries one assignment, with its lesson plans, students, books, resources and files, as a single
 * Serializable object that screens and requests can pass whole. Most fields have only getters, so
 * after the object is built only title, note title, dates, books and new resources can change
 * through this class. studentAssignment nests another ViewAssignment, so serialization walks that
 * nested copy too. Writing fails with NotSerializableException if any non-null nested object's
 * class is not Serializable.
 */
package com.selmelia.app.model;

import com.selmelia.app.model.mybooks.Book;
import com.selmelia.app.model.params.FilesMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One assignment as viewed and edited: its lesson, the student lesson plan, students and grades,
 * resources and files.
 */
public class ViewAssignment implements Serializable {

    private int id;
    private String title;
    private String displayTitle;
    private String noteTitle;
    private String category;
    private String courseName;
    private String startDate;
    private String endDate;
    private int week;
    private int day;
    private int lessonId;
    /**
     * These are ids only. The plan views are held separately in lesson and studentLesson, and
     * nothing here keeps each id equal to the id of its view.
     */
    private int studentLessonPlanId;
    private boolean isGroup;
    private List<Integer> studentId;
    private List<StudentGrade> students;
    private LessonPlanView lesson;
    private LessonPlanView studentLesson;
    /**
     * The field has the same type as the enclosing class, so an assignment can hold a second
     * assignment inside it. Nothing in this class sets it.
     */
    private ViewAssignment studentAssignment;
    private List<Book> books;
    private List<NewResources> newResources;
    /**
     * Declared as ArrayList rather than List, so getMedia hands callers the concrete list type.
     */
    private ArrayList<FilesMedia> media;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    public String getNoteTitle() {
        return noteTitle;
    }

    public void setNoteTitle(String noteTitle) {
        this.noteTitle = noteTitle;
    }

    public String getCategory() {
        return category;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getStartDate() {
        return startDate;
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

    public int getWeek() {
        return week;
    }

    public int getDay() {
        return day;
    }

    public int getLessonId() {
        return lessonId;
    }

    public int getStudentLessonPlanId() {
        return studentLessonPlanId;
    }

    /**
     * The field and the getter are both named isGroup. Under bean naming rules, a tool that
     * derives property names from getters sees this as "group", not "isGroup".
     */
    public boolean isGroup() {
        return isGroup;
    }

    public List<Integer> getStudentId() {
        return studentId;
    }

    public List<StudentGrade> getStudents() {
        return students;
    }

    public LessonPlanView getLesson() {
        return lesson;
    }

    public LessonPlanView getStudentLesson() {
        return studentLesson;
    }

    public ViewAssignment getStudentAssignment() {
        return studentAssignment;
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

    public ArrayList<FilesMedia> getMedia() {
        return media;
    }
}
