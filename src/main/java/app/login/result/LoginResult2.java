/*
 * Wraps a JSONObject that login handlers fill with result fields and pass to callbacks; toJson
 * returns that same live object.
 */
package app.login.result;

import org.json.JSONException;
import org.json.JSONObject;

//登陆的数据返回类
public class LoginResult2 {
    private JSONObject json;

    public LoginResult2() {
        json = new JSONObject();
    }

    // code：登录结果响应错误码

    public void put(String key, Object value) {
        // JSON errors are printed and swallowed, so a rejected value is simply not stored.
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putCode(int code) {
        put("code", code);
    }

    public void putUserId(long userId) {
        put("user_id", userId);
    }

    public JSONObject toJson() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
