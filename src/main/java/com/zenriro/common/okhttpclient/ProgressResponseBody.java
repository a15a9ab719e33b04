/*
 * Wraps an OkHttp ResponseBody so that reading its source reports the cumulative bytes read, the
 * total length and an end flag to an optional FileRequst.ProgressResponseListener. source() builds
 * the counting wrapper once and returns the same buffered source afterwards, so all reads share
 * one counter. Length and media type come from the delegate.
 */
package com.zenriro.common.okhttpclient;

import com.zenriro.common.okhttpclient.request.FileRequst;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody
{
	private ResponseBody delegate;
	private FileRequst.ProgressResponseListener progressListener;
	private BufferedSource progressSource;

	public ProgressResponseBody(ResponseBody delegate,
			FileRequst.ProgressResponseListener progressListener)
	{
		super();
		this.delegate = delegate;
		this.progressListener = progressListener;
	}

	@Override
	public long contentLength()
	{
		return delegate.contentLength();
	}

	@Override
	public MediaType contentType()
	{
		return delegate.contentType();
	}

	@Override
	public BufferedSource source()
	{
		// Built lazily and cached; creating a second wrapper would start a separate count from
		// zero.
		if (progressSource == null)
		{
			progressSource = Okio.buffer(new ProgressSource(
					delegate.source()));
		}
		return progressSource;
	}

	@SuppressWarnings("unused")
	public class ProgressSource extends ForwardingSource
	{

		private long bytesRead = 0L;

		public ProgressSource(Source source)
		{
			super(source);
		}

		@Override
		public long read(Buffer sink, long byteCount) throws IOException
		{
			// This local shadows the field and holds only this read's count, which is -1 at end of
			// stream.
			long bytesRead = super.read(sink, byteCount);
			if (bytesRead > 0)
			{
				this.bytesRead += bytesRead;
			}

			// Called on every read, including the final one, where done is true and the total
			// stays unchanged.
			if (progressListener != null)
			{
				progressListener.onResponseProgress(this.bytesRead,
						contentLength(), bytesRead < 0);
			}
			return bytesRead;
		}
	}
}
