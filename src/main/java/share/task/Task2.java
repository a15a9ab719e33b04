/*
 * Base for cancellable runnables: start hands the task to its stored executor through executeOn.
 * cancel only raises a flag; nothing here stops a running task, so subclasses check isCancelled
 * themselves.
 */
package share.task;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Task2 implements Cancelable, Runnable {

    /**
     * Atomic, so a cancel from one thread is seen by a task checking from another.
     */
    private AtomicBoolean cancelled;
    private Executor executor;

    public Task2(Executor executor) {
        cancelled = new AtomicBoolean(false);
        this.executor = executor;
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    @Override
    public void cancel() {
        cancelled.set(true);
    }

    public void start() {
        executeOn(executor);
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    // Runs on the calling thread when no executor is given.
    public void executeOn(Executor executor) {
        if (executor != null) {
            executor.execute(this);
        } else {
            run();
        }
    }
}
