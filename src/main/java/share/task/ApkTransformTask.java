/*
 * Makes a per-share copy of the app package on a pool thread. When the info still points at the
 * helper's shared package, it derives a path from the package hash plus invite code and channel.
 * It copies the file there, writes those two values through ChannelHelper and points the info at
 * the copy. An existing copy at that path is reused instead of copied again. The callback then
 * receives the same info object, whose path is the copy or, if nothing was copied, unchanged.
 */
package share.task;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.channel.ChannelHelper;
import app.hash.HashUtils;
import app.log.Logger2;
import app.share.helper.ApkShareHelper;
import app.share.helper.ShareStorage;
import app.storage2.FileUtils;
import app.threadpool.ThreadPools;

import java.io.File;

import share.info.ApkShareInfo;

public class ApkTransformTask extends Task2 {

    private static final String TAG = "ShareApkTransformTask";
    private ApkShareInfo apkInfo;
    private Callback2 callback;

    public ApkTransformTask(ApkShareInfo apkInfo, Callback2 callback) {
        super(ThreadPools.getFixedPool());
        this.apkInfo = apkInfo;
        this.callback = callback;
    }

    private void notifyCallback() {
        if (callback != null) {
            callback.onComplete(apkInfo);
        }
    }

    private void transformApk(@NonNull File sourceFile, @NonNull ApkShareInfo apkInfo) {
        if (!sourceFile.exists()) return;

        String apkChannel = apkInfo.getContentDescription();
        String invitationCode = apkInfo.getInviteCode();
        String name = apkInfo.getAppName();

        String destPath = buildOutputPath(sourceFile, name, invitationCode, apkChannel);

        File destFile = new File(destPath);
        if (destFile.exists()) {
            this.apkInfo.setApkFilePath(destFile.getAbsolutePath());
            Logger2.debug(TAG, "transformApkFile already exist: " + destFile.getAbsolutePath() + ", invite code: " + this.apkInfo.getInviteCode() + ", apkChannel: " + this.apkInfo.getContentDescription());
            return;
        }

        // The copy sits in its own hash-named directory, which must exist before copying.
        destFile.getParentFile().mkdirs();
        // On copy failure the info keeps the original path, and run still calls back.
        if (!FileUtils.copyFile(sourceFile, destFile)) {
            return;
        }

        ChannelHelper.readChannel(destFile)
                .put("invite_code", apkInfo.getInviteCode())
                .put("channel", apkInfo.getContentDescription())
                .commit();
        this.apkInfo.setApkFilePath(destFile.getAbsolutePath());

        Logger2.debug(TAG, "transform succeed: " + destFile.getAbsolutePath() + ", invite code: " + this.apkInfo.getInviteCode() + ", apkChannel: " + this.apkInfo.getContentDescription());

    }

    /**
     * Picks a file name from the name argument, falling back to the helper's share file name only
     * when name is empty, then to the source file name; a .apk suffix is added if absent. Each ext
     * value is joined as "-" plus the value, with null counting as empty, so invite code "ABC" and
     * a null channel give "-ABC-". Its MD5 is combined with the file's MD5 and hashed again to
     * name the directory, giving shareDir/hash/name.apk.
     */
    private String buildOutputPath(File sourceFile, String name, String... ext) {
        String shareName = null;
        if (TextUtils.isEmpty(name)) {
            shareName = ApkShareHelper.getInstance().getShareFileName();
        }
        if (TextUtils.isEmpty(shareName)) {
            shareName = name;
        }
        if (TextUtils.isEmpty(shareName)) {
            shareName = sourceFile.getName();
        }

        String ext1 = shareName.endsWith(".apk") ? "" : ".apk";
        String currentName = shareName + ext1;
        String sourceMd5 = HashUtils.md5HexFile(sourceFile);

        StringBuilder extension = new StringBuilder();
        if (ext != null && ext.length > 0) {
            for (String s : ext) {
                extension.append("-").append(s == null ? "" : s);
            }

        }
        String extensionMd5 = HashUtils.md5HexString(extension.toString());
        String md5 = HashUtils.md5HexString(sourceMd5 + extensionMd5);
        md5 += File.separator + currentName;
        return ShareStorage.getShareDir() + File.separator + md5;
    }

    @Override
    public void run() {
        if (apkInfo == null) {
            return;
        }

        String apkFilePath = apkInfo.getApkFilePath();
        String sharePath = ApkShareHelper.getInstance().getSharePath();

        // An empty path, or one that already differs from the shared package such as an earlier
        // copy, skips all work and calls back at once.
        if (TextUtils.isEmpty(apkFilePath) || !apkFilePath.equals(sharePath)) {
            notifyCallback();
            return;
        }

        String targetPath = buildOutputPath(new File(apkFilePath),
                apkInfo.getAppName(), apkInfo.getInviteCode(),
                apkInfo.getContentDescription());
        File targetFile = new File(targetPath);
        if (targetFile.exists()) {
            Logger2.debug(TAG, "ShareApkTransformTask exist: " + targetPath + ", invite code: " + apkInfo.getInviteCode());
            apkInfo.setApkFilePath(targetPath);
            notifyCallback();
            return;
        }

        transformApk(new File(apkFilePath), apkInfo);
        notifyCallback();
    }

    public interface Callback2 {
        void onComplete(ApkShareInfo info);
    }
}
