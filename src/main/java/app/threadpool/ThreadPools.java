/*
 * Static holders for shared executors and the main-thread Handler, with thread names set through
 * NamedThreadFactory. The nested classes each wrap executors that are created when their class is
 * first initialized. No method here shuts any of them down. Every single-thread executor runs its
 * tasks one at a time in submission order, so work sent to the same nested pool is serialized.
 */
package app.threadpool;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public abstract class ThreadPools {
    /**
     * At most eight tasks run at once; further tasks wait in the fixed pool's unbounded queue.
     */
    private static ExecutorService fixedPool = Executors.newFixedThreadPool(8, new NamedThreadFactory("XLPool"));
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThreadPools() {
    }

    public static void execute2(Runnable command) {
        getFixedPool().execute(command);
    }

    /**
     * On the main thread the runnable finishes before this returns. From any other thread it is
     * only queued, so the caller cannot rely on it having run.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }

    }

    /**
     * Always posts, even from the main thread; the delay is measured with the Handler's uptime
     * clock.
     */
    public static void postDelayed(Runnable runnable, long millis) {
        mainHandler.postDelayed(runnable, millis);
    }

    public static ExecutorService getFixedPool() {
        return fixedPool;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static ScheduledExecutorService getScheduledExecutor() {
        return ThreadPools.ScheduledPool.getExecutor();
    }

    public static ExecutorService getSingleExecutor() {
        return ThreadPools.SinglePool.getExecutor();
    }

    public static class ScheduledPool {
        /**
         * With a single thread, a scheduled task that overruns delays every task due after it.
         */
        private static ScheduledExecutorService executor = Executors.newScheduledThreadPool(1, new NamedThreadFactory("XLPool-Scheduled"));

        private ScheduledPool() {
        }

        public static ScheduledExecutorService getExecutor() {
            return executor;
        }
    }

    /**
     * Reads and writes run on separate threads. A read is therefore not ordered against pending
     * writes, though reads are serial among themselves and writes among themselves.
     */
    public abstract static class DbPool {
        private static ExecutorService writeExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("XLPool-DBWrite"));
        private static ExecutorService readExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("XLPool-DBRead"));

        private DbPool() {
        }

        public static void executeRead(Runnable command) {
            readExecutor.execute(command);
        }

        public static void executeWrite(Runnable command) {
            writeExecutor.execute(command);
        }
    }

    public static class SinglePool {
        private static ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("XLPool-Single"));

        private SinglePool() {
        }

        public static ExecutorService getExecutor() {
            return executor;
        }
    }

    public static class ReportPool {
        private static ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("XLPool-Report"));

        private ReportPool() {
        }

        public static void execute4(Runnable command) {
            executor.execute(command);
        }
    }

    public static class FileScanPool {
        private static ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("XLPool-FileScan"));

        private FileScanPool() {
        }

        public static void execute(Runnable command) {
            executor.execute(command);
        }
    }

    public static class FileProcessPool {
        private static ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("XLPool-FileProcess"));

        private FileProcessPool() {
        }

        public static void execute(Runnable command) {
            executor.execute(command);
        }
    }
}
