package app.payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.bigfun.tm.BigFunSDK
import com.bigfun.tm.ResponseListener
import app.log.Logger2
import java.lang.ref.WeakReference

/**
 * 大付钱包充值
 *
 */
object BigFunPayment {

    private const val TAG = "BigFunSDK"

    /**
     * 初始化大付钱包
     * @param context Application
     * @param logEnable 是否开启日志
     */
    fun init(context: Context, logEnable: Boolean) {
        BigFunSDK.setDebug(logEnable)
        BigFunSDK.getInstance().init(context, "YOUR_BIGFUN_APP_ID")
    }

    /**
     * 支付
     * @param activity 当前Activity
     * @param orderId 订单ID
     * @param listener 回调
     */
    fun pay(activity: Activity, orderId: String?, listener: PayCallback) {
        // A missing order (null, or empty as a page's JSON without orderId gives it) reports failure
        // with an empty message and never reaches the SDK.
        if (orderId.isNullOrEmpty()) {
            listener.onResult(false, "")
            return
        }
        val paramsMap: MutableMap<String, Any> = HashMap()
        paramsMap["orderId"] = orderId
        BigFunSDK.getInstance().payOrder(paramsMap, activity, PayResponseListener(orderId, listener))
    }
    /**
     * 取支付结果
     * @param requestCode 请求码
     * @param data 结果
     */
    fun onActivityResult(requestCode: Int, data: Intent?) {
        // The result is delivered only for request code 100, and only after onSuccess stored a
        // callback.
        if (requestCode == 100 && callbackRef != null) {
            val result: Boolean = BigFunSDK.getInstance().getPayResult(requestCode, data)
            val message =
                data?.getStringExtra("nativeSdkForMerchantMessage")
            Logger2.debug(TAG, "onActivityResult: $result, $message")
            callbackRef?.get()?.onResult(result, message)
            // Clearing after delivery means a repeated result for the same order is not reported
            // twice.
            callbackRef?.clear()
        }
    }

    private class PayResponseListener (val orderId: String,  val listener: PayCallback): ResponseListener {
        override fun onFail(msg: String?) {
            Logger2.debug(TAG, "onFail: $msg -- $orderId")
            // On failure the listener is called directly, not through the stored reference.
            callbackRef?.clear()
            listener.onResult(false, msg)
        }

        override fun onSuccess() {
            Logger2.debug(TAG, "onSuccess: $orderId")
            // Success here only means the pay flow started. The final result arrives later through
            // onActivityResult.
            callbackRef = WeakReference(listener)
        }
    }

    interface PayCallback {
        fun onResult(result: Boolean, message: String?)
    }

    /**
     * This holds a weak reference, so the caller must keep the PayCallback alive or the result is
     * silently dropped. A new order replaces any earlier callback.
     */
    private var callbackRef: WeakReference<PayCallback>? = null
}
