/*
 * Process-wide HostEnv that reports the default language from LanguageUtils and whether the
 * installed app is debuggable; the holder class creates the single instance on the first
 * getInstance call.
 */
package app.sdk;

import android.content.pm.ApplicationInfo;

import app.context.GlobalContext;
import app.util.LanguageUtils;

public class AppInfo implements HostEnv {
    public static AppInfo getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static final AppInfo INSTANCE = new AppInfo();
    }

    @Override
    public String getLanguage() {
        return LanguageUtils.getDefaultLanguage();
    }

    @Override
    public boolean isDebug() {
        final ApplicationInfo info = GlobalContext.getInstanceContext().getApplicationInfo();
        // Reads the runtime FLAG_DEBUGGABLE bit of the app's ApplicationInfo, independent of
        // AppBuildConfig.IS_DEBUG.
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
