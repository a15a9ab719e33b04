/*
 * Abstract network stack that also rewrites URLs, exposing its config, headers, request queue,
 * dispatcher, URL resolver, store, handler and HTTP client to the rest of the auth code.
 */
package network.auth.core;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.android.volley.Request;

import app.custom.api.CustomStore;
import app.net.volley.RequestBuilder;

import okhttp3.OkHttpClient;

public abstract class NetworkClient implements UrlRewriter {

	public abstract void onStart();

	public abstract void onFinish();

	public abstract void loadSavedToken();

	/**
	 * Starts the stack: refreshes the hosts and reads the saved app token.
	 */
	public void start() {
		// Order matters: onStart runs before loadSavedToken, so anything onStart sets up is ready
		// when the token loads.
		onStart();
		loadSavedToken();
	}

	public abstract Request<?> trackRequest(Request<?> request);

	public abstract @NonNull AuthConfig getAuthConfig();

	public abstract @NonNull HeaderProvider getHeaderProvider();

	/**
	 * 记录错误日志
	 *
	 * @param message String message.
	 * @param e       Error object :)
	 */
	public abstract void logError(String message, Throwable e);

	public abstract void postRunnable(Runnable runnable);

	public abstract Environment2 getCache();

	/**
	 * @param request Request instance.
	 */
	public abstract void addRequest(@NonNull Request<?> request);

	public abstract AuthContext getDispatcher();

	public abstract void enqueue(@NonNull RequestBuilder requestBuilder);

	public abstract UrlResolver getUrlResolver();

	public abstract CustomStore getStore();

	public abstract Handler getHandler();
	
	public abstract OkHttpClient getHttpClient();
}
