/*
 * Describes an app-package share. create fills in the app name, the helper's current share path
 * and an invite code, and ApkTransformTask later reads the name, invite code and channel to make a
 * per-share copy and replace the path. The invite code lives in inviteCode2 through overridden
 * accessors, so the inherited buildParams picks it up via getInviteCode.
 */
package share.info;

import java.util.HashMap;
import java.util.Map;

import app.share.helper.ApkShareHelper;
import app.share.helper.ShareManager;
import app.share.helper.ShareStats;

import org.json.JSONObject;

public class ApkShareInfo extends ShareBaseInfo {

    private String appName;
    public String channel;
    private String apkFilePath;
    private ShareStats.ShareTarget sourceType;
    private String inviteCode2;

    private ApkShareInfo() {}

    public static ApkShareInfo create(boolean silent, String name) {
        ApkShareInfo info = new ApkShareInfo();
        info.appName = name;
        info.apkFilePath = ApkShareHelper.getInstance().getSharePath();
        info.setSilent(silent);
        // Only silent shares take the ShareManager source as their invite code; every other share
        // gets an empty string.
        info.setInviteCode(silent ? ShareManager.getInstance().getSource() : "");
        info.setShareContentType("app");
        return info;
    }

    public String getApkFilePath() {
        return apkFilePath;
    }

    public String getAppName() {
        return appName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setApkFilePath(String apkFilePath) {
        this.apkFilePath = apkFilePath;
    }

    public void setSourceType(ShareStats.ShareTarget sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public ShareStats.ShareTarget getSourceType() {
        return sourceType;
    }

    @Override
    public JSONObject toJson() {
        Map<String, Object> root = new HashMap<>();
        root.put("title", appName);
        return new JSONObject(root);
    }

    @Override
    public String getContentDescription() {
        // Returns the channel rather than any ShareContent description, so the channel becomes
        // part of ApkTransformTask's output hash and its ChannelHelper entry.
        return channel;
    }

    @Override
    public String getInviteCode() {
        return inviteCode2;
    }

    @Override
    public void setInviteCode(String inviteCode) {
        this.inviteCode2 = inviteCode;
    }

    @Override
    public String toString() {
        return "ShareApkInfo{" +
                ", mAppName='" + appName + '\'' +
                ", mApkFilePath='" + apkFilePath + '\'' +
                '}';
    }
}
