/*
 * One page of lesson plans plus the next page number and a load-more flag; the values can only be
 * read here.
 */
package com.selmelia.app.model;

import java.util.List;

/**
 * One page of public lesson plans.
 */
public class LessonPlanList {

    private List<LessonPlanView> lessons;
    private int nextPage;
    private boolean loadMore;

    public List<LessonPlanView> getLessons() {
        return lessons;
    }

    public int getNextPage() {
        return nextPage;
    }

    public boolean isLoadMore() {
        return loadMore;
    }
}
