package com.selmelia.app.model;

/**
 * Reply of the enter-grade call.
 */
public class Grade {

    private String score;

    public String getScore() {
        return score;
    }
}
