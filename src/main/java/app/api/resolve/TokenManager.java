/*
 * Manages the app's auth credential over its whole life: a one-time read of a per-app file,
 * authorize and refresh calls to the server, and saving and publishing every replacement. Token
 * change requests enter through sendChangeTokenCall, which applies them at once or gathers bursts
 * under 500 ms into one delayed dispatch; applyChangeToken then picks refreshToken() for an
 * existing token or authorize() otherwise, and a failed refresh falls back to authorize. Each
 * successful server answer goes through updateCurrentAuthInfo and then consumeBlockedRequests. The
 * atomic flags are shared by the main thread, pool threads and network callbacks, and any one of
 * them set makes isBusy() true.
 */
package app.api.resolve;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xl.basic.network.auth.api.AuthTokenError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import app.context.GlobalContext;
import app.log.Logger2;
import app.net.volley.RequestBuilder;
import app.storage2.FileUtils;
import app.sysutil.ActivityUtils;
import app.threadpool.ThreadPools;
import app.coreutils.DateFormatter;
import app.volley.RequestParams;
import network.auth.core.AuthConfig;
import network.auth.core.AuthContext;
import network.auth.core.AuthInfo;
import network.auth.core.NetworkClient;
import network.auth.core.UrlResolver;
import app.sign.CryptoUtils;
import app.net.request.AuthRequest;
import app.net.request.Request2;

/**
 * Keeps one current credential, coordinates authorize and refresh calls, and holds requests in
 * blockedRequests while isBusy() reports an auth call or local read in progress.
 */
public abstract class TokenManager extends AuthContext {

    /**
     * Log tag for every debug line written by this class.
     */
    public static final String TAG = "c";

    /**
     * Sent as the token parameter by addRequest when getToken() gives nothing, so that parameter
     * is never empty.
     */
    public static final String EMPTY_DEVICE_ID = "00000000-0000-0000-0000-000000000000";
    /**
     * The live credential, assigned only in updateCurrentAuthInfo and read without locking by the
     * getters and the background read; null until a saved or server token is set.
     */
    public AuthInfo currentToken;


    /**
     * True while an authorize or refresh is being set up or is in flight; it is set before work
     * moves to another thread so isBusy() turns true at once, and cleared in the response
     * callbacks.
     */
    public volatile AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * True while a call sent through requestWithTag has not yet answered.
     */
    public volatile AtomicBoolean isLoginRequesting = new AtomicBoolean(false);
    /**
     * Set when the local read starts and kept true until a token is usable or the authorize call
     * the read led to has answered.
     */
    public volatile AtomicBoolean localLoading = new AtomicBoolean(false);
    /**
     * Remembers a setFlags(false, …) call that arrived during the local read, so the read can
     * start authorize once it ends without a usable token.
     */
    public volatile AtomicBoolean refreshPending = new AtomicBoolean(false);
    /**
     * True only while the background file read in readLocalToken runs.
     */
    public volatile AtomicBoolean readingLocal = new AtomicBoolean(false);
    /**
     * Requests parked by addBlockedRequest until the manager is no longer busy; emptied by
     * consumeBlockedRequestsImpl.
     */
    public volatile ConcurrentLinkedQueue<Request2<?>> blockedRequests = new ConcurrentLinkedQueue<>();

    private List<ReplaceListener> authListeners = new CopyOnWriteArrayList<>();


    /**
     * Time in ms of the previous sendChangeTokenCall, used to measure the gap to the next one.
     */
    private long lastChangeTime = 0;


    private CopyOnWriteArrayList<TokenErrorListener> errorListeners = new CopyOnWriteArrayList<>();

    /**
     * Change calls gathered during a burst; a dispatch applies only the first one not yet marked
     * expired.
     */
    public final ConcurrentLinkedQueue<ChangeTokenCall> pendingChangeTokenCalls =
            new ConcurrentLinkedQueue<>();

    /**
     * Main-thread handler that runs the delayed blocked-request polling and the delayed
     * change-call dispatch.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Passed as createRequest's ignoreToken argument for the next authorize; requestAuthorize sets
     * it to true after sending, so only setFlags can bring it back to false.
     */
    public boolean forceLogin = false;

