/*
 * Keeps one process-wide registry of named network actors, each wrapping a Network that does the
 * HTTP work. init must run first: it creates the response delivery, the name-to-actor map and the
 * root actor, whose OkHttpNetwork is configured from the given Config. Further actors are made
 * only by cloning the root with another Config, and they stay registered under generated names
 * until destroyNetworkActor removes them. Each actor hands out request builders and runs requests
 * either synchronously through performRequest or asynchronously through sendRequest. sendRequest
 * routes its results through the delivery shared by all actors.
 */
package com.zenriro.common.okhttpclient;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenriro.common.okhttpclient.builder.FileBuilder;
import com.zenriro.common.okhttpclient.builder.GetBuilder;
import com.zenriro.common.okhttpclient.builder.PostBuilder;
import com.zenriro.common.okhttpclient.exception.NetworkException;
import com.zenriro.common.okhttpclient.exception.okexception.OkHttpException;
import com.zenriro.common.okhttpclient.request.Request;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Interceptor;

/**
 * 网络访问类，负责管理网络Action,生成{@link com.zenriro.common.okhttpclient.NetManager.NetworkActor}实例.
 * */
public final class NetManager {
	private final String XL_OKHTTP_CLIENT_DEFAULT_NAME = "XL_OKHTTP_CLIENT_ROOT";
	private final String XL_OKHTTP_CLIENT_BASE_NAME = "XL_OKHTTP_CLIENT_";
	private ResponseDelivery mResponseDelivery;
	/**
	 * Source of clone name suffixes; getAndIncrement makes the first clone XL_OKHTTP_CLIENT_10001
	 * and the next XL_OKHTTP_CLIENT_10002, even when clones are made concurrently.
	 */
	private AtomicInteger mClientIdGenerator = new AtomicInteger(10001);
	/**
	 * Created in init, so every lookup, clone and destroy needs init to have run first; all access
	 * is synchronized on the map itself.
	 */
	private Map<String, NetworkActor> mCustomizationNetwrokActors;
	/**
	 * Set by the first init; later calls leave the existing actors and delivery untouched.
	 */
	private volatile boolean mInitialized = false;
	public static final String XL_OKHTTP_CLIENT_DEFAULT_UA = "xl-mobile-android-default-ua";

	/**
	 * 获取网络配置{@link com.zenriro.common.okhttpclient.NetManager.Config}类的实例.
	 *
	 * @return 网络配置类实例.
	 */
	public static Config defaultConfig() {
		Config config = new Config();
		// The setter replaces the field's constant default with the SDK agent string built below.
		config.userAgent(getDefaultUserAgent());
		return config;
	}

	private static String getDefaultUserAgent() {
		return "android-ok-http-client/xl-acc-sdk/" +"version-0";
	}

	private NetManager() {
	}

	/**
	 * 获取{@link NetManager}的唯一实例，由于构造函数私有化造成类的实例只能通过getInstance方法来获取.</br>
	 * 
	 * @return {@link NetManager}的唯一实例.
	 */
	public static NetManager getInstance() {
		// The holder class is loaded, and the single instance built, only on the first call here.
		return NetManagerHolder.sInstance;
	}

	public static final class NetManagerHolder {
		private static final NetManager sInstance = new NetManager();
		private NetManagerHolder() {
		}
	}

	/**
	 * 初始化网络访问，构建{@link ExecutorDelivery}类实例.</br>
	 * 
	 * @param config
	 *            {@link NetManager}网络配置类成员
	 */
	public synchronized final void init(Config config) {
		// Only the first config ever takes effect; a later init with different timeouts is
		// ignored.
		if (mInitialized) {
			return;
		}
		mInitialized = true;

		// The delivery is built around a Handler on the main Looper and is shared by every actor's
		// sendRequest.
		mResponseDelivery = new ExecutorDelivery(new Handler(
				Looper.getMainLooper()));
		mCustomizationNetwrokActors = new HashMap<String, NetworkActor>(16);
		synchronized (mCustomizationNetwrokActors) {
			mCustomizationNetwrokActors.put(XL_OKHTTP_CLIENT_DEFAULT_NAME,
					new NetworkActor(XL_OKHTTP_CLIENT_DEFAULT_NAME));
		}
		// Configures the root actor's network; cloning later derives new clients from this
		// configured one.
		getNetworkActor().init(config);
	}

	/**
	 * Returns null for names never registered or already destroyed.
	 */
	public final NetworkActor getNetworkActor(@NonNull String actorName) {
		synchronized (mCustomizationNetwrokActors) {
			return mCustomizationNetwrokActors.get(actorName);
		}
	}

