// Stand-in for the page bridge library wendu.dsbridge (not served; the app uses its own variant of it).
// A WebView with the page bridge: it adds the "_dsbridge" object, through which the page calls the objects given to
// addJavascriptObject, and evaluates native calls of page handlers (see DSBridgeLikeImpl).
package wendu.dsbridge;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class DWebView extends WebView implements DSBridgeLike {
    public static final String BRIDGE_NAME = "_dsbridge";

    private final DSBridgeLikeImpl bridge = new DSBridgeLikeImpl() {
        @Override
        public Context getContext() {
            return DWebView.this.getContext();
        }

        @Override
        public void runOnMainThread(Runnable runnable) {
            post(runnable);
        }

        @Override
        public void evaluateJavascript(String script) {
            if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
                DWebView.this.evaluateJavascript(script, null);
            } else {
                post(() -> DWebView.this.evaluateJavascript(script, null));
            }
        }
    };

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Only JavaScript is switched on here, whereas the library's view also enables DOM
        // storage, appends " _dsbridge" to the user agent and installs its own WebChromeClient for
        // page dialogs.
        getSettings().setJavaScriptEnabled(true);
        bridge.addInternalJavascriptObject();
        addJavascriptInterface(new DSBridgeLikeImpl.InnerJavascriptInterface(bridge), BRIDGE_NAME);
    }

    @Override
    public void addJavascriptObject(Object object, String namespace) {
        bridge.addJavascriptObject(object, namespace);
    }

    @Override
    public void removeJavascriptObject(String namespace) {
        bridge.removeJavascriptObject(namespace);
    }

    @Override
    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        bridge.callHandler(method, args, handler);
    }

    @Override
    public void callHandler(String method, Object[] args) {
        bridge.callHandler(method, args);
    }

    public <T> void callHandler(String method, OnReturnValue<T> handler) {
        bridge.callHandler(method, handler);
    }

    @Override
    public void hasJavascriptMethod(String handlerName, OnReturnValue<Boolean> existCallback) {
        bridge.hasJavascriptMethod(handlerName, existCallback);
    }

    @Override
    public void disableJavascriptDialogBlock(boolean disable) {
        bridge.disableJavascriptDialogBlock(disable);
    }

    @Override
    public void setJavascriptCloseWindowListener(JavascriptCloseWindowListener listener) {
        bridge.setJavascriptCloseWindowListener(listener);
    }

    /** Old-style file chooser callbacks of the page's file inputs. */
    public interface FileChooser {
        void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture);

        void oneOpenFileChooser(ValueCallback valueCallback, String acceptType);

        void oneOpenFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture);
    }
}
