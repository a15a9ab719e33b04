package app.sdk;

/**
 * Version and channel data. The shown implementation reads every value from app.appinfo.AppInfo.
 */
public interface GameCoreInfo {
    /**
     * 平台名称(channel)
     */
    public String getPlatformName();

    /**
     * 当前应用的构建号（版本号）
     *
     * @return 版本号
     */
    public int getBuildNumber();

    public String getFlavor();

    /**
     * 获取当前版本号
     *
     * @return 当前版本号
     */
    public String getVersionName();
}
