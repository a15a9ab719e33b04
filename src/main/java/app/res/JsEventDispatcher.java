/*
 * Base for handlers that push events to JavaScript. Each send builds a ScriptFunction for the
 * event, stamps it with this dispatcher's script type and hands it to evaluateCallback.
 */
package app.res;

import androidx.annotation.Nullable;

import java.util.Map;

public abstract class JsEventDispatcher<T extends ResultSource> extends JsHandler<T> {

    /**
     * Applied to every script this dispatcher sends. It stays 0 until setScriptType is called.
     */
    private int scriptType;

    public JsEventDispatcher(@Nullable T bridge) {
        super(bridge);
    }

    @Deprecated
    public void sendEvent(String eventName, String action, Object data) {
        // Event names that are empty, null, or the text null or undefined are ignored, as are
        // sends made after destruction.
        if (UrlEncoder.isEmptyOrNullish(eventName)) {
            return;
        }
        if (isDestroyed()) {
            return;
        }

        ScriptFunction script = ScriptFunction.create(eventName, action, data);
        script.setScriptType(getScriptType());
        evaluateCallback(script);
    }

    /**
     * 向javascript发送事件
     *
     * @param eventName - javascript evt中对应的事件
     * @param params    事件参数
     */
    public void sendEventWithParams(String eventName, Map<String, Object> params) {
        if (UrlEncoder.isEmptyOrNullish(eventName)) {
            return;
        }
        if (isDestroyed()) {
            return;
        }

        ScriptFunction script = ScriptFunction.create(eventName, params);
        script.setScriptType(getScriptType());
        evaluateCallback(script);
    }

    public int getScriptType() {
        return scriptType;
    }

    public void setScriptType(int scriptType) {
        this.scriptType = scriptType;
    }
}
