/*
 * Drives PayActivity against the order server that StandIn starts once for the class. open
 * launches it through PayParams.startPay from a host activity and waits until the order info and
 * channel list are on screen. Each test then presses confirm, picks the second channel, or cycles
 * the lifecycle to make the page check the order on return. What the server holds (new, paid or
 * unreachable) and PayTask's test status decide the ending: the pay_fail_tip ConfirmDialog, a
 * RESULT_OK finish carrying pay_status and the order JSON, or a toast. PayTask's status is cleared
 * after each test, and a test that stops the server restarts it.
 */
package com.talvavan.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavan.constellation.StandIn;
import com.talvavan.pay.model.PayParams;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import oms.mmc.app.WebBrowserActivity;
import server.StandInServer;

/** The pay page for an order that a web page made, against the stand-in order server. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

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
        // Only alipaySayingPaidGrantsNothingWhileTheOrderIsUnpaid sets a status; clearing it here
        // keeps that status out of the other tests.
        PayTask.setTestResultStatus(null);
    }

    /** The pay page started as PayParams.startPay does, once the order and channels are shown. */
    private static ActivityController<PayActivity> open(PayParams params) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // startPay only fires the intent from host. Taking that intent gives PayActivity the
        // PayParams extras exactly as the app would.
        PayParams.startPay(host, params, PayActivity.class);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class, intent).setup();
        PayActivity activity = controller.get();
        // The order info and the channel adapter both arrive after server calls return. Clicking
        // before both are there would act on an empty page.
        StandIn.await(() -> activity.findViewById(R.id.pay_info).isShown()
                && ((ListView) activity.findViewById(R.id.pay_list_view)).getAdapter() != null);
        return controller;
    }

    /** Alipay on the web: the second channel, under the list's header (no WeChat here). */
    private static void payOnTheWeb(PayActivity activity) {
        ListView list = activity.findViewById(R.id.pay_list_view);
        // ListView positions count header rows first, so header count + 1 is the second channel.
        // For example, with one header the row at position 2 is clicked.
        int row = list.getHeaderViewsCount() + 1;
        // Position and id are both passed as row, and the view is built fresh from the adapter, as
        // a tap on that row would supply them.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        activity.findViewById(R.id.pay_confirm_btn).performClick();
        // peek leaves the started intent in place, so the caller can still take it with
        // getNextStartedActivity.
        StandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether the last dialog is a ConfirmDialog with this message, showing. */
    private static boolean showing(int message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog may return an earlier dialog. Checking the type, that it is showing and
        // its message text together pins down the expected one. The message argument is a string
        // resource id, resolved through the dialog's context.
        return dialog instanceof ConfirmDialog && dialog.isShowing()
                && text(dialog, R.id.pay_dialog_message).equals(dialog.getContext().getString(message));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void anUnpaidOrderEndsWithTheFailDialog() {
        String orderId = server.orders().newOrder("101", "u100");
        PayActivity activity = open(PayParams.genPayParams("10053", orderId)).get();
        assertEquals("年度运势详批", text(activity, R.id.pay_info_name));
        assertEquals("价格：58", text(activity, R.id.pay_info_price));

        // The first channel, Alipay, whose stand-in cannot pay.
        activity.findViewById(R.id.pay_confirm_btn).performClick();

        // The payment result and the order check come back asynchronously, so the dialog is polled
        // for rather than checked once.
        StandIn.await(() -> showing(R.string.pay_fail_tip));
        assertFalse(activity.isFinishing());
        // RESULT_CANCELED is what an activity reports when setResult was never called, so no
        // success reached the caller.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void anOrderMarkedPaidEndsWithResultOkAndStatus2() {
        String orderId = server.orders().newOrder("101", "u100");
        PayParams params = PayParams.genPayParams("10053", orderId);
        // As the web bridge sets them for a business with coupons.
        params.setUserId("u100");
        // The user id, coupon flag, coupon app id and rule together make the page fetch a coupon.
        // The await below waits for its text before paying.
        params.setUseCoupon(true);
        params.setCouponAppId("10053");
        params.setCouponRule("r1");
        ActivityController<PayActivity> controller = open(params);
        PayActivity activity = controller.get();
        StandIn.await(() -> "满20减5".equals(text(activity, R.id.pay_coupon_text)));

        payOnTheWeb(activity);
        // Paying on the web opens WebBrowserActivity with a URL that includes the order id.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains(orderId));

        // Paid on that page; the user comes back.
        server.orders().markPaid(orderId);
        // Pause, stop, restart and resume stand for the user returning from the web page. The test
        // relies on resume to make the page check the order again.
        controller.pause().stop().restart().resume();

        StandIn.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // getIntExtra defaults to 0 here, so 2 proves that the page set pay_status.
        assertEquals(2, result.getIntExtra("pay_status", 0));
        JsonObject order = new JsonParser().parse(result.getStringExtra("pay_order_data")).getAsJsonObject();
        assertEquals(orderId, order.get("order_id").getAsString());
        // Amounts are floats, so they are compared within 0.001.
        assertEquals(25f, order.get("amount").getAsFloat(), 0.001f);
    }

    @Test
    public void anOrderCheckThatGetsNoAnswerEndsWithTheFailDialog() {
        ActivityController<PayActivity> controller = open(PayParams.genPayParams("10053", server.orders().newOrder("101", "u100")));
        PayActivity activity = controller.get();
        payOnTheWeb(activity);

        // The order server cannot be reached when the user comes back from the web page.
        StandIn.stop();
        // The finally block restarts the server even if the await times out. That way later tests,
        // and @AfterClass's stop, still have a server.
        try {
            controller.pause().stop().restart().resume();
            StandIn.await(() -> {
                // idleFor moves the main looper's clock ahead 100 ms on every poll, so delayed
                // retries or timeouts posted there get to run. Plain idle would run only what is
                // already due.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return showing(R.string.pay_fail_tip);
            });
        } finally {
            // start returns a new server, so the field is replaced for the tests that follow.
            server = StandIn.start();
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void alipaySayingPaidGrantsNothingWhileTheOrderIsUnpaid() {
        // PayTask will hand the page this result string. The test checks that the page still asks
        // the order server instead of trusting it.
        PayTask.setTestResultStatus("9000");
        PayActivity activity = open(PayParams.genPayParams("10053", server.orders().newOrder("102", "u100"))).get();

        activity.findViewById(R.id.pay_confirm_btn).performClick();

        // The page asks the order server four times, 1.5 s apart.
        long end = System.currentTimeMillis() + 20000;
        // Each pass moves looper time ahead 100 ms and waits 10 ms of real time so server replies
        // can land. Four checks 1.5 s apart need at least 4.5 s of looper time, about 45 passes.
        // The real-time limit stops a loop that never sees the dialog.
        while (!showing(R.string.pay_fail_tip)) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
        assertFalse(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aPaidOrderCannotBePaidAgain() {
        String orderId = server.orders().newOrder("102", "u100");
        server.orders().markPaid(orderId);
        PayActivity activity = open(PayParams.genPayParams("10053", orderId)).get();
        // Clears any toast shown while opening, so the check below reads only the toast from this
        // click.
        ShadowToast.reset();

        activity.findViewById(R.id.pay_confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("此订单已经支付过了，请确认", ShadowToast.getTextOfLatestToast());
        // getLatestDialog is null only if no dialog was shown in this test, so no charge dialog
        // appeared.
        assertNull("no charge is asked for", ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backAsksFirstAndThenLeavesWithNoResult() {
        PayActivity activity = open(PayParams.genPayParams("10053", server.orders().newOrder("102", "u100"))).get();

        // The first back press only asks for confirmation; the page stays open.
        activity.onBackPressed();
        assertTrue(showing(R.string.pay_user_cancel_tip));
        assertFalse(activity.isFinishing());

        // Confirming the cancel dialog finishes the page without setting a result, so
        // RESULT_CANCELED is reported.
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_dialog_confirm).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aPayPageOpenedWithoutParametersFinishes() {
        // No intent is given, so there are no PayParams, and the page finishes already during
        // setup.
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class).setup();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    private static void sleep() {
        try {
            // The short real sleep gives background threads time to answer between looper steps.
            // An interrupt becomes an AssertionError, so it fails the test instead of being
            // swallowed.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
