package com.pu.teenpatti.cup.update;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import common.Clock;
import common.LocalizedText;

import one.library.framework.utils.Checker;

import strings.StringDecoder;

import org.json.JSONObject;

import language.LocaleProvider;

/**
 * 检测服务器和服务器返回的版本信息的封装的类
 */
@Keep
public class UpdateInfo implements Parcelable {

    /**
     * 无升级
     */
    public static final int UPGRADE_MODE_NO_UPGRADE = 0;
    /**
     * 有升级，不强制
     */
    public static final int UPGRADE_MODE_RECOMMEND = 1;
    /**
     * 强制升级
     */
    public static final int UPGRADE_MODE_FORCE = 2;
    /**
     * 升级方式：下载
     */
    public static final int TYPE_DOWNLOAD = 1;
    /**
     * 升级方式：打开链接
     */
    public static final int TYPE_OPEN_URL = 2;

    private int upgradeMode = 0; // 升级状态
    private boolean isPreDownload; // 是否预下载
    private LocalizedText title = null; // 升级窗口的标题
    private LocalizedText desc = null; // 升级窗口的正文
    private LocalizedText positiveButtonText = null; // 正向按钮的文案（文案动态下发）
    private String negativeButtonText = null; // 负向按钮的文案
    private String targetVersion = null; // 新版本的版本号
    private int promptIntervalInSeconds = 0; // 提示间隔时间，以秒为单位
    private String url = null; // 下载地址或者跳转地址
    private int landingType = TYPE_DOWNLOAD; // 升级包落地提示 1 = 下载， 2 = 网页打开
    private String apkMD5; // apk 的md5
    private String apkDownloadPath; // apk 下载到本地路径
    private boolean isApkDownloaded; // 当前版本apk是否已经下载成功
    private boolean isFromServer = false;
    private boolean isManualChecked = false;
    private boolean isUpdateDlgShowed = false; //升级弹窗是否展示过

    public UpdateInfo() {
    }

    public static UpdateInfo createNoUpdateInfo() {
        UpdateInfo info = new UpdateInfo();
        info.upgradeMode = UPGRADE_MODE_NO_UPGRADE;
        return info;
    }

    public static boolean isForceUpgrade(UpdateInfo updateInfo) {
        return updateInfo.upgradeMode == UPGRADE_MODE_FORCE;
    }

    public static UpdateInfo newNoUpdateInfo() {
        UpdateInfo info = new UpdateInfo();
        info.upgradeMode = UPGRADE_MODE_NO_UPGRADE;
        return info;
    }

    public static UpdateInfo parse(boolean isFromServer, JSONObject json) {
        if (json == null) {
            return createNoUpdateInfo();
        }
        UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.isFromServer = isFromServer;
        updateInfo.upgradeMode = json.optInt(StringDecoder.decode("", ""), UPGRADE_MODE_NO_UPGRADE);
        updateInfo.isPreDownload = json.optInt(StringDecoder.decode("", "")) == 1;
        updateInfo.title = LocalizedText.fromJson(json.optJSONObject(StringDecoder.decode("", "")));
        updateInfo.desc = LocalizedText.fromJson(json.optJSONObject(StringDecoder.decode("", "")));
        updateInfo.positiveButtonText = LocalizedText.fromJson(json.optJSONObject(StringDecoder.decode("", "")));
        updateInfo.targetVersion = json.optString(StringDecoder.decode("", ""), "");
        updateInfo.promptIntervalInSeconds = json.optInt(StringDecoder.decode("", ""), 24 * 60 * 60);
        updateInfo.url = json.optString(StringDecoder.decode("", ""), "");
        updateInfo.landingType = json.optInt(StringDecoder.decode("", ""), TYPE_DOWNLOAD);
        // 处理跳页面的url
        String u = json.optString(StringDecoder.decode("", ""), "");
        if (updateInfo.landingType == TYPE_OPEN_URL) {
            updateInfo.url = u;
        }
        updateInfo.apkMD5 = json.optString(StringDecoder.decode("", ""), "");
        return updateInfo;
    }

    public String getDesc(Context context) {
        return desc == null ? getString(context, R.string.cc_base_update_change_desc) : desc.get(LocaleProvider.getInstance().getLanguage());
    }

    public String getNegativeButtonText(Context context) {
        return Checker.isEmpty(negativeButtonText) ? getString(context, isForceUpgrade() ? R.string.cc_base_update_btn_cancel_download_new : R.string.cc_base_update_not_now)
                : negativeButtonText;
    }

