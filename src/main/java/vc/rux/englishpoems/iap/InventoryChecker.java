/*
 * Checks which in-app products the user already owns and turns on the matching features in Config.
 * runCheck creates the store helper and starts its setup. The setup listener then queries the
 * inventory, and the inventory listener sets the bookmark and ads flags. Any failure along the way
 * ends in onFailed, which here only logs and can be overridden.
 */
package vc.rux.englishpoems.iap;

import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;

import vc.rux.englishpoems.Config;
import vc.rux.englishpoems.Constants;
import vc.rux.englishpoems.EnglishPoemsApp;

public class InventoryChecker {

    private final String TAG = getClass().getSimpleName();
    private MyIabHelper iapHelper;
    private EnglishPoemsApp app;
    /**
     * Runs after startSetup. A null or unsuccessful result stops the chain before the inventory
     * query.
     */
    private final IabHelper.OnIabSetupFinishedListener onSetupFinished = new IabHelper.OnIabSetupFinishedListener() {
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

    private final IabHelper.QueryInventoryFinishedListener onPurchasedListFinished = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(final IabResult result, final Inventory inventory) {
            Log.d(TAG, "onQueryInventoryFinished: " +
                    "loaded  " + result +
                    ", items: " + (inventory == null ? null : inventory.getAllOwnedSkus()));
            // A failed query is reported to the analytics tracker as a non-fatal exception before
            // onFailed is called.
            if (result.isFailure()) {
                app.getDefaultTracker()
                        .send(new HitBuilders.ExceptionBuilder()
                                .setDescription("Can't query inventory, result: " + result + ", inventory: " + inventory)
                                .setFatal(false)
                                .build());
                onFailed(result);
                return;
            }

            Log.d(TAG, "onQueryInventoryFinished [before] - ads enabled: " + getConfig().isAdsEnabled() + ", bookmarks: " + getConfig().isBookmarksEnabled());

            // The combined product grants both features, so it is checked in each branch. Here
            // bookmarks are only ever turned on and ads only ever turned off; without a purchase
            // the stored value stays as it was.
            if (inventory.hasPurchase(Constants.SKU_BOOKMARKS)
                    || inventory.hasPurchase(Constants.SKU_BOOKMARKS_AND_REMOVE_ADS)) {
                getConfig().setBookmarksEnabled(true);
            }
            if (inventory.hasPurchase(Constants.SKU_REMOVE_ADS)
                    || inventory.hasPurchase(Constants.SKU_BOOKMARKS_AND_REMOVE_ADS)) {
                getConfig().setAdsEnabled(false);
            }

            Log.d(TAG, "onQueryInventoryFinished [after] - ads enabled: " + getConfig().isAdsEnabled() + ", bookmarks: " + getConfig().isBookmarksEnabled());
        }
    };
    private Config config = null;

    public InventoryChecker(EnglishPoemsApp app) {
        this.app = app;
    }

    public void runCheck() {
        Log.d(TAG, "runCheck(): ");
        // Only the first call starts a setup. Any later call on the same instance reports a
        // failure instead of reusing the helper.
        if (iapHelper != null) {
            onFailed(new IabResult(-1, "Broken IAP service"));
        } else {
            iapHelper = new MyIabHelper(app);
            iapHelper.startSetup(onSetupFinished);
        }
    }

    protected void onFailed(final IabResult result) {
        Log.d(TAG, "onFailed called, result: " + result);
    }

    /**
     * Config is created on first use, from the inventory listener.
     */
    private Config getConfig() {
        if (config == null) {
            config = new Config(app);
        }
        return config;
    }
}
