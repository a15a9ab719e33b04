/*
 * Turns a byte count into a short size string with one of five units.
 */
package app.basic.android.common.format;

import java.util.Locale;

/**
 * Formats a byte count as a readable size in 1024 steps (B, KB, MB, GB, TB).
 */
public final class MemoryFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private MemoryFormatter() {
    }

    /**
     * @param bytes    the size in bytes
     * @param decimals digits after the point
     */
    public static String format(long bytes, int decimals) {
        double value = bytes;
        int unit = 0;
        // Divides by 1024 until the value drops below it or the unit reaches TB; e.g. 1536 gives
        // 1.5 KB, -2048 gives -2 KB, and 2048 TB stays 2048 TB.
        while (Math.abs(value) >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Negative decimals become 0; Locale.US keeps a dot as the decimal separator.
        return String.format(Locale.US, "%." + Math.max(decimals, 0) + "f %s", value, UNITS[unit]);
    }
}
