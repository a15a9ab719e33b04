/*
 * Combines two singletons. PackageConfig is built when its class initialises, by parsing a package
 * JSON file, and supplies the package id and per-package JSON. ChannelConfig is built through a
 * holder class, is backed by the "tp" section of the default product config, and adds a channel
 * lookup. It also holds a package id, version code and channel name that callers store through its
 * setters. SdkInfo reads the version code and channel name through their getters and treats unset
 * values as missing.
 */
package app.product.impl;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.channel.ChannelHelper;
import app.storage2.FileUtils;

public class ChannelConfig {

    public static class PackageConfigHolder {
        public static final ChannelConfig INSTANCE = new ChannelConfig();
    }

    public static class PackageConfig {
        private static final String CONFIG_FILE_NAME = "teenpatti_package_config.json";

        /**
         * Created eagerly, so the file is read once, when PackageConfig is first used;
         * defaultPackageId is still "" at that moment.
         */
        private static PackageConfig INSTANCE = new PackageConfig();

        public String defaultPackageId = "";
        public String packageId = "";
        public JSONObject config;

        public static PackageConfig getInstance() {
            return PackageConfig.INSTANCE;
        }

        public PackageConfig() {
            loadConfigFile();
        }

        private void loadConfigFile() {
            String content = FileUtils.readFile(CONFIG_FILE_NAME);
            // A missing or empty file leaves config null and packageId "".
            if (TextUtils.isEmpty(content)) {
                return;
            }
            JSONObject object = null;
            try {
                object = new JSONObject(content);
            }
            catch (JSONException e) {
                // On malformed JSON the trace is printed and object stays null, so applyConfig
                // below does nothing.
                e.printStackTrace();
            }
            applyConfig(object);
        }

        private void applyConfig(JSONObject json) {
            if (json == null) {
                return;
            }
            this.config = json;
            // defaultPackageId is still "" during construction, so a file without "pid" leaves
            // packageId empty. For example, {"pid":"p1"} gives "p1" and {} gives "".
            this.packageId = json.optString("pid", defaultPackageId);
        }

        public JSONObject getPackageJson(String pid) {
            if (TextUtils.isEmpty(pid) || config == null) {
                return null;
            }
            // Returns the nested object stored under the pid key, or null when that key is absent
            // or not an object.
            return config.optJSONObject(pid);
        }

        public String getPackageId() {
            // An empty packageId falls back to defaultPackageId as it is set now, so
            // setDefaultPackageId takes effect here even after loading. For example, a file with
            // no "pid" plus setDefaultPackageId("p0") gives "p0".
            if (TextUtils.isEmpty(packageId)) {
                return defaultPackageId;
            }
            return packageId;
        }

    }

    public static PackageConfig getPackageConfig() {
        return PackageConfig.getInstance();
    }

    public static JSONObject getPackageJson(String pid) {
        return getPackageConfig().getPackageJson(pid);
    }

    private static final String CHANNEL_KEY = "channel";

    /**
     * Separate from PackageConfig.packageId; it stays null until setPackageId is called.
     */
    private String packageId;

    /**
     * 0 means unset; SdkInfo.VersionInfo only uses this value when it is greater than 0.
     */
    private int versionCode = 0;

    private String channelName;

    private final JsonConfig config;

    private ChannelConfig() {
        config = DefaultProductConfig.createDefaultConfig();
    }

    public static ChannelConfig getInstance() {
        return PackageConfigHolder.INSTANCE;
    }

    public String getChannel() {
        String pkgId = getPackageConfig().getPackageId();
        String channel = null;
        // 优先读取应用中的渠道，读取不到时使用包 ID
        try {
            // Any exception from the lookup is ignored and handled like an empty channel, so the
            // package id is returned instead.
            channel = ChannelHelper.getChannelFromApp(CHANNEL_KEY, pkgId);
        }
        catch (Exception ignored) {
        }
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        return pkgId;
    }

    public String getPackageId() {
        return packageId;
    }

    public Object getRawValue(String key) {
        // Looks up the key inside the "tp" sub-object from JsonConfig, which is an empty object
        // when the file or section is missing. A missing key therefore gives null rather than an
        // exception.
        return config.getJsonObject().opt(key);
    }

    public int getVersionCodeValue() {
        return versionCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getStringValue(String key) {
        // Unlike JsonConfig.getString, a missing key gives null here instead of "".
        return config.getStringOr(key, null);
    }

    public void setDefaultPackageId(String pid) {
        getPackageConfig().defaultPackageId = pid;
    }

    public void setPackageId(String pid) {
        packageId = pid;
    }

    public void setVersionCode(int code) {
        versionCode = code;
    }

    public void setChannelName(String name) {
        channelName = name;
    }


}
