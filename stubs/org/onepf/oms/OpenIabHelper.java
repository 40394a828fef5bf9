// Stand-in for OpenIAB's OpenIabHelper (billing library, not served here). No store answers on this
// machine: setup succeeds, the inventory owns nothing and a purchase screen started here never returns
// RESULT_OK by itself. Only a test's own call (addOwnedSkuForTest, failQueriesForTest, or a RESULT_OK
// handed to the activity) makes an SKU owned or a query fail.
package org.onepf.oms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

public class OpenIabHelper {
    public static final String ACTION_PURCHASE = "org.onepf.oms.PURCHASE";
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static IabResult queryFailure;

    private int pendingRequestCode = -1;
    private String pendingSku;
    private IabHelper.OnIabPurchaseFinishedListener pendingListener;

    public OpenIabHelper(Context context, Options options) {
    }

    /** For tests only: the store reports this SKU as bought. */
    public static void addOwnedSkuForTest(String sku) {
        owned.put(sku, new Purchase(sku, "test-" + sku));
    }

    /** For tests only: inventory queries fail with this result; null lets them succeed again. */
    public static void failQueriesForTest(IabResult failure) {
        queryFailure = failure;
    }

    /** For tests only: forgets every purchase and query failure. */
    public static void resetForTest() {
        owned.clear();
        queryFailure = null;
    }

    /** The stand-in has nothing to log. */
    public void enableDebuglLogging(boolean enabled, String tag) {
    }

    public void startSetup(IabHelper.OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Setup successful"));
    }

    public void queryInventoryAsync(IabHelper.QueryInventoryFinishedListener listener) {
        if (queryFailure != null) {
            listener.onQueryInventoryFinished(queryFailure, null);
            return;
        }
        listener.onQueryInventoryFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful"),
                new Inventory(new LinkedHashMap<>(owned)));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, IabHelper.OnIabPurchaseFinishedListener listener) {
        pendingRequestCode = requestCode;
        pendingSku = sku;
        pendingListener = listener;
        activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
    }

    /** Claims only the result of the purchase flow started last. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingListener == null || requestCode != pendingRequestCode) {
            return false;
        }
        IabHelper.OnIabPurchaseFinishedListener listener = pendingListener;
        pendingListener = null;
        if (resultCode == Activity.RESULT_OK) {
            Purchase purchase = new Purchase(pendingSku, "order-" + pendingSku + "-" + System.currentTimeMillis());
            owned.put(pendingSku, purchase);
            listener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Purchase successful"), purchase);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not completed"), null);
        }
        return true;
    }

    /** The stand-in has one store, so the options change nothing. */
    public static class Options {
        public static class Builder {
            public Builder addAvailableStoreNames(String... names) {
                return this;
            }

            public Builder addPreferredStoreName(String... names) {
                return this;
            }

            public Builder setCheckInventory(boolean checkInventory) {
                return this;
            }

            public Builder addStoreKey(String storeName, String key) {
                return this;
            }

            public Builder setStoreSearchStrategy(int strategy) {
                return this;
            }

            public Options build() {
                return new Options();
            }
        }
    }
}
