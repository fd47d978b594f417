package com.selmelia.app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One week of a lesson plan as displayed: its entries in childList.
 */
public class DisplayLessonPlan {

    private int day;
    private List<LessonPlanWeek> childList = new ArrayList<>();

    public int getDay() {
        return day;
    }

    public List<LessonPlanWeek> getChildList() {
        return childList;
    }

    public void setChildList(List<LessonPlanWeek> childList) {
        this.childList = childList;
    }
}
