/*
 * Sends HTTP requests to the configured API origin and manages the OAuth2 credentials that
 * authorize them. Credentials are cached in xbaseCredentials and persisted as JSON in the config
 * storage. getAccessToken reloads them, refreshes them through the token endpoint when they have
 * expired, and saves the result. request builds an OkHttp call from an Options object and either
 * runs it synchronously through handleResponse or enqueues it and posts the outcome to the main
 * thread. doRefreshToken routes refreshes through a single-thread executor so they run one at a
 * time.
 */
package one.library.auth.xbase.oauth;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import one.library.auth.xbase.XbaseCallback;
import one.library.auth.xbase.config.XbaseConfig;
import one.library.auth.xbase.model.XbaseCredentials;
import one.library.auth.xbase.utils.GsonUtils;
import one.library.auth.xbase.utils.TimeUtils;
import one.library.logger.Logger;

public class Oauth2Client {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * This grant type makes refreshToken send the stored refresh token, and the same string is the
     * name of the body field that carries it.
     */
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String ErrorUnauthenticated = "unauthenticated";

    /**
     * Created lazily in doRefreshToken with one thread and an unbounded queue, so submitted
     * TokenCallables run strictly one after another.
     */
    private ThreadPoolExecutor executor;
    private Context context;
    private XbaseConfig config;
    private final OkHttpClient httpClient;

    /**
     * Storage key for this client's credentials. For example, client id "abc" gives
     * "credentials_abc", so different client ids keep separate credentials in a shared storage.
     */
    private String credentialsKey;
    private XbaseCredentials xbaseCredentials;

    /**
     * Held while getAccessToken rechecks expiry and refreshes, so two threads that both find
     * expired credentials do not both refresh.
     */
    private final Lock lock = new ReentrantLock();
    private boolean isRequestingToken = false;


    public Oauth2Client(Context context, XbaseConfig config, OkHttpClient httpClient) {

        this.credentialsKey = "credentials_" + config.getClientId();

        this.context = context;
        this.config = config;

        this.httpClient = httpClient;

        // Loads saved credentials at construction so getLocalAccessToken works before any network
        // call. A null item leaves the field null.
        String credentialsString = config.getStorage().getItem(credentialsKey);
        if (credentialsString != null) {
            this.xbaseCredentials = GsonUtils.fromJson(credentialsString, XbaseCredentials.class);
        }

    }

