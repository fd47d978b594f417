/*
 * Holds one student's link to one book, mixing reading data (status, rating, comment, read) with
 * choices made on the assign screen. It is Serializable so whole lists can move between screens.
 * Book keeps lists of these, and the nested comparator sorts such lists by the assign flag alone.
 */
package com.selmelia.app.model.mybooks;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A student's assignment of a book: reading status, rating and comment, and the assign-screen
 * choices (assign, add to calendar, all day, dates).
 */
public class StudentBookAssign implements Serializable {

    private int studentId;
    private int bookId;
    private String name;
    private String mediaUrl;
    private String status;
    private String comment;
    /**
     * There is no range check on rating, and 0 is also what an unset rating reads.
     */
    private int rating;
    private boolean read;
    private boolean assign;
    /**
     * selected can be set but has no getter, so within this class it is write-only.
     */
    private boolean selected;
    private boolean addToCalendar;
    private boolean allDayEvent;
    /**
     * The dates are strings. allDayEvent and addToCalendar are stored flags only, and nothing here
     * ties the dates to them.
     */
    private String startDate;
    private String endDate;

    public int getStudentId() {
        return studentId;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getName() {
        return name;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isAssign() {
        return assign;
    }

    public void setAssign(boolean assign) {
        this.assign = assign;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isAddToCalendar() {
        return addToCalendar;
    }

    public void setAddToCalendar(boolean addToCalendar) {
        this.addToCalendar = addToCalendar;
    }

    public boolean isAllDayEvent() {
        return allDayEvent;
    }

    public void setAllDayEvent(boolean allDayEvent) {
        this.allDayEvent = allDayEvent;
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

    /**
     * Orders assigned students before unassigned ones.
     */
    public static class compareStudentisAssign implements Comparator<StudentBookAssign> {
        @Override
        public int compare(StudentBookAssign o1, StudentBookAssign o2) {
            // The arguments are reversed so that true sorts before false. For example, with o1
            // assigned and o2 not, Boolean.compare(false, true) gives -1, so o1 comes first. Ties
            // keep their order under a stable sort such as Collections.sort.
            return Boolean.compare(o2.isAssign(), o1.isAssign());
        }
    }
}
