package app.account.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dallerel.android.R;
import com.dallerel.android.core.games.webview.custom.CustomWebView;
import com.xl.basic.web.jsbridge.JsBridgeInterface;

import org.cocos2dx.javascript.GameHallActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import app.game.jsbridge.JsPage;
import stubs.server.GameServer;

/** Signed requests a page sends through the app: the game hall's xlSendAuthRequest and a web page's jsSendAuthRequest. */
@RunWith(RobolectricTestRunner.class)
public class AccountBridgeTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(GameServer.PORT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the last script calls the function: the script. */
    private static String script(ShadowWebView web, String fn) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = web.getLastEvaluatedJavascript();
            if (js != null && js.contains(fn + "(")) {
                return js;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no call of " + fn + "; last script: " + web.getLastEvaluatedJavascript());
    }

    @Test
    public void authRequestsReachTheServerAndTheirBodyComesBack() throws Exception {
        GameHallActivity hall = Robolectric.buildActivity(GameHallActivity.class).setup().get();
        ShadowWebView web = shadowOf(((CustomWebView) hall.findViewById(R.id.web_view)).getWebView());
        JsBridgeInterface bridge = (JsBridgeInterface) web.getJavascriptInterface(WebViewJsBridge.bridgeName);
        bridge.sendMessage("xlSendAuthRequest", "{\"url\":\"" + server.baseUrl() + "/upgrade/get?v=1\"}", "onAuth");
        String js = script(web, "onAuth");
        assertTrue(js, js.contains("\\\"isSuccess\\\":true") || js.contains("\"isSuccess\":true"));
        assertTrue(js, js.contains("download_url"));
        assertTrue(server.last("/upgrade/get").query.containsKey("sign"));

        JsPage page = new JsPage();
        JSONObject answer = page.answer(page.callAsync("jsSendAuthRequest",
                "{\"url\":\"" + server.baseUrl() + "/upgrade/get?v=2\",\"method\":\"GET\"}"));
        assertEquals(0, answer.getInt("code"));
        assertTrue(answer.getJSONObject("data").getString("responseText").contains("download_url"));
        assertEquals("2", server.last("/upgrade/get").query.get("v"));
    }
}
