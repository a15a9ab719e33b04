package app.share;

import android.text.TextUtils;

import app.context.GlobalContext;
import app.share.handler.FacebookShareHandler;
import app.share.handler.ShareHandler;
import app.share.handler.ShareRouter;
import app.share.handler.SilentShareHandler;
import app.share.handler.WhatsAppShareHandler;
import app.sysutil.PackageUtils;

/**
 * Builder for various
 * {@link ShareTarget}.
 */
public class ShareTargets {
    /**
     * Katana is the only builder whose install check is chosen by the caller; getTarget passes
     * false, so a Katana target is returned even when the package is absent.
     */
    private static ShareTarget buildKatanaTarget(boolean onlyInstalled) {
        return buildTarget(onlyInstalled, "com.facebook.katana", new FacebookShareHandler());
    }

    private static ShareTarget buildLiteTarget() {
        return buildTarget(true, "com.facebook.lite", new ShareHandler("com.facebook.lite"));
    }

    private static ShareTarget buildMessengerTarget() {
        return buildTarget(true, "com.facebook.orca", new ShareHandler("com.facebook.orca"));
    }

    private static ShareTarget buildMLiteTarget() {
        return buildTarget(true, "com.facebook.mlite", new ShareHandler("com.facebook.mlite"));
    }

    private static ShareTarget buildMoreTarget() {
        // "more" is not a package name, so the install check is skipped and it is always built.
        return buildTarget(false, "more", new SilentShareHandler());
    }

    /**
     * Returns null when onlyInstalled is true and the package is not installed; callers of
     * getTarget must handle null for that case as well as for unknown names.
     */
    private static ShareTarget buildTarget(boolean onlyInstalled, String target, ShareRouter handler) {
        if (!onlyInstalled || PackageUtils.isInstalled(GlobalContext.getInstance().resolveContext(), target)) {
            ShareTarget shareTarget = new ShareTarget(target);
            shareTarget.setHandler(handler);
            return shareTarget;
        }
        return null;
    }

    private static ShareTarget buildWhatsAppTarget() {
        return buildTarget(true, "com.whatsapp", new WhatsAppShareHandler());
    }

    /**
     * Empty or null names and any name outside the switch yield null. "more" is never checked
     * against installed packages.
     */
    public static ShareTarget getTarget(String target) {
        if (TextUtils.isEmpty(target)) {
            return null;
        }
        switch (target) {
            case "com.facebook.mlite":
                return buildMLiteTarget();
            case "com.whatsapp":
                return buildWhatsAppTarget();
            case "more":
                return buildMoreTarget();
            case "com.facebook.katana":
                return buildKatanaTarget(false);
            case "com.facebook.lite":
                return buildLiteTarget();
            case "com.facebook.orca":
                return buildMessengerTarget();
            default:
                return null;
        }
    }
}
