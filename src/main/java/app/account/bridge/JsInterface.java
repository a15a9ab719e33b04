/*
 * Receives page calls by method name and routes them. Asynchronous requests go through
 * handleRequest to dispatch, which sends system actions to SystemBridge and account actions to
 * AccountJsBridge. A few names are answered at once in handleSyncRequest. Both delegates share the
 * owning JsBaseBridge, and results reach the page by evaluating the callback function named in the
 * request. Page listeners for visibility and back press are stored on the enclosing BridgeWebView
 * or on the owner bridge, where JsBaseBridge later fires them. isMethodSupported accepts only a
 * fixed list of names.
 */
package app.account.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.Nullable;

import app.bralanex.ToastUtil2;
import app.navigation.LinkOpener;
import app.navigation.RequestBuilder;
import app.res.BaseJsHandler;
import app.res.JsCallback2;
import app.res.JsCallRequest;
import app.res.JsRequest;
import app.res.JsResult;
import app.res.ResponseBase;
import app.res.ScriptFunction;
import app.res.UrlEncoder;
import app.log.Logger2;
import app.web.bridge.BridgeWebView;
import app.api.ApiPath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The receiver exposing native functions to pages through the JavaScript
 * bridge, the functions provides:
 * <ul>
 *     <li>checking, launching and opening apps and pages</li>
 *     <li>toasts and finishing the hosting activity</li>
 *     <li>page listeners (visibility change, back press)</li>
 *     <li>account and authentication calls</li>
 * </ul>
 */
public final class JsInterface<T extends JsBaseBridge> extends BaseJsHandler<T> {
    /**
     * Identity of Listener for visibility change listener, this listener detect
     * page state between hidden and visible.
     *
     * @see JsBaseBridge#notifyVisibilityChange(boolean)
     */
    public final static String VISIBLE_CHANGE_LISTENER = "visibleChange";
    /**
     * @see JsBaseBridge#interceptBackPress(Object, android.webkit.ValueCallback)
     */
    public final static String ON_BACK_PRESSED_LISTENER = "onBackPressed";
    /**
     * Both delegates hold the same host. They are registered with addDelegate, and dispatch also
     * calls them directly by method.
     */
    private final SystemBridge<T> systemBridge;
    private final AccountJsBridge<T> pageBridge;

    public JsInterface(@NonNull T host) {
        super(host);

        systemBridge = new SystemBridge<>(host);
        pageBridge = new AccountJsBridge<T>(host);

        addDelegate(systemBridge);
        addDelegate(pageBridge);
        // allowedMethods is already non-null here, because Java runs field initializers, such as
        // the one declared below, before the constructor body.
        allowedMethods.addAll(Arrays.asList(
                "xlCheckAppInstalled", "xlFinishSelfActivity", "xlGetAccountInfo", "xlGetAppBasicInfo", "xlGetAuthClientInfo",
                "xlGetAuthRequestHeaders", "xlGetExtraData", "xlGetGameUserDefault", "xlOpenApp", "xlOpenBrowser", "xlRegisterListener",
                "xlSendAuthRequest", "xlSetAuthClientInfo", "xlSetGameUserDefault", "xlShowToast", "xlUnregisterListener", "xlAccountLogout",
                "xlGetProductApiBaseUrlOfTP"
        ));
    }

    /**
     * Filled once in the constructor and read by isMethodSupported. A name missing here, such as
     * xlGetNonceUUID, is not accepted as an asynchronous method.
     */
    private HashSet<String> allowedMethods = new HashSet<>();

    @Override
    public void init() {
        super.init();
    }

    @Override
    public boolean handleSyncRequest(JsResult jsResult) {
        // Returns true when the name is one it answers, with the value stored in the JsResult.
        // xlGetAccountInfo and xlGetGameUserDefault get a null callback, and the value they return
        // becomes the result.
        JsResult result = jsResult;
        switch (result.getName()) {
            case JsBridgeConstants.GET_NONCE_UUID:
                result.setResult(pageBridge.getUniqueId());
                break;
            case JsBridgeConstants.GET_ACCOUNT_INFO:
                result.setResult(pageBridge.xlGetAccountInfo(result.getParams(), null));
                break;
            case JsBridgeConstants.GET_GAME_USER_DEFAULT:
                result.setResult(pageBridge.xlGetGameUserDefault(result.getParams(), null));
                break;
            case JsBridgeConstants.GET_PRODUCT_API_BASE_URL:
                result.setResult(ApiPath.getBaseUrl());
                break;
            default:
                // Any other name returns false so the caller can try other handlers.
                return false;
        }
        return true;
    }

