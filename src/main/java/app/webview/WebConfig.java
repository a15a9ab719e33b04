/*
 * Holds the process-wide WebView configuration as a lazily created singleton that a Builder fills
 * in. Callers chain Builder setters and pass the Builder to applyBuilder, which copies every
 * option at once, so options left unset become null or false. Getters substitute built-in defaults
 * for null arrays and for the browser activity. Bridge creation, URL rewriting, page opening,
 * settings and URL checks delegate to the optional WebConfigProvider, falling back to defaults or
 * no-ops when none is set.
 */
package app.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.dallerel.library.webview.WebBrowserActivity;

import java.net.URI;
import java.util.List;
import java.util.Optional;

import wendu.dsbridge.DSBridgeLike;
import wendu.dsbridge.DWebView;

/**
 * WebView 相关的全局配置（单例），由 Builder 设置
 */
public class WebConfig {
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed instance
	 * to other threads.
	 */
	private static volatile WebConfig instance;
	private boolean blockDialogs;

	/**
	 * 开启调试模式
	 */
	private boolean debug;

	public String[] getBlockedTools() {
		// A null value yields a new two-entry default array on each call.
		return Optional.ofNullable(blockedTools).orElseGet(() -> new String[]{"Fiddler", "fiddler2"});
	}

	/**
	 * 禁止调试的工具
	 */
	private String[] blockedTools;

	/**
	 * js 注入的接口名字
	 */
	private String[] jsMethodNames;

	private Drawable icon;

	private String defaultUrl;

	private ActivityResultListener activityResultListener;

	public static WebConfig getInstance() {
		if (instance == null) {
			synchronized (WebConfig.class) {
				if (instance == null) {
					instance = new WebConfig();
				}
			}
		}
		return instance;
	}


	public Drawable getIcon() {
		return icon;
	}


	private WebConfigProvider provider;

	public interface ActivityResultListener {

		void onActivityResult(Activity context, int requestCode, int resultCode, @Nullable Intent data);
	}

	private FileChooserChromeClient chromeClient;
	private boolean fullScreen;
	//由使用方实现的扩展接口
	public interface WebConfigProvider {

		List<String> getAllowedHosts();

		/**
		 * When true, isUrlAllowed admits every URL without checking hosts.
		 */
		boolean isEnabled();

		String rewriteUrl(String originUrl);

		JsBridgeHandler createBridge(Activity context, DSBridgeLike handler);
		JsBridgeHandler createDWebViewBridge(Activity context, DWebView webView);

		void openPage(Activity context, String title, String url, boolean isFinish);

		void applySettings(WebSettings settings);

		<T> ValueHolder<?> convertValue(T value);

	}

	private String[] whiteList;
	private String[] schemes;

