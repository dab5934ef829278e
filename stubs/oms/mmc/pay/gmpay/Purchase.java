// Stands in for the Google Play billing helper's Purchase, a billing service that is not rebuilt.
package oms.mmc.pay.gmpay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase: its type ("inapp" or "subs"), product, the order it pays (the payload the app gave
 * the purchase flow), its state, the purchase data as JSON and the signature of that data.
 */
public class Purchase {

    public String purchaseOrderId;
    public int isConsumable;
    public String userRequestId;
    public String entitlementId;
    private final String itemType;
    private final String sku;

    Purchase(String itemType, String sku, String orderId, String signature) {
        this.itemType = itemType;
        this.sku = sku;
        this.purchaseOrderId = orderId;
        this.isConsumable = 0;
        JSONObject data = new JSONObject();
        try {
            data.put("productId", sku).put("developerPayload", orderId).put("purchaseState", isConsumable);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        this.userRequestId = data.toString();
        this.entitlementId = signature;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Returns the payload the app gave the flow, where a Google Play purchase carries an order id
     * that Google assigns.
     */
    public String getOrderId() {
        return purchaseOrderId;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + "):" + userRequestId;
    }
}
