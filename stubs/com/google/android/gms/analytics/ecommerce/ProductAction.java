// Stand-in for Google Analytics' ecommerce ProductAction (analytics service, not served here).
package com.google.android.gms.analytics.ecommerce;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProductAction {
    public final Map<String, String> fields = new LinkedHashMap<>();

    public ProductAction(String action) {
        fields.put("action", action);
    }

    public ProductAction setTransactionId(String transactionId) {
        fields.put("transactionId", transactionId);
        return this;
    }
}
