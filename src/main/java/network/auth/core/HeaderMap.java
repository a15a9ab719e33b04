/*
 * Holds a fixed set of headers in a public map; intercept copies them over the caller's map,
 * replacing any entries with the same keys.
 */
package network.auth.core;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class HeaderMap implements HeaderInterceptor {

	public final HashMap<String, String> headers = new HashMap<>();

	@Override
	public Map<String, String> intercept(@NonNull Map<String, String> headerMap) {
		headerMap.putAll(headers);
		return headerMap;
	}

	public void put(String key, String value) {
		headers.put(key, value);
	}

	public void putAll(Map<String, String> headerMap) {
		headers.putAll(headerMap);
	}

	public void remove(String key) {
		headers.remove(key);
	}
}
