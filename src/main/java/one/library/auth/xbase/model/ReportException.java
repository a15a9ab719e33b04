/*
 * Collects diagnostic data for an error report: exception text, extra key-value pairs, and request
 * and response headers and bodies taken from OkHttp objects. Both constructors start with empty
 * header lists and an empty extras map, so the add methods can append without null checks. Each
 * add method ignores null input. Headers are flattened to "Name: value" strings, and bodies are
 * converted to text by ErrorReporterUtils.
 */
package one.library.auth.xbase.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import one.library.auth.xbase.utils.ErrorReporterUtils;

public class ReportException {

    @Expose
    @SerializedName("exception")
    private String exception;

    @Expose
    @SerializedName("extras")
    private Map<String, String> extras;

    @Expose
    @SerializedName("requestBody")
    private String requestBody;

    @Expose
    @SerializedName("requestHeaders")
    private List<String> requestHeaders;

    @Expose
    @SerializedName("responseBody")
    private String responseBody;

    @Expose
    @SerializedName("responseHeaders")
    private List<String> responseHeaders;

    public ReportException(String exception) {
        this.requestHeaders = new ArrayList<>();
        this.responseHeaders = new ArrayList<>();
        this.extras = new HashMap<>();
        if (exception != null) {
            this.exception = exception;
        } else {
            this.exception = "null";
        }
    }

    public void addExtrasItem(String key, String value) {
        // A repeated key replaces the earlier value, because extras is a HashMap.
        this.extras.put(key, value);
    }

    public void addRequest(Request request) {
        if (request != null) {
            addRequestHeaders(request.headers());
            addRequestBody(request.body());
        }
    }

    public void addRequestBody(RequestBody body) {
        if (body != null) {
            // Replaces any body stored earlier rather than appending to it.
            this.requestBody = ErrorReporterUtils.getRequestBodyString(body);
        }
    }

    public void addRequestHeaders(Headers headers) {
        // names() gives each distinct name once, and get returns the last value for that name. So
        // two Set-Cookie headers yield a single entry holding the second value.
        if (headers != null && headers.size() > 0) {
            for (String name : headers.names()) {
                this.requestHeaders.add(name + ": " + headers.get(name));
            }
        }
    }

    public void addResponse(Response response) {
        if (response != null) {
            addResponseHeaders(response.headers());
            addResponseBody(response.body());
        }
    }

    public void addResponseBody(ResponseBody body) {
        if (body != null) {
            this.responseBody = ErrorReporterUtils.getResponseBodyString(body);
        }
    }

    public void addResponseHeaders(Headers headers) {
        if (headers != null && headers.size() > 0) {
            for (String name : headers.names()) {
                this.responseHeaders.add(name + ": " + headers.get(name));
            }
        }
    }

    public ReportException(Exception exception) {
        this.requestHeaders = new ArrayList<>();
        this.responseHeaders = new ArrayList<>();
        this.extras = new HashMap<>();
        if (exception != null) {
            // Stores only the stack frames, formatted as "[frame1, frame2]", without the
            // exception's type or message.
            this.exception = Arrays.toString(exception.getStackTrace());
        } else {
            this.exception = "null";
        }
    }
}
