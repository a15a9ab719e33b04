/*
 * Implements the network contract on OkHttp: it turns the library's request objects into OkHttp
 * requests and runs them either synchronously or through OkHttp's dispatcher. It converts the
 * outcome into a NetworkResponse or a typed NetworkException subclass. init builds the client from
 * a Config with interceptors, a logging interceptor, connection retry and an in-memory cookie jar,
 * and cloneNetwork derives a new instance from that client. Every request is tagged with an id
 * from a counter shared by all instances, and cancelRequest matches that tag against the
 * dispatcher's queued and running calls. File requests with a download listener get a per-call
 * client that wraps the response body to report progress.
 */
package com.zenriro.common.okhttpclient;

import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.zenriro.common.base.XLLog;
import com.zenriro.common.okhttpclient.config.LoggingInterceptor;
import com.zenriro.common.okhttpclient.exception.NetworkException;
import com.zenriro.common.okhttpclient.exception.okexception.OkConnectException;
import com.zenriro.common.okhttpclient.exception.okexception.OkNoRouteToHostException;
import com.zenriro.common.okhttpclient.exception.okexception.OkPortUnreachableException;
import com.zenriro.common.okhttpclient.exception.okexception.OkSSLException;
import com.zenriro.common.okhttpclient.exception.okexception.OkSocketException;
import com.zenriro.common.okhttpclient.exception.okexception.OkSocketTimeoutException;
import com.zenriro.common.okhttpclient.exception.okexception.OkUnknownHostException;
import com.zenriro.common.okhttpclient.request.FileRequst;
import com.zenriro.common.okhttpclient.request.MultipartRequest;
import com.zenriro.common.okhttpclient.request.PurgeJSONRequest;
import com.zenriro.common.okhttpclient.request.RawDataRequest;
import com.zenriro.common.okhttpclient.util.LogcatUtil;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.BufferedSource;

public class OkHttpNetwork implements Network {

	private static final String TAG = OkHttpNetwork.class.getSimpleName();
	private OkHttpClient mHttpClient;
	/**
	 * Static, so ids stay unique across the root network and all its clones; the first request
	 * gets 100001.
	 */
	private static final AtomicLong mIdGenerator = new AtomicLong(100001);
	/**
	 * Overwritten by init or by the cloning constructor; sent on each request when non-empty.
	 */
	private String mUserAgent = NetManager.XL_OKHTTP_CLIENT_DEFAULT_UA;

