/*
 * Runs a share request on a pool thread and hands the response either to an attached
 * ShareLinkTransformTask or to the listener on the main thread. Build it with create, optionally
 * chain withTask, then start it; cancel also cancels the attached task.
 */
package share.task;

import app.share.helper.ShareReporter;
import app.sysutil.ActivityUtils;
import app.threadpool.ThreadPools;

import share.info.ShareBaseInfo;

public class NetworkClient extends Task2 {

    private static final String TAG = "ShareNetworkClient";
    public static final String API_PATH = "/api/share/v2/vb_share/info/add";
    private String url;
    private ShareReporter.ShareResponseCallback listener;
    private ShareBaseInfo info;
    private ShareLinkTransformTask task;

    private NetworkClient() {
        super(ThreadPools.getFixedPool());
    }

    public static NetworkClient create(String url, ShareBaseInfo info, ShareReporter.ShareResponseCallback listener) {
        NetworkClient client = new NetworkClient();
        client.listener = listener;
        client.url = url;
        client.info = info;
        return client;
    }

    public NetworkClient withTask(ShareLinkTransformTask task) {
        this.task = task;
        return this;
    }

    private void deliver(ShareReporter.ShareResponseCallback callback, ShareReporter.ShareResponse response) {
        // An attached transform task takes over delivery of a non-null response.
        if (task != null && response != null) {
            // The transform task is built with no executor, so unless one is set, start runs it on
            // this worker thread before deliver returns.
            task.setShareInfo(response);
            task.start();
            return;
        }

        if (ActivityUtils.isMainThread()) {
            callback.onResponse(response);
        } else {
            ThreadPools.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(response);
                }
            });
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        if (task != null && !task.isCancelled()) {
            task.cancel();
        }
    }

    @Override
    public void run() {
        // Without info, the listener gets null directly, because the task path is taken only for a
        // non-null response.
        if (info == null) {
            deliver(listener, null);
            return;
        }

        if (!info.isEnabled()) {
            // A disabled share is answered from its own content, with 0 as the second constructor
            // argument.
            deliver(listener, new ShareReporter.ShareResponse(info.getContent(), 0));
        }
    }

}
