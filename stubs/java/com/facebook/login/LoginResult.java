package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for the Facebook login result (sign-in service, not rebuilt).
 */
public class LoginResult {
    private final AccessToken accessToken;

    /**
     * Holds only the token, without the SDK's granted and declined permission sets.
     */
    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
