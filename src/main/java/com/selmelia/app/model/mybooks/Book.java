/*
 * Describes one book and everything attached to it, and can move between components either by Java
 * serialization or as a Parcelable. writeToParcel writes the whole object as one Gson JSON string,
 * and CREATOR reads that string back. The parcel form therefore holds exactly what Gson can write
 * and read for these fields, nested lists included. The selected flag, the shelf data and the
 * week/day range have setters, so screens can change them before passing the book on.
 */
package com.selmelia.app.model.mybooks;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.selmelia.app.model.Assignment;
import com.selmelia.app.model.LessonPlanView;
import com.selmelia.app.model.params.FilesMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A book of the library or a shelf: details, shelves, the students it is assigned to, its reading
 * assignments and lessons, and the week/day range when used as a lesson resource. bookId is the
 * catalogue id; id the user's copy. Parcelable (as its JSON) for the selected-books result.
 */
public class Book implements Parcelable, Serializable {

    private int id;
    /**
     * bookId is a String while id is an int, so the two ids cannot be compared directly.
     */
    private String bookId;
    private int assignId;
    private int userId;
    private String title;
    private String authors;
    private String description;
    private String level;
    private String img;
    private String status;
    private int pageCount;
    private int wordCount;
    private double averageRating;
    /**
     * Gson maps fields by name, so this value appears in the JSON as isMyBook even though the
     * getter is spelled getisMyBook.
     */
    private boolean isMyBook;
    private boolean selected;
    private int bookShelfId;
    private BookShelfCategory bookShelfCategory;
    private ArrayList<BookShelfCategory> bookShelfCategories;
    /**
     * startWeek through endDay form a range of week and day numbers. As ints they read 0 when
     * unset, and nothing here checks that start comes before end.
     */
    private int startWeek;
    private int startDay;
    private int endWeek;
    private int endDay;
    /**
     * Two separate lists of the same type, each with only a getter; nothing here keeps them in
     * step.
     */
    private List<StudentBookAssign> students;
    private List<StudentBookAssign> assignStudents;
    private List<Assignment> assignments;
    private List<LessonPlanView> lesson;
    private ArrayList<FilesMedia> media;

    public int getId() {
        return id;
    }

    public String getBookId() {
        return bookId;
    }

    public int getAssignId() {
        return assignId;
    }

    public void setAssignId(int assignId) {
        this.assignId = assignId;
    }

    public int getUserId() {
        return userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getImg() {
        return img;
    }

    public String getStatus() {
        return status;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public double getAverageRating() {
        return averageRating;
    }

    public boolean getisMyBook() {
        return isMyBook;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getBookShelfId() {
        return bookShelfId;
    }

    public void setBookShelfId(int bookShelfId) {
        this.bookShelfId = bookShelfId;
    }

    public BookShelfCategory getBookShelfCategory() {
        return bookShelfCategory;
    }

    public ArrayList<BookShelfCategory> getBookShelfCategories() {
        return bookShelfCategories;
    }

    public void setBookShelfCategories(ArrayList<BookShelfCategory> bookShelfCategories) {
        this.bookShelfCategories = bookShelfCategories;
    }

    public int getStartWeek() {
        return startWeek;
    }

    public void setStartWeek(int startWeek) {
        this.startWeek = startWeek;
    }

    public int getStartDay() {
        return startDay;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public int getEndWeek() {
        return endWeek;
    }

    public void setEndWeek(int endWeek) {
        this.endWeek = endWeek;
    }

    public int getEndDay() {
        return endDay;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    public List<StudentBookAssign> getStudents() {
        return students;
    }

    public List<StudentBookAssign> getAssignStudents() {
        return assignStudents;
    }

    public List<Assignment> getAssignments() {
        return assignments;
    }

    public void setAssignments(List<Assignment> assignments) {
        this.assignments = assignments;
    }

    public List<LessonPlanView> getLesson() {
        return lesson;
    }

    public void setLesson(List<LessonPlanView> lesson) {
        this.lesson = lesson;
    }

    public ArrayList<FilesMedia> getMedia() {
        return media;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors, which fits because only a string
        // is written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new Gson instance is made for each call. flags play no part because the JSON string is
        // the whole payload, so the read side must read exactly one string back.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Book> CREATOR = new Creator<Book>() {
        @Override
        public Book createFromParcel(Parcel in) {
            // Reads the single string that writeToParcel wrote and rebuilds the Book from it. The
            // result is a new object, not the instance that was written.
            return new Gson().fromJson(in.readString(), Book.class);
        }

        @Override
        public Book[] newArray(int size) {
            // Parcelable requires this for arrays. It only allocates, leaving every slot null.
            return new Book[size];
        }
    };
}
