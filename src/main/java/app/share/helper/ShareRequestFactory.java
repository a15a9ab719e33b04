/*
 * Builds a ShareUriInfo for sharing an app link. It tags the request with a ShareStats source so
 * that later stats events carry the share source and the applink resource type.
 */
package app.share.helper;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import share.info.ShareContent;
import share.info.ShareUriInfo;

/**
 * 工厂方法
 */
public class ShareRequestFactory {

    /**
     * 分享请求
     *
     * @param uri             分享链接
     * @param title           分享标题
     * @param shareSource     分享来源
     * @param shareTarget     分享内容类型
     * @param isSilentCopy    是否静默
     * @param shareTinyAppraw 分享内容
     */
    public static ShareUriInfo buildShareRequest(String uri, String title, String shareSource, String shareTarget,
                                                 boolean isSilentCopy, @Nullable ShareContent shareTinyAppraw) {
        ShareUriInfo shareUriInfo = new ShareUriInfo();
        shareUriInfo.setUri(uri);
        shareUriInfo.setTitle(title);
        shareUriInfo.setFrom(shareSource);
        shareUriInfo.setEnabled(false);
        shareUriInfo.setSilent(isSilentCopy);
        shareUriInfo.setContent(shareTinyAppraw);

        // A null or empty target leaves the content type at whatever ShareUriInfo already holds.
        if (!TextUtils.isEmpty(shareTarget)) {
            shareUriInfo.setShareContentType(shareTarget);
        }

        // ShareManager.share() and ShareSession read this back through getSourceType() for
        // reportShareTo() and reportShareResult().
        ShareStats.ShareTarget shareTarget1 = new ShareStats.ShareTarget();
        shareTarget1.from = shareSource;
        shareTarget1.resourceType = ShareStats.RESOURCE_APP_LINK;
        shareUriInfo.setSourceType(shareTarget1);

        return shareUriInfo;
    }
}
