package app.account.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.appinfo.AppInfo;
import app.util.LanguageUtils;
import app.game.jsbridge.JsPage;
import stubs.server.GameServer;

/**
 * The game hall page's calls by name (the account, browser and app handlers the app registers on its bridge), and the
 * signed requests pages send: the hall's xlSendAuthRequest and a web page's jsSendAuthRequest.
 */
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

    /** The value a handler's answer script hands the page's function. */
    private static JSONObject data(ShadowWebView web, String fn) throws Exception {
        String js = script(web, fn);
        return new JSONObject(js.substring(js.indexOf("var data=") + 9, js.lastIndexOf(';', js.indexOf(fn + "("))));
    }

    @Test
    public void hallPageStoresItsSettingsAndForwardsRequests() throws Exception {
        GameHallActivity hall = Robolectric.buildActivity(GameHallActivity.class).setup().get();
        ShadowWebView web = shadowOf(((CustomWebView) hall.findViewById(R.id.web_view)).getWebView());
        JsBridgeInterface bridge = (JsBridgeInterface) web.getJavascriptInterface(WebViewJsBridge.bridgeName);

        // Game settings: only the game's own keys are stored and read back.
        bridge.sendMessage("xlSetGameUserDefault", "{\"items\":[{\"key\":\"TP_GAME_KEY_seat\",\"type\":\"int\","
                + "\"value\":3},{\"key\":\"token\",\"type\":\"string\",\"value\":\"x\"}]}", "");
        bridge.sendMessage("xlGetGameUserDefault", "{\"items\":[{\"key\":\"TP_GAME_KEY_seat\",\"type\":\"int\"},"
                + "{\"key\":\"token\",\"type\":\"string\"}]}", "onUser");
        assertEquals("{\"TP_GAME_KEY_seat\":3}", data(web, "onUser").toString());

        // The page's config, stored and read back.
        bridge.sendMessage("xlSetConfig", "{\"key\":\"theme\",\"value\":\"dark\"}", "");
        bridge.sendMessage("xlGetConfig", "{\"key\":\"theme\"}", "onConfig");
        JSONObject config = data(web, "onConfig");
        assertEquals("dark", config.getString("value"));
        assertTrue(config.getBoolean("hasKey"));

        // A signed request forwarded to the server, its body back to the page.
        bridge.sendMessage("xlHttpRequestForward", "{\"url\":\"" + server.baseUrl() + "/upgrade/get?v=3\","
                + "\"useUrlSignature\":true}", "onForward");
        JSONObject forward = data(web, "onForward");
        assertTrue(forward.getBoolean("isSuccess"));
        assertTrue(forward.getString("responseText").contains("download_url"));
        assertEquals("3", server.last("/upgrade/get").query.get("v"));
        assertTrue(server.last("/upgrade/get").query.containsKey("sign"));
    }

    @Test
    public void hallPageAsksForUpdateFeaturesAndLanguage() throws Exception {
        GameHallActivity hall = Robolectric.buildActivity(GameHallActivity.class).setup().get();
        ShadowWebView web = shadowOf(((CustomWebView) hall.findViewById(R.id.web_view)).getWebView());
        JsBridgeInterface bridge = (JsBridgeInterface) web.getJavascriptInterface(WebViewJsBridge.bridgeName);

        bridge.sendMessage("xlCheckAppUpdate", "{\"isManual\":false}", "onUpdate");
        JSONObject update = data(web, "onUpdate");
        assertTrue(update.getBoolean("hasUpgrade"));
        assertEquals(server.upgrade.versionName, update.getString("target_version"));

        bridge.sendMessage("xlGetChannelFeatures", "{}", "onFeatures");
        assertEquals(AppInfo.getAppInfo().getString("APP_NAME"), data(web, "onFeatures").getString("APP_NAME"));

        bridge.sendMessage("xlChangeAppLanguage", "{\"language\":\"hi-IN\"}", "onLanguage");
        script(web, "onLanguage");
        assertEquals("hi", LanguageUtils.getCurrentLocale(hall).getLanguage());
        bridge.sendMessage("xlChangeAppLanguage", "{\"language\":\"en\"}", "onLanguageBack");
        script(web, "onLanguageBack");
        assertEquals("en", LanguageUtils.getCurrentLocale(hall).getLanguage());
    }

    @Test
    public void hallPageToastsAndClosesAndBadArgumentsGetAnError() throws Exception {
        GameHallActivity hall = Robolectric.buildActivity(GameHallActivity.class).setup().get();
        ShadowWebView web = shadowOf(((CustomWebView) hall.findViewById(R.id.web_view)).getWebView());
        JsBridgeInterface bridge = (JsBridgeInterface) web.getJavascriptInterface(WebViewJsBridge.bridgeName);

        bridge.sendMessage("xlShowToast", "{\"message\":\"Seat taken\"}", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Seat taken", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message))
                .getText().toString());

        // xlOpenBrowser without its openType
        bridge.sendMessage("xlOpenBrowser", "{\"url\":\"http://portal.example/h5\"}", "onOpen");
        assertTrue(script(web, "onOpen").contains("Params error of method xlOpenBrowser"));

        bridge.sendMessage("xlFinishSelfActivity", "{}", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hall.isFinishing());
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
