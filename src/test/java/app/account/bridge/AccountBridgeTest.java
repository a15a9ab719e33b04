/*
 * Each test builds the game hall activity and takes the JavaScript interface its web view exposes
 * under WebViewJsBridge.bridgeName. It then calls sendMessage with a method name, a JSON argument
 * and the page function that should get the answer. Answers arrive as scripts the web view
 * evaluates. script polls the main looper and the shadow's last evaluated script until one calls
 * that function, and data cuts the JSON value out of it. A new GameServer starts on its fixed port
 * before every test and stops after it.
 */
package app.account.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.CookieManager;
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
import org.robolectric.RuntimeEnvironment;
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
        // Up to 400 rounds of idling plus a 20 ms sleep, about 8 seconds of sleeping in all, so
        // background work such as HTTP calls has time to post its answer. Only the last evaluated
        // script is checked, so an answer followed by a later script is missed.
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
        // Takes the text after var data= (nine characters) up to the last semicolon before the
        // function call; e.g. var data={"a":1};onUser(data) yields {"a":1}.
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
        // The stored seat comes back as the number 3, and the token key is missing from the answer
        // altogether.
        assertEquals("{\"TP_GAME_KEY_seat\":3}", data(web, "onUser").toString());

        // The page's config, stored and read back.
        bridge.sendMessage("xlSetConfig", "{\"key\":\"theme\",\"value\":\"dark\"}", "");
        bridge.sendMessage("xlGetConfig", "{\"key\":\"theme\"}", "onConfig");
        JSONObject config = data(web, "onConfig");
        assertEquals("dark", config.getString("value"));
        // hasKey tells a stored value apart from one that was never set.
        assertTrue(config.getBoolean("hasKey"));

        // A signed request forwarded to the server, its body back to the page.
        bridge.sendMessage("xlHttpRequestForward", "{\"url\":\"" + server.baseUrl() + "/upgrade/get?v=3\","
                + "\"useUrlSignature\":true}", "onForward");
        JSONObject forward = data(web, "onForward");
        assertTrue(forward.getBoolean("isSuccess"));
        assertTrue(forward.getString("responseText").contains("download_url"));
        // The server saw the page's own query parameter kept and a sign parameter added by the
        // signature option.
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
        // The target version in the answer is the one held in the server's upgrade record.
        assertEquals(server.upgrade.versionName, update.getString("target_version"));

        bridge.sendMessage("xlGetChannelFeatures", "{}", "onFeatures");
        // The channel features carry the same APP_NAME that AppInfo holds.
        assertEquals(AppInfo.getAppInfo().getString("APP_NAME"), data(web, "onFeatures").getString("APP_NAME"));

        bridge.sendMessage("xlChangeAppLanguage", "{\"language\":\"hi-IN\"}", "onLanguage");
        script(web, "onLanguage");
        // Only the language of hi-IN is checked, not its region; switching back to en shows the
        // change works in both directions.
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
        // The app's toast uses its own view, so the text is read from its toast_message view;
        // idling first lets the posted toast appear.
        assertEquals("Seat taken", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message))
                .getText().toString());

        // xlOpenBrowser without its openType
        bridge.sendMessage("xlOpenBrowser", "{\"url\":\"http://portal.example/h5\"}", "onOpen");
        // The error comes back through the page function, not as an exception on this thread.
        assertTrue(script(web, "onOpen").contains("Params error of method xlOpenBrowser"));

        bridge.sendMessage("xlFinishSelfActivity", "{}", "");
        shadowOf(Looper.getMainLooper()).idle();
        // Finishing is requested through the main looper, hence the idle before the check.
        assertTrue(hall.isFinishing());
    }

    @Test
    public void authRequestsReachTheServerAndTheirBodyComesBack() throws Exception {
        GameHallActivity hall = Robolectric.buildActivity(GameHallActivity.class).setup().get();
        ShadowWebView web = shadowOf(((CustomWebView) hall.findViewById(R.id.web_view)).getWebView());
        JsBridgeInterface bridge = (JsBridgeInterface) web.getJavascriptInterface(WebViewJsBridge.bridgeName);
        bridge.sendMessage("xlSendAuthRequest", "{\"url\":\"" + server.baseUrl() + "/upgrade/get?v=1\"}", "onAuth");
        String js = script(web, "onAuth");
        // The answer may embed its JSON as a quoted string, so both the escaped form and the plain
        // form are accepted.
        assertTrue(js, js.contains("\\\"isSuccess\\\":true") || js.contains("\"isSuccess\":true"));
        assertTrue(js, js.contains("download_url"));
        assertTrue(server.last("/upgrade/get").query.containsKey("sign"));

        JsPage page = new JsPage();
        // callAsync sends from a plain web page's bridge and answer reads its reply; code 0 marks
        // success.
        JSONObject answer = page.answer(page.callAsync("jsSendAuthRequest",
                "{\"url\":\"" + server.baseUrl() + "/upgrade/get?v=2\",\"method\":\"GET\"}"));
        assertEquals(0, answer.getInt("code"));
        assertTrue(answer.getJSONObject("data").getString("responseText").contains("download_url"));
        assertEquals("2", server.last("/upgrade/get").query.get("v"));
    }

    @Test
    public void hallPageReadsAccountCookieAndNetworkAndHearsPagesAndBackPresses() throws Exception {
        GameHallActivity hall = Robolectric.buildActivity(GameHallActivity.class).setup().get();
        ShadowWebView web = shadowOf(((CustomWebView) hall.findViewById(R.id.web_view)).getWebView());
        JsBridgeInterface bridge = (JsBridgeInterface) web.getJavascriptInterface(WebViewJsBridge.bridgeName);

        bridge.sendMessage("xlGetAccountInfo", "{}", "onAccount");
        JSONObject account = data(web, "onAccount");
        // Compared with what AccountInfo stores, so the check holds whether or not a user is
        // signed in.
        assertEquals(new JSONObject(AccountInfo.load().toMap()).getBoolean("isLogined"), account.getBoolean("isLogined"));
        assertTrue(account.has("userinfo"));

        // The cookie is set through CookieManager for the server's address, and the page reads it
        // back for that same address.
        CookieManager.getInstance().setCookie(server.baseUrl(), "seat=3");
        bridge.sendMessage("xlGetWebCookie", "{\"url\":\"" + server.baseUrl() + "\"}", "onCookie");
        assertTrue(data(web, "onCookie").getString("cookie").contains("seat=3"));

        bridge.sendMessage("xlGetNetworkInfo", "{}", "onNetwork");
        assertTrue(data(web, "onNetwork").has("status"));

        // A web page's jsGamePostMessage reaches the hall page as a window message.
        JsPage page = new JsPage();
        page.call("jsGamePostMessage", "{\"tp_event\":\"table_ready\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The hall's web view receives a script calling postMessage that carries the event.
        assertTrue(script(web, "postMessage").contains("table_ready"));

        // The page's back-press listener hears the back press; one without its callback name is not kept.
        bridge.sendMessage("xlRegisterListener", "{\"listener\":\"onBackPressed\"}", "");
        shadowOf(Looper.getMainLooper()).idle();
        // The handler stays null, so a later back press would not reach the page.
        assertNull(((CustomWebView) hall.findViewById(R.id.web_view)).getJsBridge().getBackPressHandler());
        bridge.sendMessage("xlRegisterListener", "{\"listener\":\"onBackPressed\",\"fn_callback\":\"onBack\"}", "");
        shadowOf(Looper.getMainLooper()).idle();
        // With a callback name, the back press reaches the page as a script calling onBack with a
        // backPressType field.
        hall.onBackPressed();
        assertTrue(script(web, "onBack").contains("backPressType"));
    }

    @Test
    public void hallPageFetchesRawReportsEventsAndLogsOut() throws Exception {
        GameHallActivity hall = Robolectric.buildActivity(GameHallActivity.class).setup().get();
        ShadowWebView web = shadowOf(((CustomWebView) hall.findViewById(R.id.web_view)).getWebView());
        JsBridgeInterface bridge = (JsBridgeInterface) web.getJavascriptInterface(WebViewJsBridge.bridgeName);

        // The raw body is saved to a file; the page's answer reads it back through the bridge by its key.
        bridge.sendMessage("xlHttpRequestRaw", "{\"url\":\"" + server.baseUrl() + "/upgrade/get?v=4\"}", "onRaw");
        JSONObject raw = data(web, "onRaw");
        assertTrue(raw.getBoolean("isSuccess"));
        assertEquals("4", server.last("/upgrade/get").query.get("v"));
        // The answer holds only a key; the body is read through readResultContent with that key,
        // under the download method's name.
        assertTrue(bridge.readResultContent("xlHttpRequestDownload", raw.getString("responseKey")).contains("download_url"));
        // No url: no request and no answer.
        int calls = server.received.size();
        bridge.sendMessage("xlHttpRequestRaw", "{}", "onRawBad");
        // Nothing should happen here, so a fixed 200 ms wait gives any background request its
        // chance; then neither the server's call count nor the last script may show the call.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(calls, server.received.size());
        assertFalse(String.valueOf(web.getLastEvaluatedJavascript()).contains("onRawBad"));

        bridge.sendMessage("xlReportStatistics", "{\"hubbleEventId\":\"hall_event\",\"hubbleAttribute1\":\"seat\","
                + "\"hubbleExData\":{\"table\":\"7\"}}", "");
        // Reports are sent in the background, so the server's calls are rescanned every 20 ms, for
        // up to 10 seconds, until one carries this event name.
        long end = System.currentTimeMillis() + 10000;
        GameServer.Call event = null;
        while (event == null) {
            assertTrue("no hall_event", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            for (GameServer.Call call : server.received) {
                if (call.path.endsWith("/event/report") && "hall_event".equals(call.json().get("event_name").getAsString())) {
                    event = call;
                }
            }
        }
        // hubbleAttribute1 arrives as ext_data.attribute1, and each hubbleExData field is copied
        // into ext_data under its own name.
        assertEquals("seat", event.json().getAsJsonObject("ext_data").get("attribute1").getAsString());
        assertEquals("7", event.json().getAsJsonObject("ext_data").get("table").getAsString());

        // Logout with no one signed in on this server: the server refuses it, the pages hear the account state and
        // no login screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Earlier recorded starts were cleared just before, so the null check below sees only what
        // this logout starts.
        bridge.sendMessage("xlAccountLogout", "{\"from\":\"hall\"}", "onLogout");
        assertTrue(script(web, "postMessage").contains("client_account_change"));
        assertNotNull(server.last("/api/user/v3/account/logout"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Signed in as a guest through the app's own login, the page's logout signs the user out.
        app.auth.AuthGate gate = app.sdk.GameCoreModule.getInstance().getService();
        // loginAsGuest returns before the login is done, so isEnabled is polled; this wait and the
        // logout wait below share one 20 second deadline.
        gate.getLoginManager().loginAsGuest(null);
        long until = System.currentTimeMillis() + 20000;
        while (!gate.isEnabled()) {
            assertTrue("guest login", System.currentTimeMillis() < until);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Logout calls are counted before and after, so exactly one more must reach the server for
        // the signed-in guest.
        int logouts = (int) server.received.stream().filter(c -> c.path.equals("/api/user/v3/account/logout")).count();
        bridge.sendMessage("xlAccountLogout", "{\"from\":\"hall\"}", "onLogout2");
        while (gate.isEnabled()) {
            assertTrue("logout", System.currentTimeMillis() < until);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(logouts + 1, server.received.stream().filter(c -> c.path.equals("/api/user/v3/account/logout")).count());
    }
}
