package app.custom.api;

/**
 * getString takes a key, while getKey and getValue take none. How the key relates to stored
 * strings is left to implementations.
 */
public interface CustomStore {
    String getKey();
    String getString(String key);
    String getValue();
}
