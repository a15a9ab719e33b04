/*
 * Contract for adding or changing entries in a header map and returning it.
 */
package network.auth.core;

import androidx.annotation.NonNull;

import java.util.Map;

public interface HeaderInterceptor {
	Map<String, String> intercept(@NonNull Map<String, String> headerMap);
}
