/*
 * Model of an app update offer, built from server JSON by parse and passed on through Parcelable
 * or Serializable. It holds the upgrade mode, dialog texts, prompt interval, download details and
 * state flags that are set later, such as downloaded, manual check and dialog shown. The text
 * getters fall back to string resources when the server sent nothing. isAutoShowUpdateDialog
 * combines the mode, the pre-download state and the last dialog time stored in UpdatePrefs to
 * decide whether the dialog appears by itself. The Parcel constructor and writeToParcel must keep
 * the same field order.
 */
package com.xl.basic.update.teenpatti;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.Serializable;

import one.library.framework.utils.Checker;
import app.product.impl.ChannelConfig;
import app.update.AppResources;
import app.update.LocalizedText;
import app.update.UpdatePrefs;
import app.update.UpdateUtils;

import org.json.JSONObject;

/**
 * Keeps the class and its members from being removed or renamed by the code shrinker, which keeps
 * its serialized form stable.
 */
@Keep
public class UpdateInfo implements Serializable, Parcelable {
    /**
     * Must stay the same for instances serialized earlier to deserialize.
     */
    private static final long serialVersionUID = 580818227436309662L;

    /**
     * hasUpgrade treats any value above 0 as an upgrade, so an unknown positive upgrade_type from
     * the server also counts as one.
     */
    public static final int UPGRADE_MODE_NO_UPGRADE = 0;
    public static final int UPGRADE_MODE_RECOMMEND = 1;
    public static final int UPGRADE_MODE_FORCE = 2;

    /**
     * parse never sets landType, so it stays download unless a Parcel brings in another value.
     */
    public static final String TYPE_DOWNLOAD = "download";
    public static final String TYPE_HTML = "html";

    /**
     * "upgrade_type": 0, 无更新；
     * 1，建议更新；
     * 2，强制更新
     */
    private int upgradeMode = UPGRADE_MODE_NO_UPGRADE;

    /**
     * 是否需要预下载
     */
    private boolean isPreDownload;

    private LocalizedText title = null;

    private LocalizedText desc = null;

    private LocalizedText positiveButtonText = null;

    private String negativeButtonText = null;

    /**
     * "target_version":"检测到的新版本号", 可以为空
     */
    private String targetVersion = null;

    /**
     * 更新提示的间隔(单位是秒)
     */
    private int promptIntervalInSeconds = 0;

    /**
     * "download_url": "下载链接，可能为空",
     */
    private String url = null;

    /**
     * 跳转到哪里升级
     * download 或 html
     */
    private String landType = TYPE_DOWNLOAD;

    /**
     * 新版本md5
     */
    private String apkMD5;

    /**
     * 是否已下载
     */
    private boolean isApkDownloaded;

    /**
     * 下载路径
     */
    private String apkDownloadPath;

    /**
     * 当前更新信息是适配客户端的
     * 检查客户端版本和服务返回的更新信息一致性
     */
    private int currentVersionCode = 0;

    /**
     * 是否是由服务器下发的更新信息
     */
    private boolean isFromServer;

    /**
     * 是否是手动更新检查
     */
    private boolean isManualChecked;

    /**
     * 是否是已显示过更新提示弹框
     */
    private boolean isUpdateDlgShowed;


