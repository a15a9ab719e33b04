/*
 * The tests share app-wide singletons: XbaseAuthGate.instance, XbaseAuth, the app token client and
 * AccountPaths' static settings. setUp and tearDown therefore put them back into a signed-out
 * state tied to the GameServer started for each test. A typical test opens the login screen the
 * way a game link does and clicks a button. returnResult runs any screen started for a result and
 * hands its result back. The test then waits with await for the server calls and the gate's state.
 * Failures are read from the app's own toast view, and started screens from the application's
 * shadow.
 */
package app.auth;

import static app.game.jsbridge.JsPage.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.widget.TextView;
import android.widget.Toast;

import com.dallerel.android.R;
import com.dallerel.android.core.account.login.TPLoginActivity2;
import com.dallerel.android.core.games.GamesDispatchActivity;
import com.dallerel.android.core.games.webview.WebLoginActivity;
import com.dallerel.android.core.games.webview.custom.CustomWebView;
import com.dallerel.android.xlbasic.XLAuthClientManager;
import com.facebook.FacebookActivity;
import com.xl.basic.web.jsbridge.JsBridgeInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.account.bridge.WebViewJsBridge;
import app.device.DeviceIds;
import app.dradetro.Id;
import app.auth.login.TermsLinkSpan;
import app.dradetro.dialog.CustomAlertDialog;
import app.sdk.SdkBootstrap;
import one.library.auth.xbase.XbaseAuth;
import org.cocos2dx.javascript.GameHallActivity;
import stubs.server.AccountPaths;
import stubs.server.GameServer;

