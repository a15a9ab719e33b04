/*
 * Opens links through LinkOpener from a plain FragmentActivity and checks where each one goes. An
 * http link in web page mode starts the app's browser activity, a link under DeepLinkRoutes' base
 * goes to WebPageDispatchActivity, and browser mode leaves the app with an implicit view intent.
 * Dialog mode adds a WebViewDialog fragment: its bridge hands the opened data to the page, and a
 * main-frame load error reported to its WebViewClient removes the dialog.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.dallerel.android.core.webview.AppWebBrowserActivity;
import com.dallerel.android.core.webview.WebPageDispatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.Map;

import app.deeplink.DeepLinkRoutes;
import app.game.jsbridge.WebViewDialog;
import app.sdk.Res;
import app.webview.AppResources;
import wendu.dsbridge.DSBridgeLikeImpl;
import wendu.dsbridge.DWebView;

/** Links opened through LinkOpener, with the web module the app configured at its start (WebLauncher.initWebModule). */
@RunWith(RobolectricTestRunner.class)
public class LinkOpenerTest {

    private static final String PAGE = "http://127.0.0.1:18080/h5/page.html";

    /**
     * JUnit makes a new test instance for each test, so each test gets its own resumed host and an
     * empty queue of started activities.
     */
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void linksOpenInTheAppBrowserTheirRoutedScreenOrOutside() {
        LinkOpener.openLinkWithRef(host, PAGE, OpenMode.MODE_WEB_PAGE, "test");
        Intent browser = shadowOf(host).getNextStartedActivity();
        assertEquals(AppWebBrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The recorded intent is built into the activity so the test can check that its WebView
        // was told to load the same URL.
        AppWebBrowserActivity page = Robolectric.buildActivity(AppWebBrowserActivity.class, browser).setup().get();
        WebView web = page.findViewById(AppResources.IdIds.webView);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        // The same web page mode routes to WebPageDispatchActivity because this link sits under
        // the app's deep link base.
        LinkOpener.openLinkWithRef(host, DeepLinkRoutes.getBaseUri() + "/settings/terms", OpenMode.MODE_WEB_PAGE, "test");
        assertEquals(WebPageDispatchActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        LinkOpener.openLinkWithRef(host, PAGE, OpenMode.MODE_BROWSER, "test");
        Intent outside = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse(PAGE), outside.getData());
        // A null component makes the intent implicit, leaving the system to choose the app that
        // handles the URL.
        assertNull(outside.getComponent());
    }

    @Test
    public void dialogLinkOpensTheH5DialogAndAFailedPageClosesIt() {
        LinkOpener.openLink(host, OpenMode.MODE_WEB_DIALOG, new RequestBuilder(PAGE).setQuery("{\"game\":1}"));
        // The dialog is shown through a fragment transaction, so the main looper must run before
        // findFragmentByTag can see it.
        ShadowLooper.idleMainLooper();
        WebViewDialog dialog = (WebViewDialog) host.getSupportFragmentManager().findFragmentByTag(WebViewDialog.DIALOG_TAG);
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("{\"game\":1}", dialog.getExtraData());
        // Dialog mode starts no activity; the page opens inside the host.
        assertNull(shadowOf(host).getNextStartedActivity());
        WebView web = dialog.requireView().findViewById(Res.ViewIds.webView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        // The page's bridge answers with the data the dialog was opened with.
        DSBridgeLikeImpl.InnerJavascriptInterface bridge =
                (DSBridgeLikeImpl.InnerJavascriptInterface) shadow.getJavascriptInterface(DWebView.BRIDGE_NAME);
        // Uses the same envelope JsPage builds: empty data plus the callback stub "cb1". The
        // reply, evaluated as script, carries the dialog's extra data.
        bridge.call("jsGetGameInfo", "{\"data\":{},\"_dscbstub\":\"cb1\"}");
        ShadowLooper.idleMainLooper();
        assertTrue(shadow.getLastEvaluatedJavascript(), shadow.getLastEvaluatedJavascript().contains("\"game\":1"));

        // Simulates a failed load of the dialog's own main frame; after the looper runs, the
        // fragment is no longer added.
        shadow.getWebViewClient().onReceivedError(web, mainFrame(PAGE), new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
    }

    /**
     * The minimal request reports PAGE as a main-frame GET with no redirect, no gesture and no
     * headers.
     */
    private static WebResourceRequest mainFrame(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
