/*
 * Process-wide singleton that reports the carrier name and network type by delegating to
 * XLPhoneInfo. Each public getter first refreshes its own field from XLPhoneInfo with the given
 * context and then returns it, so the value always comes from a fresh query. The two fields are
 * independent, and no call order is needed.
 */
package com.zenriro.common.base.business;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zenriro.common.base.tools.XLPhoneInfo;

public class XLNetworkInfo {

    private String mProviderName;
    private String mNetWorkType;

    /**
     * The JVM creates gInstance when it first initializes this holder class, which happens on the
     * first getInstance call.
     */
    public static class XLNetworkInfoHolder {
        private static XLNetworkInfo gInstance = new XLNetworkInfo();

        private XLNetworkInfoHolder() {
        }
    }

    /**
     * 获得单例对象
     *
     * @return XLNetworkInfo
     */
    public static XLNetworkInfo getInstance() {
        return XLNetworkInfoHolder.gInstance;
    }

    private XLNetworkInfo() {
    }

    private void updateNetworkProviderInfo(@NonNull Context context) {
        mProviderName = XLPhoneInfo.updateProviderType(context);
    }

    private void updateNetworkTypeInfo(@NonNull Context context) {
        mNetWorkType = XLPhoneInfo.updateNetWorkType(context);
    }

    /**
     * 获取网络类型
     *
     * @param context 上下文
     * @return 网络类型
     */
    public String getNetWorkType(@NonNull Context context) {
        updateNetworkTypeInfo(context);
        return mNetWorkType;
    }

    /**
     * 获取运营商名字
     *
     * @param context 上下文
     * @return 运营商名字
     */
    public String getProviderName(@NonNull Context context) {
        updateNetworkProviderInfo(context);
        return mProviderName;
    }
}
