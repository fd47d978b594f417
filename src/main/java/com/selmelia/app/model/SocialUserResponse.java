package com.selmelia.app.model;

/**
 * Result of a Google or Facebook sign-in: the access token sent to the server and, for Google, the
 * server auth code.
 */
public class SocialUserResponse {

    private String userAccessToken;
    private String authCode;

    public String getUserAccessToken() {
        return userAccessToken;
    }

    public void setUserAccessToken(String userAccessToken) {
        this.userAccessToken = userAccessToken;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
