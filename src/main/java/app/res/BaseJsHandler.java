/*
 * Maps JsHandler's hooks onto the subclass's abstract methods: supportsMethod asks
 * isMethodSupported, the JsResult handleRequest calls handleSyncRequest, and handleMessage checks
 * support first. addDelegate, getOwner and evaluateScript pass straight to addListener, getBridge
 * and evaluateCallback.
 */
package app.res;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.web.api.JsHost;

/**
 * A handler that answers a fixed set of method names: asynchronous calls go to
 * {@link #handleRequest(JsRequest)}, synchronous ones to {@link #handleSyncRequest(JsResult)}. Its delegates (the
 * parts that do the work and answer the page) are released with it.
 */
public abstract class BaseJsHandler<T extends ResultSource> extends JsHandler<T> {

    public BaseJsHandler(@Nullable T host) {
        super(host);
        // init runs inside the constructor before a subclass's field initialisers, so an override
        // sees those fields at their defaults.
        init();
    }

    /** Called once the handler is made. */
    public void init() {
    }

    public abstract boolean isMethodSupported(String method);

    public abstract boolean handleSyncRequest(JsResult result);

    public abstract boolean handleRequest(@NonNull JsRequest request);

    public void addDelegate(JsHost delegate) {
        addListener(delegate);
    }

    @Nullable
    public T getOwner() {
        return getBridge();
    }

    public void evaluateScript(JsScriptSource script) {
        evaluateCallback(script);
    }

    @Override
    public boolean supportsMethod(String name) {
        return isMethodSupported(name);
    }

    @Override
    public boolean handleRequest(JsResult result) {
        return handleSyncRequest(result);
    }

    @Override
    public boolean handleMessage(@NonNull JsRequest message) {
        // The && stops at an unsupported name, which gives false without calling handleRequest.
        return isMethodSupported(message.name) && handleRequest(message);
    }
}
