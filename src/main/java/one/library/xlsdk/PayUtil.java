/*
 * Wraps the payment SDK's singleton behind one lazily created instance that the app drives. `init`
 * sets the debug flag and starts the SDK with the device ID read from `XLUserUtil` at that moment.
 * `userAliPay` and `userWxPay` build parameter objects with fixed flags and scene labels and pass
 * them on. `attachListener` registers an internal adapter with the SDK, and that adapter passes
 * only WeChat and Alipay results to the app's `PayListener`. Logging in the two accept methods
 * depends on the debug flag from `init`.
 */
package one.library.xlsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zenriro.common.new_ptl.member.XLUserUtil;
import com.zenriro.common.new_ptl.pay.XLAllContractResp;
import com.zenriro.common.new_ptl.pay.XLContractResp;
import com.zenriro.common.new_ptl.pay.XLOnPayListener;
import com.zenriro.common.new_ptl.pay.XLPayUtil;
import com.zenriro.common.new_ptl.pay.param.XLAlipayParam;
import com.zenriro.common.new_ptl.pay.param.XLWxPayParam;

public class PayUtil {
    /**
     * Created on the first `getInstance` call without any locking.
     */
    private static PayUtil mInstance;
    /**
     * Static, so the value from the latest `init` call applies to every logging check.
     */
    private static boolean DEBUG = false;

    public PayListener mPayListener;

    /**
     * Adapter registered with the SDK; the null checks stop results from being forwarded once
     * `detachListener` has cleared `mPayListener`.
     */
    public XLOnPayListener mXLOnPayListener = new XLOnPayListener() {
        @Override
        public void onWxPay(int taskId, String result, Object wxPayOrder, String errCode, int errorCode) {
            if (null != mPayListener){
                mPayListener.onWxPay(taskId,result,wxPayOrder,errCode,errorCode);
            }
        }

        // This callback and the ones below are left empty, so the app never sees those results.
        @Override
        public void onUpPay(int i, String s, Object o, String s1, int i1) {

        }

        @Override
        public void onAliPay(int taskId, String result, Object alipayInfo, String errCode, int errorCode) {
            if (null != mPayListener){
                mPayListener.onAliPay(taskId,result,alipayInfo,errCode,errorCode);
            }
        }

        @Override
        public void onCheckUpAndroidPay(int i, String s, Object o, String s1, int i1) {

        }

        @Override
        public void onQueryContract(int i, String s, Object o, int i1, XLAllContractResp xlAllContractResp) {

        }

        @Override
        public void onContractOperate(int i, String s, Object o, int i1, XLContractResp xlContractResp) {

        }

        @Override
        public void onCommonPayOrder(int i, String s, Object o, int i1, String s1, String s2) {

        }

        @Override
        public void onGooglePlayBilling(int i, String s, Object o, String s1, int i1) {

        }

        @Override
        public void onGetPrice(int i, String s, Object o, int i1, String s1) {

        }
    };

    private PayUtil() {
    }

    public static PayUtil getInstance() {
        if (null == mInstance) {
            mInstance = new PayUtil();
        }
        return mInstance;
    }

    /**
     * WeChat auth codes go to the user utility, not the pay utility.
     */
    public void acceptWxCode(int status, String code, int taskId) {
        if (DEBUG) {
            Log.d("PayUtil", String.format("acceptWxCode -> result: %d, wxCode: %s, taskId: %d", status, code, taskId));
        }
        XLUserUtil.getInstance().acceptWxCode(status, code, taskId);
    }

    /**
     * The same adapter object is passed to both attach and detach, so detach can remove what
     * attach added; a second attach only replaces the target listener.
     */
    public void attachListener(PayListener listener) {
        this.mPayListener = listener;
        XLPayUtil.getInstance().attachListener(mXLOnPayListener);
    }

    public void detachListener() {
        this.mPayListener = null;
        XLPayUtil.getInstance().detachListener(mXLOnPayListener);
    }

    public void acceptWxPayResult(int taskId, int code) {
        if (DEBUG) {
            Log.d("PayUtil", String.format("acceptWxPayResult -> taskId: %d, code: %d", taskId, code));
        }
        XLPayUtil.getInstance().acceptWxPayResult(taskId, code);
    }

    /**
     * The last SDK argument is always `false`, whatever `debug` is; `debug` only controls this
     * class's logging.
     */
    public void init(Context context, int channelID, String product, String sn, boolean debug) {
        PayUtil.DEBUG = debug;
        XLPayUtil.getInstance().init(context, channelID, sn, XLUserUtil.getInstance().getDeviceID(), product, false);
    }

    public void userAliPay(String mBizNo, long mUserId, String mSessionId, Activity mActivity, int mNum) {
        XLAlipayParam param = new XLAlipayParam();
        param.mBizNo = mBizNo;
        param.mUserId = mUserId;
        param.mSessionId = mSessionId;
        param.mActivity = mActivity;
        // Both flags are fixed for every Alipay order; only the business number, user, session,
        // activity and count vary.
        param.mActPay = true;
        param.mNum = mNum;
        param.mNeedLoading = 1;
        XLPayUtil.getInstance().userAliPay(param, "sence-ali-pay");
    }

    /**
     * Unlike the Alipay path, no Activity or loading flag is set here.
     */
    public void userWxPay(String mAppId, String mBizNo, long mUserId, String mSessionId, int mNum) {
        XLWxPayParam param = new XLWxPayParam();
        param.mAppId = mAppId;
        param.mBizNo = mBizNo;
        param.mUserId = mUserId;
        param.mSessionId = mSessionId;
        param.mActPay = true;
        param.mNum = mNum;
        XLPayUtil.getInstance().userWxPay(param, "sence-wx-pay");
    }

}
