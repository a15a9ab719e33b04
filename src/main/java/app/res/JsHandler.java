/*
 * Base for bridge handlers that answer JavaScript calls, each optionally owning child handlers of
 * the same bridge type. A parent passes a message to its children in order through dispatchMessage
 * until one accepts. It hands its bridge to each child in addChild and releases the children after
 * its own release. Replies go back to the page through evaluateCallback, which does nothing once
 * the handler is destroyed.
 */
package app.res;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.log.Logger2;

/**
 * 处理JS调用的handler，可挂载子handler依次处理
 */
public abstract class JsHandler<T extends ResultSource> extends BridgeHost<T> {

    /**
     * Copy-on-write, so addChild, removeChild or release may run during a dispatch loop. A running
     * loop keeps iterating the snapshot it started with.
     */
    private List<JsHandler<T>> childHandlers = new CopyOnWriteArrayList<>();

    public static final String LOG_TAG = "JsInterface";

    public JsHandler(@Nullable T bridge) {
        super(bridge);
    }

    public JsHandler() {
        super(null);
    }

    @Override
    @CallSuper
    public void release() {
        // The handler's own release runs before its children are released and the list is emptied.
        super.release();

        if (!childHandlers.isEmpty()) {
            for(JsHandler<T> handler: childHandlers) {
                handler.release();
            }
            childHandlers.clear();
        }
    }

    public abstract boolean supportsMethod(String methodName);

    public abstract boolean handleRequest(JsResult result);

    public abstract boolean handleMessage(@NonNull JsRequest message);

    /**
     * 添加子handler
     */
    public final void addChild(JsHandler<T> handler) {
        if (handler == null) {
            return;
        }

        // The child receives the bridge this handler holds at the moment of adding.
        handler.setBridge(getBridge());
        childHandlers.add(handler);
    }

    /**
     * 依次交由各子handler处理JsMessage
     *
     * @param message JsMessage
     * @return true， 如果有一个handler正确处理
     */
    public final boolean dispatchMessage(@NonNull JsRequest message) {
        boolean isHandled = false;
        if (childHandlers.isEmpty()) {
            return false;
        }
        // The first child that returns true stops the loop. With no children, or none accepting,
        // the result is false.
        for (JsHandler<T> handler : childHandlers) {
            isHandled = handler.handleMessage(message);
            if (isHandled) {
                break;
            }
        }
        return isHandled;
    }

    /**
     * 移除子handler
     */
    public final void removeChild(JsHandler<T> handler) {
        childHandlers.remove(handler);
    }

    /**
     * 向javascript发送回复
     *
     */
    public final void evaluateCallback(final JsScriptSource script) {
        // A null script, or a script sent by a destroyed handler, is dropped without logging.
        if (isDestroyed() || script == null) {
            return;
        }
        Logger2.debug(LOG_TAG, "evaluateJsCallback = " + script.getScript());

        dispatchScript(script);
    }
}
