/*
 * Robolectric tests of the app-wide helpers as they stand once the test Application has started:
 * the global context and settings stores, file writing, reading and name parsing, activity
 * validity and the activity stack, a handler-driven repeating task, shell output capture and MD5
 * hex. Each test builds what it needs and asserts on return values. The settings and
 * activity-holder singletons outlive a single call, so values written through one accessor are
 * read back through another.
 */
package app.plumbing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;

import app.context.GlobalContext;
import app.hash.HashUtils;
import app.prefs.AppEnvironment;
import app.storage.AppSettings;
import app.storage2.FileNames;
import app.storage2.FileUtils;
import app.sysutil.ActivityUtils;
import app.sysutil.RepeatingTask;
import app.sysutil.ShellExecutor;
import one.library.basektx.utils.ActivityHolder;
import one.library.framework.ApplicationManager;

/** The shared plumbing that screens and jobs rest on, as the Application sets it up. */
@RunWith(RobolectricTestRunner.class)
public class PlumbingTest {

    @Test
    public void applicationSetsContextAndSettingsStores() {
        Application app = RuntimeEnvironment.getApplication();
        // GlobalContext must hand out the very instance Robolectric created for this test.
        assertSame(app, GlobalContext.getApplication());
        AppSettings.INSTANCE.setVoiceEffectEnabled(false);
        AppSettings.INSTANCE.setVolume(1.5f);
        assertFalse(AppSettings.INSTANCE.isVoiceEffectEnabled());
        // Volume 1.5 goes in and 1 comes back with zero tolerance, so the stored volume is
        // expected to be capped at 1.
        assertEquals(1f, AppSettings.INSTANCE.getVolume(), 0f);
        // Vibration is never set here, so this checks that its default is on.
        assertTrue(AppSettings.INSTANCE.isVibrationEnabled());
        // AppEnvironment opens the same shared store: the locale written through one is read by the other.
        AppSettings.INSTANCE.setLocale("hi-IN");
        assertEquals("hi-IN", AppEnvironment.INSTANCE.getAppLocale());
    }

