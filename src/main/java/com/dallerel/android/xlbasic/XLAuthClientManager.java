/*
 * Wraps the network stack's token manager, the AuthContext returned by the queue's dispatcher, as
 * a process-wide singleton. It turns server auth JSON into AuthInfo, pushes token data into that
 * session, exposes headers and URL signing, and sends JSON requests through a RequestHelper. Every
 * getSession() call passes this object to addReplaceListener and addTokenErrorListener before
 * returning the session. Work given to runWhenTokenReady while the session is busy waits in
 * pendingRunnables and runs on the main thread on the next token replacement or after five
 * seconds, whichever comes first.
 */
package com.dallerel.android.xlbasic;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xl.basic.network.auth.api.AuthTokenError;

import authclient.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.api.resolve.GameChristisCreateAuth;
import app.config3.NetworkApi;
import app.net.request.JsonRequest;
import app.net.volley.ComponentBase;
import app.network2.RequestHelper;
import app.volley.HttpClientHolder;
import network.auth.core.AuthContext;
import network.auth.core.AuthInfo;

import app.log.Logger2;

import codec.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's auth client: the app token of the network stack (NetworkApi's queue and its token manager), signed
 * requests made with it, and the kick-out time of a revoked token.
 */
public class XLAuthClientManager implements AuthContext.ReplaceListener, AuthContext.TokenErrorListener {

    /**
     * Set only by applyAuthClientInfo from the info JSON; updateToken does not change them, so
     * they can differ from the session's token, which isTokenStored checks.
     */
    public String token;
    public String signSecret;
    public long tokenTime;
    /** When the server revoked the token (the account signed in elsewhere), ms; 0 if not. */
    public long kickoutTime = 0;
    /**
     * request() queues every JsonRequest here.
     */
    private final RequestHelper requestManager = new RequestHelper();
    /**
     * Bound to the main looper, so every pending task posted through it runs on the main thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Holder idiom: the JVM creates the instance once, when this class is first initialized,
     * normally on the first getInstance() call.
     */
    public static class InstanceHolder {
        public static final XLAuthClientManager instance = new XLAuthClientManager();
    }

    public static XLAuthClientManager getInstance() {
        return XLAuthClientManager.InstanceHolder.instance;
    }

    public String getToken() {
        return token;
    }

    public long getKickoutTime() {
        return kickoutTime;
    }

    /**
     * 处理接口返回的token等信息，然后变换为{@link AuthInfo}
     *
     * @return AuthInfo自己包含的信息
     */
    public static AuthInfo parseAuthInfo(JSONObject object) {
        // A null object yields null, as does any object without a usable token or user id.
        if (object == null) {
            return null;
        }
        // The token comes from the first key; if that is empty the second key is tried, and if
        // both are empty there is no AuthInfo.
        String at = object.optString(StringDecoder.decode("", ""));
        if (TextUtils.isEmpty(at)) {
            at = object.optString(StringDecoder.decode("", ""));
        }
        if (TextUtils.isEmpty(at)) {
            return null;
        }

        // Seconds since the epoch; with now = 1000, a missing create time becomes 1000 and a
        // missing expiry becomes 1000 + 86400 = 87400.
        long now = System.currentTimeMillis() / 1000;
        AuthInfo authInfo = new AuthInfo();
        authInfo.setToken(at);
        authInfo.setSignatureKey(object.optString(StringDecoder.decode("", "")));
        authInfo.setCreateAt(object.optLong(StringDecoder.decode("", ""), now));
        authInfo.setExpireAt(object.optLong(StringDecoder.decode("", ""), now + TimeUnit.HOURS.toSeconds(24)));
        // The device id falls back to the one in the queue's auth config.
        authInfo.setDeviceId(object.optString(StringDecoder.decode("", ""), NetworkApi.getQueue().getAuthConfig().getDeviceId()));
        authInfo.setExtra(object);

        JSONObject user = object.optJSONObject(StringDecoder.decode("", ""));
        // When the top level lacks the user-id key but the nested user object has it, the id is
        // copied up; a JSONException from put is ignored.
        if (!object.has(StringDecoder.decode("", ""))
                && user != null && user.has(StringDecoder.decode("", ""))){
            String userId = user.optString(StringDecoder.decode("", ""));
            try {
                object.put(StringDecoder.decode("", ""), userId);
            } catch (JSONException e) {
            }
        }
        // The id is read after that copy, so an answer that carries it only inside the nested user
        // object still passes.
        if (TextUtils.isEmpty(object.optString(StringDecoder.decode("", "")))) {
            // 如果userId为空，则返回的AuthInfo也为null
            return null;
        }
        return authInfo;
    }

