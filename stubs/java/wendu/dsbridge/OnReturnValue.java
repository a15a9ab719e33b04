// Stand-in for the page bridge library wendu.dsbridge (not served; the app uses its own variant of it).
package wendu.dsbridge;

/** Receives what a page handler called from native code returned. */
public interface OnReturnValue<T> {
    void onValue(T retValue);
}