    @NonNull
    public final AuthConfig config;
    public final AuthRequestFactory requestFactory;
    /**
     * Network client used for sending, URL resolving and onFinish; setEnvironment may swap it, and
     * it is read without locking.
     */
    public NetworkClient environment;
    private LoginStatusCache loginStatusCache;
    /**
     * Makes loadSavedToken start the local read at most once per instance.
     */
    private boolean started = false;


    public TokenManager(@NonNull AuthConfig config,
                        @NonNull AuthRequestFactory requestFactory,
                        NetworkClient environment) {
        this.config = config;
        this.requestFactory = requestFactory;
        this.environment = environment;
    }

    /**
     * Synchronized with sendChangeTokenCall and updateCurrentAuthInfo. A call is dropped while an
     * auth call runs, or when its target was already replaced: if token A was swapped for B,
     * currentToken B records A as replaced, so a call with expireToken A is skipped.
     */
    private synchronized void applyChangeToken(@NonNull ChangeTokenCall call) {
        if (requesting.get()) {
            Logger2.debug(TAG, "changeTokenImpl: Skip Cause: Requesting - " + currentToken + " call = " + call);
            return;
        }
        if (!TextUtils.isEmpty(call.expireToken)) {
            if (currentToken != null && Objects.equals(currentToken.getReplacedToken(), call.expireToken)) {
                Logger2.debug(TAG, "changeTokenImpl: Skip Cause: ReplacedToken - " + currentToken + " call = " + call);
                return;
            }
        }

        Logger2.debug(TAG, "changeTokenImpl: request - " + currentToken + " call = " + call);
        // A current token is refreshed through refreshToken(). Without one, the full authorize
        // path runs through authorize().
        if (!TextUtils.isEmpty(getCurrentTokenString())) {
            refreshToken();
        } else {
            authorize();
        }
    }

    /**
     * Applies at most one call per dispatch: expired calls are thrown away, the first live one is
     * applied, and any later ones stay queued until the next dispatch or a clear.
     */
    private void dispatchPendingChangeToken() {
        ChangeTokenCall call;
        while ((call = pendingChangeTokenCalls.poll()) != null) {
            if (call.isExpired()) {
                continue;
            }
            applyChangeToken(call);
            break;
        }
    }

    private String getTokenParamName() {
        return requestFactory.getTokenHeaderName();
    }

    /**
     * Iterates a snapshot, so listeners added or removed inside a callback do not change this
     * round.
     */
    private void notifyAuthListeners(AuthInfo token, String extra) {
        if (authListeners.isEmpty()) {
            return;
        }
        List<ReplaceListener> listeners = new ArrayList<>(authListeners);
        for (ReplaceListener listener : listeners) {
            listener.onTokenReplaced(token, extra);
        }
    }

    /**
     * Both flags are set before the background read starts, so isBusy() is already true by the
     * time any request checks it.
     */
    private void readLocalToken() {
        Logger2.debug(TAG, "readLocalTokenImpl: start");
        readingLocal.set(true);
        localLoading.set(true);
        // File access runs on a pool thread; until it finishes the flags set above are the only
        // signal callers get.
        ThreadPools.execute2(new Runnable() {
            @Override
            public void run() {
                boolean hasLocalLogin = false;
                AuthInfo info = loadLocalToken();
                // A saved token is used only if nothing has been set meanwhile, it was created on
                // the same day as the current time and it has not expired. Both values are
                // in seconds (the day is found from milliseconds).
                if (info != null && currentToken == null) {
                    long serverTime = System.currentTimeMillis() / 1000;
                    if (DateFormatter.isSameDay(info.getCreateAt() * 1000, serverTime * 1000) &&
                            serverTime < info.getExpireAt()) {
                        updateCurrentAuthInfo(info, false, "");
                        hasLocalLogin = true;
                    }
                }
                readingLocal.set(false);
                Logger2.debug(TAG, "readLocalTokenImpl: finish - " + currentToken);
                // Without a loaded token, a setFlags call held during the read and the lack of a
                // valid token start authorize via setFlags(true, false), which leaves localLoading
                // set until that call answers; otherwise localLoading is cleared but the queue is
                // not drained here.
                if (!hasLocalLogin) {
                    if (!hasValidToken() && refreshPending.get()) {
                        TokenManager.this.setFlags(true, false);
                    } else {
                        localLoading.set(false);
                    }
                } else {
                    // A loaded token releases the queued requests at once, built and sent
                    // synchronously.
                    localLoading.set(false);
                    consumeBlockedRequests(false);
                }
            }
        });
    }

