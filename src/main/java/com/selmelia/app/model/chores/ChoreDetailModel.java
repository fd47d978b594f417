/*
 * Groups an appointment with its repeat rule and reminders, so that one object describes a chore
 * in full. Only the recurrence has a setter, so it alone can be replaced once the object exists.
 */
package com.selmelia.app.model.chores;

import com.selmelia.app.model.Appointment;
import com.selmelia.app.model.Recurrence;
import com.selmelia.app.model.Reminder;

import java.util.List;

/**
 * Details of one chore: the appointment, its repeat rule and reminders.
 */
public class ChoreDetailModel {

    private Appointment appointment;
    private Recurrence recurrence;
    private List<Reminder> reminders;

    public Appointment getAppointment() {
        return appointment;
    }

    public Recurrence getRecurrence() {
        return recurrence;
    }

    public void setRecurrence(Recurrence recurrence) {
        this.recurrence = recurrence;
    }

    public List<Reminder> getReminders() {
        return reminders;
    }
}