    public String getPositiveButtonText(Context context) {
        return positiveButtonText == null ? getString(context, R.string.cc_base_btn_au_update) : positiveButtonText.get(LocaleProvider.getInstance().getLanguage());
    }

    public String getTitle(Context context) {
        return title == null ? getString(context, R.string.cc_base_update_title_update_checker) : title.get(LocaleProvider.getInstance().getLanguage());
    }

    /**
     * 是否自动弹出升级弹窗
     */
    public boolean isAutoShowUpdateDialog() {
        if (upgradeMode == UPGRADE_MODE_FORCE) {
            return true;
        }
        if (isPreDownload && !isApkDownloaded) {
            return false;
        }
        return canShowUpdateDialog();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(upgradeMode);
        dest.writeByte(isPreDownload ? (byte) 1 : 0);
        dest.writeString(title == null ? null : title.toJsonString());
        dest.writeString(desc == null ? null : desc.toJsonString());
        dest.writeString(positiveButtonText == null ? null : positiveButtonText.toJsonString());
        dest.writeString(negativeButtonText);
        dest.writeString(targetVersion);
        dest.writeInt(promptIntervalInSeconds);
        dest.writeString(url);
        dest.writeInt(landingType);
        dest.writeString(apkMD5);
        dest.writeByte(isApkDownloaded ? (byte) 1 : 0);
        dest.writeString(apkDownloadPath);
        dest.writeByte(isFromServer ? (byte) 1 : 0);
        dest.writeByte(isManualChecked ? (byte) 1 : 0);
        dest.writeByte(isUpdateDlgShowed ? (byte) 1 : 0);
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

    public boolean isForceUpgrade() {
        return UpdateInfo.isForceUpgrade(this);
    }

    public UpdateInfo(Parcel in) {
        upgradeMode = in.readInt();
        isPreDownload = in.readByte() != 0;
        title = readLocalizedText(in);
        desc = readLocalizedText(in);
        positiveButtonText = readLocalizedText(in);
        negativeButtonText = in.readString();
        targetVersion = in.readString();
        promptIntervalInSeconds = in.readInt();
        url = in.readString();
        landingType = in.readInt();
        apkMD5 = in.readString();
        isApkDownloaded = in.readByte() != 0;
        apkDownloadPath = in.readString();
        isFromServer = in.readByte() != 0;
        isManualChecked = in.readByte() != 0;
        isUpdateDlgShowed = in.readByte() != 0;
    }

    private static LocalizedText readLocalizedText(Parcel in) {
        String json = in.readString();
        return json == null ? null : new LocalizedText(json);
    }

    private boolean canShowUpdateDialog() {
        return System.currentTimeMillis() - Clock.getLastShowTime() > (getPromptIntervalInSeconds() * 1000L);
    }

    private int getPromptIntervalInSeconds() {
        return this.promptIntervalInSeconds;
    }

    private @NonNull
    String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Getters and setters
    public String getApkDownloadPath() {
        return apkDownloadPath;
    }

    public String getApkMD5() {
        return apkMD5;
    }

    public int getLandingType() {
        return landingType;
    }

    public String getTargetVersion() {
        return targetVersion;
    }

    public int getUpgradeMode() {
        return upgradeMode;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasUpgrade() {
        return upgradeMode > 0;
    }

    public boolean isApkDownloaded() {
        return isApkDownloaded;
    }

    public boolean isDownloadUrl() {
        return TYPE_DOWNLOAD == landingType;
    }

    public boolean isFromServer() {
        return isFromServer;
    }

    public boolean isManualChecked() {
        return isManualChecked;
    }

    public boolean isOpenUrl() {
        return TYPE_OPEN_URL == landingType;
    }

    public boolean isPreDownload() {
        return TYPE_DOWNLOAD == landingType && isPreDownload;
    }

    public boolean isUpdateDlgShowed() {
        return isUpdateDlgShowed;
    }

    public void setApkDownloadPath(String apkDownloadPath) {
        this.apkDownloadPath = apkDownloadPath;
    }

    public void setApkDownloaded(boolean apkDownloaded) {
        isApkDownloaded = apkDownloaded;
    }

    public void setFromServer(boolean fromServer) {
        isFromServer = fromServer;
    }

    public void setManualChecked(boolean manualChecked) {
        isManualChecked = manualChecked;
    }

    public void setUpdateDlgShowed(boolean updateDlgShowed) {
        isUpdateDlgShowed = updateDlgShowed;
    }

}
