/*
 * Checks the page's jsShare request from start to finish. The request goes through the share
 * manager, which starts a send intent or a fallback, and then the JSON answer comes back through
 * the page's callback. Each test starts the local server, clears FileProvider's cached roots and
 * creates a new JsPage, whose activity both starts the intents and holds the fake installed share
 * targets. The page's call returns a callback name. started() polls until an intent appears, and
 * returned() feeds a share result back through WebConfig before reading the answer. testApk builds
 * a small v2-style APK with a signing block, so the APK share can write an invite code into a
 * channel block of its copy.
 */
package app.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import androidx.core.content.FileProvider;


import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.channel.ChannelHelper;
import app.game.jsbridge.JsPage;
import app.webview.WebConfig;
import app.share.helper.ApkShareHelper;
import app.share.helper.ShareConstants;
import app.share.helper.ShareManager;
import app.share.helper.ShareStorage;
import share.info.ShareContent;
import stubs.server.GameServer;

/** A page's share request (jsShare), through ShareManager to the share intent, and its answer to the page. */
@RunWith(RobolectricTestRunner.class)
public class ShareFlowTest {
    /**
     * The bridge page a share request is sent from and its answers are read back on.
     */
    private JsPage page;
    /**
     * The page's activity: installed share targets are registered on its package manager, and
     * share intents are read from its shadow.
     */
    private Activity activity;

    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(GameServer.PORT);
        // The file provider keeps its roots from the first test's folders: have it read them again.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // A new page per test, so answers and started intents from one test never carry into the
        // next.
        page = new JsPage();
        activity = page.activity;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String imageUrl() {
        // The server serves this file, and the test that checks the image compares it with the
        // same file read from the source tree.
        return server.baseUrl() + "/files/share_image.png";
    }

    /** ShareManager starts copying the app's own APK to the share folder; the APK share uses that copy. */
    private void waitForSelfApkCopy(File apk) throws InterruptedException {
        ShareManager.getInstance();
        // Polls every 20 ms while the share path still names the source APK, for up to 100 rounds,
        // and also while the file that the path names does not exist yet.
        for (int i = 0; i < 100 && ApkShareHelper.getInstance().getSharePath().equals(apk.getPath())
                || !new File(ApkShareHelper.getInstance().getSharePath()).exists(); i++) {
            Thread.sleep(20);
        }
    }

