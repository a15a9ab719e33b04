/*
 * Static entry point for channel key/value data stored inside the app's own APK or inside any
 * given APK file. Reads first ask the signature-block store in ChannelSources and fall back to the
 * zip-entry store when that gives an empty value. Writes build a fresh DollyChannelStore for the
 * target file, load its existing JSON, put the pair and commit it back. The shared stores in
 * ChannelSources are bound to the installed APK.
 */
package app.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import app.context.GlobalContext;

import java.io.File;

public class ChannelHelper {


    public static final String SHARE_PAGE_FROM_KEY = "sharePageFrom";

    public static final String DYNAMIC_PACKAGE_KEY = "dynamic_package_key";
    public static final String SUBCHANNEL_KEY = "subchannel";

    private ChannelHelper() {
    }

    /**
     * A new store is built on every call, so each write re-reads the file and leaves the cached
     * app store in ChannelSources untouched.
     */
    public static ChannelStore readChannel(File file) {
        return new DollyChannelStore(file).load();
    }

    public static ChannelSource<ChannelSource> getChannelStore() {
        return ChannelSources.zipStore;
    }

    /**
     * context is not used. An empty string from the signature store counts as missing. For
     * example, if the signature block has no "subchannel" value but the APK holds an entry
     * "META-INF/x.subchannel.xlvbuddy", the zip store returns "x".
     */
    public static String getChannel(Context context, String key, String defValue) {
        String channelValue = ChannelSources.vasDollyStore.load().getValue(key, null);
        return TextUtils.isEmpty(channelValue) ? getChannelStore().getValue(key, defValue) : channelValue;
    }

    public static String getChannelFromApp(String key, String defValue) {
        Context context = GlobalContext.getApplicationContext();
        return getChannel(context, key, defValue);
    }

    /**
     * Returns null when the application info is null or any Throwable is thrown; stores built with
     * a null file read nothing and commit nothing.
     */
    public static File getApkFile() {
        try {
            ApplicationInfo applicationInfo =
                GlobalContext.getApplicationContext().getApplicationInfo();
            if (applicationInfo == null) {
                return null;
            }
            return new File(applicationInfo.sourceDir);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return null;
    }

    public static String getSharePageFrom() {
        // Only the signature store is consulted here, with no zip-entry fallback, and a missing
        // value yields "".
        return ChannelSources.vasDollyStore.load().getValue(SHARE_PAGE_FROM_KEY, "");
    }

    public static void writeChannel(File file, String key, String value) {
        // commit writes the whole loaded JSON back, so keys already stored in the file are kept
        // alongside the new pair.
        readChannel(file).put(key, value).commit();
    }

    public static void writeSharePageFrom(File file, String value) {
        writeChannel(file, SHARE_PAGE_FROM_KEY, value);
    }

    /**
     * Both fields are created when this class is first touched, each calling getApkFile() once.
     * The zip store reads its entries in its constructor, while the Dolly store waits for load().
     */
    public static class ChannelSources {
        public static DollyChannelStore vasDollyStore = new DollyChannelStore();
        public static ZipChannelStore zipStore = new ZipChannelStore();
    }
}
