/*
 * Holds the ordered page list plus three key-indexed maps: items, fragments and stable ids.
 * addFirst and addLast keep items and itemsByKey in step and reject empty or repeated keys, while
 * the adapters fill the fragment map as they create or instantiate pages. clear empties everything
 * except ids, so an id stays tied to its key across resets.
 */
package app.pager;

import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PageStore<T extends PageItem> {
    /**
     * Read directly by the adapters for counts and titles; addFirst and addLast are what keep
     * itemsByKey matching this list.
     */
    public  List<T>              items        = new ArrayList<>();
    private HashMap<String, Fragment> fragments    = new HashMap<>();
    private HashMap<String, T>   itemsByKey   = new HashMap<>();
    private HashMap<String, Long> ids = new HashMap<>();

    /**
     * Static, so one sequence is shared by every store; it is pre-incremented, so the first id
     * handed out is 10001.
     */
    private static long nextId = 10000;

    private void assignId(@NonNull T item) {
        String key = item.getKey();
        Long   id  = ids.get(key);
        // Example: a fresh key x finds no entry, so nextId goes 10000 to 10001 and x gets 10001;
        // after clear, a new item with key x finds 10001 here and reuses it.
        if (id == null || id == -1) {
            ++nextId;
            item.setId(nextId);
            ids.put(key, nextId);
        } else {
            item.setId(id);
        }
    }

    public void addFirst(@NonNull T item) {
        String key = item.getKey();
        // TextUtils.isEmpty is also true for null, so keyless items are dropped silently; a key
        // already present is ignored rather than replacing the stored item.
        if (TextUtils.isEmpty(key)) return;
        if (itemsByKey.containsKey(key)) return;
        // Inserting at 0 shifts every existing item's position by one; their per-key ids do not
        // change.
        items.add(0, item);
        itemsByKey.put(key, item);
    }

    public void addLast(@NonNull T item) {
        String key = item.getKey();
        if (TextUtils.isEmpty(key)) return;
        if (itemsByKey.containsKey(key)) return;
        items.add(item);
        itemsByKey.put(key, item);
    }

    @CallSuper
    public void clear() {
        fragments.clear();
        items.clear();
        itemsByKey.clear();
    }

    public Fragment getFragmentAt(int position) {
        if (items == null || null == fragments) return null;
        // Unlike getItemAt, this indexes the list directly, so an out-of-range position throws.
        T item = items.get(position);
        if (item == null) return null;
        return fragments.get(item.getKey());
    }

    public Fragment getFragment(String key) {
        return fragments.get(key);
    }

    public long getIdAt(int position) {
        T item = getItemAt(position);
        if (item == null) return -1;
        long id = item.getId();
        // An id already set on the item is returned as is, even one the caller set.
        if (id != -1) return id;
        assignId(item);
        return item.getId();
    }

    public List<T> getItems() { return Collections.unmodifiableList(items); }

    public int indexOfKey(String key) {
        if (TextUtils.isEmpty(key)) return -1;
        T item = getItemByKey(key);
        if (item == null) return -1;
        // indexOf compares with equals, which PageItem does not override, so this finds the exact
        // instance stored under the key in a linear scan.
        return items.indexOf(item);
    }

    public T getItemAt(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    public T getItemByKey(String key) {
        if (TextUtils.isEmpty(key)) return null;
        return itemsByKey.get(key);
    }

    public void putFragment(String key, Fragment fragment) {
        fragments.put(key, fragment);
    }
}
