/*
 * Static entry point for networking: setup, configuration, login state and request submission.
 * Every queue call resolves through NetworkFacade to GameFacade's event bus, while HeaderInjector
 * holds the header config that initWithConfig installs.
 */
package app.config3;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.Request;

import app.net.volley.ComponentBase;
import app.net.volley.RequestBuilder;
import app.game.config.GameFacade;
import network.auth.core.AuthInfo;
import network.auth.core.HeaderInterceptor;

public class NetworkApi {

    public static ComponentBase getQueue() {
        return NetworkFacade.getQueue();
    }

    public static ComponentBase getQueueFor(String name) {
        // Both branches end at GameFacade.getEventBus(), since getQueue forwards there as well.
        return "teenpatti".equals(name) ? GameFacade.getEventBus() : getQueue();
    }

    public static void initWithConfig(Context context, HeaderConfig config) {
        // The config is set before init so headers built once the queue runs use it rather than
        // the default.
        HeaderInjector.setConfig(config);
        init(context, HeaderInjector.getInstance());
    }

    public static void init(Context context, HeaderInterceptor headerGen) {
        NetworkFacade.init(context, headerGen);
    }

    public static boolean isEnabled() {
        // Reports the dispatcher's login state.
        return getQueue().getDispatcher().isLogin();
    }

    public static void release() {
        getQueue().onFinish();
    }
    public static void setOptions(boolean enableV2, boolean enableV3) {
        getQueue().getDispatcher().setFlags(enableV2, enableV3);
    }

    public static HeaderConfig getHeaderConfig() {
        return HeaderInjector.getConfig();
    }

    public static void addRequest(@NonNull Request<?> request) {
        getQueue().addRequest(request);
    }

    /**
     * Builder requests go to the queue's enqueue rather than addRequest; addInterceptor only
     * forwards them.
     */
    public static void addRequest(@NonNull RequestBuilder request) {
        addInterceptor(request);
    }

    public static void addInterceptor(@NonNull RequestBuilder request) {
        getQueue().enqueue(request);
    }

    public static void setHeaderListener(AuthInfo authInfo) {
        getQueue().getDispatcher().setAuthInfo(authInfo);
    }

    public static void configure(NetworkConfig config) {
        NetworkFacade.configure(config);
    }

}
