/*
 * Thin info-level wrappers over android.util.Log: logDebug writes under a fixed tag only when
 * AnalyticsConfig enables logging, and logWithTag writes under the caller's tag.
 */
package com.cyvolio.analytics.utils;

import android.text.TextUtils;
import android.util.Log;

import com.cyvolio.analytics.config.AnalyticsConfig;

/**
 * 打印日志
 * 
 */
public class StatsLogger {

	private static final String TAG="Hubble_Statistics";
	public static void logDebug(String msg) {
		if (AnalyticsConfig.isLogEnabled()) {
			Log.i(TAG, msg);
		}
	}
	/**
	 * 自定义标签输出日志的函数
	 * @param tag 标签
	 * @param msg 输出信息
	 */
	public static void logWithTag(String tag,String msg){
		// Ignores the AnalyticsConfig switch and logs whenever the tag is non-empty.
		if(!TextUtils.isEmpty(tag)){
			Log.i(tag,msg);
		}
	}
    public static boolean isDebugEnabled() {
        return AnalyticsConfig.isLogEnabled();
    }
}
