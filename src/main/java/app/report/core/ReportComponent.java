/*
 * Base class for reporting components, with lifecycle and parameter hooks that subclasses override
 * while still calling super, as @CallSuper asks. init(Context) sets a volatile flag that every
 * other hook checks through ensureInit. When init has not run, ensureInit only prints the stack
 * trace of a new IllegalStateException and returns, so the hook carries on.
 */
package app.report.core;

import android.content.Context;

import androidx.annotation.CallSuper;

import java.util.HashMap;

public class ReportComponent {
    private volatile boolean initialized = false;

    public void ensureInit() {
        if (!this.initialized) {
            new IllegalStateException("Report component is not init yet. Did you call init() ???").printStackTrace();
        }
    }

    @CallSuper
    public void start() {
        ensureInit();
    }

    @CallSuper
    public void fillComponentParams(HashMap<String, String> hashMap) {
        ensureInit();
    }

    @CallSuper
    public void fillEventParams(StatEvent statEvent) {
        ensureInit();
    }

    @CallSuper
    public void init(Context context) {
        this.initialized = true;
    }

    @CallSuper
    public void pause(Context context) {
        ensureInit();
    }

    @CallSuper
    public void resume(Context context) {
        ensureInit();
    }
}
