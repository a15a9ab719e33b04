/*
 * Singleton entry point for share actions. share() records a stats event and drops any previous
 * ShareSession. It then resolves the target by name and either reports failure and falls back to a
 * system share, or starts a new session. onActivityResult() forwards results tagged with
 * REQUEST_SHARE to the current session's target handler, so only one session is live at a time.
 */
package app.share.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import app.log.Logger2;
import app.share.ShareTarget;
import app.share.ShareTargets;
import app.sysutil.SystemUtils;
import share.info.ShareInfo;

public class ShareManager {

    public static final String TAG = "ShareHelper";

    /**
     * The one live session; each share() call replaces it.
     */
    private ShareSession session;
    private String source = "";


    private void startSession(Context context, ShareTarget shareTarget, ShareInfo
        shareInfo, @Nullable ShareResultListener callback) {
        session = new ShareSession();
        session.share(context, shareTarget, shareInfo, callback);
    }

    /**
     * Also runs ApkShareHelper.init() on every call, so each lookup re-reads package info and
     * schedules an APK copy check.
     */
    public static ShareManager getInstance() {
        ApkShareHelper.getInstance().init();
        return InstanceHolder.INSTANCE;
    }

    private ShareManager() {

    }

    private static class InstanceHolder {

        public static ShareManager INSTANCE = new ShareManager();

    }

    /**
     * 重置，等待下一次分享请求
     */
    private void resetSession() {
        // reset() clears the old session without calling cancel(); a late callback from it then
        // finds null fields and returns without reporting.
        if (session != null) {
            session.reset();
            session = null;
        }
    }

    /**
     * @param context        android上下文
     * @param shareTo        分享的目标
     * @param shareData      分享的数据
     * @param resultListener 分享结果
     */
    public void share(Context context, final String shareTo, ShareInfo shareData,
                      @Nullable ShareResultListener resultListener) {
        ShareStats.reportShareTo(shareData.getSourceType(), shareTo);

        if (session != null) {
            resetSession();
        }
        final ShareTarget shareTarget = ShareTargets.getTarget(shareTo);
        // An unknown target name reports RESULT_FAIL with a null target, then hands the raw name
        // to the system fallback.
        if (shareTarget == null) {
            if (resultListener != null) {
                resultListener.onResult(null, shareData, ShareConstants.RESULT_FAIL);
            }
            SystemUtils.fallbackShare(context, shareTo, true);
            return;
        }
        startSession(context, shareTarget, shareData, resultListener);
    }

    public String getSource() {
        return source;
    }

    /**
     * activity回调
     *
     * @param activity    当前activity
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        intent
     * @return 是否拦截deliver
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != ShareConstants.REQUEST_SHARE) {
            return false;
        }
        Logger2.debug(TAG, "onActivityResult--activity=" + activity + "|requestCode=" + requestCode
            + "|resultCode=" + resultCode + "|data=" + data);
        // Results are consumed only when a session with a target exists; otherwise false lets the
        // caller keep handling them.
        if (session != null && session.shareItem != null) {
            return session.shareItem.getHandler().onActivityResult(activity, requestCode, resultCode, data);
        }
        return false;
    }

    public void setSource(String fromName) {
        source = fromName;
    }


    /**
     * 分享结果监听
     */
    public interface ShareResultListener {

        /**
         * 分享结果
         *
         * @param item       分享目标
         * @param shareInfo  分享数据
         * @param shareState 分享状态
         */
        void onResult(@Nullable ShareTarget item, ShareInfo shareInfo,
                      int shareState);
    }

}
