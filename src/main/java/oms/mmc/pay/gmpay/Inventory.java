/*
 * Stores owned purchases and sku details in maps keyed by sku, so adding a second entry for the
 * same sku replaces the first. getPurchase returns null for a sku that is not owned, and
 * getAllOwnedSkus filters owned purchases by item type.
 */
package oms.mmc.pay.gmpay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {

    Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
    Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    Inventory() { }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
    void addPurchase(Purchase p) {
        purchases.put(p.getSku(), p);
    }

    void addSkuDetails(SkuDetails d) {
        skuDetails.put(d.getSku(), d);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }
    List<String> getAllOwnedSkus(String itemType) {
        List<String> result = new ArrayList<String>();
        for (Purchase p : purchases.values()) {
            if (p.getItemType().equals(itemType)) result.add(p.getSku());
        }
        return result;
    }
}
