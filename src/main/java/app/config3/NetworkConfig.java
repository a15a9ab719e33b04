/*
 * Key and base-URL settings handed to NetworkApi.configure; getBaseUrl is redeclared from
 * KeyProvider.
 */
package app.config3;

import network.auth.core.KeyProvider;

public interface NetworkConfig extends KeyProvider {
    @Override
    String getBaseUrl();

}
