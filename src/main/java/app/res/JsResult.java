/*
 * Wraps a synchronous JavaScript call as a JsRequest plus a result value that a handler fills in.
 * The constructor strips the sync prefix and parses params at once, so getParams is ready without
 * a separate parse call.
 */
package app.res;

import androidx.annotation.NonNull;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsResult {

    public static final String SYNC_PREFIX = "jsSyncCall:";

    private JsRequest message;

    private Object result;

    public static boolean isSyncCall(String name) {
        // For example, jsSyncCall:getInfo is a sync call, and stripSyncPrefix turns it into
        // getInfo. Other names, including null, are returned unchanged.
        return name != null && name.startsWith(SYNC_PREFIX);
    }

    public static String stripSyncPrefix(String name) {
        if (name != null && name.startsWith(SYNC_PREFIX)) {
            return name.substring(SYNC_PREFIX.length());
        }

        return name;
    }

    public JsResult(String name, String params) {
        name = stripSyncPrefix(name);

        // The request is built with a null callback.
        this.message = new JsRequest(name, params, null);
        try {
            // Invalid JSON params are printed and ignored, which leaves getParams returning null.
            this.message.parseParams();
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public String getCallback() {
        return this.message.callback;
    }

    @NonNull
    public JsRequest getMessage() {
        return this.message;
    }

    public String getName() {
        return this.message.name;
    }

    public JSONObject getParams() {
        return getMessage().getParamsJson();
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public void setResult(CharSequence result) {
        this.result = result;
    }

    public void setResultMap(Map<String, Object> result) {
        // A non-null map is copied into a JSONObject, and null clears the result.
        if (result == null) {
            this.result = null;
        }
        else {
            this.result = new JSONObject(result);
        }
    }
}
