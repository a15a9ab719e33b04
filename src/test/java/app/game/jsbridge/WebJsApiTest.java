/*
 * Calls the page JS API (WebJsApi) by method name through JsPage's bridge, just as a page does. It
 * checks the code, message and data of each reply, along with visible effects: a toast, finished
 * activities, a started view intent and a cleared WebView cache. The sync and async forms of a
 * method are compared, and a signed URL is checked against the sign that jsGetSign gives for the
 * same pairs. The user-info test starts a local GameServer and signs in as a guest first. Its
 * finally block undoes the login and stops the server.
 */
package app.game.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.dallerel.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.appinfo.AppInfo;
import app.auth.AuthGate;
import app.sdk.GameCoreModule;
import one.library.auth.xbase.XbaseAuth;
import stubs.server.GameServer;

/** The JS API of the app's pages (WebJsApi), called by name as a page calls it. */
@RunWith(RobolectricTestRunner.class)
public class WebJsApiTest {

    @Test
    public void appInfoAndSignsAnswerThePage() throws Exception {
        JsPage page = new JsPage();
        // The sync reply is an envelope with a numeric code (0 for success) and a data object.
        JSONObject sync = new JSONObject(page.call("jsGetAppInfoSync", "{}"));
        assertEquals(0, sync.getInt("code"));
        assertEquals(AppInfo.getVersionName(), sync.getJSONObject("data").getString("version"));
        JSONObject info = page.answer(page.callAsync("jsGetAppInfo", "{}"));
        assertEquals("ok", info.getString("message"));
        // Both data objects are compared as strings, so the async reply must match the sync one
        // key for key and in the same order.
        assertEquals(sync.getJSONObject("data").toString(), info.getJSONObject("data").toString());

        // The URL jsSignAuthRequest signs and the sign jsGetSign gives the same pairs agree: one signer.
        JSONObject signed = new JSONObject(page.call("jsSignAuthRequest",
                "{\"url\":\"http://127.0.0.1:18080/api/game/list?b=2&a=1\"}")).getJSONObject("data");
        // The signed requestUrl keeps the original query and adds nonce, ts and sign parameters.
        Uri url = Uri.parse(signed.getString("requestUrl"));
        // The pairs are rebuilt in the URL's own order: the page's b=2&a=1 as given, then nonce,
        // then ts. For these pairs, jsGetSign must produce the same sign the URL carries.
        String pairs = "b=2&a=1&nonce=" + url.getQueryParameter("nonce") + "&ts=" + url.getQueryParameter("ts");
        JSONObject sign = page.answer(page.callAsync("jsGetSign", "{\"signParam\":\"" + pairs + "\"}"));
        assertEquals(url.getQueryParameter("sign"), sign.getJSONObject("data").getString("signStr"));
        // No url: an empty answer.
        assertEquals("{\"code\":0,\"data\":{}}", page.call("jsSignAuthRequest", "{}"));
    }

    @Test
    public void toastShowsAndCloseAllFinishesTheWebPages() throws Exception {
        // This first page exists only to show that jsCloseAllPage finishes pages other than the
        // caller.
        JsPage first = new JsPage();
        JsPage page = new JsPage();
        JSONObject done = page.answer(page.callAsync("jsShowToast", "{\"message\":\"Saved\"}"));
        assertEquals(0, done.getInt("code"));
        assertEquals("Saved", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message))
                .getText().toString());
        // The data is a JSON string rather than an object, and the reply is the error form: code
        // -1 with message "error".
        JSONObject bad = page.answer(page.callAsync("jsShowToast", "\"Saved\""));
        assertEquals(-1, bad.getInt("code"));
        assertEquals("error", bad.getString("message"));

        assertFalse(first.activity.isFinishing());
        page.call("jsCloseAllPage", "{}");
        // The close may be posted rather than run at once. An async round trip idles the main
        // looper until a reply arrives, and by then the finish calls have run.
        page.answer(page.callAsync("jsGetAppInfo", "{}"));
        assertTrue(page.activity.isFinishing());
        assertTrue(first.activity.isFinishing());
    }

    @Test
    public void openBrowserOpensTheLinkAndClearCacheClearsTheWebView() throws Exception {
        JsPage page = new JsPage();
        // Earlier starts, including the page's own launch, are cleared so that the next read sees
        // only what jsOpenBrowser starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // With openType 3 the link leaves the app as an ACTION_VIEW intent, started from the
        // page's activity.
        page.call("jsOpenBrowser", "{\"url\":\"http://portal.example/news\",\"openType\":3}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://portal.example/news", opened.getDataString());
        // No url: nothing opens.
        page.call("jsOpenBrowser", "{\"openType\":3}");
        shadowOf(Looper.getMainLooper()).idle();
        // With no url, no activity is started, so the queue stays empty.
        assertEquals(null, shadowOf(page.activity).getNextStartedActivity());

        page.call("clearCache", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.web.wasClearCacheCalled());
        // The cache must be cleared including disk files, not only from memory.
        assertTrue(page.web.didClearCacheIncludeDiskFiles());
    }

    @Test
    public void userInfoAnswersTheGuestsPageAndCookieRefreshNeedsAnAccount() throws Exception {
        // The server listens on the fixed GameServer.PORT and is stopped in finally even when an
        // assertion fails.
        GameServer server = GameServer.start(GameServer.PORT);
        AuthGate gate = GameCoreModule.getInstance().getService();
        try {
            // Signed in through the app's own guest login against the stand-in.
            gate.getLoginManager().loginAsGuest(null);
            long end = System.currentTimeMillis() + 20000;
            while (!gate.isEnabled() || gate.getConfig().getNickname() == null) {
                assertTrue("guest login", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            JsPage page = new JsPage();
            JSONObject user = page.answer(page.callAsync("jsGetUserInfo", "{}")).getJSONObject("data");
            // The page receives the user id as a string, so the numeric config value is compared
            // through String.valueOf.
            assertEquals(String.valueOf(gate.getConfig().getUserId()), user.getString("userId"));
            assertEquals(gate.getConfig().getNickname(), user.getString("name"));
            // The page's cookie refresh renews the Xbase session, which a guest login has none of: the error answer.
            JSONObject failed = page.answer(page.callAsync("jsRefreshCookie", "{}"));
            assertEquals(-1, failed.getInt("code"));
            assertEquals("error", failed.getString("message"));
        } finally {
            // Clears the saved login type and the XbaseAuth session so that this guest sign-in
            // does not carry into other tests that share those singletons.
            gate.getSettings().saveLoginType(-1, 0);
            XbaseAuth.getInstance().signOut();
            server.stop();
        }
    }
}
