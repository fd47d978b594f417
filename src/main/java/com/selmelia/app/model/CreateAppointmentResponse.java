/*
 * Holds an appointment together with its reminders, media, recurrence, organizer, status and
 * ownership flag. The lists, recurrence and appointment start as empty instances, so a fresh
 * object has no nulls there until a setter passes null. Because Gson uses the implicit no-arg
 * constructor, JSON keys that are absent keep these defaults.
 */
package com.selmelia.app.model;

import com.google.gson.annotations.SerializedName;
import com.selmelia.app.model.params.FilesMedia;

import java.util.ArrayList;

public class CreateAppointmentResponse {
    /**
     * getReminder and getReminders return this same list, and setReminder and setReminders both
     * replace it, so either name in each pair does the same thing.
     */
    private ArrayList<Reminder> reminders = new ArrayList<>();
    private ArrayList<FilesMedia> media = new ArrayList<>();
    private Recurrence recurrence = new Recurrence();

    private User organizer;
    private String status;
    /**
     * This is a Boolean, not a boolean, so it may be null. Unboxing getOwner() into a boolean then
     * throws NullPointerException.
     */
    private Boolean isOwner;
    /**
     * The serialized name equals the field name, so the JSON key is the same as it would be
     * without the annotation.
     */
    @SerializedName("appointment")
    private Appointment appointment = new Appointment();

    public ArrayList<Reminder> getReminder() {
        return reminders;
    }

    public User getOrganizer() {
        return organizer;
    }

    public void setOrganizer(User organizer) {
        this.organizer = organizer;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getOwner() {
        return isOwner;
    }

    public void setOwner(Boolean owner) {
        isOwner = owner;
    }

    public ArrayList<Reminder> getReminders() {
        return reminders;
    }

    public void setReminders(ArrayList<Reminder> reminders) {
        this.reminders = reminders;
    }

    public ArrayList<FilesMedia> getMedia() {
        return media;
    }

    public void setMedia(ArrayList<FilesMedia> media) {
        this.media = media;
    }

    public Recurrence getRecurrence() {
        return recurrence;
    }

    public void setRecurrence(Recurrence recurrence) {
        this.recurrence = recurrence;
    }

    public void setReminder(ArrayList<Reminder> arrayList) {
        this.reminders = arrayList;
    }

    public Appointment getAppointment() {
        return appointment;
    }

    public void setAppointment(Appointment appointment) {
        this.appointment = appointment;
    }
}
