/*
 * Connects native code to the page in a web view through three paths. Local broadcasts carry
 * bridge messages; every live instance receives them and re-posts them into the page as a window
 * message. The page registers listeners for visibility and back press, and native code triggers
 * them. Methods carrying a reserved prefix are answered synchronously. The receiver is registered
 * in the constructor and must be released through onRelease. The static methods reach all
 * instances at once, because each instance listens for the same action.
 */
package app.account.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import app.res.BridgeOptions;
import app.res.JsCallback2;
import app.res.JsCallRequest;
import app.res.JsScriptSource;
import app.res.OnceValueCallback;
import app.res.JsResult;
import app.res.ScriptBuilder;
import app.res.ScriptFunction;
import app.util.LocalBroadcast;
import app.log.Logger2;
import app.threadpool.ThreadPools;
import app.web.bridge.BaseBridge;
import app.coreutils.url.UrlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base bridge that relays native bridge messages to the embedded page and keeps the listeners registered by it
 */
public abstract class JsBaseBridge extends BaseBridge {

    private BroadcastReceiver receiver;
    /**
     * Set and cleared by the page through the listener calls. Null means the page registered none,
     * and notifyVisibilityChange then does nothing.
     */
    private ScriptFunction visibilityListener;
    /**
     * Null unless the page registered a back press listener; while it is null, interceptBackPress
     * returns false.
     */
    private JsCallRequest backPressHandler;

    public JsBaseBridge(Context container, BridgeOptions options) {
        super(container, options);
        registerReceiver();
    }

    /**
     * Query native back event handler
     */
    public boolean interceptBackPress(Object data, ValueCallback<Boolean> callback) {
        // Returns true only when all of these hold: a handler is registered, its task exists, the
        // page is still on the URL the handler was registered for, and sendWithTimeout reports the
        // call as sent within 1000 ms. The callback later receives whether the page handled the
        // press.
        if (!isDestroyed() && getBackPressHandler() != null) {
            JsCallRequest backPressHandler = getBackPressHandler();
            JsCallback2 jsCallback2 = backPressHandler.getTask();
            if (jsCallback2 == null) {
                return false;
            }
            // A handler registered by an earlier page must not take back presses for a page loaded
            // since, so a URL change disables it.
            if (!UrlUtils.isSameUrl(getCurrentUrl(), backPressHandler.getUrl())) {
                Logger2.debug("JsBaseBridge", "canInterceptOnBackPressed: false - not same url");
                return false;
            }

            List<Object> args = new ArrayList<>();
            args.add(data);
            jsCallback2.setArgs(args);

            // The page's text answer goes to resolveCallback, where only the exact string true
            // counts as handled. For example, "false", "1" or null all give false.
            jsCallback2.setCallback(new OnceValueCallback<String>(result -> {
                resolveCallback(callback, result);
            }));
            return backPressHandler.sendWithTimeout(1000L);
        }
        return false;
    }

    public String getCurrentUrl() {
        return getWebView().getUrl();
    }

    /**
     * {@link ScriptFunction} call back from JS when visibility change between hidden or shown.
     */
    public ScriptFunction getVisibilityListener() {
        return visibilityListener;
    }

    public JsCallRequest getBackPressHandler() {
        return backPressHandler;
    }

