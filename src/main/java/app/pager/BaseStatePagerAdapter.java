/*
 * Gives the same keyed page handling as BasePagerAdapter on top of FragmentStatePagerAdapter,
 * which destroys off-screen fragments and keeps only their saved state. Fragments are created once
 * per key through createFragment, cached in a private PageStore and refreshed in instantiateItem.
 * getItemId is not overridden, and FragmentStatePagerAdapter tracks fragments by position rather
 * than by id.
 */
package app.pager;

import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseStatePagerAdapter<T extends PageItem> extends FragmentStatePagerAdapter implements PageSource<T> {
    private PageStore<T> store = new PageStore<>();

    public BaseStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public List<T> getPages() {
        // Returns a fresh ArrayList copy, so callers may change it without touching the store's
        // list.
        return new ArrayList<>(store.getItems());
    }

    @Override
    public int indexOfKey(String key) {
        return store.indexOfKey(key);
    }

    @Override
    public Fragment getFragment(String key) {
        return store.getFragment(key);
    }

    @Override
    public Fragment getFragmentAt(int position) {
        return store.getFragmentAt(position);
    }

    @Override
    public int getCount() {
        return store.items.size();
    }

    @Override
    public Fragment getItem(int position) {
        T item = getItemAt(position);
        // A position outside the store's range yields null instead of an exception.
        if (item == null) return null;

        // 先检查是否已存在
        Fragment fragment = store.getFragment(item.getKey());
        // Returns the instance already cached for this key, so each key maps to one fragment
        // object until reset clears the store.
        if (fragment != null) return fragment;

        // 创建新Fragment
        fragment = createFragment(position, item);
        store.putFragment(item.getKey(), fragment);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the list directly, so position must be below getCount().
        return store.items.get(position).getTitle();
    }

    @Override
    public void addFirst(@NonNull T item) {
        store.addFirst(item);
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super returns the fragment already in its slot when there is one and otherwise calls
        // getItem, so the cache is refreshed with whichever instance is actually attached.
        Object object = super.instantiateItem(container, position);
        if (object instanceof Fragment) {
            Fragment fragment = (Fragment) object;
            configureFragment(fragment);

            // 更新 Store 中的 Fragment 引用
            PageItem item = store.items.get(position);
            if (item != null) {
                store.putFragment(item.getKey(), fragment);
            }
        }
        return object;
    }

    @Override
    public void addLast(@NonNull T item) {
        store.addLast(item);
    }

    @CallSuper
    public void reset() {
        // The per-key ids in the store survive clear, so a key added again later gets its old id.
        store.clear();
        try {
            // Passes no fragment as the primary item; any exception from this call is swallowed so
            // reset still completes.
            setPrimaryItem(null, 0, null);
        } catch (Exception e) {
        }
    }

    public PageStore<T> getStore() { return store; }

    public abstract Fragment createFragment(int position, T item);

    public abstract void configureFragment(Fragment fragment);

    @Override
    public T getItemAt(int index) {
        return store.getItemAt(index);
    }

    @Override
    public T getItemByKey(String key) {
        return store.getItemByKey(key);
    }
}
