package com.selmelia.app.model;

/**
 * Error body of a failed REST call; only its "message" is read.
 */
public class ApiError {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
