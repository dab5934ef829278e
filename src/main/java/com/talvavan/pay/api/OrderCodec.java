/*
 * Writes a PayOrderModel as JSON with the shared Gson, so the fields carry their SerializedName
 * keys, such as order_id and is_pay.
 */
package com.talvavan.pay.api;

import com.talvavan.pay.model.PayOrderModel;

/**
 * The paid order as the pay page hands it back (extra pay_order_data): the order's JSON, in the
 * order server's own field names.
 */
public class OrderCodec {

    public static String encode(PayOrderModel order) {
        return GsonUtil.toJson(order);
    }
}
