package app.res;

import android.webkit.WebView;

import app.threadpool.ThreadPools;

/**
 * Sends the script of a {@link JsCallback2} through a bridge or a web view,
 * with an optional timeout after which the callback receives {@code null}.
 */
public class JsCallRequest {
    private ResultSource bridge;
    private JsCallback2 task;
    private String callbackId;
    private String methodName;
    // The page the call belongs to.
    private String url;
    // Delivers null to the callback when the call timed out.
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Callbacks must accept a null value here.
            if (task != null && task.getCallback() != null) {
                task.getCallback().onReceiveValue(null);
            }
        }
    };

    public JsCallRequest(String method, ResultSource bridge) {
        this.methodName = method;
        this.bridge = bridge;
    }

    public ResultSource getBridge() {
        return bridge;
    }

    public JsCallback2 getTask() {
        return task;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public String getMethodName() {
        return methodName;
    }

    public boolean send() {
        return sendWithTimeout(0);
    }

    public boolean sendWithTimeout(long timeout) {
        // Returns false without a bridge or task, or once the bridge is released.
        if (bridge == null || task == null || bridge.isDestroyed()) {
            return false;
        }

        // transfer js script to engine.
        ThreadPools.getMainHandler().removeCallbacks(timeoutTask);
        // Any earlier pending timeout is cancelled first, so repeated sends keep a single timer. A
        // timeout of 0 or less schedules none.
        if (timeout > 0) {
            ThreadPools.getMainHandler().postDelayed(timeoutTask, timeout);
        }
        // The bridge may still drop the script, for example without options; true only means it
        // was handed over.
        bridge.evaluateScript(task);

        return true;
    }

    public boolean sendToView(WebView view) {
        if (view == null || task == null) {
            return false;
        }
        // transfer js script to engine.
        ThreadPools.getMainHandler().removeCallbacks(timeoutTask);
        // Skips the bridge checks and schedules no timeout. The call must run on the view's UI
        // thread.
        view.evaluateJavascript(task.getScript(), task.getCallback());

        return true;
    }

    public void setBridge(ResultSource bridge) {
        this.bridge = bridge;
    }

    public void setTask(JsCallback2 task) {
        this.task = task;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }
}
