/*
 * Common contract for third-party login providers: login starts the flow and onActivityResult
 * receives the returned activity result.
 */
package app.auth.login;

import android.app.Activity;
import android.content.Intent;

import json.callback.DataCallback;

import org.json.JSONObject;

//统一的三方账号登陆
public interface LoginHandler {
    public boolean login(Activity activity, JSONObject json, DataCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
