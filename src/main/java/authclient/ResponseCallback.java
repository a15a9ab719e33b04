/*
 * Receives a request's outcome through one of two methods, either the JSON body or the Volley
 * error.
 */
package authclient;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Answer of an XLAuthClientManager.request call: the parsed body, or the request's error.
 */
public interface ResponseCallback {
    void onSuccess(JSONObject response);

    void onError(VolleyError error);
}
