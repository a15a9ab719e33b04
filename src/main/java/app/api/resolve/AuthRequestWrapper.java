/*
 * Header chain bound to the network client that owns it; its intercept simply defers to
 * HeaderChain.
 */
package app.api.resolve;

import androidx.annotation.NonNull;

import java.util.Map;

import network.auth.core.HeaderProvider;

public class AuthRequestWrapper extends HeaderProvider.HeaderChain {

    @NonNull
    public final AuthNetworkBase owner;

    public AuthRequestWrapper(@NonNull AuthNetworkBase environment) {
        this.owner = environment;
    }

    @Override
    public Map<String, String> intercept(@NonNull Map<String, String> headers) {
        return super.intercept(headers);
    }

    /**
     * createRequestWrapper finds subclasses by reflection through this exact public constructor
     * signature.
     */
    public AuthRequestWrapper(@NonNull AuthNetworkBase base, HeaderProvider headerProvider) {
        super(headerProvider);
        this.owner = base;
    }
}
