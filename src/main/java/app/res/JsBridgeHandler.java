package app.res;

/**
 * Entry points called from the web side; ResultSource implements callAsync by posting the request
 * to the main thread.
 */
public interface JsBridgeHandler {

    /**
     * Checks whether a handler with the given name is available.
     *
     * @param name The function name.
     * @return true if it is available.
     */
    boolean hasHandler(String name);

    /**
     * Synchronous call with a json string of parameters.
     *
     * @param paramsJson The json string of parameters.
     * @return The result string.
     */
    String callSync(String name, String paramsJson);

    /**
     * Asynchronous call with a json string of parameters.
     *
     * @param dataParams   The json string of parameters.
     * @param dataCallback The callback name in javascript interface.
     */
    void callAsync(String name, String dataParams, String dataCallback);
}
