/*
 * Abstract thread switcher: it runs work on a worker thread, tells whether the caller is on the
 * main thread, or posts work there.
 */
package one.library.framework.executor;

import androidx.annotation.NonNull;

/**
 * Runs tasks on a worker thread or on the main thread.
 */
public abstract class TaskExecutor {
    public abstract void executeOnWorkThread(@NonNull Runnable runnable);

    public abstract boolean isMainThread();

    public abstract void postToMainThread(@NonNull Runnable runnable);
}
