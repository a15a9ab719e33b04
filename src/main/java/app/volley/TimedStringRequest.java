/*
 * StringRequest that logs delivery time like the JSON requests. When decoding the body runs out of
 * memory, it rethrows a new OutOfMemoryError whose message adds the body length and the URL.
 */
package app.volley;

import android.os.SystemClock;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class TimedStringRequest extends StringRequest {
    public TimedStringRequest(int method, String url, Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public TimedStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // The original stack trace is printed first, and the new error does not carry the
            // original as its cause. For example, a 52428800-byte body gives a message ending
            // "dataLength = 52428800 url = " and the URL.
            return super.parseNetworkResponse(response);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            throw new OutOfMemoryError(error.getMessage() + " dataLength = " + response.data.length + " url = " +
                    getUrl());
        }
    }

    @Override
    public void deliverResponse(String response) {
        long start = SystemClock.elapsedRealtime();
        // Timing covers only the listener callback inside super.deliverResponse.
        super.deliverResponse(response);
        TimedJsonObjectRequest.logResponseTime(getUrl(), start);
    }

}
