package app.res;

import java.util.Collections;
import java.util.Map;

/**
 * Script call that keeps the bridge it runs on.
 */
public class JsCallback extends JsCallback2 {
    private ResultSource bridge;
    // The url of the page that made the call, null when not known.
    private String sourceUrl;

    public JsCallback(String functionName, ResultSource bridge) {
        super(functionName);
        setBridge(bridge);
    }

    public JsCallback(String functionName, String sourceUrl) {
        super(functionName);
        this.sourceUrl = sourceUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    /**
     * Run the callback function on the bridge.
     */
    public void run() {
        // When no bridge is set, runOn does nothing.
        runOn(getBridge());
    }

    public ResultSource getBridge() {
        return bridge;
    }

    /**
     * A null or empty map means no arguments; otherwise the map becomes the only argument.
     */
    public void setParams(Map<String, ?> params) {
        setArgs(params == null || params.isEmpty()
                ? Collections.emptyList()
                : Collections.singletonList(params));
    }

    public void setBridge(ResultSource bridge) {
        this.bridge = bridge;
    }
}
