/*
 * Collects optional replacement hosts for the account SDK through a Builder and copies all seven
 * into one XLHostConfig. The constructor also decides whether the custom hosts are to be used at
 * all. AccountManager.init checks that flag before passing the XLHostConfig on to XLUserUtil.
 */
package one.library.xlsdk;

import android.text.TextUtils;

import com.zenriro.common.new_ptl.member.config.XLHostConfig;

public class AccountHostConfig {
    private XLHostConfig mXlHostConfig;

    private boolean mUseCustomHost = false;


    private AccountHostConfig() {
    }

    private AccountHostConfig(String coreMainHost, String coreMainHost2, String coreMainHost3
            , String channelMainHost, String channelMainHost2, String channelMainHost3
            , String staticResMainHost) {
        mXlHostConfig = new XLHostConfig();
        mXlHostConfig.coreMainHost = coreMainHost;
        mXlHostConfig.coreMainHost2 = coreMainHost2;
        mXlHostConfig.coreMainHost3 = coreMainHost3;
        mXlHostConfig.channelMainHost = channelMainHost;
        mXlHostConfig.channelMainHost2 = channelMainHost2;
        mXlHostConfig.channelMainHost3 = channelMainHost3;
        mXlHostConfig.staticResMainHost = staticResMainHost;

        // Only the first core, channel and static-resource hosts decide this. For example, a
        // config with only coreMainHost2 set gives false, so init skips applying it even though
        // the value was copied into the XLHostConfig.
        if (TextUtils.isEmpty(coreMainHost)
                && TextUtils.isEmpty(channelMainHost)
                && TextUtils.isEmpty(staticResMainHost)) {
            mUseCustomHost = false;
        } else {
            mUseCustomHost = true;
        }
    }

    /**
     * Hands out the held XLHostConfig object itself, so changes a caller makes to it show up in
     * this config.
     */
    public XLHostConfig getXlHostConfig() {
        return mXlHostConfig;
    }

    public boolean isUseCustomHost() {
        return mUseCustomHost;
    }

    /**
     * Every host starts as "" rather than null, so unset hosts reach the XLHostConfig as empty
     * strings and count as empty for the custom-host check.
     */
    public static class Builder {
        private String mCoreMainHost = "";
        private String mCoreMainHost2 = "";
        private String mCoreMainHost3 = "";
        private String mChannelMainHost = "";
        private String mChannelMainHost2 = "";
        private String mChannelMainHost3 = "";
        private String mStaticResMainHost = "";

        /**
         * Each call makes a new AccountHostConfig from the current values, so one Builder can
         * produce several configs.
         */
        public AccountHostConfig build() {
            return new AccountHostConfig(mCoreMainHost, mCoreMainHost2, mCoreMainHost3
                    , mChannelMainHost, mChannelMainHost2, mChannelMainHost3
                    , mStaticResMainHost);
        }

        public Builder setChannelMainHost(String channelMainHost) {
            mChannelMainHost = channelMainHost;
            return this;
        }

        public Builder setChannelMainHost2(String channelMainHost2) {
            mChannelMainHost2 = channelMainHost2;
            return this;
        }

        public Builder setChannelMainHost3(String channelMainHost3) {
            mChannelMainHost3 = channelMainHost3;
            return this;
        }

        public Builder setCoreMainHost(String coreMainHost) {
            mCoreMainHost = coreMainHost;
            return this;
        }

        public Builder setCoreMainHost2(String coreMainHost2) {
            mCoreMainHost2 = coreMainHost2;
            return this;
        }

        public Builder setCoreMainHost3(String coreMainHost3) {
            mCoreMainHost3 = coreMainHost3;
            return this;
        }

        public Builder setStaticResMainHost(String staticResMainHost) {
            mStaticResMainHost = staticResMainHost;
            return this;
        }
    }

}