	/**
	 * 获取已被初始化的默认名称{@link NetworkActor}实例.</br>
	 * 
	 * @return{@link NetworkActor}实例
	 */
	public final NetworkActor getNetworkActor() {
		return getNetworkActor(XL_OKHTTP_CLIENT_DEFAULT_NAME);
	}

	/**
	 * 销毁名称为参数actorName的{@link NetworkActor}实例.</br>
	 * 
	 * @param actorName
	 *            被销毁的{@link NetworkActor}实例
	 */
	public final void destroyNetworkActor(@NonNull String actorName) {
		synchronized (mCustomizationNetwrokActors) {
			// Removing the root name makes getNetworkActor() return null from then on.
			mCustomizationNetwrokActors.remove(actorName);
		}
	}

	/**
	 * 克隆{@link NetworkActor}实例.</br>
	 * 
	 * @param config
	 *            {@link NetManager}网络配置类成员
	 * @return{@link NetworkActor}实例
	 */
	public final NetworkActor cloneNetworkActor(Config config) {
		// Always clones the root actor, whatever other actors exist; the returned actor stays in
		// the registry until destroyed by name.
		NetManager.NetworkActor serverActor = getNetworkActor();
		return serverActor.clone(config);
	}

	/**
	 * Http Api调用类，定义各种Api调用方法并生成对应请求方式的构建器实例.</br>
	 * 
	 */
	public class NetworkActor {
		private Network mNetwork = null;
		private String mNetworkActorName = null;

		private void init(Config config) {
			// Only the root actor's network is initialized from a Config; clones arrive with an
			// already built network.
			if (XL_OKHTTP_CLIENT_DEFAULT_NAME.equals(mNetworkActorName)) {
				if (null != mNetwork) {
					mNetwork.init(config);
				}
			}
		}

		private NetworkActor clone(Config config) {
			// Cloning a clone returns null, so every copy derives from the root client.
			if (XL_OKHTTP_CLIENT_DEFAULT_NAME.equals(mNetworkActorName)) {
				Network network = mNetwork.cloneNetwork(config);
				StringBuilder actorName = new StringBuilder(
						XL_OKHTTP_CLIENT_BASE_NAME);
				actorName.append(mClientIdGenerator.getAndIncrement());
				synchronized (mCustomizationNetwrokActors) {
					mCustomizationNetwrokActors.put(actorName.toString(),
							new NetworkActor(actorName.toString(), network));
				}
				return getNetworkActor(actorName.toString());
			} else {
				return null;
			}
		}

		private NetworkActor(String actorName) {
			mNetworkActorName = actorName;
			mNetwork = new OkHttpNetwork();
		}

		private NetworkActor(String actorName, Network network) {
			mNetworkActorName = actorName;
			mNetwork = network;
		}

		/**
		 * 获取该{@link NetworkActor}实例的名称.</br>
		 * 
		 * @return 该{@link NetworkActor}实例的名称.
		 */
		public String getName() {
			return mNetworkActorName;
		}

		/**
		 * 所有的get方法都由get构造起来.</br>
		 * 
		 * @return GET请求方式的{@link GetBuilder}实例
		 */
		public GetBuilder get() {
			return new GetBuilder();
		}

		/**
		 * 所有的Post方法都由Post构造起来.</br>
		 * 
		 * @return Post请求方式的Builder实例
		 */
		public PostBuilder post() {
			return new PostBuilder();
		}

		/**
		 * @param file 待下载的文件
		 * @return FILE请求方式的{@link FileBuilder}实例
		 */
		public FileBuilder file(File file) {
			return new FileBuilder(file);
		}

		/**
		 * 取消一个请求能节省网络资源.</br>
		 * 
		 * @param requestId 请求线程的Id
		 */
		public void cancelRequest(long requestId) {
			mNetwork.cancelRequest(requestId);
		}

		public <T> Response<T> performRequest(
				Request<T> request) throws NetworkException {
			// Blocks the calling thread until the response arrives; transport errors surface as
			// NetworkException from mNetwork, and parsing then runs on this same thread.
			NetworkResponse networkResponse = mNetwork
					.performRequest(request);
			T data = request
					.parseNetworkResponse(networkResponse);
			return new Response<T>(data);
		}

