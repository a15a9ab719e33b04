/*
 * Base for upload requests. Subclasses list the files to send through getFilePaths, as a map from
 * a name to a list of paths. They may also set a ProgressRequestBody.ProgressListener for upload
 * code to attach. The media type is application/octet-stream unless a subclass overrides
 * getMediaType.
 */
package com.zenriro.common.okhttpclient.request;

import com.zenriro.common.okhttpclient.ProgressRequestBody;
import com.zenriro.common.okhttpclient.Response;

import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public abstract class MultipartRequest<T> extends Request<T> {
    private static final String APPLICATION_OCTET_STREAM = "application/octet-stream";
    private ProgressRequestBody.ProgressListener mProgressListener;

    public MultipartRequest(int method) {
        super(method);
    }

    public MultipartRequest(int method, String url){
        super(method, url);
    }

    public MultipartRequest(String url) {
        super(url);
    }

    /**
     * The map goes to the Request constructor that stores it as the parameter map, not the header
     * map.
     */
    public MultipartRequest(int method, String url, Map<String, String> headers) {
        super(method, url, headers);
    }

    public MultipartRequest(int method, String url, Response.Listener<T> listener) {
        super(method, url, listener);
    }

    /**
     * This map is likewise stored as the parameter map.
     */
    public MultipartRequest(int method, String url, Map<String, String> headers, Response.Listener<T> listener) {
        super(method, url, headers, listener);
    }

    public ProgressRequestBody.ProgressListener getProgressListener() {
        return mProgressListener;
    }

    public void setProgressListener(ProgressRequestBody.ProgressListener progressListener) {
        mProgressListener = progressListener;
    }

    public String getMediaType() {
        return APPLICATION_OCTET_STREAM;
    }
    
    public abstract Map<String, List<String>> getFilePaths();
}
