package app.res;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * Script calling a named js function with a map of parameters.
 */
@SuppressWarnings("unused")
public class ScriptFunction extends JsScriptTask {
    /**
     * Default script type, the callback type.
     */
    public static final int SCRIPT_TYPE_DEFAULT = 0;
    /**
     * Wrapper of script type, see {@link #buildScript(String, Map)}.
     */
    public static final int SCRIPT_TYPE_CALLBACK = 0;
    /**
     * Wrapper of script type, see {@link #buildScript(String, Map)}.
     */
    public static final int SCRIPT_TYPE_PLAIN = 1;

    // Function params, JSON format.
    private Map<String, Object> params;
    // Function name.
    private String functionName;
    private String script;
    /**
     * The default and callback types share the value 0, so a new task builds callback scripts.
     */
    private int scriptType = SCRIPT_TYPE_DEFAULT;

    public ScriptFunction(String functionName) {
        this.functionName = functionName;
    }

    public static ScriptFunction create(String functionName, Map<String, Object> params) {
        ScriptFunction task = new ScriptFunction(functionName);
        task.setParams(params);
        return task;
    }

    public static ScriptFunction create(String function, String param, Object val) {
        ScriptFunction task = new ScriptFunction(function);
        task.setParam(param, val);
        return task;
    }

    public static ScriptFunction createError(String function, int errorCode, String errorMsg) {
        ScriptFunction task = new ScriptFunction(function);
        task.setError(errorCode, errorMsg);
        return task;
    }

    @Override
    public String getScript() {
        // A missing name yields "", even when a script was cached.
        if (UrlEncoder.isEmptyOrNullish(functionName)) {
            return "";
        }

        // A script cached by prepare() wins. Changes to params or type made later are seen only
        // after another prepare().
        return !UrlEncoder.isEmptyOrNullish(script) ? script
                : buildScript(functionName, params);
    }

    @Override
    public JsScriptTask prepare() {
        if (!UrlEncoder.isEmptyOrNullish(functionName)) {
            script = buildScript(functionName, params);
        } else {
            script = "";
        }
        return this;
    }

    /**
     * Get function name.
     */
    public String getFunctionName() {
        return functionName;
    }

    /**
     * Get script type. 1 for plain type, otherwise callback type.
     */
    public int getScriptType() {
        return scriptType;
    }

    /**
     * Build and return the script string with the script type. If
     * {@link #scriptType} equals {@link #SCRIPT_TYPE_PLAIN}, the data is passed
     * as an object, otherwise as a JSON string.
     *
     * @param functionName The function name to call.
     * @return The script string.
     */
    public String buildScript(String functionName, Map<String, Object> params) {
        // Any type other than 1 falls back to the callback form.
        if (getScriptType() == SCRIPT_TYPE_PLAIN) {
            return JsScriptFactory.buildScriptPlain(functionName, params);
        } else {
            return JsScriptFactory.buildCallbackScript(functionName, params);
        }
    }

    @Override
    @Nullable
    public ValueCallback<String> getCallback() {
        // Always null, so the results of these scripts are discarded.
        return null;
    }

    /**
     * Set error params, see {@link JsScriptFactory#errorParams(int, String)}.
     *
     * @param errorCode Error code.
     * @param errorMsg  Error message.
     */
    public void setError(int errorCode, String errorMsg) {
        // Replaces any params set before.
        this.params = JsScriptFactory.errorParams(errorCode, errorMsg);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScriptType {
    }

    /**
     * Set script type here, see {@link ScriptType}.
     */
    public void setScriptType(int scriptType) {
        this.scriptType = scriptType;
    }

    public void setParam(String key, Object val) {
        // Replaces all params with a one-entry map. An empty key gives an empty map, which builds
        // a call with no arguments.
        setParams(JsScriptFactory.singleParam(key, val));
    }

    /**
     * Set the parameters passed as data to the function.
     */
    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    /**
     * Builds the script strings of function calls.
     */
    public static class JsScriptFactory {
        /**
         * A null or empty key leaves the map empty rather than storing the value.
         */
        public static Map<String, Object> singleParam(String key, Object val) {
            Map<String, Object> params = new HashMap<>();
            if (!TextUtils.isEmpty(key)) {
                params.put(key, val);
            }

            return params;
        }

        /**
         * Build error parameters, wrapped under "internalError".
         *
         * @param errorCode The error code.
         * @param errorMsg  The error message.
         * @return Map of error data.
         */
        public static Map<String, Object> errorParams(int errorCode, String errorMsg) {
            // Result shape: {internalError={errorCode=<code>, errorMsg=<msg>}}.
            Map errorParams = new HashMap<>();
            errorParams.put("errorCode", errorCode);
            errorParams.put("errorMsg", errorMsg);

            Map<String, Object> params = new HashMap<>();
            params.put("internalError", errorParams);

            return params;
        }

        /**
         * Script that passes the params as an object to the function.
         *
         * @param functionName Function name.
         * @param params       Function params.
         * @return The script string.
         */
        public static String buildScriptPlain(String functionName, Map<String, Object> params) {
            ScriptBuilder builder = new ScriptBuilder();
            // Without params the result is "fn()", with no trailing semicolon. Otherwise the data
            // sits inside an immediately invoked function, so "data" stays out of global scope.
            if (params == null || params.isEmpty()) {
                builder.appendString(functionName).appendString("()");
            } else {
                builder.appendString("(function(){var data=");
                builder.appendObject(params);
                builder.appendString(";");
                builder.appendString(functionName)
                        .appendString("(data);})();");
            }

            return builder.toString();
        }

        /**
         * Script that passes the params as a JSON string to the function.
         *
         * @param params Function params map.
         * @return The script string.
         */
        public static String buildCallbackScript(String functionName, Map<String, Object> params) {
            ScriptBuilder builder = new ScriptBuilder();
            if (params == null || params.isEmpty()) {
                builder.appendString(functionName).appendString("()");
            } else {
                builder.appendString("(function(){var data=");
                builder.appendObject(params);
                builder.appendString(";");
                // The function receives a string: data {a:1} reaches it as "{\"a\":1}".
                builder.appendString(functionName)
                        .appendString("(JSON.stringify(data));})();");
            }

            return builder.toString();
        }

        /**
         * Script that calls the function with the params written inside the
         * parentheses.
         */
        public static String buildRawScript(String function, Map<String, Object> params) {
            // Parentheses are always written, so empty params give "fn()".
            ScriptBuilder builder = new ScriptBuilder();
            builder.appendString(function).appendString("(");
            if (params != null && !params.isEmpty()) {
                builder.appendQuotedMap(params);
            }
            builder.appendString(")");

            return builder.toString();
        }
    }
}
