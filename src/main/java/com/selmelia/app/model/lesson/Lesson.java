package com.selmelia.app.model.lesson;

import java.util.List;

/**
 * A lesson assignment sent for a group: lesson id, days, start date and time.
 */
public class Lesson {

    private int id;
    private List<String> assignmentDays;
    private String startDate;
    private String startTime;

    public void setId(int id) {
        this.id = id;
    }

    public void setAssignmentDays(List<String> assignmentDays) {
        this.assignmentDays = assignmentDays;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
