/*
 * Contract mapping a URL string to its rewritten form.
 */
package network.auth.core;

public interface UrlRewriter {

	String rewrite(String url);
}
