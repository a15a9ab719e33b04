/*
 * Shows short toasts through an application that init stores once, so callers need no context of
 * their own.
 */
package one.library.framework.utils;

import android.app.Application;
import android.widget.Toast;

/**
 * Short toasts without a caller's context: init keeps the application to show them with.
 */
public final class ToastUtil {
    private static Application application;

    private ToastUtil() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void showShort(String message) {
        // Before init, or for a null message, the call silently does nothing.
        if (application != null && message != null) {
            Toast.makeText(application, message, Toast.LENGTH_SHORT).show();
        }
    }
}
