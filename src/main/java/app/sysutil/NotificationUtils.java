/*
 * Wraps two notification-related system actions, collapsing the status bar and checking whether
 * this app's notifications are enabled. Each catches its own exceptions, and the check returns
 * false on failure.
 */
package app.sysutil;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import app.log.Logger2;

import java.lang.reflect.Method;

public class NotificationUtils {
    private final static String TAG = "g";

    /**
     * 折叠状态栏
     */
    public static void collapseStatusBar(Context context) {
        try {
            // collapsePanels is looked up by reflection on the runtime class of the "statusbar"
            // service; any failure is printed and ignored.
            Object statusBarService = context.getSystemService("statusbar");
            Class<?> statusBarManager = statusBarService.getClass();
            Method collapse = statusBarManager.getMethod("collapsePanels");
            collapse.invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测当前应用通知开关是否打开
     */
    public static boolean isNotificationEnabled(Context context) {
        try {
            NotificationManagerCompat notification = NotificationManagerCompat.from(context);
            boolean enable = notification.areNotificationsEnabled();
            Logger2.debug(TAG, "Notification enabled = " + enable);
            return enable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
