package com.selmelia.app.model;

/**
 * One user found by the name search.
 */
public class UserInfo {

    private int id;
    private String firstName;
    private String lastName;
    private String imageUrl;
}
