/*
 * Base for POST requests whose result is a File. parseNetworkResponse streams the response source
 * into the file given at construction and returns that file, or null if writing fails. It also
 * holds an optional ProgressResponseListener, the callback type that ProgressResponseBody reports
 * to while a body is read.
 */
package com.zenriro.common.okhttpclient.request;

import com.zenriro.common.okhttpclient.NetworkResponse;
import com.zenriro.common.okhttpclient.Response;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public abstract class FileRequst extends Request<File>
{

	public File file;
	public ProgressResponseListener mProgressResponseListener;

	public FileRequst(File file)
	{
		// Every constructor fixes the method to POST.
		super(Request.Method.POST);
		this.file = file;
	}

	public FileRequst(File file, ProgressResponseListener progressResponseListener)
	{
		super(Request.Method.POST);
		this.file = file;
		this.mProgressResponseListener = progressResponseListener;
	}

	@SuppressWarnings("unused")
	public FileRequst(File file, String  url, Response.Listener<File> listener, ProgressResponseListener progressResponseListener)
	{
		super(Request.Method.POST, url, listener);
		this.file = file;
		this.mProgressResponseListener = progressResponseListener;
	}

	public ProgressResponseListener getProgressResponseListener()
	{
		return mProgressResponseListener;
	}

	public void setProgressListener(ProgressResponseListener progressListener)
	{
		mProgressResponseListener = progressListener;
	}

	/**
	 * bytesRead is cumulative, contentLength comes from the response body, and done is true once
	 * the source reaches end of stream.
	 */
	public static interface ProgressResponseListener
	{
		void onResponseProgress(long bytesRead, long contentLength, boolean done);
	}

	@Override
	public File parseNetworkResponse(NetworkResponse response)
	{
		try
		{
			Source source = response.getSouce();
			// Okio.sink(File) opens the file for writing and replaces any earlier contents.
			BufferedSink bufferedSink = Okio.buffer(Okio.sink(file));
			bufferedSink.writeAll(source);
			bufferedSink.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// On an IOException the stack trace is printed and null becomes the result.
			return null;
		}
		return file;
	}
}
