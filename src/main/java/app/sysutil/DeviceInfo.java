/*
 * Collects device and process facts from system services, /proc files and reflection. In the cases
 * it handles, each public method returns a fallback instead of throwing: "" for identifiers and
 * addresses, null for process names, and -1 or 0 for memory. getProcessName chains two private
 * lookups. It uses the ActivityManager process list first and falls back to reflection only when
 * that yields nothing.
 */
package app.sysutil;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.helper.AppHelper;
import app.storage2.FileUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 设备信息
 */
public class DeviceInfo {

    /**
     * Called from the /proc readers' finally blocks, where the reader is still null if opening the
     * file failed.
     */
    private static void closeQuietly(Closeable closeable) {
        FileUtils.closeQuietly(closeable);
    }

    /*
     * 获取当前可用内存，返回当前可用内存,单位B
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // -1 marks a missing ActivityManager, distinct from any real byte count.
        if (am == null) {
            return -1;
        }

        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }

    /**
     * 获取CPU型号
     *
     * @return CPU型号
     */
    public static String getCpuModel() {
        // result[0] holds the returned text and stays "" when an IOException occurs.
        String result[] = {"", ""};
        String readLine = "";
        BufferedReader reader = null;
        String subReadLineCpuInfo[];
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"), 8 * 1024);
            readLine = reader.readLine();
            subReadLineCpuInfo = readLine.split("\\s+");
            // Starting at token 2 skips the key and the colon of a "key : value" line, and each
            // token gets a trailing space, so "model : A B" yields "A B ".
            for (int i = 2; i < subReadLineCpuInfo.length; i++) {
                result[0] = result[0] + subReadLineCpuInfo[i] + " ";
            }
            readLine = reader.readLine();
            subReadLineCpuInfo = readLine.split("\\s+");
            result[1] += subReadLineCpuInfo[2];
        } catch (IOException e) {
        } finally {
            closeQuietly(reader);
        }
        return result[0];
    }

    /**
     * get current process name
     *
     * @param context 上下文
     * @return 当前进程名
     */
    @Nullable
    public static String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        // Reflection is used only when the process-list lookup returns null or an empty name.
        String processName = getRunningProcessName(context);

        return TextUtils.isEmpty(processName) ? getProcessNameByReflection(context) : processName;
    }

    /**
     * 获取app 标识，异常时返回空字符串
     */
    public static String getIdentifier(Context context) {
        String platform = "";
        try {
            // Any Throwable from the helper is printed and "" is returned instead.
            platform = AppHelper.getIdentifier(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return platform;
    }

    /**
     * 获取设备IMEI，异常或为空时返回空字符串
     *
     * @param context c
     * @return String
     */
    public static String getImei(Context context) {
        if (context == null) {
            return "";
        }

        TelephonyManager mTelephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyMgr == null) {
            return "";
        }

        String deviceId;
        try {
            // Exceptions map to "", the same as a missing manager or an empty ID; one example is a
            // SecurityException when the phone-state permission is not granted.
            deviceId = mTelephonyMgr.getDeviceId();
        } catch (Exception e) {
            return "";
        }

        if (TextUtils.isEmpty(deviceId)) {
            return "";
        }

        return deviceId;
    }

    private static String getProcessNameByReflection(@NonNull Context context) {
        try {

            // getField finds only public fields, including inherited ones, while the next two
            // lookups use getDeclared* on the runtime class itself. Any failure along the chain,
            // such as a missing member or denied access, gives null.
            Field loadedApkField = context.getClass().getField("mLoadedApk");
            loadedApkField.setAccessible(true);
            Object loadedApk = loadedApkField.get(context);

            Field activityThreadField = loadedApk.getClass().getDeclaredField("mActivityThread");
            activityThreadField.setAccessible(true);
            Object activityThread = activityThreadField.get(loadedApk);

            Method getProcessName = activityThread.getClass().getDeclaredMethod("getProcessName");
            return (String) getProcessName.invoke(activityThread);
        } catch (Exception ignore) {
        }
        return null;
    }

    private static String getRunningProcessName(@NonNull Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = manager.getRunningAppProcesses();
        if (runningAppProcessInfoList == null || runningAppProcessInfoList.isEmpty()) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfoList) {
            // The entry whose pid equals this process's pid supplies the name. The result is null
            // when the service, the list or a matching entry is missing.
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    public static long getTotalMemory(Context context) {
        long size = 0;
        BufferedReader localBufferedReader = null;
        try {
            localBufferedReader = new BufferedReader(new FileReader("/proc/meminfo"), 8 * 1024);
            // Only the first line is read. It is split on whitespace and token 1 is parsed, so
            // "MemTotal: 2048 kB" gives 2048, returned as 2097152 bytes.
            String[] arrayOfString = localBufferedReader.readLine().split("\\s+");
            // 获得系统总内存，单位是KB
            size = Long.valueOf(arrayOfString[1]).longValue();
            return size * 1024;// 返回byte为单位
        } catch (IOException e) {
            return 0;
        } finally {
            closeQuietly(localBufferedReader);
        }
    }

    /**
     * 获取WiFi Mac Address
     */
    public static String getMacAddress(Context context) {
        if (context == null) {
            return "";
        }

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return "";
        }
        String macAddress = "";
        try {
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                String address = info.getMacAddress();
                if (!TextUtils.isEmpty(address)) {
                    // The address is trimmed. A null WifiInfo, an empty address or any exception
                    // leaves the "" default.
                    macAddress = address.trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    /**
     * 判断指定的应用程序是否有正在运行的任务（最多检查100个）
     */
    public static boolean isPackageOnTop(Context context, String packageName) {
        boolean isPackageOnTop = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskList = activityManager
                .getRunningTasks(100);
        if (runningTaskList.size() > 0) {
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskList) {
                if (runningTaskInfo.baseActivity.getPackageName().equals(packageName)) {
                    isPackageOnTop = true;
                    break;
                }
            }
        }
        return isPackageOnTop;
    }

}
