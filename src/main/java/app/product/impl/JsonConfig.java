package app.product.impl;

import android.text.TextUtils;

import org.json.JSONObject;

import app.codec.ByteCodec;
import app.storage2.FileUtils;

/**
 * 提供从JSON对象读取相关配置
 */
public class JsonConfig {

    /**
     * A missing or unparsable file still yields a usable instance that returns defaults.
     */
    public static JsonConfig load(String fileName, String keyPrefix) {
        JSONObject jsonObj = JsonConfig.readJsonFile(fileName);
        return new JsonConfig(jsonObj, keyPrefix);
    }

    public static JSONObject readJsonFile(String fileName) {
        String txtValue = FileUtils.readFile(fileName);
        // Text that contains no brace is treated as encoded and decoded first; text that already
        // has a brace is parsed as-is.
        if (!TextUtils.isEmpty(txtValue) && !txtValue.contains("{")) {
            txtValue = ByteCodec.decode(txtValue, "UTF-8");
        }
        JSONObject jsonObj = null;
        try {
            // A null, empty or invalid string throws, and that is swallowed, leaving jsonObj null.
            jsonObj = new JSONObject(txtValue);
        }
        catch (Throwable ignored) {}
        return jsonObj;
    }

    private String keyPrefix;
    private JSONObject json;
    private JSONObject cache;

    /**
     * 构造方法
     * @param json 指定JSON引用
     */
    public JsonConfig(JSONObject json, String keyPrefix) {
        this.keyPrefix = keyPrefix;
        // With a null json the fields stay null and onJsonChanged is not called.
        if (json != null) {
            setJson(json);
        }
    }

    /**
     * 子类可以重写该方法响应JSON配置内容的变化
     */
    public void onJsonChanged() { }


    /**
     * 获取JSON配置的KEY
     */
    public String getKeyPrefix() {
        return keyPrefix;
    }

    /**
     * 读取指定KEY的布尔配置值，默认值为 false
     * @param key 指定KEY
     * @return 返回布尔配置值
     */
    public boolean getBoolean(String key) {
        return getBooleanOr(key, false);
    }

    /**
     * 读取指定KEY的布尔配置值，并指定默认值
     * @param key 指定KEY
     * @param defValue 指定默认值
     * @return 返回布尔配置值
     */
    public boolean getBooleanOr(String key, boolean defValue) {
        JSONObject json = getJsonObject();
        return json.optBoolean(key, defValue);
    }

    /**
     * 读取指定KEY的整型配置值，默认值为 0
     * @param key 指定KEY
     * @return 返回整型配置值
     */
    public int getInt(String key) {
        return getIntOr(key, 0);
    }

    /**
     * 读取指定KEY的整型配置值，并指定默认值
     * @param key 指定KEY
     * @param defValue 指定默认值
     * @return 返回整型配置值
     */
    public int getIntOr(String key, int defValue) {
        JSONObject json = getJsonObject();
        return json.optInt(key, defValue);
    }

    /**
     * 读取指定KEY的长整型配置值，默认值为 0
     * @param key 指定KEY
     * @return 返回长整型配置值
     */
    public long getLong(String key) {
        return getLongOr(key, 0L);
    }

    /**
     * 读取指定KEY的长整型配置值，并指定默认值
     * @param key 指定KEY
     * @param defValue 指定默认值
     * @return 返回长整型配置值
     */
    public long getLongOr(String key, long defValue) {
        JSONObject json = getJsonObject();
        return json.optLong(key, defValue);
    }

    /**
     * 读取指定KEY的字符串配置值，默认值为空字符串
     * @param key 指定KEY
     * @return 返回字符串配置值
     */
    public String getString(String key) {
        return getStringOr(key, "");
    }

    /**
     * 读取指定KEY的字符串配置值，并指定默认值
     * @param key 指定KEY
     * @param defValue 指定默认值
     * @return 返回配置值
     */
    public String getStringOr(String key, String defValue) {
        JSONObject json = getJsonObject();
        // Key present as JSON null gives the string "null" per org.json optString.
        return json.optString(key, defValue);
    }


    /**
     * Final so the constructor's call cannot reach a subclass override; clearing cache forces the
     * section lookup to run again.
     */
    public final void setJson(JSONObject json) {
        this.json = json;
        this.cache = null;
        onJsonChanged();
    }

    public JSONObject getJsonObject() {
        JSONObject jsonObj = cache;
        if (jsonObj != null) {
            return jsonObj;
        }
        if (json != null) {
            // An empty or null prefix uses the whole object; otherwise only the nested object
            // under the prefix.
            if (TextUtils.isEmpty(keyPrefix)) {
                cache = json;
            }
            else {
                cache = json.optJSONObject(keyPrefix);
            }
        }
        // Missing json or a missing section becomes an empty object, so getters never see null and
        // fall back to their defaults.
        if (cache == null) {
            cache = new JSONObject();
        }
        return cache;
    }

}
