/*
 * Contract for objects that can be released and report whether they are destroyed.
 */
package app.web.api;

public interface JsHost {
    void release();

    boolean isDestroyed();
}