    /**
     * Static entry used by the delayed dispatch task, which runs it on a pool thread.
     */
    public static void dispatchPending(TokenManager manager) {
        manager.dispatchPendingChangeToken();
    }

    /**
     * Marks queued calls that target the token just replaced, so several calls for one stale token
     * lead to a single exchange; locks the queue like the add and clear in sendChangeTokenCall.
     */
    private void expireMatchingCalls(@NonNull AuthInfo token) {
        synchronized (pendingChangeTokenCalls) {
            for (final ChangeTokenCall call : pendingChangeTokenCalls) {
                if (Objects.equals(token.getReplacedToken(), call.expireToken)) {
                    call.setExpired(true);
                }
            }
        }
    }

    /**
     * Built once and reused; the first posting to fire removes the later ones, so a burst
     * dispatches once, 500 ms after its first queued call. Calls at 100 and 200 ms post for 600
     * and 700; at 600 the 700 posting is removed.
     */
    private Runnable dispatchPendingTask;

    /**
     * A request to swap a token: expireToken names the token to replace, and expired is set once
     * updateCurrentAuthInfo has replaced that token.
     */
    public static class ChangeTokenCall {
        public long requestTime;
        public String expireToken;
        private volatile boolean expired;

        public synchronized boolean isExpired() {
            return expired;
        }

        public synchronized void setExpired(boolean expired) {
            this.expired = expired;
        }

        @Override
        public String toString() {
            return "ChangeTokenCall{" +
                    "mExpireToken='" + expireToken + '\'' +
                    '}';
        }
    }

    /**
     * Listener pair for auth requests that also carries the token and device id the request was
     * sent with; sendAuthRequest fills both before queueing.
     */
    public static abstract class TokenCallback implements Response.Listener<JSONObject>, Response.ErrorListener {
        private String token;
        private String deviceId;

        public String getDeviceId() {
            return deviceId;
        }