	public boolean isBlockDialogs() {
		return blockDialogs;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public boolean isDebug() {
		return debug;
	}

	private String[] extraSchemes;
	private WebViewClient webViewClient;
	private Class<? extends WebBrowserActivity> browserActivity;

	public FileChooserChromeClient getChromeClient() {
		return chromeClient;
	}

	public JsBridgeHandler createDSBridge(Activity context, DSBridgeLike handler) {
		// Optional.map treats a null return from the provider like a missing provider, so a
		// default JsBridgeHandler is built either way.
		return Optional.ofNullable(provider)
				.map(v -> v.createBridge(context, handler))
				.orElseGet(() -> new JsBridgeHandler<>(context, handler));
	}


	/**
	 * The DWebView is passed where a DSBridgeLike is expected, so the default handler bridges
	 * through the web view itself.
	 */
	public JsBridgeHandler createDWebViewBridge(Activity context, DWebView webView) {
		return Optional.ofNullable(provider)
				.map(v -> v.createDWebViewBridge(context, webView))
				.orElseGet(() -> new JsBridgeHandler<>(context, webView));
	}


	public WebViewClient getWebViewClient() {
		return webViewClient;
	}


	public Class<? extends WebBrowserActivity> getBrowserActivity() {
		// Falls back to WebBrowserActivity itself when none was set.
		return Optional.<Class<? extends WebBrowserActivity>>ofNullable(browserActivity).orElse(WebBrowserActivity.class);
	}

	/**
	 * Returns null when there is no provider or the provider returns null.
	 */
	public <T> ValueHolder<?> convertValue(T o) {
		return Optional.ofNullable(provider)
				.map(v -> v.convertValue(o))
				.orElse(null);
	}

	public void openPage(Activity context, String title, String url, boolean isFinist) {
		// Without a provider this does nothing.
		Optional.ofNullable(provider)
				.ifPresent(v -> v.openPage(context, title, url, isFinist));
	}

	public String rewriteUrl(String originUrl) {
		if (provider == null) {
			// Without a provider the result is an empty string, not the original URL.
			return "";
		}
		return provider.rewriteUrl(originUrl);
	}

	private WebConfig() {

	}

	public void applyBuilder(Builder builder) {
		// Every field is overwritten, so applying a second Builder resets any option it left
		// unset. The writes are plain and unsynchronized.
		debug = Builder.isDebug(builder);
		blockDialogs = Builder.isBlockDialogs(builder);
		icon = Builder.getIcon(builder);
		whiteList = Builder.getWhiteList(builder);
		schemes = Builder.getSchemes(builder);
		extraSchemes = Builder.getExtraSchemes(builder);
		jsMethodNames = Builder.getJsMethodNames(builder);
		blockedTools = Builder.getBlockedTools(builder);
		defaultUrl = Builder.getDefaultUrl(builder);
		chromeClient = Builder.getChromeClient(builder);
		webViewClient = Builder.getWebViewClient(builder);
		browserActivity = Builder.getBrowserActivity(builder);
		provider = Builder.getProvider(builder);
		fullScreen = Builder.isFullScreen(builder);
		activityResultListener = Builder.getActivityResultListener(builder);
	}

	/**
	 * Setters store references as given and return this for chaining. The static accessors let
	 * applyBuilder read the private fields.
	 */
	public static class Builder {
		private boolean debug;
		private Drawable icon;
		private String[] whiteList;
		private String[] schemes;
		private String[] extraSchemes;
		private String[] jsMethodNames;
		private String[] blockedTools;
		private String defaultUrl;
		private FileChooserChromeClient chromeClient;
		private WebViewClient webViewClient;
		private Class<? extends WebBrowserActivity> browserActivity;
		private WebConfigProvider provider;
		private boolean fullScreen;
		private ActivityResultListener activityResultListener;


		public static boolean isDebug(Builder builder) {
			return builder.debug;
		}

        /**
         * Only enableBlockDialogs turns this on; no setter turns it back off.
         */
        private boolean blockDialogs=false;

        public static boolean isBlockDialogs(Builder builder) {
            return builder.blockDialogs;
        }

        public static String[] getSchemes(Builder builder) {
			return builder.schemes;
		}

		public static WebViewClient getWebViewClient(Builder builder) {
			return builder.webViewClient;
		}

		public static Class getBrowserActivity(Builder builder) {
			return builder.browserActivity;
		}

		public static WebConfigProvider getProvider(Builder builder) {
			return builder.provider;
		}

		public static boolean isFullScreen(Builder builder) {
			return builder.fullScreen;
		}

		public static ActivityResultListener getActivityResultListener(Builder builder) {
			return builder.activityResultListener;
		}

		public static Drawable getIcon(Builder builder) {
			return builder.icon;
		}


		public static String[] getWhiteList(Builder builder) {
			return builder.whiteList;
		}

		public static String[] getExtraSchemes(Builder builder) {
			return builder.extraSchemes;
		}


		public static String[] getJsMethodNames(Builder builder) {
			return builder.jsMethodNames;
		}

		public static String[] getBlockedTools(Builder builder) {
			return builder.blockedTools;
		}

		public static String getDefaultUrl(Builder builder) {
			return builder.defaultUrl;
		}

		public static FileChooserChromeClient getChromeClient(Builder builder) {
			return builder.chromeClient;
		}


		public Builder setExtraSchemes(String... extraSchemes) {
			this.extraSchemes = extraSchemes;
			return this;
		}

		public Builder setBrowserActivity(Class<? extends WebBrowserActivity> browserActivity) {
			this.browserActivity = browserActivity;
			return this;
		}

		public Builder setDefaultUrl(String defaultUrl) {
			this.defaultUrl = defaultUrl;
			return this;
		}

		public Builder setWebViewClient(WebViewClient webViewClient) {
			this.webViewClient = webViewClient;
			return this;
		}

		public Builder setJsMethodNames(String[] jsMethodNames) {
			this.jsMethodNames = jsMethodNames;
			return this;
		}

		public Builder setActivityResultListener(ActivityResultListener activityResultListener) {
			this.activityResultListener = activityResultListener;
			return this;
		}

		public Builder setChromeClient(FileChooserChromeClient chromeClient) {
			this.chromeClient = chromeClient;
			return this;
		}

        public Builder enableBlockDialogs() {
            this.blockDialogs = true;
            return this;
        }

		public Builder setFullScreen(boolean fullScreen) {
			this.fullScreen = fullScreen;
			return this;
		}

		public Builder enableDebug() {
			this.debug = true;
			return this;
		}

		public Builder setBlockedTools(String[] blockedTools) {
			this.blockedTools = blockedTools;
			return this;
		}

		public Builder setProvider(WebConfigProvider provider) {
			this.provider = provider;
			return this;
		}

		public Builder setWhiteList(String[] whitelist) {
			this.whiteList = whitelist;
			return this;
		}


		public Builder setIcon(Drawable icon) {
			this.icon = icon;
			return this;
		}

		public Builder setSchemes(String... schemes) {
			this.schemes = schemes;
			return this;
		}


	}

	public void applySettings(WebSettings settings) {
		// No-op without a provider.
		Optional.ofNullable(provider).ifPresent(v -> v.applySettings(settings));
	}

	/**
	 * 判断是否允许Url访问
	 */
	public boolean isUrlAllowed(String url) {
		// No provider denies everything and an enabled provider allows everything. Otherwise the
		// URL's host must match an allowed host.
		return provider != null && (provider.isEnabled() || isHostEnabled(url));
	}


	private boolean isHostEnabled(String url) {
		boolean result = false;
		try {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				return false;
			}
			URI uri = new URI(url);
			String host = uri.getHost();
			List<String> hosts = provider.getAllowedHosts();
			if (hosts == null || hosts.isEmpty()) {
				return false;
			}
			for (String allowHost : hosts) {
				String allowedHost = Uri.parse(allowHost).getHost();
				// Matches the host itself or any subdomain. With example.com allowed,
				// api.example.com passes, while badexample.com fails because the dot is required.
				boolean matched = host.endsWith("." + allowedHost) || host.equals(allowedHost);
				if (matched) {
					return true;
				}
			}
		} catch (Exception e) {
			// Malformed URLs, such as ones containing spaces that URI rejects, land here and
			// return false.
			e.printStackTrace();
		}
		return result;
	}

