package oms.mmc.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talvavan.constellation.StandIn;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import oms.mmc.R;
import oms.mmc.pay.gmpay.IabHelper;
import server.MMCPayService;

/** The legacy pay page against the stand-in order server and billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MMCPayActivityTest {

    @BeforeClass
    public static void startServer() {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @After
    public void resetAlipay() {
        PayTask.setTestResultStatus(null);
    }

    /** An app order of a service, paid with Alipay (WeChat is offered too). */
    private static PayIntentParams appOrder(String serverId) {
        PayIntentParams params = new PayIntentParams();
        params.productid = "10053";
        params.serverid = serverId;
        params.serviceContent = new MMCPayController.ServiceContent(1, "{\"server_id\":\"" + serverId + "\"}");
        params.enableAliPay = true;
        params.enabWxPay = true;
        return params;
    }

    /** A web page's order of a pay point, paid in Google Play, as JsBridge asks for it. */
    private static PayIntentParams webOrder(String webOrderId) {
        installPlayStore();
        PayIntentParams params = new PayIntentParams();
        params.productid = "10053";
        params.onLineOrderId = webOrderId;
        params.onLineServerId = "career";
        params.onLineParamsKey = "web_payment";
        params.enabGmPay = true;
        params.consumableSkus = new String[]{"online_career"};
        return params;
    }

    /** The pay page as PayIntentParams.launchPay starts it, once the order info is shown. */
    private static MMCPayActivity open(PayIntentParams params) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PayIntentParams.launchPay(host, params, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        MMCPayActivity activity = Robolectric.buildActivity(MMCPayActivity.class, intent).setup().get();
        StandIn.await(() -> ((TextView) activity.findViewById(R.id.com_velviria_pay_duct_name)).getText().length() > 0);
        return activity;
    }

    private static void pay(MMCPayActivity activity) {
        activity.findViewById(R.id.com_velviria_pay_button).performClick();
    }

    private static PayIntentParams result(Activity activity) {
        return shadowOf(activity).getResultIntent().getParcelableExtra(PayIntentParams.KEY);
    }

    @Test
    public void alipayThatFailsLeavesTheOrderUnpaid() {
        MMCPayActivity activity = open(appOrder("love_match"));
        assertEquals("商品：两人星座的相处与缘分分析",
                ((TextView) activity.findViewById(R.id.com_velviria_pay_duct_name)).getText().toString());
        ListView modes = activity.findViewById(R.id.com_velviria_pay_choice_listview);
        assertEquals(2, modes.getAdapter().getCount());
        assertEquals("支付宝", ((MMCPayOnLineParams) modes.getAdapter().getItem(0)).paymodeName);
        assertEquals("微信支付", ((MMCPayOnLineParams) modes.getAdapter().getItem(1)).paymodeName);

        pay(activity);
        StandIn.await(() -> activity.getString(R.string.com_velviria_pay_fail_tip).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(1002, shadowOf(activity).getResultCode());
        assertTrue(result(activity).orderId.startsWith("MMC"));
    }

    @Test
    public void googlePlayPurchaseCancelledReturns1003() {
        MMCPayActivity activity = open(webOrder("W2"));
        pay(activity);
        StandIn.await(activity::isFinishing);
        assertEquals(1003, shadowOf(activity).getResultCode());
        assertTrue(result(activity).orderId.startsWith("MMC"));
    }

    @Test
    public void googlePlayPurchaseOfAnOrderTheServerHasNotSeenPaidFails() {
        MMCPayActivity activity = open(webOrder("W3"));
        IabHelper.answerNextPurchasePaid();
        pay(activity);
        StandIn.await(activity::isFinishing);
        assertEquals(1002, shadowOf(activity).getResultCode());
    }

    @Test
    public void googlePlayPurchaseOfAnOrderMarkedPaidReturns1001() {
        MMCPayService.markPaid("W4");
        MMCPayActivity activity = open(webOrder("W4"));
        IabHelper.answerNextPurchasePaid();
        pay(activity);
        StandIn.await(activity::isFinishing);
        assertEquals(1001, shadowOf(activity).getResultCode());
        assertEquals("W4", result(activity).onLineOrderId);
        assertEquals("online_career", result(activity).serverid);
    }

    @Test
    public void freeOrderIsGrantedWithoutPayment() {
        PayTask.setTestResultStatus("6001");
        MMCPayActivity activity = open(appOrder("starter_gift"));
        pay(activity);
        StandIn.await(activity::isFinishing);
        assertEquals(1001, shadowOf(activity).getResultCode());
    }

    /** The Play Store app, which the pay page looks for before it offers Google Play. */
    private static void installPlayStore() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
