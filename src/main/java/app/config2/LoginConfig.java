/*
 * Reads login and registration switches from two JSON sources: the channel's "game" package JSON,
 * and a tp_channel_flavors.json file that is loaded lazily and wrapped in ConfigFile. Each isXxx
 * check returns false when its source is null or lacks the key, so each feature stays enabled by
 * default. The Facebook switch comes from the flavors file, while the guest, Google and logout
 * switches come from the game config. A separately registered DisableCondition answers
 * shouldDisable, which returns false when none is set.
 */
package app.config2;

import android.text.TextUtils;

import app.storage2.FileUtils;
import app.product.impl.ChannelConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 和 登陆、注册流程相关的配置项
 */

public class LoginConfig {
    private static DisableCondition listener;

    public static JSONObject getGameConfig() {
        return ChannelConfig.getPackageJson("game");
    }

    /**
     * Created on the first getChannelFlavors call and reused afterward, so the file is read only
     * once. If that read gave nothing, later calls keep returning null.
     */
    private static ConfigFile cache;
    public static JSONObject getChannelFlavors() {
        if (null == cache) {
            cache = new ConfigFile("tp_channel_flavors.json");
        }
        return cache.getJson();
    }

    public static boolean isAutoGuest() {
        JSONObject config = getGameConfig();
        return (config != null) && config.optBoolean("auto_guest", false);
    }

    public static boolean isFacebookDisabled() {
        //禁用facebook注册/登录
        JSONObject config = getChannelFlavors();
        return (config != null) && config.optBoolean("disable_facebook", false);
    }

    public static boolean isGoogleDisabled() {
        //禁用google 注册/登录
        JSONObject config = getGameConfig();
        return (config != null) && config.optBoolean("disable_google", false);
    }


    public static boolean isGuestDisabled() {
        //禁用游客登录
        JSONObject config = getGameConfig();
        return (config != null) && config.optBoolean("disable_guest", false);
    }


    public static boolean isLogoutDisabled() {
        //禁用登出(注销)
        JSONObject config = getGameConfig();
        return (config != null) && config.optBoolean("disable_logout", false);
    }

    public static boolean shouldDisable() {
        // Without a registered condition, nothing is disabled.
        return null != listener ? listener.isDisabled() : false;
    }

    public static void setListener(DisableCondition listener) {
        LoginConfig.listener = listener;
    }

    public interface DisableCondition {
        boolean isDisabled();
    }


    /**
     * JSON 配置文件
     */
    public static class ConfigFile {
        private final String fileName;
        private JSONObject json;


        public ConfigFile(String fileName) {
            this.fileName = fileName;
            load();
        }

        private void load() {
            String config = FileUtils.readFile(fileName);
            // Empty contents leave json null, so getJson returns null.
            if (TextUtils.isEmpty(config)) {
                return;
            }
            JSONObject json = null;
            try {
                json = new JSONObject(config);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A parse failure passes null here, and setJson then leaves json unchanged.
            setJson(json);
        }

        private void setJson(JSONObject json) {
            if (null == json) {
                return;
            }
            this.json = json;
        }

        public JSONObject getJson() {
            return json;
        }

    }
}
