/*
 * Called when the error footer is tapped, just before it switches to loading.
 */
package app.loadmore;

public interface OnRetryListener {

    /**
     * 重试
     */
    void onRetry();

}
