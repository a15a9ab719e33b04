/*
 * setTag, setRetryPolicy and setShouldCache match the same-named settings on a Volley Request.
 */
package app.net.volley;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;

/**
 * Request that is set up first and then turned into a Volley request by build.
 */
public interface RequestBuilder {

	void setTag(Object tag);

	void setRetryPolicy(RetryPolicy policy);

	Request<?> build();

	void setShouldCache(boolean shouldCache);
}