    @Override
    public boolean handleRequest(@NonNull JsRequest jsRequest) {
        try {
            JsRequest request = jsRequest;
            // getParamsJson can throw JSONException. So can dispatch when required fields are
            // missing, such as url or openType for xlOpenBrowser, or pkgNameList for
            // xlCheckAppInstalled.
            return dispatch(request.name, request.getParamsJson(), request.callback);
        } catch (JSONException ex) {
            ex.printStackTrace();
            // On bad params, the page's callback, if one was given, receives an error with code 1.
            // True is still returned, so the request counts as handled.
            if (!UrlEncoder.isEmptyOrNullish(jsRequest.callback)) {
                evaluateScript(ScriptFunction.createError(jsRequest.callback, 1, "Params error of method " + jsRequest.name));
            }
            return true;
        }
    }

    @Override
    public boolean isMethodSupported(String method) {
        return allowedMethods.contains(method);
    }

    public String currentUrl() {
        // Empty string when there is no owner; registerListener uses this value as the default
        // page URL.
        if (getOwner() == null) {
            return "";
        }
        return getOwner().getCurrentUrl();
    }

    private void registerListener(JSONObject args) {
        if (getOwner() == null) {
            return;
        }
        if (null == args) {
            return;
        }
        String listenerName = args.optString("listener");
        String funcCallBack = args.optString("fn_callback");
        // The url field is optional. It defaults to the current page URL, which interceptBackPress
        // later compares against.
        String pageUrl = args.optString("url", currentUrl());
        // Both the listener name and the callback name are required; if either is missing, an
        // error is logged and nothing is registered.
        if (TextUtils.isEmpty(listenerName) || TextUtils.isEmpty(funcCallBack)) {
            Logger2.error("JsInterface", "xlRegisterListener--params is Empty");
            return;
        }

        // Listener names other than visibleChange and onBackPressed are ignored without logging.
        if (VISIBLE_CHANGE_LISTENER.equals(listenerName)) {
            // A BridgeWebView found within the owner's view or its three nearest ancestors takes
            // precedence. The owner's visibility listener is set only when none is found.
            BridgeWebView webView = findWebView();
            // visibleChange设置到WebView里
            if (webView != null) {
                webView.setVisibleChangeCallback(funcCallBack);
            } else {
                // 否则设置到bridge里
                if (getOwner() != null) {
                    getOwner().setVisibilityListener(new ScriptFunction(funcCallBack));
                }
            }
        } else if (ON_BACK_PRESSED_LISTENER.equals(listenerName)) {
            // onBackPressed 设置onBackPressed listener
            JsCallRequest jsHandler = new JsCallRequest(listenerName, getOwner());
            // Replaces any earlier back press handler; only one is kept per bridge, bound to
            // pageUrl and the page callback name.
            jsHandler.setUrl(pageUrl);
            jsHandler.setTask(new JsCallback2(funcCallBack));
            if (getOwner() != null) {
                getOwner().setBackPressHandler(jsHandler);
            }
        }
    }

