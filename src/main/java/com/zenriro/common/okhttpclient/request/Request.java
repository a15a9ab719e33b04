/*
 * Base for every request. It holds the method, URL, parameter and header maps, a cancel flag and a
 * Response.Listener, and declares parseNetworkResponse, which subclasses implement to turn a
 * NetworkResponse into a result of type T. Results and errors go out through deliverResponse and
 * deliverError, which call the listener's success and fail; after finish drops the listener, both
 * do nothing.
 */
package com.zenriro.common.okhttpclient.request;

import com.zenriro.common.okhttpclient.NetworkResponse;
import com.zenriro.common.okhttpclient.Response;
import com.zenriro.common.okhttpclient.exception.NetworkException;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class Request<T> {
    // Starts as an empty map. Constructors and setParam replace it with the caller's map itself,
    // so a null argument leaves it null.
    public Map<String, String> mParamMap = new HashMap<String, String>();
	public Map<String, String> mHeaderMap = new HashMap<String, String>();
    // Integer codes for the HTTP verb, stored in mMethod.
    public interface Method {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }
    private static final String TAG = "Request";
    
    private String mUrl;
    
    public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}
    public String getUrl() {
		return mUrl;
	}
    
    private Response.Listener<T> mListener;
    
    private boolean mCanceled;
    private int mMethod;
    
    // Defaults the method to GET.
    public Request(String url) {
        this(Method.GET, url);
    }

    public Request(int method) {
        mMethod = method;
    }

    public Request(int method, String url) {
        mMethod = method;
        mUrl = url;
    }

    public Request(int method, String url, Map<String, String> paramMap) {
        mMethod = method;
        mUrl = url;
        mParamMap = paramMap;
    }

    public Request(int method, String url, Response.Listener<T> listener) {
        mMethod = method;
        mUrl = url;
        mListener = listener;
    }

    public Request(int method, String url, Map<String, String> paramMap, Response.Listener<T> listener) {
        mMethod = method;
        mUrl = url;
        mListener = listener;
        mParamMap = paramMap;
    }
    
    public void setListener(Response.Listener listener) {
		mListener = listener;
	}
    
    public void setHeader(Map<String, String> headerMap) {
		mHeaderMap = headerMap;
	}
	
    
    public int getMethod() {
        return mMethod;
    }

    // Only sets the flag; nothing in this class reads it except isCanceled.
    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }
    
    // Clearing the listener makes later deliver calls do nothing.
    public void finish() {
       mListener = null ;
    }

    public abstract T parseNetworkResponse(NetworkResponse response);

    public void deliverError(NetworkException error) {
        if (mListener != null) {
            // Listener.fail skips onFail when handledBefore returns true.
            mListener.fail(error);
        }
    }

    public void deliverResponse(T response) {
        if (mListener != null) {
            mListener.success(response);
        }
    }

    public void setParam(HashMap<String, String> paramMap) {
        this.mParamMap = paramMap;
    }

    // The default throws IllegalArgumentException, so a subclass must override it before it is
    // called.
    public String initUrl() {
        throw new IllegalArgumentException("initUrl method must be override by subclass!");
    }

    abstract public void initParams();

    // Runs initParams on every call, so subclasses that add entries there re-add them each time;
    // putting the same keys again just overwrites them.
    public Map<String, String> getParams() {
        initParams();
        return mParamMap;
    }

	public Map<String, String> getHeaders() {
        return mHeaderMap;
    }

}
