// Stand-in for the unserved Intercom SDK (an outside service): only the members this app calls.
package io.intercom.android.sdk.identity;

import io.intercom.android.sdk.UserAttributes;

/**
 * Identity of a user to register: user id and/or email, plus optional attributes.
 */
public class Registration {

    private String mUserId;
    private String mEmail;
    private UserAttributes mAttributes;

    public static Registration create() {
        return new Registration();
    }

    public Registration withUserId(String userId) {
        mUserId = userId;
        return this;
    }

    public Registration withEmail(String email) {
        mEmail = email;
        return this;
    }

    public Registration withUserAttributes(UserAttributes attributes) {
        mAttributes = attributes;
        return this;
    }

    public String getUserId() {
        return mUserId;
    }
}
