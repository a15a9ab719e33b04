package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook LoginManager (sign-in service, not rebuilt): login opens the stand-in
 * login screen (FacebookActivity) for a result; the CallbackManager hands that result on.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private String authType;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions))
                .putExtra("auth_type", authType);
        activity.startActivityForResult(intent, CallbackManager.LOGIN_REQUEST_CODE);
    }

    public LoginManager setAuthType(String authType) {
        this.authType = authType;
        return this;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.setLoginCallback(callback);
    }

    public void logOut() {
        // Only the token is cleared; the SDK's logOut also clears the current Profile and
        // authentication token.
        AccessToken.setCurrentAccessToken(null);
    }
}
