/*
 * Concrete TokenManager that adds nothing of its own, passing the config, request factory and
 * network client straight to the base constructor.
 */
package app.api.resolve;

import androidx.annotation.NonNull;

import network.auth.core.AuthConfig;
import network.auth.core.NetworkClient;

public class DefaultTokenManager extends TokenManager {

    public DefaultTokenManager(@NonNull AuthConfig config, @NonNull AuthRequestFactory requestFactory, NetworkClient environment) {
        super(config, requestFactory, environment);
    }
}
