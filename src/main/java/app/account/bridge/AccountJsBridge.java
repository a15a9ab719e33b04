/*
 * Serves account, auth-client and key-value storage calls from a web page, replying through
 * JsCallback objects tied to the caller's callback id. xlGetAccountInfo uses the auth gate's state
 * to decide whether to reply at once or to post requestAccountLogin to the main thread. The
 * loginPending flag and a 30-second timeout task are shared between these two methods, and while a
 * login is outstanding they stop a second one from starting. The storage getter and setter read
 * and write MMKV entries, filtered by isBlockedKey. AccountChangeNotifier is added as a
 * login-manager listener on construction and removed in onDestroy, so the page's change hook can
 * be run while the bridge is alive.
 */
package app.account.bridge;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dallerel.android.xlbasic.XLAuthClientManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.auth.AuthGate;
import app.auth.LoginNavigator;
import app.auth.login.LoginCallback;
import app.sdk.GameCoreModule;
import app.game.jsbridge.JsApiImpl;
import app.log.Logger2;
import app.res.JsCallback;
import app.res.ResultSource;
import app.storage.MmkvHolder;
import app.threadpool.ThreadPools;
import app.appinfo.AppInfo;
import app.json.JsonUtils;
import app.util.IdHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountJsBridge<T extends JsBaseBridge> extends JsInterface.CallbackBridge<T> {
    public static final String TAG = "JsInterface";
    /**
     * These keys are reachable from JS even though they lack the TP_GAME_KEY_ prefix, because
     * isBlockedKey checks this set before it checks the prefix.
     */
    public static final HashSet<String> protectedKeys = new HashSet<String>(Arrays.asList("VOLUME_KEY", "VOICE_EFFECT_KEY", "VIBRATION_KEY", "NOTIFICARTION_KEY"));
    /**
     * Set by startLoginWait and cleared by cancelLoginWait. While it is set, xlGetAccountInfo
     * replies with the current state instead of starting another login.
     */
    private AtomicBoolean loginPending = new AtomicBoolean(false);
    /**
     * A single shared instance is used so that removeCallbacks in startLoginWait and
     * cancelLoginWait can find and drop the queued post.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            onLoginTimeout(AccountJsBridge.this);
        }
    };
    private AccountChangeNotifier accountNotifier = new AccountChangeNotifier();

    /**
     * Both login callbacks also route through here, so the flag and timer end on either a login
     * result or after 30 seconds.
     */
    public static void onLoginTimeout(AccountJsBridge accountJsBridge) {
        accountJsBridge.cancelLoginWait();
    }

    public AccountJsBridge(@NonNull T t) {
        super(t);
        attach(t);
    }

    /**
     * Without a gate nothing is registered, and detach likewise does nothing.
     */
    private void attach(@NonNull T t) {
        accountNotifier.webView = t;
        AuthGate authGate = GameCoreModule.getInstance().getService();
        if (authGate != null) {
            authGate.getLoginManager().addListener(this.accountNotifier);
        }
    }

    private void detach() {
        AuthGate authGate = GameCoreModule.getInstance().getService();
        if (authGate != null) {
            authGate.getLoginManager().removeListener(this.accountNotifier);
        }
    }

    // Only the listed keys and keys with the TP_GAME_KEY_ prefix are accessible from JS
    private boolean isBlockedKey(String str) {
        // Null or empty keys are blocked. For example, VOLUME_KEY passes through the set,
        // TP_GAME_KEY_score passes through the prefix, and score is blocked.
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        if (protectedKeys.contains(str)) {
            return false;
        }
        return !str.startsWith("TP_GAME_KEY_");
    }

    private void replySuccess(JsCallback jsCallback) {
        jsCallback.setParams(Collections.singletonMap("isSuccess", Boolean.TRUE));
        send(jsCallback);
    }

    private void replyFailure(JsCallback jsCallback) {
        jsCallback.setParams(Collections.singletonMap("isSuccess", Boolean.FALSE));
        send(jsCallback);
    }

    private void requestAccountLogin(AuthGate authGate, boolean forceAccountLogin, String callbackId, String from) {
        // Returns without clearing loginPending, which xlGetAccountInfo has already set, so the
        // 30-second timeout is what clears it in this case.
        if (isDestroyed() || getActivity() == null) {
            return;
        }
        // Restarts the timeout from the moment the login UI is requested, not from when the task
        // was posted.
        startLoginWait();
        authGate.getLoginManager().requestLogin(getActivity(), forceAccountLogin, new LoginCallback() {
            @Override
            public void onSuccess(JSONObject jSONObject) {
                // Success and failure reply the same way: the page gets a fresh AccountInfo
                // snapshot and reads isLogined from it, not from the callback's JSON.
                AccountJsBridge.onLoginTimeout(AccountJsBridge.this);
                Map<String, Object> map = AccountInfo.load().toMap();
                JsCallback jsCallback = new JsCallback(callbackId, AccountJsBridge.this.getSourceUrl());
                jsCallback.setParams(map);
                AccountJsBridge.this.send(jsCallback);
            }

            @Override
            public void onFailure(JSONObject jSONObject) {
                AccountJsBridge.onLoginTimeout(AccountJsBridge.this);
                Map<String, Object> map = AccountInfo.load().toMap();
                JsCallback jsCallback = new JsCallback(callbackId, AccountJsBridge.this.getSourceUrl());
                jsCallback.setParams(map);
                AccountJsBridge.this.send(jsCallback);
            }
        }, null, from);
    }

    public void xlGetAuthClientToken(String callbackId) {
        JsCallback jsCallback = new JsCallback(callbackId, getSourceUrl());
        jsCallback.setParams(JsonUtils.toMap(XLAuthClientManager.getInstance().getAuthClientToken()));
        send(jsCallback);
    }

    public void xlGetAuthClientConfig(String callbackId) {
        JsCallback jsCallback = new JsCallback(callbackId, getSourceUrl());
        jsCallback.setParams(JsonUtils.toMap(XLAuthClientManager.getInstance().getAuthClientConfig()));
        send(jsCallback);
    }

    public Map<String, Object> xlGetGameUserDefault(JSONObject params, String callbackId) {
        Object value;
        Logger2.debug("JsInterface", "xlGetGameUserDefault: " + params);
        JsCallback jsCallback = new JsCallback(callbackId, getSourceUrl());
        JSONArray items = params.optJSONArray("items");
        // When items is missing or empty, the method returns null and sends no reply to
        // callbackId.
        if (items == null || items.length() == 0) {
            return null;
        }
        MmkvHolder mmkvHolder = GameCoreModule.getInstance().getConfig();
        HashMap hashMap = new HashMap();
        // Entries are skipped silently if they are not objects, have no key, have a blocked key,
        // or name an unknown type. defValue is used when MMKV has no stored entry.
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null && item.has("key")) {
                String key = item.optString("key");
                if (!isBlockedKey(key)) {
                    String type = item.optString("type");
                    if ("boolean".equalsIgnoreCase(type) || "bool".equalsIgnoreCase(type)) {
                        hashMap.put(key, Boolean.valueOf(mmkvHolder.mmkv().getBoolean(key, item.optBoolean("defValue"))));
                    } else if ("float".equalsIgnoreCase(type)) {
                        hashMap.put(key, Float.valueOf(mmkvHolder.mmkv().getFloat(key, (float) item.optDouble("defValue"))));
                    } else if ("long".equalsIgnoreCase(type)) {
                        hashMap.put(key, Long.valueOf(mmkvHolder.mmkv().getLong(key, item.optLong("defValue"))));
                    } else if ("int".equalsIgnoreCase(type)) {
                        // The value is read as an int but boxed as a Long, the same as long
                        // values.
                        hashMap.put(key, Long.valueOf(mmkvHolder.mmkv().getInt(key, item.optInt("defValue"))));
                    } else if ("string".equalsIgnoreCase(type) && (value = mmkvHolder.mmkv().getString(key, item.optString("defValue"))) != null) {
                        hashMap.put(key, value);
                    }
                }
            }
        }
        jsCallback.setParams(hashMap);
        send(jsCallback);
        // The map sent to the page is also returned to the caller, and it holds only readable keys
        // that were named in items.
        return hashMap;
    }

    public String getUniqueId() {
        return IdHelper.generate();
    }

    public void xlSendAuthRequest(JSONObject params, String callbackId) {
        Logger2.debug("JsInterface", "xlSendAuthRequest: " + params);
        // JsApiImpl carries out the request and replies through a callback built from getOwner().
        JsApiImpl.INSTANCE.xlSendAuthRequest(params, new JsCallback(callbackId, getOwner()));
    }

    public void xlSetAuthClientInfo(JSONObject params) {
        Logger2.debug("JsInterface", "xlSetAuthClientInfo: " + params);
        XLAuthClientManager.getInstance().setAuthClientInfo(params);
    }

    public void xlSetGameUserDefault(JSONObject params) {
        Logger2.debug("JsInterface", "xlSetGameUserDefault: " + params);
        JSONArray items = params.optJSONArray("items");
        if (items == null || items.length() == 0) {
            return;
        }
        MmkvHolder mmkvHolder = GameCoreModule.getInstance().getConfig();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // Both key and value must be present. A blocked key, a missing type or an unrecognised
            // type writes nothing.
            if (item != null && item.has("key") && item.has("value")) {
                String key = item.optString("key");
                if (!isBlockedKey(key)) {
                    String type = item.optString("type");
                    if ("boolean".equalsIgnoreCase(type) || "bool".equalsIgnoreCase(type)) {
                        mmkvHolder.mmkv().putBoolean(key, item.optBoolean("value"));
                    } else if ("float".equalsIgnoreCase(type)) {
                        mmkvHolder.mmkv().putFloat(key, (float) item.optDouble("value"));
                    } else if ("long".equalsIgnoreCase(type)) {
                        mmkvHolder.mmkv().putLong(key, item.optLong("value"));
                    } else if ("int".equalsIgnoreCase(type)) {
                        mmkvHolder.mmkv().putInt(key, item.optInt("value"));
                    } else if ("string".equalsIgnoreCase(type)) {
                        mmkvHolder.mmkv().putString(key, item.optString("value"));
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the notifier so the login manager stops calling into this page after
        // destruction.
        detach();
    }

    /**
     * Called on timeout and on either login result. Removing a task that is not queued has no
     * effect.
     */
    private void cancelLoginWait() {
        this.loginPending.set(false);
        ThreadPools.getMainHandler().removeCallbacks(this.timeoutTask);
    }

    public void xlAccountLogout(JSONObject params, String callbackId) {
        Logger2.debug("JsInterface", "xlAccountLogout: " + params);
        final JsCallback jsCallback = new JsCallback(callbackId, getSourceUrl());
        // Parameters default to empty or false. The page only learns isSuccess true or false,
        // through replySuccess or replyFailure.
        String from = params.optString("from");
        boolean jumpToMain = params.optBoolean("jumpToMain", false);
        boolean needLogin = params.optBoolean("needLogin", false);
        LoginNavigator.loginWithCallback(getActivity(), from, () -> replySuccess(jsCallback), () -> replyFailure(jsCallback), jumpToMain, needLogin);
    }

    public Map<String, Object> xlGetAccountInfo(JSONObject params, String callbackId) {
        Logger2.debug("JsInterface", "xlGetAccountInfo: " + params);
        boolean forceLogin = params.optBoolean("forceLogin", false);
        boolean forceAccountLogin = params.optBoolean("forceAccountLogin", false);
        final String from = params.optString("from");
        final AuthGate authGate = GameCoreModule.getInstance().getService();
        if (authGate == null) {
            Map<String, Object> info = AccountInfo.load().toMap();
            JsCallback jsCallback = new JsCallback(callbackId, getSourceUrl());
            jsCallback.setParams(info);
            send(jsCallback);
            return info;
        }
        // Account login is needed only when it is forced and the gate is not already in the mode
        // that needs auth and logged in. Without a gate the call answers at once with the current
        // state.
        boolean needAccountLogin = forceAccountLogin && (!authGate.isAccountUser() || !authGate.isLoggedIn());
        // For example, forceLogin true while not logged in gives true. With forceLogin false the
        // result is needAccountLogin, so forceAccountLogin true for a logged-in guest gives true.
        boolean needLogin = !forceLogin || authGate.isEnabledAndLoggedIn() ? needAccountLogin : true;
        // Taken before any login starts, so the returned map shows the state at call time even
        // when a login follows.
        Map<String, Object> map = AccountInfo.load().toMap();
        if (needLogin && !this.loginPending.get()) {
            // The wait starts here as well as in requestAccountLogin, so a second call that
            // arrives before the posted task runs sees loginPending and does not queue another
            // login.
            startLoginWait();
            ThreadPools.getMainHandler().post(() -> requestAccountLogin(authGate, forceAccountLogin, callbackId, from));
        } else {
            JsCallback jsCallback = new JsCallback(callbackId, getSourceUrl());
            jsCallback.setParams(map);
            send(jsCallback);
        }
        return map;
    }

    public void xlGetUserInfo(String callbackId) {
        JsCallback jsCallback = new JsCallback(callbackId, getSourceUrl());
        // Sends app information from AppInfo, not the auth gate's user info.
        jsCallback.setParams(JsonUtils.toMap(AppInfo.getAppInfo()));
        send(jsCallback);
    }

    /**
     * Removing the task first keeps at most one timeout queued, and 30000 ms is 30 seconds.
     */
    private void startLoginWait() {
        this.loginPending.set(true);
        ThreadPools.getMainHandler().removeCallbacks(this.timeoutTask);
        ThreadPools.getMainHandler().postDelayed(this.timeoutTask, 30000L);
    }

    /**
     * Runnable added as a login-manager listener. webView is the page assigned in attach.
     */
    public static class AccountChangeNotifier implements Runnable {
        public ResultSource webView;

        private void evaluateScript(String str) {
            ResultSource resultSource = this.webView;
            // Does nothing when no page is attached or the page has been destroyed.
            if (resultSource == null || resultSource.isDestroyed()) {
                return;
            }
            Logger2.debug("JsInterface", "JavascriptCall: " + str);
            this.webView.evaluateJavascript(str, null);
        }

        @Override
        public void run() {
            // The script calls the page hook only if the page defined it, so pages without the
            // hook ignore the call.
            evaluateScript("if(window.G_XL_GAME_local_onAccountInfoChange){window.G_XL_GAME_local_onAccountInfoChange();}");
        }
    }
}
