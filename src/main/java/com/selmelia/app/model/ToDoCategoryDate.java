package com.selmelia.app.model;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

/**
 * A to-do category as an expandable group of the to-do list; collapsed is UI state.
 */
public class ToDoCategoryDate extends ExpandableGroup<Todo> {

    private int id;
    private boolean collapsed;

    public ToDoCategoryDate(ToDoCategory category) {
        super(category.getName(), category.getTodo());
        this.id = category.getId();
    }

    public int getId() {
        return id;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }
}
