package com.selmelia.app.model;

import java.util.ArrayList;

/**
 * Holds a terms agreement flag, a message and a list of Links, with getters only.
 */
public class Terms {
    /**
     * A primitive, so it defaults to false when not set.
     */
    private boolean agree;
    private String message;
    private ArrayList<Links> links;

    public boolean isAgree() {
        return agree;
    }

    public ArrayList<Links> getLinks() {
        return links;
    }

    public String getMessage() {
        return message;
    }
}
