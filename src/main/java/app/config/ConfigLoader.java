/*
 * Runs the whole load on a pool thread so file and network I/O stay off the main thread, and posts
 * each delivery back to the main thread. The subclass gets at most two calls per init: the
 * non-empty cached copy, then the body of a successful GET. Every loader shares one OkHttpClient.
 */
package app.config;

import android.text.TextUtils;

import java.io.IOException;

import app.threadpool.ThreadPools;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A remote config: {@link #init()} hands the cached copy (if any) and then the copy fetched from the config url to
 * {@link #onConfigLoaded(boolean, String)}, on the main thread; a fetched copy that it accepts is cached under the
 * config name.
 */
public abstract class ConfigLoader {
    /**
     * Created on the first fetch by getClient and kept for the process.
     */
    private static OkHttpClient client;

    private String configName;
    private String configUrl;

    public ConfigLoader(String configName) {
        this(configName, null);
    }

    public ConfigLoader(String configName, String configUrl) {
        this.configName = configName;
        this.configUrl = configUrl;
    }

    /**
     * @param fromCache true for the cached copy
     * @return true when the response was taken and may be cached
     */
    public abstract boolean onConfigLoaded(boolean fromCache, String response);

    public void init() {
        ThreadPools.execute2(() -> {
            // An empty configName skips the cache for reading here and for writing below.
            String cached = TextUtils.isEmpty(configName) ? null : ConfigFileCache.readCache(configName);
            if (!TextUtils.isEmpty(cached)) {
                // Posted before the fetch begins, so the subclass may be handling the cached copy
                // while the network call runs.
                ThreadPools.runOnMainThread(() -> onConfigLoaded(true, cached));
            }
            String body = fetch();
            // A missing URL or a failed fetch ends here, leaving the cached copy, if any, as the
            // only delivery.
            if (body == null) {
                return;
            }
            ThreadPools.runOnMainThread(() -> {
                // The write goes back to a pool thread so it stays off the main thread.
                if (onConfigLoaded(false, body) && !TextUtils.isEmpty(configName)) {
                    ThreadPools.execute2(() -> ConfigFileCache.writeCache(configName, body));
                }
            });
        });
    }

    /** The body of a successful GET of the config url, or null. */
    private String fetch() {
        if (TextUtils.isEmpty(configUrl)) {
            return null;
        }
        // try-with-resources closes the response whether or not its body is read.
        try (Response response = getClient().newCall(new Request.Builder().url(configUrl).build()).execute()) {
            ResponseBody body = response.body();
            return response.isSuccessful() && body != null ? body.string() : null;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * synchronized makes two loaders fetching at once share one client instead of each creating
     * its own.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }
}
