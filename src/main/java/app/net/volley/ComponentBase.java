/*
 * Abstract base for the components that requests use as their config. It only forwards its two
 * construction forms to AuthNetworkBase: an auth config with a header provider and a wrapper
 * class, or a delegating config with a wrapper instance.
 */
package app.net.volley;

import app.api.resolve.AuthNetworkBase;
import app.api.resolve.AuthRequestWrapper;
import app.api.resolve.DelegatingConfig;
import network.auth.core.AuthConfig;
import network.auth.core.HeaderProvider;

public abstract class ComponentBase extends AuthNetworkBase {

	public ComponentBase(AuthConfig authConfig, HeaderProvider headerProvider, Class<? extends AuthRequestWrapper> requestWrapperClass) {
		super(authConfig, headerProvider, requestWrapperClass);
	}

	public ComponentBase(DelegatingConfig config, AuthRequestWrapper requestWrapper) {
		super(config, requestWrapper);
	}
}
