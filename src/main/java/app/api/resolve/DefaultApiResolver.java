/*
 * Subclass of ApiResolver that adds no behaviour; it passes the config and network client straight
 * to the parent constructor.
 */
package app.api.resolve;

import androidx.annotation.NonNull;

import network.auth.core.AuthConfig;
import network.auth.core.NetworkClient;

public class DefaultApiResolver extends ApiResolver {

    public DefaultApiResolver(@NonNull AuthConfig resolveConfig, @NonNull NetworkClient provider) {
        super(resolveConfig, provider);
    }
}
