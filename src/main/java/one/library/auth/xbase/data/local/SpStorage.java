/*
 * Persists items in a private SharedPreferences file and logs each key, but not its value, on
 * every access. Writes use commit, so they complete synchronously before the method returns.
 */
package one.library.auth.xbase.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import one.library.logger.Logger;

public class SpStorage implements XbaseStorage {

    private static final String TAG = "SpStorage";
    private SharedPreferences xbaseSp;

    private SpStorage() {
    }

    public SpStorage(Context context) {
        this.xbaseSp = context.getSharedPreferences("SP_XBASE_STORAGE", Context.MODE_PRIVATE);
    }

    @Override
    public String getItem(String key) {
        // A missing key yields an empty string rather than null.
        String string = this.xbaseSp.getString(key, "");
        Logger.debug(TAG, "XbaseAuth 读取: " + key);
        return string;
    }

    @Override
    public void removeItem(String key) {
        SharedPreferences.Editor edit = this.xbaseSp.edit();
        edit.remove(key);
        edit.commit();
        Logger.debug(TAG, "XbaseAuth 删除: " + key);
    }

    @Override
    public void setItem(String key, String value) {
        SharedPreferences.Editor edit = this.xbaseSp.edit();
        edit.putString(key, value);
        edit.commit();
        Logger.debug(TAG, "XbaseAuth 存储: " + key);
    }
}
