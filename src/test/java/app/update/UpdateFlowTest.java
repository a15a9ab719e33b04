/*
 * Robolectric tests that drive the update check end to end against a local GameServer. Each test
 * starts the server, may edit its upgrade record, starts the check from a FragmentActivity through
 * UpgradePresenter, then waits with JsPage.await for a dialog, a started intent or a logged server
 * request. Helpers find the shown UpdateDialogFragment by tag, read its views and pop intents the
 * shadow Application recorded. setUp clears statics that would still point into an earlier test's
 * folders, and tearDown stops the server and clears the ready flag so no state leaks into the next
 * test.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.dallerel.android.R;
import com.dallerel.android.center.UpgradePresenter;
import com.xl.basic.update.teenpatti.ui.UpdateDialogActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import app.account.bridge.WebViewJsBridge;
import app.game.jsbridge.JsPage;
import app.update.dialog.UpdateDialogFragment;
import com.dallerel.android.core.games.webview.custom.CustomWebView;
import com.xl.basic.web.jsbridge.JsBridgeInterface;
import app.update.download.UpdateDownloadManager;
import stubs.server.GameServer;

/**
 * The update jobs from their start, UpgradePresenter.checkUpdate on the screen that hosts it, against the server
 * stand-in: prompt, confirm (download with progress, md5 check, install intent), wrong md5, no update (6111),
 * remind interval, forced upgrade declined, and the prompt after a pre-download (broadcast, UpdateDialogActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateFlowTest {

    /**
     * Started before each test on a fixed port and stopped after it; its upgrade fields set what
     * the check returns and received logs each request.
     */
    private GameServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(GameServer.PORT);
        // Each test gets a new app with new folders, but statics live on: the update folder is found anew.
        Field dir = UpdateDownloadManager.class.getDeclaredField("cacheDir");
        dir.setAccessible(true);
        dir.set(null, null);
        // FileProvider caches path roots per authority in a static map; clearing it makes install
        // URIs resolve against this test's folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        // Stopping the server frees the fixed port for the next setUp.
        server.stop();
        // The ready flag lives in a process-wide singleton; one test sets it and the others expect
        // it false.
        UpdateStatus.getInstance().setReady(false);
    }

    private FragmentActivity checkFromHost() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UpgradePresenter presenter = new UpgradePresenter();
        // The host is already resumed when the presenter is added, so the observer joins a started
        // lifecycle.
        host.getLifecycle().addObserver(presenter);
        // The check answers later, which is why callers wait for its effects.
        presenter.checkUpdate(host);
        return host;
    }

    private static UpdateDialogFragment dialogOf(FragmentActivity host) {
        UpdateDialogFragment f = (UpdateDialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag(UpdateDialogFragment.DIALOG_TAG);
        // Only a fragment whose dialog exists and is showing counts; one not yet shown, or
        // dismissed but still attached, gives null.
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f : null;
    }

    private static TextView view(UpdateDialogFragment f, int id) {
        return f.getDialog().findViewById(id);
    }

    private UpdateDialogFragment prompt(FragmentActivity host) throws Exception {
        // Polls until the prompt shows, letting queued main-looper work run between polls.
        JsPage.await("the prompt", () -> dialogOf(host) != null);
        return dialogOf(host);
    }

    private Intent nextStarted() {
        // Each call consumes the oldest recorded start, or returns null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the main looper a while after the server answered, for what would follow. */
    private void settleAfterCheck(int checks) throws Exception {
        // Counts every /upgrade/get request of this test, so a second check passes 2.
        JsPage.await("the check", () -> server.received.stream()
                .filter(c -> c.path.equals("/upgrade/get")).count() >= checks);
        // A further 1.5 s of wall time lets any dialog or callback scheduled after the response
        // appear before the test asserts it is absent.
        long end = System.currentTimeMillis() + 1500;
        JsPage.await("a while", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void aNewerVersionOnTheServerShowsThePrompt() throws Exception {
        UpdateDialogFragment dialog = prompt(checkFromHost());
        // Title and description come straight from the server's upgrade record.
        assertEquals(server.upgrade.title, view(dialog, R.id.update_title).getText().toString());
        assertEquals(server.upgrade.text, view(dialog, R.id.update_desc).getText().toString());
    }

    @Test
    public void confirmingDownloadsTheApkAndStartsTheInstall() throws Exception {
        UpdateDialogFragment dialog = prompt(checkFromHost());
        view(dialog, R.id.update_positive).performClick();
        Intent[] install = new Intent[1];
        // The lambda stores the intent it sees, since nextStarted consumes it and a second call
        // would miss it.
        JsPage.await("the install", () -> (install[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The APK is shared as a FileProvider content URI under this authority.
        assertEquals("com.dallerel.android.XLBasicFileProvider", install[0].getData().getAuthority());
        // When the install starts, the progress bar reads 100 and the button shows the success
        // text.
        assertEquals(100, ((ProgressBar) dialog.getDialog().findViewById(R.id.update_progress)).getProgress());
        assertEquals(app.getString(R.string.update_download_success), view(dialog, R.id.update_positive).getText());
    }

    @Test
    public void aWrongMd5FailsTheDownloadWithItsError() throws Exception {
        // A hash that does not match the served file, so the download must fail.
        server.upgrade.md5 = "0123456789abcdef0123456789abcdef";
        UpdateDialogFragment dialog = prompt(checkFromHost());
        view(dialog, R.id.update_positive).performClick();
        String failed = app.getString(R.string.update_download_failed);
        JsPage.await("the failure", () -> failed.contentEquals(view(dialog, R.id.update_positive).getText()));
        // No install intent may follow a failed check.
        assertNull(nextStarted());
    }

    @Test
    public void noUpdateCodeShowsNothingAndThePageHearsItIsUpToDate() throws Exception {
        // With versionCode 0 the check is answered as no update.
        server.upgrade.versionCode = 0;
        FragmentActivity host = checkFromHost();
        // Waits for one request, then a pause, then asserts no dialog appeared.
        settleAfterCheck(1);
        assertNull(dialogOf(host));

        // A game page asks through its bridge, as CustomWebView joins it.
        CustomWebView page = new CustomWebView(host);
        android.webkit.WebView webView = page.getWebView();
        // The object registered under the bridge name is fetched from the shadow WebView and
        // called directly, as page script would.
        JsBridgeInterface bridge = (JsBridgeInterface) shadowOf(webView).getJavascriptInterface(WebViewJsBridge.bridgeName);
        // Arguments are the method name, JSON parameters, then the callback the answer is sent to.
        bridge.sendMessage("xlCheckAppUpdate", "{\"isManual\":false}", "onUpdate");
        // Waits for the second request, the one the page's message caused.
        settleAfterCheck(2);
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        // The answer arrives as evaluated script calling onUpdate with hasUpgrade false; the
        // script text is printed if the assertion fails.
        assertTrue(answer, answer.contains("onUpdate(") && answer.contains("\"hasUpgrade\":false"));
    }

    @Test
    public void aPageAskingWhileAnUpdateIsReadyOpensTheStorePage() throws Exception {
        UpdateStatus.getInstance().setReady(true);
        CustomWebView page = new CustomWebView(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        JsBridgeInterface bridge = (JsBridgeInterface) shadowOf(page.getWebView()).getJavascriptInterface(WebViewJsBridge.bridgeName);
        bridge.sendMessage("xlCheckAppUpdate", "{\"isManual\":true}", "onUpdate");
        Intent[] shown = new Intent[1];
        JsPage.await("the store page", () -> (shown[0] = nextStarted()) != null);
        // The market: URI carries this app's package name.
        assertEquals("market://details?id=" + app.getPackageName(), shown[0].getDataString());
    }

    @Test
    public void aDeclinedPromptStaysAwayForTheRemindInterval() throws Exception {
        FragmentActivity host = checkFromHost();
        // Declining the prompt; the second check on a new host still reaches the server but must
        // show nothing.
        view(prompt(host), R.id.update_negative).performClick();
        FragmentActivity again = checkFromHost();
        // The count of 2 includes the first host's request.
        settleAfterCheck(2);
        assertNull(dialogOf(again));
    }

    @Test
    public void aDeclinedForcedUpgradeEndsTheProcess() throws Exception {
        // The test uses type 2 for a forced upgrade, where declining ends the process.
        server.upgrade.type = 2;
        UpdateDialogFragment dialog = prompt(checkFromHost());
        view(dialog, R.id.update_negative).performClick();
        // ShadowProcess records the kill instead of ending the test JVM.
        JsPage.await("the kill", () -> ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aPreDownloadedUpdateIsPromptedByItsOwnScreen() throws Exception {
        // With preDownload set, the prompt comes from a started UpdateDialogActivity instead of a
        // dialog on the host.
        server.upgrade.preDownload = 1;
        checkFromHost();
        Intent[] shown = new Intent[1];
        JsPage.await("the update screen", () -> (shown[0] = nextStarted()) != null);
        assertEquals(UpdateDialogActivity.class.getName(), shown[0].getComponent().getClassName());
        // The screen is built from the recorded intent, so it receives the same extras.
        FragmentActivity screen = Robolectric.buildActivity(UpdateDialogActivity.class, shown[0]).setup().get();
        UpdateDialogFragment dialog = prompt(screen);
        assertEquals(server.upgrade.title, view(dialog, R.id.update_title).getText().toString());
        view(dialog, R.id.update_positive).performClick();
        // The APK is already downloaded, so confirming starts the install at once and it is read
        // without waiting.
        Intent install = nextStarted();
        assertNotNull(install);
        assertTrue(install.getData().getPath().endsWith(".apk"));
    }
}
