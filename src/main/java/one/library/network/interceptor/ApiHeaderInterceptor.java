/*
 * Adds headers to each outgoing OkHttp request before passing it down the chain: an
 * Accept-Language header from the device's default locale, an extra Host header when the URL
 * contains one of the configured host keys, and, if enabled, a Cookie header. The host map is read
 * from the network handler once, in the constructor. Cookie values are read from the handler on
 * every request, so changes to them apply to the next call.
 */
package one.library.network.interceptor;

import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import one.library.network.OneNetwork;
import one.library.network.util.OneNetworkField;

/**
 * 添加头部信息
 */
public final class ApiHeaderInterceptor implements Interceptor {

    private static final String HOST_KEY = "Host";
    private static final String COOKIES_KEY = "Cookie";
    private static final String LANGUAGE_KEY = "Accept-Language";
    /**
     * Fixed at construction; when false, no Cookie header is added.
     */
    private boolean mSetCookie;
    /**
     * Maps a text fragment to look for in the request URL to the Host value to send; when null, no
     * Host header is ever added.
     */
    private Map<String, String> mHosts;

    public ApiHeaderInterceptor(boolean cookie) {
        mHosts = OneNetwork.getInstance().getNetworkHandler().configHosts();
        mSetCookie = cookie;
    }

    private String getCookie() {
        // A non-empty complete cookie string from the handler wins, and the per-field fallback
        // below is skipped.
        String cookies = OneNetwork.getInstance().getNetworkHandler().getFieldString(OneNetworkField.COOKIES);
        if (!TextUtils.isEmpty(cookies)) {
            return cookies;
        }

        StringBuilder builder = new StringBuilder();
        String origin = OneNetwork.getInstance().getNetworkHandler().getFieldString(OneNetworkField.COOKIE_ORIGIN);
        String userId = OneNetwork.getInstance().getNetworkHandler().getFieldString(OneNetworkField.COOKIE_USERID);
        String sessionId = OneNetwork.getInstance().getNetworkHandler().getFieldString(OneNetworkField.COOKIE_SESSIONID);
        String appId = OneNetwork.getInstance().getNetworkHandler().getFieldString(OneNetworkField.COOKIE_APPID);
        String appName = OneNetwork.getInstance().getNetworkHandler().getFieldString(OneNetworkField.COOKIE_APPNAME);
        String deviceId = OneNetwork.getInstance().getNetworkHandler().getFieldString(OneNetworkField.COOKIE_DEVICEID);
        String creditKey = OneNetwork.getInstance().getNetworkHandler().getFieldString(OneNetworkField.COOKIE_CREDITKEY);

        // Each non-empty field is appended as name=value; and empty fields are left out. For
        // example, origin "a" and userId "b" with the rest empty gives "origin=a;userid=b;". When
        // every field is empty the result is "", and intercept still adds a Cookie header with
        // that empty value.
        if (!TextUtils.isEmpty(origin)) {
            builder.append("origin=")
                    .append(origin)
                    .append(";");
        }
        if (!TextUtils.isEmpty(userId)) {
            builder.append("userid=")
                    .append(userId)
                    .append(";");
        }
        if (!TextUtils.isEmpty(sessionId)) {
            builder.append("sessionid=")
                    .append(sessionId)
                    .append(";");
        }
        if (!TextUtils.isEmpty(appId)) {
            builder.append("appid=")
                    .append(appId)
                    .append(";");
        }
        if (!TextUtils.isEmpty(appName)) {
            builder.append("appName=")
                    .append(appName)
                    .append(";");
        }
        if (!TextUtils.isEmpty(deviceId)) {
            builder.append("deviceid=")
                    .append(deviceId)
                    .append(";");
        }
        if (!TextUtils.isEmpty(creditKey)) {
            builder.append("creditkey=")
                    .append(creditKey)
                    .append(";");
        }
        return builder.toString();
    }

    private String getHost(String oldUrl) {
        if (oldUrl != null && mHosts != null) {
            // The first key found anywhere in the URL wins. With overlapping keys such as "api.x"
            // and "x", the chosen host depends on the map's key order.
            for (String oldHost : mHosts.keySet()) {
                if (oldUrl.contains(oldHost)) {
                    return mHosts.get(oldHost);
                }
            }
        }
        return null;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        Request.Builder builder = original.newBuilder();
        // toLanguageTag needs API 21. Older devices send only the language code, e.g. "zh" rather
        // than "zh-CN"; header() replaces any Accept-Language already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.header(LANGUAGE_KEY, Locale.getDefault().toLanguageTag());
        } else {
            builder.header(LANGUAGE_KEY, Locale.getDefault().getLanguage());
        }

        String host = getHost(original.url().toString());
        if (!TextUtils.isEmpty(host)) {
            // addHeader appends rather than replaces, so a Host header already on the request
            // stays alongside this one.
            builder.addHeader(HOST_KEY, host);
        }
        if (mSetCookie) {
            builder.addHeader(COOKIES_KEY, getCookie());
        }

        return chain.proceed(builder.build());
    }
}
