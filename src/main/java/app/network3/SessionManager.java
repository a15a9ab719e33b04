/*
 * Supplies the auth layer's configuration by reading almost every value from a CustomProvider's
 * cache or info object, plus an optional KeyProvider that overrides only the channel. One shared
 * instance is built at class load from the provider that AppCustomBase.implementationOf returns
 * for a fixed name, with no KeyProvider. Other instances get both values from the constructor or
 * are cloned with copy. Getters read through the current provider on every call, so setConfig and
 * setInfo take effect on the next read.
 */
package app.network3;

import com.xl.basic.appcustom.base.AppCustomBase;

import app.custom.api.CustomInfo;
import app.custom.api.CustomProvider;
import network.auth.core.AuthConfig;
import network.auth.core.KeyProvider;
import app.sign.CryptoUtils;

public class SessionManager extends AuthConfig {

    /**
     * getInstance returns whatever this field holds; it is public and not final, so assigning it
     * changes what later callers, such as StoreFactory's constructor, receive.
     */
    public static SessionManager INSTANCE = new SessionManager();

    private CustomProvider config;

    private KeyProvider info;

    public SessionManager(CustomProvider customConfig, KeyProvider keyConfig) {
        this.info = keyConfig;
        this.config = customConfig;
    }

    /**
     * Leaves info null, so getChannel falls back to the base info until setInfo is called.
     */
    public SessionManager() {
        this.config = AppCustomBase.implementationOf("teenpatti");
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    @Override
    public String getAppId() {
        return getBaseInfo().getAppId();
    }

    @Override
    public CustomProvider getConfig() {
        return config;
    }

    @Override
    public String getChannel() {
        if (info != null) {
            return info.getChannel();
        }
        return getBaseInfo().getChannel();
    }

    @Override
    public String getKey() {
        return getConfig().getCache().getKey();
    }

    @Override
    public String getValue() {
        return getConfig().getCache().getValue();
    }

    @Override
    public String getCacheToken() {
        return getConfig().getCache().getToken();
    }

    @Override
    public String getCacheFlag() {
        return getConfig().getCache().getFlag();
    }

    @Override
    public String getCacheSalt() {
        return getConfig().getCache().getSalt();
    }

    @Override
    public String getCacheDigest() {
        return getConfig().getCache().getDigest();
    }

    @Override
    public String getCacheSign() {
        return getConfig().getCache().getSign();
    }

    @Override
    public String getCacheSecret() {
        // Both the stored secret and its key are Base64 strings that xorDecode decodes and XORs;
        // this is redone on every call, including each getCryptoKey call.
        return CryptoUtils.xorDecode(getConfig().getCache().getSecret(), getConfig().getCache().getSecretKey());
    }

    @Override
    public Object getExtra(String key) {
        // Always null, whatever key is passed.
        return null;
    }

    @Override
    public int getVersionCode() {
        return getBaseInfo().getVersionCode();
    }

    @Override
    public String getVersionName3() {
        return getBaseInfo().getVersionName();
    }

    @Override
    public boolean isDebug() {
        return getConfig().getCache().isDebug();
    }

    @Override
    public boolean isRelease() {
        return getConfig().getCache().isRelease();
    }

    @Override
    public String getDeviceId() {
        return getConfig().getCache().getDeviceId();
    }

    /** The Device-Id header. */
    @Override
    public String getDeviceIdHeader() {
        return getDeviceId();
    }

    /** The Product-Id header. */
    @Override
    public String getProductIdHeader() {
        // Uses the cache's channel, not getChannel above, so a KeyProvider does not change this
        // header.
        return getConfig().getCache().getChannel();
    }

    /** The Version-Code header. */
    @Override
    public int getVersionCodeHeader() {
        return getVersionCode();
    }

    /** The Version-Name header. */
    @Override
    public String getVersionNameHeader() {
        return getVersionName3();
    }

    @Override
    public String getProductName() {
        return getConfig().getCache().getSource();
    }

    @Override
    public String getEnvKey() {
        // "test" whenever the cache reports debug, otherwise "prod", regardless of isRelease.
        return isDebug() ? "test" : "prod";
    }

    /** The resolve document, its use, and the hosts used without it: from the app's settings. */
    @Override
    public String getResolveUrl() {
        // The value is the cache's getVersionCode string.
        return getConfig().getCache().getVersionCode();
    }

    @Override
    public boolean isEnabled() {
        // Reports the cache's isLogin flag.
        return getConfig().getCache().isLogin();
    }

    @Override
    public String getDefaultBaseUrl() {
        return getConfig().getCache().getAppId();
    }

    @Override
    public String getDefaultKibanaUrl() {
        return getConfig().getCache().getAppName();
    }

    @Override
    public String getCryptoKey() {
        return getCacheSecret();
    }

    public CustomInfo getBaseInfo() {
        return getConfig().getInfo();
    }

    public KeyProvider getInfo() {
        return info;
    }

    public SessionManager copy() {
        // The copy holds the same provider and KeyProvider references, so changes inside those
        // objects are seen by both; only setConfig or setInfo on one leaves the other untouched.
        return new SessionManager(getConfig(), info);
    }

    public void setConfig(CustomProvider config) {
        this.config = config;
    }

    public void setInfo(KeyProvider info) {
        this.info = info;
    }
}
