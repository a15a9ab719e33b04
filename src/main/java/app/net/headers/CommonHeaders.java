/*
 * Builds the header maps sent with network requests from app, device, session and locale data.
 * Each fill method first copies the cached static headers into the caller's map and then writes
 * per-call values, so a later put replaces an earlier one with the same key. getStaticHeaders
 * computes the static part once per instance and reuses it, while the session, locale and token
 * manager come from the abstract getters a subclass supplies. fillPeerHeaders differs from
 * fillHeaders by adding IMEI, sending the channel as Peer-Id instead of Device-Id-Hubble, and
 * sending the session ids whenever a session exists.
 */
package app.net.headers;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.api.resolve.TokenManager;
import app.config3.AppContext;
import app.context.GlobalContext;
import app.coreutils.network.NetworkUtils2;
import app.custom.api.CustomInfo;
import app.custom.api.CustomInfoBase;
import network.auth.core.DeviceInfo;

public abstract class CommonHeaders implements RequestHeaders {
    /**
     * Stays empty until the first getStaticHeaders call fills it; as a ConcurrentHashMap it
     * accepts no null keys or values.
     */
    private final Map<String, String> cachedHeaders = new ConcurrentHashMap<>(16);

    public void fillHeaders(@NonNull HashMap<String, String> option) {
        Map<String, String> staticHeaders = getStaticHeaders();
        option.putAll(staticHeaders);

        option.put("Device-Id", getDeviceInfo().getDeviceId());
        option.put("Device-Id-Hubble", getAppInfo().getChannel());
        option.put("Client-Ip", NetworkUtils2.getIpAddress(GlobalContext.getApplicationContext()));
        option.put("Accept-Language", "en-US");
        option.put("Content-Language", "en-US");

        // The auth step runs after the fixed headers, so anything appendAuthHeader puts into
        // option wins over same-named keys set above.
        if (getAppConfig() != null && getAppConfig().isLogin()) {
            getAppConfig().appendAuthHeader(option);
        }

        UserSession session = getUserSession();
        // When the user id is null or empty, both session headers are skipped, so Session-Id is
        // not sent even if the session has one.
        if (session != null && !TextUtils.isEmpty(session.getUserId())) {
            option.put("User-Id", session.getUserId());
            option.put("Session-Id", session.getSessionId());
        }

        // A present locale always sets Country-Code, even to null, and adds Device-Language only
        // when the language is non-empty; with no locale the country comes from the app info and
        // no Device-Language is added.
        LocaleInfo localeInfo = getLocaleInfo();
        if (localeInfo != null) {
            option.put("Country-Code", localeInfo.getCountryCode());
            String language = localeInfo.getLanguage();
            if (!TextUtils.isEmpty(language)) {
                option.put("Device-Language", language);
            }
        } else {
            option.put("Country-Code", getAppInfo().getCountryCode());
        }
    }

    public void fillPeerHeaders(@NonNull HashMap<String, String> option) {
        Map<String, String> headers = getStaticHeaders();
        option.putAll(headers);

        option.put("IMEI", getAppInfo().getImei());
        option.put("Peer-Id", getAppInfo().getChannel());
        option.put("Device-Id", getDeviceInfo().getDeviceId());
        option.put("Client-Ip", NetworkUtils2.getIpAddress(GlobalContext.getApplicationContext()));
        option.put("Accept-Language", "en-US");
        option.put("Content-Language", "en-US");

        if (getAppConfig() != null && getAppConfig().isLogin()) {
            getAppConfig().appendAuthHeader(option);
        }
        UserSession session = getUserSession();
        // Unlike fillHeaders, a non-null session is enough here, so a null or empty user id is
        // still written as User-Id.
        if (session != null) {
            option.put("Session-Id", session.getSessionId());
            option.put("User-Id", session.getUserId());
        }

        LocaleInfo localeInfo = getLocaleInfo();
        if (localeInfo != null) {
            option.put("Country-Code", localeInfo.getCountryCode());
            String language = localeInfo.getLanguage();
            if (!TextUtils.isEmpty(language)) {
                option.put("Device-Language", language);
            }
        } else {
            option.put("Country-Code", getAppInfo().getCountryCode());
        }
    }

    public CustomInfoBase getAccount() {
        return AppContext.getCustomOptions();
    }

    public CustomInfo getAppInfo() {
        return AppContext.getPackageInfo();
    }

    public DeviceInfo getDeviceInfo() {
        return AppContext.getSettings();
    }

    @Nullable
    public Map<String, String> getStaticHeaders() {
        // Once filled, the cache is served as a read-only view, so later changes to app or device
        // info are not picked up by this instance.
        if (!cachedHeaders.isEmpty()) {
            return Collections.unmodifiableMap(cachedHeaders);
        }

        Map<String, String> headers = new HashMap<>(16);

        // Application info
        headers.put("Product-Id", getDeviceInfo().getProductId());
        headers.put("Channel", getAppInfo().getAppId());
        headers.put("Version-Code", String.valueOf(getAppInfo().getVersionCode()));
        headers.put("Version-Name", getAppInfo().getVersionName());
        headers.put("App-Type", "android");

        headers.put("Account-Id", String.valueOf(getAccount().getAccountAppId()));
        headers.put("App-Core-Id", String.valueOf(getAppInfo().getAppCoreId()));

        // Device info
        headers.put("Mobile-Type", "android");
        headers.put("Platform-Version", Build.VERSION.RELEASE);
        headers.put("Phone-Brand", Build.BRAND);
        headers.put("Phone-Model", Build.MODEL);

        // String.valueOf keeps the numeric ids non-null, but every other value must be non-null
        // too, since ConcurrentHashMap.putAll throws NullPointerException on a null value.
        cachedHeaders.putAll(headers);
        return Collections.unmodifiableMap(cachedHeaders);
    }

    public abstract LocaleInfo getLocaleInfo();

    public abstract UserSession getUserSession();

    public abstract TokenManager getAppConfig();
}
