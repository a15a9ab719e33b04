/*
 * Serves the calls a web page makes over the JS bridge. handleMessage passes each named request,
 * with its JSON parameters and callback name, to JsDispatcher. The public methods here take that
 * same JSON-and-callback shape and answer by evaluating a ScriptFunction in the page. Network
 * calls use one JsHttpClient shared by every handler, and applyRequestOptions copies method, body
 * and headers from the page; answers arrive later on listener or download callbacks. Config values
 * persist in one private preferences file shared across pages.
 */
package app.web.bridge;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;

import com.xl.basic.appcustom.base.AppCustomBase;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.coreutils.network.NetworkUtils2;
import app.custom.api.CustomProvider;
import app.context.GlobalContext;
import app.log.Logger2;
import app.net.volley.ApiRequest;
import app.report.core.ReportClient;
import app.report.core.ReportEventFactory;
import app.report.core.StatEvent;
import app.res.JsHandler;
import app.res.JsRequest;
import app.res.JsResult;
import app.res.JsScriptSource;
import app.res.ResultSource;
import app.res.ScriptFunction;
import app.res.UrlEncoder;
import app.storage2.FileUtils;
import app.webview.http.JsHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers reach the page only through the inherited evaluateCallback, either directly or through
 * sendMapResult and the static reply helpers.
 */
public class BrowserJsHandler<T extends ResultSource> extends JsHandler<T> {

    /**
     * One preferences file serves every page and handler, so a value one page stores with
     * setConfig can be read by any other page through getConfig.
     */
    private static final String PREFERENCES_NAME = "JS_BRIDGE_PREFERENCES";

    private String userAgent;
    /**
     * Starts with every API name in JsDispatcher.ALL_APIS; supportsMethod answers only from this
     * set.
     */
    private Set<String> supportedApis = new HashSet<>(Arrays.asList(JsDispatcher.ALL_APIS));

    /**
     * Static, so all handler instances share one client and its dispatch.
     */
    private static JsHttpClient requestManager = new JsHttpClient();

    public BrowserJsHandler(T source) {
        super(source);
    }

    /**
     * Builds the page callback as a ScriptFunctionBuilder carrying isSuccess, status and
     * responseText, prepares it, then evaluates it in the page.
     */
    private void sendStatusResult(String callback, boolean isSuccess, int status, String responseText) {
        Map<String, Object> params = new HashMap<>();
        params.put("isSuccess", isSuccess);
        params.put("responseText", responseText);
        params.put("status", status);
        ScriptFunction message = new ScriptFunctionBuilder(callback);
        message.setParams(params);
        message.prepare();
        evaluateCallback(message);
    }

    @Override
    public boolean handleMessage(@NonNull JsRequest message) {
        // A request without a name is reported as handled, and nothing is dispatched.
        if (TextUtils.isEmpty(message.name)) {
            return true;
        }
        return JsDispatcher.dispatch(this, message.name, message.getParamsJson(), message.callback);
    }

    @Override
    public boolean supportsMethod(String methodName) {
        // A null set or an empty name gives false.
        if (supportedApis != null && !TextUtils.isEmpty(methodName)) {
            return supportedApis.contains(methodName);
        }
        return false;
    }

    @Override
    public boolean handleRequest(JsResult request) {
        // Always false, so this handler takes no JsResult.
        return false;
    }

