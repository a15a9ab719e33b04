/*
 * String store keyed by name, with get, set and remove of single items.
 */
package one.library.auth.xbase.data.local;

/**
 * Key-value store for the Xbase config, credentials and refresh time.
 */
public interface XbaseStorage {
    String getItem(String key);

    void removeItem(String key);

    void setItem(String key, String value);
}
