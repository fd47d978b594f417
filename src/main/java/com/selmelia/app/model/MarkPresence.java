/*
 * Carries one attendance mark: the student assignment id it applies to and the attendance value as
 * a free-form string, with no check on either value.
 */
package com.selmelia.app.model;

public class MarkPresence {


    private int studentAssignmentId;
    private String attendance;

    public int getStudentAssignmentId() {
        return studentAssignmentId;
    }

    public void setStudentAssignmentId(int studentAssignmentId) {
        this.studentAssignmentId = studentAssignmentId;
    }

    public String getAttendance() {
        return attendance;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }


}
