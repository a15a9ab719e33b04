/*
 * Starts share-link network requests on a pool thread and parses their JSON replies.
 * requestShare() runs a NetworkClient directly, while requestShareWithResult() first attaches a
 * ShareLinkTransformTask to it. Both do nothing when no callback is given. ShareResponse.parse()
 * turns a reply into a ShareContent-based response and picks the image and video keys by target.
 */
package app.share.helper;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import app.threadpool.ThreadPools;
import share.info.ShareBaseInfo;
import share.info.ShareContent;
import share.task.NetworkClient;
import share.task.ShareLinkTransformTask;

public class ShareReporter {

    public static void requestShareWithResult(String task, ShareBaseInfo requestParams,
                                              ShareResponseCallback callback) {
        // Without a callback no one would receive the response, so no request is made.
        if (callback == null) {
            return;
        }
        final NetworkClient networkClient = NetworkClient.create(task,
            requestParams, callback);
        final ShareLinkTransformTask<ShareResponse> transformTask = new ShareLinkTransformTask<>(requestParams, callback);
        ThreadPools.execute2(networkClient.withTask(transformTask));
    }

    public static void requestShare(String task, ShareBaseInfo requestParams,
                                    ShareResponseCallback callback) {
        if (callback == null) {
            return;
        }
        final NetworkClient networkClient = NetworkClient.create(task,
            requestParams, callback);
        ThreadPools.execute2(networkClient);
    }

    public interface Callback2<T> {

        void onResponse(T response);
    }


    public interface ShareResponseCallback extends Callback2<ShareResponse> {

    }

    /**
     * 短链分享请求 response
     */
    public static class ShareResponse extends ShareContent {

        /**
         * Starts at -1 for the no-arg constructor; parse() always overwrites it from ret.
         */
        private int result = -1;
        private String message;

        public ShareResponse(ShareContent newInstance, int result) {
            super(newInstance);
            this.result = result;
        }


        public ShareResponse() {
        }

        /**
         * Missing keys take the org.json defaults: a reply without ret parses as 0 and counts as
         * success, missing strings become empty, and share_style falls back to 0.
         */
        @Nullable
        public static ShareResponse parse(JSONObject jsonObject, String target) {
            if (jsonObject == null) {
                return null;
            }
            ShareResponse response = new ShareResponse();
            response.result = jsonObject.optInt("ret");
            response.message = jsonObject.optString("msg");

            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                response.setUrl(data.optString("share_link"));
                response.setInviteCode(data.optString("share_text"));
                response.setShareStyle(data.optInt("share_style", 0));
                //根据分享渠道获取封面和视频地址
                if (TextUtils.equals(ShareConstants.SharePackage.PKG_FACEBOOK, target)) {
                    // Only the exact main Facebook package reads the facebook_* keys; the lite
                    // variants and every other target read share_image_url and share_video_url.
                    response.setImageUrl(data.optString("facebook_image_url"));
                    response.setVideoUrl(data.optString("facebook_video_url"));
                } else {
                    response.setImageUrl(data.optString("share_image_url"));
                    response.setVideoUrl(data.optString("share_video_url"));
                }
                response.setWithApk(data.optBoolean("is_with_apk"));
            }

            return response;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "ShareReportResponse{" +
                "mResult=" + result +
                ", mMessage='" + message + '\'' +
                ", mShareUrl='" + getUrl() + '\'' +
                ", mShareText='" + getInviteCode() + '\'' +
                '}';
        }

        public int getResult() {
            return result;
        }


        /**
         * Success means result 0; the default of -1 never counts as success.
         */
        public boolean isSuccess() {
            return result == 0;
        }

    }


}
