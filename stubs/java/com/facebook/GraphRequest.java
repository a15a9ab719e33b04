package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook Graph "me" request (sign-in service, not rebuilt): it answers on the
 * main thread from the access token alone (id, a name made from it, no email, no picture url).
 */
public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * The requested fields are ignored; every answer has the same keys.
     */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = null;
            if (accessToken != null) {
                try {
                    // picture holds its data object as a JSON string, where the Graph API returns
                    // a nested object.
                    me = new JSONObject().put("id", accessToken.getUserId())
                            .put("name", "Facebook " + accessToken.getUserId()).put("email", "")
                            .put("picture", new JSONObject().put("data", new JSONObject().put("url", "")).toString());
                } catch (JSONException ignored) {
                }
            }
            callback.onCompleted(me, new GraphResponse(me));
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
