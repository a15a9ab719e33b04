/*
 * Keeps items in a ConcurrentHashMap that lasts only for the process, so they are lost on restart.
 * Missing keys read as null, and null keys or values throw NullPointerException.
 */
package one.library.auth.xbase.data;

import java.util.concurrent.ConcurrentHashMap;

import one.library.auth.xbase.data.local.XbaseStorage;

public class MemoryStorage implements XbaseStorage {

    private final ConcurrentHashMap<String, String> conHashMap = new ConcurrentHashMap<>();

    @Override
    public String getItem(String key) {
        return this.conHashMap.get(key);
    }

    @Override
    public void removeItem(String key) {
        this.conHashMap.remove(key);
    }

    @Override
    public void setItem(String key, String value) {
        this.conHashMap.put(key, value);
    }
}
