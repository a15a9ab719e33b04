/*
 * Collects info entries through chained put calls; toMap returns a copy, so later puts don't
 * change a map already handed out.
 */
package app.game.base.info;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named entries of the app's and device's basic information, kept in the order they are put.
 */
public class AppBasicInfo {
    /**
     * A repeated key overwrites its value but keeps its first position.
     */
    private final Map<String, Object> entries = new LinkedHashMap<>();

    public static AppBasicInfo build() {
        return new AppBasicInfo();
    }

    public AppBasicInfo put(String key, Object value) {
        entries.put(key, value);
        return this;
    }

    public Map<String, Object> toMap() {
        return new LinkedHashMap<>(entries);
    }
}
