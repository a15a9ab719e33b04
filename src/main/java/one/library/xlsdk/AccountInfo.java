/*
 * Wraps the SDK's XLUserInfo behind one shared AccountInfo and a key enum of its own. newInstance
 * creates that shared object once and afterwards only swaps the wrapped user, which lives in a
 * static field. As a result, every AccountInfo reference handed out reads the most recent user.
 * clear wipes the user's data and drops both the user and the shared object.
 */
package one.library.xlsdk;

import com.zenriro.common.new_ptl.member.XLUserInfo;

public class AccountInfo {
    /**
     * Null after clear, or when newInstance was given null; isValid reports this.
     */
    private static XLUserInfo mXlUserInfo = null;
    private static AccountInfo sAccountInfo = null;

    private AccountInfo() {
    }

    private AccountInfo(XLUserInfo xlUserInfo) {
        mXlUserInfo = xlUserInfo;
    }

    /**
     * Wipes the held user's data before dropping it, so the next newInstance builds a new shared
     * object.
     */
    public static void clear() {
        if (mXlUserInfo != null) {
            mXlUserInfo.clearUserData();
            mXlUserInfo = null;
        }
        sAccountInfo = null;
    }

    /**
     * newInstance(u1) followed by newInstance(u2) returns the same object, which now reads from
     * u2. Passing null keeps the object but makes isValid false.
     */
    public static AccountInfo newInstance(XLUserInfo xlUserInfo) {
        if (sAccountInfo == null) {
            sAccountInfo = new AccountInfo(xlUserInfo);
        } else {
            mXlUserInfo = xlUserInfo;
        }
        return sAccountInfo;
    }

    /**
     * This and the other delegating methods use the held user directly, so callers check isValid
     * before using them.
     */
    public void clearUserData() {
        mXlUserInfo.clearUserData();
    }

    public void dump() {
        mXlUserInfo.dump();
    }

    public String getAvatarUrl(int index) {
        return mXlUserInfo.getAvatarUrl(index);
    }

    public int getIntValue(UserAccountKey key) {
        return mXlUserInfo.getIntValue(key.mXlKeyValue);
    }

    public int getIntValue(UserAccountKey key, int def) {
        return mXlUserInfo.getIntValue(key.mXlKeyValue, def);
    }

    public String getJumpKey(int index) {
        return mXlUserInfo.getJumpKey(index);
    }

    public long getLongValue(UserAccountKey key) {
        return mXlUserInfo.getLongValue(key.mXlKeyValue);
    }

    public long getLongValue(UserAccountKey key, int def) {
        return mXlUserInfo.getLongValue(key.mXlKeyValue, def);
    }

    public String getStringValue(UserAccountKey key) {
        return mXlUserInfo.getStringValue(key.mXlKeyValue);
    }

    public String getStringValue(UserAccountKey key, int def) {
        return mXlUserInfo.getStringValue(key.mXlKeyValue, def);
    }

    public boolean isValid() {
        return mXlUserInfo != null;
    }

    /**
     * Mirrors the SDK's USERINFOKEY values one for one, so callers name user fields without using
     * the SDK type; each accessor passes the wrapped key on.
     */
    public enum UserAccountKey {
        VasId(XLUserInfo.USERINFOKEY.VasId),
        UserName(XLUserInfo.USERINFOKEY.UserName),
        UserID(XLUserInfo.USERINFOKEY.UserID),
        UserNewNo(XLUserInfo.USERINFOKEY.UserNewNo),
        IsSubAccount(XLUserInfo.USERINFOKEY.IsSubAccount),
        NickName(XLUserInfo.USERINFOKEY.NickName),
        Account(XLUserInfo.USERINFOKEY.Account),
        SessionID(XLUserInfo.USERINFOKEY.SessionID),
        IsVip(XLUserInfo.USERINFOKEY.IsVip),
        Rank(XLUserInfo.USERINFOKEY.Rank),
        Order(XLUserInfo.USERINFOKEY.Order),
        ExpireDate(XLUserInfo.USERINFOKEY.ExpireDate),
        VasType(XLUserInfo.USERINFOKEY.VasType),
        PayId(XLUserInfo.USERINFOKEY.PayId),
        PayName(XLUserInfo.USERINFOKEY.PayName),
        isExpVip(XLUserInfo.USERINFOKEY.isExpVip),
        Country(XLUserInfo.USERINFOKEY.Country),
        Province(XLUserInfo.USERINFOKEY.Province),
        City(XLUserInfo.USERINFOKEY.City),
        IsSpecialNum(XLUserInfo.USERINFOKEY.IsSpecialNum),
        Role(XLUserInfo.USERINFOKEY.Role),
        IsAutoDeduct(XLUserInfo.USERINFOKEY.IsAutoDeduct),
        IsRemind(XLUserInfo.USERINFOKEY.IsRemind),
        TodayScore(XLUserInfo.USERINFOKEY.TodayScore),
        AllowScore(XLUserInfo.USERINFOKEY.AllowScore),
        PersonalSign(XLUserInfo.USERINFOKEY.PersonalSign),
        VipGrow(XLUserInfo.USERINFOKEY.VipGrow),
        VipDayGrow(XLUserInfo.USERINFOKEY.VipDayGrow),
        ImgURL(XLUserInfo.USERINFOKEY.ImgURL),
        vip_level(XLUserInfo.USERINFOKEY.vip_level),
        IsYear(XLUserInfo.USERINFOKEY.IsYear),
        Rigster(XLUserInfo.USERINFOKEY.Rigster),
        Sex(XLUserInfo.USERINFOKEY.Sex),
        Birthday(XLUserInfo.USERINFOKEY.Birthday),
        PhoneNumber(XLUserInfo.USERINFOKEY.PhoneNumber),
        VipList(XLUserInfo.USERINFOKEY.VipList),
        RegisterDay(XLUserInfo.USERINFOKEY.RegisterDay),
        IsSetPassWord(XLUserInfo.USERINFOKEY.IsSetPassWord);

        /**
         * Read directly by AccountInfo's accessors, which the language allows because the enum is
         * nested in that class.
         */
        private XLUserInfo.USERINFOKEY mXlKeyValue;
        UserAccountKey(XLUserInfo.USERINFOKEY key) {
            mXlKeyValue = key;
        }
    }

}
