/*
 * Process-wide hub reached through getInstance: it wraps a PlatformProvider, holds the settings
 * store and network component, and fans JavaScript bridge setup out to registered callbacks. init
 * must run before getPlatformInfo, getService or onActivityResult, since those dereference the
 * provider without a null check. init also copies the channel name and build number from
 * AppVersionInfo into ChannelConfig and then resets Reporter. The constructor registers the
 * instance with GlobalContext under its own class.
 */
package app.sdk;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.CopyOnWriteArrayList;

import app.account.bridge.JsCallback;
import app.appinfo.AppInfo;
import app.auth.AuthGate;
import app.config3.NetworkApi;
import app.context.GlobalContext;
import app.net.volley.ComponentBase;
import app.product.impl.ChannelConfig;
import app.report.Reporter;
import app.storage.AppSettings;
import app.storage.MmkvHolder;
import app.web.bridge.BaseBridge;

public class GameCoreModule implements PlatformProvider, JsCallback {
    private MmkvHolder                    config;
     /**
      * Null until init or setProvider assigns it.
      */
     private PlatformProvider provider;
    private ComponentBase appInfo;
    /**
     * Copy-on-write, so apply iterates a snapshot and callbacks may add or remove listeners during
     * it without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<JsCallback> listeners = new CopyOnWriteArrayList<>();

    public static GameCoreModule getInstance() {
        return SdkManagerHolder.INSTANCE;
    }

    public static class SdkManagerHolder {
        public static GameCoreModule INSTANCE = new GameCoreModule();

        private SdkManagerHolder() {}
    }

    @Override
    public void apply(@NonNull BaseBridge bridge) {
        for (JsCallback callback : listeners) {
            // Callbacks run in the order they were added, all on the same bridge.
            callback.apply(bridge);
        }
    }

    @Override
    public HostEnv getPlatformInfo() {
        HostEnv temp = provider.getPlatformInfo();
        // A null HostEnv from the provider falls back to DefaultPlatformInfo, which reports
        // English and not debug.
        return temp == null? DefaultPlatformInfo.INSTANCE: temp;
    }

    @Override
    @Nullable
    public AuthGate getService(){
        return provider.getService();

    }

    public void addListener(JsCallback listener) {
        // contains uses equals, so a callback added twice is kept once; null is ignored.
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    @NonNull
    public GameCoreInfo getVersionInfo() {
        return AppVersionInfo.INSTANCE;
    }

    @NonNull
    public MmkvHolder getConfig() {
        // Lazily falls back to AppSettings.INSTANCE; setConfig ignores null, so once set the
        // config cannot be returned to this default.
        if (config == null) {
            config = AppSettings.INSTANCE;
        }
        return config;
    }

    public ComponentBase getAppInfo() {
        if (appInfo == null) {
            // Not cached: until setAppInfo stores a value, each call asks NetworkApi again.
            return NetworkApi.getQueueFor("teenpatti");
        }
        return appInfo;
    }

    public void init(Context context,@NonNull PlatformProvider provider, ComponentBase appInfo) {
        this.provider = provider;
        // A null appInfo leaves any earlier value in place.
        setAppInfo(appInfo);
        // Channel name and build number come from AppVersionInfo and are pushed into ChannelConfig
        // before Reporter is reset.
        ChannelConfig.getInstance().setChannelName(getVersionInfo().getPlatformName());
        ChannelConfig.getInstance().setVersionCode(getVersionInfo().getBuildNumber());
        Reporter.INSTANCE.reset();
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Forwarded only when the provider supplies an AuthGate; getService is asked once for the
        // check and again for the call.
        if(getService() != null)
            getService().getLoginManager().onActivityResult(requestCode, resultCode, data);
    }

    public void removeListener(JsCallback listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * Allows replacing the platform provider after SDK initialization.
     */
    public void setProvider(@NonNull PlatformProvider provider) {
        this.provider = provider;
    }

    public void setConfig(MmkvHolder config) {
        if (config == null) {
            return;
        }
        this.config = config;
    }

    public void setAppInfo(ComponentBase appInfo) {
        if (appInfo == null) {
            return;
        }
        this.appInfo = appInfo;
    }

    private GameCoreModule() {
        // Runs once, when SdkManagerHolder is initialized on the first getInstance call.
        GlobalContext.getInstance().put(GameCoreModule.class, this);
    }


    /**
     * Fallback HostEnv used when the provider returns none.
     */
    public static class DefaultPlatformInfo implements HostEnv{
        public static DefaultPlatformInfo INSTANCE = new DefaultPlatformInfo();

        @Override
        public String getLanguage() {
            return "en";
        }

        @Override
        public boolean isDebug() {
            return false;
        }
    }

    public static class AppVersionInfo implements  GameCoreInfo {

        public static AppVersionInfo INSTANCE = new AppVersionInfo();

        @Override
        public String getPlatformName() {
            // AppInfo here is app.appinfo.AppInfo, because the single-type import shadows the
            // same-package app.sdk.AppInfo.
            return AppInfo.getChannel();
        }

        @Override
        public int getBuildNumber() {
            return AppInfo.getVersionCode();
        }

        @Override
        public String getFlavor() {
            return AppInfo.getSubChannel();
        }

        @Override
        public String getVersionName() {
            return AppInfo.getVersionName();
        }
    }
}
