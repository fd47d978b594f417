package com.selmelia.app.model;

/**
 * A bare id holder.
 */
public class StudentID {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
