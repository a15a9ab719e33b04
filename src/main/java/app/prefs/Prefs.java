package app.prefs;

import app.context.GlobalContext;
import app.sysutil.PrefsHelper;

/**
 * The app's default preferences, and whether this launch is the first since install.
 */
public class Prefs {

    public static PrefsHelper getPrefs() {
        return PrefsHelper.getInstance(GlobalContext.getApplicationContext());
    }

    public static boolean isNewInstall() {
        return AppEnvironment.INSTANCE.isFirstLaunch();
    }
}
