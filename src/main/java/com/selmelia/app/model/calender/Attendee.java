/*
 * Holds one attendee and can be passed whole between screens, since it is Serializable. Every
 * field but email has a getter and setter, so callers can build attendees locally. selected and
 * assigned are plain flags kept beside the person's data and RSVP.
 */
package com.selmelia.app.model.calender;

import java.io.Serializable;

/**
 * One attendee of an appointment: a student, friend or invited user, with the RSVP answer.
 */
public class Attendee implements Serializable {

    private int id;
    private String type;
    private String name;
    private String email;
    private String mediaUrl;
    private String rsvp;
    private boolean selected;
    private boolean assigned;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * email can be set but has no getter, so within this class it is write-only.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getRsvp() {
        return rsvp;
    }

    public void setRsvp(String rsvp) {
        this.rsvp = rsvp;
    }

    /**
     * This boolean getter is spelled getSelected rather than isSelected, and callers and bean
     * tools see it under that name.
     */
    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setAssigned(boolean assigned) {
        this.assigned = assigned;
    }
}
