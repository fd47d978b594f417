/*
 * Bundles a User with a Terms object; terms has a getter but no setter.
 */
package com.selmelia.app.model;

public class Profile {
    private User User;
    private Terms terms;

    public Terms getTerms() {
        return terms;
    }

    public User getUser() {
        return User;
    }

    public void setUser(User user) {
        User = user;
    }
}
