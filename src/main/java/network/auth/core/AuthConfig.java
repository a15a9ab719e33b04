/*
 * Base of one stack's settings, where every getter is an overridable method with a fixed answer. A
 * subclass overrides only what it knows and inherits the rest. Most defaults are null, 0 or false.
 * isEnabled and isRelease default to true, and getCryptoKey to the empty string. Two getters are
 * derived: isRelease from isDebug and getCustomConfig from getConfig, so overriding the base
 * getter changes both.
 */
package network.auth.core;

import app.custom.api.CustomProvider;

/**
 * Settings of one auth/network stack (app id, device, hosts, resolve document, signing key). Each getter answers
 * the plain default; the app's config (SessionManager) and its wrappers override what they know.
 */
public abstract class AuthConfig {

    public String getAppId() { return null; }

    public String getKey() { return null; }

    public String getValue() { return null; }

    /** The app's settings (the app_custom_info.json asset) this config reads. */
    public CustomProvider getConfig() { return null; }

    /**
     * Answers whatever getConfig answers, so a subclass that overrides only getConfig gets the
     * same provider here.
     */
    public CustomProvider getCustomConfig() { return getConfig(); }

    public String getDeviceIdHeader() { return null; }

    public String getChannel() { return null; }

    public String getDeviceId() { return null; }

    public String getUserId() { return null; }

    public String getSessionId() { return null; }

    public String getToken() { return null; }

    public String getPackageName() { return null; }

    public String getProductIdHeader() { return null; }

    public String getLanguage() { return null; }

    /**
     * Answers null for every key, so a key the subclass does not handle reads the same as an
     * absent one.
     */
    public Object getExtra(String key) { return null; }

    public int getVersionCodeHeader() { return 0; }

    public String getVersionNameHeader() { return null; }

    public boolean isDebug() { return false; }

    /**
     * Defaults to true, unlike isDebug, hasPathSuffix and isPrepareRequired.
     */
    public boolean isEnabled() { return true; }

    /**
     * Calls isDebug instead of reading a field, so a subclass whose isDebug answers true makes
     * this false without overriding it.
     */
    public boolean isRelease() { return !isDebug(); }

    public int getVersionCode() { return 0; }

    public String getVersionName3() { return null; }

    /** URL of the resolve document that lists the API and event-report hosts. */
    public String getResolveUrl() { return null; }

    /** Key of this environment's entry in the resolve document. */
    public String getEnvKey() { return null; }

    public String getProductName() { return null; }

    /**
     * A suffix is only reported when both this and getPathSuffix are overridden, since their
     * defaults are false and null.
     */
    public boolean hasPathSuffix() { return false; }

    public String getPathSuffix() { return null; }

    public String getDefaultBaseUrl() { return null; }

    public String getDefaultKibanaUrl() { return null; }

    public boolean isPrepareRequired() { return false; }

    /** Secret that signs requests made before the app token (with its own key) is there. */
    public String getCryptoKey() { return ""; }

    public String getCacheToken() { return null; }

    public String getCacheFlag() { return null; }

    public String getCacheSalt() { return null; }

    public String getCacheDigest() { return null; }

    public String getCacheSign() { return null; }

    public String getCacheSecret() { return null; }
}
