/*
 * Builds a JSON object of app flags (name, flavor flags, rummy-only flag and optional game extras)
 * once and caches it, so every later getAppInfo call returns that same object. The other static
 * accessors delegate directly to channel, settings, version, product and language sources. Each
 * getAppInfo call, and resetAppInfo, registers FlavorGpCondition as the LoginConfig listener. The
 * condition reports disabled only when isFlavorGp is true, which it currently never is.
 */
package app.appinfo;

import androidx.annotation.NonNull;

import com.xl.basic.appcustom.base.AppCustomBase;

import app.config2.LoginConfig;
import app.context.GlobalContext;
import app.product.impl.ChannelConfig;
import app.product.impl.SdkInfo;
import app.storage.AppSettings;
import app.util.LanguageUtils;

import org.jetbrains.annotations.Nullable;

import one.library.auth.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {

    /**
     * Null until the first getAppInfo call and never cleared in this class. Callers therefore
     * share one JSONObject, and anything they change in it is seen by later callers.
     */
    private static AppParams appParams;

    public static JSONObject getAppInfo() {
        // Runs before the cache check, so the listener is set again even when cached values are
        // returned.
        LoginConfig.setListener(FlavorGpCondition.INSTANCE);
        if (null != appParams) {
            return appParams.getValues();
        }

        JSONObject gameExtras = getGameExtras();
        AppParams newAppParams = new AppParams();
        newAppParams.put("APP_NAME", getAppName());
        newAppParams.put("FLAVOR_GP", isFlavorGp());
        newAppParams.put("FLAVOR_RUMMY", isFlavorRummy());
        newAppParams.put("FLAVOR_TEENPATTIWINNER", isFlavorWinner());
        newAppParams.put("isGameRummyOnly", isRummyOnly());

        // When LoginConfig has no game config, the "game_extras" key is left out rather than
        // stored as null.
        if (gameExtras != null) newAppParams.put("game_extras", gameExtras);

        // Published only after every key is put, so the cache never holds a half-built object.
        appParams = newAppParams;
        return appParams.getValues();
    }

    public static boolean isConfigured() {
        return LoginConfig.isAutoGuest();
    }

    /**
     * 获取应用名称
     */
    @Nullable
    private static String getAppName() {
        return GlobalContext.getInstanceContext().getResources().getString(R.string.app_name);
    }

    /**
     * 始终返回 true
     */
    public static boolean isAvailable() {
        // The result is discarded, and the method returns true in every case.
        isFlavorGp();
        return true;
    }

    /**
     * 是否为gp渠道包
     */
    public static boolean isFlavorGp() {
        return false;
    }

    public static boolean isFlavorWinner() {
        return false;
    }

    /** The APK's channel, or the package id when the APK carries none. */
    public static String getChannel() {
        return ChannelConfig.getInstance().getChannel();
    }

    /** The install's sub-channel (from the install referrer), or null. */
    public static String getSubChannel() {
        return AppSettings.INSTANCE.getSubChannel();
    }

    public static int getVersionCode() {
        return SdkInfo.VersionInfo.getVersionCode();
    }

    public static String getVersionName() {
        return SdkInfo.VersionInfo.getVersionName2();
    }

    public static String getProductId() {
        return AppCustomBase.getAppCustomOptions().getProductId();
    }

    public static String getLanguage() {
        return LanguageUtils.getDefaultLanguage();
    }

    /**
     * 是否是Rummy包
     */
    public static boolean isFlavorRummy() {
        return false;
    }

    /**
     * 是否为Rummy独立包
     */
    public static boolean isRummyOnly() {
        // With isFlavorRummy returning false, the answer comes from the game config:
        // {"rummy_only":true} gives true, while a missing key or a null config gives false.
        if (isFlavorRummy()) return true;
        JSONObject gameExtras = getGameExtras();
        if (gameExtras != null) return gameExtras.optBoolean("rummy_only", false);
        return false;
    }

    /**
     * 获取游戏配置详情，未配置时为null
     */
    private static @Nullable
    JSONObject getGameExtras() {
        return LoginConfig.getGameConfig();
    }

    /**
     * Only re-registers the listener; the cached appParams is left untouched, so getAppInfo keeps
     * returning the old values.
     */
    public static void resetAppInfo() {
        FlavorGpCondition.INSTANCE.register();
    }

    public static class FlavorGpCondition implements LoginConfig.DisableCondition {

        public static FlavorGpCondition INSTANCE = new FlavorGpCondition();

        @Override
        public boolean isDisabled() {
            return isFlavorGp();
        }

        public void register() {
            LoginConfig.setListener(this);
        }
    }

    public static class AppParams {
        public JSONObject values;

        public AppParams() {
            values = new JSONObject();
        }

        /**
         * A JSONException (for example from a non-finite number) is printed and swallowed, so the
         * key is simply absent from values.
         */
        public void put(String key, Object value) {
            try {
                values.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public JSONObject getValues() {
            return values;
        }

        @Override
        public @NonNull String toString() {
            return values.toString();
        }
    }

}
