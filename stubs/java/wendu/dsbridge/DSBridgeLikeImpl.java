// Stand-in for the page bridge library wendu.dsbridge (not served; the app uses its own variant of it).
// Page -> native: the page calls window._dsbridge.call(method, '{"data":arg,"_dscbstub":"cbName"}'), method being
// "name" or "namespace.name"; it reaches the @JavascriptInterface method of the object registered under the namespace:
// name(Object) answers at once, name(Object, CompletionHandler) answers later through window.cbName(value).
// Native -> page: callHandler evaluates window._handleMessageFromNative({callbackId, method, data}); the page answers
// through the internal "_dsb" object: _dsb.returnValue({id, data, complete}).
package wendu.dsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class DSBridgeLikeImpl implements DSBridgeLike, DSBridgeLikeLite {
    private final Map<String, Object> objects = new ConcurrentHashMap<>();
    private final Map<Integer, OnReturnValue> pending = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private JavascriptCloseWindowListener closeWindowListener;
    private boolean dialogBlockDisabled;

    public abstract Context getContext();

    public abstract void runOnMainThread(Runnable runnable);

    @Override
    public abstract void evaluateJavascript(String script);

    @Override
    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) {
            objects.put(namespace == null ? "" : namespace, object);
        }
    }

    @Override
    public void removeJavascriptObject(String namespace) {
        objects.remove(namespace == null ? "" : namespace);
    }

    @Override
    public Object getJavaScriptNamespaceInterfaceObject(String namespace) {
        return objects.get(namespace == null ? "" : namespace);
    }

    /** Registers "_dsb", the object through which the page answers native calls. */
    protected void addInternalJavascriptObject() {
        addJavascriptObject(new Object() {
            @JavascriptInterface
            public boolean hasNativeMethod(Object args) {
                return findMethod(DSBridgeLikeImpl.this, ((JSONObject) args).optString("name"),
                        ((JSONObject) args).optString("type", "all")) != null;
            }

            @JavascriptInterface
            public void returnValue(Object args) {
                JSONObject json = (JSONObject) args;
                int id = json.optInt("id");
                boolean complete = json.optBoolean("complete", true);
                OnReturnValue handler = complete ? pending.remove(id) : pending.get(id);
                if (handler != null) {
                    Object data = json.opt("data");
                    handler.onValue(data == JSONObject.NULL ? null : data);
                }
            }

            @JavascriptInterface
            public void closePage(Object args) {
                JavascriptCloseWindowListener listener = closeWindowListener;
                if (listener != null) {
                    // The listener's answer is ignored and nothing is closed, whereas the
                    // library's view closes its activity when there is no listener or the listener
                    // returns true.
                    listener.onClose();
                }
            }

            @JavascriptInterface
            public void disableJavascriptDialogBlock(Object args) {
                dialogBlockDisabled = ((JSONObject) args).optBoolean("disable", true);
            }

            // Does nothing here, whereas in the library the page's dsinit releases the handler
            // calls held back until the page's bridge was ready.
            @JavascriptInterface
            public void dsinit(Object args) {
            }
        }, "_dsb");
    }

    @Override
    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        int id = nextId.getAndIncrement();
        if (handler != null) {
            pending.put(id, handler);
        }
        JSONObject message = new JSONObject();
        try {
            message.put("callbackId", id);
            message.put("method", method);
            message.put("data", new JSONArray(args == null ? new Object[0] : args).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // Sent at once, so a call made before the page's bridge script is set up finds no
        // window._handleMessageFromNative, nothing runs and its handler stays in pending; the
        // library would queue that call.
        evaluateJavascript("window._handleMessageFromNative&&window._handleMessageFromNative(" + message + ")");
    }

    @Override
    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    public <T> void callHandler(String method, OnReturnValue<T> handler) {
        callHandler(method, null, handler);
    }

    @Override
    public void hasJavascriptMethod(String handlerName, OnReturnValue<Boolean> existCallback) {
        callHandler("_hasJavascriptMethod", new Object[]{handlerName}, existCallback);
    }

    @Override
    public void disableJavascriptDialogBlock(boolean disable) {
        // Only stored, and nothing here handles page dialogs, whereas the library's view, with
        // blocking disabled, confirms alert, confirm and prompt at once so they do not hold the
        // page.
        dialogBlockDisabled = disable;
    }

    public boolean isJavascriptDialogBlockDisabled() {
        return dialogBlockDisabled;
    }

    @Override
    public void setJavascriptCloseWindowListener(JavascriptCloseWindowListener listener) {
        this.closeWindowListener = listener;
    }

    /**
     * Does nothing here, whereas the library's view clears the WebView cache and cookies.
     */
    @Override
    public void clearCache(boolean includeDiskFiles) {
    }

    /** Finds the @JavascriptInterface method "namespace.name" of the host; type "syn", "asyn" or "all". */
    static Method findMethod(DSBridgeLikeLite host, String fullName, String type) {
        String namespace = "";
        String name = fullName == null ? "" : fullName;
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            namespace = name.substring(0, dot);
            name = name.substring(dot + 1);
        }
        Object target = host.getJavaScriptNamespaceInterfaceObject(namespace);
        if (target == null) {
            return null;
        }
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(name) || !m.isAnnotationPresent(JavascriptInterface.class)) {
                continue;
            }
            Class<?>[] p = m.getParameterTypes();
            boolean async = p.length == 2 && p[1] == CompletionHandler.class;
            // Any method with no parameter or one of any type counts as synchronous, and any
            // two-parameter one ending in CompletionHandler counts as asynchronous; the library
            // looks up only name(Object) and name(Object, CompletionHandler).
            boolean sync = p.length <= 1;
            if (("asyn".equals(type) && async) || ("syn".equals(type) && sync) || ("all".equals(type) && (async || sync))) {
                return m;
            }
        }
        return null;
    }

    /** Writes a value as a JavaScript literal. */
    static String toJs(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return "null";
        }
        if (value instanceof String) {
            return JSONObject.quote((String) value);
        }
        Object wrapped = JSONObject.wrap(value);
        return wrapped == null ? JSONObject.quote(String.valueOf(value)) : wrapped.toString();
    }

    /** The "_dsbridge" object added to the WebView (or called by the script engine). */
    public static class InnerJavascriptInterface {
        private final DSBridgeLikeLite host;

        public InnerJavascriptInterface(DSBridgeLikeLite host) {
            this.host = host;
        }

        @JavascriptInterface
        public String call(String methodName, String argStr) {
            return invoke(methodName, argStr, false);
        }

        /** Like call, but returns the handler's value as it is, without the {code, data} envelope. */
        public String callRawReturn(String methodName, String argStr) {
            return invoke(methodName, argStr, true);
        }

        public boolean hasNativeMethod(Object args) {
            JSONObject json = (JSONObject) args;
            return findMethod(host, json.optString("name"), json.optString("type", "all")) != null;
        }

        private String invoke(String methodName, String argStr, boolean raw) {
            Object arg = null;
            String callback = null;
            try {
                JSONObject args = argStr == null || argStr.isEmpty() ? new JSONObject() : new JSONObject(argStr);
                arg = args.opt("data");
                callback = args.optString("_dscbstub", null);
            } catch (JSONException e) {
                return error("bad arguments of " + methodName + ": " + e.getMessage());
            }
            if (arg == JSONObject.NULL) {
                arg = null;
            }
            Method method = findMethod(host, methodName, "all");
            if (method == null) {
                return error("method not supported: " + methodName);
            }
            try {
                // The objects may be of classes that are not public (anonymous ones), as the WebView allows.
                method.setAccessible(true);
                Object ret;
                if (method.getParameterTypes().length == 2) {
                    ret = method.invoke(target(methodName), arg, new Completion(host, callback));
                } else if (method.getParameterTypes().length == 1) {
                    ret = method.invoke(target(methodName), arg);
                } else {
                    ret = method.invoke(target(methodName));
                }
                if (raw) {
                    return ret == null ? "" : String.valueOf(ret);
                }
                return "{\"code\":0,\"data\":" + toJs(ret) + "}";
            } catch (IllegalAccessException | InvocationTargetException e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                return error("call of " + methodName + " failed: " + cause);
            }
        }

        private Object target(String methodName) {
            int dot = methodName.lastIndexOf('.');
            return host.getJavaScriptNamespaceInterfaceObject(dot >= 0 ? methodName.substring(0, dot) : "");
        }

        private static String error(String message) {
            return "{\"code\":-1,\"data\":" + JSONObject.quote(message) + "}";
        }
    }

    /** Answers an asynchronous call by calling the page's callback function. */
    static class Completion implements CompletionHandler<Object> {
        private final DSBridgeLikeLite host;
        private final String callback;

        Completion(DSBridgeLikeLite host, String callback) {
            this.host = host;
            this.callback = callback;
        }

        @Override
        public void complete(Object retValue) {
            send(retValue, true);
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void setProgressData(Object value) {
            send(value, false);
        }

        private void send(Object value, boolean last) {
            if (callback == null || callback.isEmpty()) {
                return;
            }
            String fn = "window[" + JSONObject.quote(callback) + "]";
            host.evaluateJavascript("try{" + fn + "(" + toJs(value) + ");" + (last ? "delete " + fn + ";" : "") + "}catch(e){}");
        }
    }
}
