// Stand-in for androidx.databinding:databinding-runtime (not served here): the base of generated bindings; only
// its root view, the one member a binding is known by.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;

    /**
     * Other two arguments ignored, unlike the library.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
