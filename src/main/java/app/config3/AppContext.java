/*
 * Static access point for app-wide collaborators: the ServiceLocator from ModuleRegistry, settings
 * taken from that locator, package info and custom options from AppCustomBase, and one URL
 * resolver. Each getter forwards on every call; only the UrlProvider instance is kept.
 */
package app.config3;

import com.xl.basic.appcustom.base.AppCustomBase;

import app.custom.api.CustomInfo;
import app.custom.api.CustomInfoBase;
import network.auth.core.DeviceInfo;
import network.auth.core.UrlResolver;
import app.game.config.ModuleRegistry;

public class AppContext {

    private static final UrlProvider urlProvider = new UrlProvider();

    public static ServiceLocator getService() {
        return ModuleRegistry.getTeenPattiModule();
    }

    public static UrlResolver getUrlHolder() {
        return urlProvider;
    }

    public static DeviceInfo getSettings() {
        return getService().getSettings();
    }

    public static String getAppPackageName() {
        return AppCustomBase.getAppPackageInfo().getSource();
    }

    public static CustomInfoBase getCustomOptions() {
        return AppCustomBase.getAppCustomOptions();
    }

    public static CustomInfo getPackageInfo() {
        return AppCustomBase.getAppPackageInfo();
    }

    /**
     * Reads the server URL from AppCustomBase on each getBase call, so no URL is cached here.
     */
    public static class UrlProvider extends UrlResolver {
        @Override
        public String getBase() {
            return AppCustomBase.getAppCustomUrl().getServerUrl();
        }
    }

}
