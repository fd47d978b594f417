/*
 * Wraps one week of lesson plan data as a list of LessonDayData entries.
 */
package com.selmelia.app.model;

import java.util.ArrayList;
import java.util.List;

public class LessonPlanWeekData {
    /**
     * Starts as an empty list, so getDataList never returns null unless setDataList was given
     * null.
     */
    private List<LessonDayData> dataList = new ArrayList<>();

    public List<LessonDayData> getDataList() {
        return dataList;
    }

    public void setDataList(List<LessonDayData> dataList) {
        this.dataList = dataList;
    }
}
