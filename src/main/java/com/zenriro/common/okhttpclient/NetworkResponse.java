/*
 * Holds the HTTP status code and headers of a finished call, plus its body either fully read as
 * bytes or as an open okio Source for streamed file downloads. The constructor used decides which
 * body getter returns data; the other returns null.
 */
package com.zenriro.common.okhttpclient;

import java.util.Map;

import okio.Source;

public final class NetworkResponse {
    /** 服务器返回的http状态码 */
    private final int mStatusCode;

    /** Raw data from this response. */
    private byte[] mData;
    
    private Source source;

    /** Response headers. */
    private Map<String, String> mHeaders;

    /**
     * 使用响应体数据的构造函数.
     *
     * @param statusCode
     *            http状态码
     * @param data
     *            响应体的byte [] 数据
     */
    public NetworkResponse(int statusCode, byte[] data) {
    	mStatusCode = statusCode;
    	mData = data;
    }
    
    public NetworkResponse(int statusCode, Source source) {
    	mStatusCode = statusCode;
    	this.source = source;
    }

	public final byte[] getDataByte() {
        return mData;
    }
	
	/**
	 * Raw Map parameter; OkHttpNetwork passes a String-to-String map holding one value per header
	 * name.
	 */
	public final void setHeaders(Map header){
		this.mHeaders = header;
	}
	/** Response headers. */
	public final Map<String, String> getHeaders() {
        return mHeaders;
    }
	public final Source getSouce() {
        return source;
    }

	public final int getStatusCode() {
        return mStatusCode;
    }
	
}