        public String getToken() {
            return token;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    /**
     * Keeps a rebuilt copy of each credential keyed by its token string, so a login check can
     * later be made from the token alone.
     */
    public static class LoginStatusCache implements TokenValidator {

        private ConcurrentHashMap<String, AuthInfo> tokenByKey = new ConcurrentHashMap<>();

        @Override
        public boolean isLoggedIn(AuthInfo info) {
            // user为空、"0"或"-1"时视为未登录
            if (info != null && info.getExtra() != null && info.getExtra().has("user")) {
                JSONObject extra = info.getExtra();
                String user = extra.optString("user");
                return !TextUtils.isEmpty(user) && !"0".equals(user) && !"-1".equals(user);
            }
            return false;
        }

        @Override
        public boolean isTokenLoggedIn(String token) {
            if (TextUtils.isEmpty(token)) {
                return false;
            }
            // A token never passed to updateStatus gives null here, which isLoggedIn treats as
            // logged out.
            AuthInfo info = tokenByKey.get(token);
            return isLoggedIn(info);
        }

        @Override
        public void updateStatus(AuthInfo cloudCredential) {
            if (cloudCredential == null) {
                return;
            }
            String token = cloudCredential.getToken();
            if (TextUtils.isEmpty(token)) {
                return;
            }
            // Stores the object rebuilt from the credential's JSON form rather than the credential
            // itself; a null rebuild leaves the cache unchanged.
            JSONObject json = cloudCredential.toJson();
            AuthInfo copy = AuthInfo.fromJson(json);
            if (copy == null) {
                return;
            }
            String user = copy.getExtra() != null ? copy.getExtra().optString("user") : null;
            Logger2.debug(TAG, "updateTokenLoginStatus: user = " + user);
            // A later credential with the same token string overwrites the earlier entry.
            tokenByKey.put(token, copy);

        }
    }

    private Runnable blockedRequestsTask;


    /**
     * Polls every 50 ms on the main thread until isBusy() is false, then drains the queue. Each
     * run removes its other postings first, so several schedule calls collapse into one polling
     * chain; an empty queue schedules nothing.
     */
    public void scheduleBlockedRequestsCheck() {
        if (blockedRequests.isEmpty()) {
            return;
        }
        if (blockedRequestsTask == null) {
            blockedRequestsTask = (new Runnable() {
                @Override
                public void run() {
                    if (!isBusy()) {
                        getHandler().removeCallbacks(this);
                        consumeBlockedRequests(false);
                    } else {
                        getHandler().removeCallbacks(this);
                        getHandler().postDelayed(this, 50);
                    }
                }
            });
        }
        getHandler().postDelayed(blockedRequestsTask, 50);
    }

    /**
     * Run on a pool thread by onError when the current token is flagged refreshed; a missing file
     * is left alone.
     */
    public void clearSavedAuthInfo() {
        File file = getAuthFile();
        Logger2.debug(TAG, "clearSavedAuthInfo: " + file.getName());
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * environment.onFinish() is called every time, even with nothing queued. The replay runs on
     * the single-thread executor, so drains started by different callers never overlap.
     */
    public void consumeBlockedRequests(final boolean async) {
        if (environment != null) {
            environment.onFinish();
        }
        if (blockedRequests.isEmpty()) {
            return;
        }
        Logger2.debug(TAG, "consumeBlockedRequests: size = " + blockedRequests.size());
        ThreadPools.getSingleExecutor().execute(new Runnable() {
            @Override
            public void run() {
                consumeBlockedRequestsImpl(async);
            }
        });


    }

    /**
     * Polls until the queue is empty, so requests added during the drain go out as well.
     * async=true hands each Request2 to enqueue; false builds it and passes the result to
     * addRequest.
     */
    public void consumeBlockedRequestsImpl(boolean async) {
        if (blockedRequests.isEmpty()) {
            return;
        }

        Logger2.debug(TAG, "consumeBlockedRequestsImpl: size = " + blockedRequests.size());
        Request2<?> builder = null;
        do {
            builder = blockedRequests.poll();

            if (builder != null) {
                if (async) {
                    getNetworkClient().enqueue(builder);
                } else {
                    getNetworkClient().addRequest(builder.build());
                }
            }
        } while (builder != null);
    }

    /**
     * One file per app id in the app's private files directory; app id 7 gives the name
     * 7_xl_auth_token.json.
     */
    public File getAuthFile() {
        String appId = config.getAppId() + "_";
        File dir = GlobalContext.getApplicationContext().getFilesDir();
        return new File(dir, appId + "xl_auth_token.json");
    }

    public String getDeviceId() {
        return config.getDeviceId();
    }

    public Handler getHandler() {
        return handler;
    }


    public String getCurrentTokenString() {
        if (currentToken == null) {
            return null;
        }
        return currentToken.getToken();
    }


    public NetworkClient getEnvironment() {
        return environment;
    }


    /**
     * Stricter than getToken(): it also needs a non-empty token string, and a token flagged
     * refreshed after an auth error counts as invalid.
     */
    public boolean hasValidToken() {
        return currentToken != null &&
                !currentToken.isRefreshed() &&
                isLogin() &&
                !TextUtils.isEmpty(currentToken.getToken());
    }


    /**
     * Adds the token under the factory's header name; with no usable token the map is left
     * unchanged.
     */
    public void appendAuthHeader(Map<String, String> headers) {
        if (!isLogin()) {
            return;
        }
        String token = getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        headers.put(getTokenParamName(), token);
    }


    /**
     * Empty content gives null, and unparseable JSON is logged and also gives null. setFromLocal
     * is marked only when both token and signature key are present, but the credential is returned
     * either way.
     */
    public AuthInfo loadLocalToken() {
        File authFile = getAuthFile();
        String content = FileUtils.readString(authFile, "UTF-8");
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        AuthInfo credential = null;
        try {
            credential = AuthInfo.fromJson(new JSONObject(content));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (credential != null && !TextUtils.isEmpty(credential.getToken())
                && !TextUtils.isEmpty(credential.getSignatureKey())) {
            credential.setFromLocal(true);
        }
        return credential;
    }

    public NetworkClient getNetworkClient() {
        return getEnvironment();
    }

    /**
     * When the config asks for preparation and a network client exists, the call is posted through
     * that client, with requesting set first so the wait already counts as busy.
     */
    public void prepareAuthorize() {
        if (config.isPrepareRequired() && environment != null) {
            requesting.set(true);
            environment.postRunnable(new Runnable() {
                @Override
                public void run() {
                    requestAuthorize();
                }
            });
        } else {
            requestAuthorize();
        }
    }

    public void requestAuthorize() {
        String url = getUrlResolver().resolve(requestFactory.getCreatePath());
        requesting.set(true);
        TokenCallback callback = new TokenCallback() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // On failure the flags are cleared and the queue is still drained synchronously,
                // so blocked requests go out without a new token; refreshPending stays as it was.
                Logger2.debug(TAG, "requestAuthorize - onErrorResponse: " + url + " error = " + error);
                requesting.set(false);
                localLoading.set(false);
                consumeBlockedRequests(false);
            }

            @Override
            public void onResponse(JSONObject response) {
                // A parsed credential is stamped as coming from the server and becomes current; an
                // unparseable response still clears the flags and drains the queue.
                Logger2.debug(TAG, "requestAuthorize - onResponse: " + url);
                AuthInfo credential = requestFactory.parseData(response);
                if (credential != null) {
                    if (TextUtils.isEmpty(credential.getDeviceId())) {
                        // A missing device id is filled with the device id the request was sent with.
                        credential.setDeviceId(getDeviceId());
                    }
                    credential.setTokenOrigin("Server");
                    updateCurrentAuthInfo(credential, true, "");
                }
                // refreshPending is cleared only on a response; the drain hands each request to
                // enqueue.
                refreshPending.set(false);
                requesting.set(false);
                localLoading.set(false);
                consumeBlockedRequests(true);
            }
        };
        sendAuthRequest(url, forceLogin, "requestAuthorize", callback);
        // Set after sending, so the first authorize uses the initial or setFlags value and later
        // ones pass true.
        forceLogin = true;
    }

    /**
     * The current token is passed to the factory for both authorize and refresh; the callback
     * keeps the token and device id as sent.
     */
    public void sendAuthRequest(final String url, boolean force, String action, final TokenCallback callback) {
        Logger2.debug(TAG, action + ": " + url);
        requesting.set(true);
        String token = getCurrentTokenString();
        final AuthRequest request = requestFactory.createRequest(url, force, token, callback, environment);
        request.setShouldCache(false);
        request.setTokenErrorCheckEnabled(false);
        callback.setToken(token);
        callback.setDeviceId(getDeviceId());
        getNetworkClient().addRequest(request);

    }

    /**
     * A refresh that fails or returns nothing parseable falls back to requestAuthorize, which sets
     * requesting again until that call answers.
     */
    public void requestTokenRefresh() {
        String url = getUrlResolver().resolve(requestFactory.getRefreshPath());
        requesting.set(true);
        TokenCallback callback = new TokenCallback() {
            @Override
            public void onResponse(JSONObject response) {
                Logger2.debug(TAG, "requestTokenRefresh - onResponse: " + url);
                AuthInfo credential = requestFactory.parseData(response);
                boolean success = false;
                if (credential != null) {
                    if (TextUtils.isEmpty(credential.getDeviceId())) {
                        credential.setDeviceId(getDeviceId());
                    }
                    credential.setTokenOrigin("Server");
                    updateCurrentAuthInfo(credential, true, "");
                    success = true;
                }
                requesting.set(false);
                localLoading.set(false);
                refreshPending.set(false);
                // A successful refresh drains synchronously, unlike authorize, which drains with
                // enqueue.
                if (success) {
                    consumeBlockedRequests(false);
                } else {
                    requestAuthorize();
                }
            }

            @Override
            public void onErrorResponse(final VolleyError error) {
                Logger2.debug(TAG, "requestTokenRefresh - onErrorResponse: " + url + " error = " + error);
                requesting.set(false);
                localLoading.set(false);
                refreshPending.set(false);
                requestAuthorize();
            }
        };
        // Refresh always passes true for the factory's ignoreToken argument, whatever forceLogin
        // holds.
        sendAuthRequest(url, true, "requestTokenRefresh", callback);
    }

    /**
     * 保存AuthInfo到本地文件
     */
    public void saveAuthInfo(AuthInfo authCredential) {
        // A null credential writes nothing, leaving any saved file untouched.
        if (authCredential == null) {
            return;
        }
        File authFile = getAuthFile();
        Logger2.debug(TAG, "saveAuthInfo: " + authFile.getName());
        FileUtils.writeString(authFile.getAbsolutePath(), authCredential.toJson().toString(), false);
    }

    /**
     * 发起一个更换token的请求
     * <p>
     * token的更换很快时，可以被合并
     */
    public synchronized void sendChangeTokenCall(@NonNull final ChangeTokenCall changeTokenCall) {
        Logger2.debug(TAG, "sendChangeTokenCall: " + changeTokenCall);
        long now = System.currentTimeMillis();
        changeTokenCall.requestTime = now;

        // With no token and nothing queued the call is applied at once, since there is no burst to
        // merge.
        if (TextUtils.isEmpty(getToken()) && pendingChangeTokenCalls.isEmpty()) {
            lastChangeTime = now;
            applyChangeToken(changeTokenCall);
            return;
        }
        long duration = now - lastChangeTime;
        lastChangeTime = now;
        // Calls within 500 ms of the previous one are queued for the delayed dispatch; a gap of
        // 500 ms or more clears the queue and applies this call directly. For calls at 0, 300 and
        // 600 ms, the first is applied and the next two are queued.
        if (duration < 500) {
            synchronized (pendingChangeTokenCalls) {
                pendingChangeTokenCalls.add(changeTokenCall);
            }
            if (dispatchPendingTask == null) {
                dispatchPendingTask = new Runnable() {
                    @Override
                    public void run() {
                        getHandler().removeCallbacks(this);
                        ThreadPools.execute2(new Runnable() {
                            @Override
                            public void run() {
                                dispatchPending(TokenManager.this);
                            }
                        });
                    }
                };
            }
            getHandler().postDelayed(dispatchPendingTask, 500);
        } else {
            synchronized (pendingChangeTokenCalls) {
                pendingChangeTokenCalls.clear();
            }
            applyChangeToken(changeTokenCall);
        }
    }

    /**
     * 设置此次请求使用的环境
     */
    public void setEnvironment(NetworkClient environment) {
        this.environment = environment;
    }


    /**
     * 更新当前登录态的token
     */
    public synchronized void updateCurrentAuthInfo(@NonNull AuthInfo credential, boolean save, String extra) {
        // Synchronized, so two answers arriving together cannot interleave their replace and
        // notify steps.
        AuthInfo old = currentToken;

        // The replaced token is recorded only when the string changes; setting the same token
        // again keeps whatever replacedToken the new object already has.
        if (old != null && !Objects.equals(old.getToken(), credential.getToken())) {
            credential.setReplacedToken(old.getToken());
        }

        Logger2.debug(TAG, "updateCurrentAuthInfo: " + credential + " old: " + old);

        currentToken = credential;

        getValidator().updateStatus(credential);

        if (save) {
            // Saving runs on a pool thread and writes whatever currentToken holds at that moment,
            // which may already be a newer credential.
            ThreadPools.execute2(new Runnable() {
                @Override
                public void run() {
                    if (currentToken != null) {
                        saveAuthInfo(currentToken);
                    }
                }
            });

        }

        // 使用同一个token的请求可以取消
        expireMatchingCalls(credential);

        // 通知外部
        notifyAuthListeners(currentToken, extra);
    }


    /**
     * 监听token的更换
     */
    @Override
    public void addReplaceListener(ReplaceListener authListener) {
        // Null and duplicate listeners are ignored.
        if (authListener == null) {
            return;
        }
        if (authListeners.contains(authListener)) {
            return;
        }
        authListeners.add(authListener);
    }

    @Override
    public void addTokenErrorListener(TokenErrorListener listener) {
        // Duplicates are not filtered here, unlike replace listeners, so a listener added twice is
        // called twice.
        if (listener == null) {
            return;
        }
        errorListeners.add(listener);
    }

    @Override
    public void addBlockedRequest(Request2<?> builder) {
        // Adding does not schedule a drain; the request waits for the next consumeBlockedRequests
        // or scheduled check.
        if (builder == null) {
            return;
        }
        Logger2.debug(TAG, "addBlockedRequest: " + builder.getTag());
        blockedRequests.add(builder);
    }

    @Override
    public <T> VolleyError buildError(T obj, String message, Map<String, String> headers) {
        return requestFactory.buildError(obj, message, headers);
    }


    /**
     * 检测绑定的设备ID是否变化，变化时请求更换token
     */
    @Override
    public void checkDeviceIdChange() {
        if (currentToken == null) {
            return;
        }
        String old = currentToken.getDeviceId();
        String deviceId = getDeviceId();
        // A credential with a null device id while the config has one also counts as changed.
        if (!Objects.equals(old, deviceId)) {
            Logger2.debug(TAG, "checkBindDeviceIdChange: " + deviceId + " old: " + old);
            ChangeTokenCall changeTokenCall = new ChangeTokenCall();
            changeTokenCall.expireToken = getCurrentTokenString();
            sendChangeTokenCall(changeTokenCall);
        }
    }

    @Override
    public UrlResolver getUrlResolver() {
        // Needs environment to be set, since it is dereferenced directly.
        return getEnvironment().getUrlResolver();
    }

    @Nullable
    @Override
    public String getToken() {
        // A token flagged refreshed by onError is withheld though still current, so requests stop
        // using it before its replacement arrives.
        if (currentToken == null || currentToken.isRefreshed() || !isLogin()) {
            return null;
        }
        return currentToken.getToken();
    }

    @Nullable
    @Override
    public AuthInfo getAuthInfo() {
        return currentToken;
    }

    @Override
    public TokenValidator getValidator() {
        // Created on first use and then shared by every later caller.
        if (loginStatusCache == null) {
            loginStatusCache = new LoginStatusCache();
        }
        return loginStatusCache;
    }

    @Nullable
    @Override
    public CryptoUtils getBindingInfo() {
        if (currentToken == null || currentToken.isRefreshed() || !isLogin()) {
            return null;
        }
        return currentToken.getSignatureInfo();
    }

    @Override
    public CryptoUtils getLocalBinding() {
        // Falls back to a key built from config.getCryptoKey() when there is no usable current
        // token.
        CryptoUtils bindingInfo = getBindingInfo();
        if (bindingInfo == null) {
            bindingInfo = new CryptoUtils(config.getCryptoKey());
        }
        return bindingInfo;
    }


    @Override
    public void onError(VolleyError error) {
        // Only errors whose cause is AuthTokenError are handled; every error listener hears about
        // it before the auto-refresh check.
        if (error == null || !(error.getCause() instanceof AuthTokenError) || !isLogin()) {
            return;
        }
        AuthTokenError authTokenError = (AuthTokenError) error.getCause();
        Logger2.debug(TAG, "handleRequestAuthTokenError - AuthTokenError: " + authTokenError);
        AuthInfo old = currentToken;
        if (!errorListeners.isEmpty()) {
            for (TokenErrorListener listener : errorListeners) {
                listener.onTokenError(authTokenError);
            }
        }
        if (!authTokenError.isNeedAutoRefreshToken()) {
            return;
        }

        // The token is flagged refreshed and the saved file deleted only when it is the one the
        // error names, so an error for an older token leaves a newer one usable; a change call is
        // sent in both cases.
        if (old != null && Objects.equals(old.getToken(), authTokenError.getToken())) {
            old.setRefreshed(true);
            ThreadPools.execute2(new Runnable() {
                @Override
                public void run() {
                    clearSavedAuthInfo();
                }
            });
        }
        ChangeTokenCall call = new ChangeTokenCall();
        // The current token string is used, which may be newer than the token named in the error.
        call.expireToken = getCurrentTokenString();
        sendChangeTokenCall(call);

    }

    @Override
    public void loadSavedToken() {
        if (started) {
            return;
        }
        started = true;
        readLocalToken();
    }

    @Override
    public boolean isBusy() {
        // Any one flag is enough: queued requests wait until all four are false.
        return requesting.get() || localLoading.get() || readingLocal.get() || isLoginRequesting.get();
    }

    /**
     * Only RequestParams requests get the token parameter; others pass through untouched.
     */
    @Override
    public void addRequest(Request<?> request) {
        if (request == null) {
            return;
        }
        if (!isLogin()) {
            return;
        }
        String header = getToken();
        if (request instanceof RequestParams) {
            if (TextUtils.isEmpty(header)) {
                header = EMPTY_DEVICE_ID;
            }
            ((RequestParams) request).put(getTokenParamName(), header);
        }
    }

    /**
     * invalidate=true always authorizes. Otherwise a call during the local read is deferred
     * through refreshPending, a valid token loaded from the file suppresses the call, and any
     * other case authorizes with the given force.
     */
    @Override
    public void setFlags(boolean invalidate, boolean force) {
        if (invalidate) {
            forceLogin = force;
            authorize();
            return;
        }
        if (readingLocal.get()) {
            refreshPending.set(true);
            return;
        }
        if (hasValidToken() && currentToken != null && currentToken.isFromLocal()) {
            return;
        }
        forceLogin = force;
        authorize();
    }

    @Override
    public void removeReplaceListener(ReplaceListener authListener) {
        if (authListener == null) {
            return;
        }
        authListeners.remove(authListener);
    }

    @Override
    public void removeTokenErrorListener(TokenErrorListener listener) {
        if (listener == null) {
            return;
        }
        errorListeners.remove(listener);
    }

    @Override
    public void authorize() {
        // On the main thread requesting is set before the hop to a pool thread, so isBusy() turns
        // true at once; off the main thread the work runs inline.
        if (ActivityUtils.isMainThread()) {
            requesting.set(true);
            ThreadPools.execute2(new Runnable() {
                @Override
                public void run() {
                    prepareAuthorize();
                }
            });
        } else {
            prepareAuthorize();
        }
    }

    @Override
    public void request(int method, String url, JSONObject body, final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener) {
        requestWithTag(method, url, body, listener, errorListener, "");
    }

    @Override
    public void requestWithTag(int method, String url, JSONObject body, final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener, String tag) {
        // Runs a login API call signed with getLocalBinding(); isLoginRequesting marks it busy,
        // and each callback clears it, calls the caller's listener and then schedules a
        // blocked-requests check.
        Logger2.debug(TAG, "requestLoginApi: " + url);
        AuthRequest request = new AuthRequest(method, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                isLoginRequesting.set(false);
                listener.onResponse(response);
                scheduleBlockedRequestsCheck();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoginRequesting.set(false);
                errorListener.onErrorResponse(error);
                scheduleBlockedRequestsCheck();
            }
        }, getLocalBinding(), environment);
        request.setTag(tag);
        request.setShouldCache(false);
        isLoginRequesting.set(true);
        getNetworkClient().addRequest(request);
    }


    @Override
    public void refreshToken() {
        // As in applyChangeToken: while a refresh or authorize is in flight a second exchange of the same token is
        // skipped (the server has replaced that token by then).
        if (requesting.get()) {
            return;
        }
        // Same thread hop as authorize, with requesting set before leaving the main thread.
        if (ActivityUtils.isMainThread()) {
            requesting.set(true);
            ThreadPools.execute2(new Runnable() {
                @Override
                public void run() {
                    requestTokenRefresh();
                }
            });
        } else {
            requestTokenRefresh();
        }
    }

    @Override
    public void setAuthInfo(AuthInfo authInfo) {
        // Credentials without a token or signature key are ignored; accepted ones are saved and
        // published like server results, but keep whatever tokenOrigin they carry.
        if (authInfo == null || TextUtils.isEmpty(authInfo.getToken()) || TextUtils.isEmpty(authInfo.getSignatureKey())) {
            return;
        }
        updateCurrentAuthInfo(authInfo, true, "");
    }

    @Override
    public boolean isLogin() {
        // Returns true here, and DefaultTokenManager does not override it, so the isLogin() checks
        // above pass.
        return true;
    }
}
