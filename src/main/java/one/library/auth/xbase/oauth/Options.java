/*
 * Collects the settings for one HTTP request through chained setters: method, headers, query
 * parameters, body, a credentials flag and the class the response should be read as. async stores
 * a callback and marks the request asynchronous. The getters expose every setting to whatever code
 * performs the request.
 */
package one.library.auth.xbase.oauth;

import java.util.HashMap;
import java.util.Map;

import one.library.auth.xbase.XbaseCallback;

public class Options<T> {
    private boolean async = false;
    /**
     * Stays GET until body or method changes it.
     */
    private String method = "GET";
    private Map<String, String> headers = new HashMap<>();
    private Map<String, String> queryParams = new HashMap<>();
    private Object body;
    private Class<T> classOfT;
    private boolean withCredentials;
    private XbaseCallback<T> callback;

    public Options(Class<T> classOfT) {
        this.classOfT = classOfT;
    }

    public Options<T> addQueryParameter(String key, String value) {
        queryParams.put(key, value);
        return this;
    }

    public Options<T> async(XbaseCallback<T> callback) {
        this.callback = callback;
        this.async = true;
        return this;
    }

    public Options<T> body(Object body) {
        // Only a method that is still GET becomes POST, so a method set earlier (e.g. PUT)
        // survives. Calling method after body overrides this switch.
        if (method.equals("GET")) method = "POST";
        this.body = body;
        return this;
    }

    public Object getBody() {
        return body;
    }

    public XbaseCallback<T> getCallback() {
        return callback;
    }

    public Class<T> getClassOfT() {
        return classOfT;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public Options<T> header(String key, String Value) {
        headers.put(key, Value);
        return this;
    }

    public Options<T> headers(Map<String, String> headers) {
        // Replaces the map rather than merging, so headers added before are dropped and later
        // header calls write into the map passed here.
        this.headers = headers;
        return this;
    }

    public boolean isAsync() {
        return async;
    }

    public boolean isWithCredentials() {
        return withCredentials;
    }

    public Options<T> method(String method) {
        this.method = method;
        return this;
    }

    public Options<T> queryParams(Map<String, String> queryParams) {
        // Same replacement rule as headers: query parameters added earlier are lost.
        this.queryParams = queryParams;
        return this;
    }

    public Options<T> withCredentials(boolean withCredentials) {
        this.withCredentials = withCredentials;
        return this;
    }
}