	/**
	 * Builds the method and body from the request's method code and concrete type, then appends
	 * headers and the id tag. It throws for methods other than 0 and 1, and URL parsing errors
	 * propagate to the callers, which wrap them in NetworkException.
	 */
	private Request createOkHttpRequest(com.zenriro.common.okhttpclient.request.Request<?> request) throws Exception {
		String url = request.getUrl();
		Request.Builder reqBuilder = new Request.Builder();

		// 构建url及方法
		reqBuilder.url(request.getUrl());

		// 添加UA
		if (!TextUtils.isEmpty(mUserAgent)) {
			// addHeader appends, so a User-Agent in the request's own headers is sent in addition
			// to this one.
			reqBuilder.addHeader("User-Agent", mUserAgent);
		}

		// 处理entity，0为GET，1为POST
		if (0 == request.getMethod()) {
			HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(url).newBuilder();
			Map<String, String> bodyParams = request.getParams();
			if (null != bodyParams) {
				for (String key : bodyParams.keySet()) {
					if (null != key) {
						httpUrlBuilder
								.addQueryParameter(key, bodyParams.get(key));
					}
				}
			}
			reqBuilder.url(httpUrlBuilder.build());
		} else if (1 == request.getMethod()) {
			// The instanceof checks run in this order, so the first matching type picks the body;
			// any request that matches none gets a form body.
			if (request instanceof PurgeJSONRequest) {
				PurgeJSONRequest<?> jsonRequest = (PurgeJSONRequest<?>) request;
				String rawData = jsonRequest.getPurgeJSON();
				RequestBody requestBody = RequestBody.create(
						MediaType.parse(jsonRequest.getMediaType()),
						rawData);
				reqBuilder.post(requestBody);
			} else if (request instanceof MultipartRequest) {
				MultipartRequest<?> multipartRequst = (MultipartRequest<?>) request;
				MultipartBody.Builder mulitpartbuilder = new MultipartBody.Builder();
				mulitpartbuilder.setType(MultipartBody.FORM);

				// Each string param becomes a text part; then each non-empty path under a field
				// name becomes a file part named after the file, and all file parts share the
				// request's single media type.
				Map<String, String> params = multipartRequst.getParams();
				if (null != params) {
					for (String key : params.keySet()) {
						mulitpartbuilder.addFormDataPart(key, params.get(key));
					}
				}

				Map<String, List<String>> filepaths = multipartRequst
						.getFilePaths();
				MediaType mediaType = MediaType.parse(multipartRequst
						.getMediaType());
				if (null != filepaths && !filepaths.isEmpty()) {
					for (String filedName : filepaths.keySet()) {
						List<String> paths = filepaths.get(filedName);
						for (String path : paths) {
							if (!TextUtils.isEmpty(path)) {
								File file = new File(path);
								mulitpartbuilder.addFormDataPart(filedName,
										file.getName(),
										RequestBody.create(mediaType, file));
							}
						}
					}
				}

				RequestBody requestbody = mulitpartbuilder.build();

				if (multipartRequst.getProgressListener() != null) {
					// Wrapping the whole multipart body lets the listener see upload progress
					// across all parts.
					requestbody = new ProgressRequestBody(requestbody,
							multipartRequst.getProgressListener());
				}
				reqBuilder.post(requestbody);
			} else if (request instanceof FileRequst) {
				// The progress listener is attached per call in clientFor.

			} else if (request instanceof RawDataRequest) {

				RawDataRequest rawRequest = (RawDataRequest) request;

				RequestBody requestBody = RequestBody.create(
						MediaType.parse(rawRequest.getMediaType()),
						rawRequest.getRawData());
				reqBuilder.post(requestBody);

			} else {
				// Fallback POST body: params are sent URL-form-encoded.
				FormBody.Builder formBuilder = new FormBody.Builder();
				Map<String, String> params = request.getParams();
				if (null != params) {
					for (String key : params.keySet()) {
						formBuilder.add(key, params.get(key));
					}
				}
				reqBuilder.post(formBuilder.build());
			}
		} else {
			throw new IllegalArgumentException("暂不支持:"
					+ request.getMethod() + "方式请求");
		}

		// 添加头部信息
		Map<String, String> headers = request.getHeaders();
		if (null != headers) {
			for (String key : headers.keySet()) {
				reqBuilder.addHeader(key, headers.get(key));
			}
		}
		// The tag is the request id: sendRequest reads it back as its return value and
		// cancelRequest compares against it, so it must stay a Long.
		reqBuilder.tag(mIdGenerator.getAndIncrement());
		return reqBuilder.build();
	}

	/**
	 * Returns the shared client unless the request is a FileRequst with a response listener. In
	 * that case it builds a derived client whose extra interceptor swaps each response body for a
	 * ProgressResponseBody. newBuilder shares the dispatcher and connection pool, so cancelRequest
	 * still finds these calls.
	 */
	private OkHttpClient clientFor(com.zenriro.common.okhttpclient.request.Request<?> request) {
		if (!(request instanceof FileRequst)
				|| ((FileRequst) request).getProgressResponseListener() == null) {
			return mHttpClient;
		}
		final FileRequst fileRequst = (FileRequst) request;
		return mHttpClient
				.newBuilder()
				.addInterceptor(new Interceptor() {
					@Override
					public okhttp3.Response intercept(Chain chain)
							throws IOException {
						okhttp3.Response originalResponse = chain
								.proceed(chain.request());
						return originalResponse
								.newBuilder()
								.body(new ProgressResponseBody(
										originalResponse.body(),
										fileRequst
												.getProgressResponseListener()))
								.build();
					}
				}).build();
	}

