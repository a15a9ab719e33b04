/*
 * Contract for supplying the base URL string that relative URLs are joined to.
 */
package network.auth.core;

public interface UrlProvider {

	String getBaseUrl();
}
