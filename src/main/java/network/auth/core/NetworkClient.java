package network.auth.core;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.android.volley.Request;

import app.custom.api.CustomStore;
import network.runtime.request.RequestBuilder;

import okhttp3.OkHttpClient;

/**
 * Owns configuration, headers, request dispatch and environment for the auth stack; as a
 * UrlRewriter it can rewrite outgoing addresses.
 */
public abstract class NetworkClient implements UrlRewriter {

	public abstract void start();

	public abstract void finish();

	/**
	 * Returns the request to send, which may be the same instance after changes.
	 */
	public abstract Request<?> prepareRequest(Request<?> request);

	public abstract @NonNull AuthConfig getConfig();

	public abstract @NonNull HeaderProvider getHeaderProvider();

	/**
	 * 记录错误日志
	 *
	 * @param message String message.
	 * @param e       Error object :)
	 */
	public abstract void logError(String message, Throwable e);

	public abstract void postRunnable(Runnable runnable);

	public abstract void destroy();

	public abstract Environment2 getEnvironment();

	/**
	 * @param request Request instance.
	 */
	public abstract void addRequest(@NonNull Request<?> request);

	public abstract AuthContext getAuthContext();

	/**
	 * Builds a request from the builder and sends it.
	 */
	public abstract void submitRequest(@NonNull RequestBuilder requestBuilder);

	public abstract UrlResolver getUrlResolver();

	public abstract CustomStore getStore();

	public abstract Handler getHandler();
	
	/**
	 * Shared OkHttp client for this network stack.
	 */
	public abstract OkHttpClient getHttpClient();
}