    /**
     * Setup local broadcast receiver working for delivering messages from native client to this webview
     */
    public void registerReceiver() {
        // setup local broadcast receiver
        IntentFilter intentFilter = new IntentFilter(JsBridgeConstants.ACTION_POST_BRIDGE_MESSAGE);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The payload travels under the key data, the same key postBridgeMessage writes.
                String dataStr = intent.getStringExtra("data");
                onBridgeMessage(dataStr);
            }
        };
        LocalBroadcast.registerReceiver2(receiver, intentFilter);
    }

    private void resolveCallback(ValueCallback<Boolean> callback, String result) {
        if (callback != null) {
            boolean execResult = "true".equals(result);
            postCallbackResult(callback, execResult);
        }
    }

    private void postCallbackResult(ValueCallback<Boolean> callback, boolean result) {
        // Always posted to the main thread, whatever thread the page answer arrives on.
        ThreadPools.runOnMainThread(() -> {
            if (callback != null) {
                callback.onReceiveValue(result);
            }
        });
    }

    public void onBridgeMessage(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // Text that parses as a JSON object is embedded as an object. Anything else, such as a
        // JSON array or plain text, is embedded as a string.
        Object json;
        try {
            json = new JSONObject(data);
        } catch (JSONException ex) {
            json = data;
        }
        // post message to client
        ScriptBuilder scriptBuilder = new ScriptBuilder();
        // Wrapping the value in a one-element array and reading params[0] lets ScriptBuilder
        // serialise objects and strings alike. The message goes to window._windowCompat when the
        // page defines it, otherwise to window itself, with target origin *.
        scriptBuilder.appendString("!function(){var params = ");
        scriptBuilder.appendArray(Collections.singletonList(json));
        scriptBuilder.appendString("; if(window._windowCompat) {window._windowCompat.postMessage(params[0], \"*\");} else {window.postMessage(params[0], \"*\");} }();");
        evaluateScript(new JsScriptRequest(scriptBuilder.toString()));
    }

    public void setVisibilityListener(ScriptFunction visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /**
     * Set the back press listener registered by the page Js.
     */
    public void setBackPressHandler(JsCallRequest backPressHandler) {
        this.backPressHandler = backPressHandler;
    }

    /**
     * @see JsInterface#VISIBLE_CHANGE_LISTENER
     */
    public void notifyVisibilityChange(boolean isVisible) {
        if (isDestroyed() || visibilityListener == null) {
            return;
        }

        Logger2.debug("JsBaseBridge", "notifyVisibleChangeToJsPage--isVisible=" + isVisible + "|url=" + getCurrentUrl());
        // The param is set before prepare so that the prepared script carries the new state,
        // either visible or hidden.
        visibilityListener.setParam("visibility", isVisible ? "visible" : "hidden");
        visibilityListener.prepare();
        String script = visibilityListener.getScript();
        if (!TextUtils.isEmpty(script)) {
            evaluateJavascript(script, null);
        }
    }

    /**
     * Broadcast the current account info to the bridge instances
     */
    public static void notifyAccountChange() {
        // 1. prepare event object to send
        // {tp_event:"client_account_change", data: {}}
        JSONObject jsonMessage = new JSONObject();
        try {
            // AccountInfo.load() is read once here, so every bridge receives the same snapshot. A
            // JSONException only prints a stack trace, and nothing is sent.
            jsonMessage.put("tp_event", "client_account_change");
            jsonMessage.put("data", AccountInfo.load().toMap());
            // 2. Send message change to our bridge instances.
            postBridgeMessage(jsonMessage.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Post a bridge JSON-style message with String content to bridge instances.
     *
     * @param message The message to pass in bridge.
     */
    public static void postBridgeMessage(String message) {
        // Empty or null messages are dropped before any broadcast goes out.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // The 9 is only the initial capacity of the Bundle; a single entry is stored.
        Bundle bundle = new Bundle(9);
        bundle.putString("data", message);
        LocalBroadcast.sendBroadcastWithExtras(JsBridgeConstants.ACTION_POST_BRIDGE_MESSAGE, bundle);
    }

    /**
     * A fire-and-forget script: getCallback is always null, so no result comes back to native
     * code.
     */
    public static class JsScriptRequest implements JsScriptSource {

        public String script;

        public JsScriptRequest(String script) {
            this.script = script;
        }

        @Override
        public String getScript() {
            return this.script;
        }

        @Nullable
        @Override
        public ValueCallback<String> getCallback() {
            return null;
        }
    }

    @Override
    public String callSync(String method, String param) {
        // Only methods with the sync prefix are tried here. A null or unprefixed method, or one
        // that handleRequest does not execute, falls through to the base class. A handled call
        // with a null result returns an empty string; any other result returns its String.valueOf
        // text.
        if (method != null && method.startsWith(JsBridgeConstants.SYNC_CALL_PREFIX)) {
            JsResult syncCall = new JsResult(method, param);
            boolean executed = handleRequest(syncCall);
            if (executed) {
                return syncCall.getResult() == null ? "" : String.valueOf(syncCall.getResult());
            }
        }
        return super.callSync(method, param);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Unregistering stops broadcasts from reaching a released bridge.
        if (receiver != null) {
            LocalBroadcast.unregisterReceiver2(receiver);
        }
    }
}