    /**
     * Returns this for chaining; getUserAgent turns a null value into "" before it is used as a
     * request header.
     */
    public BrowserJsHandler setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public void getAppMetaData(String callback) {
        CustomProvider inst = null;
        // The bridge's listener is preferred. When the bridge is not a BaseBridge, or its listener
        // is null, the default CustomProvider is used.
        if (getBridge() instanceof BaseBridge) {
            inst = ((BaseBridge) getBridge()).getListener();
        }
        if (inst == null) {
            inst = AppCustomBase.defaultImplementation();
        }

        Map<String, Object> details = new HashMap<>();
        // Version, SDK level, product, channel and device id come from the provider. The memory
        // fields are added only when a context and an ActivityManager exist.
        details.put("versionCode", inst.getInfo().getVersionCode());
        details.put("appVersion", inst.getInfo().getVersionName());
        details.put("systemVersion", Build.VERSION.SDK_INT);
        details.put("productID", inst.getCache().getProductId());
        details.put("partnerID", inst.getInfo().getChannel());
        details.put("deviceID", inst.getInfo().getDeviceId());

        Context ctx = getContext();
        if (ctx != null) {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                // getMemoryClass is the per-app heap limit in megabytes.
                details.put("processMemory", am.getMemoryClass());
                details.put("isLowRamDevice", am.isLowRamDevice());
            }
        }
        // The whole map is passed through ParamSigner.sign before it is sent.
        sendMapResult(callback, ParamSigner.sign(details));
    }

    public void getConfig(JSONObject object, String callback) {
        // optString gives "" for a missing key, which the next check treats as no key.
        final String key = object.optString("key");
        if (TextUtils.isEmpty(key)) {
            // An empty key gets no answer, so the page callback is never called.
            return;
        }
        Logger2.debug("JSInterface", "xlGetConfig: " + key);

        Map<String, Object> params = new HashMap<>(3);

        SharedPreferences preferences = getPreferences();
        String value = "";
        // A stored value reads as itself. A missing key gives value "" with hasKey false, so the
        // page can tell an empty value from no value.
        if (preferences.contains(key)) {
            value = preferences.getString(key, "");
        }
        params.put("key", key);
        params.put("value", value);
        params.put("hasKey", preferences.contains(key));

        sendMapResult(callback, params);
    }

    public void getNetworkInfo(String callback) {
        int networkType = getNetworkType();
        String alias = NetworkUtils2.getAlias(GlobalContext.getApplicationContext());
        HashMap<String, Object> resp = new HashMap<>();
        // status is the getNetworkType code as text: "0" for no network or another type, "1" for
        // Wi-Fi, "2" for mobile.
        resp.put("status", String.valueOf(networkType));
        resp.put("alias", alias);
        // SIM fields are added only when they can be read and are non-empty, so the page must
        // treat them as optional.
        addSimInfo(resp);
        sendMapResult(callback, resp);
    }

    public void getWebCookie(JSONObject object, String callback) {
        String url = object.optString("url");
        if (TextUtils.isEmpty(url)) {
            // An empty url ends the call without a callback.
            return;
        }
        String cookie = CookieManager.getInstance().getCookie(url);
        Map<String, Object> params = new HashMap<>(2);
        params.put("url", url);
        // A url with no cookie comes back as "" rather than null.
        params.put("cookie", cookie != null ? cookie : "");
        ScriptFunction message = new ScriptFunction(callback);
        message.setParams(params);
        message.prepare();
        evaluateCallback(message);
    }

    public void httpRequestDownload(JSONObject object, final String callbackName) {
        if (object == null) {
            return;
        }
        final String requestUrl;
        try {
            // getString throws when the url key is missing, which ends the call with no reply; an
            // empty url does the same.
            requestUrl = object.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }

        Logger2.debug("JsInterface", "xlHttpRequestDownload start --url=" + requestUrl);
        JsHttpClient.RequestBuilder requestBuilder = JsHttpClient.newGetRequest(requestUrl);
        // true adds the client headers, user agent, referer and cookie, each only when the page
        // has not set it.
        this.applyRequestOptions(requestBuilder, requestUrl, object, true);

        // The body is written to a cache file that JsHttpClient picks for this url. The reply
        // carries the file name as responseKey, not the content.
        String destFile = JsHttpClient.createCacheFile(requestUrl).getAbsolutePath();
        requestBuilder.setFilePath(destFile);
        requestBuilder.setDownloadCallback(new JsHttpClient.DownloadCallback() {
            @Override
            public void onFileResult(int errorCode, int httpCode, String fileName, String errorMsg) {
                // errorCode 0 means success and reports status 200 whatever the HTTP code was;
                // otherwise the HTTP code is passed on.
                boolean isSuccess = errorCode == 0;
                // The reply carries the callback name, the outcome, the status, the cache file
                // name and the error text, with the bridge as its source.
                ScriptFunction message = new ScriptFunctionBuilder.ScriptResultBuilder()
                        .setName(callbackName)
                        .setSuccess(isSuccess)
                        .setStatus(isSuccess ? 200 : httpCode)
                        .setResponseKey(fileName)
                        .setErrorMsg(errorMsg)
                        .setSource(getBridge())
                        .build();
                message.prepare();
                replyForDownload(BrowserJsHandler.this, message);
                Logger2.debug("JsInterface", "xlHttpRequestDownload end isSuccess = " + isSuccess + " --url=" + requestUrl);
            }
        });

        Logger2.verbose("JsInterface", "xlHttpRequestDownload: " + requestBuilder);
        // The shared client runs the request; the page hears back only when the download callback
        // fires.
        requestManager.dispatch(requestBuilder);
    }

    public void httpRequest(JSONObject object, final String callbackName) {
        if (object == null) {
            return;
        }
        final String requestUrl;
        try {
            requestUrl = object.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }

        Logger2.debug("JsInterface", "xlHttpRequest start --url=" + requestUrl);
        // Signed or encrypted requests return their text directly; all others take the cache-file
        // path below.
        boolean useUrlSignature = object.optBoolean("useUrlSignature", false);
        JsHttpClient.RequestBuilder requestBuilder;
        if (useUrlSignature) {
            requestBuilder = JsHttpClient.newVolleyGetRequest(requestUrl);
            if (getBridge() instanceof BaseBridge) {
                // A signed request uses the bridge client's queue when the bridge is a BaseBridge;
                // for any other bridge no queue is set.
                requestBuilder.setQueue(((BaseBridge) getBridge()).getClient());
            }
        } else {
            requestBuilder = JsHttpClient.newGetRequest(requestUrl);
        }

        // A missing dataEncryptType means ENCRYPT_NONE.
        int encryptType = object.optInt("dataEncryptType", JsHttpClient.RequestBuilder.ENCRYPT_NONE);
        requestBuilder.setEncryptType(encryptType);
        this.applyRequestOptions(requestBuilder, requestUrl, object, true);

        // The listener path answers with the response text. On error it sends responseText "" with
        // the HTTP code.
        if (useUrlSignature || encryptType != JsHttpClient.RequestBuilder.ENCRYPT_NONE) {
            requestBuilder.setListener(new JsHttpClient.ResponseListener2() {
                @Override
                public void onResult(int errorCode, int httpCode, String data) {
                    if (errorCode == 0) {
                        replyWithResult(BrowserJsHandler.this, callbackName, true, 200, data);
                        Logger2.debug("JsInterface", "xlHttpRequest end success --url=" + requestUrl);
                    } else {
                        replyWithResult(BrowserJsHandler.this, callbackName, false, httpCode, "");
                        Logger2.debug("JsInterface", "xlHttpRequest end error --url=" + requestUrl);
                    }
                }
            });
        } else {
            // Plain requests are answered like downloads: the page gets the cache file name rather
            // than the body.
            String destFile = JsHttpClient.createCacheFile(requestUrl).getAbsolutePath();
            requestBuilder.setFilePath(destFile);
            requestBuilder.setDownloadCallback(new JsHttpClient.DownloadCallback() {
                @Override
                public void onFileResult(int errorCode, int httpCode, String fileName, String errorMsg) {
                    boolean isSuccess = errorCode == 0;
                    ScriptFunction message = new ScriptFunctionBuilder.ScriptResultBuilder()
                            .setName(callbackName)
                            .setSuccess(isSuccess)
                            .setStatus(isSuccess ? 200 : httpCode)
                            .setResponseKey(fileName)
                            .setErrorMsg(errorMsg)
                            .setSource(getBridge())
                            .build();
                    message.prepare();
                    replyForRequest(BrowserJsHandler.this, message);
                    Logger2.debug("JsInterface", "xlHttpRequest end isSuccess = " + isSuccess + " --url=" + requestUrl);
                }
            });
        }

        Logger2.verbose("JsInterface", "xlHttpRequest: " + requestBuilder);
        requestManager.dispatch(requestBuilder);
    }

    /**
     * Static entry used by the request listener; it forwards to sendStatusResult.
     */
    public static void replyWithResult(BrowserJsHandler jsInterface, String callback, boolean isSuccess, int status, String responseText) {
        jsInterface.sendStatusResult(callback, isSuccess, status, responseText);
    }

    public static void replyForRequest(BrowserJsHandler jsInterface, JsScriptSource source) {
        jsInterface.evaluateCallback(source);
    }

    public static void replyForDownload(BrowserJsHandler jsInterface, JsScriptSource source) {
        jsInterface.evaluateCallback(source);
    }

    public void httpRequestRaw(JSONObject object, final String callbackName) {
        if (object == null) {
            return;
        }
        final String requestUrl;
        try {
            requestUrl = object.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }

        Logger2.debug("JsInterface", "xlHttpRequestRaw start --url=" + requestUrl);

        JsHttpClient.RequestBuilder requestBuilder = JsHttpClient.newGetRequest(requestUrl);
        // false skips the client headers, user agent and referer. A cookie is added only when the
        // page asks for it with withWebCookie.
        this.applyRequestOptions(requestBuilder, requestUrl, object, false);

        String destFile = JsHttpClient.createCacheFile(requestUrl).getAbsolutePath();
        requestBuilder.setFilePath(destFile);
        requestBuilder.setDownloadCallback(new JsHttpClient.DownloadCallback() {
            @Override
            public void onFileResult(int errorCode, int httpCode, String fileName, String errorMsg) {
                boolean isSuccess = errorCode == 0;
                ScriptFunction message = new ScriptFunctionBuilder.ScriptResultBuilder()
                        .setName(callbackName)
                        .setSuccess(isSuccess)
                        .setStatus(isSuccess ? 200 : httpCode)
                        .setResponseKey(fileName)
                        .setErrorMsg(errorMsg)
                        .setSource(getBridge())
                        .build();
                message.prepare();
                replyForRaw(BrowserJsHandler.this, message);
                Logger2.debug("JsInterface", "xlHttpRequestRaw end isSuccess = " + isSuccess + " --url=" + requestUrl);
            }
        });

        Logger2.verbose("JsInterface", "xlHttpRequestRaw: " + requestBuilder);
        requestManager.dispatch(requestBuilder);
    }

    public static void replyForRaw(BrowserJsHandler jsInterface, JsScriptSource source) {
        jsInterface.evaluateCallback(source);
    }

    public void reportStatistics(JSONObject object, String callback) {
        String str = object.toString();
        Logger2.debug("HtmlReporter", "handleHtmlReport=" + str);

        try {
            JSONObject data = new JSONObject(str);
            // reportPlat picks the send channel: 0 normal, 1 realtime, 2 instant. A missing key
            // reads 0. Any other value builds the event but sends nothing.
            int platform = data.optInt("reportPlat");

            StatEvent event = ReportEventFactory.createEventWithValue(
                    data.optString("hubbleEventId"),
                    data.optString("hubbleAttribute1")
            );
            JSONObject exData = data.optJSONObject("hubbleExData");
            if (exData != null) {
                Iterator<String> iterator = exData.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Null and empty values are skipped, so only keys that carry text reach the
                    // event.
                    if (!exData.isNull(key)) {
                        String value = exData.optString(key);
                        if (!TextUtils.isEmpty(value)) {
                            event.put(key, value);
                        }
                    }
                }
            }
            Logger2.debug("HtmlReporter", "statEvent=" + event);
            ReportClient reportClient = ReportClient.getInstance();
            if (reportClient == null) {
                // With no report client the event is dropped.
                return;
            }
            if (platform == 0) {
                reportClient.sendNormal(event);
            } else if (platform == 1) {
                reportClient.sendRealtime(event);
            } else if (platform == 2) {
                reportClient.sendInstant(event);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setConfig(JSONObject object, String callback) {
        String key = object.optString("key");
        String value = object.optString("value");
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (!TextUtils.isEmpty(value)) {
            // Values longer than 16 * 1024 = 16384 characters are cut, so a 20000-character value
            // stores its first 16384.
            if (value.length() > 16 * 1024) {
                value = value.substring(0, 16 * 1024);
            }
        }
        Logger2.debug("JSInterface", "xlSetConfig: " + key + " : " + value);
        SharedPreferences preferences = getPreferences();
        // apply returns at once and commits to disk in the background. A missing value is stored
        // as "".
        preferences.edit().putString(key, value).apply();
    }

    private void applyRequestOptions(@NonNull JsHttpClient.RequestBuilder builder,
            @NonNull String url, @NonNull JSONObject object, boolean withClientHeaders) {
        // A missing timeout reads 0 and an empty method becomes GET; both go to the builder as
        // they are.
        int timeout = object.optInt("timeout");
        String method = object.optString("method");
        builder.setMethod(TextUtils.isEmpty(method) ? "GET" : method).setTimeout(timeout);

        String postContent = object.optString("postContent");
        if (!TextUtils.isEmpty(postContent)) {
            builder.setBody(postContent);
        }

        // Page headers are added first, so the hasHeader checks below keep any header the page set
        // itself. Empty header values are skipped.
        final JSONObject headersObject = object.optJSONObject("header");
        if (headersObject != null) {
            final Iterator<String> headerKeys = headersObject.keys();
            while (headerKeys.hasNext()) {
                final String key = headerKeys.next();
                String headerValue = headersObject.optString(key);
                if (!TextUtils.isEmpty(headerValue)) {
                    builder.addHeader(key, headerValue);
                }
            }
        }

        if (withClientHeaders) {
            if (object.optBoolean("withClientHeader", false)) {
                // withClientHeader adds the app's default API headers, copied into a new map
                // before they are passed on.
                builder.addHeaders(new HashMap<>(ApiRequest.createDefaultHeaders()));
            }

            if (!builder.hasHeader(JsHttpClient.USER_AGENT)) {
                builder.addHeader(JsHttpClient.USER_AGENT, getUserAgent());
            }
            if (!builder.hasHeader(JsHttpClient.REFERER)) {
                // The referer is the requested url itself.
                builder.addHeader(JsHttpClient.REFERER, url);
            }
            if (!builder.hasHeader(JsHttpClient.COOKIE)) {
                builder.addHeader(JsHttpClient.COOKIE, CookieManager.getInstance().getCookie(url));
            }
        } else if (object.optBoolean("withWebCookie") && !builder.hasHeader(JsHttpClient.COOKIE)) {
            builder.addHeader(JsHttpClient.COOKIE, CookieManager.getInstance().getCookie(url));
        }
    }

    private void addSimInfo(HashMap<String, Object> resp) {
        Context context = GlobalContext.getContext();
        if (context == null) {
            return;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return;
        }
        // Each SIM read has its own catch, so a failed country lookup does not stop the operator
        // lookup.
        try {
            String simCountryIso = manager.getSimCountryIso();
            if (!TextUtils.isEmpty(simCountryIso)) {
                resp.put("sim_region", simCountryIso);
            }
        } catch (Exception ignored) {
        }
        try {
            String op = manager.getSimOperator();
            if (!TextUtils.isEmpty(op)) {
                resp.put("sim_operator", op);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static SharedPreferences getPreferences() {
        // Uses the app-wide context, so stored values outlive any one page or activity.
        return GlobalContext.getInstanceContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) GlobalContext.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives 0, as does any network type other than Wi-Fi or mobile.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return 0;
        }
        int type = networkInfo.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            return 1;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            return 2;
        }
        return 0;
    }

    public void sendMapResult(String callback, Map<String, Object> map) {
        // A callback name that UrlEncoder judges empty or nullish, or a destroyed handler, sends
        // nothing.
        if (UrlEncoder.isEmptyOrNullish(callback)) {
            return;
        }
        if (isDestroyed()) {
            return;
        }
        ScriptFunction message = new ScriptFunction(callback);
        message.setParams(map);
        evaluateCallback(message);
    }

    public String getUserAgent() {
        return userAgent == null ? "" : userAgent;
    }

    public static String readDownloadResult(String functionName, String responseKey) {
        // Only results of the download API are read back. The key is the file path its reply
        // carried, read as UTF-8. Any other function or an empty key gives null.
        if (JsDispatcher.API_HTTP_REQUEST_DOWNLOAD.equals(functionName)
                && !TextUtils.isEmpty(responseKey)) {
            File file = new File(responseKey);
            String result = FileUtils.readString(file, "UTF-8");
            Logger2.debug("JsInterface", "readResultContent: " + functionName + " key = " + responseKey + " content = " + result);
            return result;
        }
        return null;
    }
}
