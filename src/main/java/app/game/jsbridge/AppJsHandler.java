/*
 * Serves three JavaScript bridge calls: checking for app updates, returning the app-info JSON as
 * channel features, and switching the app locale between Hindi and English. handleMessage
 * dispatches asynchronous messages, and each handler answers through a JsCallback bound to the
 * call id. handleRequest serves only the channel-features call synchronously. supportsMethod
 * answers from the set of names filled in the constructor.
 */
package app.game.jsbridge;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.appinfo.AppInfo;
import app.json.JsonUtils;
import app.locale.LocaleUtils;
import app.network2.RequestHelper;
import app.res.JsCallback;
import app.res.JsHandler;
import app.res.JsRequest;
import app.res.JsResult;
import app.update.UpdateAction;
import app.update.UpdateStatus;
import app.update.UpdateUtils;
import app.util.LanguageUtils;
import app.web.bridge.BaseBridge;

import com.xl.basic.update.teenpatti.UpdateInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * @Description app模块 js 桥接
 */
public class AppJsHandler extends JsHandler<BaseBridge> {

    /**
     * Must list the same names as the cases in handleMessage, because supportsMethod consults only
     * this set.
     */
    private HashSet<String> supportedMethods = new HashSet<>();

    public AppJsHandler(@NonNull BaseBridge bridge) {
        super(bridge);
        supportedMethods.addAll(Arrays.asList(
                "xlChangeAppLanguage",
                "xlCheckAppUpdate",
                "xlGetChannelFeatures"));
    }

    @Override
    public boolean handleMessage(@NonNull JsRequest request) {
        // Returning false tells the caller this handler did not consume the request.
        switch (request.name) {
            case "xlCheckAppUpdate":
                checkUpdate(request.getParamsJson(), request.callback);
                return true;
            case "xlGetChannelFeatures":
                getChannelFeatures(request.callback);
                return true;
            case "xlChangeAppLanguage":
                changeLanguage(request.getParamsJson(), request.callback);
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean handleRequest(JsResult result) {
        // getChannelFeatures both fires the callback and returns the JSON, so a synchronous
        // request also triggers an async callback.
        switch (result.getName()) {
            case "xlGetChannelFeatures":
                result.setResult(getChannelFeatures(result.getCallback()));
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean supportsMethod(String methodName) {
        return supportedMethods.contains(methodName);
    }

    private void checkUpdate(JSONObject json, String callId) {
        // A missing "isManual" counts as a manual check.
        boolean isManual = json.optBoolean("isManual", true);
        JsCallback jsCallback = new JsCallback(callId, getBridge());
        // When an update is already ready, a manual check opens the update page and returns
        // without evaluating jsCallback.
        if (isManual && UpdateStatus.getInstance().isReady()) {
            UpdateUtils.showUpdatePage(getContext());
            return;
        }
        // The ready flag is reset before a new check.
        UpdateStatus.getInstance().setReady(false);

        final UpdateAction action = UpdateStatus.getInstance().createAction(isManual);
        action.requestDownload(new UpdateAction.UpdateCallback() {
            @Override
            public void onUpgradeInfo(UpdateInfo upgradeInfo) {
                // The dialog is shown whether or not an upgrade exists; both listener methods are
                // empty, so the user's choice is not reported back to JS.
                action.show(getContext(), upgradeInfo, new UpdateAction.DialogListener() {
                    @Override
                    public void onDialogResult(boolean confirmed, boolean isSilent) {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                // With an upgrade the callback params are
                // {"hasUpgrade":true,"target_version":<target>}, otherwise {"hasUpgrade":false}.
                if (upgradeInfo.hasUpgrade()) {
                    HashMap<String, Object> m = new HashMap<>();
                    m.put("hasUpgrade", true);
                    m.put("target_version", upgradeInfo.getTargetVersion());
                    jsCallback.setParams(m);
                } else {
                    jsCallback.setParams(Collections.<String, Object>singletonMap("hasUpgrade", false));
                }
                evaluateCallback(jsCallback);
            }

            @Override
            public void onError(RequestHelper.ApiError2 e) {
                // Errors produce the same {"hasUpgrade":false} as "no upgrade", so JS cannot tell
                // the two cases apart.
                jsCallback.setParams(Collections.<String, Object>singletonMap("hasUpgrade", false));
                evaluateCallback(jsCallback);
            }
        });
    }

    /**
     * Returns the cached AppInfo object; callback params are a map copy made by JsonUtils.toMap.
     */
    private JSONObject getChannelFeatures(String callId) {
        JSONObject appInfo = AppInfo.getAppInfo();
        JsCallback jsCallback = new JsCallback(callId, getBridge());
        jsCallback.setParams(JsonUtils.toMap(appInfo));
        evaluateCallback(jsCallback);
        return appInfo;
    }

    private void changeLanguage(JSONObject params, String callId) {
        // optString yields "" when the key is absent, so the empty check below covers a missing
        // parameter too.
        String lang = params.optString("language");

        // No callback is evaluated for an empty language.
        if (TextUtils.isEmpty(lang)) {
            return;
        }

        JsCallback jsCallback = new JsCallback(callId, getBridge());
        // The callback carries a single empty-map argument whatever the outcome.
        jsCallback.setArgs(Collections.singletonList(Collections.emptyMap()));

        // The language is normalized with "en" as the fallback. Any code matching hi-IN selects
        // Hindi, and everything else selects English; for example, "fr" switches to English.
        if (LocaleUtils.isSameLanguageCode("hi-IN", LocaleUtils.normalizeLanguage(lang, "en"))) {
            // If the app is already in the target locale, the callback fires without setting the
            // locale again.
            if (LanguageUtils.isSameLocale(LanguageUtils.getCurrentLocale(getContext()), LocaleUtils.LOCALE_HI)) {
                evaluateCallback(jsCallback);
                return;
            }
            LanguageUtils.setAppLocale(getContext(), LocaleUtils.LOCALE_HI);
        } else {
            if (LanguageUtils.isSameLocale(LanguageUtils.getCurrentLocale(getContext()), LocaleUtils.LOCALE_EN)) {
                evaluateCallback(jsCallback);
                return;
            }
            LanguageUtils.setAppLocale(getContext(), LocaleUtils.LOCALE_EN);
        }
        evaluateCallback(jsCallback);
    }

}
