package com.selmelia.app.rest;

/**
 * Texts for the result codes RestService reports: 1 no data found, 2 something went wrong, and
 * HTTP statuses.
 */
public class HttpStatusCodes {

    public static String getErrorMessage(int code, String message) {
        switch (code) {
            case 1:
                return message != null && !message.isEmpty() ? message : "No data found.";
            case 2:
                return "Something went wrong. Please try again.";
            case 400:
                return "Bad request.";
            case 401:
                return "Your session has expired. Please sign in again.";
            case 403:
                return "You are not allowed to do this.";
            case 404:
                return "Not found.";
            case 406:
                return "Please verify your e-mail address.";
            case 409:
                return "This already exists.";
            case 500:
                return "Server error. Please try again later.";
            default:
                return "Request failed (" + code + ").";
        }
    }
}
