/*
 * Keeps the Application and a permission checker in one lazily created, process-wide instance and
 * serves them through static helpers for strings, resources, system services, permission checks
 * and storage state. The string, resource, ContentResolver and permission helpers all go through
 * getApplication or getPermissionChecker. Those getters throw IllegalArgumentException only while
 * no instance exists. Fields stay null until init runs, which FrameworkLibs.init does by calling
 * getInstance().init.
 */
package one.library.framework;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

/**
 * 关于框架使用的各种资源分发管理。
 */
public class ApplicationManager {
    /**
     * Not null once init has run, because init swaps a null argument for
     * DefaultPermissionCheckerFactory.
     */
    private PermissionCheckerFactory mPermissionChecker;

    private Application mAppContext;

    private static volatile ApplicationManager instance;

    /**
     * Double-checked locking: the volatile field plus the second null check inside the lock make
     * racing threads share a single instance.
     */
    public static ApplicationManager getInstance() {
        if (instance == null) {
            synchronized (ApplicationManager.class) {
                if (instance == null) {
                    instance = new ApplicationManager();
                }
            }
        }
        return instance;
    }

    public void init(Application application, PermissionCheckerFactory permissionChecker) {
        // Calling init again replaces both stored values, so later static calls use the newest
        // ones.
        mAppContext = application;
        mPermissionChecker = permissionChecker != null ? permissionChecker : new DefaultPermissionCheckerFactory();
    }

    /**
     * 返回Application
     *
     * @return Application
     */
    public static Application getApplication() {
        // Only checks that the instance exists; the result is whatever init stored, which is null
        // if getInstance ran but init did not.
        if (instance == null) {
            throw new IllegalArgumentException("ApplicationManager is not initialized.");
        }

        return instance.mAppContext;
    }

    /**
     * 返回ContentResolver
     *
     * @return ContentResolver
     */
    public static ContentResolver getContentResolver() {
        return getApplication().getContentResolver();
    }

    /**
     * 返回Resources
     *
     * @return Resources
     */
    public static Resources getResources() {
        return getApplication().getResources();
    }


    /**
     * 获取字符串
     *
     * @param id 字符串ID
     * @return 字符串
     */
    public static String getString(@StringRes int id) {
        // Resolves the text with the stored Application's resources, so it follows that context's
        // configuration.
        return getApplication().getString(id);
    }

    /**
     * 获取字符串
     *
     * @param id        字符串ID
     * @param formatArg 字符串其他参数
     * @return 字符串
     */
    public static String getString(@StringRes int id, Object... formatArg) {
        // Formats the resource text with formatArg, for example a resource "%1$d items" with 3
        // gives "3 items".
        return getApplication().getString(id, formatArg);
    }

    /**
     * 返回系统服务 {@link Context#getSystemService(String)}.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getSystemService(String s) {
        if (instance == null) {
            throw new IllegalArgumentException("ApplicationManager is not initialized.");
        }

        // Unchecked cast: T is taken from the caller's assignment, so asking for the wrong type
        // under s fails with ClassCastException at the call site, not here.
        return (T) instance.mAppContext.getSystemService(s);
    }

    /**
     * 获取权限检查器
     *
     * @return 权限检查器
     */
    public static PermissionCheckerFactory getPermissionChecker() {
        if (instance == null) {
            throw new IllegalArgumentException("ApplicationManager is not initialized.");
        }

        return instance.mPermissionChecker;
    }

    /**
     * 判断传进来的权限有无授权。
     *
     * @param context     context
     * @param permissions 权限
     * @return 是否列表里面对应的权限都授权过
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        // Delegates to the checker given to init, so a custom factory decides the outcome for
        // every permission helper below.
        return getPermissionChecker().hasSelfPermissions(context, permissions);
    }

    /**
     * @return 判断授权权限后，是否需要向用户提示
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        return getPermissionChecker().shouldShowRequestPermissionRationale(activity, permissions);
    }

    /**
     * @return 判断授权权限后，是否需要向用户提示
     */
    public static boolean shouldShowRequestPermissionRationale(Fragment fragment, String... permissions) {
        return getPermissionChecker().shouldShowRequestPermissionRationale(fragment, permissions);
    }

    /**
     * 判断外部存储（就是SD卡）是否未处于挂载状态
     */
    public static boolean isStorageDisable() {

        // Any state other than MEDIA_MOUNTED counts as disabled, including MEDIA_MOUNTED_READ_ONLY
        // and MEDIA_REMOVED.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? false : true;
    }

}
