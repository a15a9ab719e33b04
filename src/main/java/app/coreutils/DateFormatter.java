/*
 * Formats epoch milliseconds with a pattern and compares two instants by calendar day, both in the
 * device's default time zone.
 */
package app.coreutils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of epoch milliseconds, in the device's time zone.
 */
public final class DateFormatter {
    private DateFormatter() {
    }

    /** The time in the pattern, e.g. "yyyy-MM-dd"; digits stay Latin whatever the app language. */
    public static String format(String pattern, long millis) {
        // Builds a fresh SimpleDateFormat per call, as one instance keeps mutable state and is not
        // meant to be shared across threads.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public static boolean isSameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        // Comparing the year as well keeps day 10 of one year from matching day 10 of another.
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}
