package com.bigfun.tm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the BigFun payment SDK (a billing service, not rebuilt here). It answers every order unpaid;
 * only a test's own call to {@link #setAnswerPaid(boolean)} makes it start the pay page and report the order
 * paid when that page's result comes back (request code 100).
 */
public final class BigFunSDK {
    public static final int PAY_REQUEST_CODE = 100;
    public static final String ACTION_PAY = "com.bigfun.tm.PAY";
    private static final BigFunSDK INSTANCE = new BigFunSDK();
    private static boolean debug;

    private String appId;
    private boolean answerPaid;
    private String lastOrderId;

    public static BigFunSDK getInstance() {
        return INSTANCE;
    }

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
    }

    /** For tests only: whether orders are answered paid (false, unpaid, unless a test sets it). */
    public void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /** The order id of the last payOrder call. */
    public String getLastOrderId() {
        return lastOrderId;
    }

    public void payOrder(Map<String, Object> params, Activity activity, ResponseListener listener) {
        lastOrderId = String.valueOf(params.get("orderId"));
        if (debug) {
            Log.d("BigFunSDK", "payOrder " + lastOrderId);
        }
        if (appId == null) {
            listener.onFail("BigFun SDK not initialized");
        } else if (!answerPaid) {
            listener.onFail("order " + lastOrderId + " not paid (payment service stand-in)");
        } else {
            listener.onSuccess();
            activity.startActivityForResult(new Intent(ACTION_PAY).putExtra("orderId", lastOrderId), PAY_REQUEST_CODE);
        }
    }

    public boolean getPayResult(int requestCode, Intent data) {
        return answerPaid && requestCode == PAY_REQUEST_CODE && data != null
                && lastOrderId != null && lastOrderId.equals(data.getStringExtra("orderId"));
    }
}
