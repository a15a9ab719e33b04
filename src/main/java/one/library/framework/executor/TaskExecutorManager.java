/*
 * Process-wide TaskExecutor that forwards every call to a swappable delegate, by default its own
 * DefaultTaskExecutor. The two static Executor adapters call getInstance() on each execute, so
 * they follow whatever delegate is set at that moment. setDelegate with null restores the default.
 */
package one.library.framework.executor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

public class TaskExecutorManager extends TaskExecutor {

    private static volatile TaskExecutorManager sInstance;

    @NonNull
    private static final Executor sMainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            getInstance().postToMainThread(command);
        }
    };

    @NonNull
    private static final Executor sWorkThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            getInstance().executeOnWorkThread(command);
        }
    };

    @NonNull
    private TaskExecutor mDefaultTaskExecutor = new DefaultTaskExecutor();

    @NonNull
    private TaskExecutor mDelegate;

    private TaskExecutorManager() {
        mDelegate = mDefaultTaskExecutor;
    }

    @NonNull
    public static TaskExecutorManager getInstance() {
        // Fast path without locking once the instance exists; the volatile field ensures a fully
        // built instance is seen.
        if (sInstance != null) {
            return sInstance;
        }

        synchronized (TaskExecutorManager.class) {
            if (sInstance == null) {
                sInstance = new TaskExecutorManager();
            }
            return sInstance;
        }
    }

    @NonNull
    public static Executor getMainThreadExecutor() {
        return sMainThreadExecutor;
    }

    @NonNull
    public static Executor getWorkThreadExecutor() {
        return sWorkThreadExecutor;
    }

    @Override
    public void executeOnWorkThread(@NonNull Runnable runnable) {
        mDelegate.executeOnWorkThread(runnable);
    }

    @Override
    public boolean isMainThread() {
        return mDelegate.isMainThread();
    }

    @Override
    public void postToMainThread(@NonNull Runnable runnable) {
        mDelegate.postToMainThread(runnable);
    }

    public void setDelegate(@Nullable TaskExecutor taskExecutor) {
        // The delegate change affects later calls only; work already handed to the previous
        // delegate stays with it.
        mDelegate = taskExecutor == null ? mDefaultTaskExecutor : taskExecutor;
    }
}
