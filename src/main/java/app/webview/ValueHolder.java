/*
 * Holds one mutable public value of type T, returned by convertValue.
 */
package app.webview;

public class ValueHolder<T> {

    public T host;

}
