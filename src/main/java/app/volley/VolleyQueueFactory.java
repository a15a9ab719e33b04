/*
 * Builds and starts Volley RequestQueues that share one disk cache and take a chosen HTTP stack
 * and delivery executor, falling back to defaults for each.
 */
package app.volley;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.ExecutorDelivery;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.util.concurrent.Executor;

public class VolleyQueueFactory {
    /**
     * Number of network dispatcher threads each new queue runs.
     */
    private static final int poolSize = 6;

    public static RequestQueue newQueue(Context context, BaseHttpStack baseHttpStack, Executor executor) {
        if (baseHttpStack == null) {
            baseHttpStack = new HurlStack();
        }

        BasicNetwork network = new BasicNetwork(baseHttpStack);
        // With no executor, responses are delivered on the main thread through a Handler;
        // otherwise every callback runs on the given executor.
        ExecutorDelivery delivery = executor == null ? new ExecutorDelivery(new Handler(Looper.getMainLooper())) : new ExecutorDelivery(executor);
        DiskBasedCache cache = getDiskCache(context);
        RequestQueue queue = new RequestQueue(
                cache,
                network,
                poolSize,
                delivery);
        // start() launches the cache and network dispatchers, so the returned queue is already
        // processing.
        queue.start();
        return queue;
    }

    private static final String cacheDirName = "volley_videobuddy";

    /**
     * volatile plus the double-checked lock below give one cache for all queues. It is placed
     * under the first caller's context, and contexts passed later are ignored.
     */
    private volatile static DiskBasedCache diskCache = null;

    private static DiskBasedCache getDiskCache(Context context) {
        if (diskCache == null) {
            synchronized (VolleyQueueFactory.class) {
                if (diskCache == null) {
                    File cacheDir = new File(context.getCacheDir(), cacheDirName);
                    diskCache = new DiskBasedCache(cacheDir);
                }
            }
        }

        return diskCache;
    }
}
