/*
 * Maps a target string to a new ShareTarget that carries a freshly built router for that app.
 * getTarget picks a builder for each target, and every builder goes through buildTarget, which can
 * first require the package to be installed and otherwise yields null. The resulting target has
 * only its name and router set; label and order stay at their defaults.
 */
package app.share;

import android.text.TextUtils;

import app.context.GlobalContext;
import app.share.handler.FacebookShareHandler;
import app.share.handler.ShareHandler;
import app.share.handler.ShareRouter;
import app.share.handler.SilentShareHandler;
import app.share.handler.WhatsAppShareHandler;
import app.share.helper.ShareConstants;
import app.sysutil.PackageUtils;

/**
 * Builder for various
 * {@link ShareTarget}.
 */
public class ShareTargets {
    private static ShareTarget buildKatanaTarget(boolean onlyInstalled) {
        return buildTarget(onlyInstalled, ShareConstants.SharePackage.PKG_FACEBOOK, new FacebookShareHandler());
    }

    private static ShareTarget buildLiteTarget() {
        return buildTarget(true, ShareConstants.SharePackage.PKG_FACEBOOK_LITE, new ShareHandler(ShareConstants.SharePackage.PKG_FACEBOOK_LITE));
    }

    private static ShareTarget buildMessengerTarget() {
        return buildTarget(true, ShareConstants.SharePackage.PKG_MESSENGER, new ShareHandler(ShareConstants.SharePackage.PKG_MESSENGER));
    }

    private static ShareTarget buildMLiteTarget() {
        return buildTarget(true, ShareConstants.SharePackage.PKG_FACEBOOK_MLITE, new ShareHandler(ShareConstants.SharePackage.PKG_FACEBOOK_MLITE));
    }

    private static ShareTarget buildMoreTarget() {
        return buildTarget(false, ShareConstants.SharePackage.TARGET_MORE, new SilentShareHandler());
    }

    private static ShareTarget buildTarget(boolean onlyInstalled, String target, ShareRouter handler) {
        // With onlyInstalled false the install check is skipped, so the target is built even when
        // the package is absent. With true, an uninstalled package gives null.
        if (!onlyInstalled || PackageUtils.isInstalled(GlobalContext.getInstance().resolveContext(), target)) {
            ShareTarget shareTarget = new ShareTarget(target);
            shareTarget.setHandler(handler);
            return shareTarget;
        }
        return null;
    }

    private static ShareTarget buildWhatsAppTarget() {
        return buildTarget(true, ShareConstants.SharePackage.PKG_WHATSAPP, new WhatsAppShareHandler());
    }

    public static ShareTarget getTarget(String target) {
        if (TextUtils.isEmpty(target)) {
            return null;
        }
        switch (target) {
            case ShareConstants.SharePackage.PKG_FACEBOOK_MLITE:
                return buildMLiteTarget();
            case ShareConstants.SharePackage.PKG_WHATSAPP:
                return buildWhatsAppTarget();
            case ShareConstants.SharePackage.TARGET_MORE:
                return buildMoreTarget();
            case ShareConstants.SharePackage.PKG_FACEBOOK:
                // Facebook is passed false, so unlike the other app targets it is returned whether
                // or not the app is installed.
                return buildKatanaTarget(false);
            case ShareConstants.SharePackage.PKG_FACEBOOK_LITE:
                return buildLiteTarget();
            case ShareConstants.SharePackage.PKG_MESSENGER:
                return buildMessengerTarget();
            // Unknown strings return null, the same as empty input or an uninstalled package, so
            // callers must check for null.
            default:
                return null;
        }
    }
}
