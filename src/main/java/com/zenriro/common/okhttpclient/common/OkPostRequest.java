/*
 * POST request that sends a caller-supplied byte array as its body through the RawDataRequest
 * getters getRawData and getMediaType. Its result is an OkRawResponse with the status, bytes and
 * headers copied unparsed. The media type defaults to application/json and changes only when a
 * non-empty value is given, either in the constructor or through setMediaType.
 */
package com.zenriro.common.okhttpclient.common;

import android.text.TextUtils;

import com.zenriro.common.okhttpclient.NetworkResponse;
import com.zenriro.common.okhttpclient.Response;
import com.zenriro.common.okhttpclient.request.RawDataRequest;

import java.util.Map;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class OkPostRequest extends RawDataRequest<OkRawResponse>
{
	private byte[] mRawData;
	private String mMediaType = "application/json";

	public OkPostRequest(String url, byte[] rawData, String mediaType,
			Map headers, Response.Listener listener)
	{
		super(Method.POST, url, listener);
		setHeader(headers);
		// Stores the caller's array itself, not a copy.
		mRawData = rawData;
		if (!TextUtils.isEmpty(mediaType))
		{
			mMediaType = mediaType;
		}
	}

	public OkPostRequest(String url, byte[] rawData, Map headers,
			Response.Listener listener)
	{
		// Leaves the media type at its application/json default.
		super(Method.POST, url, listener);
		setHeader(headers);
		mRawData = rawData;
	}

	@Override
	public String getMediaType()
	{
		return mMediaType;
	}

	@Override
	public byte[] getRawData()
	{
		return mRawData;
	}

	public void setMediaType(String mediaType)
	{
		if (!TextUtils.isEmpty(mediaType))
		{
			mMediaType = mediaType;
		}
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
