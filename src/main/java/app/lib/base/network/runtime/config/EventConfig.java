/*
 * ConfigProviderBase subclasses hand an implementation back from getEventConfig.
 */
package app.lib.base.network.runtime.config;

/**
 * Where the install came from (campaign and referrer), sent with the common request headers.
 */
public interface EventConfig {
    String getCampaign();

    String getReferrer();
}
