/*
 * Groups the string keys for share categories, target labels and target package names, together
 * with the request code and the result codes. getTargetLabel() maps a target package to the label
 * that stats and the UI use. The result codes are shared by ShareSession, ShareManager and
 * ShareStats.
 */
package app.share.helper;

import androidx.annotation.NonNull;

/**
 * the share constant
 */

public abstract class ShareConstants {

    public interface ShareCategory {

        String CATEGORY_APP = "app";
        String CATEGORY_VB_FILE = "vb_file";
        String CATEGORY_PICTURE = "picture";
        String CATEGORY_PLAYLIST = "playlist";
        String CATEGORY_HOT_MOVIE = "hot_movie";
        String CATEGORY_HOT_MUSIC = "hot_music";
        String CATEGORY_HOT_VIDEO = "hot_video";
        String CATEGORY_VCOIN_APP = "vcoin_app";
        String CATEGORY_ME_APP = "me_app";
    }

    public interface ShareTargetLabel {

        String LABEL_WHATSAPP = "WhatsApp";
        String LABEL_FACEBOOK = "Facebook";
        String LABEL_MESSENGER = "Messenger";
        String LABEL_ZALO = "Zalo";
        String LABEL_OTHER = "Other";

    }

    /**
     * ShareManager.onActivityResult() uses this request code to claim results for the active share
     * session.
     */
    public static final int REQUEST_SHARE = 256;
    public static final String INVITE_CODE_KEY = "invite_code";
    /**
     * Result codes passed to ShareResultListener and turned into text by
     * ShareStats.resultToString().
     */
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_CANCEL = 2;
    public static final int RESULT_FAIL = 3;


    /**
     * Matches the exact package string, so related packages such as the lite variants fall through
     * to Other; a null argument makes the string switch throw NullPointerException.
     */
    public static String getTargetLabel(@NonNull String actionTarget) {
        String shareTarget;
        switch (actionTarget) {
            case SharePackage.PKG_WHATSAPP:
                shareTarget = ShareTargetLabel.LABEL_WHATSAPP;
                break;
            case SharePackage.PKG_FACEBOOK:
                shareTarget = ShareTargetLabel.LABEL_FACEBOOK;
                break;
            case SharePackage.PKG_MESSENGER:
                shareTarget = ShareTargetLabel.LABEL_MESSENGER;
                break;

            case SharePackage.PKG_ZALO:
                shareTarget = ShareTargetLabel.LABEL_ZALO;
                break;

            default:
                shareTarget = ShareTargetLabel.LABEL_OTHER;
                break;

        }
        return shareTarget;
    }



    /**
     * Target identifiers: app package names, plus pseudo-targets such as more and copy_url that
     * name no package.
     */
    public interface SharePackage {
        String PKG_ANYSHARE_GPS = "com.lenovo.anyshare.gps";
        String PKG_WHATSAPP = "com.whatsapp";
        String PKG_TWITTER = "com.twitter.android";
        String PKG_FACEBOOK = "com.facebook.katana";
        String PKG_FACEBOOK_LITE = "com.facebook.lite";
        String PKG_MESSENGER = "com.facebook.orca";
        String PKG_FACEBOOK_MLITE = "com.facebook.mlite";
        String PKG_XENDER = "cn.xender";
        String PKG_BLUETOOTH = "com.android.bluetooth";

        String TARGET_MORE = "more";
        String TARGET_COPY_URL = "copy_url";
        String TARGET_WHATSAPP_STATUS = "whatsapp_status";
        String TARGET_WHATSAPP_GROUP = "whatsapp_group";
        String PKG_ZALO = "com.zing.zalo";
        String PKG_ZALO_TIMELINE = "com.zing.zalo.timeline";

    }

}
