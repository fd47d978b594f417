/*
 * Holds one resource's name and description plus a deleted flag, all readable and writable.
 */
package com.selmelia.app.model;

import java.io.Serializable;

/**
 * An electronic resource (link or note) attached to a lesson or assignment.
 */
public class NewResources implements Serializable {

    private String name;
    private String description;
    /**
     * Marks the entry as deleted in place; nothing here removes it from any list holding it.
     */
    private boolean deleted;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
