/*
 * Forwards Volley success and error callbacks to listeners that can be released, so each wrapped
 * listener fires at most once and none fires after clear(). A success clears both references. An
 * error clears only the error listener, leaving the success listener until clear() or a success
 * arrives.
 */
package app.volley;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 封装了 Listener，
 * TimedJsonObjectRequest 在 Cancel 时会解除对 Listener 的引用
 */
public class ListenerWrapper<T> implements Response.ErrorListener, Response.Listener<T> {
    private Response.ErrorListener errorListener;
    private Response.Listener<T> listener;

    public ListenerWrapper(Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
            errorListener = null;
        }
    }

    @Override
    public void onResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
            listener = null;
        }

        clear();
    }

    public void clear() {
        errorListener = null;
        listener = null;
    }
}
