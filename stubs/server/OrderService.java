// Part of the stand-in server for the app's hosts, which this machine cannot reach.
package server;

import static server.Call.empty;
import static server.Call.obj;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The order hosts (api, money and calc .paygate.example): device installations, product prices,
 * each app's pay channels, the users' coupons, app pages, orders, charges for a channel and the
 * coupon price adjustment, from pay.json; installations, orders and the coupons they took in
 * memory. Every request must be signed with a credential of pay.json. A billing service: an
 * order stays unpaid unless a test calls {@link #markPaid}.
 */
public final class OrderService {

    private static final Gson GSON = new Gson();

    private final JsonObject data = Call.data("pay.json").getAsJsonObject();
    private final Map<String, JsonObject> products = new HashMap<>();
    private final Set<String> installations = new HashSet<>();
    private final Map<String, Order> orders = new HashMap<>();
    /** Coupon code → the order that took it. */
    private final Map<String, String> takenCoupons = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    OrderService(StandInServer server) {
        for (JsonElement product : data.getAsJsonArray("products")) {
            products.put(product.getAsJsonObject().get("id").getAsString(), product.getAsJsonObject());
        }
        server.route("POST", "/order_app/installations", this::install);
        server.route("POST", "/order_app/orders", this::createOrder);
        for (String app : data.getAsJsonObject("apps").keySet()) {
            server.route("GET", "/order_app/apps/" + app + "/channels", this::channels);
        }
        server.route("GET", "/order_app/orders/*", this::order);
        server.route("GET", "/order_app/products/*", this::productPrice);
        server.route("GET", "/order_app/coupons", this::coupons);
        server.route("GET", "/order_app/apppages", this::appPages);
        server.route("GET", "/api/v1/charge", this::charge);
        server.route("GET", "/api/v1/orders/adjustprice", this::adjustPrice);
    }

    /** Test hook: an unpaid order of the product for the user, as a web page's server makes it. */
    public synchronized String newOrder(String productId, String userId) {
        JsonObject product = products.get(productId);
        return add(userId, product.get("name").getAsString(), product.get("currency").getAsString(),
                price(product), product.get("origin_amount").getAsDouble()).id;
    }

    /** Test hook: the order has been paid, by whatever means. */
    public synchronized void markPaid(String orderId) {
        orders.get(orderId).paid = true;
    }

    private static final class Order {
        String id;
        String userId;
        String subject;
        String currency;
        double baseAmount;
        double amount;
        double originalAmount;
        boolean paid;

        Map<String, Object> json() {
            return obj("order_id", id, "subject", subject, "currency", currency, "amount", amount,
                    "original_amount", originalAmount, "is_pay", paid);
        }
    }

    private Order add(String userId, String subject, String currency, double amount, double originalAmount) {
        Order order = new Order();
        order.id = "T" + (100000 + nextId++);
        order.userId = userId;
        order.subject = subject;
        order.currency = currency;
        order.baseAmount = order.amount = amount;
        order.originalAmount = originalAmount;
        orders.put(order.id, order);
        return order;
    }

    private synchronized void install(Call call) throws IOException {
        if (!signed(call)) return;
        if (empty(call.param("device_sn")) || empty(call.param("system"))) {
            call.error(400, "device_sn and system are needed");
            return;
        }
        String id = "I" + (100000 + nextId++);
        installations.add(id);
        call.json(200, obj("id", id));
    }

    private synchronized void order(Call call) throws IOException {
        if (!signed(call)) return;
        Order order = orders.get(lastSegment(call));
        if (order == null) {
            call.error(404, "no such order");
            return;
        }
        call.json(200, order.json());
    }

    private void channels(Call call) throws IOException {
        if (!signed(call)) return;
        String app = call.path().split("/")[3];
        call.json(200, obj("list", data.getAsJsonObject("apps").get(app)));
    }

    private void productPrice(Call call) throws IOException {
        if (!signed(call)) return;
        List<String> names = new ArrayList<>();
        double amount = 0;
        double origin = 0;
        String until = null;
        JsonObject first = null;
        for (String id : lastSegment(call).split("-")) {
            JsonObject product = products.get(id);
            if (product == null) {
                call.error(404, "no such product");
                return;
            }
            first = first == null ? product : first;
            names.add(product.get("name").getAsString());
            amount += price(product);
            origin += product.get("origin_amount").getAsDouble();
            if (adjusted(product) && (until == null || until.compareTo(endOf(product)) > 0)) {
                until = endOf(product);
            }
        }
        call.json(200, obj("name", String.join(" + ", names), "currency", first.get("currency").getAsString(),
                "amount", cents(amount), "origin_amount", cents(origin), "price_adjustment", until != null,
                "price_adjustment_e", until));
    }

    private synchronized void createOrder(Call call) throws IOException {
        if (!signed(call)) return;
        if (!installations.contains(call.param("installation_id"))) {
            call.error(400, "unknown installation_id");
            return;
        }
        List<String> names = new ArrayList<>();
        double amount = 0;
        double origin = 0;
        String currency = null;
        for (JsonElement item : new JsonParser().parse(String.valueOf(call.param("products"))).getAsJsonArray()) {
            JsonObject product = products.get(item.getAsJsonObject().get("id").getAsString());
            if (product == null) {
                call.error(400, "unknown product " + item);
                return;
            }
            names.add(product.get("name").getAsString());
            amount += price(product);
            origin += product.get("origin_amount").getAsDouble();
            currency = product.get("currency").getAsString();
        }
        if (names.isEmpty()) {
            call.error(400, "no products");
            return;
        }
        if (!empty(call.param("custom_amount"))) {
            amount = origin = Double.parseDouble(call.param("custom_amount"));
        }
        String userId = call.param("user_id");
        JsonObject coupon = null;
        if (!empty(call.param("coupon_id"))) {
            coupon = usableCoupon("coupon_id", call.param("coupon_id"), userId, amount);
            if (coupon == null) {
                call.error(400, "coupon not usable");
                return;
            }
        }
        String subject = empty(call.param("subject")) ? String.join(" + ", names) : call.param("subject");
        Order order = add(userId, subject, currency, cents(amount), cents(origin));
        if (coupon != null) {
            take(order, coupon);
        }
        call.json(200, order.json());
    }

    private synchronized void coupons(Call call) throws IOException {
        if (!signed(call)) return;
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            boolean match = coupon.get("user_id").getAsString().equals(call.param("user_id"))
                    && coupon.get("app_id").getAsString().equals(call.param("app_id"))
                    && !takenCoupons.containsKey(coupon.get("code").getAsString());
            for (String filter : Arrays.asList("prizerule", "extend1", "extend2")) {
                if (!empty(call.param(filter))) {
                    match &= coupon.has(filter) && coupon.get(filter).getAsString().equals(call.param(filter));
                }
            }
            if (match) list.add(coupon);
        }
        String orderBy = empty(call.param("order_by")) ? "expired_at" : call.param("order_by");
        Comparator<JsonObject> order = Comparator.comparing(coupon -> String.valueOf(coupon.get(orderBy)));
        list.sort("desc".equals(call.param("sort")) ? order.reversed() : order);
        call.json(200, list);
    }

    private void appPages(Call call) throws IOException {
        if (!signed(call)) return;
        JsonElement pages = data.getAsJsonObject("apppages").get(String.valueOf(call.param("type")));
        call.json(200, obj("list", pages == null ? new JsonArray() : pages));
    }

    private synchronized void charge(Call call) throws IOException {
        if (!signed(call)) return;
        Order order = orders.get(String.valueOf(call.param("order_id")));
        JsonArray appChannels = data.getAsJsonObject("apps").getAsJsonArray(String.valueOf(call.param("module")));
        String mark = null;
        for (JsonElement channel : appChannels == null ? new JsonArray() : appChannels) {
            if (channel.getAsJsonObject().get("id").getAsString().equals(call.param("channel_id"))) {
                mark = channel.getAsJsonObject().get("mark").getAsString();
            }
        }
        if (order == null || mark == null) {
            call.error(400, "unknown order or channel");
        } else if (order.paid) {
            call.error(409, "order already paid");
        } else if (mark.equals("alipay_app")) {
            // The order string carries no sign_type or sign, and out_trade_no and total_amount sit
            // at its top level, unlike Alipay's app payment, whose order string is signed and puts
            // the trade fields inside biz_content.
            String orderInfo = "app_id=YOUR_ALIPAY_APP_ID&out_trade_no=" + order.id + "&total_amount=" + order.amount
                    + "&subject=" + order.subject;
            call.json(200, obj("parameters", GSON.toJson(obj("string", orderInfo))));
        } else if (mark.equals("wechat_app")) {
            JsonObject wechat = data.getAsJsonObject("wechat");
            String nonce = Long.toHexString(random.nextLong());
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            // The sign below is HMAC-SHA1 over these sorted fields, unlike WeChat Pay's app sign,
            // which is MD5 or HMAC-SHA256 with the merchant key in v2, or RSA in v3. The prepay id
            // is also made here from the order id rather than issued by WeChat.
            String signed = "appid=" + wechat.get("appid").getAsString() + "&noncestr=" + nonce
                    + "&package=Sign=WXPay&partnerid=" + wechat.get("partnerid").getAsString()
                    + "&prepayid=wx" + order.id + "&timestamp=" + time;
            call.json(200, obj("parameters", GSON.toJson(obj("appid", wechat.get("appid").getAsString(),
                    "partnerid", wechat.get("partnerid").getAsString(), "prepayid", "wx" + order.id,
                    "noncestr", nonce, "timestamp", time, "package", "Sign=WXPay",
                    "sign", Call.hmacSha1(wechat.get("key").getAsString(), signed)))));
        } else {
            call.json(200, obj("charge_url", "https://money.paygate.example/pay/" + mark + "?order_id=" + order.id));
        }
    }

    private synchronized void adjustPrice(Call call) throws IOException {
        if (!signed(call)) return;
        Order order = orders.get(String.valueOf(call.param("order_id")));
        if (order == null || order.paid) {
            call.json(200, obj("code", order == null ? 404 : 409, "msg", order == null ? "no such order" : "order already paid"));
            return;
        }
        JsonObject coupon = usableCoupon("code", call.param("coupon_code"), order.userId, order.baseAmount);
        if (coupon == null) {
            call.json(200, obj("code", 400, "msg", "coupon not usable"));
            return;
        }
        takenCoupons.values().remove(order.id);
        take(order, coupon);
        call.json(200, obj("code", 200, "msg", "ok", "amount", order.amount));
    }

    /** The user's untaken coupon whose key (coupon_id of its scope, or code) is the value, usable at the amount. */
    private JsonObject usableCoupon(String key, String value, String userId, double amount) {
        for (JsonElement element : data.getAsJsonArray("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            JsonObject scope = coupon.getAsJsonObject("scope");
            String id = key.equals("code") ? coupon.get("code").getAsString() : scope.get("coupon_id").getAsString();
            if (id.equals(value) && coupon.get("user_id").getAsString().equals(userId)
                    && !takenCoupons.containsKey(coupon.get("code").getAsString())
                    && scope.get("amount").getAsDouble() <= amount) {
                return coupon;
            }
        }
        return null;
    }

    /** The order's price with the coupon: a discount in percent, or a sum off, at most max_save off. */
    private void take(Order order, JsonObject coupon) {
        double base = order.baseAmount;
        double maxSave = coupon.get("max_save").getAsDouble();
        double price = coupon.get("type").getAsString().equals("discount")
                ? Math.max(base * coupon.get("discount").getAsDouble() / 100, base - maxSave)
                : Math.max(base - coupon.get("save").getAsDouble(), base - maxSave);
        order.amount = Math.max(cents(price), 0.01);
        takenCoupons.put(coupon.get("code").getAsString(), order.id);
    }

    /** The product's price now: the adjusted amount until its end, then the original one. */
    private static double price(JsonObject product) {
        return adjusted(product) ? product.get("amount").getAsDouble() : product.get("origin_amount").getAsDouble();
    }

    private static boolean adjusted(JsonObject product) {
        if (!product.has("price_adjustment_e")) return false;
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(endOf(product)).getTime()
                    > System.currentTimeMillis();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String endOf(JsonObject product) {
        return product.get("price_adjustment_e").getAsString();
    }

    private static double cents(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private static String lastSegment(Call call) {
        return call.path().substring(call.path().lastIndexOf('/') + 1);
    }

    /**
     * Whether the Authorization header signs "date: DATE\nMETHOD PATH HTTP/1.1" with HMAC-SHA1
     * under a credential of pay.json; else answers 401.
     */
    private boolean signed(Call call) throws IOException {
        if (call.signedWith(data.getAsJsonObject("credentials"))) return true;
        call.error(401, "bad signature");
        return false;
    }

}