    /**
     * 获取当前的AuthInfo的json信息
     */
    public JSONObject getAuthInfoJson() {
        // With no AuthInfo the result is an empty object; with one that the validator does not
        // count as logged in, a boolean true flag is added.
        AuthInfo authInfo = getSession().getAuthInfo();
        JSONObject json = authInfo != null ? authInfo.toJson() : new JSONObject();
        if (authInfo != null && !isLoggedIn()) {
            try {
                json.put(StringDecoder.decode("", ""), true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    public JSONObject getCommonParamsJson() {
        // Each auth header becomes a string field; an entry whose put throws is skipped without
        // notice.
        JSONObject obj = new JSONObject();
        Map<String, String> params = getAuthHeaders();
        for(Map.Entry<String, String> entry: params.entrySet()) {
            try {
                obj.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
            }
        }
        return obj;
    }

    /** The URL with nonce, ts and sign added, signed with the app token's key (or the app's key before it). */
    public String signUrl(String url, String method, String body) {
        return getSession().getLocalBinding().signRequest(url, method, body);
    }

    /**
     * Kept by name for callers outside Java; invalid JSON is printed and ignored, leaving all
     * state unchanged.
     */
    @Keep
    public void updateAuthClientInfo(String json) {
        try {
            JSONObject userInfo = new JSONObject(json);
            applyAuthClientInfo(userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void applyAuthClientInfo(JSONObject info){
        // Missing keys leave an empty string or 0 in these fields, and the whole object is then
        // handed to the session as its AuthInfo.
        token = info.optString(StringDecoder.decode("", ""));
        signSecret = info.optString(StringDecoder.decode("", ""));
        tokenTime = info.optLong(StringDecoder.decode("", ""));
        getSession().setAuthInfo(AuthInfo.fromJson(info));
    }



    /**
     * Copy-on-write, so adds from any thread do not clash with the snapshot taken in
     * onTokenReplaced; each entry is a once-guarded wrapper that is also scheduled on uiHandler.
     */
    public List<Runnable> pendingRunnables = new CopyOnWriteArrayList<>();

    public XLAuthClientManager() {

    }

    /**
     * Pushes the locally stored token back into the session's AuthInfo.
     */
    public void syncToken() {
        updateToken(getToken());
    }

    /**
     * Clears the revoke time that onTokenError records.
     */
    public void resetTokenInvalidTime() {
        kickoutTime = 0;
    }

    /**
     * 更新token，这里不请求接口
     */
    public final void updateToken(String token) {
        // Round-trips the current info through JSON to get a fresh AuthInfo, edits it and sets it
        // back; nothing changes if there is no current info or the token is empty.
        AuthInfo authInfo = AuthInfo.fromJson(getAuthInfoJson());
        if (authInfo != null && !TextUtils.isEmpty(token)) {
            authInfo.setToken(token);
            getSession().setAuthInfo(authInfo);
        }
    }

    /** The network stack the app's requests go through. */
    @NonNull
    public ComponentBase getQueue() {
        return NetworkApi.getQueue();
    }

    /** Its token manager: the app token, its signing key and its refresh. */
    @NonNull
    public AuthContext getSession() {
        // Listeners are added on every call, not once, so any path that reaches the session
        // registers this object.
        AuthContext session = getQueue().getDispatcher();
        session.addReplaceListener(this);
        session.addTokenErrorListener(this);
        return session;
    }

    public RequestHelper getRequestManager() {
        return requestManager;
    }

    /**
     * request() does not use this queue; it goes through requestManager.
     */
    public RequestQueue getRequestQueue() {
        return HttpClientHolder.getQueue();
    }

    public String getAuthToken() {
        return getSession().getToken();
    }

    public boolean isLoggedIn() {
        // Logged in means the validator accepts the session's current token.
        return getSession().getValidator().isTokenLoggedIn(getSession().getToken());
    }

    /** Headers the app sends with each request: the app's headers and the app token. */
    public Map<String, String> getAuthHeaders() {
        return getQueue().getHeaderProvider().getHeaders();
    }

    public JSONObject getAuthClientToken() {
        return getAuthInfoJson();
    }

    public JSONObject getAuthClientConfig() {
        return getCommonParamsJson();
    }

    public void setAuthClientInfo(JSONObject info) {
        applyAuthClientInfo(info);
    }

    /** A login answer may carry a new app token for the signed-in user. */
    public void updateLoginInfo(JSONObject data) {
        // Null data, or data that AuthInfo.fromJson rejects, is ignored.
        if (data != null && AuthInfo.fromJson(data) != null) {
            applyAuthClientInfo(data);
        }
    }

    /** The signed-in user changed: the app token is refreshed so that it carries the new user. */
    public void notifyLoginChanged() {
        refreshSession();
    }

    public void refreshSession() {
        getSession().refreshToken();
    }

    /**
     * Same as runWhenTokenReady.
     */
    public void postTask(Runnable task) {
        runWhenTokenReady(task);
    }

    /**
     * A signed JSON request to a path on the API host (or a full URL); the answer or the error reaches the callback
     * on the main thread.
     */
    public void request(String url, String method, String body, Map<String, String> headers,
            final ResponseCallback callback) {
        // The method is matched case-insensitively; anything else, including null or PATCH, is
        // sent as GET.
        int type = "POST".equalsIgnoreCase(method) ? Request.Method.POST
                : "PUT".equalsIgnoreCase(method) ? Request.Method.PUT
                : "DELETE".equalsIgnoreCase(method) ? Request.Method.DELETE : Request.Method.GET;
        // A null body is sent as an empty string.
        JsonRequest request = new JsonRequest(type, url, body == null ? "" : body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (callback != null) callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null) callback.onError(error);
                    }
                });
        // Caller headers are added after the request is built.
        if (headers != null) {
            request.addAllHeaders(headers);
        }
        requestManager.addTask(request);
    }

    public String getClientToken() {
        return token;
    }

    public String getSignSecret() {
        return signSecret;
    }

    public long getTokenTime() {
        return tokenTime;
    }

    public boolean isTokenStored() {
        // Both sides may be null: TextUtils.equals treats two nulls as equal.
        return getSession().getAuthInfo() != null && TextUtils.equals(getSession().getToken(), getToken());
    }

    public void refreshToken() {
        getSession().refreshToken();
    }

    /**
     * 处理token错误
     */
    @Override
    public void onTokenError(AuthTokenError error) {
        int code = error.getCode();
        Logger2.debug(StringDecoder.decode("", ""), StringDecoder.decode("", "") + code + " " + error.getMessage());
        // Expired and invalid tokens are only logged, and unknown codes do nothing.
        switch (code) {
            case GameChristisCreateAuth.CODE_TOKEN_EXPIRED:
            case GameChristisCreateAuth.CODE_TOKEN_INVALID:
                break;
            case GameChristisCreateAuth.CODE_TOKEN_REVOKED:
                // 用返回的数据更新token，并记录失效时间
                updateToken(error.getToken());
                kickoutTime = System.currentTimeMillis();
                break;
        }
    }

    @Override
    public void onTokenReplaced(AuthInfo authInfo, String errMsg) {
        if (pendingRunnables.isEmpty()) {
            return;
        }
        // Snapshot then clear, so a task added while posting waits for the next replacement;
        // timeouts still scheduled for these wrappers become no-ops through their once flag.
        List<Runnable> runnables = new ArrayList<>(pendingRunnables);
        pendingRunnables.clear();
        for (Runnable r : runnables) {
            uiHandler.post(r);
        }
    }

    public void runWhenTokenReady(Runnable r) {
        if (r == null) {
            return;
        }
        if (getSession().isBusy()) {
            // 刷新中则等待刷新结束，最多等5秒
            final AtomicBoolean once = new AtomicBoolean();
            Runnable task = () -> {
                if (once.compareAndSet(false, true)) r.run();
            };
            pendingRunnables.add(task);
            uiHandler.postDelayed(task, 5_000);
        } else {
            // When the session is not busy, r runs at once on the caller's thread, not on the main
            // thread.
            r.run();
        }
    }

}
