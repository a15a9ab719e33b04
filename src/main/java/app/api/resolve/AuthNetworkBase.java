/*
 * Base Volley network client that also acts as a URL rewriter. It holds the caller's config behind
 * a DelegatingConfig and a request wrapper that serves as the header provider and the
 * header-filter chain. It also holds an optional rewrite listener and an OkHttp client built on
 * demand by configureClient. Outgoing Request2 builders first pass the dispatcher's login and busy
 * checks, where they may be held back. The rest are built and put on the shared Volley queue, off
 * the main thread. Start, finish, logging and posted runnables are forwarded to the resolver from
 * getCache.
 */
package app.api.resolve;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.android.volley.Request;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import network.auth.core.AuthConfig;
import network.auth.core.HeaderProvider;
import network.auth.core.NetworkClient;
import network.auth.core.UrlRewriter;
import app.net.request.Request2;
import app.net.volley.RequestBuilder;
import app.volley.HttpClientHolder;
import app.sysutil.ActivityUtils;
import app.threadpool.ThreadPools;

public abstract class AuthNetworkBase extends NetworkClient implements UrlRewriter {

    private final DelegatingConfig delegateConfig;
    private OkHttpClient okHttpClient;

    private final AuthRequestWrapper requestWrapper;

    private UrlRewriter listener;

    /**
     * Looks up a public constructor taking exactly (AuthNetworkBase, HeaderProvider). A null
     * class, or any reflective failure, which is only printed, falls back to a plain
     * AuthRequestWrapper, so the result is never null.
     */
    @NonNull
    public static AuthRequestWrapper createRequestWrapper(AuthNetworkBase base, HeaderProvider headerProvider, Class<? extends AuthRequestWrapper> wrapperClass) {
        AuthRequestWrapper result = null;
        if (wrapperClass != null) {
            try {
                Constructor<? extends AuthRequestWrapper> constructor =  wrapperClass.getConstructor(AuthNetworkBase.class, HeaderProvider.class);
                result = (AuthRequestWrapper) constructor.newInstance(base, headerProvider);
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        if (result == null) {
            result = new AuthRequestWrapper(base, headerProvider);
        }
        return result;
    }

    public AuthNetworkBase(@NonNull AuthConfig config, HeaderProvider headerProvider, Class<? extends AuthRequestWrapper> wrapperClass) {
        this.delegateConfig = new DelegatingConfig(config);
        // Passes this before any subclass fields are set, so the wrapper should only store it
        // while being constructed.
        this.requestWrapper = createRequestWrapper(this, headerProvider, wrapperClass);
    }

    public AuthNetworkBase(@NonNull DelegatingConfig config, @NonNull AuthRequestWrapper requestWrapper) {
        this.delegateConfig = config;
        this.requestWrapper = requestWrapper;
    }

    public void setListener(UrlRewriter listener) {
        this.listener = listener;
    }

    /**
     * Without a listener the URL comes back unchanged.
     */
    @Override
    public String rewrite(String url) {
        if (listener != null) {
            return listener.rewrite(url);
        }
        return url;
    }

    @Override
    public void addRequest(@NonNull Request<?> request) {
        addToQueue(request);
    }

    @Override
    public void enqueue(@NonNull  RequestBuilder builder) {
        // The client is attached before the login check, so a Request2 held back by the dispatcher
        // already carries it.
        if (builder instanceof Request2) {
            ((Request2<?>) builder).setClient(this);
        }

        // For a logged-in user, the bound device id is checked first, and the dispatcher holds the
        // request back while auth work is in flight; otherwise the request falls through to the
        // normal queue.
        if (builder instanceof Request2 && getDispatcher().isLogin()) {
            getDispatcher().checkDeviceIdChange();
            if (getDispatcher().isBusy()) {
                getDispatcher().addBlockedRequest((Request2<?>) builder);
                return;
            }
        }
        //在主线程时放到线程池执行
        if (ActivityUtils.isMainThread()) {
            // On the main thread, both build() and the queue insert run on a pool thread, so the
            // caller returns before the request exists.
            ThreadPools.execute2(new Runnable() {
                @Override
                public void run() {
                    addToQueue(builder.build());
                }
            });
        } else {
            addToQueue(builder.build());
        }
    }

    @Override
    public void logError(String msg, Throwable e) {
        getCache().logError(msg, e);
    }

    @Override
    public void onFinish() {
        getCache().reset();
    }


    @Override
    public OkHttpClient getHttpClient() {
        // Stays null until configureClient has been called.
        return okHttpClient;
    }

    @Override
    @NonNull
    public HeaderProvider getHeaderProvider() {
        return getRequestWrapper();
    }


    /**
     * Sets 5-second connect and read timeouts and turns off the OkHttp response cache. It adds the
     * interceptor from createInterceptor on top of whatever the builder already holds. Each call
     * builds and replaces the stored client.
     */
    public void configureClient(OkHttpClient.Builder builder) {
        builder
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .cache(null);

        builder.addInterceptor(createInterceptor());

        okHttpClient = builder.build();
    }

    /**
     * Subclasses can override this to change the interceptor that configureClient adds.
     */
    public Interceptor createInterceptor() {
        return new HeaderInterceptor(this);
    }

    @Override
    @CallSuper
    public void loadSavedToken() {
        getDispatcher().loadSavedToken();
    }

    @Override
    public void onStart() {
        getCache().refresh();
    }

    @Override
    public void postRunnable(Runnable runnable) {
        getCache().post(runnable);
    }

    /**
     * Filters go into the request wrapper's chain, because getHeaderProvider returns that wrapper.
     */
    public void addHeaderFilter(network.auth.core.HeaderInterceptor filter) {
        getHeaderProvider().addInterceptor(filter);
    }

    public void removeHeaderFilter(network.auth.core.HeaderInterceptor filter) {
        getHeaderProvider().removeInterceptor(filter);
    }

    public void addToQueue(@NonNull Request<?> request) {
        // Every client goes through the one global queue held by HttpClientHolder.
        HttpClientHolder.getQueue().add(request);
    }

    @Override
    @NonNull
    public AuthConfig getAuthConfig() {
        // Callers get the delegating wrapper, not the config object passed to the constructor.
        return getDelegateConfig();
    }


    public UrlRewriter getListener() {
        return listener;
    }

    public AuthRequestWrapper getRequestWrapper() {
        return requestWrapper;
    }

    public DelegatingConfig getDelegateConfig() {
        return delegateConfig;
    }
}
