/*
 * Logs lines through Logger and waits for them in log/log.txt under the cache dir. A page then
 * calls jsReportLog, and the test checks what reached the local GameServer. FeedbackFiles.FILES,
 * keyed by the returned path, holds the form fields and the zip. Each test starts the server on
 * GameServer.PORT and points ApiEnvironment's feedback upload URL at it before any logging. A 503
 * from it must reach the page as code -1 with the net_error text.
 */
package one.library.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.game.jsbridge.JsPage;
import app.network.ApiEnvironment;
import com.dallerel.android.R;
import kotlin.LazyKt;
import stubs.server.FeedbackFiles;
import stubs.server.GameServer;

/**
 * The app's logger as the app's start sets it up, and a page's jsReportLog: the logged lines go masked to the rolling
 * file, into the archive, and up to the feedback file path of the server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(GameServer.PORT);
        // The upload goes to ApiEnvironment's host: here the stand-in.
        ApiEnvironment.INSTANCE.setFeedbackUploadUrl(LazyKt.lazyOf(server.baseUrl() + FeedbackFiles.UPLOAD));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs a few lines through Logger and waits until the file holds the last one. */
    static void logLines(String... lines) throws Exception {
        for (String line : lines) {
            // Logged through "%s" so each line is written as it stands, never read as a format
            // pattern.
            Logger.info("LoggerTest", "%s", line);
        }
        // The rolling file under the app cache dir; the upload test expects the same path,
        // log/log.txt, inside the archive.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "log/log.txt");
        String last = lines[lines.length - 1];
        // Polls up to 800 times 25 ms, about 20 s, until the file exists and holds the last line.
        // It never fails by itself, so a timeout shows up in the test's later checks.
        for (int i = 0; i < 800 && !(file.exists() && read(file.toPath()).contains(last)); i++) {
            Thread.sleep(25);
        }
    }

    static String read(java.nio.file.Path path) throws Exception {
        return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
    }

    /** Reads every file entry of a zip into one text. */
    static String unzip(byte[] zip) throws Exception {
        StringBuilder text = new StringBuilder();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // Appends each entry's name before its text, so a check can find both the path
            // log/log.txt and the logged lines.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                text.append(entry.getName()).append('\n').append(out.toString("UTF-8"));
            }
        }
        return text.toString();
    }

    @Test
    public void pageGetsTheUploadedArchiveOfTheMaskedLines() throws Exception {
        logLines("opened the hall", "login password: hunter2 ok");
        JsPage page = new JsPage();
        JSONObject answer = page.answer(page.callAsync("jsReportLog", "{}"));
        assertEquals(0, answer.getInt("code"));
        // data.path is the id the upload was stored under. download_url is the server base, then
        // /api/user/v1/feedback/file/, then that id.
        String id = answer.getJSONObject("data").getString("path");
        assertEquals(server.baseUrl() + "/api/user/v1/feedback/file/" + id,
                answer.getJSONObject("data").getString("download_url"));

        FeedbackFiles.Upload upload = FeedbackFiles.FILES.get(id);
        assertEquals("log_feedback", upload.fields.get("filetype"));
        String zipped = unzip(upload.file);
        assertTrue(zipped, zipped.contains("log/log.txt"));
        assertTrue(zipped, zipped.contains("LoggerTest: opened the hall"));
        // The line "login password: hunter2 ok" must appear with stars right after "login" and
        // without hunter2.
        assertTrue(zipped, zipped.contains("login******"));
        assertFalse(zipped, zipped.contains("hunter2"));
    }

    @Test
    public void serverFailingGivesThePageTheNetworkError() throws Exception {
        logLines("opened the hall");
        // The server answers 503 (it keeps its port: other builds on this machine may use it).
        server.failWith = 503;
        JsPage page = new JsPage();
        JSONObject answer = page.answer(page.callAsync("jsReportLog", "{}"));
        assertEquals(-1, answer.getInt("code"));
        // The message is the app's net_error string as the page's activity resolves it.
        assertEquals(page.activity.getString(R.string.net_error), answer.getString("message"));
    }
}