    public UpdateInfo() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a field added to one must be
     * added to the other at the same position. Each boolean is one byte, and any nonzero value
     * means true.
     */
    public UpdateInfo(Parcel in) {
        upgradeMode = in.readInt();
        isPreDownload = in.readByte() != 0;
        title = in.readParcelable(LocalizedText.class.getClassLoader());
        desc = in.readParcelable(LocalizedText.class.getClassLoader());
        positiveButtonText = in.readParcelable(LocalizedText.class.getClassLoader());
        negativeButtonText = in.readString();
        targetVersion = in.readString();
        promptIntervalInSeconds = in.readInt();
        url = in.readString();
        landType = in.readString();
        apkMD5 = in.readString();
        isApkDownloaded = in.readByte() != 0;
        apkDownloadPath = in.readString();
        currentVersionCode = in.readInt();
        isFromServer = in.readByte() != 0;
        isManualChecked = in.readByte() != 0;
        isUpdateDlgShowed = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(upgradeMode);
        dest.writeByte((byte) (isPreDownload ? 1 : 0));
        // A null LocalizedText is written as a null marker and read back as null, so the getter
        // fallbacks still apply after a round trip.
        dest.writeParcelable(title, flags);
        dest.writeParcelable(desc, flags);
        dest.writeParcelable(positiveButtonText, flags);
        dest.writeString(negativeButtonText);
        dest.writeString(targetVersion);
        dest.writeInt(promptIntervalInSeconds);
        dest.writeString(url);
        dest.writeString(landType);
        dest.writeString(apkMD5);
        dest.writeByte((byte) (isApkDownloaded ? 1 : 0));
        dest.writeString(apkDownloadPath);
        dest.writeInt(currentVersionCode);
        dest.writeByte((byte) (isFromServer ? 1 : 0));
        dest.writeByte((byte) (isManualChecked ? 1 : 0));
        dest.writeByte((byte) (isUpdateDlgShowed ? 1 : 0));
    }

    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel in) {
            return new UpdateInfo(in);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };

    public static boolean isForceUpgrade(UpdateInfo info) {
        // Throws NullPointerException when info is null.
        return info.upgradeMode == UPGRADE_MODE_FORCE;
    }

    private boolean canShowUpdateDialog() {
        long lastPromptTime = UpdatePrefs.loadDialogLastShowTime();

        // Example: with the default interval of 86400 seconds the limit is 86,400,000 ms, so the
        // dialog may show only when more than a day has passed. The 1000L keeps the product in
        // long arithmetic, so large intervals do not overflow int. With an interval of 0, any
        // positive elapsed time passes.
        return (System.currentTimeMillis() - lastPromptTime) > getPromptIntervalInSeconds() * 1000L;
    }

    private int getPromptIntervalInSeconds() {
        return promptIntervalInSeconds;
    }

    public boolean isForceUpgrade() {
        return isForceUpgrade(this);
    }

    @NonNull
    private String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public String getTitle(Context context) {
        if (title == null) {
            return getString(context, AppResources.string.update_dialog_title);
        }
        // Picks the text for this build's channel package id.
        return title.getText(ChannelConfig.getInstance().getPackageId());
    }

    public String getDesc(Context context) {
        if (desc == null) {
            return getString(context, AppResources.string.update_dialog_desc);
        }
        return desc.getText(ChannelConfig.getInstance().getPackageId());
    }

    public String getPositiveButtonText(Context context) {
        if (positiveButtonText == null) {
            return getString(context, AppResources.string.update_dialog_positive);
        }
        return positiveButtonText.getText(ChannelConfig.getInstance().getPackageId());
    }

    public String getNegativeButtonText(Context context) {
        if (Checker.isEmpty(negativeButtonText)) {
            // An empty or null server value uses a different resource for forced upgrades than for
            // recommended ones.
            return getString(context, isForceUpgrade() ? AppResources.string.update_dialog_negative_force : AppResources.string.update_dialog_negative);
        }
        return negativeButtonText;
    }

    public String getTargetVersion() {
        return targetVersion;
    }

    public String getUrl() {
        return url;
    }

    public String getLandType() {
        return landType;
    }

    public boolean isFromServer() {
        return isFromServer;
    }

    public void setFromServer(boolean fromServer) {
        isFromServer = fromServer;
    }

    public boolean isManualChecked() {
        return isManualChecked;
    }

    public void setManualChecked(boolean manualChecked) {
        isManualChecked = manualChecked;
    }

    public boolean hasUpgrade() {
        return upgradeMode > UPGRADE_MODE_NO_UPGRADE;
    }

    public boolean isUpdateDlgShowed() {
        return isUpdateDlgShowed;
    }

    public void setUpdateDlgShowed(boolean updateDlgShowed) {
        isUpdateDlgShowed = updateDlgShowed;
    }

    public int getUpgradeMode() {
        return upgradeMode;
    }

    public boolean isAutoShowUpdateDialog() {
        // A forced upgrade always shows the dialog and skips both the pre-download and interval
        // checks.
        if (upgradeMode == UPGRADE_MODE_FORCE) {
            return true;
        }

        // Reads the raw flag, not isPreDownload(), so landType is not considered here; a pending
        // pre-download holds the dialog back until the APK is marked downloaded.
        if (isPreDownload && !isApkDownloaded) {
            return false;
        }

        // 读取之前显示更新弹框的时间
        return canShowUpdateDialog();
    }

    /**
     * 当前更新信息是否与客户端版本号匹配
     */
    private boolean isVersionCodeMatched() {
        // True only when the info was parsed by a client reporting the same version code;
        // instances not built by parse keep 0.
        return this.currentVersionCode == UpdateUtils.getCurrentVersionCode();
    }

    public static UpdateInfo newNoUpdateInfo() {
        // Every field other than the mode keeps its default.
        UpdateInfo info = new UpdateInfo();
        info.upgradeMode = UPGRADE_MODE_NO_UPGRADE;
        return info;
    }


    public String getApkDownloadPath() {
        return apkDownloadPath;
    }

    public String getApkMD5() {
        return apkMD5;
    }

    public void setApkDownloadPath(String apkDownloadPath) {
        this.apkDownloadPath = apkDownloadPath;
    }

    public boolean isPreDownload() {
        // The pre-download flag counts only when the offer leads to a direct download.
        return TYPE_DOWNLOAD.equals(landType) && isPreDownload;
    }

    public boolean isApkDownloaded() {
        return isApkDownloaded;
    }

    public void setApkDownloaded(boolean apkDownloaded) {
        isApkDownloaded = apkDownloaded;
    }

    public static UpdateInfo createNoUpdateInfo() {
        UpdateInfo info = new UpdateInfo();
        info.upgradeMode = UPGRADE_MODE_NO_UPGRADE;
        return info;
    }

    public static UpdateInfo parse(boolean isFromServer, JSONObject json) {
        if (json == null) {
            // Null JSON gives a no-upgrade instance, so callers never get null back.
            return createNoUpdateInfo();
        }

        UpdateInfo info = new UpdateInfo();
        info.isFromServer = isFromServer;
        // Records the value UpdateUtils.getCurrentVersionCode returns at parse time, so this info is tied
        // to the client that parsed it.
        info.currentVersionCode = UpdateUtils.getCurrentVersionCode();
        // Missing keys fall back to no upgrade, a 24-hour remind interval and empty strings;
        // pre-download is on only for the exact value 1. Download state, path, landType and the
        // negative button text are not read from JSON.
        info.upgradeMode = json.optInt("upgrade_type", UPGRADE_MODE_NO_UPGRADE);
        info.isPreDownload = json.optInt("pre_download") == 1;
        info.title = LocalizedText.fromJson(json.optJSONObject("upgrade_title"));
        info.desc = LocalizedText.fromJson(json.optJSONObject("upgrade_text"));
        info.positiveButtonText = LocalizedText.fromJson(json.optJSONObject("upgrade_btn_title"));
        info.targetVersion = json.optString("target_version", "");
        info.promptIntervalInSeconds = json.optInt("remind_interval", 24 * 60 * 60);
        info.url = json.optString("download_url", "");
        info.apkMD5 = json.optString("md5", "");

        return info;
    }

    /**
     * Takes the 32 characters just before a 4-character extension in the URL path. Example: a path
     * ending in 32 hex characters plus ".apk?t=1" loses "?t=1"; then with length L,
     * substring(L-36, L-4) returns the 32 characters. A '?' at index 0 is not stripped, and paths
     * shorter than 36 characters give null.
     */
    private static String getApkMd5OfUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int paramsIndex = url.indexOf('?');
        if (paramsIndex > 0) {
            url = url.substring(0, paramsIndex);
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int end = url.length();
        int begin = end - 36;
        if (begin >= 0) {
            end -= 4;
            return url.substring(begin, end);
        }
        return null;
    }

}
