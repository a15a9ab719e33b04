/*
 * Fills a request's header map before it is passed on. A block of values that do not change per
 * request is built once from the delegate config and the device's build info. Per-call values are
 * then layered on top: device ids, client IP, fixed language tags and, when a token manager holds
 * a valid token, an auth header. The finished map goes to the superclass's intercept.
 */
package app.network3;

import android.os.Build;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import network.auth.core.HeaderNames;
import app.api.resolve.AuthNetworkBase;
import app.api.resolve.AuthRequestWrapper;
import app.api.resolve.DelegatingConfig;
import app.api.resolve.TokenManager;
import app.context.GlobalContext;
import app.coreutils.network.NetworkUtils2;

public class HeaderProvider extends AuthRequestWrapper implements HeaderNames {

    /**
     * Shared by all calls on this instance; nothing in the class ever clears it, so once filled
     * its contents stay fixed for the object's lifetime.
     */
    private final Map<String, String> headerCache = new ConcurrentHashMap<>(16);

    public HeaderProvider(@NonNull AuthNetworkBase creator) {
        super(creator);
    }

    public HeaderProvider(@NonNull AuthNetworkBase creator, network.auth.core.HeaderProvider next
    ) {
        super(creator, next);
    }

    @Override
    public Map<String, String> intercept(@NonNull Map<String, String> params) {
        DelegatingConfig config = owner.getDelegateConfig();
        // Base headers go in first so the per-request puts below overwrite any same-named key;
        // params must be mutable, since putAll and put change it in place.
        params.putAll(getBaseHeaders());
        params.put("Device-Id", config.getDeviceIdHeader());
        // Device-Id-TP carries exactly the same value as Device-Id.
        params.put("Device-Id-TP", config.getDeviceIdHeader());
        params.put("Device-Id-Hubble", config.getCustomConfig().getDevice().getDeviceId());
        params.put("Client-Ip", NetworkUtils2.getIpAddress(GlobalContext.getApplicationContext()));
        params.put("Accept-Language", "en-US");
        params.put("Content-Language", "en-US");
        // getTokenManager is re-evaluated on each call; when the dispatcher is not a TokenManager
        // it returns null and no auth header is added.
        if (getTokenManager() != null && getTokenManager().hasValidToken()) {
            getTokenManager().appendAuthHeader(params);
        }
        return super.intercept(params);
    }

    public TokenManager getTokenManager() {
        if (owner.getDispatcher() instanceof TokenManager) {
            return ((TokenManager) owner.getDispatcher());
        }
        return null;
    }

    // The static headers are built once and served from the cache afterwards.
    @NonNull
    public Map<String, String> getBaseHeaders() {
        // The check is on emptiness alone, so values read on the first call (account id, version,
        // build info) stay in use even if the config changes; the returned view is read-only but
        // reflects the live cache.
        if (!headerCache.isEmpty()) {
            return Collections.unmodifiableMap(headerCache);
        }
        DelegatingConfig config = owner.getDelegateConfig();
        Map<String, String> headers = new HashMap<>(16);
        headers.put("Product-Id", config.getProductIdHeader());
        headers.put("Channel", config.getKey());
        headers.put("Version-Code", String.valueOf(config.getVersionCodeHeader()));
        headers.put("Version-Name", config.getVersionNameHeader());
        headers.put("App-Type", "android");
        headers.put("Account-Id", String.valueOf(config.getCustomConfig().getAccount().getAccountId()));
        headers.put("Mobile-Type", "android");
        headers.put("Platform-Version", Build.VERSION.RELEASE);
        headers.put("Phone-Brand", Build.BRAND);
        headers.put("Phone-Model", Build.MODEL);
        headerCache.putAll(headers);
        return Collections.unmodifiableMap(headerCache);
    }

}
