/*
 * Callback that receives a bridge and acts on it in apply.
 */
package app.account.bridge;

import androidx.annotation.NonNull;

import app.web.bridge.BaseBridge;

public interface JsCallback {
    void apply(@NonNull BaseBridge bridge);
}
