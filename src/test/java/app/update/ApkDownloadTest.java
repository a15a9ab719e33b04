/*
 * Checks that ApkDownloadTask downloads the APK offered by the local server's /upgrade/get. The
 * offer is fetched directly over HTTP, its download URL and md5 go into the task, and the listener
 * writes the outcome into a shared field that the test waits on. Success reports the target file,
 * whose md5 must match the offer, while a wrong md5 fails and leaves no file behind.
 */
package app.update;

import static app.game.jsbridge.JsPage.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.hash.HashUtils;
import app.update.download.ApkDownloadTask;
import stubs.server.GameServer;

/**
 * The APK download the update rests on (ApkDownloadTask over FileDownloader) against the server stand-in's upgrade
 * offer: the file lands under its name and passes its md5 check; a wrong md5 fails and leaves no file.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {

    private GameServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by the task's listener on success or failure and read by the await; it is null until an
     * outcome arrives.
     */
    private String result;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(GameServer.PORT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The app's work runs on pool threads and posts back to the main thread: run it until the condition holds. */
    private JSONObject offer() throws Exception {
        try (InputStream in = new URL(server.baseUrl() + "/upgrade/get").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    private File download(JSONObject offer) throws Exception {
        // The target is named after the md5 inside an update folder of the external cache, so each
        // offer gets its own file.
        File apk = new File(new File(app.getExternalCacheDir(), "update"), "app_" + offer.getString("md5") + ".apk");
        ApkDownloadTask task = new ApkDownloadTask(offer.getString("download_url"), apk, offer.getString("md5"));
        task.setListener(new ApkDownloadTask.Callback2() {
            @Override
            public void onProgress(long total, long progress, int rate) {
            }

            @Override
            public void onFailed() {
                result = "failed";
            }

            @Override
            public void onSuccess(File file) {
                result = file.getPath();
            }
        });
        // The download runs off the test thread; the listener reports back, so the await polls the
        // result field.
        task.download();
        await("the download", () -> result != null);
        return apk;
    }

    @Test
    public void downloadsTheOfferedApkAndChecksItsMd5() throws Exception {
        JSONObject offer = offer();
        File apk = download(offer);
        // On success the listener reports the path the task was given.
        assertEquals(apk.getPath(), result);
        assertEquals(offer.getString("md5"), HashUtils.md5HexFile(apk));
    }

    @Test
    public void aWrongMd5FailsAndLeavesNoFile() throws Exception {
        // A well-formed md5 that does not match the served file.
        server.upgrade.md5 = "0123456789abcdef0123456789abcdef";
        File apk = download(offer());
        assertEquals("failed", result);
        // After the failed check the downloaded file is gone.
        assertFalse(apk.exists());
    }
}
