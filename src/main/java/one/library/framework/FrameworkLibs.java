/*
 * Single entry point that sets up the library from an Application. It rejects a null application,
 * passes it to ToastUtil.init and SystemHelper.registerLifecycleCallback, then stores it and the
 * permission checker in ApplicationManager.
 */
package one.library.framework;

import android.app.Application;

import androidx.annotation.NonNull;

import one.library.framework.utils.SystemHelper;
import one.library.framework.utils.ToastUtil;

/**
 * 各种工具类的集合。
 */
public class FrameworkLibs {

    /**
     * 初始化框架库中的各个组件。
     *
     * @param application Application。
     */
    public static void init(@NonNull Application application) {
        // Passing null makes ApplicationManager fall back to DefaultPermissionCheckerFactory.
        init(application, null);
    }

    /**
     * 初始化框架库中的各个组件。
     *
     * @param application       Application。
     * @param permissionChecker 权限检查器
     */
    public static void init(@NonNull Application application, PermissionCheckerFactory permissionChecker) {
        // @NonNull is not enforced at runtime, so this check stops a null before any component
        // receives it.
        if (application == null) {
            throw new RuntimeException("must init with a not null Application.");
        }

        ToastUtil.init(application);

        SystemHelper.registerLifecycleCallback(application);

        ApplicationManager.getInstance().init(application, permissionChecker);
    }
}
