/*
 * GET request whose result is an OkRawResponse holding the status code, body bytes and headers
 * copied from the NetworkResponse without decoding. Parameters go to the base constructor, and
 * initParams adds nothing, so getParams returns them unchanged.
 */
package com.zenriro.common.okhttpclient.common;

import com.zenriro.common.okhttpclient.NetworkResponse;
import com.zenriro.common.okhttpclient.Response;
import com.zenriro.common.okhttpclient.request.Request;

import java.util.Map;

public class OkGetRequest extends Request<OkRawResponse>
{

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public OkGetRequest(String url, Map headers, Map params,
			Response.Listener listener)
	{
		super(Request.Method.GET, url, params, listener);
		setHeader(headers);
	}

	@Override
	public void initParams()
	{

	}

	@Override
	public OkRawResponse parseNetworkResponse(NetworkResponse response)
	{
		OkRawResponse okResponse = new OkRawResponse();
		okResponse.statusCode = response.getStatusCode();
		okResponse.rawData = response.getDataByte();
		okResponse.headerMap.putAll(response.getHeaders());
		return okResponse;
	}
}
