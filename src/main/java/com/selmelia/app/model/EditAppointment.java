/*
 * Exposes one Appointment read-only. With no setter or constructor, it stays null unless it is
 * filled from outside.
 */
package com.selmelia.app.model;

public class EditAppointment {

    private Appointment appointment;

    public Appointment getAppointment() {
        return appointment;
    }

}
