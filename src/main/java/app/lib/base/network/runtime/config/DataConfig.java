/*
 * ConfigProviderBase reads getLanguage for the locale of each request.
 */
package app.lib.base.network.runtime.config;

/**
 * What the app tells about itself in the common request headers.
 */
public interface DataConfig {
    String getAppName();

    String getLanguage();
}
