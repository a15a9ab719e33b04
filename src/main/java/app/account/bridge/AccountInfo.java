/*
 * Builds a JSON snapshot of the current login state from the auth gate and hands it to the JS
 * bridge as a map. load creates an instance and fills it once. refresh can fill the same object
 * again, overwriting the three flag keys.
 */
package app.account.bridge;

import java.util.Map;

import app.auth.AuthGate;
import app.auth.UserInfo;
import app.sdk.GameCoreModule;
import app.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo {
    public JSONObject info = new JSONObject();

    public static AccountInfo load() {
        return new AccountInfo().refresh();
    }

    /**
     * Without a gate, all three flags are false and no userinfo key is written. With a gate,
     * isAccount and isGuest are true only while isLogined is true.
     */
    private void fill() throws JSONException {
        AuthGate authGate = GameCoreModule.getInstance().getService();
        if (authGate == null) {
            info.put("isLogined", false);
            info.put("isAccount", false);
            info.put("isGuest", false);
            return;
        }
        UserInfo userInfo = authGate.getConfig();
        boolean isLoggedIn = authGate.isEnabledAndLoggedIn();
        info.put("isLogined", isLoggedIn);
        info.put("isAccount", authGate.isAccountUser() && isLoggedIn);
        info.put("isGuest", authGate.isGuest() && isLoggedIn);
        info.put("userinfo", userInfo.toJsonObject());
    }

    public Map<String, Object> toMap() {
        return JsonUtils.toMap(info);
    }

    public AccountInfo refresh() {
        try {
            fill();
        } catch (JSONException e) {
            // The error is only printed, and the object is still returned with whatever keys were
            // put before the failure.
            e.printStackTrace();
        }
        return this;
    }
}
