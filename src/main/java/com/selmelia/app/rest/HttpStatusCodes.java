/*
 * Turns a RestService result code into the message shown to the user. Codes 1 and 2 are local
 * results, and the others are HTTP statuses matched through HttpURLConnection's constants. Any
 * code without its own case falls to a generic text that carries the number.
 */
package com.selmelia.app.rest;

import java.net.HttpURLConnection;

/**
 * Texts for the result codes RestService reports: 1 no data found, 2 something went wrong, and
 * HTTP statuses.
 */
public class HttpStatusCodes {

    public static String getErrorMessage(int code, String message) {
        switch (code) {
            // Only code 1 passes the caller's message through; a null or empty message falls back
            // to the fixed text.
            case 1:
                return message != null && !message.isEmpty() ? message : "No data found.";
            case 2:
                return "Something went wrong. Please try again.";
            case HttpURLConnection.HTTP_BAD_REQUEST:
                return "Bad request.";
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                return "Your session has expired. Please sign in again.";
            case HttpURLConnection.HTTP_FORBIDDEN:
                return "You are not allowed to do this.";
            case HttpURLConnection.HTTP_NOT_FOUND:
                return "Not found.";
            case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
                return "Please verify your e-mail address.";
            case HttpURLConnection.HTTP_CONFLICT:
                return "This already exists.";
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                return "Server error. Please try again later.";
            // For example, code 502 has no case and gives "Request failed (502).".
            default:
                return "Request failed (" + code + ").";
        }
    }
}
