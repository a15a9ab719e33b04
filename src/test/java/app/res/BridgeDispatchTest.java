/*
 * Checks message dispatch through the page-facing object of a BaseWebHandler. A handler added with
 * addHandler answers the names it supports by evaluating a script that calls the page's callback.
 * An unknown name gets an error script on the same callback, and after release no new script is
 * run. The test plays the page by taking the interface from the WebView shadow and calling
 * sendMessage. It then drains the main looper, since the script is evaluated there.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.xl.basic.web.jsbridge.JsBridgeInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** A page's call through the page-facing bridge object, as WebViewJsBridge registers it. */
@RunWith(RobolectricTestRunner.class)
public class BridgeDispatchTest {

    /** A handler of one name that answers with the argument it got. */
    static class EchoHandler extends JsHandler<ResultSource> {
        EchoHandler(ResultSource bridge) {
            super(bridge);
        }

        @Override
        public boolean supportsMethod(String name) {
            // Only this name is reported as supported, which isMessageSupported then reflects.
            return "xlEcho".equals(name);
        }

        @Override
        public boolean handleRequest(JsResult result) {
            // Returning false declines every result request.
            return false;
        }

        @Override
        public boolean handleMessage(@NonNull JsRequest message) {
            if (!"xlEcho".equals(message.name)) {
                // Other names are declined with false.
                return false;
            }
            // The argument's text field, or an empty string if absent, becomes the echo key of the
            // data passed to the callback the page named.
            evaluateCallback(ScriptFunction.create(message.callback, "echo", message.getParamsJson().optString("text")));
            return true;
        }
    }

    @Test
    public void pageCallReachesItsHandlerAndUnknownNamesGetAnError() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        // The anonymous subclass supplies the interface name and a sync call that always returns
        // an empty string.
        BaseWebHandler bridge = new BaseWebHandler(RuntimeEnvironment.getApplication(), webView) {
            @Override
            public String getJsInterfaceName() {
                return "XLGameJsBridge";
            }

            @Override
            public String callSync(String name, String paramsJson) {
                return "";
            }
        };
        bridge.addHandler(new EchoHandler(bridge));
        webView.addJavascriptInterface(bridge.getJsInterface(), bridge.getJsInterfaceName());
        ShadowWebView shadow = shadowOf(webView);
        // The shadow returns the object registered under that name, which the page would call.
        JsBridgeInterface page = (JsBridgeInterface) shadow.getJavascriptInterface("XLGameJsBridge");

        assertTrue(page.isMessageSupported("xlEcho"));
        assertFalse(page.isMessageSupported("xlNope"));
        // The third argument names the page function that receives the answer.
        page.sendMessage("xlEcho", "{\"text\":\"hi\"}", "onEcho");
        ShadowLooper.idleMainLooper();
        // The data is stringified inside the script, and the call is wrapped in an immediately run
        // function.
        assertEquals("(function(){var data={\"echo\":\"hi\"};onEcho(JSON.stringify(data));})();",
                shadow.getLastEvaluatedJavascript());

        page.sendMessage("xlNope", "{}", "onNope");
        ShadowLooper.idleMainLooper();
        String error = shadow.getLastEvaluatedJavascript();
        // The error names the unknown method and still goes to the given callback.
        assertTrue(error, error.contains("Not support method xlNope") && error.contains("onNope("));

        bridge.release();
        page.sendMessage("xlEcho", "{\"text\":\"late\"}", "onEcho");
        ShadowLooper.idleMainLooper();
        // After release the echo produces no new script, so the last one evaluated is still the
        // earlier error.
        assertEquals(error, shadow.getLastEvaluatedJavascript());
    }
}
