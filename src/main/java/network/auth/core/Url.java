/*
 * Models a URL as text that is absolute, relative to a provider's base, or a wrapper around
 * another Url. toString produces the final string, and toUri and toUrl parse that string, so their
 * parse errors surface there.
 */
package network.auth.core;

import androidx.annotation.NonNull;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Objects;

public abstract class Url {

	public static Url wrap(@NonNull Url url) {
		return new WrappedUrl(url);
	}

	/**
	 * A leading slash selects RelativeUrl and any other text selects AbsoluteUrl; "/v1/token", for
	 * example, becomes relative, with no provider, so it gains a base only once setProvider is
	 * called.
	 */
	public static Url from(@NonNull String value) {
		if (value.startsWith("/")) {
			return new RelativeUrl(value);
		}
		return new AbsoluteUrl(value);
	}

	public static class AbsoluteUrl extends Url {

		public String value;

		public AbsoluteUrl(@NonNull String value) {
			super();
			this.value = value;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			// Comparing getClass means an AbsoluteUrl never equals a RelativeUrl with the same
			// value, and RelativeUrl inherits this equality, which ignores the provider.
			if (o == null || getClass() != o.getClass()) return false;
			AbsoluteUrl that = (AbsoluteUrl) o;
			return Objects.equals(this.value, that.value);
		}

		@Override
		public int hashCode() {
			return Objects.hash(value);
		}

		@Override
		public String toString() {
			return value;
		}
	}

	public static class WrappedUrl extends Url {

		public Url wrapped;

		public WrappedUrl(@NonNull Url wrapped) {
			this.wrapped = wrapped;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			WrappedUrl that = (WrappedUrl) o;
			return this.wrapped.equals(that.wrapped);
		}

		@Override
		public int hashCode() {
			return Objects.hash(wrapped);
		}

		@Override
		public String toString() {
			return wrapped.toString();
		}
	}

	public static class RelativeUrl extends AbsoluteUrl {

		public UrlProvider provider;

		public RelativeUrl(@NonNull String value) {
			this(value, null);
		}

		public RelativeUrl(@NonNull String value, UrlProvider provider) {
			super(value);
			this.provider = provider;
		}

		public void setProvider(UrlProvider provider) {
			this.provider = provider;
		}

		@Override
		public String toString() {
			if (value != null && (value.startsWith("http:")
					|| value.startsWith("https:")
					|| value.startsWith("ws:")
					|| value.startsWith("wss:"))) {
				return value;
			}

			if (provider != null && value != null && value.startsWith("/")) {
				String base = this.provider.getBaseUrl();
				if (base != null && base.length() > 0) {
					return base + value;
				}
			}
			return value;
		}
	}

	public URI toUri() {
		return URI.create(this.toString());
	}

	public URL toUrl() throws MalformedURLException {
		return new URL(this.toString());
	}

	@Override
	public abstract String toString();

}
