/*
 * Opens WebBrowserActivity under Robolectric with a fixed WebConfig provider. It then acts as the
 * loaded page by calling the DWebView's clients and JavaScript interface through its
 * ShadowWebView, and reads back loads, reload and goBack counts and the last evaluated script.
 * WebConfig is a singleton shared by every test, so configure() must run before open() for the
 * activity to see this provider, and restore() undoes it afterwards.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dallerel.library.webview.WebBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.List;

import app.game.jsbridge.WebLauncher;
import wendu.dsbridge.DSBridgeLike;
import wendu.dsbridge.DSBridgeLikeImpl;
import wendu.dsbridge.DWebView;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserTest {
    /**
     * Same scheme and host as the one entry getAllowedHosts returns below.
     */
    private static final String URL = "https://portal.example/page";

    @Before
    public void configure() {
        WebConfig.getInstance().applyBuilder(new WebConfig.Builder().setProvider(new WebConfig.WebConfigProvider() {
            public List<String> getAllowedHosts() { return Collections.singletonList("https://portal.example"); }
            public boolean isEnabled() { return false; }
            // Hands the URL back unchanged, which lets the first test compare the loaded URL with
            // URL directly.
            public String rewriteUrl(String originUrl) { return originUrl; }
            public JsBridgeHandler createBridge(Activity context, DSBridgeLike handler) { return null; }
            public JsBridgeHandler createDWebViewBridge(Activity context, DWebView webView) { return null; }
            public void openPage(Activity context, String title, String url, boolean isFinish) { }
            public void applySettings(WebSettings settings) { }
            public <T> ValueHolder<?> convertValue(T value) { return null; }
        }));
    }

    /** Puts back the web module as the app configures it at its start, for the tests after this one. */
    @After
    public void restore() {
        WebLauncher.INSTANCE.initWebModule();
    }

    private WebBrowserActivity open() {
        // The second argument is the title shown before the page sends its own: the first test
        // expects "Start".
        Intent intent = WebBrowserActivity.buildIntent(RuntimeEnvironment.getApplication(), "Start", URL,
                true, 0, false, false, null);
        // setup() takes the activity through create, start and resume, so the URL is already
        // loading when get() returns.
        return Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheUrlAndShowsTitleAndProgress() {
        WebBrowserActivity activity = open();
        DWebView webView = activity.findViewById(AppResources.IdIds.webView);
        ShadowWebView shadow = shadowOf((WebView) webView);
        assertEquals(URL, shadow.getLastLoadedUrl());
        assertEquals("Start", activity.getTitleText().toString());

        // Progress 40 must show the bar at 40; the later call with 100 must hide it.
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        ProgressBar bar = activity.findViewById(AppResources.IdIds.progressBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        // The title arrives before the load completes and replaces "Start" with "Portal".
        shadow.getWebChromeClient().onReceivedTitle(webView, "Portal");
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("Portal", activity.getTitleText().toString());
    }

    @Test
    public void failedLoadShowsErrorViewAndRetryReloads() {
        WebBrowserActivity activity = open();
        DWebView webView = activity.findViewById(AppResources.IdIds.webView);
        ShadowWebView shadow = shadowOf((WebView) webView);
        // Calls run in a real load's order: start, error, finish. -2 is
        // WebViewClient.ERROR_HOST_LOOKUP, matching the name-not-resolved text.
        shadow.getWebViewClient().onPageStarted(webView, URL, null);
        shadow.getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", URL);
        shadow.getWebViewClient().onPageFinished(webView, URL);

        TextView message = activity.findViewById(AppResources.IdIds.errorMessage);
        // The message sits inside the error container, so the parent's visibility is what shows
        // the error view.
        assertEquals(View.VISIBLE, ((View) message.getParent()).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        // Counted before the click so the check holds whatever reloads the load itself made.
        int reloads = shadow.getReloadInvocations();
        activity.findViewById(AppResources.IdIds.retryButton).performClick();
        assertEquals(reloads + 1, shadow.getReloadInvocations());
    }

    @Test
    public void pageCallReachesItsHandlerAndItsCallbackRuns() {
        WebBrowserActivity activity = open();
        DWebView webView = activity.findViewById(AppResources.IdIds.webView);
        ShadowWebView shadow = shadowOf((WebView) webView);
        // The object the activity registered under BRIDGE_NAME; calling it does what page
        // JavaScript would.
        DSBridgeLikeImpl.InnerJavascriptInterface page =
                (DSBridgeLikeImpl.InnerJavascriptInterface) shadow.getJavascriptInterface(DWebView.BRIDGE_NAME);

        // The argument carries the data (the new title) and, in _dscbstub, the callback name cb7.
        // The call answers at once with code 0. Idling the main looper then runs the posted work
        // that sets the title and evaluates window["cb7"] with code 0 and message ok.
        String ret = page.call("jsSetTitle", "{\"data\":{\"title\":\"From page\"},\"_dscbstub\":\"cb7\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("{\"code\":0,\"data\":null}", ret);
        assertEquals("From page", activity.getTitleText().toString());
        assertTrue(shadow.getLastEvaluatedJavascript(),
                shadow.getLastEvaluatedJavascript().contains("window[\"cb7\"]({\"code\":0,\"message\":\"ok\"})"));

        assertTrue(page.call("jsNoSuchMethod", "{\"data\":{}}").startsWith("{\"code\":-1"));
    }

    @Test
    public void backGoesThroughThePageThenThePageHandlerThenCloses() throws Exception {
        WebBrowserActivity activity = open();
        DWebView webView = activity.findViewById(AppResources.IdIds.webView);
        ShadowWebView shadow = shadowOf((WebView) webView);
        // With history to go back to, the back press goes to the page (one goBack) instead of
        // closing.
        shadow.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());

        // The page takes over back presses; its handler answers false, so the browser closes.
        shadow.setCanGoBack(false);
        DSBridgeLikeImpl.InnerJavascriptInterface page =
                (DSBridgeLikeImpl.InnerJavascriptInterface) shadow.getJavascriptInterface(DWebView.BRIDGE_NAME);
        // Registers the page as the back-press handler. The next back press then evaluates a
        // script whose JSON names method onBackPressed and carries a callbackId.
        page.call("jsRegistBackPressAction", "{\"data\":{}}");
        activity.onBackPressed();
        String call = shadow.getLastEvaluatedJavascript();
        assertTrue(call, call.contains("\"method\":\"onBackPressed\""));
        // Takes the text from the "{" just after "(" up to the last ")". For
        // ...({"method":"onBackPressed","callbackId":3}) that is the JSON object, and the id is
        // read from it.
        int id = new org.json.JSONObject(call.substring(call.indexOf("({") + 1, call.lastIndexOf(")"))).getInt("callbackId");
        // Answers that pending call with data false and complete true; once the looper idles, the
        // activity is finishing.
        page.call("_dsb.returnValue", "{\"data\":{\"id\":" + id + ",\"data\":false,\"complete\":true}}");
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
