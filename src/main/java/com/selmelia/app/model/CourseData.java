/*
 * Represents a course as an expandable-list group whose children are its lessons. Courses sort by
 * their latest update time. The first lesson's timestamp takes priority over the course's own and
 * is converted from UTC to local time before comparing.
 */
package com.selmelia.app.model;

import com.selmelia.app.utils.DateTimeUtils;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.ArrayList;
import java.util.Date;

public class CourseData extends ExpandableGroup<LessonPlanView> implements Comparable<CourseData> {

    private String name;
    private int id;
    private String createdAt;
    private String updatedAt;
    private int userId;
    private ArrayList<LessonPlanView> lesson;

    public CourseData(CourseData courseData) {
        // The superclass receives the source's name and the very same lesson list object rather
        // than a copy, so both groups share their children.
        super(courseData.getName(), courseData.getLesson());
        this.name = courseData.getName();
        this.id = courseData.getId();
        this.createdAt = courseData.getCreatedAt();
        this.updatedAt = courseData.getUpdatedAt();
        this.userId = courseData.getUserId();
        this.lesson = courseData.getLesson();
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        // When lessons exist, lesson 0's timestamp wins. For example, a course whose first lesson
        // was edited after the course itself reports the lesson's time. A null or empty list falls
        // back to the course's own field.
        if (lesson != null && lesson.size() > 0) {
            return lesson.get(0).getUpdatedAt();
        }
        return updatedAt;
    }

    public int getUserId() {
        return userId;
    }

    public ArrayList<LessonPlanView> getLesson() {
        return lesson;
    }

    public Date getDateTime() {
        return DateTimeUtils.getConvertedUTCToLocalDateTime(getUpdatedAt());
    }

    // newest first
    @Override
    public int compareTo(CourseData o) {
        // getDateTime goes through getUpdatedAt, so for any course with lessons the order follows
        // the first lesson's timestamp.
        return o.getDateTime().compareTo(getDateTime());
    }
}
