package com.pu.teenpatti.cup.android.xlbasic;

import authclient.AuthClient;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.xl.basic.network.auth.api.AuthTokenError;

import basic.OnceRunnable;
import basic.ClientConfig;

import app.log.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import module.ModuleRegistry;

import auth.AuthInfo;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class XLAuthClientManager implements  auth.AuthManager.TokenRefreshListener, auth.AuthManager.TokenErrorListener{

    public String token;
    public String signSecret;
    public long tokenTime;
    public long tokenInvalidTime = 0;

    public static class InstanceHolder {
        public static final XLAuthClientManager instance = new XLAuthClientManager();
    }

    public static XLAuthClientManager getInstance() {
        return XLAuthClientManager.InstanceHolder.instance;
    }

    public String getToken() {
        return token;
    }

    public long getTokenInvalidTime() {
        return tokenInvalidTime;
    }

    /**
     * 处理接口返回的token等信息，然后变换为{@link AuthInfo}
     *
     * @return AuthInfo自己包含的信息
     */
    public static AuthInfo parseAuthInfo(JSONObject object) {
        if (object == null) {
            return null;
        }
        String at = object.optString(StringDecoder.decode("", ""));
        if (TextUtils.isEmpty(at)) {
            at = object.optString(StringDecoder.decode("", ""));
        }
        if (TextUtils.isEmpty(at)) {
            return null;
        }

        long now = System.currentTimeMillis() / 1000;
        AuthInfo authInfo = new AuthInfo();
        authInfo.setToken(at);
        authInfo.setSignSecret(object.optString(StringDecoder.decode("", "")));
        authInfo.setStartTime(object.optLong(StringDecoder.decode("", ""), now));
        authInfo.setExpireTime(object.optLong(StringDecoder.decode("", ""), now + TimeUnit.HOURS.toSeconds(24)));
        authInfo.setDeviceId(object.optString(StringDecoder.decode("", ""), ClientConfig.getInstance().getDeviceId()));
        authInfo.setRawJson(object);

        JSONObject user = object.optJSONObject(StringDecoder.decode("", ""));
        if (!object.has(StringDecoder.decode("", ""))
                && user != null && user.has(StringDecoder.decode("", ""))){
            String userId = user.optString(StringDecoder.decode("", ""));
            try {
                object.put(StringDecoder.decode("", ""), userId);
            } catch (JSONException e) {
            }
        }
        if (TextUtils.isEmpty(authInfo.getUserId())) {
            // 如果userId为空，则返回的AuthInfo也为null
            return null;
        }
        return authInfo;
    }

    /**
     * 获取当前的AuthInfo的json信息
     */
    public JSONObject getAuthInfoJson() {
        AuthInfo authInfo = getAuthClient().getAuthManager().getAuthInfo();
        JSONObject json = authInfo != null ? authInfo.toJson() : new JSONObject();
        if (authInfo != null && authInfo.isGuest()) {
            try {
                json.put(StringDecoder.decode("", ""), true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    public JSONObject getCommonParamsJson() {
        JSONObject obj = new JSONObject();
        Map<String, String> params = ClientConfig.getInstance().getCommonParams();
        for(Map.Entry<String, String> entry: params.entrySet()) {
            try {
                obj.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
            }
        }
        return obj;
    }

    public String sign(String tosig, String key, String method) {
        return signature.Signer.create(tosig, key, method, new signkey.SignKey(signSecret)).getSignature();
    }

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
        token = info.optString(StringDecoder.decode("", ""));
        signSecret = info.optString(StringDecoder.decode("", ""));
        tokenTime = info.optLong(StringDecoder.decode("", ""));
        AuthInfo authInfo = new AuthInfo();
        authInfo.setSignSecret(signSecret);
        authInfo.setToken(token);
        authInfo.setDeviceId(device.DeviceInfo.getDeviceId());
    }



    public List<Runnable> pendingRunnables = new CopyOnWriteArrayList<>();

    public XLAuthClientManager() {

    }

    public void syncToken() {
        updateToken(getToken());
    }

    public void resetTokenInvalidTime() {
        tokenInvalidTime = 0;
    }

    /**
     * 更新token，这里不请求接口
     */
    public final void updateToken(String userId) {
        AuthInfo authInfo = new AuthInfo();
        authInfo.setToken(userId);

        getAuthClient().getAuthManager().getTokenStore().save(authInfo);
    }

    @NonNull
    public AuthClient getAuthClient() {
        return ModuleRegistry.get(StringDecoder.decode("", ""));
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
        return getAuthClient().getAuthManager().getTokenStore().contains(getToken());
    }

    public void refreshToken() {
        getAuthClient().getAuthManager().refreshToken();
    }

    /**
     * 处理token错误
     */
    @Override
    public void onTokenError(AuthTokenError error) {
        int code = error.getErrorCode();
        Logger2.debug(StringDecoder.decode("", ""), StringDecoder.decode("", "") + code + " " + error.getErrorMessage());
        error.setHandled(false);
        switch (code) {
            case 50315:
            case 50301:
                error.setHandled(false);
                break;
            case 50307:
                // 用返回的数据更新token，并记录失效时间
                updateToken(error.getData());
                tokenInvalidTime = System.currentTimeMillis();
                break;
        }
    }

    @Override
    public void onTokenRefreshed(AuthInfo authInfo, String errMsg) {
        if (pendingRunnables.isEmpty()) {
            return;
        }
        List<Runnable> runnables = new ArrayList<>(pendingRunnables);
        pendingRunnables.clear();
        for (Runnable r : runnables) {
            handler.UiHandler.get().post(r);
        }
    }

    public void runWhenTokenReady(Runnable r) {
        if (r == null) {
            return;
        }
        if (getAuthClient().getAuthManager().isRefreshing()) {
            // 刷新中则等待刷新结束，最多等5秒
            OnceRunnable task = new OnceRunnable(r);
            pendingRunnables.add(task);
            getAuthClient().getAuthManager().addListener(this);
            handler.UiHandler.get().postDelayed(task, 5_000);
        } else {
            r.run();
        }
    }

}
