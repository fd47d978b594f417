package com.selmelia.app.model;

/**
 * Envelope of every REST reply: the payload under "data", a text under "message" and a status
 * value. RestService reads data and message; the view models cast data to the type the request
 * expects.
 */
public class ServerResponse<T> {

    private T data;
    private String message;
    private int status;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }
}
