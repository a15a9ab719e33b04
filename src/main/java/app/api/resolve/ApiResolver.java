/*
 * Picks the base API URL and the event-report URL from a resolve document fetched by GET from
 * resolveConfig.getResolveUrl() through the NetworkClient. On a response, the section under the
 * config's env key is kept in memory, written to xl_basic_resolve.json, and its first "api" and
 * "event_report" entries are saved in preferences under a product-and-env prefix. getKey and
 * getValue read those saved entries, cache them, and fall back to config defaults when nothing is
 * saved. logError reacts to UnknownHostException by moving to the next entry in the list. refresh
 * defers the fetch when one is running or auth is busy, and a later reset() starts it.
 */
package app.api.resolve;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.context.GlobalContext;
import one.library.framework.utils.Checker;
import app.coreutils.url.UrlUtils;
import app.custom.api.CustomStore;
import app.log.Logger2;
import app.storage2.FileUtils;
import app.sysutil.ActivityUtils;
import app.sysutil.PrefsHelper;
import app.threadpool.ThreadPools;
import app.volley.TimedJsonObjectRequest;
import network.auth.core.AuthConfig;
import network.auth.core.Environment2;
import network.auth.core.NetworkClient;
import network.auth.core.UrlResolver;

public class ApiResolver extends Environment2 implements CustomStore {
    public static final String TAG = "a";

    /**
     * Both keys are already upper case, which matters: getSavedUrl upper-cases the key on read,
     * while putValue stores the key exactly as given.
     */
    private static final String BASE_HOST_KEY = "XL_PRODUCT_API_BASE_HOST";
    private static final String KIBANA_HOST_KEY = "XL_PRODUCT_API_KIBANA_HOST";

    @NonNull
    public AuthConfig resolveConfig;
    private final NetworkClient provider;

    private SavedUrlStore urlStore;

    /**
     * The env section of the last resolve document from the network or the file; it stays null
     * until one is read, and selection gives up while it is null.
     */
    private JSONObject resolveData;
    /**
     * Cached results of getKey and getValue; null forces the next call to read the preferences
     * again, so selection sets them to null after saving a new entry.
     */
    private String baseUrl = null;
    private String kibanaUrl = null;
    private boolean resolveLoaded = false;

    /**
     * Keeps one selection of each kind at a time; a second call is dropped while one is running.
     */
    private AtomicBoolean selectingBase = new AtomicBoolean(false);
    private AtomicBoolean selectingKibana = new AtomicBoolean(false);

    /**
     * Set by refresh when a fetch cannot start yet, and cleared by applyPendingUpdate on every
     * branch. requestSucceeded stays true after the first successful response, so post and refresh
     * stop fetching after that.
     */
    private volatile boolean resolvePending = false;
    private volatile boolean requestSucceeded = false;
    private AtomicBoolean requestInFlight = new AtomicBoolean(false);

    /**
     * These maps are used as sets whose key equals value. A host in failedBaseHosts has already
     * caused a switch, so later errors from it do not rotate again until it is the current host
     * again.
     */
    private final ConcurrentHashMap<String, String> workingBaseHosts = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> failedBaseHosts = new ConcurrentHashMap<>();

    private final ConcurrentHashMap<String, String> failedKibanaHosts = new ConcurrentHashMap<>();

    /**
     * getBase calls getKey on every call, so a later change of the selected URL is seen without
     * building a new source.
     */
    public static class ResolverBaseUrlSource extends UrlResolver {
        public CustomStore resolver;

        public ResolverBaseUrlSource(CustomStore resolver) {
            this.resolver = resolver;
        }

        @Override
        public String getBase() {
            return resolver.getKey();
        }
    }

    /**
     * Prefixes every key so entries for different product and env pairs do not collide: with
     * product "p" and env "prod", BASE_HOST_KEY is stored as "p-prod_XL_PRODUCT_API_BASE_HOST".
     */
    public static class SavedUrlStore extends KeyValueStore {
        private final String keyPrefix;

        private SavedUrlStore(String keyPrefix) {
            this.keyPrefix = keyPrefix;
        }

        public static SavedUrlStore create(String keyPrefix) {
            return new SavedUrlStore(keyPrefix);
        }

        private PrefsHelper getPreferences() {
            return PrefsHelper.getInstance(GlobalContext.getInstanceContext());
        }

        private String prefixKey(String key) {
            return keyPrefix + key;
        }

        @Nullable
        @Override
        public String getValue(@NonNull String key, String defaultValue) {
            return getPreferences().getStringOrDefault(prefixKey(key), defaultValue);
        }

