/*
 * A read-only title and URL pair; no constructor or setter assigns either field.
 */
package com.selmelia.app.model;

public class Links {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

}
