// Stand-in for the page bridge library wendu.dsbridge (not served; the app uses its own variant of it).
package wendu.dsbridge;

/** A page bridge: native objects called by the page, and page handlers called by native code. */
public interface DSBridgeLike {
    void addJavascriptObject(Object object, String namespace);

    void removeJavascriptObject(String namespace);

    <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler);

    void callHandler(String method, Object[] args);

    void hasJavascriptMethod(String handlerName, OnReturnValue<Boolean> existCallback);

    void disableJavascriptDialogBlock(boolean disable);

    void setJavascriptCloseWindowListener(JavascriptCloseWindowListener listener);

    void clearCache(boolean includeDiskFiles);

    interface JavascriptCloseWindowListener {
        /** @return false keeps the page open. */
        boolean onClose();
    }
}
