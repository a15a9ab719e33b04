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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment from a page (jsPayByBMart: PaymentHelper.pay with the page's orderId) and its result through the
 * activity-result path (WebLauncher: PaymentManager.onActivityResult); both names are BigFunPayment, started
 * by the app's start (AppApplication).
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private final List<Object[]> results = new ArrayList<>();
    private final BigFunPayment.PayCallback callback = (ok, message) -> results.add(new Object[]{ok, message});

    @After
    public void tearDown() {
        BigFunSDK.getInstance().setAnswerPaid(false);
    }

    /** What jsPayByBMart's PayTask does with the page's message. */
    private void payFromPage(Activity activity, String pageMessage) throws Exception {
        String orderId = new JSONObject(pageMessage).optString("orderId");
        BigFunPayment.INSTANCE.pay(activity, orderId, callback);
    }

    @Test
    public void pageOrderReachesBillingAndIsAnsweredUnpaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        payFromPage(activity, "{\"orderId\":\"ord-1001\"}");

        assertEquals("ord-1001", BigFunSDK.getInstance().getLastOrderId());
        assertEquals(1, results.size());
        assertEquals(false, results.get(0)[0]);
        assertEquals("order ord-1001 not paid (payment service stand-in)", results.get(0)[1]);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void paidOrderIsReportedThroughActivityResult() throws Exception {
        BigFunSDK.getInstance().setAnswerPaid(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        payFromPage(activity, "{\"orderId\":\"ord-2002\"}");
        assertEquals(0, results.size());

        // the pay page comes back with its result; WebLauncher.ResultCallback hands it on like this
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent data = new Intent().putExtras(started).putExtra("nativeSdkForMerchantMessage", "paid ord-2002");
        BigFunPayment.INSTANCE.onActivityResult(99, data);
        assertEquals(0, results.size());
        BigFunPayment.INSTANCE.onActivityResult(100, data);

        assertEquals(1, results.size());
        assertEquals(true, results.get(0)[0]);
        assertEquals("paid ord-2002", results.get(0)[1]);
        BigFunPayment.INSTANCE.onActivityResult(100, data);
        assertEquals(1, results.size());
    }

    @Test
    public void pageWithoutOrderIdGetsTheErrorAnswer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String before = BigFunSDK.getInstance().getLastOrderId();
        payFromPage(activity, "{}");

        assertEquals(before, BigFunSDK.getInstance().getLastOrderId());
        assertEquals(1, results.size());
        assertEquals(false, results.get(0)[0]);
        assertEquals("", results.get(0)[1]);
    }
}