	/**
	 * Copies the headers with one value per name; response.header returns the last value when a
	 * name repeats. FileRequst bodies stay open as a source that the consumer must read and close,
	 * while other bodies are read fully with bytes(), which also closes them.
	 */
	public NetworkResponse createNetworkResponse(
			final com.zenriro.common.okhttpclient.request.Request request,
			okhttp3.Response response) throws IOException {
		int statusCode = response.code();
		Map headerMap = new HashMap();
		NetworkResponse networkResponse = null;
		for(String key:response.headers().names()){
			headerMap.put(key, response.header(key));
		}
		if (request instanceof FileRequst) {
			BufferedSource source = response.body().source();
			networkResponse = new NetworkResponse(statusCode, source);
		} else {
			byte[] responseData = response.body().bytes();
			networkResponse = new NetworkResponse(statusCode, responseData);
		}
		networkResponse.setHeaders(headerMap);
		return networkResponse;
	}

	@Override
	public NetworkResponse performRequest(final com.zenriro.common.okhttpclient.request.Request<?> request)
			throws NetworkException {

		okhttp3.Response response = null;
		NetworkResponse networkResponse = null;
		try {
			Request okhttpReq = createOkHttpRequest(request);
			Call call = clientFor(request).newCall(okhttpReq);
			// Blocking execution goes through FirebasePerfOkHttpClient so that Firebase
			// Performance Monitoring records the call.
			response = FirebasePerfOkHttpClient.execute(call);
			networkResponse = createNetworkResponse(request, response);
			return networkResponse;
		} catch (NoRouteToHostException e) {
			throw new OkNoRouteToHostException(e);
		} catch (ConnectException e) {
			throw new OkConnectException(e);
		} catch (PortUnreachableException e) {
			throw new OkPortUnreachableException(e);
		} catch (SocketException e) {
			throw new OkSocketException(e);
		} catch (SSLException e) {
			throw new OkSSLException(e);
		} catch (SocketTimeoutException e) {
			throw new OkSocketTimeoutException(e);
		} catch (UnknownHostException e) {
			throw new OkUnknownHostException(e);
		} catch (final Exception e) {
			throw new NetworkException(e);
		}
	}

	/**
	 * Returns the request id once the call is queued, or -1 if building or enqueueing threw, in
	 * which case callback.onError has already run on the calling thread; cancelRequest ignores -1.
	 */
	@Override
	public long sendRequest(final com.zenriro.common.okhttpclient.request.Request<?> request,final NetCallback callback) {
		try {
			Request okhttpReq = createOkHttpRequest(request);
			Call call = clientFor(request).newCall(okhttpReq);
			FirebasePerfOkHttpClient.enqueue(call,new Callback() {

						@Override
						public void onFailure(Call call, final IOException ex) {
							LogcatUtil.e(TAG,
									"Send request failure:"
											+ call.request().url(), ex);
							NetworkException networkException = null;
							// Same mapping and order as in performRequest, applied to failures
							// OkHttp reports asynchronously.
							if (ex instanceof NoRouteToHostException) {
								networkException = new OkNoRouteToHostException(
										ex);
							} else if (ex instanceof ConnectException) {
								networkException = new OkConnectException(ex);
							} else if (ex instanceof PortUnreachableException) {
								networkException = new OkPortUnreachableException(
										ex);
							} else if (ex instanceof SocketException) {
								networkException = new OkSocketException(ex);
							} else if (ex instanceof SSLException) {
								networkException = new OkSSLException(ex);
							} else if (ex instanceof SocketTimeoutException) {
								networkException = new OkSocketTimeoutException(
										ex);
							} else if (ex instanceof UnknownHostException) {
								networkException = new OkUnknownHostException(
										ex);
							} else {
								networkException = new NetworkException(ex);
							}
							callback.onError(networkException);
						}
	
						@Override
						public void onResponse(Call call,
								okhttp3.Response response) throws IOException {
							// Body reading and the callback both run inside this try, so a failure
							// in either one, including an exception thrown by callback.onResponse,
							// is reported through callback.onError.
							try {
								NetworkResponse netResponse = createNetworkResponse(
										request, response);
	
								LogcatUtil
										.i(TAG,
												"Send request success:"
														+ call.request().url(),
												null);
	
								// File responses carry an open source and no bytes, so only byte
								// responses are logged, and only in debug mode.
								if (!(request instanceof FileRequst)) {
									if (XLLog.getDebugMode()) {
										byte[] responseData = netResponse
												.getDataByte();
	
										StringBuffer result = new StringBuffer();
										result.append("Body:");
										if (null != responseData
												&& 0 < responseData.length) {
											result.append(new String(responseData));
										}
	
										LogcatUtil.d(
												TAG,
												"response = "
														+ result.toString());
									}
								}
	
								// Every status code, not just 200, reaches onResponse; the caller
								// decides what counts as success.
								callback.onResponse(netResponse);
							} catch (final Exception e) {
								callback.onError(new NetworkException(e));
							}
	
						}
	
					});
			return ((Long) okhttpReq.tag()).longValue();
		} catch (final Exception e) {
			LogcatUtil.e(TAG, "Send request error:" + request.getUrl(),
					e);
			callback.onError(new NetworkException(e));
		}

		return -1;
	}

