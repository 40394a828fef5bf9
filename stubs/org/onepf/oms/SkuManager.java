// Stand-in for OpenIAB's SkuManager (billing library, not served here): maps app SKUs to each store's SKUs.
package org.onepf.oms;

import java.util.HashMap;
import java.util.Map;

public class SkuManager {
    private static final SkuManager INSTANCE = new SkuManager();
    private final Map<String, Map<String, String>> storeSkus = new HashMap<>();

    public static SkuManager getInstance() {
        return INSTANCE;
    }

    public SkuManager mapSku(String sku, String storeName, String storeSku) {
        Map<String, String> skus = storeSkus.get(storeName);
        if (skus == null) {
            skus = new HashMap<>();
            storeSkus.put(storeName, skus);
        }
        skus.put(sku, storeSku);
        return this;
    }
}
