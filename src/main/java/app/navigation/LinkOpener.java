/*
 * Routes a link to the best handler. openLink drops null or empty URLs, then tries an in-app
 * deep-link route. Known deeplinks are forced to browser mode. Web modes consult the ActionRouter
 * interceptor, then show a WebViewDialog or a plain internal page. Every other mode goes through
 * openSafely to openBrowser. openBrowser first lets PlayStoreLinks hand Play Store links to the
 * Play Store app, and otherwise sends a generic VIEW intent. UrlBuilder builds a Cookie2 carrying
 * the link plus app and device parameters.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.appinfo.AppInfo;
import app.util.LanguageUtils;
import app.custom.api.CustomInfoBase;
import app.deeplink.DeepLinkRoutes;
import app.game.jsbridge.WebBrowserLauncher;
import app.game.jsbridge.WebViewDialog;
import app.http.cookie.Cookie2;

import com.xl.basic.appcustom.base.AppCustomBase;

import java.util.Arrays;
import java.util.List;

/**
 * Open http link or other link type(e.g. rich -> local internal)
 */
public class LinkOpener {

    public static UrlBuilder buildParams(String url) {
        return UrlBuilder.create(url);
    }

    /**
     * Modes are the OpenMode constants. Any other int, such as 0, takes the final else branch and
     * opens externally.
     */
    public static void openLink(Context context, int mode, app.navigation.RequestBuilder params) {
        if (params == null || TextUtils.isEmpty(params.getUrl())) {
            return;
        }

        if (tryOpenInApp(context, params.getUrl())) {
            // opened internally
            return;
        }

        // Known deeplinks are always opened with an external VIEW intent
        if (DeepLinkRoutes.isKnownUriString(params.getUrl())) {
            mode = app.navigation.OpenMode.MODE_BROWSER;
        }

        // A MODE_WEB_DIALOG request from a context that is not a FragmentActivity falls through to
        // openPlainPage.
        if (mode == app.navigation.OpenMode.MODE_WEB_PAGE || mode == app.navigation.OpenMode.MODE_WEB_DIALOG) {
            boolean intercept = false;
            final app.navigation.ActionRouter.Interceptor2 interceptor = app.navigation.ActionRouter.getInstance().getInterceptor();
            if (interceptor != null) {
                intercept = interceptor.intercept(context, mode, params);
            }

            // If not intercepted, open in the internal webview
            if (intercept) {
                return;
            }
            if (mode == app.navigation.OpenMode.MODE_WEB_DIALOG
                && context instanceof FragmentActivity) {
                WebViewDialog.showDialog(
                        (FragmentActivity) context,
                        params.getUrl(),
                        params.getQuery(),
                        null);
            } else {
                WebBrowserLauncher.openPlainPage(context, params.getUrl());
            }
        } else {
            // Open by system broswers
            openSafely(context, params.getUrl());
        }
    }

    public static void openLinkWithRef(Context context, String url, int mode, String ref) {
        // The ref value is stored as the request's ref.
        openLink(context, mode, new app.navigation.RequestBuilder(url).setRef(ref));
    }

    public static void openLinkWithParams(
            Context context, String url, String params, int mode, String ref) {
        // The params string is passed to setHost, not to a query setter.
        openLink(context, mode, new app.navigation.RequestBuilder(url).setHost(params).setRef(ref));
    }

    /**
     * Returns true only after it has started an activity. A false result lets openLink continue
     * with mode-based handling.
     */
    private static boolean tryOpenInApp(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }

        // A null intent means the resolver has no in-app route for this URI.
        Intent intent = app.deeplink.DeepLinkRoutes.INSTANCE.resolveIntent(context, uri, null);
        if (intent == null) {
            return false;
        }

