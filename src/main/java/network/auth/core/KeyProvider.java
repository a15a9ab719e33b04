/*
 * Contract exposing a key, a channel and a base URL string.
 */
package network.auth.core;

public interface KeyProvider {

	String getKey();

	String getChannel();

	String getBaseUrl();
}
