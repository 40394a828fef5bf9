// Stand-in for OpenIAB's Purchase (billing library, not served here): one owned SKU.
package org.onepf.oms.appstore.googleUtils;

public class Purchase {
    private final String sku;
    private final String orderId;

    public Purchase(String sku, String orderId) {
        this.sku = sku;
        this.orderId = orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }
}
