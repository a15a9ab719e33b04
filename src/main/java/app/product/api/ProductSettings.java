package app.product.api;

/**
 * 产品环境的配置
 */
public interface ProductSettings {

    /**
     * Read from the tp section of the bundled JSON config by DefaultProductConfig, so 0 means the
     * key is absent.
     */
    int getAccountAppId();

    /** 帐号服务应用 Key */
    String getAccountAppKey();

    /** 蜂鸟服务应用Id */
    String getHubbleAppId();

    /** 蜂鸟数据应用密钥 */
    String getHubbleSecretKey();

    /** 蜂鸟数据域名 */
    String getHubbleDomain();

}