    private void install(String pkg) {
        // A fake target app: one activity, named after the package, is made to accept SEND and
        // SEND_MULTIPLE of any type, so share intents aimed at the package resolve.
        ComponentName share = new ComponentName(pkg, pkg + ".Share");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(share);
        for (String action : new String[]{Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE}) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                filter.addDataType("*/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new AssertionError(e);
            }
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(share, filter);
        }
    }

    /** What a page sends: jsShare with the share's fields; the name of its callback. */
    private String pageShare(String platform, String url, int style, String imageUrl, boolean withApk)
            throws Exception {
        // The fields a page sends; apk_channel and the invite flag only matter when is_with_apk is
        // true.
        JSONObject msg = new JSONObject().put("platform", platform).put("url", url).put("title", "Play with me")
                .put("share_style", style).put("share_image_url", imageUrl).put("is_with_apk", withApk)
                .put("apk_name", "Cards").put("apk_channel", "page_invite").put("is_invite", true).put("from", "hall");
        // The call returns the callback's name at once; the answer comes later, through
        // page.answer.
        return page.callAsync("jsShare", msg.toString());
    }

    /** Runs the main looper until a share intent is started (the share works on pool threads). */
    private Intent started() throws InterruptedException {
        // Up to 250 rounds 20 ms apart, about five seconds, idling the main looper each time,
        // because the share's work posts back to it.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no share intent started");
    }

    /** The target app comes back with request code 256 to the app's activity-result listener: the page's answer. */
    private JSONObject returned(String cb, int resultCode) throws Exception {
        // Stands in for the target app returning: the result goes through the same listener the
        // activity would call, with the share request code.
        WebConfig.getInstance().onActivityResult2(activity, ShareConstants.REQUEST_SHARE, resultCode, null);
        return page.answer(cb);
    }

    /** The file behind one of the file provider's content URIs (content://<authority>/<root>/<path>). */
    private static File fileOf(Uri uri) {
        assertEquals("content", uri.getScheme());
        // The first path segment is the provider root; the rest is the file's path under it.
        String root = uri.getPathSegments().get(0);
        File dir = root.startsWith("share_files") ? ShareStorage.getShareFilesDir() : ShareStorage.getShareDir();
        // The substring skips the leading slash, the root and the slash after it: for
        // "/share_files/a.png" the root has 11 characters, so the remaining path starts at 13,
        // giving "a.png".
        return new File(dir, uri.getPath().substring(root.length() + 2));
    }

    @Test
    public void linkToWhatsAppEndsInItsSendIntent() throws Exception {
        install("com.whatsapp");
        // Style 0 with no image and no APK: a plain text share carrying the link.
        String cb = pageShare("com.whatsapp", "http://cardgame.test/invite?id=7", 0, "", false);
        Intent intent = started();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.whatsapp", intent.getPackage());
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).contains("http://cardgame.test/invite?id=7"));
        // RESULT_OK becomes code 0 with the platform echoed and is_share_success true.
        JSONObject answer = returned(cb, Activity.RESULT_OK);
        assertEquals(0, answer.getInt("code"));
        assertEquals("com.whatsapp", answer.getJSONObject("data").getString("platform"));
        assertTrue(answer.getJSONObject("data").getBoolean("is_share_success"));
    }

    @Test
    public void imageIsDownloadedAndSentAsContentUri() throws Exception {
        install("com.whatsapp");
        String cb = pageShare("com.whatsapp", "http://cardgame.test/invite", ShareContent.ShareStyle.STYLE_IMAGE,
                imageUrl(), false);
        Intent intent = started();
        assertEquals("com.whatsapp", intent.getPackage());
        // The image arrives as a content URI in a stream list; its file must match the served
        // image byte for byte.
        ArrayList<Uri> streams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/share_image.png").toPath()),
                Files.readAllBytes(fileOf(streams.get(0)).toPath()));
        // A cancelled share answers with code -1.
        assertEquals(-1, returned(cb, Activity.RESULT_CANCELED).getInt("code"));
    }

    @Test
    public void apkCopyCarriesTheInviteCodeInItsChannelBlock() throws Exception {
        // The app's source APK is pointed at the built test APK, so the self-copy reads it instead
        // of the real package.
        File apk = testApk(new File(activity.getFilesDir(), "base.apk"));
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.sourceDir = apk.getPath();
        install("com.whatsapp");
        // The invite code the copy should carry; it is set before the copy is awaited.
        ShareManager.getInstance().setSource("INV42");
        waitForSelfApkCopy(apk);
        String cb = pageShare("com.whatsapp", "http://cardgame.test/invite", ShareContent.ShareStyle.STYLE_IMAGE,
                imageUrl(), true);
        Intent intent = started();
        assertEquals(0, returned(cb, Activity.RESULT_OK).getInt("code"));
        ArrayList<Uri> streams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Two streams: the image first, then the APK copy.
        assertEquals(2, streams.size());
        File copy = fileOf(streams.get(1));
        // The copy's channel block holds the invite code and the page's apk_channel, while the
        // source APK is left without an invite code.
        assertEquals("INV42", ChannelHelper.readChannel(copy).getValue("invite_code", null));
        assertEquals("page_invite", ChannelHelper.readChannel(copy).getValue("channel", null));
        assertNull(ChannelHelper.readChannel(apk).getValue("invite_code", null));
    }

    @Test
    public void targetNotInstalledFailsAndFallsBack() throws Exception {
        // No link and no APK: the error answer, nothing shared.
        assertEquals(-1, page.answer(pageShare("com.whatsapp", "", 0, "", false)).getInt("code"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With a link but no installed target the answer is still "error", yet a fallback intent
        // is started.
        JSONObject answer = page.answer(pageShare("com.whatsapp", "http://cardgame.test/invite", 0, "", false));
        assertEquals(-1, answer.getInt("code"));
        assertEquals("error", answer.getString("message"));
        assertNotNull(started());
    }

    @Test
    public void facebookNotInstalledGoesToTheWebSharerWithTheLink() throws Exception {
        // Only a browser that opens https is installed, so the share falls back to the web sharer
        // page.
        ComponentName browser = new ComponentName("com.browser", "com.browser.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        pageShare("com.facebook.katana", "http://cardgame.test/invite?id=7", 0, "", false);
        Uri sharer = started().getData();
        assertEquals("www.facebook.com", sharer.getHost());
        // The link is passed unchanged as the sharer's u parameter.
        assertEquals("http://cardgame.test/invite?id=7", sharer.getQueryParameter("u"));
    }

    @Test
    public void moreGoesToTheChooser() throws Exception {
        // A chooser activity is registered so the ACTION_CHOOSER intent resolves.
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(chooser, filter);
        pageShare("more", "http://cardgame.test/invite", 0, "", false);
        Intent intent = started();
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        // The chooser wraps the real send intent, which carries the link as its text.
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(inner.getStringExtra(Intent.EXTRA_TEXT).contains("http://cardgame.test/invite"));
    }

    /** A v2-signed APK's layout: zip entries, an APK Signing Block with a (dummy) v2 signature, central directory. */
    static File testApk(File file) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A one-entry zip with no comment, so its end-of-central-directory record is exactly the
        // last 22 bytes.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write("dex".getBytes(StandardCharsets.US_ASCII));
            zip.closeEntry();
        }
        byte[] z = bytes.toByteArray();
        ByteBuffer eocd = ByteBuffer.wrap(z).order(ByteOrder.LITTLE_ENDIAN);
        // Offset 16 in that record holds the central directory's start.
        int cd = eocd.getInt(z.length - 22 + 16);
        // Block size without its leading size field: pair length 8, pair ID and value 4+8 = 12,
        // repeated size 8, magic 16, 44 in all; with the leading field the block is 52 bytes.
        long size = 8 + 16 + 12 + 8;
        ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        // One pair, whose length 12 covers its 4-byte ID and 8-byte zero value, then the size
        // again and the 16-byte magic.
        block.putLong(size).putLong(12).putInt(0x7109871a).putLong(0).putLong(size)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // The central directory moves 52 bytes later, so its recorded offset grows by the block's
        // size.
        eocd.putInt(z.length - 22 + 16, cd + block.capacity());
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        // The block goes between the entries and the central directory, where APK readers look for
        // it.
        apk.write(z, 0, cd);
        apk.write(block.array());
        apk.write(z, cd, z.length - cd);
        Files.write(file.toPath(), apk.toByteArray());
        return file;
    }
}
