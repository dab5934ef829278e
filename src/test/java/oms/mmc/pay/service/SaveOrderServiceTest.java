/*
 * Checks that SaveOrderService copies paid orders into the local order table. Two orders are
 * created on the StandIn server through OrderManager, and one of them is marked paid there. The
 * service is then run twice by hand, and the table is queried by order id through a DaoMaster
 * session.
 */
package oms.mmc.pay.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.talvavan.constellation.StandIn;
import com.velviria.talvavan.plugin.talvavan_database.dao.DaoMaster;
import com.velviria.talvavan.plugin.talvavan_database.dao.OrderEntityDao;
import com.velviria.talvavan.plugin.talvavan_database.entity.OrderEntity;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.OrderManager;
import oms.mmc.pay.alipay.AlipayOrderUtil;
import oms.mmc.util.UdidUtil;
import server.StandInServer;

/** The device's paid orders kept in the local order table. */
@RunWith(RobolectricTestRunner.class)
public class SaveOrderServiceTest {

    private static StandInServer server;

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    private String addOrder(Activity activity, String serverId) {
        // Both orders are made by user amy for product 10053; only the server id differs between
        // the two.
        String data = AlipayOrderUtil.createOrderData(activity, "amy", "10053", serverId,
                new MMCPayController.ServiceContent(1, "{}"), null, null, null, null, 0);
        // A one-element array is used because the lambda cannot assign a local; the test waits
        // until the callback has filled it.
        String[] orderId = new String[1];
        OrderManager.getInstance(app).addOrder(activity, data, (id, itemNumber) -> orderId[0] = id);
        StandIn.await(() -> orderId[0] != null);
        return orderId[0];
    }

    private void runService() {
        SaveOrderService.start(app);
        // Starting the service only records the intent in Robolectric, so the service is built
        // from that intent, and handleIntent runs it on the test thread.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(SaveOrderService.class, started).create().handleIntent();
    }

    private List<OrderEntity> saved(String orderId) {
        return DaoMaster.newSession(app).getOrderEntityDao().queryBuilder()
                .where(OrderEntityDao.Properties.OrderId.eq(orderId)).list();
    }

    @Test
    public void paidOrdersAreSavedOnceAndUnpaidOnesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String paid = addOrder(activity, "love_match");
        String unpaid = addOrder(activity, "fortune_year");
        server.mmcPay().markPaid(paid);

        runService();
        // The second run must not add a second row for the same paid order.
        runService();

        List<OrderEntity> orders = saved(paid);
        assertEquals(1, orders.size());
        OrderEntity order = orders.get(0);
        assertEquals("星座爱情配对", order.getTitle());
        // The row is tied to the device id, not to the user name the order was made with.
        assertEquals(UdidUtil.getDeviceId(app), order.getContactId());
        assertEquals("10053", order.getAppId());
        assertNotNull(order.getPurchaseDate());
        assertTrue(saved(unpaid).isEmpty());
    }
}