		/**
		 * Returns the id mNetwork reports for the queued call, which cancelRequest accepts;
		 * results arrive through mResponseDelivery, not through the return value.
		 */
		public long sendRequest(final Request request) {
			return mNetwork.sendRequest(request, new NetCallback() {
				@Override
				public void onResponse(NetworkResponse response) {
			        int status = response.getStatusCode();
			        // Only 200 counts as success: a 204 or a 404, for example, becomes an
			        // OkHttpException with the message HTTP/204 or HTTP/404 that also carries the
			        // status code.
			        if(status == HttpURLConnection.HTTP_OK){
						Response responseObject = new Response(
								request.parseNetworkResponse(response));
						mResponseDelivery.postResponse(request, responseObject);
					} else {
			        	StringBuilder builder = new StringBuilder();
			        	builder.append("HTTP/").append(status);
						mResponseDelivery.postError(request, new OkHttpException(new Throwable(builder.toString()),status));
					}
				}

				@Override
				public void onError(NetworkException exception) {
					mResponseDelivery.postError(request, exception);
				}
			});
		}

        /**
         * 清空所有的可用连接.
         */
		public void clearInvalidConnections(){
			// Delegates to the network, which drops the idle connections in its client's pool.
			if(mNetwork != null){
			mNetwork.clearInvalidConnections();
		}
	}
	}

	/**
	 * Fluent settings read by OkHttpNetwork when a client is built or cloned; the three timeouts
	 * are applied there in seconds, so the defaults give 10 s each.
	 */
	public static class Config {
		/** 连接超时 */
		public long connectTimeout = 10;
		/** 读超时 */
		public long readTimeout = 10;
		/** 写超时 */
		public long writeTimeout = 10;
		/** 当网络异常时 重试次数 */
		public int retryCount = 1;
		/** 全局调用前的拦截器 */
		public List<Interceptor> interceptors = new ArrayList<>();
		/** 全局调用后的拦截器 */
		public List<Interceptor> networkInterceptors = new ArrayList<>();
		/** User Agent */
		public String userAgent = NetManager.XL_OKHTTP_CLIENT_DEFAULT_UA;
		/**hostname验证器*/
		public HostnameVerifier hostnameVerifier;
		
		/**
		 * 连接超时
		 * */
		public Config connectTimeout(long connectTimeout) {
			this.connectTimeout = connectTimeout;
			return this;
		}

		/**
		 * HTTP操作读超时
		 * */
		public Config readTimeout(long readTimeout) {
			this.readTimeout = readTimeout;
			return this;
		}

		/**
		 * 写超时
		 * */
		public Config writeTimeout(long writeTimeout) {
			this.writeTimeout = writeTimeout;
			return this;
		}

		/**
		 * 当网络异常时，重试次数
		 * */
		public Config retryCount(int retryCount) {
			this.retryCount = retryCount;
			return this;
		}

		/**
		 * HTTP调用前拦截
		 * */
		public Config interceptors(Interceptor interceptor) {
			// Null interceptors are skipped, and repeated calls append, so interceptors keep the
			// order in which they were added.
			if (interceptor != null) {
				interceptors.add(interceptor);
			}
			return this;
		}

		/**
		 * HTTP调用后拦截
		 * */
		public Config networkInterceptors(Interceptor interceptor) {
			if (interceptor != null) {
				networkInterceptors.add(interceptor);
			}
			return this;
		}

		/**
		 * 设置User Agent，为空时忽略
		 * */
		public Config userAgent(String userAgent) {
			// Null or empty strings keep the previous agent, so a Config always carries some
			// User-Agent.
			if (!TextUtils.isEmpty(userAgent)) {
				this.userAgent = userAgent;
			}
			return this;
		}
		
		/**
		 * 设置hostname验证器
		 * */
		public Config hostnameVerifier(HostnameVerifier hostnameVerifier) {
			// A null verifier leaves the field unchanged, and the network then keeps the client's
			// existing verifier.
			if (hostnameVerifier != null) {
				this.hostnameVerifier = hostnameVerifier;
			}
			return this;
		}

		private Config copy() {
			Config copy = new Config();
			copy.connectTimeout = connectTimeout;
			copy.readTimeout = readTimeout;
			copy.writeTimeout = writeTimeout;
			copy.retryCount = retryCount;
			copy.userAgent = userAgent;
			if (null != interceptors) {
				copy.interceptors.addAll(interceptors);
			}
			if (null != networkInterceptors) {
				copy.networkInterceptors.addAll(networkInterceptors);
			}
			if (null != hostnameVerifier) {
				copy.hostnameVerifier = hostnameVerifier;
			}
			return copy;
		}
	}
}