	public String[] getWhiteList() {
		// Null arrays read as empty, so getAllSchemes never sees null.
		return Optional.ofNullable(whiteList).orElseGet(() -> new String[0]);
	}

	public String[] getSchemes() {
		return Optional.ofNullable(schemes).orElseGet(() -> new String[0]);
	}

	public String[] getExtraSchemes() {
		return Optional.ofNullable(extraSchemes).orElseGet(() -> new String[0]);
	}

	public String[] getJsMethodNames() {
		// Defaults to a one-element array when unset.
		return Optional.ofNullable(jsMethodNames).orElseGet(() -> new String[]{"onething"});
	}

	public String getDefaultUrl() {
		return defaultUrl;
	}

	/**
	 * Concatenates white list, schemes and extra schemes in that order, keeping duplicates.
	 * Lengths 2, 1 and 0 give a 3-element array.
	 */
	public String[] getAllSchemes() {
		String[] whiteList = getWhiteList();
		String[] schemes = getSchemes();
		String[] extraSchemes = getExtraSchemes();
		String[] result = new String[whiteList.length + schemes.length + extraSchemes.length];
		int index = 0;
		for (String scheme : whiteList) {
			result[index++] = scheme;
		}

		for (String scheme : schemes) {
			result[index++] = scheme;
		}

		for (String scheme : extraSchemes) {
			result[index++] = scheme;
		}
		return result;
	}


	public void onActivityResult2(Activity activity, int requestCode, int resultCode, @Nullable Intent intent) {
		// No-op when no listener was set.
		if (activityResultListener != null) {
			activityResultListener.onActivityResult(activity, requestCode, resultCode, intent);
		}
	}



}
