/*
 * An AuthConfig that forwards each overridden getter unchanged to a wrapped config, so a subclass
 * can replace single values while the rest follow the delegate. AuthNetworkBase keeps one and
 * returns it from getAuthConfig.
 */
package app.api.resolve;

import androidx.annotation.NonNull;

import app.custom.api.CustomProvider;
import network.auth.core.AuthConfig;

public class DelegatingConfig extends AuthConfig {

    /**
     * Public and final: the wrapped config is fixed for the object's life but can be read
     * directly.
     */
    public final AuthConfig delegate;

    /**
     * Marked non-null; a null delegate makes every forwarded getter throw NullPointerException.
     */
    public DelegatingConfig(@NonNull AuthConfig delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getKey() {
        return delegate.getKey();
    }

    @Override
    public CustomProvider getCustomConfig() {
        return delegate.getCustomConfig();
    }

    @Override
    public String getDeviceIdHeader() {
        return delegate.getDeviceIdHeader();
    }

    @Override
    public String getChannel() {
        return delegate.getChannel();
    }

    @Override
    public String getDeviceId() {
        return delegate.getDeviceId();
    }

    @Override
    public String getUserId() {
        return delegate.getUserId();
    }

    @Override
    public String getSessionId() {
        return delegate.getSessionId();
    }

    @Override
    public String getToken() {
        return delegate.getToken();
    }

    @Override
    public String getPackageName() {
        return delegate.getPackageName();
    }

    @NonNull
    @Override
    public String getProductIdHeader() {
        return delegate.getProductIdHeader();
    }

    @Override
    public String getLanguage() {
        return delegate.getLanguage();
    }


    /**
     * The key is passed through as given, with no lookup of its own.
     */
    @Override
    public Object getExtra(String key) {
        return delegate.getExtra(key);
    }

    @Override
    public int getVersionCodeHeader() {
        return delegate.getVersionCodeHeader();
    }

    @Override
    public String getVersionNameHeader() {
        return delegate.getVersionNameHeader();
    }

    @Override
    public boolean isDebug() {
        return delegate.isDebug();
    }

    @Override
    public boolean isEnabled() {
        return delegate.isEnabled();
    }
}
