package com.selmelia.app.model.event;

/**
 * Result of one REST request as posted on the event bus: the request code it answers, the HTTP (or
 * local 0/1/2) response code with its message, the parsed body (a ServerResponse) and the time it
 * arrived. type tags results of requests that share one request code.
 */
public class RestServiceResponse<T> {

    private int requestCode;
    private int responseCode;
    private String responseCodeMessage;
    private T body;
    private long reqTime;
    private int type;

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseCodeMessage() {
        return responseCodeMessage;
    }

    public void setResponseCodeMessage(String responseCodeMessage) {
        this.responseCodeMessage = responseCodeMessage;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }

    public long getReqTime() {
        return reqTime;
    }

    public void setReqTime(long reqTime) {
        this.reqTime = reqTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
