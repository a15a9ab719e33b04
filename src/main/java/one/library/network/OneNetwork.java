/*
 * Central entry point for the networking module. initialize installs the global HTTP client, the
 * user agent and an optional handler. getClient then derives a new OkHttpClient per config by
 * adding interceptors around two handler hooks. The remaining static methods delegate error hooks
 * to RespErrorManager, supply RespTransformer instances, and subscribe observers to RxJava
 * Singles.
 */
package one.library.network;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Single;

import java.io.File;

import http.core.GlobalConfig;
import http.core.client.ClientProvider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import one.library.network.interceptor.ApiHeaderInterceptor;
import one.library.network.interceptor.ApiLoggerInterceptor;
import one.library.network.interceptor.ApiResultInterceptor;
import one.library.network.interceptor.ApiSignInterceptor;
import one.library.network.interceptor.NetCacheInterceptor;
import one.library.network.resolver.BaseRespObserver;
import one.library.network.resolver.IApiExceptHandler;
import one.library.network.resolver.RespErrorInterceptor;
import one.library.network.resolver.RespErrorManager;
import one.library.network.resolver.RespTransformer;
import one.library.network.ssl.SslTrustManager;
import one.library.network.util.UserAgentUtil;

/**
 * 网络加载功能模块
 */
public class OneNetwork {

    /**
     * Set to true only by initialize and never cleared here.
     */
    public static boolean sInitialized;
    private static OneNetwork sInstance;
    /**
     * This can be null after initialize(…, null). Read it through getNetworkHandler, not directly.
     */
    private OneNetworkHandler mNetworkHandler;

    @NonNull
    public OneNetworkHandler getNetworkHandler() {
        // Lazily falls back to OneNetworkDefaultHandler so callers always get a non-null handler.
        if (mNetworkHandler == null) {
            mNetworkHandler = new OneNetworkDefaultHandler();
        }
        return mNetworkHandler;
    }

    public static void addRespErrorInterceptor(RespErrorInterceptor interceptor) {
        RespErrorManager.getInstance().addRespErrorInterceptor(interceptor);
    }

    /**
     * 将观察者订阅到网络请求上执行
     */
    public static <R> void execute(Single<R> single, BaseRespObserver<R> observer) {
        single.subscribe(observer);
    }

    public static OkHttpClient getClient() {
        return getClient(null);
    }

    /**
     * 获取默认的okhttp客户端
     *
     */
    public static OkHttpClient getClient(@Nullable HttpClientConfig config) {
        // Starts from a copy of the shared base client's builder, so changes made for this config
        // do not alter the base client.
        OkHttpClient.Builder builder = ClientProvider.baseClient().newBuilder();
        if (config == null) {//是否需要用默认值
            config = new HttpClientConfig.Builder().build();
        }
        if (config.isTrustSsl()) {//是否关闭证书验证
            SslTrustManager.trustAll(builder);
        }
        //extra feature
        getInstance().getNetworkHandler().onPreInterceptor(builder, config.getApiType(), config.getApiTag(), config.getRequest());
        // Cookie support wins over the header flag. With enableSetCookie true and
        // enableApiHeaderInterceptor false, a header interceptor is still added, with true. With
        // both false, none is added.
        if (config.isEnableSetCookie()) {//可以设置cookies
            builder.addInterceptor(new ApiHeaderInterceptor(config.isEnableSetCookie()));
        } else if (config.isEnableApiHeaderInterceptor()) {//可用接口头部拦截器
            builder.addInterceptor(new ApiHeaderInterceptor(false));
        }
        if (config.isEnableApiSign()) {//可使用接口签名拦截器
            builder.addInterceptor(new ApiSignInterceptor());
        }
        if (config.isEnableApiResultInterceptor()) {
            builder.addInterceptor(new ApiResultInterceptor(config.getApiType(),config.getApiTag()));
        }
        // Added for every client whatever the config says, after the optional sign and result
        // interceptors.
        builder.addInterceptor(new ApiLoggerInterceptor());//可使用日志打印
        //可开启http缓存
        if (config.isEnableHttpCache() && config.getHttpCacheFilePath() != null) {
            // 30 * 1024 * 1024 = 31,457,280 bytes, a 30 MiB on-disk cache in the configured
            // directory.
            builder.cache(new Cache(new File(config.getHttpCacheFilePath()), 30 * 1024 * 1024));
            builder.addInterceptor(new NetCacheInterceptor(config.getHttpCacheTime()));
        }
        // Runs after all built-in interceptors, so the handler gets the last chance to change the
        // builder.
        getInstance().getNetworkHandler().onAfterInterceptor(builder, config.getApiType(), config.getApiTag(), config.getRequest());
        return builder.build();
    }

    public static OneNetwork getInstance() {
        if (sInstance == null) {
            synchronized (OneNetwork.class) {
                if (sInstance == null) {
                    sInstance = new OneNetwork();
                }
            }
        }
        return sInstance;
    }

    public static <R> RespTransformer<R> getTransformer() {
        return RespTransformer.newInstance();
    }

    /**
     * A null client falls back to ClientProvider.defaultClient(), and a null handler is stored as
     * is.
     */
    public static void initialize(Context context,OkHttpClient client,@androidx.annotation.Nullable OneNetworkHandler handler) {
        if(client==null){
            GlobalConfig.init(context, ClientProvider.defaultClient());
        }else {
            GlobalConfig.init(context, client);
        }
        ClientProvider.setUserAgent(UserAgentUtil.getUserAgent());
        // Always overwrites the handler, even with null. The next getNetworkHandler call then
        // installs the default handler.
        getInstance().mNetworkHandler = handler;
        sInitialized = true;
    }

    public static void removeRespErrorInterceptor(RespErrorInterceptor interceptor) {
        RespErrorManager.getInstance().removeRespErrorInterceptor(interceptor);
    }

    public static void setApiExceptHandler(IApiExceptHandler handler) {
        RespErrorManager.getInstance().setApiExceptHandler(handler);
    }
}
