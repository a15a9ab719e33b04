/*
 * Ordered, keyed page list with lookups by key or position and the fragment cached for each page,
 * implemented by both pager adapters by delegating to PageStore.
 */
package app.pager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

public interface PageSource<T> {
    List<T> getPages();

    int indexOfKey(String key);

    void addFirst(@NonNull T item);

    void addLast(@NonNull T item);

    @Nullable
    Fragment getFragment(String key);

    T getItemAt(int index);

    T getItemByKey(String key);

    @Nullable
    Fragment getFragmentAt(int position);
}
