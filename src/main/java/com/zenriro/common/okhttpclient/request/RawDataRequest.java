/*
 * Base for requests whose body is a byte array with an explicit media type, both supplied by
 * subclasses; initParams adds no parameters. It extends the raw Request type, so its own type
 * argument does not reach the base.
 */
package com.zenriro.common.okhttpclient.request;

import com.zenriro.common.okhttpclient.Response;

import java.util.Map;

@SuppressWarnings({ "rawtypes", "unused" })
public abstract class RawDataRequest<T> extends Request
{

	
	public RawDataRequest(int method)
	{
		super(method);
	}

	public RawDataRequest(int method, String url)
	{
		super(method, url);
	}

	public RawDataRequest(String url)
	{
		super(url);
	}

	// Request stores this map, like the one in the (method, url, headers) constructor, as the
	// parameter map. Subclasses such as OkPostRequest call setHeader to set headers.
	public RawDataRequest(int method, String url, Map headers,
			Response.Listener listener)
	{
		super(method, url, headers, listener);
	}

	public RawDataRequest(int method, String url, Response.Listener listener)
	{
		super(method, url, listener);
	}

	public RawDataRequest(int method, String url, Map headers)
	{
		super(method, url, headers);
	}


	@Override
	public void initParams()
	{

	}

	abstract public String getMediaType();

	abstract public byte[] getRawData();
}
