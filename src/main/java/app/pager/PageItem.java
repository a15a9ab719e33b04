/*
 * Describes one pager page: a non-null key that identifies it in PageStore, a display title, an
 * optional tag object and a numeric id that PageStore fills in lazily.
 */
package app.pager;

import androidx.annotation.NonNull;

public class PageItem {
    /**
     * -1 means no id has been assigned yet; PageStore.getIdAt assigns one on first request.
     */
    private long id = -1;
    @NonNull
    private String key;
    private CharSequence title;
    private Object     tag;

    public PageItem(@NonNull String key, CharSequence title) { this.key = key; this.title = title; }

    public long getId() { return id; }

    @NonNull
    public String getKey() { return key; }

    public CharSequence getTitle() { return title; }

    public Object getTag() { return tag; }

    public <T> T getTagAs(Class<T> clazz) {
        try {
            // Class.cast returns null for a null tag; a tag of another type throws
            // ClassCastException, caught below so the caller gets null.
            return clazz.cast(tag);
        } catch (Exception e) {
            return null;
        }
    }

    public void setId(long id) { this.id = id; }

    public void setKey(@NonNull String key) { this.key = key; }

    public void setTitle(CharSequence title) { this.title = title; }

    public void setTag(Object tag) { this.tag = tag; }
}
