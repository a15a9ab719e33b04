/*
 * JsonObjectRequest whose listeners are wrapped in a ListenerWrapper, so cancel() drops their
 * references, and whose delivery time is logged. logResponseTime is also used by the array and
 * string request classes.
 */
package app.volley;

import android.os.SystemClock;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import app.sysutil.ActivityUtils;
import app.log.Logger2;

import org.json.JSONObject;

public class TimedJsonObjectRequest extends JsonObjectRequest {
    private ListenerWrapper listener;

    public TimedJsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        // The method follows the body, for example a null jsonRequest gives GET and any object
        // gives POST.
        this(jsonRequest == null ? Method.GET : Method.POST, url, jsonRequest,
                new ListenerWrapper<JSONObject>(listener, errorListener));
    }

    public TimedJsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                                  Response.ErrorListener errorListener) {
        this(method, url, jsonRequest, new ListenerWrapper<JSONObject>(listener, errorListener));
    }

    private TimedJsonObjectRequest(int method, String url, JSONObject jsonRequest, ListenerWrapper<JSONObject>
            listener) {
        // One wrapper serves as both the success and the error listener, so clearing it silences
        // both.
        super(method, url, jsonRequest, listener, listener);

        this.listener = listener;
    }

    @Override
    public void cancel() {
        super.cancel();
        // Cleared after super.cancel(), so a callback that still arrives reaches no listener.
        if (listener != null) {
            listener.clear();
        }
    }

    @Override
    public void deliverResponse(JSONObject response) {
        long start = SystemClock.elapsedRealtime();
        super.deliverResponse(response);
        logResponseTime(getUrl(), start);
    }

    public static void logResponseTime(String url, long start) {
        long costTime = SystemClock.elapsedRealtime() - start;
        boolean inMainThread = ActivityUtils.isMainThread();
        // elapsedRealtime does not go backwards, so every delivery is logged at warn level. For
        // example, 12 ms on the main thread logs "In main thread deliverResponse costTime:12ms,
        // url = ..." followed by the URL.
        if (costTime >= 0) {
            Logger2.warn("BaseRequest",
                    (inMainThread ? "In main thread " : "") + "deliverResponse costTime:" + costTime + "ms, url = " +
                            url);
        }
    }
}
