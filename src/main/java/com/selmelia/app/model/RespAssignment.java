package com.selmelia.app.model;

/**
 * Reply of the create-assignment call.
 */
public class RespAssignment {

    private int id;
}
