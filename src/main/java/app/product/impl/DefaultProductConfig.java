/*
 * Serves product settings by reading fixed keys from the "tp" section of the file named by
 * CustomConfig.customInfoFileName, loaded once per instance through JsonConfig. Each getter reads
 * one key, and the getter names do not describe their keys, so the key string decides what a
 * getter returns. Missing string keys give "" and missing int keys give 0, while each boolean
 * getter states its own default. ChannelConfig also calls the static createDefaultConfig and gets
 * its own separately parsed JsonConfig.
 */
package app.product.impl;

import app.custom.CustomConfig;
import app.custom.api.CustomInfoBase;

/**
 * 提供产品默认配置的实现
 */
public class DefaultProductConfig extends CustomInfoBase {

    /**
     * Used both as the JSON section key here and as the source value SdkInfo reports.
     */
    public static final String PRODUCT_TAG = "tp";

    public static JsonConfig createDefaultConfig() {
        // Reads and parses the file again on every call. JsonConfig first decodes the content with
        // ByteCodec when it contains no "{".
        return JsonConfig.load(CustomConfig.customInfoFileName, PRODUCT_TAG);
    }

    private final JsonConfig config;

    public DefaultProductConfig() {
        config = createDefaultConfig();
    }

    //region 应用的基本信息

    @Override
    public String getSource() {
        return config.getString("XL_APP_CORE_ID");
    }

    @Override
    public String getChannel() {
        return config.getString("XL_PRODUCT_ID");
    }

    @Override
    public String getLanguage() {
        return config.getStringOr("XL_PRODUCT_API_REGION_PREFIX", "");
    }

    @Override
    public String getCustomInfo() {
        return config.getString("APPSFLYER_KEY");
    }

    @Override
    public boolean isTest() {
        // Defaults to true when the key is absent, unlike the other boolean getters here, which
        // default to false.
        return config.getBooleanOr("XL_PRODUCT_API_USE_TOKEN", true);
    }

    @Override
    public boolean isLogin() {
        return config.getBooleanOr("XL_PRODUCT_API_USE_RESOLVE", false);
    }
    //endregion

    //region 账号相关的内容

    @Override
    public int getAccountAppId() {
        // An absent or non-numeric value gives 0.
        return config.getInt("XL_ACCOUNT_APP_ID");
    }

    @Override
    public String getAccountAppKey() {
        return config.getString("XL_ACCOUNT_APP_KEY");
    }

    //endregion

    @Override
    public String getImei() {
        return config.getString("XL_PRODUCT_SIGNATURE_KEY2");
    }

    @Override
    public String getAppName() {
        return config.getString("XL_PRODUCT_API_KIBANA_URL");
    }

    @Override
    public String getPackageName() {
        return config.getString("XL_PRODUCT_SIGNATURE_KEY");
    }

    @Override
    public String getRegion() {
        return config.getString("XL_PRODUCT_SERVER_AES_KEY");
    }

    @Override
    public String getHubbleAppId() {
        return config.getString("HUBBLE_APP_ID");
    }

    @Override
    public String getHubbleSecretKey() {
        return config.getString("HUBBLE_SECRET_KEY");
    }

    @Override
    public String getHubbleDomain() {
        return config.getString("HUBBLE_DOMAIN");
    }

    @Override
    public String getSession() {
        return config.getString("XL_PRODUCT_WEB_VIEW_UA_NAME");
    }

    @Override
    public boolean isDebug() {
        return config.getBooleanOr("XL_PRODUCT_SIGNATURE_USE_OLD", false);
    }

    @Override
    public String getCustomKey() {
        return config.getString("BUGLY_APP_ID");
    }

    @Override
    public boolean isVip() {
        return config.getBooleanOr("XL_PRODUCT_API_USE_REGION_PREFIX", false);
    }

    @Override
    public String getVersionCode() {
        return config.getString("XL_PRODUCT_API_RESOLVE_URL");
    }

    @Override
    public String getAppId() {
        return config.getString("XL_PRODUCT_API_BASE_URL");
    }

    @Override
    public String getDeviceId() {
        // A constant, not read from the config.
        return "stable";
    }


    @Override
    public String getKey() {
        // This and the following auth getters each read one XL_AUTH_* key and give "" when it is
        // absent. Non-string values come back as their text form.
        return config.getString("XL_AUTH_KEY");
    }

    @Override
    public String getValue() {
        return config.getString("XL_AUTH_VALUE");
    }

    @Override
    public String getToken() {
        return config.getString("XL_AUTH_TOKEN");
    }

    @Override
    public String getFlag() {
        return config.getString("XL_AUTH_FLAG");
    }

    @Override
    public String getSalt() {
        return config.getString("XL_AUTH_SALT");
    }

    @Override
    public String getDigest() {
        return config.getString("XL_AUTH_DIGEST");
    }

    @Override
    public String getSign() {
        return config.getString("XL_AUTH_SIGN");
    }
}
