/*
 * Keeps a fragment's root view between onCreateView calls, so a page that is detached and
 * reattached reuses its content instead of rebuilding it. Subclasses supply the view through
 * createContentView and can turn caching off through shouldCacheView.
 */
package app.gamecenter.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public abstract class CachedViewPageFragment extends PageFragment {
    private View mRootView;


    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With caching on, createContentView runs only the first time. Later calls return the same
        // view until onDestroy clears it.
        if (shouldCacheView()) {
            if (this.mRootView == null) {
                this.mRootView = createContentView(inflater, container, savedInstanceState);
            }
            return this.mRootView;
        } else {
            this.mRootView = null;
            return createContentView(inflater, container, savedInstanceState);
        }
    }

    public abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public boolean shouldCacheView() {
        return true;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        // A cached view survives onDestroyView and is dropped only in onDestroy.
        if (!shouldCacheView()) {
            this.mRootView = null;
        }
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mRootView = null;
    }
}
