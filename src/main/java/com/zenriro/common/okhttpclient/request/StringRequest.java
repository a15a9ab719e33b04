/*
 * Base for requests whose result is the response body decoded as a UTF-8 string. On failure it
 * returns text instead of null: a missing body raises an OkServerException, which is logged, and
 * its toString() becomes the result.
 */
package com.zenriro.common.okhttpclient.request;

import com.zenriro.common.okhttpclient.NetworkResponse;
import com.zenriro.common.okhttpclient.Response;
import com.zenriro.common.okhttpclient.exception.okexception.OkServerException;
import com.zenriro.common.okhttpclient.util.LogcatUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public abstract class StringRequest extends Request<String>{
	
	private static final String TAG = "StringRequest";


	public StringRequest(int method) {
		super(method);
	}

	public StringRequest(String url) {
		super(url);
	}

	public StringRequest(int method, String url, Response.Listener<String> listener) {
		super(method, url, listener);
	}

	public StringRequest(int method, String url, Map<String, String> paramMap, Response.Listener<String> listener) {
		super(method, url, paramMap, listener);
	}

	public StringRequest(int method, String url, Map<String, String> paramMap) {
		super(method, url, paramMap);
	}

	public StringRequest(int method, String url) {
		super(method, url);
	}

	@Override
	public String parseNetworkResponse(NetworkResponse networkResponse) {
		LogcatUtil.i(TAG, "请求成功，开始解析结果",null);
		String json = null;
		try {
			byte[] data = networkResponse.getDataByte();
			if(data==null){
				// Thrown only to reach the catch below, which puts the status code in the log
				// line.
				throw new OkServerException(networkResponse.getStatusCode(),"服务端返回数据失败");
			}
			json = new String(data,"utf-8");
			LogcatUtil.i(TAG, "结果是"+json,null);
			return json;
		} catch (OkServerException e) {
			LogcatUtil.e(TAG, "服务端返回失败：errorCode=" +e.getStatusCode()+"errorMsg="+e.getErrorMessage(),e);
			// Returned as the parsed result, so callers cannot tell it apart from a real body by
			// type alone.
			return e.toString();
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			e.printStackTrace();
			return e.toString();
		}
	}
}
