/*
 * Holds an optional bridge of type T and forwards script dispatch and the context, view and model
 * lookups to it; each returns null or does nothing while no bridge is set. Listeners added through
 * addListener share this host's lifetime: release() releases each of them, empties the list and
 * then drops the bridge, after which isDestroyed() returns true.
 */
package app.res;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.web.api.BridgeModel;
import app.web.api.JsHost;

/**
 * @param <T> Concrete Bridge type.
 */
public class BridgeHost<T extends ResultSource> implements JsHost {
    @Nullable
    private T bridge;
    private List<JsHost> listeners;

    public BridgeHost(@Nullable T bridge) {
        // A CopyOnWriteArrayList iterates over a snapshot, so the loop in release() does not fail
        // if listeners are added or removed while it runs.
        listeners = new CopyOnWriteArrayList<>();

        setBridge(bridge);
    }

    @CallSuper
    @Override
    public void release() {
        if (!listeners.isEmpty()) {
            for (JsHost listener : listeners) {
                listener.release();
            }
            // Emptied after the loop so that a second release() does not release the same
            // listeners again.
            listeners.clear();
        }

        bridge = null;
    }

    public void addListener(JsHost listener) {
        // Check it to avoid duplication situation.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void dispatchScript(JsScriptSource task) {
        if (task == null) {
            return;
        }
        if (bridge != null) {
            bridge.evaluateScript(task);
        }
    }

    /**
     * See {@link ResultSource#getContext()}.
     */
    @Nullable
    public final Context getContext() {
        return bridge == null ? null : bridge.getContext();
    }

    @Override
    public boolean isDestroyed() {
        // A host built with a null bridge, or one that has been released, reports itself
        // destroyed.
        return bridge == null || bridge.isDestroyed();
    }

    /**
     * See {@link ResultSource#getModel(String)}.
     */
    @Nullable
    public <T extends BridgeModel> T getModel(String name) {
        // This method's own type parameter T hides the class's T, so the result is any BridgeModel
        // subtype the caller asks for, not the bridge type.
        return bridge == null ? null : bridge.getModel(name);
    }

    @Nullable
    public final T getBridge() {
        return bridge;
    }

    /**
     * See {@link ResultSource#getView()}.
     */
    @Nullable
    public final View getView() {
        return bridge == null ? null : bridge.getView();
    }

    public void removeListener(JsHost listener) {
        listeners.remove(listener);
    }

    /**
     * Being final, it cannot be overridden, which keeps the call in the constructor from reaching
     * subclass code.
     */
    public final void setBridge(@Nullable T bridge) {
        this.bridge = bridge;
    }
}
