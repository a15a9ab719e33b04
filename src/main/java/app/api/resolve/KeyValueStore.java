/*
 * Abstract contract for string storage by key: read with a fallback, write, and remove.
 */
package app.api.resolve;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class KeyValueStore {
    /**
     * The result may be null; defaultValue is the fallback for a missing key.
     */
    @Nullable
    public abstract String getValue(@NonNull String key, String defaultValue);

    public abstract void putValue(@NonNull String key, String value);

    public abstract void removeValue(@NonNull String key);
}
