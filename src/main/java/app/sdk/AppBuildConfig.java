/*
 * Compile-time constants for this build: debug and feature flags, application and platform package
 * names, build type, flavor, channel and version values.
 */
package app.sdk;

/**
 * 应用构建配置常量
 */
public final class AppBuildConfig {
    /**
     * 调试模式标识
     */
    public static final boolean IS_DEBUG = false;

    /**
     * 应用包名
     * 用于标识应用在系统中的唯一ID
     */
    public static final String APPLICATION_ID = "com.dallerel.android.core";

    /**
     * 构建类型 (debug/release)
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 产品口味组合名称
     */
    public static final String FLAVOR_NAME = "coreStable";

    /**
     * 基础口味
     */
    public static final String FLAVOR_BASE = "core";

    /**
     * 渠道名称
     */
    public static final String CHANNEL = "stable";

    /**
     * 平台包名
     */
    public static final String HALL_PACKAGE = "tpboss.platform.gamehall";

    public static final String PLATFORM_PACKAGE = "tpboss.platform";
    // 配置常量 - 平台包名
    public static final String VB1_PACKAGE = "tpboss.platform.vb1";
    /**
     * Holds the same value as HALL_PACKAGE.
     */
    public static final String HALL_PACKAGE_NAME = "tpboss.platform.gamehall";

    /**
     * 是否启用日志
     */
    public static final boolean ENABLE_LOGGING = true;

    /**
     * 是否启用统计
     */
    public static final boolean ENABLE_ANALYTICS = true;

    /**
     * 构建配置 - 是否启用开发者工具
     */
    public static final boolean ENABLE_DEVTOOLS = false;

    /**
     * 版本相关常量
     */
    public static final int VERSION_CODE = 4030000;

    /**
     * Nothing in the code derives this name from VERSION_CODE or checks that the two agree.
     */
    public static final String VERSION_NAME = "4.3.0";
}
