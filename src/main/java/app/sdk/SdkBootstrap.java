package app.sdk;

import android.app.Application;
import android.content.Context;

import one.library.auth.R;
import one.library.auth.xbase.XbaseAuth;

import com.xl.basic.appcustom.base.AppCustomBase;

import app.auth.AuthGate;
import app.auth.XbaseAuthGate;
import app.config3.NetworkApi;
import app.device.DeviceIds;
import app.game.jsbridge.AppJsHandler;
import app.prefs.AppEnvironment;
import app.product.impl.ProductRegistry;
import app.referrer.DeepLinkRouter;
import app.referrer.ReferrerHelper;

/**
 * SDK Bootstrap - initializes the SDK components
 */
public class SdkBootstrap {

    /**
     * Guards initAuth only. initialize itself can run more than once.
     */
    private static boolean initialized = false;

    /**
     * Initialize SDK components
     *
     * @param context Application context
     */
    public static void initialize(Application context) {

        // Inject configuration into GameCoreModule
        GameCoreModule.getInstance().setConfig(AppEnvironment.INSTANCE);
        // Installs DefaultProvider and the "teenpatti" queue. setProvider or useDefaultProvider
        // can replace the provider later.
        GameCoreModule.getInstance().init(context, DefaultProvider.INSTANCE, NetworkApi.getQueueFor("teenpatti"));

        // Register deep link routes
        DeepLinkRouter.INSTANCE.registerRoutes();

        // Initialize account SDK
        initAuth(context);

        // Register event listeners
        registerEventListeners();
    }


    /**
     * Register all event listeners
     */
    private static void registerEventListeners() {
        // Every bridge passed to GameCoreModule.apply gets its own AppJsHandler.
        GameCoreModule.getInstance().addListener(bridge -> bridge.addHandler(new AppJsHandler(bridge)));
    }


    /**
     * Shutdown account SDK
     */
    public static void shutdown() {
        // Released only when an auth service exists.
        if(GameCoreModule.getInstance().getService() != null)
            GameCoreModule.getInstance().getService().release();
        if (app.appinfo.AppInfo.isFlavorGp()) {
            ReferrerHelper.INSTANCE.isEnabled();
        }
    }

    /**
     * Initialize Account SDK
     */
    public static void initAuth(Context context) {
        // The flag is set before the SDK init call, so that call runs at most once per process,
        // even if it throws.
        if (initialized) {
            return; // Already initialized
        }
        initialized = true;

        String deviceId = DeviceIds.getHwDeviceId();

        // The Xbase app id is the product's app id setting (its API origin in app_custom_info.json), the client id
        // its account key.
        XbaseAuth.getInstance().init(context, context.getResources().getString(R.string.app_name), deviceId,
                ProductRegistry.defaultConfig.getAppId(),
                AppCustomBase.getAppCustomOptions().getAccountAppKey(), "APP_SECRET_PLACEHOLDER", false);
    }

    /**
     * Use default provider
     */
    public static void useDefaultProvider() {
        // Restores DefaultProvider after a provider swap.
        GameCoreModule.getInstance().setProvider(SdkBootstrap.DefaultProvider.INSTANCE);
    }

    /**
     * Default SDK provider implementation
     */
    public static class DefaultProvider implements PlatformProvider {

        public static DefaultProvider INSTANCE = new DefaultProvider();

        @Override
        public HostEnv getPlatformInfo() {
            return AppInfo.getInstance();
        }

        @Override
        public AuthGate getService() {
            return XbaseAuthGate.instance;
        }
    }
}
