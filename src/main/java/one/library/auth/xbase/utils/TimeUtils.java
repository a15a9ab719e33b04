/*
 * Converts dates to and from the fixed text form yyyy-MM-dd HH:mm:ss, and to epoch milliseconds.
 */
package one.library.auth.xbase.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date to text and back, in the format the refresh time is stored with.
 */
public class TimeUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String date2String(Date date) {
        // Uses a new SimpleDateFormat per call, because that class is not thread-safe. Locale.US
        // keeps the digits ASCII, and the device's default time zone applies both ways.
        return new SimpleDateFormat(PATTERN, Locale.US).format(date);
    }

    public static Date string2Date(String text) {
        try {
            return new SimpleDateFormat(PATTERN, Locale.US).parse(text);
        } catch (ParseException e) {
            // Text that does not match the pattern gives null, so callers must check before using
            // the date.
            return null;
        }
    }

    public static long date2Millis(Date date) {
        return date.getTime();
    }
}
