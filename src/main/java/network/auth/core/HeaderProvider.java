/*
 * Supplies request headers by running a chain of interceptors over a fresh map. HeaderChain keeps
 * its interceptors in a copy-on-write list, so they can be added or removed while a pass is
 * iterating, and later interceptors overwrite keys set by earlier ones.
 */
package network.auth.core;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class HeaderProvider {

	public abstract @NonNull HashMap<String, String> getHeaders();

	public abstract void removeInterceptor(@NonNull HeaderInterceptor interceptor);

	public abstract void addInterceptor(@NonNull HeaderInterceptor interceptor);

	public static class HeaderChain extends HeaderProvider implements HeaderInterceptor {
		private final List<HeaderInterceptor> interceptors = new CopyOnWriteArrayList<>();
		private int capacity = 4;


		/**
		 * Wrapping another chain copies its capacity hint and adds that chain as a single
		 * interceptor, so its interceptors run at that point in the new chain.
		 */
		public HeaderChain(HeaderProvider from) {
			if (from instanceof HeaderChain) {
				this.capacity = ((HeaderChain) from).capacity;
			}
			if (from instanceof HeaderInterceptor) {
				addInterceptor((HeaderInterceptor) from);
			}
		}

		public HeaderChain() {

		}

		@Override
		public Map<String, String> intercept(@NonNull Map<String, String> map) {
			for (HeaderInterceptor interceptor : interceptors) {
				interceptor.intercept(map);
			}
			return map;
		}

		@Override
		public void addInterceptor(@NonNull HeaderInterceptor interceptor) {
			// Adding the chain to itself would make intercept recurse without end.
			if (interceptor == this) return;
			interceptors.add(interceptor);
		}

		@Override
		public void removeInterceptor(@NonNull HeaderInterceptor interceptor) {
			interceptors.remove(interceptor);
		}

		@Override
		public @NonNull HashMap<String, String> getHeaders() {
			final HashMap<String, String> map = new HashMap<>(capacity);
			intercept(map);
			// Raises the initial map size to the largest header count seen; for example, 6 headers
			// lift it from 4 to 6.
			capacity = Math.max(map.size(), capacity);
			return map;
		}

		public @NonNull List<HeaderInterceptor> getInterceptors() {
			return interceptors;
		}
	}
}
