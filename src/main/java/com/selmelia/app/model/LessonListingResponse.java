/*
 * Holds one batch of courses and a loadMore flag, both read-only, so they stay null and false
 * until filled from outside.
 */
package com.selmelia.app.model;

import java.util.ArrayList;

public class LessonListingResponse {

    private ArrayList<CourseData> lessons;
    private boolean loadMore;

    public ArrayList<CourseData> getLessons() {
        return lessons;
    }

    public boolean isLoadMore() {
        return loadMore;
    }
}
