/*
 * Supplies a value on demand through get; ServiceRegistry keeps one of these per key.
 */
package app.cache;

public interface Provider {
    Object get();
}
