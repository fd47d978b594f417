/*
 * Serializable carrier for an appointment that holds plain values and nested lists with no logic.
 * Every getter returns the stored reference itself, so a caller that changes a returned list
 * changes the appointment.
 */
package com.selmelia.app.model;

import com.selmelia.app.model.calender.Attendee;
import com.selmelia.app.model.chores.Todos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An appointment (event, chore or day off): title, category, times, place, attendees and the
 * students it is for. occurrenceId/recurrenceId identify one occurrence of a repeating event.
 */
public class Appointment implements Serializable {

    private int id;
    private int userId;
    private String title;
    private String description;
    private String category;
    private String location;
    /**
     * Latitude and longitude default to 0.0 when unset. That is also a real coordinate, so 0
     * cannot tell a missing place from one at that point.
     */
    private double latitude;
    private double longitude;
    /**
     * The dates are kept as strings that the class never parses or checks, so any format the
     * caller stores passes through unchanged.
     */
    private String startDate;
    private String endDate;
    /**
     * firstOccurrence, occurrenceId and recurrenceId have getters only and the class never assigns
     * them, so unless set by reflection they stay null and 0.
     */
    private String firstOccurrence;
    private int occurrenceId;
    private int recurrenceId;
    /**
     * attendees is declared as ArrayList rather than List, so its setter accepts only that class.
     */
    private ArrayList<Attendee> attendees;
    /**
     * students has no setter, so it may be null.
     */
    private List<Student> students;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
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

    public int getOccurrenceId() {
        return occurrenceId;
    }

    public int getRecurrenceId() {
        return recurrenceId;
    }

    public ArrayList<Attendee> getAttendees() {
        return attendees;
    }

    public void setAttendees(ArrayList<Attendee> attendees) {
        this.attendees = attendees;
    }

    public List<Student> getStudents() {
        return students;
    }

    private List<Todos> todos;
    private List<Todos> todoRemoved;

    public List<Todos> getTodos() {
        return todos;
    }

    public void setTodos(List<Todos> todos) {
        this.todos = todos;
    }

    public void setTodoRemoved(List<Todos> todoRemoved) {
        this.todoRemoved = todoRemoved;
    }
}
