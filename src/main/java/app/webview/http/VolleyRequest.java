/*
 * Runs a request description on Volley as a TextRequest carrying the string body and headers, with
 * caching off and a retry policy built from timeout. Success reaches handleResponse with ret 0 and
 * code 200, and errors reach deliverResult with ret -1 and the server's status code, or -1 when
 * there was no network response.
 */
package app.webview.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.api.resolve.AuthNetworkBase;
import app.web.AppConfig;
import app.net.volley.RequestBuilder;
import app.net.request.TextRequest;
import app.net.request.Request2;

public class VolleyRequest extends JsHttpClient.RequestBuilder {
    /**
     * 创建一个请求构造器
     * @param url 请求地址
     */
    private VolleyRequest(String url) {
        this.url = url;
    }

    public static JsHttpClient.RequestBuilder createGet(String url) {
        return new VolleyRequest(url).setMethod("GET");
    }

    @Override
    public void execute() {
        // The queue comes from dispatch or setQueue, and when both leave it null the AppConfig
        // queue is used.
        AuthNetworkBase requestQueue = getQueue();
        if (requestQueue != null) {
            requestQueue.enqueue(buildRequest());
        } else {
            AppConfig.getRequestQueue().enqueue(buildRequest());
        }
    }

    public RequestBuilder buildRequest() {
        int timeout = this.timeout;
        // Zero or negative timeouts fall back to Volley's default, so setTimeout(0) gives
        // DEFAULT_TIMEOUT_MS.
        if (timeout <= 0) {
            timeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        }

        int method;
        if ("POST".equalsIgnoreCase(this.method)) {
            method = Request.Method.POST;
        } else if ("GET".equalsIgnoreCase(this.method)){
            method = Request.Method.GET;
        } else if ("PUT".equalsIgnoreCase(this.method)){
            method = Request.Method.PUT;
        } else if ("HEAD".equalsIgnoreCase(this.method)){
            method = Request.Method.HEAD;
        } else if ("DELETE".equalsIgnoreCase(this.method)){
            method = Request.Method.DELETE;
        } else {
            // Unrecognised or null method names, such as PATCH, are sent as GET.
            method = Request.Method.GET;
        }

        Request2<String> request2 = new TextRequest(method, url, body, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // This listener carries no status code, so 200 is reported for every successful
                // reply.
                handleResponse(0, 200, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int code = -1;
                if (error != null && error.networkResponse != null) {
                    code = error.networkResponse.statusCode;
                }
                deliverResult(-1, code, null, "VolleyError: " + error);
            }
        });

        if (headers != null) {
            request2.setHeaders(headers);
        }

        // Volley does not cache these responses, and the timeout applies per attempt with Volley's
        // default retry count and backoff multiplier.
        request2.setShouldCache(false);
        request2.setRetryPolicy(new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        return request2;
    }
}
