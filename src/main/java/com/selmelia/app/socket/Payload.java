package com.selmelia.app.socket;

/**
 * Sails.io request envelope, serialized with Gson and emitted under the HTTP method name:
 * {"method": "post", "url": "/api/...", "data": {...}}.
 */
public class Payload {
    private String method;
    private String url;
    private Object data;

    public void setMethod(String method) {
        this.method = method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
