/*
 * Pairs a JavaScript callback name with a WebView ValueCallback; both fields are public and
 * mutable.
 */
package app.web.bridge;

import android.webkit.ValueCallback;

public class PendingCallback {
    public String callbackName;
    public ValueCallback<String> callback;

    public PendingCallback(String callbackName, ValueCallback<String> callback) {
        this.callbackName = callbackName;
        this.callback = callback;
    }
}
