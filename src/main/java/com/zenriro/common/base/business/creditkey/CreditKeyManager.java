/*
 * Keeps two strings, a credit key and a xantis identify, in a private SharedPreferences file. The
 * constructor loads both strings, and each getter reloads its value from the file before returning
 * it. The update methods reject null or empty input, store the new value in the field, and write
 * it with apply.
 */
package com.zenriro.common.base.business.creditkey;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenriro.common.base.XLLog;

import org.json.JSONObject;

/**
 * 本对象是非线程安全的,如果要进行多线程访问,需要外部自己加锁
 */
public class CreditKeyManager {
    private final static String TAG = "CreditKeyManager";

    private static final String CK_FILE_NAME = "xl-acc-credit-key";
    private static final String CK_KEY_NAME = "device-credit-key";
    private static final String CK_XANTIS_NAME = "device-xantis-identify";
    private static final String CK_VERSION_NAME = "credit-key-version";
    private final static int CK_VERSION = 100;
    private Context mContext;
    private SharedPreferences mCreditKeySp;

    private String mCreditKey = "";
    private String mXantisIdentify = "";

    /**
     * <p>构造</p>
     *
     * @param context 上下文句柄
     */
    public CreditKeyManager(@NonNull Context context) {
        mContext = context;
        // With a null context the preferences stay null, so every load and save is skipped.
        // Getters then return "" or whatever an update last placed in memory.
        if (mContext != null) {
            //加载SP对象
            mCreditKeySp = mContext.getSharedPreferences(CK_FILE_NAME, Context.MODE_PRIVATE);
            //加载ckkey
            loadCreditKey();
            //加载Xantis
            loadXantisIdentify();
        }
    }

    /**
     * 加载Credit-key
     */
    private void loadCreditKey() {
        if (mCreditKeySp != null) {
            mCreditKey = mCreditKeySp.getString(CK_KEY_NAME, "");
            XLLog.v(TAG, "loadCreditKey = " + mCreditKey);

        }
    }

    private void loadXantisIdentify() {
        if (mCreditKeySp != null) {
            mXantisIdentify = mCreditKeySp.getString(CK_XANTIS_NAME, "");
            XLLog.v(TAG, "loadXantisIdentify = " + mXantisIdentify);
        }
    }

    /**
     * The credit-key save also writes the current xantis field, even if that field is empty, along
     * with the version number. The xantis-only save never writes the version.
     */
    private void saveCreditKey() {
        if (mCreditKeySp != null) {
            if (!TextUtils.isEmpty(mCreditKey)) {
                SharedPreferences.Editor editor = mCreditKeySp.edit();
                editor.putString(CK_KEY_NAME, mCreditKey);
                editor.putString(CK_XANTIS_NAME, mXantisIdentify);
                editor.putInt(CK_VERSION_NAME, CK_VERSION);
                editor.apply();
                XLLog.v(TAG, "saveCreditKey = " + mCreditKey);
            }
        }
    }

    private void saveXantisIdentify() {
        if (mCreditKeySp != null) {
            if (!TextUtils.isEmpty(mXantisIdentify)) {
                SharedPreferences.Editor editor = mCreditKeySp.edit();
                editor.putString(CK_XANTIS_NAME, mXantisIdentify);
                editor.apply();
                XLLog.v(TAG, "mXantisIdentify = " + mXantisIdentify);
            }
        }
    }

    /**
     * A reload right after an update still returns the new key. The update wrote it to the
     * preferences with apply before returning true.
     */
    @NonNull
    public String getCreditKey() {
        loadCreditKey();
        return mCreditKey;
    }

    @NonNull
    public String getXantisIdentify() {
        loadXantisIdentify();
        return mXantisIdentify;
    }

    /**
     * A null or empty key returns false and leaves both the field and the stored value unchanged.
     */
    public boolean updateCreditKey(String ckKey) {
        if (!TextUtils.isEmpty(ckKey)) {
            mCreditKey = ckKey;

            XLLog.v(TAG, "updateCreditKey = " + mCreditKey);
            saveCreditKey();
            return true;
        }
        return false;
    }

    public boolean updateXantisIdentify(String xantis) {
        if (!TextUtils.isEmpty(xantis)) {
            mXantisIdentify = xantis;
            XLLog.v(TAG, "updateXantisIdentify = " + xantis);
            saveXantisIdentify();
            return true;
        }
        return false;
    }

    /**
     * The key is read with optString, which turns a non-string value such as 123 into "123". The
     * result is false if resp is null, has no "creditkey" entry, or maps it to "".
     */
    public boolean updateCreditKey(JSONObject resp) {
        if (resp != null) {
            if (resp.has("creditkey")) {
                return updateCreditKey(resp.optString("creditkey"));
            }
        }
        return false;
    }
}
