/*
 * Wraps the bridge that owns a page handler and routes answers to it only while that bridge is
 * alive. The owner is set by the constructor and cleared by release. After that every getter gives
 * null or "", isDestroyed turns true, and evaluateCallback and send drop their work. send also
 * checks that the page is still on the url the call came from.
 */
package app.res;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.web.api.JsHost;

/**
 * A part of a handler that answers the page on the bridge it belongs to (its owner).
 */
public class ResponseBase<T extends ResultSource> implements JsHost {
    /**
     * Non-null from construction until release; isDestroyed checks it before any use.
     */
    @Nullable
    private T owner;

    public ResponseBase(@NonNull T owner) {
        this.owner = owner;
    }

    @Nullable
    public T getOwner() {
        return owner;
    }

    /** The context of the bridge: the activity that shows the page, or null once released. */
    @Nullable
    public Context getContext() {
        return owner == null ? null : owner.getContext();
    }

    @Nullable
    public Activity getActivity() {
        Context context = getContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The url of the page now shown, "" when there is none. */
    public String getSourceUrl() {
        BridgeOptions options = owner == null ? null : owner.getWebView();
        String url = options == null ? null : options.getUrl();
        return url == null ? "" : url;
    }

    @Override
    public boolean isDestroyed() {
        return owner == null || owner.isDestroyed();
    }

    public void evaluateCallback(JsScriptSource script) {
        if (!isDestroyed() && script != null) {
            owner.evaluateScript(script);
        }
    }

    /** Answers the page, unless it has gone to another url since the call was made. */
    public void send(JsCallback callback) {
        if (isDestroyed() || callback == null) {
            return;
        }
        String from = callback.getSourceUrl();
        // An empty recorded url skips this check. A call made on page "a" whose answer arrives
        // after the page moved to "b" is dropped.
        if (!TextUtils.isEmpty(from) && !TextUtils.equals(from, getSourceUrl())) {
            return;
        }
        callback.setBridge(owner);
        callback.run();
    }

    @Override
    public final void release() {
        // onDestroy runs before owner is cleared, so overrides can still reach the bridge.
        onDestroy();
        owner = null;
    }

    public void onDestroy() {
    }
}