	/** 根据requsetId取消排队中和执行中的请求，负数的Id被忽略. */
	@Override
	public void cancelRequest(long requestId) {
		// Ids start at 100001 and failed sends return -1, so a negative id cannot match any call.
		if (requestId < 0) {
			return;
		}
		// Iterate through the call queue...
		Long id = requestId;

		// A call may still be queued or already running, so both of the dispatcher's lists are
		// scanned; Long.equals matches only a Long tag with the same value.
		for (Call call : mHttpClient.dispatcher().queuedCalls()) {
			if (id.equals(call.request().tag()))
				call.cancel();
		}
		for (Call call : mHttpClient.dispatcher().runningCalls()) {
			if (id.equals(call.request().tag()))
				call.cancel();
		}
	}

	public OkHttpNetwork() {
	}

	/**
	 * Used by cloneNetwork: the client is built at once from the derived builder.
	 */
	public OkHttpNetwork(OkHttpClient.Builder builder, String userAgent) {
		mHttpClient = builder.build();
		mUserAgent = userAgent;
	}

	@Override
	public void init(NetManager.Config config) {
		// Timeouts are applied in seconds; with a null config OkHttp's own defaults stay and
		// mUserAgent keeps its current value.
		OkHttpClient.Builder mOkHttpClientBuilder = new OkHttpClient.Builder();
		if (null != config) {
			mOkHttpClientBuilder.connectTimeout(config.connectTimeout,
					TimeUnit.SECONDS);
			mOkHttpClientBuilder.readTimeout(config.readTimeout,
					TimeUnit.SECONDS);
			mOkHttpClientBuilder.writeTimeout(config.writeTimeout,
					TimeUnit.SECONDS);
			mUserAgent = config.userAgent;
		}

		// 添加拦截器
		if (null != config && null != config.interceptors) {
			for (Interceptor interceptor : config.interceptors) {
				if (null != interceptor) {
					mOkHttpClientBuilder.addInterceptor(interceptor);
				}
			}
		}

		// Added after the config's application interceptors, so the logger sees each request after
		// those interceptors have changed it.
		mOkHttpClientBuilder.addInterceptor(new LoggingInterceptor());

		// 添加网络拦截器
		if (null != config && null != config.networkInterceptors) {
			for (Interceptor interceptor : config.networkInterceptors) {
				if (null != interceptor) {
					mOkHttpClientBuilder.addNetworkInterceptor(interceptor);
				}
			}
		}

		// Lets OkHttp retry a request after a connection failure.
		mOkHttpClientBuilder.retryOnConnectionFailure(true);

		if (null != config && null != config.hostnameVerifier) {
			mOkHttpClientBuilder.hostnameVerifier(config.hostnameVerifier);
		}
		
		// cookiejar
		mOkHttpClientBuilder.cookieJar(new CookieJar() {
			// Held in memory only and keyed by cookie domain; clients derived through newBuilder
			// reuse this same jar.
			private final HashMap<String, List<Cookie>> cookieStore = new HashMap<String, List<Cookie>>();

			public List<Cookie> loadForRequest(HttpUrl url) {
				String host = url.host();

				LogcatUtil.d(TAG, "loadForRequest host=" + host, null);

				if (TextUtils.isEmpty(host) || cookieStore.isEmpty()) {
					return new ArrayList<Cookie>();
				}

				for (String key : cookieStore.keySet()) {
					// A host matches a key equal to it or to a parent domain: api.example.com
					// loads cookies saved under example.com but not those under ample.com. When
					// several keys match, HashMap iteration order decides which one is used.
					if (null != key && (host.equals(key) || host.endsWith("." + key))) {
						LogcatUtil.d(TAG, "loadForRequest key=" + key,
								null);
						List<Cookie> cookies = cookieStore.get(key);

						LogcatUtil.d(TAG,
								"loadForRequest cookies="
										+ cookies.size(), null);

						if (null != cookies) {
							return cookies;
						} else {
							return new ArrayList<Cookie>();
						}
					}
				}
				return new ArrayList<Cookie>();
			}

			@Override
			public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
				String host = url.host();
				LogcatUtil.d(TAG, "saveFromResponse host="
						+ host, null);

				if (TextUtils.isEmpty(host) || null == cookies
						|| cookies.isEmpty()) {
					return;
				}
				// The whole list is stored under the first cookie's domain, replacing any list
				// already kept for that domain.
				Cookie cookie = cookies.get(0);
				if (null != cookie) {
					String domain = cookie.domain();
					LogcatUtil.d(TAG, "domain=" + domain, null);
					cookieStore.put(domain, cookies);
				}
			}

		});

