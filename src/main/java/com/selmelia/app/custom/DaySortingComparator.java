/*
 * Sorts LessonPlanWeek by ascending day number, returning -1, 0 or 1 from explicit comparison
 * rather than subtraction.
 */
package com.selmelia.app.custom;

import com.selmelia.app.model.LessonPlanWeek;

import java.util.Comparator;

public class DaySortingComparator  implements Comparator<LessonPlanWeek> {
    @Override
    public int compare(LessonPlanWeek lhs, LessonPlanWeek rhs) {
        int lhsDay = lhs.getDay();
        int rhsDay = rhs.getDay();
        return lhsDay == rhsDay  ? 0 : lhsDay > rhsDay? 1 : -1;
    }
}
