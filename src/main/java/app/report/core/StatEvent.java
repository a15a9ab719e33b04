/*
 * Events are made only through create, which sets eventName and name to the same string. Every
 * typed put method funnels into put, which stores String.valueOf of the value, so putInt("n", 3)
 * stores "3" and putBoolean gives "true" or "false". The attribute field is separate: setAttribute
 * sets it, while putAttribute goes into params like any other put.
 */
package app.report.core;

import java.util.HashMap;

/**
 * One stat event: a name and its string parameters. Every put returns the event, so calls chain;
 * a null key or value is left out.
 */
public class StatEvent {
    public final String eventName;
    public final String name;
    private String attribute;
    private final HashMap<String, String> params = new HashMap<>();

    private StatEvent(String eventName) {
        this.eventName = eventName;
        this.name = eventName;
    }

    public static StatEvent create(String eventName) {
        return new StatEvent(eventName);
    }

    public StatEvent put(String key, Object value) {
        if (key != null && value != null) {
            // A repeated key keeps only the last value, since the map replaces it.
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    public StatEvent putString(String key, String value) {
        return put(key, value);
    }

    public StatEvent putText(String key, String value) {
        return put(key, value);
    }

    /**
     * Primitive values are boxed before put, so they are never null and always stored.
     */
    public StatEvent putInt(String key, int value) {
        return put(key, value);
    }

    public StatEvent putLong(String key, long value) {
        return put(key, value);
    }

    public StatEvent putDouble(String key, double value) {
        return put(key, value);
    }

    public StatEvent putBoolean(String key, boolean value) {
        return put(key, value);
    }

    public StatEvent putExtra(String key, String value) {
        return put(key, value);
    }

    public StatEvent putAttribute(String key, String value) {
        return put(key, value);
    }

    public StatEvent addParam(String key, String value) {
        return put(key, value);
    }

    public StatEvent add(String key, String value) {
        return put(key, value);
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getAttribute() {
        return attribute;
    }

    public HashMap<String, String> getParams() {
        // The map itself is returned, not a copy, so changes made through it change the event.
        return params;
    }

    public boolean hasParams() {
        return !params.isEmpty();
    }

    public boolean hasParam(String key) {
        return params.containsKey(key);
    }

    @Override
    public String toString() {
        return "StatEvent{" + eventName + ", " + params + "}";
    }
}
