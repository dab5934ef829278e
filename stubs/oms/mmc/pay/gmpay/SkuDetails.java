// Stands in for the Google Play billing helper's SkuDetails, a billing service that is not rebuilt.
package oms.mmc.pay.gmpay;

/** A product on sale in Google Play. */
public class SkuDetails {

    /**
     * Only the sku here; Google Play's also carries price, title and description.
     */
    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