    /**
     * Runs the call on OkHttp's dispatcher and posts the callback to the main thread. A failure
     * while building the request is reported at once on the calling thread.
     */
    private <T> void async(final String url, Options<T> options) {
        final XbaseCallback<T> callback = options.getCallback();

        Request request;
        try {
            request = this.buildHttpRequest(url, options);
        } catch (Oauth2Exception e) {
            callback.onError(e);
            return;
        }

        final Options<T> finalOptions = options;

        Callback callback2 = new Callback() {
            // Bound to the main looper, so callbacks run on the UI thread whichever thread called
            // async.
            public Handler mainHandler = new Handler(context.getMainLooper());

            @Override
            public void onFailure(Call call, final IOException iOException) {
                this.mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Oauth2Exception e = new Oauth2Exception(iOException.toString());
                        callback.onError(e);

                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // The response is read on the OkHttp callback thread; only the result is posted.
                T result = null;
                Oauth2Exception error = null;
                try {
                    result = handleResponse(url, response, finalOptions.getClassOfT());
                } catch (Oauth2Exception e) {
                    error = e;
                }
                // Copied into final locals because the Runnable may only capture effectively final
                // variables.
                final T obj = result;
                final Oauth2Exception failure = error;
                this.mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (failure != null) {
                            callback.onError(failure);
                        } else {
                            callback.onSuccess(obj);
                        }
                    }
                });
            }

        };

        Call httpCall = this.httpClient.newCall(request);
        FirebasePerfOkHttpClient.enqueue(httpCall, callback2);

    }

    /**
     * A url starting with "/" is prefixed with the API origin, so origin O and "/v1/auth/token"
     * become O + "/v1/auth/token". Any other url is used as given.
     */
    private Request buildHttpRequest(String url, Options options) throws Oauth2Exception {
        if (options == null) {
            options = options(String.class);
        }

        if (url.startsWith("/")) {
            url = config.getApiOrigin() + url;
        }

        Map<String, String> mHeaders = options.getHeaders();

        // 首先判断是否设置了 User-Agent
        String userAgent = mHeaders.get("User-Agent");
        if (userAgent == null) {
            mHeaders.put("User-Agent", config.getUserAgent());
        }

        // 请求 Headers 是否需要加上 Authorization 验证
        if (options.isWithCredentials()) {
            // Uses the locally stored token without refreshing it. With no stored token the header
            // is "Bearer " followed by an empty string.
            mHeaders.put("Authorization", "Bearer " + getLocalAccessToken());
        }

        Headers okheaders = Headers.of(mHeaders);

        Object obj = options.getBody();
        RequestBody requestBody = null;
        if (obj != null) {
            obj = options.getBody();
            // String bodies are sent with no media type. Any other object is serialized by Gson
            // and sent as UTF-8 JSON.
            if (obj instanceof String) {
                requestBody = RequestBody.create(null, (String) obj);
            } else {
                String jsonBody = GsonUtils.toJson(obj);
                requestBody = RequestBody.create(JSON, jsonBody);
            }
        }

        Map<String, String> queryParams = options.getQueryParams();
        HttpUrl mHttpUrl = HttpUrl.parse(url);
        // HttpUrl.parse returns null for a malformed url, which this turns into a
        // NullPointerException.
        Objects.requireNonNull(mHttpUrl);

        HttpUrl.Builder mHttpUrlBuilder = mHttpUrl.newBuilder();
        for (String key : queryParams.keySet()) {
            mHttpUrlBuilder.addQueryParameter(key, queryParams.get(key));
        }

        HttpUrl httpUrl = mHttpUrlBuilder.build();

        // OkHttp's method() rejects a null body for POST and a non-null body for GET, so the
        // options' method and body must agree.
        Request request = new Request.Builder().url(httpUrl).headers(okheaders)
            .method(options.getMethod(), requestBody).build();

        return request;
    }

    /**
     * Submits a TokenCallable to the single-thread executor and blocks until it finishes.
     * Concurrent callers are therefore serialized, and a later one can find fresh credentials
     * already saved by the earlier one. Returns the access token, or an empty string on failure.
     */
    private String doRefreshToken(@Nullable XbaseCallback<String> callback) {
        Logger.debug("XbaseAuth", Thread.currentThread().getName());
        boolean ownsFlag;
        synchronized (this) {
            if (executor == null) {
                executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<>());
            }

            // The isRequestingToken flag is guarded by this object. While it is set, a caller with a
            // callback gets the current token only if it has not expired; otherwise it queues behind
            // the running refresh, which only the caller that set the flag clears.
            if (isRequestingToken && !xbaseCredentials.isExpired()) {
                // This early return happens only when a callback is given. With a null callback
                // the method falls through and submits its own TokenCallable.
                String finalToken = "";
                if (!TextUtils.isEmpty(xbaseCredentials.getAccessToken())) {
                    finalToken = xbaseCredentials.getAccessToken();
                }
                if (callback != null) {
                    callback.onSuccess(finalToken);
                    return finalToken;
                }
            }
            // For example, the first caller sees false and gets ownsFlag true. A second caller
            // that arrives during that refresh gets false and leaves clearing the flag to the
            // first.
            ownsFlag = !isRequestingToken;
            isRequestingToken = true;
        }
        String accessToken = "";
        try {

            TokenCallable tokenCallable = new TokenCallable(callback);
            Future<String> future = executor.submit(tokenCallable);
            // TokenCallable catches Exception itself, so a failed refresh normally arrives here as
            // an empty string rather than an ExecutionException.
            accessToken = future.get();

        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(new Oauth2Exception(e.getMessage()));
            }
        } finally {
            if (ownsFlag) {
                synchronized (this) {
                    isRequestingToken = false;
                }
            }
        }

        return accessToken;
    }

    /**
     * POSTs the JSON body to the configured token endpoint through request and returns the
     * credentials parsed from the reply.
     */
    private XbaseCredentials fetchCredentials(JsonObject body) throws Oauth2Exception {
        Options<XbaseCredentials> options = options(XbaseCredentials.class).method("POST")
            .body(body);
        XbaseCredentials xbaseCredentials = request(config.getTokenEndpoint(), options);
        return xbaseCredentials;
    }

    /**
     * Reloads credentials from storage on every call and overwrites the cached field. Errors go to
     * the callback when one is given and are thrown otherwise. Every callback error path returns
     * an empty string.
     */
    private String getAccessToken(XbaseCallback<String> callback) throws Oauth2Exception {

        String credentialsJson = this.config.getStorage().getItem(this.credentialsKey);
        if (credentialsJson != null) {
            this.xbaseCredentials = GsonUtils.fromJson(credentialsJson,
                XbaseCredentials.class);
        } else {
            this.xbaseCredentials = null;
        }

        if (this.xbaseCredentials == null) {
            Oauth2Exception e = new Oauth2Exception(ErrorUnauthenticated, "xbaseCredentials is null");
            if (callback != null) {
                callback.onError(e);
            } else {
                throw e;
            }
            return "";
        }

        String accessToken = "";
        if (this.xbaseCredentials.isExpired()) {
            // Only the refresh_token grant needs a stored refresh token. Other grant types refresh
            // with just the client id, secret and grant type.
            if (this.config.getGrantType().equals(REFRESH_TOKEN)
                && this.xbaseCredentials.getRefreshToken() == null) {
                Oauth2Exception e = new Oauth2Exception(ErrorUnauthenticated, "refresh token not found");
                if (callback != null) {
                    callback.onError(e);
                } else {
                    throw e;
                }
                return "";
            }

            this.lock.lock();
            try {
                // Rechecked after taking the lock, so a thread that waited while another refreshed
                // reuses the new credentials instead of refreshing again.
                if (this.xbaseCredentials.isExpired()) {
                    XbaseCredentials xbaseCredentials =
                        this.refreshToken(this.xbaseCredentials.getRefreshToken());
                    // Called before saving, so whatever initExpiresAt sets is included in the
                    // stored JSON.
                    xbaseCredentials.initExpiresAt();

                    this.xbaseCredentials = xbaseCredentials;
                    this.config.getStorage().setItem(this.credentialsKey,
                        GsonUtils.toJson(xbaseCredentials));
                    String nowDate = TimeUtils.date2String(new Date());
                    // Records the refresh time as text under its own storage key, next to the
                    // credentials.
                    this.config.getStorage().setItem("SP_LAST_TOKEN_REFRESH", nowDate);
                }

                accessToken = this.xbaseCredentials.getAccessToken();
                if (callback != null) {
                    callback.onSuccess(accessToken);
                }

            } catch (Oauth2Exception caught) {
                Oauth2Exception e = caught;
                // On an invalid_grant reply the stored credentials are deleted, and the error is
                // turned into an unauthenticated one that keeps the server's description.
                if ("invalid_grant".equals(e.getError())) {
                    this.xbaseCredentials = null;
                    this.config.getStorage().removeItem(this.credentialsKey);
                    e = new Oauth2Exception(ErrorUnauthenticated, e.getErrorDescription());
                }

                if (callback != null) {
                    callback.onError(e);
                } else {
                    throw e;
                }
            } finally {
                this.lock.unlock();
            }
        } else {
            accessToken = this.xbaseCredentials.getAccessToken();
            if (callback != null) {
                callback.onSuccess(accessToken);
            }
        }

        return accessToken;
    }

    /**
     * Reads the whole body as a string. On status 200 it returns null when no class is given, the
     * raw text for String.class, and a Gson-parsed object otherwise. Only 200 counts as success,
     * so a 201 reply is also parsed as an error and thrown with the url.
     */
    private <T> T handleResponse(String url, Response response, Class<T> cls)
        throws Oauth2Exception {
        if (response == null) {
            throw new Oauth2Exception("unreachable", "response is null", url);
        }

        int code = response.code();
        ResponseBody body = response.body();

        String responseString = null;

        if (body != null) {
            try {
                responseString = body.string();
            } catch (Exception e) {
                throw new Oauth2Exception("unreachable",
                    "response body can not be String" + " - code " + code, url);
            }
        }

        if (responseString == null) {
            throw new Oauth2Exception("unreachable",
                "response body is null - code " + code, url);
        }

        if (code == 200) {
            if (cls == null) {
                return null;
            }
            if (String.class.equals(cls)) {
                return (T) responseString;
            }

            T obj = GsonUtils.fromJson(responseString, cls);
            return obj;

        } else {
            Oauth2Exception.Error error = null;

            try {
                error = GsonUtils.fromJson(responseString, Oauth2Exception.Error.class);
            } catch (Exception e) {
                // If the error body is not parseable, the description is the body text followed
                // directly by the status code. For example, "oops" with 502 gives "oops502".
                throw new Oauth2Exception("unreachable", responseString + code, url);
            }

            throw new Oauth2Exception(error).errorUri(url);
        }
    }

    public static <T> Options<T> options(Class<T> cls) {
        return new Options<T>(cls);
    }

    private XbaseCredentials refreshToken(String refreshToken) throws Oauth2Exception {

        JsonObject body = new JsonObject();
        body.addProperty("client_id", this.config.getClientId());
        body.addProperty("client_secret", this.config.getClientSecret());
        body.addProperty("grant_type", this.config.getGrantType());
        if (this.config.getGrantType().equals(REFRESH_TOKEN)) {
            body.addProperty(REFRESH_TOKEN, refreshToken);
        }

        return fetchCredentials(body);
    }

    /**
     * Never touches the network. Returns the cached or stored access token, or an empty string
     * when there is none. Through getXbaseCredentials it leaves xbaseCredentials non-null,
     * possibly as a blank object.
     */
    public String getLocalAccessToken() {
        xbaseCredentials = getXbaseCredentials();
        String token = "";
        if (xbaseCredentials != null && !TextUtils.isEmpty(xbaseCredentials.getAccessToken())) {
            token = xbaseCredentials.getAccessToken();
        }
        return token;
    }

    public String getLocalAccessTokenWithRefresh() {
        String token = getLocalAccessToken();
        // xbaseCredentials is non-null here because getLocalAccessToken has just assigned it. An
        // empty or expired token triggers a blocking refresh, which returns an empty string on
        // failure.
        if (TextUtils.isEmpty(token) || xbaseCredentials.isExpired()) {
            token = doRefreshToken(null);
        } else {
            token = xbaseCredentials.getAccessToken();
        }

        return token;
    }

    /**
     * The return value is the token read before any refresh. The refreshed token reaches the
     * caller only through the callback, which doRefreshToken calls before this method returns.
     */
    public String getLocalAccessTokenWithRefresh(@NonNull XbaseCallback<String> callback) {
        String token = getLocalAccessToken();
        if (TextUtils.isEmpty(token) || xbaseCredentials.isExpired()) {
            doRefreshToken(callback);
        } else {
            token = xbaseCredentials.getAccessToken();
            callback.onSuccess(token);
        }
        return token;
    }

    /**
     * Loads from storage only when the cache is empty, and substitutes a blank XbaseCredentials
     * when nothing is stored, so callers never receive null.
     */
    public XbaseCredentials getXbaseCredentials() {

        if (xbaseCredentials == null) {
            String credentialsJson = this.config.getStorage().getItem(this.credentialsKey);
            if (credentialsJson != null) {
                this.xbaseCredentials = GsonUtils.fromJson(credentialsJson, XbaseCredentials.class);
            }
        }

        if (xbaseCredentials == null) {
            xbaseCredentials = new XbaseCredentials();
        }

        return xbaseCredentials;
    }

    /**
     * 添加验证Token到Headers中
     */
    public void putOauth2Headers(@NonNull Map<String, String> headerMap) {
        headerMap.put("Authorization", "Bearer " + getLocalAccessToken());
    }

    /**
     * Null options become options(null), which has no result class, so a 200 reply returns null.
     * Async options return null at once and deliver through the callback. Synchronous calls block
     * and throw Oauth2Exception on network failure ("unreachable") or on a non-200 reply.
     */
    public <T> T request(String url, Options<T> options) throws Oauth2Exception {
        if (options == null) {
            options = options(null);
        }

        if (options.isAsync()) {
            this.async(url, options);
            return null;
        } else {

            Request request = this.buildHttpRequest(url, options);
            okhttp3.Call httpCall = this.httpClient.newCall(request);

            Response response;
            try {
                response = FirebasePerfOkHttpClient.execute(httpCall);
            } catch (IOException e) {
                throw new Oauth2Exception("unreachable", e.getMessage(), url);
            }

            return handleResponse(url, response, options.getClassOfT());
        }
    }

    /**
     * Dereferences the argument at once, so it must not be null. It is both cached and persisted,
     * replacing any stored credentials.
     */
    public void setXbaseCredentials(XbaseCredentials xbaseCredentials) {
        xbaseCredentials.initExpiresAt();
        this.xbaseCredentials = xbaseCredentials;
        this.config.getStorage().setItem(this.credentialsKey, GsonUtils.toJson(this.xbaseCredentials));
    }

    /**
     * Removes both the stored credentials and the user-profile item. The next getXbaseCredentials
     * call then returns a blank object.
     */
    public void signOut() {
        this.config.getStorage().removeItem(this.credentialsKey);
        this.config.getStorage().removeItem("XBASE_USER_PROFILE");
        xbaseCredentials = null;
    }

    /**
     * Work unit for the refresh executor. It runs getAccessToken with the caller's callback and
     * turns any exception into an onError call plus an empty token, so the Future completes
     * normally.
     */
    public class TokenCallable implements Callable<String> {

        private XbaseCallback<String> xbaseCallback;

        public TokenCallable(@Nullable XbaseCallback<String> callback) {
            this.xbaseCallback = callback;
        }

        @Override
        public String call() throws Exception {
            try {
                return getAccessToken(this.xbaseCallback);
            } catch (Exception e) {
                e.printStackTrace();
                if (xbaseCallback != null) {
                    xbaseCallback.onError(new Oauth2Exception(e.getMessage()));
                }
                return "";
            }
        }

    }

}
