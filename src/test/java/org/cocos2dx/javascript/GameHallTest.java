/*
 * Builds GameHallActivity or GameActivity with a local GameServer running and reads the
 * CustomWebView's inner WebView through its shadow. It checks the URL loaded, the dialog that back
 * opens, and answers from the page's two interfaces. One is the WebViewJsBridge interface, with
 * sendMessage and callback names; the other is the DSBridge-style one, whose call returns JSON
 * inline.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.dallerel.android.R;
import com.dallerel.android.core.games.webview.custom.CustomWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import com.xl.basic.web.jsbridge.JsBridgeInterface;

import app.account.bridge.WebViewJsBridge;
import wendu.dsbridge.DSBridgeLikeImpl;

import app.config2.WebUrls;
import stubs.server.GameServer;

/** The game hall screen: it shows the hall page in its web view, and back (the page not taking it) asks to exit. */
@RunWith(RobolectricTestRunner.class)
public class GameHallTest {

    private GameServer server;

    @Before
    public void setUp() throws Exception {
        // Every test here starts its own server on the fixed GameServer.PORT and stops it in
        // tearDown, so the port is free for the next.
        server = GameServer.start(GameServer.PORT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheHallPageAndAsksBeforeExit() {
        GameHallActivity hall = Robolectric.buildActivity(GameHallActivity.class).setup().get();
        CustomWebView web = hall.findViewById(R.id.web_view);
        assertNotNull(web);
        assertEquals(WebUrls.getGameHallUrl(), shadowOf(web.getWebView()).getLastLoadedUrl());

        // No page handler is registered, so back opens a dialog instead of closing the hall.
        hall.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(hall.isFinishing());
    }

    @Test
    public void hallPageCallsReachTheAppHandlersThroughBothBridges() {
        GameHallActivity hall = Robolectric.buildActivity(GameHallActivity.class).setup().get();
        CustomWebView web = hall.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web.getWebView());

        JsBridgeInterface page = (JsBridgeInterface) shadow.getJavascriptInterface(WebViewJsBridge.bridgeName);
        // The answer comes back as a script calling onFeatures(, evaluated once the main looper
        // idles.
        page.sendMessage("xlGetChannelFeatures", "{}", "onFeatures");
        ShadowLooper.idleMainLooper();
        assertTrue(shadow.getLastEvaluatedJavascript(), shadow.getLastEvaluatedJavascript().contains("onFeatures("));

        // The bridge name comes from the web view's own bridge object.
        DSBridgeLikeImpl.InnerJavascriptInterface ds =
                (DSBridgeLikeImpl.InnerJavascriptInterface) shadow.getJavascriptInterface(web.getJsBridge().getWebViewBridge().getBridgeName());
        // A known sync method answers code 0 inline; an unknown one answers code -1.
        assertTrue(ds.call("jsGetAppInfoSync", "{\"data\":{}}").startsWith("{\"code\":0"));
        assertTrue(ds.call("jsNoSuchMethod", "{\"data\":{}}").startsWith("{\"code\":-1"));
    }

    @Test
    public void olderGameScreenShowsItsOwnPage() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        CustomWebView web = game.findViewById(R.id.web_view);
        String url = shadowOf(web.getWebView()).getLastLoadedUrl();
        // Only the prefix up to app_name= is checked; the value after it is not compared.
        assertTrue(url, url.startsWith("https://h5.example/games/home/main/index.html?app_name="));
    }
}
