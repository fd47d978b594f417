/*
 * Pairs an Appointment with a ViewAssignment in one object, each with a plain getter and setter.
 */
package com.selmelia.app.model;

import com.google.gson.annotations.SerializedName;

public class NotificationAppointment {

    private Appointment appointment;
    /**
     * Gson fills this field from the JSON key studentAssignment rather than assignment, and writes
     * it back under that key.
     */
    @SerializedName("studentAssignment")
    private ViewAssignment assignment;

    public Appointment getAppointment() {
        return appointment;
    }

    public void setAppointment(Appointment appointment) {
        this.appointment = appointment;
    }

    public ViewAssignment getAssignment() {
        return assignment;
    }

    public void setAssignment(ViewAssignment assignment) {
        this.assignment = assignment;
    }
}
