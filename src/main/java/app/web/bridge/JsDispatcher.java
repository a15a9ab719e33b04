/*
 * Routes a JavaScript bridge call, named by a method string, to the matching method on a
 * BrowserJsHandler, passing the JSON parameters and callback name through unchanged. ALL_APIS
 * lists every name that dispatch handles. dispatch returns true when the name matched a case and
 * false otherwise, so the caller decides what to do with unknown names.
 */
package app.web.bridge;

import org.json.JSONObject;

public final class JsDispatcher {
    public static final String API_GET_CONFIG = "xlGetConfig";
    public static final String API_HTTP_REQUEST_RAW = "xlHttpRequestRaw";
    public static final String API_HTTP_REQUEST_DOWNLOAD = "xlHttpRequestDownload";
    public static final String API_GET_NETWORK_INFO = "xlGetNetworkInfo";
    public static final String API_HTTP_REQUEST_FORWARD = "xlHttpRequestForward";
    public static final String API_SET_CONFIG = "xlSetConfig";
    public static final String API_GET_WEB_COOKIE = "xlGetWebCookie";
    public static final String API_REPORT_STATISTICS = "xlReportStatistics";
    public static final String API_GET_APP_META_DATA = "xlGetAppMetaData";

    /**
     * Keep this array in step with the switch in dispatch: a name listed here without a matching
     * case is reported as unhandled.
     */
    public static final String[] ALL_APIS = {
            API_GET_CONFIG,
            API_HTTP_REQUEST_RAW,
            API_HTTP_REQUEST_DOWNLOAD,
            API_GET_NETWORK_INFO,
            API_HTTP_REQUEST_FORWARD,
            API_SET_CONFIG,
            API_GET_WEB_COOKIE,
            API_REPORT_STATISTICS,
            API_GET_APP_META_DATA,
    };

    public static boolean dispatch(BrowserJsHandler jsInterface, String method,
            JSONObject paramObj, String callback) {
        // A String switch throws NullPointerException when method is null, and matching is exact
        // and case-sensitive.
        switch (method) {
            // Metadata and network-info calls take only the callback, so paramObj is ignored for
            // them.
            case API_GET_APP_META_DATA:
                jsInterface.getAppMetaData(callback);
                return true;
            case API_GET_CONFIG:
                jsInterface.getConfig(paramObj, callback);
                return true;
            case API_SET_CONFIG:
                jsInterface.setConfig(paramObj, callback);
                return true;
            case API_GET_NETWORK_INFO:
                jsInterface.getNetworkInfo(callback);
                return true;
            case API_GET_WEB_COOKIE:
                jsInterface.getWebCookie(paramObj, callback);
                return true;
            case API_HTTP_REQUEST_DOWNLOAD:
                jsInterface.httpRequestDownload(paramObj, callback);
                return true;
            case API_HTTP_REQUEST_FORWARD:
                // The forward API name maps to httpRequest, not to a method named after
                // forwarding.
                jsInterface.httpRequest(paramObj, callback);
                return true;
            case API_HTTP_REQUEST_RAW:
                jsInterface.httpRequestRaw(paramObj, callback);
                return true;
            case API_REPORT_STATISTICS:
                jsInterface.reportStatistics(paramObj, callback);
                return true;
        }
        // Reached only for names with no case above.
        return false;
    }
}
