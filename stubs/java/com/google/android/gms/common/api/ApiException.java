package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' ApiException (Google sign-in, not rebuilt): a failed call with its status code.
 */
public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
