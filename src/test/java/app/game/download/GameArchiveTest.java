/*
 * Tests the archive pipeline below the page. DownloadTask starts with the version the caller
 * already has, and the test waits for the JSON its callback's process method receives, reading
 * isSuccess, networkError and startUri. The cases cover a fresh download and its reuse, an archive
 * the server cannot offer, a corrupt cached zip, a saved upgrade answer that is too old, and a zip
 * entry that points outside the target folder. Upgrade answers saved through ArchiveManager and
 * zips in the obb folder persist across opens within a test, which is what the reuse checks rely
 * on. The zip helper is shared with GamePageTest.
 */
package app.game.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import json.callback.BaseDataCallback;
import stubs.server.GameServer;

/**
 * A game's archive as the game page fetches it (app.game.download.DownloadTask → GameDownloader → GameDownloadTask):
 * the upgrade request to the server stand-in, the zip download, its unpacking under files/games/&lt;archive&gt;/&lt;version&gt;
 * and the start page that GameAssetManager then serves.
 */
@RunWith(RobolectricTestRunner.class)
public class GameArchiveTest {

    private GameServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(GameServer.PORT);
        // The archive zips go to the obb folder, on external storage, which the test host has none of by default.
        ShadowEnvironment.addExternalDir(new File(app.getCacheDir(), "external").getPath());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A game archive: its ArchiveManifest.json (read on install for the URL prefixes it serves) and the files. */
    public static byte[] zip(String... namesAndTexts) throws Exception {
        // Every archive starts with an ArchiveManifest.json whose prefix list is empty, followed
        // by the name/text pairs in order. For example, zip("a", "x") gives two entries. An odd
        // number of arguments throws at namesAndTexts[i + 1].
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("ArchiveManifest.json"));
            out.write("{\"rules\":{\"prefix\":[]}}".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        // Read only after the try block has closed the ZipOutputStream, because closing writes the
        // central directory the bytes need.
        return bytes.toByteArray();
    }

    private GameServer.Archive offer(String name, int version, byte[] zip) {
        GameServer.Archive a = new GameServer.Archive();
        a.zip = zip;
        a.version = version;
        server.archives.put(name, a);
        return a;
    }

