/*
 * Contract that receives a JSON payload when login succeeds or fails.
 */
package app.auth.login;

import org.json.JSONObject;

//登陆回调
public interface LoginCallback {
    public void onSuccess(JSONObject json);

    public void onFailure(JSONObject json);
}
