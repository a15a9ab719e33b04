package com.androidnetworking.error;

/**
 * Stand-in for Fast Android Networking's request error (the library is not served): the HTTP code (0 when no
 * answer came), the kind of failure ("connectionError", "responseFromServerError", "parseError",
 * "requestCancelledError") and the server's body.
 */
public class ANError extends Exception {
    private final int errorCode;
    private final String errorDetail;
    private final String errorBody;

    /**
     * Unlike the library, which fills these through setters, all values are fixed here at
     * construction.
     */
    public ANError(int errorCode, String errorDetail, String errorBody, Throwable cause) {
        super(errorDetail, cause);
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
        this.errorBody = errorBody;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
