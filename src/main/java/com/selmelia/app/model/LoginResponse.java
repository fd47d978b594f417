package com.selmelia.app.model;

/**
 * Reply of login and sign-up: the signed-in user and the session token.
 */
public class LoginResponse {

    private User user;
    private String token;

    public User getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }
}
