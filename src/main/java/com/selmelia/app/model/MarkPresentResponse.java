package com.selmelia.app.model;

/**
 * Reply of the mark-presence call.
 */
public class MarkPresentResponse {

    private String attendance;

    public String getAttendance() {
        return attendance;
    }
}
