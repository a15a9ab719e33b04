/*
 * Process-wide singleton that holds an Application, an optional fallback Context, an attached
 * Context and a synchronized key-value map. The static getters choose among the three contexts in
 * different orders. getContext prefers the application's base context, then the fallback, then
 * resolveContext. resolveContext prefers the attached context, then the fallback only when an
 * application exists without a base context, and otherwise the application itself. The setters
 * only store references, so getters return whatever was set most recently and may return null
 * before anything is set.
 */
package app.context;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class GlobalContext {
    private Application application;
    private Context fallbackContext;
    private Context attachedContext;
    private final HashMap<Object, Object> values = new HashMap<>();

    public static Application getApplication() {
        return getInstance().application;
    }

    /**
     * The last branch is reached only with no fallback set, so resolveContext then yields the
     * attached context or the application, which may be null.
     */
    public static Context getContext() {
        return getApplication() != null && getApplication().getBaseContext() != null
                ? getApplication().getBaseContext()
                : (getInstance().fallbackContext != null
                   ? getInstance().fallbackContext
                   : getInstanceContext());
    }

    /**
     * Throws NullPointerException if setApplication has not been called yet.
     */
    public static Context getApplicationContext() {
        return GlobalContext.getInstance().application.getApplicationContext();
    }

    public Context resolveContext() {
        return this.attachedContext != null
               ? this.attachedContext
               : getApplication() != null && getApplication().getBaseContext() == null && this.fallbackContext != null
                 ? this.fallbackContext
                 : getApplication();
    }

    public static void setFallbackContext(@NonNull Context context) {
        getInstance().fallbackContext = context;
    }

    public static void setApplication(@NonNull Application application) {
        getInstance().application = application;
    }

    public static Context getInstanceContext() {
        return getInstance().resolveContext();
    }

    public static GlobalContext getInstance() {
        return GlobalContext.Holder.instance;
    }

    public static Resources getResources() {
        return getInstance().resolveContext().getResources();
    }

    /**
     * Initializing Holder creates the single instance once, under the JVM's class-initialization
     * lock.
     */
    public static class Holder {
        public static final GlobalContext instance = new GlobalContext();
    }

    private GlobalContext() {
    }

    /**
     * The three map methods lock the instance; the context fields are read and written without
     * that lock.
     */
    public final synchronized Object get(Object key) {
        return this.values.get(key);
    }

    public final synchronized void put(Object key, Object value) {
        this.values.put(key, value);
    }

    public final synchronized Object remove(Object key) {
        return this.values.remove(key);
    }

    public void setAttachedContext(Context contxt) {
        this.attachedContext = contxt;
    }
}
