/*
 * Checks that a page's jsPayByBMart call hands the page's orderId to the payment SDK and that the
 * outcome comes back to the page's callback. If the SDK answers unpaid, the outcome arrives
 * directly. Otherwise the SDK starts a pay page, and the result flows back through
 * WebConfig.onActivityResult2. The SDK singleton's answerPaid flag chooses between these paths and
 * is reset after every test. payPage searches the activity's started-for-result intents for the
 * pay action.
 */
package app.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bigfun.tm.BigFunSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.game.jsbridge.JsPage;
import app.webview.WebConfig;

/**
 * Payment from a page (jsPayByBMart with the page's orderId) and its result through the app's activity-result
 * listener (WebLauncher's, registered by the app's start); both reach BigFunPayment, which the app's start inits.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @After
    public void tearDown() {
        // answerPaid lives on the SDK singleton and would otherwise carry into later tests.
        BigFunSDK.getInstance().setAnswerPaid(false);
    }

    /** The pay page the billing service started, if any. */
    private static Intent payPage(Activity activity) {
        // Each call removes one started intent, so the loop consumes the queue and skips intents
        // with other actions.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (BigFunSDK.ACTION_PAY.equals(next.intent.getAction())) {
                return next.intent;
            }
        }
        return null;
    }

    @Test
    public void pageOrderReachesBillingAndIsAnsweredUnpaid() throws Exception {
        JsPage page = new JsPage();
        JSONObject answer = page.answer(page.callAsync("jsPayByBMart", "{\"orderId\":\"ord-1001\"}"));

        assertEquals("ord-1001", BigFunSDK.getInstance().getLastOrderId());
        // -1 is the code the page gets for an order that was not paid.
        assertEquals(-1, answer.getInt("code"));
        assertEquals("order ord-1001 not paid (payment service stand-in)", answer.getString("message"));
        // An unpaid answer comes back without any pay page being started.
        assertNull(payPage(page.activity));
    }

    @Test
    public void paidOrderIsReportedThroughActivityResult() throws Exception {
        BigFunSDK.getInstance().setAnswerPaid(true);
        JsPage page = new JsPage();
        String cb = page.callAsync("jsPayByBMart", "{\"orderId\":\"ord-2002\"}");
        // Memory may be reclaimed while the pay page is open: the page still hears the result.
        System.gc();

        // the pay page comes back with its result to the activity-result listener
        Intent started = payPage(page.activity);
        // The started intent's extras are copied back so the result carries the order data, plus
        // the merchant message that becomes the page's message.
        Intent data = new Intent().putExtras(started).putExtra("nativeSdkForMerchantMessage", "paid ord-2002");
        WebConfig.getInstance().onActivityResult2(page.activity, 99, Activity.RESULT_OK, data);
        // A result under another request code is ignored, so no script reaches the page.
        assertNull(page.web.getLastEvaluatedJavascript());
        WebConfig.getInstance().onActivityResult2(page.activity, BigFunSDK.PAY_REQUEST_CODE, Activity.RESULT_OK, data);

        JSONObject answer = page.answer(cb);
        assertEquals(0, answer.getInt("code"));
        assertEquals("paid ord-2002", answer.getString("message"));
    }

    @Test
    public void pageWithoutOrderIdGetsTheErrorAnswer() throws Exception {
        JsPage page = new JsPage();
        String before = BigFunSDK.getInstance().getLastOrderId();
        JSONObject answer = page.answer(page.callAsync("jsPayByBMart", "{}"));

        // With no orderId the SDK is never called, so its last order id stays unchanged.
        assertEquals(before, BigFunSDK.getInstance().getLastOrderId());
        assertEquals(-1, answer.getInt("code"));
        // The error answer for a missing orderId carries an empty message.
        assertEquals("", answer.getString("message"));
    }
}
