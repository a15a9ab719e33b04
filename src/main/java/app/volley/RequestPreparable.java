package app.volley;

/**
 * Checked by AppHurlStack right before the request executes on the network thread.
 */
public interface RequestPreparable {
    /**
     * Called before the request is executed.
     */
    void prepare();

}
