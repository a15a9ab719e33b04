package app.res;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Script calling a named js function with a list of arguments.
 */
@SuppressWarnings("unused")
public class JsCallback2 extends JsScriptTask {
    private String functionName;
    /**
     * May stay null, meaning no arguments.
     */
    private List<Object> args = null;
    // Cached script.
    private String script;
    // Receives the result of the script.
    private ValueCallback<String> callback;

    public JsCallback2(String functionName) {
        this.functionName = functionName;
    }

    @Override
    @Nullable
    public ValueCallback<String> getCallback() {
        return callback;
    }

    public void setCallback(@Nullable ValueCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public String getScript() {
        // A missing name yields "", even when a script was cached.
        if (isEmpty()) {
            return "";
        }

        // A cached script wins. After changing args or the callback, call clearScript() or
        // prepare() to rebuild it.
        return !UrlEncoder.isEmptyOrNullish(script) ? script
                : buildCall(functionName, getArgs(), getCallback() != null);
    }

    @Override
    public JsScriptTask prepare() {
        if (!UrlEncoder.isEmptyOrNullish(functionName)) {
            // Whether a callback is set is fixed into the built script, so setting a callback
            // later leaves the cached form unchanged.
            script = buildCall(functionName, getArgs(), getCallback() != null);
        } else {
            script = "";
        }
        return this;
    }

    /**
     * Clear current script, so that {@link #getScript()} builds the call
     * statement again.
     */
    public void clearScript() {
        this.script = "";
    }

    @Nullable
    public List<Object> getArgs() {
        return this.args;
    }

    /**
     * Set arguments list, which would be passed into the JavaScript function.
     */
    public void setArgs(List<Object> args) {
        this.args = args;
    }

    /**
     * Get function name.
     */
    public String getFunctionName() {
        return functionName;
    }

    public boolean isEmpty() {
        return UrlEncoder.isEmptyOrNullish(functionName);
    }

    /**
     * Construct a js call statement of the function with the arguments.
     *
     * @param functionName    The function name.
     * @param args            The arguments passed into the JavaScript function.
     * @param hasJsonCallback Whether a callback receives the result.
     * @return The call statement.
     */
    public String buildCall(String functionName, Collection<Object> args, boolean hasJsonCallback) {
        ScriptBuilder builder = new ScriptBuilder();
        ScriptBuilder.appendCallFunction(builder, functionName, args, hasJsonCallback);

        return builder.toString();
    }

    public static class Builder {
        private String functionName;
        private ValueCallback<String> callback;
        private List<Object> args;

        public Builder args(Object... args) {
            // A fixed-size list backed by the varargs array; adding to it throws
            // UnsupportedOperationException.
            this.args = Arrays.asList(args);
            return this;
        }

        /**
         * Without functionName the built task is empty and its script is "".
         */
        public JsCallback2 build() {
            JsCallback2 client = new JsCallback2(functionName);
            client.setCallback(callback);
            client.setArgs(args);
            return client;
        }

        public Builder functionName(String function) {
            this.functionName = function;
            return this;
        }

        public Builder callback(ValueCallback<String> callback) {
            this.callback = callback;
            return this;
        }
    }
}