        if (!(context instanceof Activity)) {
            // To fix:
            // android.util.AndroidRuntimeException: Calling startActivity()
            // from outside of an Activity  context requires the FLAG_ACTIVITY_NEW_TASK

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Catches any Exception from openBrowser, such as ActivityNotFoundException when no app
     * handles the URI, or a NullPointerException from Uri.parse on a null URL.
     */
    public static void openSafely(Context context, String url) {
        try {
            openBrowser(context, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws if no activity can take the VIEW intent, so callers that must not fail use
     * openSafely.
     */
    public static void openBrowser(Context context, String url) {
        Uri uri = Uri.parse(url);
        // An https Play URL or a market: link that the Play Store app can handle ends here.
        // Otherwise the original URI goes to a generic VIEW intent.
        if (PlayStoreLinks.openPlayStore(context, uri)) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);

        if (!(context instanceof Activity)) {
            // To fix:
            // android.util.AndroidRuntimeException: Calling startActivity()
            // from outside of an Activity  context requires the FLAG_ACTIVITY_NEW_TASK

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens Google Play links in the Play Store app when it can handle them.
     */
    public static class PlayStoreLinks {
        /**
         * Matched as substrings anywhere in the full URL string, not only against the host.
         */
        private static final List<String> PLAY_DOMAINS = Arrays.asList(
                "play.google.com/store/apps/details",
                "play.google.com/store/apps/dev",
                "play.google.com/store/search",
                "play.google.com/store/apps/collection"
        );

        private static String toPlayStoreUrl(String marketUrl) {
            if (!TextUtils.isEmpty(marketUrl)) {
                Uri uri = Uri.parse(marketUrl);

                if (marketUrl.contains("market://details")) {
                    return "https://play.google.com/store/apps/details?id=" + uri.getQueryParameter("id");
                }

                if (marketUrl.contains("market://dev")) {
                    return "https://play.google.com/store/apps/dev?id=" + uri.getQueryParameter("id");
                }

                if (marketUrl.contains("market://search")) {
                    return "http://play.google.com/store/search?q=" + uri.getQueryParameter("id");
                }

                // "market://apps/collection"
                if (marketUrl.contains("market://apps/collection")) {
                    return "http://play.google.com/store/apps/collection/" + uri.getQueryParameter("id");
                }
            }

            return null;
        }

        /**
         * Resolving before starting means a device without the Play Store app gets false rather
         * than an exception.
         */
        private static boolean openPlayStoreApp(Context context, String playStoreUrl) {
            if (TextUtils.isEmpty(playStoreUrl) || context == null) {
                return false;
            }

            Uri uri = Uri.parse(playStoreUrl);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            // Whitelist GooglePlay app
            intent.setPackage("com.android.vending");

            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // Restricted to the Play Store package, so resolveActivity is null when that app is
            // absent or cannot take this URI.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return true;
            }

            return false;
        }

        /**
         * Only https and market schemes are tried. An http Play URL returns false and is opened by
         * the generic browser intent.
         */
        public static boolean openPlayStore(Context context, Uri uri) {
            if (TextUtils.equals(uri.getScheme(), "https")) {
                if (isPlayStoreUrl(uri.toString())
                        && openPlayStoreApp(context, uri.toString())) {
                    return true;
                }
            } else if (TextUtils.equals(uri.getScheme(), "market")
                    && openPlayStoreApp(context, toPlayStoreUrl(uri.toString()))) {
                return true;
            }

            return false;
        }

        private static boolean isPlayStoreUrl(String url) {
            if (!TextUtils.isEmpty(url)) {
                for (String domain : PLAY_DOMAINS) {
                    if (url.contains(domain)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * The constructor fills the cookie name from the session and version code, and adds the raw
     * link as a pair. create also records the URL and appends five parameters. build adds the
     * recorded URL as a value just before the cookie is produced.
     */
    public static class UrlBuilder extends Cookie2.CookieBuilder {
        private String url;

        public UrlBuilder(String link) {
            setNameParts(
                    getAppConfig().getSession(),
                    String.valueOf(AppInfo.getVersionCode()));
            addPair(link, ";");
        }

        public static UrlBuilder create(String link) {
            UrlBuilder urlBuilder = new UrlBuilder(link);
            urlBuilder.setUrl(link);
            urlBuilder.appendParam("VersionName", AppInfo.getVersionName(), true);
            // The appFlavor key carries the device id from the custom app config.
            urlBuilder.appendParam("appFlavor", getAppConfig().getDeviceId(), true);
            urlBuilder.appendParam("channel", AppInfo.getChannel(), true);
            urlBuilder.appendParam("productId", AppInfo.getProductId(), true);
            urlBuilder.appendParam("language", LanguageUtils.getDefaultLanguage(), true);
            return urlBuilder;
        }

        /**
         * Looks up the implementation by a fixed key on every call and uses its cache, both for
         * the session and for the device id.
         */
        private static CustomInfoBase getAppConfig() {
            return
                    AppCustomBase.implementationOf("teenpatti").getCache();
        }

        @Override
        public Cookie2 build() {
            // setUrl after construction changes only this value, not the link pair already added
            // by the constructor.
            if (!TextUtils.isEmpty(url)) {
                addValue(url);
            }
            return super.build();
        }

        public void addParam(String key, String value) {
            appendParam(key, value, true);
        }

        public void appendParam(String key, String value, boolean withSeparator) {
            // Each pair is written as key/value; withSeparator false appends it with no ";" terminator.
            addPair(key + "/" + value, withSeparator ? ";" : "");
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setUrlWithPath(String url, String path) {
            setUrl(url + "/" + path);
        }
    }
}