    @Test
    public void fileUtilsWritesReadsAndDeletes() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a/b");
        File file = new File(dir, "c.json");
        // Neither the file nor its folders a/b exist yet; reading it returns null rather than
        // throwing.
        assertNull(FileUtils.readText(file, "UTF-8"));
        // The false flag overwrites; the read below only works if writeText created the missing
        // parent folders.
        assertTrue(FileUtils.writeText(file.getPath(), "{\"k\":1}", false));
        // The true flag appends; the appended character is outside ASCII, so the round trip checks
        // the UTF-8 encoding on both write and read.
        assertTrue(FileUtils.writeText(file.getPath(), "\u0939", true));
        assertEquals("{\"k\":1}\u0939", FileUtils.readText(file, "UTF-8"));
        // The target sits in another missing folder, copy/, so copyFile must create that too.
        File copy = new File(dir, "copy/d.json");
        assertTrue(FileUtils.copyFile(file, copy));
        // readText and readString are expected to give the same content for the same file.
        assertEquals(FileUtils.readText(file, "UTF-8"), FileUtils.readString(copy, "UTF-8"));
        assertTrue(FileUtils.isValidFile(copy.getPath()));
        // Deleting the top folder a removes the whole tree, the nested file and the copy included.
        assertTrue(FileUtils.delete(new File(RuntimeEnvironment.getApplication().getFilesDir(), "a").getPath()));
        assertFalse(dir.exists());
        // With the source gone, copyFile reports false instead of throwing.
        assertFalse(FileUtils.copyFile(file, copy));
        // Streams are read like files: "x" in, "x" out.
        assertEquals("x", FileUtils.readStream(new ByteArrayInputStream("x".getBytes()), "UTF-8", true));
    }

    @Test
    public void fileNamesOfPathsUrlsAndHeaders() {
        // The query and fragment are dropped before the last path segment is taken.
        assertEquals("a.png", FileNames.getFileName("http://h/x/a.png?v=1#f"));
        // The true flag strips the extension from the name.
        assertEquals("a", FileNames.getFileName("/x/a.png", true));
        // With true the dot is kept and the query ignored; the next line shows false gives just
        // "png".
        assertEquals(".png", FileNames.getExtension("http://h/a.png?v=1", true));
        assertEquals("png", FileNames.getExtension("a.png", false));
        // Only the last segment is checked, so the dot in the folder x.y does not count and a name
        // without a dot gives "".
        assertEquals("", FileNames.getExtension("/x.y/readme", false));
        // From a Content-Disposition header the quoted filename is taken and, with true,
        // percent-decoded, so %20 becomes a space.
        assertEquals("my file.apk", FileNames.extractName("attachment; filename=\"my%20file.apk\"", true));
        // Paths are compared after ".." is resolved, so /a/b/../c equals /a/c.
        assertTrue(FileNames.isSamePath("/a/b/../c", "/a/c"));
    }

    @Test
    public void activityChecksOnLiveFinishingAndDestroyedActivities() {
        // setup() takes the activity through create, start and resume.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        assertFalse(ActivityUtils.isActivityInvalid(activity));
        activity.finish();
        // Finishing alone makes it invalid, before it is destroyed.
        assertTrue(ActivityUtils.isActivityInvalid(activity));
        controller.destroy();
        assertTrue(ActivityUtils.isActivityInvalid(activity));
        assertTrue(ActivityUtils.isActivityInvalid(null));
        // A context that is not an Activity is not reported invalid.
        assertFalse(ActivityUtils.isActivityInvalid(RuntimeEnvironment.getApplication()));
        // Robolectric runs the test on the main looper's thread inside the main process, so both
        // checks hold.
        assertTrue(ActivityUtils.isMainThread());
        assertTrue(ActivityUtils.isMainProcess());
    }

    @Test
    public void activityStackFollowsCreatedAndDestroyedActivities() {
        ActivityHolder holder = ActivityHolder.Companion.getInstance();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // The most recently set-up activity is expected to be current.
        assertSame(second.get(), holder.getCurrentActivity());
        second.pause().stop().destroy();
        // Destroying the top activity makes the earlier one current again, so the holder keeps a
        // stack, not a single slot.
        assertSame(first.get(), holder.getCurrentActivity());
        first.pause().stop().destroy();
        assertFalse(holder.getActivityList().contains(first.get()));
        assertFalse(holder.getActivityList().contains(second.get()));
        assertSame(RuntimeEnvironment.getApplication(), ApplicationManager.getApplication());
    }

    @Test
    public void aRepeatingTaskRunsTheOneMoreRunItsWorkAsksFor() {
        // A one-element array lets the anonymous class change the count, since captured locals
        // must be effectively final.
        int[] runs = new int[1];
        RepeatingTask task = new RepeatingTask(new Handler(Looper.getMainLooper())) {
            @Override
            public void doWork() {
                // Only the first run schedules another, so the count should stop at 2: scheduling
                // from inside doWork works and the task does not repeat on its own.
                if (++runs[0] == 1) {
                    schedule(100, false);
                }
            }
        };
        task.schedule(100, false);
        // Advances the main looper's clock one simulated second, enough for both 100 ms delays, at
        // 100 and 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, runs[0]);
    }

    /**
     * The timeout fails the test instead of hanging if the output pipes are not drained.
     */
    @Test(timeout = 30000)
    public void shellOutputLargerThanThePipeBuffersIsReadWhole() {
        String out = ShellExecutor.exec2("i=0; while [ $i -lt 20000 ]; do echo $i; echo $i >&2; i=$((i+1)); done");
        assertTrue(out.startsWith("0\n1\n"));
        assertTrue(out.endsWith("\n19999\n"));
        assertEquals(20000, out.split("\n").length);
    }

    @Test
    public void md5HexIsLowerCaseHex() {
        // The standard MD5 test vector for "abc", in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtils.md5HexString("abc"));
        // A null input yields a digest rather than an exception.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", HashUtils.md5HexBytes(null));
    }
}