        @Override
        public void removeValue(@NonNull String key) {
            Logger2.debug(TAG, "removeSavedUrlOf: key = " + key);
            getPreferences().remove(prefixKey(key));
        }

        @Override
        public void putValue(@NonNull String key, String value) {
            Logger2.debug(TAG, "setSavedUrlOf: key = " + key + " value = " + value);
            getPreferences().putString(prefixKey(key), value);
        }
    }

    public ApiResolver(@NonNull AuthConfig resolveConfig, @NonNull NetworkClient provider) {
        this.provider = provider;
        this.resolveConfig = resolveConfig;
    }

    /**
     * Starts the deferred fetch only when one is pending and none is running. The flags are
     * checked again inside the task because a request may start or finish before the task runs.
     */
    private void applyPendingUpdate() {
        if (!isResolveEnabled()) {
            return;
        }

        if (resolvePending && !requestInFlight.get()) {
            runAsync(new Runnable() {
                @Override
                public void run() {
                    if (!requestInFlight.get() && !requestSucceeded) {
                        resolvePending = false;
                        requestResolve(null);
                    } else {
                        resolvePending = false;
                    }
                }
            });
        } else {
            resolvePending = false;
        }
    }

    private static String normalizeUrl(String val) {
        if (val == null) {
            return null;
        }

        val = val.trim();

        if (!TextUtils.isEmpty(val)) {
            if (!val.startsWith("http://") && !val.startsWith("https://")) {
                return "http://" + val;
            }
        }
        return val;
    }

    private File getResolveFile() {
        return new File(GlobalContext.getApplicationContext().getFilesDir(), "xl_basic_resolve.json");
    }

    @Nullable
    private String getResolvedUrl(String key) {
        return normalizeUrl(getSavedUrl(key, null));
    }

    @Nullable
    private String getSavedUrl(@NonNull String key, String defaultValue) {
        return this.getUrlStore().getValue(key.toUpperCase(), defaultValue);
    }

    private boolean isAuthBusy() {
        return this.getProvider().getDispatcher().isBusy();
    }

    /**
     * When the text is empty, resolveLoaded stays false and later selections try the file again.
     * Malformed JSON still sets resolveLoaded, which leaves resolveData as it was.
     */
    private void readResolveFile() {
        String s = FileUtils.readText(getResolveFile(), "UTF-8");
        if (!TextUtils.isEmpty(s)) {
            try {
                resolveData = new JSONObject(s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            resolveLoaded = true;
        }
    }

    /**
     * When a list is empty, an empty string is saved instead of removing the key; getResolvedUrl
     * then returns empty, and getKey and getValue fall back to the config defaults.
     */
    private void saveResolveData(JSONObject resolveData) {
        Logger2.debug(TAG, "onUpdateResolveData: " + resolveData);

        FileUtils.writeText(getResolveFile().getAbsolutePath(), resolveData.toString(), false);
        List<String> api = parseUrlList(resolveData.optJSONArray("api"));
        List<String> kibana = parseUrlList(resolveData.optJSONArray("event_report"));

        if (!api.isEmpty()) {
            getUrlStore().putValue(BASE_HOST_KEY, api.get(0));
        } else {
            getUrlStore().putValue(BASE_HOST_KEY, "");
        }
        if (!kibana.isEmpty()) {
            getUrlStore().putValue(KIBANA_HOST_KEY, kibana.get(0));
        } else {
            getUrlStore().putValue(KIBANA_HOST_KEY, "");
        }
    }

    @NonNull
    private List<String> parseUrlList(JSONArray array) {
        if (array == null || array.length() == 0) {
            return Collections.emptyList();
        }
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            String url = array.optString(i);
            if (TextUtils.isEmpty(url) == false) {
                urls.add(url);
            }
        }
        return urls;
    }

    /**
     * requestInFlight is set before queuing so that refresh and applyPendingUpdate do not start a
     * second fetch. A response without the env section still counts as success.
     */
    private synchronized void requestResolve(Runnable callback) {

        String url = resolveConfig.getResolveUrl();

        Logger2.debug(TAG, "Request api resolve url = " + url);

        requestInFlight.set(true);

        Request<JSONObject> request = new TimedJsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger2.debug(TAG, "Request api resolve onResponse: " + response);

                        JSONObject currentData = response.optJSONObject(resolveConfig.getEnvKey());
                        if (currentData != null) {
                            resolveData = currentData;
                            resolveLoaded = true;
                            saveResolveData(resolveData);
                        }

                        // requestSucceeded is set before requestInFlight is cleared, so a check
                        // that sees no request running also sees the success.
                        requestSucceeded = true;
                        requestInFlight.set(false);

                        if(callback!=null) {
                            callback.run();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Logger2.debug(TAG, "Request api resolve onErrorResponse: " + error);

                requestSucceeded = false;
                requestInFlight.set(false);

                if(callback!=null) {
                    callback.run();
                }
            }
        });

