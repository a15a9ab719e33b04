/*
 * Checks the app's event reporting against a GameServer started once for the whole class and
 * shared by all tests. Events are found by scanning server.received for calls to the event path
 * with the wanted event_name and taking the ext_data of the n-th match. The reporters and these
 * tests share pending flags and referrer state through PrefsHelper prefs. Because the server and
 * its received list are shared, a test clears or counts calls before it acts.
 */
package app.report;

import static app.game.jsbridge.JsPage.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.webkit.WebView;

import com.dallerel.android.core.account.login.TPLoginActivity2;
import com.google.gson.JsonObject;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.referrer.ReferrerHelper;
import app.report.core.ErrorReporter2;
import app.report2.AppStatsReporter;
import app.report2.GaidReporter;
import app.sysutil.PrefsHelper;
import app.webview.AppResources;
import com.dallerel.library.webview.WebBrowserActivity;
import stubs.server.GameServer;
import wendu.dsbridge.DSBridgeLikeImpl;
import wendu.dsbridge.DWebView;

/**
 * Reporting from the app's start against the server stand-in (up before the app starts): the startup report, first
 * once a day, with the common params; a page's jsReport and the login screen's event; a reported exception reaching
 * the crash reporter; the ads id report kept pending while the server fails; the install referrer's plan fetched
 * and stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportingTest {
    /**
     * Event path used by the startup, page, login and ads-id reports alike.
     */
    private static final String EVENTS = "/api/event_report/v1/vidhunter/event/report";
    private static GameServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = GameServer.start(GameServer.PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Waits for the n-th event of that name that reached the stand-in since `from` calls, and gives its ext_data. */
    private static JsonObject event(String name, int n) throws Exception {
        // Every pass recounts from the start of the list, so n counts matches since the list was
        // last cleared, up to a 10 s limit.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            int seen = 0;
            for (GameServer.Call call : server.received) {
                // The event name must be a JSON string, or getAsString fails.
                if (call.path.equals(EVENTS) && name.equals(call.json().get("event_name").getAsString()) && ++seen == n) {
                    return call.json().getAsJsonObject("ext_data");
                }
            }
            assertTrue("no event " + name + " #" + n, System.currentTimeMillis() < end);
            // Draining the main looper lets reporters that post to the main thread send their
            // calls.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void startupReportFromTheStartIsFirstOncePerDayAndCarriesTheCommonParams() throws Exception {
        server.received.clear();
        // AppApplication.onCreate has sent the first one.
        JsonObject first = event("teenpatti_startup", 1);
        // is_first is sent as a string, "1" for the first report of the day.
        assertEquals("1", first.get("is_first").getAsString());
        assertFalse(first.get("tp_deviceid").getAsString().isEmpty());
        assertTrue(first.has("userid") && first.has("tp_channelid") && first.has("usertype"));

        // The framework's own clock (which DateUtils.isToday reads) runs from a fixed date here: set it to today.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        AppStatsReporter.INSTANCE.reportStartup(AppStatsReporter.TYPE_NORMAL);
        // The second report on the same day carries is_first "0".
        assertEquals("0", event("teenpatti_startup", 2).get("is_first").getAsString());
    }

    @Test
    public void aPagesJsReportAndTheLoginScreenReachTheEventServer() throws Exception {
        Intent intent = WebBrowserActivity.buildIntent(app, "Page", "http://portal.example/page", true, 0, false, false,
                null);
        WebBrowserActivity page = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();
        // The shadow hands back the object registered under BRIDGE_NAME, so the test calls it the
        // way page script would.
        DWebView webView = page.findViewById(AppResources.IdIds.webView);
        DSBridgeLikeImpl.InnerJavascriptInterface bridge = (DSBridgeLikeImpl.InnerJavascriptInterface)
                shadowOf((WebView) webView).getJavascriptInterface(DWebView.BRIDGE_NAME);
        // hubbleEventId becomes the event name and hubbleAttribute1 becomes attribute1, and the
        // keys of hubbleExData are merged into ext_data.
        bridge.call("jsReport", "{\"data\":{\"hubbleEventId\":\"page_event\",\"hubbleAttribute1\":\"open\","
                + "\"hubbleExData\":{\"game\":\"rummy\"}}}");
        JsonObject fromPage = event("page_event", 1);
        assertEquals("open", fromPage.get("attribute1").getAsString());
        assertEquals("rummy", fromPage.get("game").getAsString());
        assertFalse(fromPage.get("tp_deviceid").getAsString().isEmpty());

        // Creating the login activity is enough to send its page-show event.
        Robolectric.buildActivity(TPLoginActivity2.class, new Intent(app, TPLoginActivity2.class)).setup();
        JsonObject fromLogin = event("teenpatti_login", 1);
        assertEquals("teenpatti_login_page_show", fromLogin.get("attribute1").getAsString());
        assertFalse(fromLogin.get("tp_deviceid").getAsString().isEmpty());
    }

    @Test
    public void theAdsIdReportSentWhileTheServerFailsStaysPendingAndGoesOutOnTheNextTry() throws Exception {
        PrefsHelper prefs = PrefsHelper.getInstance(app);
        // The start's own ads-id report settles first: its answer clears the flag on the main thread.
        Thread.sleep(300);
        await("the start's own report", () -> !prefs.getBoolean("should_report_gaid", false));
        // From here the server answers with 500.
        server.failWith = 500;
        // The report's pass_back calls are counted before and after, so the wait can spot the new
        // one.
        int before = passBacks();
        GaidReporter.reportGaid(app);
        await("the ads-id report", () -> passBacks() > before);
        // Gives the failed answer time to settle before the flag is read.
        Thread.sleep(300);
        // After the failure the pending flag stays set for the next try.
        assertTrue(prefs.getBoolean("should_report_gaid", false));

        server.failWith = 0;
        GaidReporter.reportGaid(app);
        // A default of true means a missing flag does not count as cleared.
        await("the pending flag cleared", () -> !prefs.getBoolean("should_report_gaid", true));
        // The last call received is taken to be the ads-id event, so nothing else may post after
        // it.
        GameServer.Call sent = server.received.get(server.received.size() - 1);
        assertEquals("teenpatti_gaid_configuration", sent.json().get("event_name").getAsString());
        assertFalse(sent.json().getAsJsonObject("ext_data").get("gaid").getAsString().isEmpty());
    }

    private static int passBacks() {
        return (int) server.received.stream().filter(c -> c.path.endsWith("/event/pass_back")).count();
    }

    @Test
    public void aReportedExceptionReachesTheCrashReporter() {
        RuntimeException thrown = new RuntimeException("boom");
        ErrorReporter2.report(thrown);
        // The very instance thrown must reach the reporter.
        assertTrue(CrashReport.getPostedExceptions().contains(thrown));
    }

    @Test
    public void theReferrersPlanIsFetchedOnceAndStored() throws Exception {
        PrefsHelper prefs = PrefsHelper.getInstance(app);
        // An empty stored plan makes requestAbPlan fetch one, working from the referrer status and
        // string stored next.
        prefs.putString("TP_INSTALL_AB_PLAN", "");
        prefs.putString("TP_INSTALL_REFERRER_STATUS", "OK");
        prefs.putString("TP_INSTALL_REFERRER", "utm_source=partner&utm_medium=invite");
        Object[] plan = new Object[2];
        ReferrerHelper.ABPlanCallback callback = (isCash, subChannel, referrer) -> {
            plan[0] = isCash;
            plan[1] = subChannel;
        };
        ReferrerHelper.INSTANCE.requestAbPlan(app, callback);
        long end = System.currentTimeMillis() + 10000;
        while (plan[0] == null && System.currentTimeMillis() < end) {
            // Draining the main looper lets a callback posted there fill the array.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // For this referrer the plan is cash, with the sub-channel taken from utm_source.
        assertEquals(true, plan[0]);
        assertEquals("partner", plan[1]);
        // The fetched plan's name is stored in prefs.
        assertEquals("tcore", prefs.getStringOrEmpty("TP_INSTALL_AB_PLAN"));

        int asked = (int) server.received.stream().filter(c -> c.path.endsWith("/showcash/gpconfig")).count();
        ReferrerHelper.INSTANCE.requestAbPlan(app, callback);
        // A second request makes no further gpconfig call.
        assertEquals(asked, server.received.stream().filter(c -> c.path.endsWith("/showcash/gpconfig")).count());
    }
}
