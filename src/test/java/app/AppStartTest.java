/*
 * Runs a whole app start in Robolectric. requestedIntent picks the intent from the app.intent
 * property. open then resolves and builds each activity in turn, answers any permission request it
 * makes and follows the intent it starts next. describe and screenshot record what shows last.
 * watch registers lifecycle callbacks, so a test can check which activities were created and which
 * resumed. One GameServer serves the whole class on its fixed port: it starts before the first
 * test and stops after the last.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Boots the app as Android would: Robolectric creates the manifest's Application, then the launcher (or the intent
 * named by -Dapp.intent: a deep link URI or an activity class) is opened and followed to the activity that shows,
 * the system's permission prompt answered as a user tapping Allow would.
 * The start command (start.sh) runs this class; it prints the screen and writes target/screens/screen.png. The
 * backend stand-in is up on this machine (the port of the app's settings) before the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private static GameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = GameServer.start(GameServer.PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Opens the intent the way the system would and follows each activity it starts; returns what shows last. A
     * permission an activity asks for is granted (allow) or denied, and the answer handed to the activity.
     */
    public static Activity open(Intent intent, boolean allow) {
        Context context = RuntimeEnvironment.getApplication();
        Activity shown = null;
        // At most five hops, so activities that keep starting each other cannot loop forever; the
        // loop also ends when a hop starts nothing. For the launcher: hop one builds the splash,
        // answers its prompt and sees it start the main screen; hop two builds that screen, which
        // starts nothing, and it is returned.
        for (int hop = 0; intent != null && hop < 5; hop++) {
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            assertNotNull("no activity answers " + intent, info);
            // Makes the intent explicit, as the system does after resolving it, so the built
            // activity finds its own component in getIntent.
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            Class<? extends Activity> type;
            try {
                type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            // setup runs create, start, post-create and resume; idling afterwards runs whatever
            // those steps posted to the main looper.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            // Only the last request is looked at, so an activity that asks twice gets only the
            // later request answered.
            if (asked != null) {
                shadowOf(activity).getNextStartedActivity(); // the system's prompt
                int[] answers = new int[asked.requestedPermissions.length];
                Arrays.fill(answers, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (allow) {
                    // Granting on the application as well makes later permission checks report the
                    // permission as held, not just this one answer.
                    shadowOf((Application) context).grantPermissions(asked.requestedPermissions);
                }
                // The answer goes straight to the activity, the way the system's prompt would hand
                // it back.
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
                ShadowLooper.idleMainLooper();
            }
            // A finishing activity is kept only while nothing else has been seen, so the splash,
            // which finishes after starting the main screen, gives way to that screen.
            if (!activity.isFinishing() || shown == null) {
                shown = activity;
            }
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                // Starts made through the application context are recorded on the application, not
                // on the activity, so both places are checked.
                intent = shadowOf((Application) context).getNextStartedActivity();
            }
        }
        return shown;
    }

    /**
     * An empty or placeholder property gives the launcher intent. Text with a colon is a URI,
     * opened with ACTION_VIEW inside this package. Anything else is an activity class name, e.g.
     * org.cocos2dx.javascript.AppActivity.
     */
    static Intent requestedIntent() {
        Context context = RuntimeEnvironment.getApplication();
        String asked = System.getProperty("app.intent", "");
        if (launcherAsked()) {
            return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (asked.contains(":")) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(asked)).setPackage(context.getPackageName());
        }
        return new Intent().setClassName(context, asked);
    }

    /** The activity's view tree, one view a line, with the texts that show. */
    public static String describe(Activity activity) {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        writer.println("Activity: " + activity.getClass().getName());
        dump(activity.getWindow().getDecorView(), "", writer);
        writer.flush();
        return out.toString();
    }

    private static void dump(View view, String indent, PrintWriter writer) {
        // An invisible or gone view is left out together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with no id or a negative id print no name.
        String id = view.getId() != View.NO_ID && view.getId() > 0 ? idName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        writer.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", writer);
            }
        }
    }

    private static String idName(View view) {
        try {
            // Ids made at run time have no resource entry and the lookup throws for them; such
            // views print without a name.
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A fixed landscape size: the window is measured and laid out at exactly this size before
        // drawing, whatever size Robolectric gave it.
        int width = 1280, height = 720;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on first use; the quality argument does not change a lossless
        // PNG.
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }

    /** Keeps each activity the app creates and each one that resumes, in order. */
    private static void watch(List<Activity> created, List<Activity> resumed) {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) { resumed.add(activity); }
            public void onActivityCreated(Activity activity, Bundle state) { created.add(activity); }
            public void onActivityStarted(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
    }

    private static boolean launcherAsked() {
        String asked = System.getProperty("app.intent", "");
        // Also true when the property text still begins with ${, meaning no value was substituted
        // into it.
        return asked.isEmpty() || asked.startsWith("${");
    }

    @Test
    public void startsTheLauncherAsAndroidWould() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Checks that Robolectric built the manifest's own Application class, not a default one.
        assertEquals(org.cocos2dx.javascript.AppApplication.class, application.getClass());
        List<Activity> created = new ArrayList<>();
        List<Activity> resumed = new ArrayList<>();
        watch(created, resumed);
        Intent intent = requestedIntent();
        Activity shown = open(intent, true);
        String screen = describe(shown);
        File png = screenshot(shown, "screen");
        System.out.println(screen + "Screenshot: " + png.getAbsolutePath());
        File text = new File("target/screens/screen.txt");
        try (FileOutputStream stream = new FileOutputStream(text)) {
            stream.write((screen + "Screenshot: " + png.getAbsolutePath() + "\n").getBytes("UTF-8"));
        }
        // The splash checks hold only for a launcher start; a deep link or a named activity skips
        // them.
        if (launcherAsked()) {
            // the launcher is the splash, which asks for the phone state and then opens the main screen
            assertEquals(org.cocos2dx.javascript.SplashActivity.class, created.get(0).getClass());
            ShadowActivity.PermissionsRequest asked = shadowOf(created.get(0)).getLastRequestedPermission();
            assertEquals(Arrays.asList(android.Manifest.permission.READ_PHONE_STATE),
                    Arrays.asList(asked.requestedPermissions));
            assertEquals(org.cocos2dx.javascript.AppActivity.class, shown.getClass());
        }
        // Whatever showed last must have reached onResume, not just been created.
        assertEquals(true, resumed.contains(shown));
    }

    @Test
    public void aDeniedPermissionAlsoGoesOnToTheMainScreen() {
        Context context = RuntimeEnvironment.getApplication();
        List<Activity> created = new ArrayList<>();
        List<Activity> resumed = new ArrayList<>();
        watch(created, resumed);
        // Always the launcher here, whatever app.intent says, and every permission request is
        // refused.
        Activity shown = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), false);
        assertEquals(org.cocos2dx.javascript.SplashActivity.class, created.get(0).getClass());
        assertEquals(org.cocos2dx.javascript.AppActivity.class, shown.getClass());
        assertEquals(true, resumed.contains(shown));
    }
}
