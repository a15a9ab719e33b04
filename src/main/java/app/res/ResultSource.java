package app.res;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.xl.basic.web.jsbridge.JsBridgeInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

import app.log.Logger2;
import app.web.api.BridgeModel;
import app.web.api.JsHost;

/**
 * Base of a JavaScript bridge. Messages received from the web side are
 * posted to the main thread and handled there.
 */
@SuppressWarnings({"unchecked", "EmptyMethod"})
public abstract class ResultSource implements JsBridgeHandler,
        Handler.Callback, JsHost {
    /**
     * Tag name for logcat.
     */
    public static final String TAG = "JsBaseBridge";
    /**
     * The identifier in {@link Message} which informs dispatching js message.
     */
    public static final int MSG_JS_MESSAGE = 99999;
    // Host context.
    private Context context;
    // To communicate with the web's JavaScript env. engine.
    @Nullable
    private JsBridgeInterface jsInterface;
    // Handler on the main looper, which receives the messages from the
    // Web side and handles them on the main thread.
    private Handler handler = new Handler(Looper.getMainLooper(), this);
    // The web view object of current bridge.
    private BridgeOptions options;
    // Receiver models, just for attaching them on bridges.
    private Map<String, BridgeModel> models = new ConcurrentHashMap<>();
    // Multiple internal js interfaces.
    private Map<String, JsBridgeInterface> jsInterfaces = new ConcurrentHashMap<>();
    // Set once release() has been called.
    private boolean destroyed = false;

    /**
     * Wrapper constructor.
     *
     * @param context The Context.
     * @see #ResultSource(Context, BridgeOptions)
     */
    public ResultSource(Context context) {
        this.context = context;

        // Never reassigned, so getJsInterface() stays non-null; release() only detaches it.
        this.jsInterface = new JsBridgeInterface(this);
    }

    /**
     * Constructor for bridge attached to a web view.
     */
    public ResultSource(Context context, BridgeOptions options) {
        // Delegation also creates the main interface. Without options, evaluateJavascript drops
        // every script.
        this(context);
        this.options = options;
    }

    /**
     * Assist inner class to visit object after any change of it.
     */
    public static BridgeOptions getOptions(ResultSource thiz) {
        // Static so the posted Runnable can read the current field, which release() sets to null.
        return thiz.options;
    }

    /**
     * Executing on the main thread.
     *
     * @param message The received message.
     */
    public abstract boolean handleMessage2(JsRequest message);

    /**
     * Do something in sub class for release.
     */
    public void onRelease() {

    }

    //--------------- Js communication related methods ------------------//

    /**
     * Get this bridge name.
     */
    public abstract String getJsInterfaceName();

    /**
     * Handles a js message on the main thread.
     */
    private void receiveJsMessage(final JsRequest request) {
        // callAsync already rejects empty names; this check covers requests reaching handleMessage
        // by other paths. The return value of handleMessage2 is ignored.
        if (TextUtils.isEmpty(request.name)) {
            Logger2.error(TAG, "Message name is empty.");
            return;
        }
        Logger2.debug(TAG, "onReceiveJsMessage - " + request);
        handleMessage2(request);
    }

    @Override
    public final void release() {
        // The flag is set first so that work running after this point sees the bridge as destroyed
        // and stops.
        destroyed = true;
        if (jsInterface != null) {
            jsInterface.detach();
        }
        if (!jsInterfaces.isEmpty()) {
            for (String key : jsInterfaces.keySet()) {
                JsBridgeInterface ifs = jsInterfaces.get(key);
                if (ifs != null) {
                    ifs.detach();
                }
            }
            jsInterfaces.clear();
        }
        // onRelease runs after every interface is detached but before models, context and options
        // are cleared, so subclasses can still read them.
        onRelease();
        models.clear();
        // Drops every pending js message and posted script. Their callbacks are never invoked.
        handler.removeCallbacksAndMessages(null);
        context = null;
        options = null;
    }

    @Override
    public final boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Receives a message from the web side and posts it to the main thread,
     * where it is handled by {@link #receiveJsMessage(JsRequest)}.
     *
     * @param dataParams The json string of parameters.
     * @param args       The callback name.
     */
    @Override
    public final void callAsync(String name, final String dataParams, String args) {
        if (TextUtils.isEmpty(name)) {
            Logger2.error(TAG, "Message name is empty.");
            return;
        }
        Logger2.debug(TAG, "dispatchJsMessage - name=" + name + "|params=" + dataParams + "|callback=" + args);
        final JsRequest message;
        message = new JsRequest(name, dataParams, args);
        // A parse failure is only printed; the request is still posted, so handlers must cope with
        // unparsed params.
        try {
            // Parse necessary parameters with one step in JSON.
            message.parseParams();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Request this operation on main thread.
        Message msg = handler.obtainMessage(MSG_JS_MESSAGE, message);
        // Handling moves to the main looper whatever thread callAsync was called on.
        handler.sendMessage(msg);
    }

    /**
     * Execute script basically, with the callback of the task.
     */
    public final void evaluateScript(JsScriptSource task) {
        if (task == null) {
            return;
        }
        String script = task.getScript();
        ValueCallback<String> callback = task.getCallback();
        evaluateJavascript(script, callback);
    }

    /**
     * Evaluates the script on the main thread through the options of this
     * bridge, without a leading "javascript:" prefix.
     *
     * @param script The javascript to be executed.
     */
    public final void evaluateJavascript(final String script, final ValueCallback<String> callback) {
        // A missing options, an empty script or a released bridge drops the call silently, and the
        // callback never fires.
        if (null == options || UrlEncoder.isEmptyOrNullish(script) || isDestroyed()) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again, since release() may run between post() and run().
                if (null == ResultSource.getOptions(ResultSource.this) || isDestroyed()) {
                    return;
                }
                // "javascript:" is 11 characters, so "javascript:f()" becomes "f()". Only this
                // exact lowercase prefix is stripped.
                String scriptWithoutPrefix = script.startsWith(UrlEncoder.JAVASCRIPT_PREFIX) ? script.substring(UrlEncoder.JAVASCRIPT_PREFIX.length()) : script;
                options.evaluateJavascript2(scriptWithoutPrefix, callback);
            }
        });
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // After release, messages are consumed without being dispatched.
        if (isDestroyed()) {
            return true;
        }
        if (msg.what == MSG_JS_MESSAGE) {
            if (msg.obj instanceof JsRequest) {
                JsRequest message = (JsRequest) msg.obj;
                receiveJsMessage(message);
            }
        }
        return true;
    }

    /**
     * Same as {@link #evaluateScript(JsScriptSource)}.
     */
    public final void runScript(JsScriptSource task) {
        evaluateScript(task);
    }

    /**
     * Get the host context.
     *
     * @return The Context.
     */
    public final Context getContext() {
        return context;
    }

    /**
     * Get current specific js {@link BridgeModel}.
     *
     * @param name Name of the model: {@link app.web.api.BridgeNamedModel#getName()}.
     * @return The model.
     * @see #putModel(String, BridgeModel)
     */
    @Nullable
    public <T extends BridgeModel> T getModel(String name) {
        // Unchecked cast: asking for the wrong T fails with ClassCastException where the caller
        // assigns the result.
        BridgeModel model = models.get(name);
        if (model != null) {
            return (T) model;
        }
        return null;
    }

    /**
     * Get the internal js interface.
     *
     * @return The interface.
     * @see #getJsInterface(String)
     */
    public final JsBridgeInterface getJsInterface() {
        return jsInterface;
    }

    /**
     * Get the options this bridge was created with, may be {@code null}.
     *
     * @return The {@link BridgeOptions}.
     */
    public final BridgeOptions getWebView() {
        return options;
    }

    // Creates and caches one interface per non-empty key on the first request; an empty key
    // returns null.
    public JsBridgeInterface getJsInterface(String comp) {
        if (TextUtils.isEmpty(comp)) {
            return null;
        }
        JsBridgeInterface jsb = jsInterfaces.get(comp);
        if (jsb == null) {
            jsb = new JsBridgeInterface(this);
            jsInterfaces.put(comp, jsb);
        }

        return jsb;
    }

    /**
     * @return The view of the options this bridge is attached on.
     */
    @Nullable
    public final View getView() {
        return options == null ? null : options.getView();
    }

    //--------------- JS Interface Model methods ------------------//

    /**
     * Attach some instance model on this bridge, so that the specific code,
     * as a part processing of bridge, could visiting the model quickly.
     *
     * @param name  Name of the model: {@link app.web.api.BridgeNamedModel#getName()}.
     * @param model The model object, {@code null} removes the model.
     */
    public void putModel(String name, BridgeModel model) {
        // ConcurrentHashMap rejects null keys and values, hence these checks; a null model acts
        // like removeModel.
        if (name == null) {
            return;
        }
        if (model == null) {
            // Remove it from caches.
            this.models.remove(name);
            return;
        }
        this.models.put(name, model);
    }

    /**
     * Remove current specific js {@link BridgeModel} from this instance.
     *
     * @param name Name of the model: {@link app.web.api.BridgeNamedModel#getName()}.
     */
    public void removeModel(String name) {
        // ConcurrentHashMap rejects null keys.
        if (name == null) {
            return;
        }
        this.models.remove(name);
    }
}
