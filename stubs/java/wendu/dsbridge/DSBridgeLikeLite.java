// Stand-in for the page bridge library wendu.dsbridge (not served; the app uses its own variant of it).
package wendu.dsbridge;

/** A script host that holds named JS objects: what InnerJavascriptInterface dispatches the page's calls to. */
public interface DSBridgeLikeLite {
    void evaluateJavascript(String script);

    Object getJavaScriptNamespaceInterfaceObject(String namespace);
}
