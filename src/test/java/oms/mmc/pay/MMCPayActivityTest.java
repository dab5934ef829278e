/*
 * Drives MMCPayActivity as PayIntentParams.launchPay starts it, against the StandIn server and the
 * PayTask and IabHelper classes whose next answers the tests set. Each case opens the page, waits
 * until the product name has loaded, clicks pay, and waits for the page to finish. It then reads
 * the result code and the PayIntentParams returned under PayIntentParams.KEY. The tests expect
 * 1001 for a paid or free order, 1002 for a failed payment and 1003 for a cancelled Google Play
 * purchase.
 */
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
import com.lzy.okgo.OkGo;
import com.talvavan.constellation.StandIn;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import oms.mmc.R;
import oms.mmc.pay.gmpay.IabHelper;
import oms.mmc.pay.prize.MMCPrizeActivity;
import server.StandInServer;

/** The legacy pay page against the stand-in order server and billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MMCPayActivityTest {

    /**
     * Shared by all tests; markPaid on its mmcPay part decides which web orders count as paid.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @After
    public void resetAlipay() {
        // Clears the PayTask status a test set, so the value from freeOrderIsGrantedWithoutPayment
        // does not reach later tests.
        PayTask.setTestResultStatus(null);
    }

    /** An app order of a service, paid with Alipay (WeChat is offered too). */
    private static PayIntentParams appOrder(String serverId) {
        PayIntentParams params = new PayIntentParams();
        params.productid = "10053";
        params.serverid = serverId;
        // The service content carries the same server_id as serverid.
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
        // This single SKU comes back as the result's serverid when the purchase succeeds.
        params.consumableSkus = new String[]{"online_career"};
        return params;
    }

    /** The pay page as PayIntentParams.launchPay starts it, once the order info is shown. */
    private static MMCPayActivity open(PayIntentParams params) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PayIntentParams.launchPay(host, params, null);
        // In Robolectric, launchPay only records the intent, so the page is built from that intent
        // here.
        Intent intent = shadowOf(host).getNextStartedActivity();
        MMCPayActivity activity = Robolectric.buildActivity(MMCPayActivity.class, intent).setup().get();
        // An empty product name means the order info has not come back yet.
        StandIn.await(() -> ((TextView) activity.findViewById(R.id.com_velviria_pay_duct_name)).getText().length() > 0);
        return activity;
    }

    private static void pay(MMCPayActivity activity) {
        activity.findViewById(R.id.com_velviria_pay_button).performClick();
    }

    /** The prize list that the pay page opens with this intent, once loaded. */
    private static ListView prizes(Intent intent) {
        MMCPrizeActivity prizes = Robolectric.buildActivity(MMCPrizeActivity.class, intent).setup().get();
        TextView empty = prizes.findViewById(R.id.com_velviria_pay_prize_empty);
        // The load is taken as done once the empty view holds the none text; only then is the list
        // read.
        StandIn.await(() -> prizes.getString(R.string.com_velviria_pay_prize_none).contentEquals(empty.getText()));
        return prizes.findViewById(R.id.com_velviria_pay_prize_list);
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
        // Only the two modes that appOrder enables are listed, with Alipay first.
        assertEquals(2, modes.getAdapter().getCount());
        assertEquals("支付宝", ((MMCPayOnLineParams) modes.getAdapter().getItem(0)).paymodeName);
        assertEquals("微信支付", ((MMCPayOnLineParams) modes.getAdapter().getItem(1)).paymodeName);

        pay(activity);
        // With no PayTask status set, the Alipay payment fails: a toast appears, and the page
        // stays open.
        StandIn.await(() -> activity.getString(R.string.com_velviria_pay_fail_tip).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Backing out after the failure gives 1002, and the order the server created has an id
        // starting with MMC.
        assertEquals(1002, shadowOf(activity).getResultCode());
        assertTrue(result(activity).orderId.startsWith("MMC"));
    }

    @Test
    public void googlePlayPurchaseCancelledReturns1003() {
        MMCPayActivity activity = open(webOrder("W2"));
        // IabHelper is given no answer, so the purchase ends as cancelled.
        pay(activity);
        StandIn.await(activity::isFinishing);
        assertEquals(1003, shadowOf(activity).getResultCode());
        assertTrue(result(activity).orderId.startsWith("MMC"));
    }

    @Test
    public void googlePlayPurchaseOfAnOrderTheServerHasNotSeenPaidFails() {
        MMCPayActivity activity = open(webOrder("W3"));
        // Google Play reports the purchase paid, but the server never saw W3 paid, so the result
        // is 1002.
        IabHelper.answerNextPurchasePaid();
        pay(activity);
        StandIn.await(activity::isFinishing);
        assertEquals(1002, shadowOf(activity).getResultCode());
    }

    @Test
    public void googlePlayPurchaseOfAnOrderMarkedPaidReturns1001AndUsesUpItsPrize() {
        // The order is marked paid before the page opens.
        server.mmcPay().markPaid("W4");
        PayIntentParams params = webOrder("W4");
        params.enablePrize = true;
        params.userid = "10001";
        params.channel = "gm";
        MMCPayActivity activity = open(params);
        TextView prizeButton = activity.findViewById(R.id.com_velviria_prize_button);
        prizeButton.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        ListView offered = prizes(pick);
        assertEquals(2, offered.getCount());
        // Picks the first of the two offered prizes.
        offered.performItemClick(null, 0, 0);
        Activity picker = (Activity) offered.getContext();
        // Robolectric does not deliver the picker's result on its own, so it is handed to the pay
        // page here.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The button shows the chosen prize once the page has taken it.
        StandIn.await(() -> "5元优惠券".contentEquals(prizeButton.getText()));

        IabHelper.answerNextPurchasePaid();
        pay(activity);
        StandIn.await(activity::isFinishing);
        assertEquals(1001, shadowOf(activity).getResultCode());
        assertEquals("W4", result(activity).onLineOrderId);
        assertEquals("online_career", result(activity).serverid);
        // Waits for OkGo's calls to end, so the request that uses up the prize has reached the
        // server before the list is reloaded.
        StandIn.await(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        ListView left = prizes(pick);
        // The used prize is gone, and the other one is left.
        assertEquals(1, left.getCount());
        assertEquals("10元优惠券", left.getItemAtPosition(0));
    }

    @Test
    public void freeOrderIsGrantedWithoutPayment() {
        // Even with a PayTask status set, the free starter_gift order is expected to end with
        // 1001, so no payment is taken.
        PayTask.setTestResultStatus("6001");
        MMCPayActivity activity = open(appOrder("starter_gift"));
        pay(activity);
        StandIn.await(activity::isFinishing);
        assertEquals(1001, shadowOf(activity).getResultCode());
    }

    @Test
    public void aPayPageWithoutAProductIdFinishes() {
        PayIntentParams params = appOrder("love_match");
        params.productid = null;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PayIntentParams.launchPay(host, params, null);
        ActivityController<MMCPayActivity> controller = Robolectric.buildActivity(MMCPayActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // Without a product id the page finishes during setup; the controller is then run to
        // destroy so the page is torn down.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    /** The Play Store app, which the pay page looks for before it offers Google Play. */
    private static void installPlayStore() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
