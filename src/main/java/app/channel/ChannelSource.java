/*
 * Read contract for channel data: load it once, then query string values with a fallback.
 */
package app.channel;

public interface ChannelSource<T> {
    String getValue(String key, String defValue);

    T load();

}
