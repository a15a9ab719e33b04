/*
 * JsonArrayRequest that measures how long handing a parsed array to the listener takes and logs it
 * through TimedJsonObjectRequest.logResponseTime; networking and parsing stay unchanged.
 */
package app.volley;

import android.os.SystemClock;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

public class TimedJsonArrayRequest extends JsonArrayRequest {

    public TimedJsonArrayRequest(String url, Response.Listener<JSONArray> listener,
                                 Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    public TimedJsonArrayRequest(int method, String url, JSONArray jsonArrayBody, Response.Listener<JSONArray> listener,
                                 Response.ErrorListener errorListener) {
        super(method, url, jsonArrayBody, listener, errorListener);
    }

    @Override
    public void deliverResponse(JSONArray response) {
        // The measured span covers only super.deliverResponse, which is the listener callback on
        // the delivery thread.
        long start = SystemClock.elapsedRealtime();
        super.deliverResponse(response);
        TimedJsonObjectRequest.logResponseTime(getUrl(), start);
    }
}