    @Nullable
    private BridgeWebView findWebView() {
        if (getOwner() == null) {
            return null;
        }
        // The owner's view itself is checked first, then at most three parents. For example, a
        // BridgeWebView four levels up is not found, and null is returned.
        View targetWebView = getOwner().getView();
        if (targetWebView == null) {
            return null;
        }
        if (targetWebView instanceof BridgeWebView) {
            return (BridgeWebView) targetWebView;
        }
        ViewParent parent = targetWebView.getParent();
        int maxFindLevel = 3; // 只向上找3级
        // The post-decrement test lets the loop run while the counter is 3, 2 and 1, so exactly
        // three ancestors are checked.
        while (maxFindLevel-- > 0 && parent != null) {
            if (parent instanceof BridgeWebView) {
                return (BridgeWebView) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    private void unregisterListener(JSONObject args) {
        if (getOwner() == null) {
            return;
        }
        if (args == null) {
            return;
        }
        String listenerName = args.optString("listener");
        if (TextUtils.isEmpty(listenerName)) {
            Logger2.error("JsInterface", "xlUnregisterListener--params is Empty");
            return;
        }
        // Clears from the same place registration would choose: the WebView if one is found,
        // otherwise the owner bridge.
        if (VISIBLE_CHANGE_LISTENER.equals(listenerName)) {
            BridgeWebView webView = findWebView();
            if (webView != null) {
                webView.clearVisibleChangeCallback();
            } else {
                if (getOwner() != null) {
                    getOwner().setVisibilityListener(null);
                }
            }
        } else if (ON_BACK_PRESSED_LISTENER.equals(listenerName)) {
            // The back press handler is cleared whichever URL registered it.
            if (getOwner() != null) {
                getOwner().setBackPressHandler(null);
            }
        }
    }

    /**
     * Returns true for every known name, even when the delegate then returns early on missing
     * params; unknown names return false. Calls that receive a callback name can reply to the
     * page; the others send nothing back.
     */
    public boolean dispatch(String method, JSONObject params, String callback) throws JSONException {
        switch (method) {
            case JsBridgeConstants.SHOW_TOAST:
                systemBridge.showToast(params);
                break;
            case JsBridgeConstants.OPEN_APP:
                SystemBridge.invokeOpenApp(systemBridge,params);
                break;
            case JsBridgeConstants.OPEN_BROWSER:
                SystemBridge.invokeOpenBrowser(systemBridge, params, callback);
                break;
            case JsBridgeConstants.CHECK_APP_INSTALLED:
                SystemBridge.invokeCheckAppInstalled(systemBridge, params, callback);
                break;
            case JsBridgeConstants.FINISH_SELF_ACTIVITY:
                systemBridge.finishActivity(params);
                break;
            case JsBridgeConstants.GET_EXTRA_DATA:
                systemBridge.getExtraData(callback);
                break;
            case JsBridgeConstants.REGISTER_LISTENER:
                registerListener(params);
                break;
            case JsBridgeConstants.UNREGISTER_LISTENER:
                unregisterListener(params);
                break;

            case JsBridgeConstants.GET_APP_BASIC_INFO:
                pageBridge.xlGetUserInfo(callback);
                break;
            case JsBridgeConstants.GET_AUTH_CLIENT_INFO:
                pageBridge.xlGetAuthClientToken(callback);
                break;
            case JsBridgeConstants.GET_AUTH_REQUEST_HEADERS:
                pageBridge.xlGetAuthClientConfig(callback);
                break;
            case JsBridgeConstants.SET_AUTH_CLIENT_INFO:
                pageBridge.xlSetAuthClientInfo(params);
                break;

            case JsBridgeConstants.GET_ACCOUNT_INFO:
                pageBridge.xlGetAccountInfo(params, callback);
                break;
            case JsBridgeConstants.SEND_AUTH_REQUEST:
                pageBridge.xlSendAuthRequest(params, callback);
                break;
            case JsBridgeConstants.GET_GAME_USER_DEFAULT:
                pageBridge.xlGetGameUserDefault(params, callback);
                break;
            case JsBridgeConstants.SET_GAME_USER_DEFAULT:
                pageBridge.xlSetGameUserDefault(params);
                break;
            case JsBridgeConstants.ACCOUNT_LOGOUT:
                pageBridge.xlAccountLogout(params, callback);
                break;
            default:
                return false;
        }
        return true;
    }

    public static class CallbackBridge<T2 extends JsBaseBridge> extends ResponseBase<T2> {

        public CallbackBridge(@NonNull T2 host) {
            super(host);
        }

        public void evaluateJsCallback(String fnCallBack, Map<String, Object> argMap) {
            // Skipped when the name is empty or nullish per UrlEncoder, or when the bridge is
            // destroyed, so no script runs after release.
            if (!UrlEncoder.isEmptyOrNullish(fnCallBack)) {
                if (isDestroyed()) {
                    return;
                }
                ScriptFunction scriptFunc = ScriptFunction.create(fnCallBack, argMap);
                Logger2.debug("JsInterface", "evaluateJsCallback = " + scriptFunc.getScript());
                evaluateCallback(scriptFunc);
            }
        }
    }

    /**
     * System bridge which delegates to the hosting context.
     *
     * @see JsBaseBridge
     * @see WebViewJsBridge
     */
    public static class SystemBridge<T2 extends JsBaseBridge> extends CallbackBridge<T2> {
        public SystemBridge(@NonNull T2 host) {
            super(host);
        }

        public static void invokeOpenApp(SystemBridge bridge,JSONObject params) {
            bridge.launchApp(params);
        }

        public static void invokeOpenBrowser(SystemBridge bridge, JSONObject params, String callbackId) throws JSONException {
            bridge.openBrowserWindow(params, callbackId);
        }

        public static void invokeCheckAppInstalled(SystemBridge bridge, JSONObject jsonParams, String callbackId) throws JSONException {
            bridge.checkInstalled(jsonParams, callbackId);
        }

        /**
         * Null params or an empty list send no reply at all. A missing pkgNameList makes
         * getJSONArray throw JSONException, which handleRequest turns into an error callback.
         */
        private void checkInstalled(JSONObject jsonParams, String callbackId) throws JSONException {
            if (jsonParams == null) {
                return;
            }
            ArrayList<String> pkgNameList = new ArrayList<>();
            JSONArray jArray = jsonParams.getJSONArray("pkgNameList");
            for (int i = 0; i < jArray.length(); i++) {
                pkgNameList.add(jArray.optString(i));
            }
            if (pkgNameList.isEmpty()) {
                return;
            }
            // Missing or negative pm_flags become 0, which requests no extra package details.
            int pm_flags = jsonParams.optInt("pm_flags", -1);
            if (pm_flags < 0) {
                pm_flags = 0;
            }
            Map<String, Object> appMap = new HashMap<>();
            Set<String> installedPakStr = getInstalledPackageNames(getContext(), pm_flags);
            // Each requested name maps to whether it is installed. For example, the list [a.b,
            // c.d] with only a.b installed replies {a.b:true, c.d:false}. Duplicate names collapse
            // into one key.
            for (String pkgName : pkgNameList) {
                appMap.put(pkgName, installedPakStr.contains(pkgName));
            }
            evaluateJsCallback(callbackId, appMap);
        }

        @NonNull
        private Set<String> getInstalledPackageNames(Context context, int flags) {
            if (context == null) {
                return Collections.emptySet();
            }

            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> packageInfos = null;
            try {
                // Any failure from the package manager is swallowed and treated as no packages, so
                // every requested name then reports false.
                packageInfos = packageManager.getInstalledPackages(flags);
            } catch (Exception e) {
            }
            if (packageInfos == null || packageInfos.isEmpty()) {
                return Collections.emptySet();
            }
            Set<String> packageNames = new HashSet<>();
            for (PackageInfo info : packageInfos) {
                if (!TextUtils.isEmpty(info.packageName)) {
                    packageNames.add(info.packageName);
                }
            }
            return packageNames;
        }

        private void launchApp(JSONObject params) {
            if (params == null || getContext() == null) {
                return;
            }
            // openType defaults to 0 when absent. Only 0 starts the package's launch intent; any
            // other value does nothing.
            int openType = params.optInt("openType");
            String pkgName = params.optString("pkgName");
            if (TextUtils.isEmpty(pkgName)) {
                return;
            }
            if (openType == 0) {
                Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(pkgName);
                // A null launch intent means the package is not installed or has no launcher
                // entry, so nothing starts.
                if (intent == null) {
                    return;
                }
                getContext().startActivity(intent);
            }
        }

        private void openBrowserWindow(JSONObject params, String callbackId) throws JSONException {
            if (params == null) {
                return;
            }
            String title = params.optString("title");
            // url and openType are required, because getString and getInt throw JSONException when
            // they are missing. title, from, extra_data and bgColor default to empty.
            String url = params.getString("url");
            int openType = params.getInt("openType");
            String from = params.optString("from");
            Logger2.debug("JsInterface", "from" + from);
            if (TextUtils.isEmpty(from)) {
                from = "browser";
            }
            String extra_data = params.optString("extra_data");
            String bgColor = params.optString("bgColor");
            // The page fields are stored on the RequestBuilder as follows: title as host, from as
            // ref, extra_data as query and bgColor as path. getExtraData reads ref and query back
            // as from and extra_data.
            RequestBuilder rp = new RequestBuilder(url)
                    .setHost(title)
                    .setRef(from)
                    .setQuery(extra_data)
                    .setPath(bgColor);
            LinkOpener.openLink(getContext(), openType, rp);
        }

        public void finishActivity(JSONObject params) {
            // params is ignored; the call finishes the host only when the context is an Activity.
            if (getContext() != null && getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        }

        /**
         * Query the page information.
         *
         * @param callbackId A callback id.
         */
        public void getExtraData(String callbackId) {
            // Both values stay empty strings unless the owner is a WebViewJsBridge with page info
            // set, so the page always receives both keys.
            String extra_data = "";
            String from = "";
            if (getOwner() instanceof WebViewJsBridge) {
                RequestBuilder rp = ((WebViewJsBridge) getOwner()).getPageInfo();
                if (null != rp){
                    extra_data = rp.getQuery();
                    from = rp.getRef();
                }
            }
            Map<String, Object> argMaps = new HashMap<>();
            argMaps.put("extra_data", extra_data);
            argMaps.put("from", from);
            evaluateJsCallback(callbackId, argMaps);
        }

        public void showToast(JSONObject params) {
            // Only the message field is read, and an empty message shows nothing.
            String text = params.optString("message");
            if (TextUtils.isEmpty(text)) {
                return;
            }
            ToastUtil2.showLong(getContext(), text);
        }
    }
}
