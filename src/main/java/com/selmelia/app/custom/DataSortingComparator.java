/*
 * Sorts LessonDayData by ascending day number, returning -1, 0 or 1 from explicit comparison
 * rather than subtraction.
 */
package com.selmelia.app.custom;

import com.selmelia.app.model.LessonDayData;

import java.util.Comparator;

public class DataSortingComparator implements Comparator<LessonDayData> {
    @Override
    public int compare(LessonDayData lhs, LessonDayData rhs) {
        int lhsDay = lhs.getDay();
        int rhsDay = rhs.getDay();
        return lhsDay == rhsDay  ? 0 : lhsDay > rhsDay? 1 : -1;
    }
}
