/*
 * OkHttp interceptor that sends a request and, on an IOException or a non-2xx status, resends it
 * through the same chain up to a maximum retry count, which defaults to 1. Attempt counts live in
 * one static map shared by every instance and keyed by the Request object; all access is
 * synchronized on that map, and intercept removes the entry when done. A holder carries the latest
 * response or exception between intercept and retryRequest.
 */
package com.zenriro.common.okhttpclient.config;

import com.zenriro.common.okhttpclient.util.LogcatUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unused")
public class RetrySendInterceptor implements Interceptor
{

	private static final String TAG = RetrySendInterceptor.class
			.getSimpleName();

	/**
	 * Static, so concurrent calls on any instance share it; every access happens inside
	 * synchronized(retryMapper).
	 */
	private static Map<Request, Integer> retryMapper = new HashMap<Request, Integer>();

	private int mMaxRetryCount = 1;

	public RetrySendInterceptor()
	{
	}

	public RetrySendInterceptor(int retryCount)
	{
		this.mMaxRetryCount = retryCount;
	}

	/**
	 * The private constructor means only this interceptor creates holders.
	 */
	public static class ResultHolder
	{
		public Response response;
		public IOException exception;

		private ResultHolder()
		{
		}
	}

	@Override
	public Response intercept(Chain chain) throws IOException
	{
		Request request = chain.request();

		ResultHolder holder = new ResultHolder();
		try
		{
			LogcatUtil.e(TAG, "main request!");


			Response response = chain.proceed(request);

			holder.response = response;

			if (!response.isSuccessful())
			{
				LogcatUtil.e(TAG,
						"request http succeed, but status code not 200:"
								+ request.url() + ",status code = "
								+ response.code());

				// A resend that returns any response, successful or not, ends retrying, so a
				// non-2xx status triggers at most one resend.
				holder = retryRequest(chain, request, holder);
			}
		}
		catch (IOException e)
		{
			LogcatUtil.e(TAG, "request http fail:" + request.url(), e);

			holder.exception = e;

			holder = retryRequest(chain, request, holder);
		}

		synchronized (retryMapper)
		{
			// Removing the entry lets a later intercept of the same Request start counting from
			// zero.
			retryMapper.remove(request);
		}

		// An exception from the last attempt is thrown instead of returning a response.
		if (holder.exception != null)
		{
			throw holder.exception;
		}

		if (holder.response == null)
		{
			// Ensures callers never receive a null Response from this interceptor.
			throw new IOException();
		}

		return holder.response;
	}


	/**
	 * Returns the holder unchanged once the count reaches the maximum. With a maximum of 1: the
	 * first send throws, the count goes from 0 to 1 and a resend runs; if that also throws, the
	 * recursive call finds 1 >= 1 and returns, so intercept throws the second exception after two
	 * sends.
	 */
	private ResultHolder retryRequest(Chain chain, Request request,
			ResultHolder holder)
	{
		synchronized (retryMapper)
		{
			Integer retryCount = retryMapper.get(request);

			if (retryCount == null)
			{
				retryCount = 0;
				retryMapper.put(request, retryCount);
			}

			if (retryCount >= mMaxRetryCount)
			{
				return holder;
			}

			retryMapper.put(request, retryCount + 1);
		}

		try
		{
			LogcatUtil.e(TAG, "retry request url = " + request.url());

			if (holder.response != null)
			{
				// The earlier non-2xx response is closed before it is dropped, so its resources
				// are released.
				holder.response.close();
				holder.response = null;
			}

			Response response = chain.proceed(request);

			holder.response = response;
			holder.exception = null;
		}
		catch (IOException e)
		{
			holder.exception = e;

			// Only IOExceptions recurse, and each level adds one to the count.
			holder = retryRequest(chain, request, holder);
		}

		return holder;
	}
}
