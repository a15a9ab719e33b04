/*
 * Wraps an API path for requests; getBaseUrl reads the base URL from AppContext's URL holder on
 * every call, not once.
 */
package app.api;

import app.config3.AppContext;
import app.net.volley.ApiRequestUrl;

/**
 * A path on the app's API base URL (the one URL type behind ApiPath and TPAuthApiUri): toString gives the full URL.
 */
public class ApiPath extends ApiRequestUrl {

    public ApiPath(String path) {
        super(path);
    }

    public static String getBaseUrl() {
        return AppContext.getUrlHolder().getBaseUrl();
    }
}
