package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.dallerel.android.core.games.GamesDispatchActivity;
import com.dallerel.android.core.games.webview.WebMobileGamePageActivity;
import com.dallerel.android.core.games.webview.WebMobileGamePageActivity2;
import com.dallerel.android.core.games.webview.custom.CustomWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.deeplink.DeepLinkRoutes;
import app.game.download.GameArchiveTest;
import lib.game.core.module.R;
import stubs.server.GameServer;

/** The H5 game page as a /games/start link opens it: its archive downloaded with progress, or its URL loaded as given. */
@RunWith(RobolectricTestRunner.class)
public class GamePageTest {

    /**
     * Records every request in received, which calls() filters by path.
     */
    private GameServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Started before each test and stopped in tearDown, on the fixed GameServer.PORT.
        server = GameServer.start(GameServer.PORT);
        // The archive zips go to the obb folder, on external storage, which the test host has none of by default.
        ShadowEnvironment.addExternalDir(new File(app.getCacheDir(), "external").getPath());
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, because @After methods always run.
        server.stop();
    }

    /**
     * Follows the link through GamesDispatchActivity and creates the page it starts (the main looper not yet run
     * after its onCreate, so the answers of the page's requests wait for the test).
     */
    private WebMobileGamePageActivity open(String query) {
        // The query is appended as given, so callers must encode values themselves, as the g_url
        // test does with Uri.encode.
        Uri link = Uri.parse(DeepLinkRoutes.getBaseUri() + "/games/start?" + query);
        Intent routed = DeepLinkRoutes.INSTANCE.resolveIntent(app, link, null);
        // setup() runs the dispatcher fully; it shows nothing and only starts the page intent read
        // on the next line.
        GamesDispatchActivity dispatch = Robolectric.buildActivity(GamesDispatchActivity.class, routed).setup().get();
        Intent page = shadowOf(dispatch).getNextStartedActivity();
        // The return type is WebMobileGamePageActivity, so WebMobileGamePageActivity2 must be a
        // subclass of it for both branches to compile. Only create() runs, never start or resume.
        return page.getComponent().getClassName().equals(WebMobileGamePageActivity2.class.getName())
                ? Robolectric.buildActivity(WebMobileGamePageActivity2.class, page).create().get()
                : Robolectric.buildActivity(WebMobileGamePageActivity.class, page).create().get();
    }

    private static ShadowWebView web(WebMobileGamePageActivity page) {
        // The page's WebView sits inside CustomWebView; its shadow exposes the last loaded URL and
        // the installed client.
        CustomWebView view = page.findViewById(R.id.gameWebView);
        return shadowOf(view.getWebView());
    }

    /** Waits for the page to load a file:// start page. */
    private static String awaitStartPage(WebMobileGamePageActivity page) throws Exception {
        // A 20-second deadline. Each pass idles the main looper so results posted from the
        // download thread are delivered, then sleeps 20 ms to let that thread work.
        long end = System.currentTimeMillis() + 20000;
        // The null check comes first because nothing is loaded until the archive is ready; a
        // loaded URL that is not a file: URL keeps the loop waiting.
        while (web(page).getLastLoadedUrl() == null || !web(page).getLastLoadedUrl().startsWith("file:")) {
            assertTrue("no start page", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return web(page).getLastLoadedUrl();
    }

    private long calls(String prefix) {
        // A prefix match, so "/archives/<name>/" counts requests for every version and file under
        // that archive.
        return server.received.stream().filter(c -> c.path.startsWith(prefix)).count();
    }

    @Test
    public void missingArchiveIsDownloadedWithProgressThenServedAndReused() throws Exception {
        // The same text is expected back, byte for byte, when the start page is served.
        String page = "<html><body>andar bahar</body></html>";
        GameServer.Archive archive = new GameServer.Archive();
        archive.zip = GameArchiveTest.zip("web-mobile/index.html", page);
        // The link asks for 30001 while the server offers 30003; the expected start path uses
        // 30003, so the upgrade answer's version names the folder.
        archive.version = 30003;
        server.archives.put("tpboss.gt7.andar", archive);

        WebMobileGamePageActivity first = open("g_archive=tpboss.gt7.andar&g_version=30001&xl_login=-1");
        // Checked before the looper has run: the loading background and download progress bar are
        // shown while the archive is fetched.
        assertEquals(View.VISIBLE, first.findViewById(R.id.game_loading_bg).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.game_loading_download_progress_bar).getVisibility());

        String start = awaitStartPage(first);
        File index = new File(app.getFilesDir(), "games/tpboss.gt7.andar/30003/web-mobile/index.html");
        // The start URL is the file URI of the unpacked index.html followed by a query that begins
        // with g_archive; only that prefix is fixed.
        assertTrue(start, start.startsWith(Uri.fromFile(index) + "?g_archive=tpboss.gt7.andar"));
        // The loading background is hidden once the start page has loaded.
        assertEquals(View.GONE, first.findViewById(R.id.game_loading_bg).getVisibility());
        // The web view's client answers the start page from the archive.
        CustomWebView view = first.findViewById(R.id.gameWebView);
        // The request carries the start URL with its query, so the lookup must find the file even
        // though the URL has a query.
        WebResourceResponse served = web(first).getWebViewClient().shouldInterceptRequest(view.getWebView(), request(start));
        assertNotNull(served);
        assertEquals("text/html", served.getMimeType());
        assertEquals(page, new String(served.getData().readAllBytes(), StandardCharsets.UTF_8));

        // A second page for the same link must reach the same start URL.
        WebMobileGamePageActivity second = open("g_archive=tpboss.gt7.andar&g_version=30001&xl_login=-1");
        assertEquals(start, awaitStartPage(second));
        // One archive download and one upgrade request across both pages: the second open reuses
        // both the upgrade answer and the unpacked files.
        assertEquals(1, calls("/archives/tpboss.gt7.andar/"));
        assertEquals(1, calls("/upgrade_archive"));
    }

    @Test
    public void givenGameUrlIsLoadedAsIsAndPortraitLinksOpenThePortraitPage() {
        // ShadowWebView records a loaded URL without fetching it, so this address is never
        // contacted.
        String game = "http://127.0.0.1:18080/h5/game.html";
        // Encoded so the URL's ":" and "/" stay inside the single g_url value.
        WebMobileGamePageActivity page = open("g_url=" + Uri.encode(game) + "&xl_login=-1");
        assertEquals(WebMobileGamePageActivity.class, page.getClass());
        assertEquals(game, web(page).getLastLoadedUrl());
        // With no landscape parameter, the page asks for landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());

        // landscape=0 makes the dispatcher start WebMobileGamePageActivity2, which asks for
        // portrait.
        WebMobileGamePageActivity portrait = open("g_url=" + Uri.encode(game) + "&landscape=0&xl_login=-1");
        assertEquals(WebMobileGamePageActivity2.class, portrait.getClass());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, portrait.getRequestedOrientation());
        // Opening a g_url page never sends an upgrade request.
        assertEquals(0, calls("/upgrade_archive"));
    }

    private static WebResourceRequest request(String url) {
        // A main-frame GET with no headers and no gesture, the shape a first page load has, built
        // by hand because the test cannot get one from the WebView.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }
}