		mHttpClient = mOkHttpClientBuilder.build();
	}

	@Override
	public void clearInvalidConnections(){
		// Before init there is no client, so nothing is evicted; evictAll drops the pool's idle
		// connections.
		if(mHttpClient!=null)
		mHttpClient.connectionPool().evictAll();
	}
	@Override
	public Network cloneNetwork(NetManager.Config config) {
		// newBuilder keeps the root client's interceptors, cookie jar, verifier and dispatcher, so
		// interceptors added below run after the root's own, LoggingInterceptor included.
		OkHttpClient.Builder cloneBuilder = mHttpClient.newBuilder();

		String userAgent = NetManager.XL_OKHTTP_CLIENT_DEFAULT_UA;
		// Any non-null config applies all three timeouts, so a default Config resets them to 10
		// seconds even when the root uses other values.
		if (null != config) {
			cloneBuilder.connectTimeout(config.connectTimeout,
					TimeUnit.SECONDS);
			cloneBuilder.readTimeout(config.readTimeout,
					TimeUnit.SECONDS);
			cloneBuilder.writeTimeout(config.writeTimeout,
					TimeUnit.SECONDS);
		}

		// With a null config the constant default agent is used, not this network's current agent.
		userAgent = config != null ? config.userAgent : userAgent;

		// 添加拦截器
		if (null != config && null != config.interceptors) {
			for (Interceptor interceptor : config.interceptors) {
				if (null != interceptor) {
					cloneBuilder.addInterceptor(interceptor);
				}
			}
		}

		// 添加网络拦截器
		if (null != config && null != config.networkInterceptors) {
			for (Interceptor interceptor : config.networkInterceptors) {
				if (null != interceptor) {
					cloneBuilder.addNetworkInterceptor(interceptor);
				}
			}
		}
		cloneBuilder.retryOnConnectionFailure(true);
		if (null != config && null != config.hostnameVerifier) {
			cloneBuilder.hostnameVerifier(config.hostnameVerifier);
		}
		return new OkHttpNetwork(cloneBuilder, userAgent);
	}

}
