/*
 * Makes random version-4 UUID strings for ids such as page nonces.
 */
package app.util;

import java.util.UUID;

/**
 * Fresh unique ids (nonces for pages).
 */
public final class IdHelper {
    private IdHelper() {
    }

    /** A random UUID, e.g. "3f1c…-…"; never the same twice. */
    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
