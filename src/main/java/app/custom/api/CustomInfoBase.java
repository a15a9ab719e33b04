/*
 * Abstract base that a concrete settings class extends to satisfy both ProductSettings and
 * ProductInfo. Subclasses supply the raw values through the abstract getters, and the concrete
 * methods here only forward to them under other names. So getChannelId, getChannelName and
 * getProductId all return getChannel, getServerId and getServerDomain return getHubbleAppId and
 * getHubbleDomain, and isRelease is the negation of isDebug. The class has no fields, so each
 * forwarded answer is fetched afresh from the subclass getter on every call.
 */
package app.custom.api;

import app.custom.api.product.ProductInfo;
import app.product.api.ProductSettings;

public abstract class CustomInfoBase implements ProductSettings, ProductInfo {
    @Override
    public abstract String getAppId();

    @Override
    public abstract String getAppName();

    @Override
    public abstract String getChannel();

    @Override
    public abstract String getDeviceId();

    @Override
    public abstract String getImei();

    @Override
    public abstract String getLanguage();

    @Override
    public abstract String getHubbleDomain();

    @Override
    public abstract String getPackageName();

    @Override
    public abstract boolean isDebug();

    @Override
    public abstract String getRegion();

    @Override
    public abstract String getAccountAppKey();

    @Override
    public abstract String getHubbleAppId();

    @Override
    public abstract String getVersionCode();

    @Override
    public abstract int getAccountAppId();

    @Override
    public abstract String getSource();

    @Override
    public abstract boolean isLogin();

    @Override
    public abstract boolean isVip();

    @Override
    public abstract boolean isTest();

    @Override
    public abstract String getHubbleSecretKey();

    @Override
    public abstract String getSession();

    public abstract String getCustomKey();

    public abstract String getCustomInfo();

    /**
     * Returns getCustomKey unchanged, so both names give one value unless a subclass overrides
     * this method as well.
     */
    public String getBuglyAppId() {
        return getCustomKey();
    }

    public String getCustomOption() {
        return getCustomInfo();
    }

    public String getChannelId() {
        return getChannel();
    }

    public String getChannelName() {
        return getChannel();
    }

    public String getProductId() {
        return getChannel();
    }

    /**
     * Forwards to getAccountAppKey. Like every concrete method here, it is not final, so a
     * subclass may override it on its own.
     */
    public String getProductKey() {
        return getAccountAppKey();
    }

    public String getServerId() {
        return getHubbleAppId();
    }

    public String getServerDomain() {
        return getHubbleDomain();
    }

    /** Credentials of the app-token calls (SessionManager), from the custom config. */
    public abstract String getKey();

    public abstract String getValue();

    public abstract String getToken();

    public abstract String getFlag();

    public abstract String getSalt();

    public abstract String getDigest();

    public abstract String getSign();

    /** The signing secret, XOR-encoded with getSecretKey (both Base64). */
    public String getSecret() {
        // The value comes straight from getPackageName with no transformation in this method.
        // getSecretKey likewise returns getImei as is.
        return getPackageName();
    }

    public String getSecretKey() {
        return getImei();
    }

    /**
     * True exactly when isDebug returns false, so the two can never disagree.
     */
    public boolean isRelease() {
        return !isDebug();
    }

    /** The id of the account service app (getAccountAppId). */
    public int getAccountId() {
        return getAccountAppId();
    }
}
