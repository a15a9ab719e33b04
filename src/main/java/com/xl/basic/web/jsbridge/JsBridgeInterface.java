/*
 * Exposes three methods to page JavaScript and forwards each to a JsBridgeHandler. After detach
 * clears the handler, they return false, an empty string, or do nothing.
 */
package com.xl.basic.web.jsbridge;

import android.webkit.JavascriptInterface;

import app.res.JsBridgeHandler;

public final class JsBridgeInterface {
    private JsBridgeHandler handler;

    public JsBridgeInterface(JsBridgeHandler handler) {
        this.handler = handler;
    }

    public void detach() {
        handler = null;
    }

    @JavascriptInterface
    public boolean isMessageSupported(String msgId) {
        // Reading the field into a local keeps a concurrent detach from nulling it between the
        // check and the call; JavaScript interface methods run on a WebView background thread.
        JsBridgeHandler handler = this.handler;
        if (handler != null) {
            return handler.hasHandler(msgId);
        }
        return false;
    }

    @JavascriptInterface
    public String readResultContent(String msgId, String version) {
        JsBridgeHandler handler = this.handler;
        if (handler != null) {
            return handler.callSync(msgId, version);
        }
        return "";
    }

    @JavascriptInterface
    public void sendMessage(String msgId, String version, String msg) {
        JsBridgeHandler handler = this.handler;
        if (handler != null) {
            handler.callAsync(msgId, version, msg);
        }
    }
}
