/*
 * OpenIAB helper preset for this app's stores and licence keys. init registers the same three
 * product ids under three store names in the shared SkuManager. The constructor limits the
 * available stores to two, prefers Google Play, asks the library to check inventory and passes
 * each store's key.
 */
package vc.rux.englishpoems.iap;

import android.content.Context;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.SkuManager;

import vc.rux.englishpoems.Constants;

public class MyIabHelper extends OpenIabHelper {

    /**
     * Each product keeps the same id in every store, so the mapping is one-to-one. It lives in the
     * SkuManager singleton, so it applies to every helper created afterwards.
     */
    public static void init() {
        SkuManager.getInstance()
                .mapSku(Constants.SKU_BOOKMARKS,              "com.google.play", Constants.SKU_BOOKMARKS)
                .mapSku(Constants.SKU_BOOKMARKS_AND_REMOVE_ADS, "com.google.play", Constants.SKU_BOOKMARKS_AND_REMOVE_ADS)
                .mapSku(Constants.SKU_REMOVE_ADS,               "com.google.play", Constants.SKU_REMOVE_ADS)

                .mapSku(Constants.SKU_BOOKMARKS,              "com.amazon.apps", Constants.SKU_BOOKMARKS)
                .mapSku(Constants.SKU_BOOKMARKS_AND_REMOVE_ADS, "com.amazon.apps", Constants.SKU_BOOKMARKS_AND_REMOVE_ADS)
                .mapSku(Constants.SKU_REMOVE_ADS,               "com.amazon.apps", Constants.SKU_REMOVE_ADS)

                .mapSku(Constants.SKU_BOOKMARKS,              "com.yandex.store", Constants.SKU_BOOKMARKS)
                .mapSku(Constants.SKU_BOOKMARKS_AND_REMOVE_ADS, "com.yandex.store", Constants.SKU_BOOKMARKS_AND_REMOVE_ADS)
                .mapSku(Constants.SKU_REMOVE_ADS,               "com.yandex.store", Constants.SKU_REMOVE_ADS);
    }

    public MyIabHelper(Context c) {
        super(c, new Options.Builder()
                .addAvailableStoreNames("com.yandex.store", "com.google.play")
                .addPreferredStoreName("com.google.play")
                .setCheckInventory(true)
                .addStoreKey("com.google.play",  Constants.PLAY_LICENCE_KEY)
                .addStoreKey("com.yandex.store", Constants.YANDEX_LICENCE_KEY)
                .setStoreSearchStrategy(2)
                .build());
        // Turns debug logging off, with "IAP" as the log tag.
        enableDebuglLogging(false, "IAP");
    }
}
