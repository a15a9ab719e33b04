package app.sysutil;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Set;

public class PrefsHelper {
    private static final String DEFAULT_SP = "basic_main_sp";
    /**
     * Shared by every getInstance caller; the context of the first call fixes the file.
     */
    private static PrefsHelper instance;
    private final SharedPreferences prefs;

    public PrefsHelper(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public PrefsHelper(Context context, String name, int mode) {
        this.prefs = context.getSharedPreferences(name, mode);
    }

    public PrefsHelper(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * 获取使用默认文件的单例
     */
    public static PrefsHelper getInstance(Context context) {
        // Double-checked locking; the field is not volatile.
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                if (instance == null) {
                    instance = new PrefsHelper(context, DEFAULT_SP);
                }
            }
        }
        return instance;
    }

    /**
     * 清空
     */
    public void clear() {
        // All writes use apply(), which updates memory at once and saves to disk later without
        // reporting errors.
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * @return 取所有键值对，返回map
     */
    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    /**
     * Boolean型取值
     *
     * @param key      键值
     * @param defValue 默认值
     * @return true or false
     */
    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * int型取值
     *
     * @param key      键值
     * @param defValue 默认值
     */
    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    /**
     * long型取值
     *
     * @param key      键值
     * @param defValue 默认值
     */
    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    /**
     * 没有默认值直接""的String取值
     *
     * @param key 键值
     * @return 字符串，不存在时返回""
     */
    public String getStringOrEmpty(String key) {
        // Returns an empty string when the key is missing, never null from the default.
        return prefs.getString(key, "");
    }

    /**
     * String取值
     *
     * @param key      键值
     * @param defValue 默认值
     */
    public String getStringOrDefault(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * 字符串Set取值
     *
     * @param key    Key
     * @param values 默认值
     * @return 字符串Set
     */
    public Set<String> getStringSet(String key, @Nullable Set<String> values) {
        // The returned set may be the stored instance, so callers should not change it.
        return prefs.getStringSet(key, values);
    }


    /**
     * 是否有该键值对
     *
     * @param key 键值
     * @return 是否存在
     */
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /**
     * 写入boolean属性
     *
     * @param key   键值
     * @param value 值
     */
    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * 写入int属性
     *
     * @param key   键值
     * @param value 值
     */
    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * 写入long属性
     *
     * @param key   键值
     * @param value 值
     */
    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * 写入String属性
     *
     * @param key   key
     * @param value value
     */
    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * 写入String set集合
     *
     * @param key    key
     * @param values Set<String>values
     */
    public void putStringSet2(String key, Set<String> values) {
        // Pass a new set rather than a changed instance of the one read back, or the change may
        // not be seen as a new value.
        prefs.edit().putStringSet(key, values).apply();
    }

    /**
     * 删除指定key
     *
     * @param key 指定key
     */
    public void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

}
