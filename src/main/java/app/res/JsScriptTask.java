package app.res;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

/**
 * A script task that can be run on a bridge or a bridge host.
 */
public abstract class JsScriptTask implements JsScriptSource {

    /**
     * Run this task on the bridge, nothing happens if it is {@code null}.
     */
    @SuppressWarnings("ConstantConditions")
    public void runOn(ResultSource thiz) {
        // A literal null argument needs a cast, because both runOn overloads accept it.
        if (thiz == null) {
            return;
        }
        // The bridge reads getScript() and getCallback() at this moment.
        thiz.evaluateScript(this);
    }

    @Override
    @Nullable
    public abstract ValueCallback<String> getCallback();

    @Override
    public abstract String getScript();

    /**
     * Builds and caches the script of this task.
     */
    public abstract JsScriptTask prepare();

    /**
     * Run this task through the bridge host, nothing happens if it is
     * {@code null}.
     */
    public void runOn(BridgeHost<?> thiz) {
        if (thiz == null) {
            return;
        }
        thiz.dispatchScript(this);
    }
}
