/*
 * Lets script code in the Cocos2d-x engine act like a WebView page for a DSBridge-style bridge. It
 * registers namespace objects, and runs scripts on the GL thread through
 * `Cocos2dxJavascriptJavaBridge`. It also passes script return values back to Java callbacks on
 * the UI thread. A callback-bearing script is wrapped with a numeric task ID and stored in
 * `pendingCallbacks`. The script later reports `{id, data, complete}` through the
 * `_jsb.returnValue` object, which `handleReturnValue` matches back to the stored task.
 * `attachActivity` must run before scripts, UI posts or the web helper work. `detachActivity`
 * drops the activity, every pending callback and the helper.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;

import androidx.annotation.Keep;

import com.xl.basic.web.jsbridge.JsBridgeInterface;

import app.webbridge.ClipboardBridge;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.sysutil.ActivityUtils;
import app.context.GlobalContext;
import app.log.Logger2;
import app.res.BridgeOptions;
import app.res.ResultSource;
import app.res.UrlEncoder;
import app.navigation.LinkOpener;
import app.account.bridge.WebViewJsBridge;
import app.game.jsbridge.JsBridge;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DSBridgeLikeImpl;
import wendu.dsbridge.DSBridgeLikeLite;

public class JSBAndroidImpl implements BridgeOptions, DSBridgeLikeLite {
    public static final String TAG = "JSBAndroid";
    /**
     * Shared by every `CallbackTask`; `nextTaskId` pre-increments it, so IDs start at 1 and 0 is
     * never issued.
     */
    public static int sequence;
    private final DSBridgeLikeImpl.InnerJavascriptInterface jsInterface;

    public static DSBridgeLikeImpl.InnerJavascriptInterface getJavascriptInterface(JSBAndroidImpl jsbAndroid) {
        return jsbAndroid.jsInterface;
    }

    public static void dispatchReturnValue(JSBAndroidImpl jsbAndroid, JSONObject jsonObject) {
        jsbAndroid.handleReturnValue(jsonObject);
    }

    /**
     * Example: `{"id":3,"data":5,"complete":true}` removes task 3 and delivers "5" on the UI
     * thread. With `complete` false the task stays registered, so later returns for ID 3 call it
     * again. A missing ID reads as 0 and is ignored, as is an unknown ID. A missing or null `data`
     * becomes the string "null".
     */
    private void handleReturnValue(JSONObject jsonObject) {
        int taskId = jsonObject.optInt("id", 0);
        if (taskId == 0) {
            return;
        }
        Object result = jsonObject.opt("data");
        boolean isDone = jsonObject.optBoolean("complete", false);
        JSBAndroidImpl.CallbackTask task = this.pendingCallbacks.get(taskId);
        if (task == null) {
            return;
        }
        if (isDone) {
            this.pendingCallbacks.remove(taskId);
        }
        String data = String.valueOf(result);
        task.setData(data);
        this.runOnUiThread(task);
    }

    /**
     * Synchronized so two tasks created on different threads never get the same ID.
     */
    public static synchronized int nextTaskId() {
        return ++JSBAndroidImpl.sequence;
    }


    private AppActivity activity;
    private String userAgent;

    /**
     * Keyed by namespace; a null namespace is stored and removed under "".
     */
    public Map<String, Object> namespaceObjects = new HashMap<>();
    /**
     * Concurrent map, because tasks are added on the GL thread while returns may arrive from other
     * threads.
     */
    public Map<Integer, JSBAndroidImpl.CallbackTask> pendingCallbacks = new ConcurrentHashMap<Integer, JSBAndroidImpl.CallbackTask>();
    private WebViewJsBridge bridgeHelper;

    public static JSBAndroidImpl getInstance() {
        return JSBAndroidImpl.InstanceHolder.instance;
    }

    /**
     * Built only once per instance: it returns early as soon as a non-empty agent exists. It
     * appends a space and the trimmed built parameter string to the system default agent.
     */
    private void initUserAgent(Cocos2dxActivity activity) {
        if (!TextUtils.isEmpty(this.userAgent)) {
            return;
        }

        this.userAgent = WebSettings.getDefaultUserAgent(activity);
        LinkOpener.UrlBuilder urlBuilder = LinkOpener.buildParams("custom");
        urlBuilder.addParam("jsb", "2.4.3");
        this.userAgent += " " + urlBuilder.build().toString().trim();
    }

    /**
     * Checks the activity again because it may have gone away between posting and running on the
     * GL thread. If the wrapped script throws, it never reports back, and its task stays in
     * `pendingCallbacks` until `detachActivity` clears the map.
     */
    private void evaluateScript(ValueCallback<String> callback, final String script) {
        if (isActivityUnavailable()) {
            return;
        }
        String script2;
        if (callback != null) {
            JSBAndroidImpl.CallbackTask task = new JSBAndroidImpl.CallbackTask(callback);
            this.pendingCallbacks.put(task.getId(), task);
            script2 = task.wrapScript(script);
            Logger2.debug(TAG, "[JSB-Native] evaluateJavascript: " + script2);
            Cocos2dxJavascriptJavaBridge.evalString(script2);
        } else {
            Logger2.debug(TAG, "[JSB-Native] evaluateJavascript: " + script);
            Cocos2dxJavascriptJavaBridge.evalString(script);
        }
    }

    @Override
    public View getView() {
        if (this.activity != null && this.activity.getWindow() != null) {
            View webContent = this.activity.getContentView();
            if (webContent != null) {
                return webContent;
            }

            return this.activity.getWindow().peekDecorView();
        }

        return null;
    }

    @Override
    public void evaluateJavascript2(final String script, final ValueCallback<String> callback) {
        // Empty or nullish scripts and a missing or invalid activity are dropped before anything
        // is queued, so their callback is never called.
        if (UrlEncoder.isEmptyOrNullish(script)) {
            return;
        }
        if (isActivityUnavailable()) {
            return;
        }

        runOnGLThread(new Runnable() {
            public void run() {
                evaluateScript(callback, script);
            }
        });
    }

    public void addJavascriptObject(Object object, String namespace) {
        if (object == null) {
            return;
        }
        namespace = namespace == null ? "" : namespace;
        namespaceObjects.put(namespace, object);

    }

    @Override
    public void evaluateJavascript(String script) {
        evaluateJavascript2(script, null);
    }

    public void attachActivity(AppActivity activity) {
        Logger2.debug(TAG, "[JSB-Native] create activity");

        this.setActivity(activity);
        this.initUserAgent(activity);
        // The web helper is created only once and survives later attaches until `detachActivity`
        // releases it.
        if (this.bridgeHelper == null) {
            this.bridgeHelper = new WebViewJsBridge(activity, this);
            bridgeHelper.attachWebViewHost(activity, this);
        }
    }

    /**
     * Calls `release` on the helper without a null check, so it expects `attachActivity` to have
     * run since the last detach.
     */
    public void detachActivity() {
        Logger2.debug(TAG, "[JSB-Native] destroy activity");
        this.setActivity(null);
        this.pendingCallbacks.clear();
        bridgeHelper.release();
        this.bridgeHelper = null;
    }

    @Override
    public Object getJavaScriptNamespaceInterfaceObject(String name) {
        return namespaceObjects.get(name);
    }

    public Cocos2dxActivity getActivity() {
        return this.activity;
    }

    public WebViewJsBridge getWebHelper() {
        return this.bridgeHelper;
    }

    /**
     * Registers the instance in `GlobalContext` under its class. It also adds the `_jsb` object,
     * used for method probing and for return values, and a clipboard object under `sys`.
     */
    private JSBAndroidImpl() {
        this.jsInterface = new DSBridgeLikeImpl.InnerJavascriptInterface(this);
        GlobalContext.getInstance().put(JSBAndroidImpl.class, this);

        addJavascriptObject(new Object() {
            @JavascriptInterface
            @Keep
            public boolean hasNativeMethod(Object args) throws JSONException {
                return getJavascriptInterface(JSBAndroidImpl.this).hasNativeMethod(args);
            }

            @JavascriptInterface
            @Keep
            public boolean returnValue(Object args) throws JSONException {
                // The argument must already be a `JSONObject`; any other type makes this cast
                // throw.
                JSONObject jsonObject = (JSONObject) args;
                dispatchReturnValue(JSBAndroidImpl.this, jsonObject);
                return true;
            }
        }, "_jsb");


        addJavascriptObject(new ClipboardBridge(), "sys");

    }

    @Override
    public String getUrl() {
        return "file://android_asset/main.jsb.html";
    }

    @Override
    public void loadUrl(String url) {
        // Only `javascript:` URLs are handled, by running their body; other URLs and an empty body
        // do nothing.
        if (url.startsWith("javascript:")) {
            final String js = url.substring("javascript:".length());
            if (TextUtils.isEmpty(js)) {
                return;
            }
            evaluateJavascript2(js, null);
        }
    }

    public JsBridgeInterface getJsBridgeInterface() {
        // `WebViewJsBridge` is used here through the `ResultSource` type; without an attached
        // helper this returns null.
        final ResultSource webHelper = getWebHelper();
        if (null != webHelper) {
            return webHelper.getJsInterface();
        }
        return null;
    }

    public static class InstanceHolder {
        public static final JSBAndroidImpl instance = new JSBAndroidImpl();
    }

    public String getUserAgent() {
        return this.userAgent == null ? "" : this.userAgent;
    }

    /**
     * Each missing link (helper, bridge or its interface) gives the same `{"code":-1}` JSON
     * result.
     */
    public String callNativeMethod(String methodName, String argStr) {

        if (null == bridgeHelper) {
            return "{\"code\":-1}";
        }
        final JsBridge bridge = bridgeHelper.getWebViewBridge();
        if (null == bridge) {
            return "{\"code\":-1}";
        }
        if (null == bridge.getJsInterface()) {
            return "{\"code\":-1}";
        }
        return bridge.getJsInterface().call(methodName, argStr);
    }

    public String callDsBridge(String methodName, String argStr) {
        return jsInterface.call(methodName, argStr);
    }

    public String callRawReturn(String methodName, String argStr) {
        return jsInterface.callRawReturn(methodName, argStr);
    }

    public boolean isActivityUnavailable() {
        return this.activity == null || ActivityUtils.isActivityInvalid(this.activity);
    }

    /**
     * Has no effect until `attachActivity` has created the helper.
     */
    public void setInteractionEnabled(boolean flag) {
        if (bridgeHelper != null) {
            bridgeHelper.notifyVisibilityChange(flag);
        }

    }

    public void removeJavascriptObject(String namespace) {
        namespace = namespace == null ? "" : namespace;
        namespaceObjects.remove(namespace);
    }

    /**
     * Tasks are silently dropped when there is no activity or it is destroyed; `runOnGLThread`
     * below follows the same rule.
     */
    public void runOnUiThread(Runnable task) {
        if (this.activity != null && !this.activity.isDestroyed()) {
            this.activity.runOnUiThread(task);
        }
    }

    public void runOnGLThread(Runnable task) {
        if (this.activity != null && !this.activity.isDestroyed()) {
            this.activity.runOnGLThread(task);
        }
    }

    public void setActivity(AppActivity activity) {
        this.activity = activity;
    }

    /**
     * One pending script callback: its ID comes from `nextTaskId` when it is built, and `run`
     * passes the last data set by `handleReturnValue`.
     */
    public static class CallbackTask implements Runnable {
        private final ValueCallback<String> callback;
        private final int taskId;
        private String data;

        public CallbackTask(ValueCallback<String> callback) {
            this.callback = callback;
            this.taskId = JSBAndroidImpl.nextTaskId();
        }

        public int getId() {
            return this.taskId;
        }

        public String getData() {
            return this.data;
        }

        // Wraps the script so its result is reported back through JsbXLBridge.returnValue under this task's id.
        public String wrapScript(String script) {
            String query = "(function() { var ret;\n" +
                    "try {\n" +
                    "  ret = %s;\n" +
                    "  window.JsbXLBridge.returnValue(ret, %s);\n" +
                    "} catch(e) {\n" +
                    "}" +
                    "return ret;})();";
            // Example: script `1+1` with task ID 7 gives `ret = 1+1;
            // window.JsbXLBridge.returnValue(ret, 7);`. The script is a format argument, so a `%`
            // inside it is not parsed as a format code.
            return String.format(query, script, this.taskId);
        }

        public void setData(String data) {
            this.data = data;
        }

        @Override
        public void run() {
            if (this.callback != null) {
                this.callback.onReceiveValue(this.getData());
            }
        }
    }
}
