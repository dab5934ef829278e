/*
 * Downloads the list of paid orders for this device and app key from the order server and writes
 * each one into the local order table. The blocking HTTP call comes first, and the database is
 * opened only once a usable "list" array has been read. A failed or malformed reply therefore
 * leaves the table untouched.
 */
package oms.mmc.pay;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.velviria.talvavan.plugin.talvavan_database.dao.DaoMaster;
import com.velviria.talvavan.plugin.talvavan_database.dao.DaoSession;
import com.velviria.talvavan.plugin.talvavan_database.dao.OrderEntityDao;
import com.velviria.talvavan.plugin.talvavan_database.entity.OrderEntity;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import oms.mmc.pay.config.PayConfig;
import oms.mmc.util.DebugLog;
import oms.mmc.util.UdidUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the device's paid orders, as the order server lists them, in the local order table
 * MMC_ORDER_TABLE: a new order is added, a known one (same order id) updated. Runs on the caller's
 * thread, so off the main one.
 */
public class OrderSaver {

    private static final String TAG = "OrderSaver";

    private final Context context;

    public OrderSaver(Context context) {
        this.context = context;
    }

    public void save() {
        JSONArray orders;
        try {
            HttpUrl url = HttpUrl.get(PayConfig.getPaidOrdersUrl()).newBuilder()
                    .addQueryParameter("appkey", PayConfig.getAppKey())
                    .addQueryParameter("devicesn", UdidUtil.getDeviceId(context)).build();
            // try-with-resources closes the response, and with it the body, on every path
            // including the early return.
            try (Response response = OkGo.getInstance().getOkHttpClient()
                    .newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    DebugLog.log(TAG, "orders: HTTP " + response.code());
                    return;
                }
                // A reply without a "list" array throws here and ends the save through the catch
                // below.
                orders = new JSONObject(response.body().string()).getJSONArray("list");
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "orders", e);
            return;
        }
        DaoSession session = DaoMaster.newSession(context);
        try {
            OrderEntityDao dao = session.getOrderEntityDao();
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.optJSONObject(i);
                // A bad entry is skipped rather than ending the loop, so the later orders are
                // still saved.
                if (order == null || order.optString("order_id").isEmpty()) {
                    continue;
                }
                // unique() expects at most one stored row per order id. Reusing that row's key
                // makes insertOrReplace overwrite it, while a null key lets the table assign a new
                // one.
                OrderEntity known = dao.queryBuilder()
                        .where(OrderEntityDao.Properties.OrderId.eq(order.optString("order_id"))).unique();
                // Text fields missing from the reply are stored as null, except contact_id, which
                // becomes an empty string. Dates are null only when their key is absent.
                dao.insertOrReplace(new OrderEntity(known == null ? null : known.getId(),
                        order.optString("order_id"),
                        order.optString("contact_id"),
                        order.optString("title", null),
                        order.optString("content", null),
                        order.optString("service", null),
                        order.optString("extend_info", null),
                        order.has("create_date") ? order.optLong("create_date") : null,
                        order.has("purchase_date") ? order.optLong("purchase_date") : null,
                        order.optString("appid", null),
                        order.optString("extra", null)));
            }
        } finally {
            // Closed in finally so the database is released even when a row fails to save.
            session.getDatabase().close();
        }
    }
}
