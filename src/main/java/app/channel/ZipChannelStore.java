/*
 * Read-only channel source built purely from the names of entries under META-INF/ in an APK or zip
 * file; entry contents are never opened. A name ending in .vbuddy supplies the value for
 * DYNAMIC_PACKAGE_KEY, and a name ending in .xlvbuddy encodes both a value and a key. The
 * constructor loads eagerly, and load fills a map keyed by channel key once. getValue is then a
 * map lookup with a fallback.
 */
package app.channel;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import one.library.framework.utils.Checker;
import app.storage2.FileNames;
import app.storage2.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipChannelStore implements ChannelSource<ChannelSource> {
    private File file;
    private static final String VBUDDY_SUFFIX = ".vbuddy";
    private static final String XLVBUDDY_SUFFIX = ".xlvbuddy";

    /**
     * Set before reading, so a failed or empty read is never retried on this instance.
     */
    private boolean loaded = false;
    /**
     * When two entries share a key, the one met later in the zip's entry order replaces the
     * earlier one.
     */
    private Map<String, ChannelEntry> entries = new HashMap<>();

    public ZipChannelStore() {
        this(ChannelHelper.getApkFile());
    }

    public ZipChannelStore(File file) {
        this.file = file;
        load();
    }

    /**
     * Paths in subfolders of META-INF/ also pass the prefix test. An IOException ends the scan and
     * returns whatever was collected before it, which may be nothing.
     */
    private static List<ChannelEntry> readEntries(File file) {
        List<ChannelEntry> entries = new ArrayList<>();
        if (file == null) {
            return entries;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            Enumeration<? extends ZipEntry> e = zipFile.entries();
            while (e.hasMoreElements()) {
                ZipEntry zipEntry = e.nextElement();
                String name = zipEntry.getName();
                if (TextUtils.isEmpty(name) || !name.startsWith("META-INF/")) {
                    continue;
                }
                if (!(name.endsWith(VBUDDY_SUFFIX) || name.endsWith(XLVBUDDY_SUFFIX))) {
                    continue;
                }
                ChannelEntry entry = parseEntry(name);
                if (entry != null) {
                    entries.add(entry);
                }
            }
        } catch (IOException e) {
            //ignore
        } finally {
            FileUtils.closeQuietly(zipFile);
        }
        return entries;
    }


    /**
     * The name is first reduced with FileNames.getFileName. For example, if that yields
     * "abc.vbuddy", the result is (DYNAMIC_PACKAGE_KEY, "abc"); a bare ".vbuddy" gives null.
     */
    private static ChannelEntry parseEntry(@NonNull String name) {
        String fileName = FileNames.getFileName(name);
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        if (fileName.endsWith(VBUDDY_SUFFIX)) {
            fileName = fileName.substring(0, fileName.length() - VBUDDY_SUFFIX.length());
            if (TextUtils.isEmpty(fileName)) {
                return null;
            }
            return new ChannelEntry(ChannelHelper.DYNAMIC_PACKAGE_KEY, fileName);
        } else {
            // "<value>.<key>.xlvbuddy"
            String[] channelEntries = splitAtLastDot(fileName);
            // splitAtLastDot returns either null or two parts, so this first split only strips the
            // trailing "xlvbuddy".
            if (channelEntries == null || channelEntries.length == 0) {
                return null;
            }
            // The second split separates the key at the last remaining dot, so the value may
            // itself contain dots. For example, "a.b.region.xlvbuddy" gives value "a.b" and key
            // "region", while ".region.xlvbuddy" has an empty value and is rejected below.
            String[] channelItem = splitAtLastDot(channelEntries[0]);
            if (channelItem == null) {
                return null;
            }
            String value = channelItem[0];
            String key = channelItem[1];
            if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) {
                return null;
            }
            return new ChannelEntry(key, value);

        }
    }

    /**
     * Returns {text before, text after} the last '.', or null when there is none; either part may
     * be empty, as with "a." or ".a".
     */
    private static String[] splitAtLastDot(String input) {
        int pos = input.lastIndexOf('.');
        if (pos < 0) {
            return null;
        }
        String[] ret = new String[]{input.substring(0, pos), input.substring(pos + 1)};
        return ret;
    }

    @Override
    public String getValue(String key, String defValue) {
        // Only entries gathered by load() are visible; a key without a matching entry yields
        // defValue.
        ChannelEntry entry = entries.get(key);
        return entry == null ? defValue : entry.getValue();
    }

    @Override
    public ChannelSource load() {
        if (loaded) {
            return this;
        }
        loaded = true;
        List<ChannelEntry> channelEntries = readEntries(file);
        if (!Checker.isEmpty(channelEntries)) {
            for (ChannelEntry entry : channelEntries) {
                if (entry != null) {
                    entries.put(entry.getKey(), entry);
                }
            }
        }
        return this;
    }

    /**
     * Key/value pair parsed from one entry name; the key also serves as its map key in entries.
     */
    public static class ChannelEntry {
        private String value;
        private String key;

        public ChannelEntry(String key, String value) {
            this.value = value;
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
