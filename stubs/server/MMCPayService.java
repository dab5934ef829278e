// Part of the stand-in server for the app's hosts, which this machine cannot reach.
package server;

import static server.Call.empty;
import static server.Call.obj;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The legacy pay stack's order host (mmc.paygate.example), a billing service: the services on sale
 * and the prizes (coupons) come from mmcpay.json; orders, used prizes and paid marks live in
 * memory. An order is added unpaid, or granted paid when it costs nothing (item number 2); it
 * becomes paid only when a test marks it with {@link #markPaid}. Google Play results and WeChat
 * checks answer {"status":1} only for a paid order.
 */
public final class MMCPayService {

    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> services = new LinkedHashMap<>();
    private final Map<String, JsonObject> prizes = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Set<String> paidMarks = new HashSet<>();
    private final Set<String> usedPrizes = new HashSet<>();
    private int nextOrder = 1;

    private static final class Order {
        String id;
        String payMode;
        String productId;
        String serverId;
        String title;
        String content;
        String service;
        String onlineOrderId;
        String device;
        long created;
        Long purchased;
    }

    MMCPayService(StandInServer server) {
        JsonObject data = Call.data("mmcpay.json").getAsJsonObject();
        for (JsonElement service : data.getAsJsonArray("services")) {
            services.put(service.getAsJsonObject().get("server_id").getAsString(), service.getAsJsonObject());
        }
        for (JsonElement prize : data.getAsJsonArray("prizes")) {
            prizes.put(prize.getAsJsonObject().get("prize_id").getAsString(), prize.getAsJsonObject());
        }
        server.route("POST", "/mmcpay/order/info", call -> orderInfo(call, call.param("server_id")));
        server.route("POST", "/mmcpay/order/online-info", call -> orderInfo(call, "online_" + call.param("online_server_id")));
        server.route("POST", "/mmcpay/order/add", this::addOrder);
        server.route("POST", "/mmcpay/gmpay/submit", this::gmPayResult);
        server.route("POST", "/mmcpay/wxpay/prepay", this::wxPrepay);
        server.route("POST", "/mmcpay/wxpay/v3/prepay", this::wxPrepay);
        server.route("POST", "/mmcpay/wxpay/check", this::wxCheck);
        server.route("POST", "/mmcpay/wxpay/v3/check", this::wxCheck);
        server.route("GET", "/mmcpay/prizes", this::prizes);
        server.route("POST", "/mmcpay/prize/consume", this::consumePrize);
        server.route("GET", "/mmcpay/orders", this::paidOrders);
    }

    /** Test hook: marks paid the order of this id, or the order that pays the web order of this id. */
    public synchronized void markPaid(String orderId) {
        paidMarks.add(orderId);
    }

    private static void requireKey(Call call) {
        String key = call.param("appkey");
        if (empty(key)) {
            throw new IllegalArgumentException("appkey");
        }
    }

    private void orderInfo(Call call, String serverId) throws IOException {
        requireKey(call);
        JsonObject service = services.get(serverId);
        if (service == null || !service.get("product_id").getAsString().equals(call.param("product_id"))) {
            call.error(404, "no such service");
            return;
        }
        BigDecimal price = new BigDecimal(service.get("price").getAsString());
        JsonObject prize = prize(call.param("prizeid"), call.param("product_id"));
        call.json(200, obj("server_id", serverId,
                "product_name", service.get("name").getAsString(),
                "product_content", service.get("content").getAsString(),
                "price", price.toPlainString(),
                "prize_price", prize == null ? "" : discounted(price, prize).toPlainString(),
                "product_num", service.get("num").getAsString()));
    }

    private synchronized void addOrder(Call call) throws IOException {
        requireKey(call);
        JsonObject data = new JsonParser().parse(call.param("orderdata")).getAsJsonObject();
        String productId = text(data, "product_id");
        JsonObject service = services.get(text(data, "server_id"));
        if (service == null || !service.get("product_id").getAsString().equals(productId)) {
            call.error(404, "no such service");
            return;
        }
        BigDecimal price = new BigDecimal(service.get("price").getAsString());
        JsonObject prize = prize(text(data, "prizeid"), productId);
        if (prize != null) {
            price = discounted(price, prize);
        }
        Order order = new Order();
        order.id = "MMC" + (100000 + nextOrder++);
        order.payMode = text(data, "paymode");
        order.productId = productId;
        order.serverId = text(data, "server_id");
        order.title = service.get("name").getAsString();
        order.content = service.get("content").getAsString();
        order.service = text(data, "service_content");
        order.onlineOrderId = text(data, "online_order_id");
        order.device = text(data, "devicesn");
        order.created = System.currentTimeMillis();
        boolean free = price.signum() <= 0;
        if (free) {
            order.purchased = order.created;
        }
        orders.put(order.id, order);
        call.json(200, obj("orderid", order.id, "itemnumber", free ? 2 : 1));
    }

    private synchronized void gmPayResult(Call call) throws IOException {
        requireKey(call);
        String payload = text(new JsonParser().parse(call.param("data")).getAsJsonObject(), "developerPayload");
        call.json(200, obj("status", confirm(orders.get(payload)) ? 1 : 0));
    }

    private synchronized void wxCheck(Call call) throws IOException {
        requireKey(call);
        call.json(200, obj("status", confirm(orders.get(call.param("ordersn"))) ? 1 : 0));
    }

    private synchronized void wxPrepay(Call call) throws IOException {
        requireKey(call);
        Order order = orders.get(call.param("ordersn"));
        if (order == null || confirm(order)) {
            call.error(404, "no unpaid order");
            return;
        }
        // The prepay id is made here from the order id, unlike WeChat Pay, where a merchant server
        // gets its prepay id back from WeChat's own order call.
        Map<String, Object> prepay = obj("appid", "wx_stand_in", "partnerid", "stand_in",
                "prepayid", "wx" + order.id, "noncestr", Long.toHexString(random.nextLong()),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay");
        // The sign is a SHA-1 of the map's toString text with no merchant key, unlike WeChat Pay,
        // whose app sign is keyed with the merchant's secret (MD5 or HMAC-SHA256 over the sorted
        // key=value fields in v2, RSA in v3).
        prepay.put("sign", sha1(prepay.toString()));
        call.json(200, prepay);
    }

    private synchronized void prizes(Call call) throws IOException {
        requireKey(call);
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject prize : prizes.values()) {
            String id = prize.get("prize_id").getAsString();
            if (prize.get("product_id").getAsString().equals(call.param("productid"))
                    && !usedPrizes.contains(call.param("userid") + "/" + id)) {
                list.add(obj("prize_id", id, "name", prize.get("name").getAsString()));
            }
        }
        call.json(200, obj("list", list));
    }

    private synchronized void consumePrize(Call call) throws IOException {
        if (!prizes.containsKey(call.param("prizeid"))) {
            call.error(404, "no such prize");
            return;
        }
        usedPrizes.add(call.param("userid") + "/" + call.param("prizeid"));
        call.json(200, obj("status", 1));
    }

    private synchronized void paidOrders(Call call) throws IOException {
        requireKey(call);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.device != null && order.device.equals(call.param("devicesn")) && confirm(order)) {
                list.add(obj("order_id", order.id, "contact_id", order.device, "title", order.title,
                        "content", order.content, "service", order.service, "extend_info", order.onlineOrderId,
                        "create_date", order.created, "purchase_date", order.purchased,
                        "appid", order.productId, "extra", order.payMode));
            }
        }
        call.json(200, obj("list", list));
    }

    /** Whether the order is paid: granted free, or marked by a test (then from now on). */
    private boolean confirm(Order order) {
        if (order == null) {
            return false;
        }
        if (order.purchased == null && (paidMarks.contains(order.id)
                || (order.onlineOrderId != null && paidMarks.contains(order.onlineOrderId)))) {
            order.purchased = System.currentTimeMillis();
        }
        return order.purchased != null;
    }

    private JsonObject prize(String prizeId, String productId) {
        JsonObject prize = prizeId == null ? null : prizes.get(prizeId);
        return prize != null && prize.get("product_id").getAsString().equals(productId) ? prize : null;
    }

    private static BigDecimal discounted(BigDecimal price, JsonObject prize) {
        return price.subtract(new BigDecimal(prize.get("save").getAsString())).max(BigDecimal.ZERO).setScale(2);
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String sha1(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

}
