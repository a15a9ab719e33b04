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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.channel.ChannelHelper;
import app.share.helper.ApkShareHelper;
import app.share.helper.ShareConstants;
import app.share.helper.ShareManager;
import app.share.helper.ShareRequestFactory;
import app.share.helper.ShareStorage;
import share.info.ShareContent;
import share.info.ShareInfo;
import stubs.server.GameServer;

/** A page's share request, built as ShareActions.openShareSheet builds it, through ShareManager to the share intent. */
@RunWith(RobolectricTestRunner.class)
public class ShareFlowTest {
    private Activity activity;
    private final List<Integer> results = new ArrayList<>();
    private final List<ShareTarget> targets = new ArrayList<>();

    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(GameServer.PORT);
        // The file provider keeps its roots from the first test's folders: have it read them again.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String imageUrl() {
        return server.baseUrl() + "/files/share_image.png";
    }

    /** ShareManager starts copying the app's own APK to the share folder; the APK share uses that copy. */
    private void waitForSelfApkCopy(File apk) throws InterruptedException {
        ShareManager.getInstance();
        for (int i = 0; i < 100 && ApkShareHelper.getInstance().getSharePath().equals(apk.getPath())
                || !new File(ApkShareHelper.getInstance().getSharePath()).exists(); i++) {
            Thread.sleep(20);
        }
    }

    private void install(String pkg) {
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

    /** What the page sends: ShareActions fills ShareContent and the request the same way. */
    private void pageShare(String platform, String url, int style, String imageUrl, boolean withApk) {
        ShareContent content = new ShareContent();
        content.setShareStyle(style);
        content.setUrl(url);
        content.setTitle("Play with me");
        content.setImageUrl(imageUrl);
        content.setWithApk(withApk);
        content.setApkName("Cards");
        content.setApkChannel("page_invite");
        share(platform, ShareRequestFactory.buildShareRequest(url, "Play with me", "hall", "", true, content));
    }

    private void share(String platform, ShareInfo info) {
        ShareManager.getInstance().share(activity, platform, info, (target, data, result) -> {
            targets.add(target);
            results.add(result);
        });
    }

    /** Runs the main looper until a share intent is started (the share works on pool threads). */
    private Intent started() throws InterruptedException {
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

    /** The target app comes back with request code 256; the listener hears the result. */
    private int returned(int resultCode) {
        ShareManager.getInstance().onActivityResult(activity, ShareConstants.REQUEST_SHARE, resultCode, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        return results.get(0);
    }

    /** The file behind one of the file provider's content URIs (content://<authority>/<root>/<path>). */
    private static File fileOf(Uri uri) {
        assertEquals("content", uri.getScheme());
        String root = uri.getPathSegments().get(0);
        File dir = root.startsWith("share_files") ? ShareStorage.getShareFilesDir() : ShareStorage.getShareDir();
        return new File(dir, uri.getPath().substring(root.length() + 2));
    }

    @Test
    public void linkToWhatsAppEndsInItsSendIntent() throws Exception {
        install("com.whatsapp");
        pageShare("com.whatsapp", "http://cardgame.test/invite?id=7", 0, "", false);
        Intent intent = started();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.whatsapp", intent.getPackage());
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).contains("http://cardgame.test/invite?id=7"));
        assertEquals(ShareConstants.RESULT_SUCCESS, returned(Activity.RESULT_OK));
        assertEquals("com.whatsapp", targets.get(0).getName());
    }

    @Test
    public void imageIsDownloadedAndSentAsContentUri() throws Exception {
        install("com.whatsapp");
        pageShare("com.whatsapp", "http://cardgame.test/invite", ShareContent.ShareStyle.STYLE_IMAGE,
                imageUrl(), false);
        Intent intent = started();
        assertEquals("com.whatsapp", intent.getPackage());
        ArrayList<Uri> streams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/share_image.png").toPath()),
                Files.readAllBytes(fileOf(streams.get(0)).toPath()));
        assertEquals(ShareConstants.RESULT_FAIL, returned(Activity.RESULT_CANCELED));
    }

    @Test
    public void apkCopyCarriesTheInviteCodeInItsChannelBlock() throws Exception {
        File apk = testApk(new File(activity.getFilesDir(), "base.apk"));
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.sourceDir = apk.getPath();
        install("com.whatsapp");
        ShareManager.getInstance().setSource("INV42");
        waitForSelfApkCopy(apk);
        pageShare("com.whatsapp", "http://cardgame.test/invite", ShareContent.ShareStyle.STYLE_IMAGE,
                imageUrl(), true);
        Intent intent = started();
        ArrayList<Uri> streams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        File copy = fileOf(streams.get(1));
        assertEquals("INV42", ChannelHelper.readChannel(copy).getValue("invite_code", null));
        assertEquals("page_invite", ChannelHelper.readChannel(copy).getValue("channel", null));
        assertNull(ChannelHelper.readChannel(apk).getValue("invite_code", null));
    }

    @Test
    public void targetNotInstalledFailsAndFallsBack() throws Exception {
        pageShare("com.whatsapp", "http://cardgame.test/invite", 0, "", false);
        assertEquals(ShareConstants.RESULT_FAIL, (int) results.get(0));
        assertNull(targets.get(0));
        assertNotNull(started());
    }

    @Test
    public void facebookNotInstalledGoesToTheWebSharerWithTheLink() throws Exception {
        ComponentName browser = new ComponentName("com.browser", "com.browser.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        pageShare("com.facebook.katana", "http://cardgame.test/invite?id=7", 0, "", false);
        Uri sharer = started().getData();
        assertEquals("www.facebook.com", sharer.getHost());
        assertEquals("http://cardgame.test/invite?id=7", sharer.getQueryParameter("u"));
    }

    @Test
    public void moreGoesToTheChooser() throws Exception {
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(chooser, filter);
        pageShare("more", "http://cardgame.test/invite", 0, "", false);
        Intent intent = started();
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(inner.getStringExtra(Intent.EXTRA_TEXT).contains("http://cardgame.test/invite"));
    }

    /** A v2-signed APK's layout: zip entries, an APK Signing Block with a (dummy) v2 signature, central directory. */
    static File testApk(File file) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write("dex".getBytes(StandardCharsets.US_ASCII));
            zip.closeEntry();
        }
        byte[] z = bytes.toByteArray();
        ByteBuffer eocd = ByteBuffer.wrap(z).order(ByteOrder.LITTLE_ENDIAN);
        int cd = eocd.getInt(z.length - 22 + 16);
        long size = 8 + 16 + 12 + 8;
        ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(size).putLong(12).putInt(0x7109871a).putLong(0).putLong(size)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        eocd.putInt(z.length - 22 + 16, cd + block.capacity());
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        apk.write(z, 0, cd);
        apk.write(block.array());
        apk.write(z, cd, z.length - cd);
        Files.write(file.toPath(), apk.toByteArray());
        return file;
    }
}
