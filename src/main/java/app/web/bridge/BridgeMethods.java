/*
 * Names the bridge calls by string constant. Interface fields are implicitly public static final,
 * and HTTP_REQUEST_DOWNLOAD matches the name ScriptFunctionBuilder writes literally into its
 * scripts.
 */
package app.web.bridge;

public interface BridgeMethods {
   String GET_WEB_COOKIE = "xlGetWebCookie";
   String GET_NETWORK_INFO = "xlGetNetworkInfo";
   String GET_CONFIG = "xlGetConfig";
   String SET_CONFIG = "xlSetConfig";
   String GET_APP_META_DATA = "xlGetAppMetaData";
   String HTTP_REQUEST_RAW = "xlHttpRequestRaw";
   String HTTP_REQUEST_DOWNLOAD = "xlHttpRequestDownload";
   String HTTP_REQUEST_FORWARD = "xlHttpRequestForward";
   String REPORT_STATISTICS = "xlReportStatistics";
}