/**
 * Sign-in through the app's login screen (TPLoginActivity2 as a game link opens it) against the server stand-in:
 * guest, Facebook (its SDK stand-in and Xbase), Google (the web login page), the Xbase session refresh, logout, the
 * kick-out dialog after the server revoked the token, and the failure messages of a refused or cancelled login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AuthGate gate = XbaseAuthGate.instance;
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(GameServer.PORT);
        // The login state lives in the app's singletons across tests: start each signed out, as logout leaves it.
        gate.getSettings().saveLoginType(-1, 0);
        // Xbase too (XbaseSignInTest points it at its own server): the app's init runs again, as at a fresh start.
        Field authDone = SdkBootstrap.class.getDeclaredField("initialized");
        authDone.setAccessible(true);
        authDone.setBoolean(null, false);
        SdkBootstrap.initAuth(app);
        // So does the app token, issued by an earlier test's server: have the app get one from this server first.
        XLAuthClientManager.getInstance().refreshSession();
        await("app token", () -> server.tokens.containsKey(String.valueOf(XLAuthClientManager.getInstance().getAuthToken())));
    }

    @After
    public void tearDown() {
        AccountPaths.BANNED_DEVICES.clear();
        // AccountPaths settings are static, so a value one test changes would carry over into the
        // next; 3600 is the lifetime the other tests expect.
        AccountPaths.xbaseExpiresIn = 3600;
        // Later tests of other parts start with no user, as the app does on a first start.
        gate.getSettings().saveLoginType(-1, 0);
        // Xbase's own session is signed out too, not only the gate's stored login type.
        XbaseAuth.getInstance().signOut();
        server.stop();
    }

    /** The screen as the app opens it: a game link that needs a login, with no one signed in. */
    private TPLoginActivity2 openLoginFromGameLink() {
        // A link to a game page that needs a login; GamesDispatchActivity answers it by starting
        // the login screen through the application, where the intent is read back from.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("deeplink://links.example/games/start?xl_login=0&from=hall&url="
                + Uri.encode(server.baseUrl() + "/h5/game")));
        Robolectric.buildActivity(GamesDispatchActivity.class, link).setup();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(TPLoginActivity2.class.getName(), login.getComponent().getClassName());
        // The recorded intent is built as the real screen, so it carries whatever the link passed
        // on.
        return Robolectric.buildActivity(TPLoginActivity2.class, login).setup().get();
    }

    /** Runs the screen the login screen started for a result (as Android does) and hands its result back. */
    private void returnResult(Activity screen, Class<? extends Activity> expected) {
        // Takes the next start-for-result the login screen made, and fails if it went to a
        // different screen.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        Activity child = Robolectric.buildActivity(expected, started.intent).setup().get();
        if (child instanceof WebLoginActivity) {
            // The web login page sends its xlThirdLogin action through the page bridge.
            CustomWebView web = child.findViewById(R.id.game_center_webview);
            JsBridgeInterface page = (JsBridgeInterface) shadowOf(web.getWebView()).getJavascriptInterface("XLGameJsBridge");
            // An image of the page that fails to load leaves the page open.
            shadowOf(web.getWebView()).getWebViewClient().onReceivedError(web.getWebView(), new WebResourceRequest() {
                public Uri getUrl() { return Uri.parse(server.baseUrl() + "/h5/missing.png"); }
                public boolean isForMainFrame() { return false; }
                public boolean isRedirect() { return false; }
                public boolean hasGesture() { return false; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
            }, new WebResourceError() {
                public int getErrorCode() { return -1; }
                public CharSequence getDescription() { return "net::ERR_FAILED"; }
            });
            // The page must still be open for the login message that follows.
            assertFalse(child.isFinishing());
            // The page bridge receives a third-party login result: a token, a user id and the
            // provider, as the web login page would send them.
            page.sendMessage("xlThirdLogin", "{\"userinfo\":{\"token\":\"g-web-token\",\"uid\":77,\"oauth_type\":\"google\"}}", "cb");
            ShadowLooper.idleMainLooper();
        }
        // The child's result code and data go back to the login screen as Android's
        // onActivityResult would deliver them.
        shadowOf(screen).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private TPLoginActivity2 signInWithFacebook() throws InterruptedException {
        TPLoginActivity2 screen = openLoginFromGameLink();
        screen.findViewById(R.id.btn_facebook_login).performClick();
        // The Facebook app id comes from the account settings first.
        await("facebook dialog", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        returnResult(screen, FacebookActivity.class);
        // Done once the login screen finishes, after both the Facebook step and the Xbase step.
        await("facebook login", screen::isFinishing);
        return screen;
    }

    /** The text of the app's last toast (its own toast view). */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null before any toast, so polling conditions can compare against it without a null
        // pointer.
        return toast == null ? null : ((TextView) toast.getView().findViewById(Id.TOAST_MESSAGE)).getText().toString();
    }

    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Each call consumes one recorded start; null means nothing more was started.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void guestSignsInStoresTheUserAndRunsThePendingIntent() throws Exception {
        TPLoginActivity2 screen = openLoginFromGameLink();
        screen.findViewById(R.id.btn_guest_login).performClick();
        // The screen finishes on the guest login answer; the user info request may still be
        // running, hence the separate wait.
        await("guest login", screen::isFinishing);
        assertNotNull(server.last("/api/user/v3/account/guestlogin"));
        await("user info", () -> server.last("/api/user/v3/account/getuserinfo") != null);
        await("signed in", gate::isEnabledAndLoggedIn);
        // A guest is signed in but is not an account user.
        assertFalse(gate.isAccountUser());
        assertTrue(gate.getConfig().getNickname().startsWith("Guest"));
        // The pending intent opens the game page the link asked for.
        assertEquals("com.dallerel.android.core.games.webview.WebMobileGamePageActivity", nextStarted());

        // Opened again with auto login, the screen sees the stored user and passes at once.
        Intent account = LoginNavigator.buildAccountIntent(app, new Intent(app, GamesDispatchActivity.class), true, false, "me");
        // Calls are counted before the screen is built, so the check below looks only at what this
        // second screen sends.
        int calls = server.received.size();
        TPLoginActivity2 again = Robolectric.buildActivity(TPLoginActivity2.class, account).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(again.isFinishing());
        assertEquals(GamesDispatchActivity.class.getName(), nextStarted());
        assertNull(server.last("/api/user/v3/account/login"));
        // No account request at all since the count, login included: the stored user is reused as
        // it is.
        assertEquals(0, server.received.subList(calls, server.received.size()).stream()
                .filter(c -> c.path.startsWith("/api/user/v3/account/")).count());
    }

    @Test
    public void facebookSignsInThroughItsSdkAndXbase() throws Exception {
        signInWithFacebook();
        // The account settings handed out the Facebook app id; Xbase turned the Facebook token into its own.
        assertNotNull(server.last("/v1/auth/signin/with/provider"));
        String xToken = server.last("/api/user/v3/account/login").json().get("x_token").getAsString();
        // The header must be Bearer followed by at least one character, not the bare prefix.
        assertTrue(xToken, xToken.startsWith("Bearer ") && xToken.length() > 7);
        await("signed in", () -> gate.isAccountUser() && gate.isEnabledAndLoggedIn());
        assertTrue(gate.getConfig().getNickname().startsWith("Player"));
        assertEquals("com.dallerel.android.core.games.webview.WebMobileGamePageActivity", nextStarted());
    }

    private long refreshCalls() {
        // Counts every call to the Xbase token path so far; each refresh that renews the token
        // adds one.
        return server.received.stream().filter(c -> c.path.equals("/v1/auth/token")).count();
    }

    @Test
    public void refreshRenewsAnExpiredXbaseTokenAndKeepsALiveOne() throws Exception {
        // The Xbase token the sign-in gets has expired already.
        AccountPaths.xbaseExpiresIn = 0;
        signInWithFacebook();
        // Back to a long lifetime, so the token the refresh gets stays live for the second half.
        AccountPaths.xbaseExpiresIn = 3600;
        String expired = XbaseAuth.getInstance().getLocalAccessToken();
        long calls = refreshCalls();
        AtomicReference<Boolean> result = new AtomicReference<>();
        XbaseUserManager.instance.refreshAccessToken2(result::set);
        await("refresh", () -> result.get() != null);
        assertTrue(result.get());
        assertEquals(calls + 1, refreshCalls());
        String live = XbaseAuth.getInstance().getLocalAccessToken();
        // The renewed token differs from the expired one.
        assertFalse(expired.equals(live));

        // A live token is kept as it is.
        result.set(null);
        XbaseUserManager.instance.refreshAccessToken2(result::set);
        await("refresh", () -> result.get() != null);
        assertTrue(result.get());
        // Still only one refresh call in total: a live token needs none.
        assertEquals(calls + 1, refreshCalls());
        assertEquals(live, XbaseAuth.getInstance().getLocalAccessToken());

        // A page's cookie refresh (jsRefreshCookie) answers with the session's cookies.
        app.game.jsbridge.JsPage page = new app.game.jsbridge.JsPage();
        org.json.JSONObject cookie = page.answer(page.callAsync("jsRefreshCookie", "{}"));
        assertEquals(cookie.toString(), 0, cookie.getInt("code"));
        // code 0 is success; the assertion message carries the whole answer if it fails.
        assertTrue(cookie.toString(), cookie.getJSONObject("data").getString("cookie").contains("token="));
    }

    @Test
    public void googleSignsInThroughTheWebLoginPage() throws Exception {
        TPLoginActivity2 screen = openLoginFromGameLink();
        screen.findViewById(R.id.btn_google_login).performClick();
        // returnResult also runs the page's xlThirdLogin, which supplies the g-web-token checked
        // below.
        returnResult(screen, WebLoginActivity.class);
        await("google login", screen::isFinishing);
        GameServer.Call web = server.last("/api/user/v3/account/weblogin");
        assertEquals("g-web-token", web.json().get("web_token").getAsString());
        assertEquals("google", web.json().get("login_type").getAsString());
        await("signed in", () -> gate.isAccountUser() && gate.isEnabledAndLoggedIn());
    }

    @Test
    public void logoutClearsTheUserAndReopensLogin() throws Exception {
        TPLoginActivity2 screen = openLoginFromGameLink();
        screen.findViewById(R.id.btn_guest_login).performClick();
        await("guest login", screen::isFinishing);
        shadowOf(app).clearNextStartedActivities();

        AtomicReference<Boolean> done = new AtomicReference<>();
        // With these arguments the call logs the signed-in user out and then runs the first
        // callback, which sets true; the second would set false.
        LoginNavigator.loginWithCallback(app, "settings", () -> done.set(true), () -> done.set(false), true, true);
        await("logout", () -> done.get() != null);
        assertTrue(done.get());
        assertNotNull(server.last("/api/user/v3/account/logout"));
        assertFalse(gate.isEnabled());
        // After logout, the login screen is started again.
        assertEquals(TPLoginActivity2.class.getName(), nextStarted());
    }

    @Test
    public void aTokenTheServerRevokedSignsTheUserOutWithADialogThatOpensLogin() throws Exception {
        TPLoginActivity2 screen = openLoginFromGameLink();
        screen.findViewById(R.id.btn_guest_login).performClick();
        await("guest login", screen::isFinishing);
        await("signed in", gate::isEnabledAndLoggedIn);
        // The guest's app token comes from the login's token refresh, which may lag behind; only a
        // token whose user is not "0" counts.
        await("the signed-in user's app token", () -> {
            GameServer.Token token = server.tokens.get(String.valueOf(XLAuthClientManager.getInstance().getAuthToken()));
            return token != null && !"0".equals(token.user);
        });
        ActivityController<GameHallActivity> hall = Robolectric.buildActivity(GameHallActivity.class).setup();
        // Starts recorded while building the hall are dropped, so the check at the end sees only
        // the one the dialog makes.
        shadowOf(app).clearNextStartedActivities();

        // The account signs in on another device: the server revokes the tokens it gave this one.
        server.tokens.values().forEach(t -> t.revoked = true);
        CustomWebView web = hall.get().findViewById(R.id.web_view);
        JsBridgeInterface page = (JsBridgeInterface) shadowOf(web.getWebView()).getJavascriptInterface(WebViewJsBridge.bridgeName);
        // Any authorized request now gets the revoked answer, and the client records a kick-out
        // time when it does.
        page.sendMessage("xlSendAuthRequest", "{\"url\":\"" + server.baseUrl() + "/upgrade/get?v=1\"}", "onAuth");
        await("the revoked answer", () -> XLAuthClientManager.getInstance().getKickoutTime() > 0);

        // The hall goes to the background and comes back: the dialog names the user, and OK opens the login screen.
        hall.pause().stop().restart().start().resume();
        // The dialog is looked for only after the return to the foreground.
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(app.getString(R.string.login_kick_out_title), dialog.views.titleView.getText().toString());
        // The message is formatted with the signed-in user's nickname.
        assertEquals(app.getString(R.string.login_kick_out, gate.getConfig().getNickname()), dialog.views.messageView.getText().toString());
        dialog.views.positiveButton.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(TPLoginActivity2.class.getName(), nextStarted());
    }

    @Test
    public void refusedOrCancelledLoginShowsItsMessageAndStays() throws Exception {
        TPLoginActivity2 screen = openLoginFromGameLink();
        View loading = screen.findViewById(R.id.login_loading);
        // The server refuses the device: its message is shown and the screen stays.
        AccountPaths.BANNED_DEVICES.add(DeviceIds.getDeviceId());
        screen.findViewById(R.id.btn_guest_login).performClick();
        // The server's own refusal text is shown as it was given.
        await("refusal", () -> "This account has been banned".equals(toast()));
        assertFalse(screen.isFinishing());
        // The loading view is hidden again after the refusal, and no one is signed in.
        assertEquals(View.GONE, loading.getVisibility());
        assertFalse(gate.isEnabled());

        // The server fails: no message of its own, the default one.
        AccountPaths.BANNED_DEVICES.clear();
        server.failWith = 500;
        screen.findViewById(R.id.btn_guest_login).performClick();
        await("failure", () -> app.getString(R.string.login_failed_default).equals(toast()));
        // Reset at once, so the Google attempt below reaches a working server.
        server.failWith = 0;

        // The Google page closed without signing in: the cancelled message.
        screen.findViewById(R.id.btn_google_login).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // RESULT_CANCELED with no data, as when the page is closed before signing in.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        await("cancel", () -> app.getString(R.string.login_failed_cancelled).equals(toast()));
        assertFalse(screen.isFinishing());
        // No web login call: a cancelled page sends nothing to the server.
        assertNull(server.last("/api/user/v3/account/weblogin"));
    }

    @Test
    public void screenShowsTheRewardTipAndTermsLinksAndCloseSignsInAsGuest() throws Exception {
        TPLoginActivity2 screen = openLoginFromGameLink();
        TextView tip = screen.findViewById(R.id.facebook_reward);
        // The tip becomes visible only some time after the screen opens, so the test waits for it.
        await("reward tip", () -> tip.getVisibility() == View.VISIBLE);
        assertEquals("Get 500 coins", tip.getText().toString());
        Spanned terms = (Spanned) ((TextView) screen.findViewById(R.id.login_terms)).getText();
        TermsLinkSpan[] links = terms.getSpans(0, terms.length(), TermsLinkSpan.class);
        assertEquals(2, links.length);
        // The text's own links are gone, so a tap reaches these two.
        assertEquals(2, terms.getSpans(0, terms.length(), ClickableSpan.class).length);
        // The second link starts the privacy page's deep link through the application.
        links[1].onClick(screen.findViewById(R.id.login_terms));
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals("deeplink://links.example/settings/privacy", privacy.getDataString());

        // Back does nothing; close signs in as a guest.
        screen.onBackPressed();
        // Back is swallowed: the screen stays open.
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.login_close).performClick();
        await("guest login", screen::isFinishing);
        // Closing the screen sends the same guest login request the guest button sends.
        assertNotNull(server.last("/api/user/v3/account/guestlogin"));
    }

    @Test
    public void pageReadsTheSignedInClientsAuthInfoAndHeaders() throws Exception {
        TPLoginActivity2 screen = openLoginFromGameLink();
        screen.findViewById(R.id.btn_guest_login).performClick();
        await("guest login", screen::isFinishing);

        // The web login screen is built straight at a page on the server, only to reach its page
        // bridge.
        Activity host = Robolectric.buildActivity(WebLoginActivity.class,
                WebLoginActivity.createIntent(app, server.baseUrl() + "/h5/page", null)).setup().get();
        CustomWebView web = host.findViewById(R.id.game_center_webview);
        JsBridgeInterface page = (JsBridgeInterface) shadowOf(web.getWebView()).getJavascriptInterface("XLGameJsBridge");
        // The app token the server issued for the signed-in user (the login's token refresh may still be on its way).
        String[] info = new String[1];
        // The request is sent again on every poll, since the signed-in token may still be on its
        // way. It passes once an answer names both the auth and the user of a server token whose
        // user is not "0".
        await("the signed-in user's app token", () -> {
            page.sendMessage("xlGetAuthClientInfo", "{}", "onInfo");
            ShadowLooper.idleMainLooper();
            info[0] = shadowOf(web.getWebView()).getLastEvaluatedJavascript();
            return info[0].contains("onInfo(") && server.tokens.values().stream().anyMatch(t -> !"0".equals(t.user)
                    && info[0].contains("\"auth\":\"" + t.auth + "\"") && info[0].contains("\"user\":\"" + t.user + "\""));
        });
        page.sendMessage("xlGetAuthRequestHeaders", "{}", "onHeaders");
        ShadowLooper.idleMainLooper();
        String headers = shadowOf(web.getWebView()).getLastEvaluatedJavascript();
        // The headers answer includes a Device-Id header.
        assertTrue(headers, headers.contains("onHeaders(") && headers.contains("Device-Id"));
    }
}
