/*
 * Runs work on a ThreadPoolExecutor and posts to the main thread through a lazily created Handler.
 * Worker threads come from a factory that names them and resets their daemon flag and priority.
 * The first two constructors build pools on one static queue shared by every instance. The third
 * wraps a caller-supplied pool, which keeps its own queue and factory.
 */
package one.library.framework.executor;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultTaskExecutor extends TaskExecutor {
    /**
     * The default thread factory
     */
    public ThreadFactory mThreadFactory = new ThreadFactory() {
        // With the counter this gives names task_worker_0, task_worker_1 and so on, counted per
        // executor because the factory is an instance field.
        private final String THREAD_NAME_STEM = "task_worker_%d";

        private final AtomicInteger mThreadId = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            // A new Thread inherits daemon status and priority from the thread that creates it, so
            // both are reset to fixed values.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }

            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }

            t.setName(String.format(THREAD_NAME_STEM, mThreadId.getAndIncrement()));

            return t;
        }
    };

    /**
     * Static and unbounded: every pool built by the first two constructors takes tasks from this
     * one queue, so a task submitted to one instance may run on another's threads.
     */
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<>();

    /**
     * The number of core threads of this thread pool.
     */
    private static final int CORE_POOL_SIZE = 4;

    /**
     * The maximum number of threads to allow in the thread pool.
     */
    private static final int MAX_POOL_SIZE = 6;

    /**
     * The maximum time that excess idle threads will wait for new tasks before terminating.
     */
    private static final int KEEP_ALIVE_TIME = 2 * 60;

    /**
     * The value for KEEP_ALIVE_TIME of the unit of time.
     */
    private static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;

    private ThreadPoolExecutor mWorkExecutor;

    /**
     * Main thread handler instance
     */
    @Nullable
    private volatile Handler mMainHandler;

    /**
     * for locking when create
     */
    private final Object mLock = new Object();

    public DefaultTaskExecutor() {
        // mThreadFactory is already set here, because field initializers run before the
        // constructor body.
        mWorkExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                KEEP_ALIVE_TIME, TIME_UNIT, WORK_QUEUE, mThreadFactory);
    }

    public DefaultTaskExecutor(int corePoolSize, int maximumPoolSize,
                               int keepAliveTime, TimeUnit timeUnit) {
        mWorkExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
                keepAliveTime, timeUnit, WORK_QUEUE, mThreadFactory);
    }

    /**
     * The supplied executor keeps its own queue and factory; mThreadFactory and WORK_QUEUE are not
     * applied.
     */
    public DefaultTaskExecutor(@NonNull ThreadPoolExecutor executor) {
        mWorkExecutor = executor;
    }

    @Override
    public void executeOnWorkThread(@NonNull Runnable runnable) {
        mWorkExecutor.execute(runnable);
    }

    @Override
    public boolean isMainThread() {
        // Compares threads rather than loopers, so it works on threads that have no Looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    @Override
    public void postToMainThread(@NonNull Runnable runnable) {
        // Created on first post, not at construction; the volatile field plus the check inside
        // mLock mean one Handler is built and seen fully formed by all threads.
        if (mMainHandler == null) {
            synchronized (mLock) {
                if (mMainHandler == null) {
                    mMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }

        mMainHandler.post(runnable);
    }
}
