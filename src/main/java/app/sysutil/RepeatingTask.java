/*
 * Runs doWork on a Handler after a delay. It can optionally re-post itself after each run with the
 * same delay until stop is called.
 */
package app.sysutil;

import android.os.Handler;

/**
 * 基于Handler的周期任务辅助类
 */
public abstract class RepeatingTask implements Runnable {
    private boolean repeating;
    private long delayMillis;

    public Handler handler;

    public RepeatingTask(Handler handler) {
        this.handler = handler;
    }

    public final void schedule(long delayMillis, boolean repeating) {
        this.delayMillis = delayMillis;
        this.repeating = repeating;
        if (handler != null) {
            // Removing first keeps at most one pending post of this task, so rescheduling replaces
            // a run rather than adding one.
            handler.removeCallbacks(this);
            handler.postDelayed(this, delayMillis);
        }
    }

    @Override
    public final void run() {
        if (handler != null) {
            handler.removeCallbacks(this);
        }
        try {
            // Exceptions from doWork are printed so that a repeating task still re-posts.
            doWork();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null) {
            // 执行完成之后内部自动调度
            if (repeating) {
                handler.removeCallbacks(this);
                handler.postDelayed(this, delayMillis);
            }
        }
    }

    /**
     * 停止任务
     */
    public void stop() {
        if (handler != null) {
            handler.removeCallbacks(this);
            // Clearing repeating also prevents the re-post when stop is called from inside doWork.
            repeating = false;
        }
    }

    /**
     * 这里执行任务。
     */
    public abstract void doWork();
}
