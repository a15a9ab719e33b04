/*
 * A ThreadFactory that lets the platform default factory create each thread, then renames it
 * "<prefix>-thread-<n>", where n counts 1, 2, 3 and so on for each factory instance.
 */
package app.threadpool;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    private ThreadFactory delegate;
    private int count;
    private String prefix;

    @NonNull
    private String nextThreadName() {
        ++this.count;
        return this.prefix + "-thread-" + this.count;
    }

    @Override
    public Thread newThread(@NonNull Runnable r) {
        Thread thread = this.delegate.newThread(r);
        // A number is used only when a thread is actually created, so names stay consecutive.
        if (thread != null) {
            thread.setName(this.nextThreadName());
        }
        return thread;
    }

    public NamedThreadFactory(String prefix) {
        this.count = 0;
        this.prefix = prefix;
        this.delegate = Executors.defaultThreadFactory();
    }
}