        // 5000 ms timeout per attempt, two retries, and the library's default backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        request.setShouldCache(false);

        getProvider().addRequest(request);
    }

    /**
     * On the main thread the work goes to the pool; on any other thread it runs inline and blocks
     * the caller.
     */
    private void runAsync(@NonNull Runnable r) {
        if (ActivityUtils.isMainThread()) {
            ThreadPools.execute2(r);
        } else {
            r.run();
        }
    }

    // Saves the entry following the currently saved one, or the first entry if there is none.
    private boolean selectUrl(List<String> urls, String key) {
        // Trace with list [a, b, c]: if b is saved, c is chosen; if c is saved, the loop ends
        // without a match after it, so a is chosen; if the saved value is not in the list, a is
        // chosen. Entries are compared after normalizing, but the raw entry is the one saved.
        String saved = getResolvedUrl(key);

        if (Checker.isEmpty(urls)) {return false;}

        String newUrl = null;
        boolean matched = false;
        for (String item : urls) {

            String norm_item = normalizeUrl(item);

            if (norm_item != null && norm_item.equals(saved)) {matched = true;continue;}
            if (matched) {newUrl = item;break;}
        }

        if (newUrl == null) {newUrl = urls.get(0);}

        String host = UrlUtils.getHost(normalizeUrl(newUrl));

        // The chosen host is removed from both failed maps, so it can trigger a switch again if it
        // fails later.
        if (host != null) {
            /* retry the failed url */
            failedKibanaHosts.remove(host);
            failedBaseHosts.remove(host);
        }

        getUrlStore().putValue(key, newUrl);

        return true;
    }

    @NonNull
    public NetworkClient getProvider() {
        return provider;
    }

    /**
     * Created lazily, with the prefix built from the config's product name and env key.
     */
    public KeyValueStore getUrlStore() {
        if (urlStore != null) {
            return urlStore;
        }
        synchronized (this) {
            if (urlStore == null) {
                urlStore = SavedUrlStore.create(resolveConfig.getProductName() + "-" + resolveConfig.getEnvKey() + "_");
            }
        }
        return urlStore;
    }

    public boolean isResolveEnabled() {
        return resolveConfig.isEnabled();
    }

    public String appendPath(String url) {

        if (resolveConfig.hasPathSuffix() == false || TextUtils.isEmpty(url)) {
            return url;
        }
        String path = resolveConfig.getPathSuffix();
        if (TextUtils.isEmpty(path)) {return url;}
        if (url.endsWith(path)) {return url;}
        return url + ((path.startsWith("/") == false) ? "/" : "") + path;
    }

    public void selectBaseUrl(String host) {

        if (!isResolveEnabled()) {
            return;
        }

        // A null host skips the failed-host check, so an error without a host always rotates.
        if (selectingBase.get() || (host != null && failedBaseHosts.contains(host))) return;

        Logger2.debug(TAG, "selectApiBaseResolve");

        selectingBase.set(true);

        // Clearing the cache at once makes getKey read the preferences again instead of returning
        // the old URL.
        this.baseUrl = null;

        runAsync(new Runnable() {
            @Override
            public void run() {
                if (!resolveLoaded) {
                    readResolveFile();
                }
                if (resolveData == null) {
                    selectingBase.set(false);
                    return;
                }

                List<String> apiUrls = parseUrlList(resolveData.optJSONArray("api"));
                // selectUrl returns false only for an empty list; in that case the host is not
                // recorded as failed.
                if (ApiResolver.this.selectUrl(apiUrls, BASE_HOST_KEY)) {
                    ApiResolver.this.baseUrl = null;
                    if (TextUtils.isEmpty(host) == false) {
                        failedBaseHosts.put(host, host);
                    }
                }
                selectingBase.set(false);
            }
        });
    }

    public void selectKibanaUrl(String host) {

        if (!isResolveEnabled()) {
            return;
        }

        if (selectingKibana.get() || (host != null && failedKibanaHosts.contains(host))) return;


        Logger2.debug(TAG, "selectApiKibanaResolve");

        selectingKibana.set(true);

        kibanaUrl = null;

        runAsync(new Runnable() {
            @Override
            public void run() {
                if (!resolveLoaded) {
                    readResolveFile();
                }
                if (!resolveLoaded) {
                    readResolveFile();
                }
                if (resolveData == null) {
                    selectingKibana.set(false);
                    return;
                }

                List<String> kibanaUrls = parseUrlList(resolveData.optJSONArray("event_report"));
                if (ApiResolver.this.selectUrl(kibanaUrls, KIBANA_HOST_KEY)) {
                    ApiResolver.this.kibanaUrl = null;

                    if (TextUtils.isEmpty(host) == false) {
                        failedKibanaHosts.put(host, host);
                    }
                }
                selectingKibana.set(false);
            }
        });
    }

    @Override
    public String getKey() {

        if (this.baseUrl!=null) return this.baseUrl;

        // Reading the saved URL marks its host as working and clears it from the failed set, so a
        // later error from this host can switch again.
        String url = getResolvedUrl(BASE_HOST_KEY);

        String host = UrlUtils.getHost(url);
        if (host != null) {
            /* retry the failed url */
            failedBaseHosts.remove(host);
            workingBaseHosts.put(host, host);
        }

        // The cache is set only when a URL is saved. The default base URL is returned without being
        // cached, so this path runs again on every call until a URL is saved.
        String resolved = appendPath(url);
        if (TextUtils.isEmpty(resolved)) {
            String baseUrl = resolveConfig.getDefaultBaseUrl();
            if (!TextUtils.isEmpty(baseUrl)) {
                return appendPath(baseUrl);
            }
            return resolved;
        }
        this.baseUrl = resolved;

        return this.baseUrl;
    }

    @Override
    public String getValue() {

        // Works like getKey, but the path suffix is never appended, including to the default URL.
        if (this.kibanaUrl !=null) return this.kibanaUrl;

        String resolved = getResolvedUrl(KIBANA_HOST_KEY);

        String host = UrlUtils.getHost(resolved);
        if (host != null) {
            /* retry the failed url */
            failedKibanaHosts.remove(host);
            workingBaseHosts.put(host, host);
        }

        if (TextUtils.isEmpty(resolved)) {
            String kibanaUrl  = resolveConfig.getDefaultKibanaUrl();
            if (!TextUtils.isEmpty(kibanaUrl)) {
                return kibanaUrl ;
            }
            return resolved;
        }
        this.kibanaUrl = resolved;

        return this.kibanaUrl;
    }

    @Override
    public String getString(String key) {
        return getSavedUrl(key,null);
    }

    /**
     * Only UnknownHostException triggers a switch. A URL containing "/api/event_report/" rotates
     * the event-report list; every other URL rotates the base list.
     */
    @Override
    public void logError(String failUrl, Throwable error) {

        if (!isResolveEnabled()) {
            return;
        }

        if (error instanceof UnknownHostException == false) {
            return;
        }

        String host = UrlUtils.getHost(failUrl);

        if (TextUtils.isEmpty(failUrl) == false && failUrl.contains("/api/event_report/")) {
            selectKibanaUrl(host);
        } else {
            selectBaseUrl(host);
        }
    }

    /**
     * Only runs a fetch that refresh deferred; it does not clear caches or saved URLs.
     */
    @Override
    public void reset() {
        applyPendingUpdate();
    }

    /**
     * Each call returns a new source, with the NetworkClient set as its rewriter.
     */
    @Override
    public UrlResolver getUrlResolver() {

        UrlResolver ret = new ApiResolver.ResolverBaseUrlSource(this);

        ret.setRewriter(getProvider());

        return ret;
    }

    @Override
    public void refresh() {

        if (!isResolveEnabled()) {
            return;
        }

        // When a request is running or the auth context is busy, no fetch is made here. The
        // request is marked pending and reset() starts it later.
        if (requestInFlight.get() || isAuthBusy()) {
            resolvePending = true;
            return;
        }

        runAsync(new Runnable() {
            @Override
            public void run() {
                // Checked again on the worker. If a request has started or already succeeded, the
                // fetch is marked pending; applyPendingUpdate then clears the flag without
                // fetching once requestSucceeded is true.
                if (!requestInFlight.get() && !requestSucceeded && !isAuthBusy()) {
                    requestResolve(null);
                } else {
                    resolvePending = true;
                }
            }
        });

    }

    /**
     * The callback runs immediately when resolving is disabled or has already succeeded. Otherwise
     * it runs from the request's success or error listener, so it runs whether or not the fetch
     * works.
     */
    @Override
    public void post(Runnable callback) {

        if (!isResolveEnabled()) {
            if (callback != null) {
                callback.run();
            }
            return;
        }

        if (requestSucceeded) {
            if(callback!=null) {
                callback.run();
            }
            return;
        }

        requestResolve(callback);
    }
}
