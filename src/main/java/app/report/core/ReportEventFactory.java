/*
 * Builds StatEvents by name, optionally with a single value.
 */
package app.report.core;

public class ReportEventFactory {
    public static final String ATTRIBUTE_KEY = "attribute1";

    public static StatEvent createEvent(String str) {
        return StatEvent.create(str);
    }

    public static StatEvent createEventWithValue(String str, String str2) {
        StatEvent event = StatEvent.create(str);
        event.setAttribute(str2);
        // The raw value, which may be null, goes to setAttribute, while the attribute1 extra gets
        // "" in place of null.
        event.putExtra(ATTRIBUTE_KEY, str2 == null ? "" : str2);
        return event;
    }
}
