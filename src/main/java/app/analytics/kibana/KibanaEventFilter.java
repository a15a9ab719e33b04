/*
 * Decides, by each event's attribute1 parameter, whether an event passes, and sends heartbeat
 * requests as events are checked. The first accept call loads the category file (category-a set
 * and heartbeat attributes) and then the cached strategy and white list. A white-listed attribute
 * is accepted; any other is looked up as a boolean under its category, "a" or "b", in the
 * strategy. Decisions are memoized in a small LRU cache that every apply method clears, and
 * heartbeat replies may change the shared heartbeat interval.
 */
package app.analytics.kibana;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

import app.context.GlobalContext;
import app.log.Logger2;
import app.coreutils.network.NetworkUtils2;
import app.storage2.FileUtils;
import app.sysutil.ActivityUtils;
import app.threadpool.ThreadPools;
import app.config3.NetworkApi;
import app.net.request.Request2;
import app.net.volley.ApiRequestUrl;
import app.net.request.JsonRequest;
import app.report.core.ReportFilter;
import app.report.core.StatEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KibanaEventFilter implements ReportFilter {
  public static String EVENT_FILTER_FILE = "KibanaEventFilter.json";

  /**
   * Name of the file under getConfigCacheDir that saveCache writes and loadCache reads, holding
   * the white list and the strategy.
   */
  public static String EVENT_FILTER_CACHE_FILE = "KibanaEventFilter_Cache.json";

  private static final String HEARTBEAT_PATH = "/api/heartbeat/v1/report";

  public static final String STRATEGY_KEY = "events_strategy";
  public static final String WHITE_LIST_KEY = "events_white";
  private static final String HEARTBEATS_KEY = "heartbeats";
  private static final String CATEGORY_A = "a";
  private static final String CATEGORY_B = "b";
  public static final String CATEGORY_KEY = "events_category";

  private static final String LOG_TAG = "OverseaKibanaReport";
  public static long HEARTBEAT_INTERVAL_MS = TimeUnit.MINUTES.toMillis(5);

  /**
   * Maps the category names "a" and "b" to booleans; while it is null, accept rejects every
   * attribute that is not white-listed.
   */
  @Nullable
  private JSONObject strategy;
  private Set<String> whiteList = new CopyOnWriteArraySet<>();
  private Set<String> heartbeatAttributes = new CopyOnWriteArraySet<>();
  private Set<String> categorySet = new CopyOnWriteArraySet<>();
  /**
   * Memoizes accept decisions per attribute, holding up to 16; each apply method empties it so a
   * config change is not answered from old decisions.
   */
  private LruCache<String, Boolean> filterCache = new LruCache<>(16);

  /**
   * Set before loading, so loading is tried once even when the files are missing or invalid.
   */
  private boolean initialized = false;
  private long lastHeartbeatTime = 0;

  public static void saveCacheTask(KibanaEventFilter reportFilter) {
    reportFilter.saveCache();
  }

  public static void setHeartbeatIntervalAsync(KibanaEventFilter reportFilter, long heartbeatInterval) {
    reportFilter.setHeartbeatInterval(heartbeatInterval);
  }

  private String getCategory(String attribute) {
    if (categorySet.contains(attribute)) {
      return CATEGORY_A;
    }
    return CATEGORY_B;
  }

  /**
   * loadConfig supplies categories and heartbeat attributes, loadCache the strategy and white
   * list; they write separate fields, so their order does not change the result.
   */
  private void initIfNeeded() {
    if (initialized) {
      return;
    }
    initialized = true;

    loadConfig();
    loadCache();
  }

  private void doHeartBeat(String attribute) {
    // Stamped before the request goes out, so a failed or slow heartbeat still holds off the next
    // one for a full interval.
    lastHeartbeatTime = SystemClock.elapsedRealtime();
    Logger2.debug(LOG_TAG, "doHeartBeat: cause = " + attribute);
    ApiRequestUrl requestUrl = new ApiRequestUrl(HEARTBEAT_PATH);
    Request2<JSONObject> request =
        new JsonRequest(Request.Method.POST, requestUrl, "{}", new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject response) {
            Logger2.verbose(
                LOG_TAG, "[" + LOG_TAG + "] doHeartBeat onResponse: " + response);

            // Only ret 0 with a data object and a positive next_delay changes the interval;
            // next_delay is in seconds, so 30 becomes 30,000 ms, while 1 becomes 1,000 ms and is
            // then replaced by five minutes.
            int ret = response.optInt("ret", -1);
            if (ret != 0) {
              return;
            }
            JSONObject data = response.optJSONObject("data");
            if (data == null) {
              return;
            }
            // 修改心跳间隔
            long delay = data.optLong("next_delay", 0);
            if (delay <= 0) {
              return;
            }
            setHeartbeatIntervalAsync(KibanaEventFilter.this, TimeUnit.SECONDS.toMillis(delay));
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            Logger2.verbose(
                LOG_TAG, "[" + LOG_TAG + "] doHeartBeat onErrorResponse: " + error);
          }
        });

    request.addHeader("Network-Alias",
        NetworkUtils2.getNetworkAlias(GlobalContext.getApplicationContext()));
    request.setShouldCache(false);
    // Ten-second timeout, zero retries, backoff multiplier 1.
    request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));

    NetworkApi.addRequest(request);
  }

  @NonNull
  public static File getConfigCacheDir(boolean ensureExists) {
    File storageDir = new File(GlobalContext.getInstanceContext().getFilesDir(), "ConfigCache");
    if (ensureExists && !storageDir.exists()) {
      storageDir.mkdirs();
    }
    return storageDir;
  }

  public static KibanaEventFilter getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * A missing, empty or unparsable cache leaves the current strategy and white list untouched; a
   * valid file replaces both, and a missing key yields a null strategy or an empty white list.
   */
  private void loadCache() {
    File file = new File(KibanaEventFilter.getConfigCacheDir(true), EVENT_FILTER_CACHE_FILE);

    String fileContent = FileUtils.readTextFile(file, "UTF-8");
    if (TextUtils.isEmpty(fileContent)) {
      return;
    }

    JSONObject cacheJson = null;
    try {
      cacheJson = new JSONObject(fileContent);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    if (cacheJson == null) {
      return;
    }

    applyStrategy(cacheJson.optJSONObject(STRATEGY_KEY));
    applyWhiteList(cacheJson.optJSONArray(WHITE_LIST_KEY));
  }

  /**
   * Only events_category is used; if the file or that key is absent or the JSON is invalid,
   * categories and heartbeat attributes stay as they were.
   */
  private void loadConfig() {
    String fileContent = FileUtils.readTextFile(EVENT_FILTER_FILE);
    if (TextUtils.isEmpty(fileContent)) {
      return;
    }

    JSONObject json = null;
    try {
      json = new JSONObject(fileContent);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    if (json == null) {
      return;
    }

    JSONObject category = json.optJSONObject(CATEGORY_KEY);
    if (category == null) {
      return;
    }

    applyCategories(category);
  }

  /**
   * With a five-minute interval (300,000 ms) and the last heartbeat at 1,000,000 ms of elapsed
   * time, a call at 1,250,000 sends nothing, while one at 1,300,000 sends.
   */
  private void heartbeatIfDue(StatEvent statEvent) {
    String attribute = statEvent.getParams().get("attribute1");
    if (TextUtils.isEmpty(attribute)) {
      return;
    }
    // With no heartbeat sent yet, the elapsed value is set to the interval itself, so the first
    // check always passes.
    long intervals = lastHeartbeatTime == 0 ? HEARTBEAT_INTERVAL_MS
        : SystemClock.elapsedRealtime() - lastHeartbeatTime;
    if (intervals >= HEARTBEAT_INTERVAL_MS) {
      doHeartBeat(attribute);
    }
  }

  private void saveCache() {
    File file = new File(KibanaEventFilter.getConfigCacheDir(true), EVENT_FILTER_CACHE_FILE);
    // Builds the JSON from the white list and the strategy and writes it to the file above.
    JSONObject cacheJson = new JSONObject();
    JSONArray whiteListArray = new JSONArray();
    for (String item : whiteList) {
      whiteListArray.put(item);
    }
    try {
      cacheJson.put(WHITE_LIST_KEY, whiteListArray);
    } catch (JSONException e) {
    }

    // Exceptions here are dropped; with a null strategy, put removes the key, so the file then has
    // no events_strategy and loadCache applies null.
    try {
      cacheJson.put(STRATEGY_KEY, strategy);
    } catch (JSONException e) {
    }
    FileUtils.writeFileText(file.getAbsolutePath(), cacheJson.toString());
  }

  private void setHeartbeatInterval(long interval) {
    // Anything under two seconds, including zero or negative values, resets to five minutes: 1,500
    // ms becomes 300,000 ms.
    if (interval < TimeUnit.SECONDS.toMillis(2)) {
      interval = TimeUnit.MINUTES.toMillis(5);
    }
    HEARTBEAT_INTERVAL_MS = interval;
    Logger2.debug(LOG_TAG,
        "[" + LOG_TAG + "] updateHeartbeatsInterval: " + interval);
  }

  /**
   * Events without attribute1 are rejected. The heartbeat check comes before the cache lookup, so
   * cached attributes still trigger heartbeats.
   */
  @Override
  public boolean accept(StatEvent statEvent) {
    initIfNeeded();

    String attribute = (String) statEvent.getParams().get("attribute1");
    if (TextUtils.isEmpty(attribute)) {
      return false;
    }

    if (heartbeatAttributes.contains(attribute)) {
      heartbeatIfDue(statEvent);
    }

    if (filterCache.get(attribute) != null) {
      boolean result = filterCache.get(attribute);
      Logger2.debug(LOG_TAG,
          "KibanaEventFilter accept: " + result + " by cache attribute1 = " + attribute);
      return result;
    }

    boolean result = false;

    if (whiteList.contains(attribute)) {
      filterCache.put(attribute, true);
      Logger2.debug(
          LOG_TAG, "KibanaEventFilter accept: true by white list attribute1 = " + attribute);
      return true;
    }

    // With strategy {"a": true, "b": false}, an attribute in categorySet is accepted and any other
    // rejected; a missing key counts as false.
    String category = getCategory(attribute);
    if (strategy != null) {
      result = strategy.optBoolean(category, false);
    }
    filterCache.put(attribute, result);
    Logger2.debug(LOG_TAG,
        "KibanaEventFilter accept: " + result + " by category " + category + " attribute1 = "
            + attribute);

    return result;
  }

  /**
   * In the main process the write is posted to a thread pool; in other processes it runs on the
   * calling thread.
   */
  public void persistCache() {
    if (ActivityUtils.isMainProcess()) {
      ThreadPools.execute2(new Runnable() {
        @Override
        public void run() {
          KibanaEventFilter.saveCacheTask(KibanaEventFilter.this);
        }
      });
    } else {
      saveCache();
    }
  }

  /**
   * Clears the decision cache first; each of the "a" and "heartbeats" arrays replaces its set only
   * when present, so an absent key keeps the old set, and empty strings are skipped.
   */
  public void applyCategories(JSONObject categories) {
    filterCache.evictAll();
    JSONArray categoryA = categories.optJSONArray("a");
    if (categoryA != null) {
      categorySet.clear();
      for (int i = 0; i < categoryA.length(); i++) {
        String item = categoryA.optString(i);
        if (!TextUtils.isEmpty(item)) {
          categorySet.add(item);
        }
      }
    }

    JSONArray hb = categories.optJSONArray("heartbeats");
    if (hb != null) {
      heartbeatAttributes.clear();
      for (int i = 0; i < hb.length(); i++) {
        String item = hb.optString(i);
        if (!TextUtils.isEmpty(item)) {
          heartbeatAttributes.add(item);
        }
      }
    }
  }

  public void applyStrategy(JSONObject strategy) {
    filterCache.evictAll();
    this.strategy = strategy;
  }

  /**
   * Always empties the list first, so a null array leaves it empty; empty strings are dropped.
   */
  public void applyWhiteList(JSONArray whiteListJson) {
    filterCache.evictAll();
    whiteList.clear();
    if (whiteListJson != null) {
      for (int i = 0; i < whiteListJson.length(); i++) {
        String attr = whiteListJson.optString(i);
        if (!TextUtils.isEmpty(attr)) {
          whiteList.add(attr);
        }
      }
    }
  }

  public static class InstanceHolder {
    public static final KibanaEventFilter INSTANCE = new KibanaEventFilter();
  }
}
