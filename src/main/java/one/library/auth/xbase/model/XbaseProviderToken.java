/*
 * Represents a provider token together with an expiry value and a profile map. It can be read by
 * Gson through the annotations or parsed by hand with parseFrom.
 */
package one.library.auth.xbase.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XbaseProviderToken {

    @Expose
    @SerializedName("expires_in")
    private int expiresIn;

    @Expose
    @SerializedName("provider_profile")
    private Map<String, String> providerProfile;

    @Expose
    @SerializedName("provider_token")
    private String providerToken;

    /**
     * Uses org.json rather than Gson. provider_token is required, so JSON that lacks it, or
     * malformed JSON, prints a stack trace and returns null. expires_in becomes 0 when it is
     * absent or not numeric.
     */
    public static XbaseProviderToken parseFrom(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            XbaseProviderToken xbaseProviderToken = new XbaseProviderToken();
            xbaseProviderToken.setProviderToken(jsonObject.getString("provider_token"));
            xbaseProviderToken.setExpiresIn(jsonObject.optInt("expires_in"));
            HashMap<String, String> hashMap = new HashMap<>();
            JSONObject profileObject = jsonObject.optJSONObject("provider_profile");
            if (profileObject != null) {
                Iterator<String> keys = profileObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = profileObject.optString(key);
                    // optString turns each value into text, and entries with empty values are
                    // dropped. For example, {"name":"","id":7} keeps only id mapped to "7".
                    if (!TextUtils.isEmpty(value)) {
                        hashMap.put(key, value);
                    }
                }
            }
            // The profile is always set, so a parsed object holds an empty map rather than null
            // when there is no profile.
            xbaseProviderToken.setProviderProfile(hashMap);
            return xbaseProviderToken;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getExpiresIn() {
        return this.expiresIn;
    }

    public Map<String, String> getProviderProfile() {
        return this.providerProfile;
    }

    public String getProviderToken() {
        return this.providerToken;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setProviderProfile(Map<String, String> providerProfile) {
        this.providerProfile = providerProfile;
    }

    public void setProviderToken(String providerToken) {
        this.providerToken = providerToken;
    }
}