    /** Opens the archive as the game page does and waits for the result it hands back. */
    private JSONObject open(String archive, int version) throws Exception {
        // A one-element array, so the anonymous callback can store the result while the local
        // itself stays effectively final.
        JSONObject[] result = new JSONObject[1];
        DownloadTask task = new DownloadTask(archive, new BaseDataCallback() {
            @Override
            public void process(JSONObject extra) {
                // The result arrives through process, and the polling below waits only for it;
                // execute is left empty.
                result[0] = extra;
            }

            @Override
            public void execute(JSONObject data) {
            }
        });
        // The version the caller already holds; it goes to the server as the version query
        // parameter, as the first test checks.
        task.start(new JSONObject().put("version", version));
        long end = System.currentTimeMillis() + 20000;
        // Each pass idles the main looper so the callback, posted there, can run, then sleeps 20
        // ms; the test fails after 20 seconds.
        while (result[0] == null) {
            assertTrue("timed out waiting for " + archive, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return result[0];
    }

    private long calls(String prefix) {
        return server.received.stream().filter(c -> c.path.startsWith(prefix)).count();
    }

    static String read(InputStream in) throws Exception {
        // Closes the stream it was given, including a served response's data stream.
        try (InputStream is = in) {
            return new String(is.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void downloadsUnpacksAndServesTheStartPageThenReusesIt() throws Exception {
        String page = "<html><body>teen patti</body></html>";
        offer("tpboss.gt1.teenpatti", 30002, zip("web-mobile/index.html", page, "web-mobile/main.js", "start();"));

        // The test asks with 30001 while the server offers 30002, so files land under the 30002
        // folder.
        JSONObject result = open("tpboss.gt1.teenpatti", 30001);
        assertTrue(result.toString(), result.getBoolean("isSuccess"));
        File dir = new File(app.getFilesDir(), "games/tpboss.gt1.teenpatti/30002");
        File start = new File(dir, "web-mobile/index.html");
        assertEquals(Uri.fromFile(start).toString(), result.getString("startUri"));
        assertEquals(page, new String(java.nio.file.Files.readAllBytes(start.toPath()), StandardCharsets.UTF_8));
        assertEquals("start();", new String(java.nio.file.Files.readAllBytes(new File(dir, "web-mobile/main.js").toPath()),
                StandardCharsets.UTF_8));
        // server.last returns the most recent request to that path, whose version query must be
        // the 30001 the open asked with.
        assertEquals("30001", server.last("/upgrade_archive").query.get("version"));

        // The singleton serves the start page straight from its file URI, with no WebView
        // involved.
        WebResourceResponse served = GameAssetManager.getInstance().interceptRequest(Uri.parse(result.getString("startUri")));
        assertNotNull(served);
        assertEquals("text/html", served.getMimeType());
        assertEquals(page, read(served.getData()));

        // A second open finds the upgrade answer still valid and the zip already there: nothing is fetched again.
        JSONObject again = open("tpboss.gt1.teenpatti", 30001);
        assertTrue(again.getBoolean("isSuccess"));
        assertEquals(result.getString("startUri"), again.getString("startUri"));
        assertEquals(1, calls("/upgrade_archive"));
        assertEquals(1, calls("/archives/tpboss.gt1.teenpatti/"));
    }

    @Test
    public void unknownArchivesStaleCachesAndUnsafeZipsAreHandled() throws Exception {
        // The server has no such archive (or not of this major version): the open fails, not for the network.
        offer("tpboss.gt2.rummy", 40000, zip("web-mobile/index.html", "rummy"));
        // The server offers only 40000, but the open asks for 30000.
        JSONObject missing = open("tpboss.gt2.rummy", 30000);
        assertFalse(missing.getBoolean("isSuccess"));
        assertFalse(missing.getBoolean("networkError"));
        // No /archives/ request at all: the failure comes from the upgrade answer, before any
        // download.
        assertEquals(0, calls("/archives/"));

        // A zip left in the download folder under the archive's md5 name but with other bytes fails the md5 check
        // and is fetched anew.
        byte[] good = zip("web-mobile/index.html", "ludo");
        offer("tpboss.gt3.ludo", 30000, good);
        StringBuilder md5 = new StringBuilder();
        // Lowercase hex of the real zip's MD5, giving the md5_<hex>.zip name a download of it
        // would use, so the old bytes occupy that cache slot.
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(good)) md5.append(String.format("%02x", b));
        File stale = new File(ArchiveManager.getObbGamesDir(), "md5_" + md5 + ".zip");
        stale.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(stale)) {
            out.write(zip("web-mobile/index.html", "old"));
        }
        JSONObject fresh = open("tpboss.gt3.ludo", 30000);
        assertTrue(fresh.getBoolean("isSuccess"));
        // Exactly one download shows the stale file was rejected and fetched again, not kept.
        assertEquals(1, calls("/archives/tpboss.gt3.ludo/"));
        // The unpacked start page holds "ludo", the new bytes, not "old".
        assertEquals("ludo", read(new java.io.FileInputStream(Uri.parse(fresh.getString("startUri")).getPath())));

        // An upgrade answer kept from an earlier run names an older version than the page now needs: it is asked anew.
        offer("tpboss.gt5.poker", 30005, zip("web-mobile/index.html", "poker"));
        // The saved answer names 30002, with expire 3600 and last_update_ts set to now, so it has
        // not expired. Yet the page needs 30005, so the server is asked again.
        ArchiveManager.saveUpgradeInfo(ArchiveUpgradeInfo.Parser.parse(new JSONObject().put("archive", "tpboss.gt5.poker")
                .put("version", 30002).put("url", server.baseUrl() + "/archives/tpboss.gt5.poker/30002/md5_0.zip")
                .put("expire", 3600).put("last_update_ts", System.currentTimeMillis())));
        JSONObject newer = open("tpboss.gt5.poker", 30005);
        assertTrue(newer.toString(), newer.getBoolean("isSuccess"));
        // The start page comes from the 30005 folder the fresh answer named.
        assertTrue(newer.getString("startUri"), newer.getString("startUri").contains("/30005/"));

        // An entry that would land outside the archive's folder stops the unpacking.
        offer("tpboss.gt4.slip", 30000, zip("web-mobile/index.html", "x", "../../escape.html", "x"));
        JSONObject unsafe = open("tpboss.gt4.slip", 30000);
        assertFalse(unsafe.getBoolean("isSuccess"));
        // A failed open still carries startUri, as an empty string; getString would throw if the
        // key were missing.
        assertEquals("", unsafe.getString("startUri"));
        // The escaping entry was never written to games/escape.html.
        assertFalse(new File(app.getFilesDir(), "games/escape.html").exists());
    }
}
