/*
 * Builds AppActivity and calls JSBAndroid's static entry points as the engine would. It runs a
 * download through the hall message handlers, the page API by name with a callback, and the sys
 * clipboard calls. Answers come back as scripts collected in
 * Cocos2dxJavascriptJavaBridge.evaluatedScripts() or as direct return values. Since handlers post
 * work, every check loops, idling the main looper and sleeping, before it reads them.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.appinfo.AppInfo;
import stubs.server.GameServer;

/** The game engine's calls into the app (JSBAndroid's statics) while the engine's activity runs. */
@RunWith(RobolectricTestRunner.class)
public class EngineBridgeTest {

    /** Waits until the engine was given a script calling the callback: the value it passes. */
    private static JSONObject evaluated(String cb) throws Exception {
        // The call prefix of a callback script, for example window["engineCb1"](.
        String head = "window[\"" + cb + "\"](";
        // Up to 250 rounds of 20 ms, about 5 s, each idling the main looper so posted handler work
        // runs, before failing.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String js : Cocos2dxJavascriptJavaBridge.evaluatedScripts()) {
                if (js.contains(head)) {
                    // Takes the text between the prefix and the last ");delete":
                    // window["cb"]({...});delete... gives {...}.
                    return new JSONObject(js.substring(js.indexOf(head) + head.length(), js.lastIndexOf(");delete")));
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no script for " + cb);
    }

    @Test
    public void engineDownloadsThroughTheHallHandlersAndReadsTheResult() throws Exception {
        // Stopped in finally, so the fixed port is freed even when an assertion fails.
        GameServer server = GameServer.start(GameServer.PORT);
        try {
            Robolectric.buildActivity(AppActivity.class).setup();
            assertTrue(JSBAndroid.invokeJsBridgeInterface_isMessageSupported("xlHttpRequestDownload"));
            // Arguments are the handler name, its JSON parameters with the server URL, and the
            // engine callback onDownload.
            JSBAndroid.invokeJsBridgeInterface_sendMessage("xlHttpRequestDownload",
                    "{\"url\":\"" + server.baseUrl() + "/upgrade/get?v=4\"}", "onDownload");
            String js = null;
            for (int i = 0; i < 250 && js == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                for (String script : Cocos2dxJavascriptJavaBridge.evaluatedScripts()) {
                    // Keeps the last evaluated script naming onDownload(; the loop ends once one
                    // is found.
                    js = script.contains("onDownload(") ? script : js;
                }
                Thread.sleep(20);
            }
            // For a script like var data={...};onDownload(data), the JSON starts 9 characters
            // after "var data=" begins. It ends at the last ';' before "onDownload(".
            JSONObject result = new JSONObject(js.substring(js.indexOf("var data=") + 9, js.lastIndexOf(';', js.indexOf("onDownload("))));
            assertTrue(result.getBoolean("isSuccess"));
            // The body is fetched by the responseKey from the result rather than carried in the
            // callback script.
            String body = JSBAndroid.invokeJsBridgeInterface_readResultContent("xlHttpRequestDownload",
                    result.getString("responseKey"));
            assertTrue(body, body.contains("download_url"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void engineCallsThePageApiAndTheClipboard() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(JSBAndroid.getNativeUserAgentString().contains("jsb/2.4.3"));

        // The page API by name, its answer through a script the engine runs.
        JSBAndroid.invokeDsBridge_call("jsGetAppInfo", "{\"data\":{},\"_dscbstub\":\"engineCb1\"}");
        JSONObject info = evaluated("engineCb1");
        assertEquals(AppInfo.getVersionName(), info.getJSONObject("data").getString("version"));
        assertTrue(JSBAndroid.invokeDsBridge_call("jsNoSuchMethod", "{\"data\":{}}").startsWith("{\"code\":-1"));

        // The engine's own namespaces: the clipboard.
        JSBAndroid.invokeJSBCall("sys.copyToClipboard", "{\"data\":{\"text\":\"ROOM-77\",\"label\":\"room\"}}");
        String read = "";
        // The copy may only land after posted work runs, so the read is retried up to 100 times 10
        // ms while the main looper idles.
        for (int i = 0; i < 100 && !read.contains("ROOM-77"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            read = JSBAndroid.invokeJSBCallRawReturn("sys.getClipboardText", "{\"data\":{}}");
            Thread.sleep(10);
        }
        assertEquals("ROOM-77", read);
        JSBAndroid.invokeJSBCall("sys.clearClipboard", "{\"data\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", JSBAndroid.invokeJSBCallRawReturn("sys.getClipboardText", "{\"data\":{}}"));
    }
}
