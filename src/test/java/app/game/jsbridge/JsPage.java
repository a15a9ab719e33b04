/*
 * Opens a page of the app the way the app itself does, then calls its JS bridge the way the page's
 * script would. The constructor sends the URL through WebLauncher, builds the activity that launch
 * started, and keeps the page's ShadowWebView and the bridge object registered under
 * DWebView.BRIDGE_NAME. call returns the bridge's reply at once. callAsync tags the request with a
 * generated callback name, and answer pumps the main looper until a script calling that name is
 * evaluated, then parses its argument. await is a polling helper that other tests reuse.
 */
package app.game.jsbridge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.dallerel.library.webview.WebBrowserActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.function.BooleanSupplier;

import app.webview.AppResources;
import wendu.dsbridge.DSBridgeLikeImpl;
import wendu.dsbridge.DWebView;

/**
 * A page of the app's own host opened the way the app opens one (WebLauncher, with the JS API objects the app's
 * start registers), and its calls through the page bridge "_dsbridge" as the page's script makes them.
 */
public class JsPage {
    public static final String URL = "http://portal.example/h5/page";

    public final WebBrowserActivity activity;
    public final ShadowWebView web;
    private final DSBridgeLikeImpl.InnerJavascriptInterface bridge;
    /**
     * Only callAsync increments this counter, so the callback names of one page run "cb1", "cb2"
     * and so on, and never repeat within that page.
     */
    private int callbacks;

    /** Runs the main looper until done holds, for up to 20 s (the app's requests answer on other threads). */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each wait, so a condition that already holds returns at
        // once. Each pass idles the main looper, so results posted back from worker threads get
        // delivered, then sleeps 20 ms. The assertion fails the test once 20000 ms pass with done
        // still false.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    public JsPage() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric only records the started intent and does not launch it, so the next started
        // activity is taken from the application's shadow and built here; setup() runs it to
        // resumed, which creates the WebView and its bridge.
        WebLauncher.INSTANCE.openUrlDefault(app, URL);
        activity = Robolectric.buildActivity(WebBrowserActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        web = shadowOf((WebView) activity.findViewById(AppResources.IdIds.webView));
        // getJavascriptInterface returns a plain Object; this cast throws if another type is
        // registered under that name.
        bridge = (DSBridgeLikeImpl.InnerJavascriptInterface) web.getJavascriptInterface(DWebView.BRIDGE_NAME);
    }

    /** A call answered at once: what the bridge returns to the page. */
    public String call(String method, String data) {
        // The data is pasted raw into the envelope, so it must be JSON text itself: "{}" gives
        // {"data":{}}, and "\"Saved\"" gives {"data":"Saved"}.
        return bridge.call(method, "{\"data\":" + data + "}");
    }

    /** A call with a callback function: its name. */
    public String callAsync(String method, String data) {
        String cb = "cb" + (++callbacks);
        // The bridge's direct return value is dropped; the reply comes later as script that calls
        // the stub named in "_dscbstub".
        bridge.call(method, "{\"data\":" + data + ",\"_dscbstub\":\"" + cb + "\"}");
        return cb;
    }

    /** Runs the main looper until the page's callback is called (work may go on other threads): its value. */
    public JSONObject answer(String cb) throws Exception {
        // For "cb1", the head is window["cb1"]( and the callback's argument follows it.
        String head = "window[\"" + cb + "\"](";
        // 400 polls with a 20 ms sleep each, about 8 s plus looper time, before giving up.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = web.getLastEvaluatedJavascript();
            // Only the most recently evaluated script is checked on each poll.
            if (js != null && js.contains(head)) {
                // The argument runs from the end of head to the last ");delete". For
                // window["cb1"]({"code":0});delete ... this parses {"code":0}. A script without
                // ");delete" makes the substring call throw.
                return new JSONObject(js.substring(js.indexOf(head) + head.length(), js.lastIndexOf(");delete")));
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer to " + cb + "; last script: " + web.getLastEvaluatedJavascript());
    }
}
