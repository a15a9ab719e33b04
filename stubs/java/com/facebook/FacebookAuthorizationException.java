package com.facebook;

/**
 * Stand-in for the Facebook SDK's authorization failure (sign-in service, not rebuilt).
 */
public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
