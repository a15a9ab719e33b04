/*
 * Static entry points, marked `@Keep` so code shrinkers keep them, that pass bridge calls to the
 * single `JSBAndroidImpl`. The three call variants use different paths: the local DSBridge
 * interface, its raw-return form, or the attached web bridge's interface. String results go
 * through `stringNotNull` so callers get an empty string instead of null. The `JsBridgeInterface`
 * helpers return "", false or nothing while no web helper is attached.
 */
package org.cocos2dx.javascript;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.xl.basic.web.jsbridge.JsBridgeInterface;

@Keep
public class JSBAndroid {
    /**
     * Reading `ImplHolder.instance` here is what first creates the implementation singleton.
     */
    public static JSBAndroidImpl getImpl() {
        return ImplHolder.instance;
    }

    @Keep
    @NonNull
    public static String getNativeUserAgentString() {
        final String userAgent = getImpl().getUserAgent();
        return stringNotNull(userAgent);
    }

    @Keep
    public static String invokeJSBCall(String methodName, String argStr) {
        final String retStr = getImpl().callDsBridge(methodName, argStr);
        return stringNotNull(retStr);
    }

    @Keep
    public static String invokeJSBCallRawReturn(String methodName, String argStr) {
        final String ret = getImpl().callRawReturn(methodName, argStr);
        return stringNotNull(ret);
    }

    /**
     * Unlike `invokeJSBCall`, this goes through the web helper's bridge and returns the JSON
     * `{"code":-1}` when that bridge is not attached.
     */
    @Keep
    public static String invokeDsBridge_call(String methodName, String argStr) {
        final String realRet = getImpl().callNativeMethod(methodName, argStr);
        return stringNotNull(realRet);
    }

    @Keep
    @NonNull
    public static String invokeJsBridgeInterface_readResultContent(String method, String namespace) {
        final JsBridgeInterface jsInterface = getImpl().getJsBridgeInterface();
        if (null == jsInterface) {
            return "";
        }
        final String content = jsInterface.readResultContent(method, namespace);
        return stringNotNull(content);
    }

    @Keep
    public static boolean invokeJsBridgeInterface_isMessageSupported(String methodName) {
        final JsBridgeInterface jsInterface = getImpl().getJsBridgeInterface();
        if (null == jsInterface) {
            return false;
        }
        return jsInterface.isMessageSupported(methodName);
    }

    @Keep
    public static void invokeJsBridgeInterface_sendMessage(String args, String msgId, String methodName) {
        final JsBridgeInterface jsInterface = getImpl().getJsBridgeInterface();
        if (null == jsInterface) {
            return;
        }
        jsInterface.sendMessage(args, msgId, methodName);
    }

    /**
     * Maps null to ""; any other string, including an empty one, is returned as is.
     */
    public static String stringNotNull(String methodName) {
        return null == methodName ? "" : methodName;
    }

    /**
     * Holder class, so the instance is built when `getImpl` first touches it.
     */
    public static class ImplHolder {
        public static final JSBAndroidImpl instance = JSBAndroidImpl.getInstance();
    }
}
