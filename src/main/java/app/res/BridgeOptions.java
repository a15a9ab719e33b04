/*
 * Lists the host-view operations a bridge needs: the view, script evaluation, the current URL and
 * URL loading.
 */
package app.res;

import android.view.View;
import android.webkit.ValueCallback;

public interface BridgeOptions {
    View getView();

    void evaluateJavascript2(final String script, final ValueCallback<String> cb);

    String getUrl();

    void loadUrl(String trim);
}
