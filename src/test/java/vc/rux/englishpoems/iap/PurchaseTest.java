/*
 * Robolectric tests of the in-app purchase flow, driven through MainActivity_ and
 * InventoryChecker. Store behaviour is arranged with the store helper's test hooks before the
 * activity or the check runs: owned SKUs and failing queries. Store answers to a purchase screen
 * are fed back as activity results. Outcomes are read from the stored Config flags, toasts,
 * started intents and log lines tagged Tracker.TAG.
 */
package vc.rux.englishpoems.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.analytics.Tracker;

import vc.rux.englishpoems.Config;
import vc.rux.englishpoems.Constants;
import vc.rux.englishpoems.EnglishPoemsApp;
import vc.rux.englishpoems.free.R;
import vc.rux.englishpoems.ui.MainActivity_;
import vc.rux.englishpoems.ui.components.BaseActivity;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * The cast holds only while the manifest names EnglishPoemsApp as the application class.
     */
    private final EnglishPoemsApp app = (EnglishPoemsApp) RuntimeEnvironment.getApplication();
    /**
     * This instance reads the same stored flags that the purchase code writes, so asserts see
     * purchase results without reaching the activity's own config.
     */
    private final Config config = new Config(app);

    @After
    public void resetStore() {
        // Runs after every test, so store arrangements made by one test do not reach the next.
        OpenIabHelper.resetForTest();
    }

    private BaseActivity start() {
        return Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    private boolean trackerLogged(String text) {
        // Any substring of any Tracker log line matches; for example, product1.id= followed by the
        // SKU identifies a recorded purchase.
        return ShadowLog.getLogsForTag(Tracker.TAG).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void choiceDialogStartsThePurchaseOfTheChosenSku() {
        BaseActivity activity = start();
        String[] skus = {Constants.SKU_BOOKMARKS, Constants.SKU_REMOVE_ADS, Constants.SKU_BOOKMARKS_AND_REMOVE_ADS};
        // Dialog item i must start the purchase of skus[i]: 0 is bookmarks, 1 is remove ads, 2 is
        // both; the dialog is reopened each round and its latest instance is clicked.
        for (int i = 0; i < skus.length; i++) {
            activity.showIapBookmarksAndDisableAds();
            // Pending main-looper work runs before the latest dialog is fetched.
            ShadowLooper.idleMainLooper();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            Intent purchase = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(OpenIabHelper.ACTION_PURCHASE, purchase.getAction());
            assertEquals(skus[i], purchase.getStringExtra("sku"));
        }
    }

    @Test
    public void purchaseSucceedsOnlyWhenTheStoreAnswersOk() {
        BaseActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.menuRemoveAds);
        // A canceled answer must show the failure toast, leave ads on and keep the activity
        // running.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.iapCantCompletePurchaseFlow), ShadowToast.getTextOfLatestToast());
        assertTrue(config.isAdsEnabled());
        assertFalse(activity.isFinishing());

        shadow.clickMenuItem(R.id.menuRemoveAds);
        // RESULT_OK with no data intent counts as success: ads go off, a thank-you toast appears,
        // the SKU is logged to the Tracker, and MainActivity_ is started again while the current
        // instance finishes.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertFalse(config.isAdsEnabled());
        assertEquals("Thanks for your support!", ShadowToast.getTextOfLatestToast());
        assertTrue(trackerLogged("product1.id=" + Constants.SKU_REMOVE_ADS));
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity_.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownedSkuIsOnlyActivated() {
        // When the store already reports the SKU as owned, buying only turns the flag on and shows
        // the restored toast, and no purchase screen is opened.
        OpenIabHelper.addOwnedSkuForTest(Constants.SKU_BOOKMARKS);
        BaseActivity activity = start();
        activity.iapBuyBookmarks();
        assertTrue(config.isBookmarksEnabled());
        assertEquals(app.getString(R.string.iapBookmarksRestored), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void failedStoreQueryOpensTheStorePageOfThePaidApp() {
        // When every store query fails, buying the bundle shows the failure toast and opens the
        // market page for the package id without the free suffix, and no flag changes.
        OpenIabHelper.failQueriesForTest(new IabResult(6, "Error"));
        BaseActivity activity = start();
        activity.iapBuyBookmarksAndAds();
        assertEquals(app.getString(R.string.iapCantCompletePurchaseFlow), ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=vc.rux.englishpoems", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(config.isBookmarksEnabled());
    }

    @Test
    public void inventoryCheckTurnsTheFlagsOfOwnedSkus() {
        OpenIabHelper.addOwnedSkuForTest(Constants.SKU_BOOKMARKS);
        // Owning bookmarks alone turns only the bookmarks flag on; a second run, with remove ads
        // also owned, turns ads off.
        new InventoryChecker(app).runCheck();
        assertTrue(config.isBookmarksEnabled());
        assertTrue(config.isAdsEnabled());

        OpenIabHelper.addOwnedSkuForTest(Constants.SKU_REMOVE_ADS);
        new InventoryChecker(app).runCheck();
        assertFalse(config.isAdsEnabled());
    }

    @Test
    public void failedInventoryQueryIsReportedAndChangesNothing() {
        OpenIabHelper.addOwnedSkuForTest(Constants.SKU_BOOKMARKS_AND_REMOVE_ADS);
        OpenIabHelper.failQueriesForTest(new IabResult(6, "Error"));
        // When the query fails, even an owned bundle changes no flag; the failure goes to the
        // Tracker as a non-fatal exception.
        new InventoryChecker(app).runCheck();
        assertTrue(trackerLogged("type=exception"));
        assertTrue(trackerLogged("fatal=false"));
        assertFalse(config.isBookmarksEnabled());
        assertTrue(config.isAdsEnabled());
    }
}
