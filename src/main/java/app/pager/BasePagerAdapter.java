/*
 * Adapts a PageStore of keyed PageItems to a ViewPager through FragmentPagerAdapter, creating each
 * page's fragment once through the subclass's createFragment and caching it in the store by key.
 * Both getItem and instantiateItem write into that cache, so getFragment and getFragmentAt return
 * the instance the pager is actually showing, including one the FragmentManager re-attached
 * itself. getItemId hands the pager a per-key id from the store, so a page keeps its fragment tag
 * when items are inserted ahead of it. Subclasses also get configureFragment on every
 * instantiation.
 */
package app.pager;

import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePagerAdapter<T extends PageItem> extends FragmentPagerAdapter implements PageSource<T> {
    private static final String TAG = "a";
    /**
     * Shared with callers both directly and through getStore; it holds the page list, the
     * key-to-fragment cache and the per-key ids this adapter reads from.
     */
    public PageStore<T> store = new PageStore<>();

    public BasePagerAdapter(FragmentManager fm) {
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
        // Count comes straight from the store's list, so it changes as soon as addFirst, addLast
        // or reset run, before any notifyDataSetChanged.
        return store.items.size();
    }

    @Override
    public Fragment getItem(int position) {
        T item = getItemAt(position);
        if (item == null) {
            Logger2.debug(TAG, "getItem " + position + ",item =");
            // A position outside the store's range yields null instead of an exception.
            return null;
        }

        // 先检查是否已存在
        Fragment fragment = store.getFragment(item.getKey());
        if (fragment != null) {
            Logger2.debug(TAG, "getItem " + position + ",item =" + fragment + ",key=" + item.getKey());
            return fragment;
        }

        // 创建新Fragment
        fragment = createFragment(position, item);
        // Cached under the item's key so later getItem or getFragment calls for the same key
        // return this same instance.
        store.putFragment(item.getKey(), fragment);
        Logger2.debug(TAG, "getItem " + position + ",item =" + fragment + ",key=" + item.getKey());
        return fragment;
    }

    @Override
    public long getItemId(int position) {
        // PageStore.getIdAt gives each key a lasting id above 10000 and returns -1 only when no
        // item sits at the position, in which case the base class falls back to the position
        // itself.
        long itemId = store.getIdAt(position);
        Logger2.debug(TAG, "getItemId " + position + ",itemId =" + itemId);
        if (itemId != -1)
            return itemId;
        Logger2.debug(TAG, "getItemId " + position + ",ues position =" + position);
        return super.getItemId(position);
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
        // super may hand back a fragment the FragmentManager already holds under the tag built
        // from getItemId, without calling getItem, so configuration and the cache update are done
        // here for every instance.
        Object object = super.instantiateItem(container, position);
        if (object instanceof Fragment) {
            Fragment fragment = (Fragment) object;
            configureFragment(fragment);

            // 更新Store中的Fragment引用
            PageItem item = store.items.get(position);
            if (item != null) {
                store.putFragment(item.getKey(), fragment);
            }
        }
        Logger2.debug(TAG, "instantiateItem " + position + ",item =" + object);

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
            // reset still completes after the store is cleared.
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
