package app.share.handler;

/**
 * Used by sharing entry callback
 */
public interface ShareCallback {
    /**
     * Notify user the result of sharing
     */
    void onResult(boolean result);

    /**
     * Notify user that we have completed the request.
     */
    void onFinished();
}
