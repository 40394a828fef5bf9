/*
 * Runs the purchase of one product for an activity and hands the outcome to a subclass. The
 * constructor starts the store setup at once. The setup listener queries the inventory, and the
 * inventory listener either reports an existing purchase or launches the purchase flow, whose
 * result arrives in the purchase listener. Success ends in onSuccess, where activationOnly tells
 * an owned product from a fresh purchase; setup and inventory failures end in onFailed. The
 * activity must pass its activity results to handleActivityResult for the purchase flow to return.
 */
package vc.rux.englishpoems.iap;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.Map;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

import vc.rux.englishpoems.EnglishPoemsApp;
import vc.rux.englishpoems.free.R;
import vc.rux.englishpoems.ui.components.BaseActivity;

public abstract class SkuProcessor {
    private final String TAG = SkuProcessor.class.getSimpleName();
    private BaseActivity baseActivity;

    IabHelper.OnIabSetupFinishedListener onSetupFinished = new IabHelper.OnIabSetupFinishedListener() {
        @Override
        public void onIabSetupFinished(IabResult result) {
            Log.d(TAG, "onIabSetupFinished: " + result);
            if (result == null || !result.isSuccess()) {
                onFailed(result);
            } else {
                iapHelper.queryInventoryAsync(onPurchasedListFinished);
            }
        }
    };

    IabHelper.QueryInventoryFinishedListener onPurchasedListFinished = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            Log.d(TAG, "onQueryInventoryFinished: " + result +
                    ", has sku " + sku + ": " + (inv == null ? null : inv.getPurchase(sku)));
            if (result.isFailure()) {
                onFailed(result);
            } else {
                // already purchased, so only activate it
                if (inv.hasPurchase(sku)) {
                    onSuccess(result, inv.getPurchase(sku), true);
                } else {
                    // The request code lets handleActivityResult match the store's result to this
                    // flow.
                    iapHelper.launchPurchaseFlow(baseActivity, sku, requestCode, onPurchaseComplete);
                }
            }
        }
    };

    IabHelper.OnIabPurchaseFinishedListener onPurchaseComplete = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "onIabPurchaseFinished: " + result);
            // A failed purchase only shows a toast; onFailed is not called on this path.
            if (result.isFailure()) {
                Toast.makeText(baseActivity, baseActivity.getString(R.string.iapCantCompletePurchaseFlow), Toast.LENGTH_SHORT).show();
            } else {
                // Records the sale in analytics as one unit of the product, with the order id as
                // the transaction id, attached to a screen view named "transaction".
                final Product product = new Product()
                        .setId(purchase.getSku())
                        .setName(purchase.getSku())
                        .setQuantity(1);
                final ProductAction productAction = new ProductAction("purchase")
                        .setTransactionId(purchase.getOrderId());

                HitBuilders.ScreenViewBuilder eventBuilder = new HitBuilders.ScreenViewBuilder()
                        .addProduct(product)
                        .setProductAction(productAction);

                Map<String, String> event = eventBuilder.build();

                ((EnglishPoemsApp) baseActivity.getApplication()).getDefaultTracker().setScreenName("transaction");
                ((EnglishPoemsApp) baseActivity.getApplication()).getDefaultTracker().send(event);

                onSuccess(result, purchase, false);
            }
        }
    };

    private final String sku;
    private MyIabHelper iapHelper;
    private final int requestCode;

    public SkuProcessor(BaseActivity parent, final String sku) {
        baseActivity = parent;
        this.sku = sku;
        // Derives a code from the product id, kept to 0..4095 by the mask even for negative hash
        // codes. A hash of 0 gives 1000, and a hash of -1000 gives 0.
        this.requestCode = (sku.hashCode() + 1000) & 0xFFF;

        if (iapHelper != null) {
            onFailed(new IabResult(-1, "Broken IAP service"));
        } else {
            iapHelper = new MyIabHelper(baseActivity);
            iapHelper.startSetup(onSetupFinished);
        }
    }

    /**
     * Returns whether the helper recognised the result. Call it from the activity's
     * onActivityResult.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return iapHelper.handleActivityResult(requestCode, resultCode, data);
    }

    protected abstract void onFailed(final IabResult result);

    /**
     * activationOnly is true when the product was already owned and false after a new purchase.
     */
    protected abstract void onSuccess(IabResult result, Purchase purchase, boolean activationOnly);
}
