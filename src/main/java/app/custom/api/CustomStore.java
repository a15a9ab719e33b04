package app.custom.api;

/**
 * getString takes a key, while getKey and getValue take none. How the key relates to stored
 * strings is left to implementations.
 */
public interface CustomStore {
    String getKey();
    String getString(String key);
    String getValue();

    /** The base API host (getKey). */
    default String getBaseUrl() {
        return getKey();
    }

    default String getServerUrl() {
        return getKey();
    }

    default String getPrimaryUrl() {
        return getKey();
    }

    /** The event (Kibana) host (getValue). */
    default String getSecondaryUrl() {
        return getValue();
    }
}
