/*
 * Holds a full lesson plan as read from the server: plan details, weekly assignment entries,
 * books, resources, media, the students it is assigned to and the owner. Most fields are
 * read-only. Color, days, weeks, notepad, books, new resources, export URL and the public and
 * already-shared flags can be changed in place. For a Parcel the whole object becomes one Gson
 * JSON string and is read back the same way, so unparcelling yields a separate copy rather than
 * the same instance.
 */
package com.selmelia.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.selmelia.app.model.lesson.GetLessonNameList;
import com.selmelia.app.model.mybooks.Book;
import com.selmelia.app.model.params.FilesMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A lesson plan with all its details: course, length, weekly assignments, resources, files, the
 * students it is assigned to and its owner. Parcelable (as its JSON) for fragment arguments and
 * the expandable course list.
 */
public class LessonPlanView implements Parcelable, Serializable {

    private int id;
    private int userId;
    private int parentId;
    private String name;
    private String color;
    private GetLessonNameList course;
    private float credits;
    private int days;
    private int weeks;
    private String duration;
    private String startDate;
    private String endDate;
    private String startTime;
    private String createdAt;
    private String updatedAt;
    private String notepad;
    private List<String> assignmentDays;
    /**
     * Entries are LessonDayData, a different type from the LessonPlanWeek entries that
     * LessonPlanRequest sends.
     */
    private List<LessonDayData> assignmentList;
    private List<Book> books;
    private List<NewResources> newResources;
    private ArrayList<FilesMedia> media;
    private String exportId;
    private String exportUrl;
    /**
     * Read through getPublic and written through setPublic rather than through isPublic-style
     * accessors.
     */
    private boolean isPublic;
    private boolean isGroup;
    private boolean alreadyShared;
    private List<AssignLesson> studentsAssignLesson;
    private User user;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public GetLessonNameList getCourse() {
        return course;
    }

    public float getCredits() {
        return credits;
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

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getNotepad() {
        return notepad;
    }

    public void setNotepad(String notepad) {
        this.notepad = notepad;
    }

    public List<String> getAssignmentDays() {
        return assignmentDays;
    }

    public List<LessonDayData> getAssignmentList() {
        return assignmentList;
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

    public String getExportId() {
        return exportId;
    }

    public String getExportUrl() {
        return exportUrl;
    }

    public void setExportUrl(String exportUrl) {
        this.exportUrl = exportUrl;
    }

    public boolean getPublic() {
        return isPublic;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public boolean isAlreadyShared() {
        return alreadyShared;
    }

    public void setAlreadyShared(boolean alreadyShared) {
        this.alreadyShared = alreadyShared;
    }

    public List<AssignLesson> getStudentsAssignLesson() {
        return studentsAssignLesson;
    }

    public User getUser() {
        return user;
    }

    /**
     * Same list as getStudentsAssignLesson.
     */
    public List<AssignLesson> getStudentsassignlesson() {
        return studentsAssignLesson;
    }

    /**
     * Same value as getNotepad.
     */
    public String getNotePad() {
        return notepad;
    }

    @Override
    public int describeContents() {
        // The parcel carries only a string and no file descriptors, so the flag set is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object as one JSON string that Gson builds from every field, nested
        // objects included, so createFromParcel must read exactly one string back. A new Gson is
        // created on each call. Gson leaves out null fields, and they come back null after
        // reading.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<LessonPlanView> CREATOR = new Creator<LessonPlanView>() {
        @Override
        public LessonPlanView createFromParcel(Parcel in) {
            // Parses the single string written by writeToParcel into a new LessonPlanView. Gson
            // fills fields by name, so renaming a field changes the JSON and stops data written
            // under the old name from being read into it.
            return new Gson().fromJson(in.readString(), LessonPlanView.class);
        }

        @Override
        public LessonPlanView[] newArray(int size) {
            // Only allocates the array; its slots are null until filled.
            return new LessonPlanView[size];
        }
    };
}
