/*
 * Wraps a third-party user info object created through `newInstance`; `getStringValue` passes each
 * lookup to that object, so a null info fails only when a value is read.
 */
package one.library.xlsdk;

import com.zenriro.common.new_ptl.member.XLThirdUserInfo;

public class ThirdAccountInfo {
        private XLThirdUserInfo mXlThirdUserInfo;

        private ThirdAccountInfo() {
        }

        private ThirdAccountInfo(XLThirdUserInfo xlThirdUserInfo) {
            this.mXlThirdUserInfo = xlThirdUserInfo;
        }

        public static ThirdAccountInfo newInstance(XLThirdUserInfo info) {
            return new ThirdAccountInfo(info);
        }

        public String getStringValue(String accountId) {
            return this.mXlThirdUserInfo.getStringValue(accountId);
        }
    }
