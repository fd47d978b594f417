package com.selmelia.app.model.chores;

import com.selmelia.app.model.CalenderMetaData;

/**
 * One occurrence on the calendar: entity id, title, dates and details (for a chore its to-dos) in
 * metaData. CalenderDao extends it with the calendar fields. expand is UI state of the chores list.
 */
public class ChoreData {

    private int entityId;
    private String title;
    private String startDate;
    private String endDate;
    private String firstOccurrence;
    private CalenderMetaData metaData;
    private boolean expand;

    public int getEntityId() {
        return entityId;
    }

    public String getTitle() {
        return title;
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

    public String getFirstOccurrence() {
        return firstOccurrence;
    }

    public CalenderMetaData getMetaData() {
        return metaData;
    }

    public void setMetaData(CalenderMetaData metaData) {
        this.metaData = metaData;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
