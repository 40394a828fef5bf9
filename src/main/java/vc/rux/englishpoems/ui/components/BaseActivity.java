/*
 * Shared base for the app's screens: on creation it loads Config, turns on the action bar's up
 * button, and shortly afterwards inserts an Appodeal banner when ads are enabled. The options menu
 * hides the rate item once the app is rated and the remove-ads item once ads are off, and it
 * routes the home, rate and remove-ads choices. Each in-app purchase builds a
 * SkuProcessorDefaultFailback and keeps it in skuHelper, and onActivityResult offers results to
 * that handler first. On success the handler updates Config flags and rebuilds the screen so the
 * new state applies; on failure it shows a toast and opens a store page.
 */
package vc.rux.englishpoems.ui.components;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.google.android.gms.analytics.Tracker;

import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Purchase;

import vc.rux.englishpoems.Config;
import vc.rux.englishpoems.Constants;
import vc.rux.englishpoems.entity.Author;
import vc.rux.englishpoems.free.R;
import vc.rux.englishpoems.iap.SkuProcessor;

public class BaseActivity extends AppCompatActivity {
    /**
     * Holds the most recently created purchase handler. onActivityResult forwards results only to
     * this one, so starting another purchase replaces the previous handler.
     */
    private SkuProcessorDefaultFailback skuHelper;
    protected boolean isIabSetupDone = false;
    public Config config;
    /**
     * Uses the runtime subclass name, so log lines show which screen wrote them.
     */
    protected final String TAG = getClass().getSimpleName();
    protected ActionBar actionBar;
    protected Tracker mGaTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the delayed ad injection and the menu preparation, because both read
        // config.
        config = new Config(getApplicationContext());

        actionBar = getSupportActionBar();
        // Assumes the theme provides an action bar; both setTitle overrides also rely on actionBar
        // being set here.
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Posting with a 400 ms delay lets injection run after onCreate returns, once the subclass
        // has set its layout; the content frame would have no child to insert into before that.
        findViewById(android.R.id.content).postDelayed(new Runnable() {
            @Override
            public void run() {
                injectAds();
            }
        }, 400);

        // Removes the shadow under the bar; the catch keeps a failure here from aborting onCreate.
        try {
            actionBar.setElevation(0);
        } catch (Throwable th) { }
    }


    private void injectAds() {
        injectAppodeal();
    }

    /**
     * Also sets the support action bar's title, so the activity title and the bar stay in sync.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        actionBar.setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        actionBar.setTitle(titleId);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds the menu on each resume, so the rate and remove-ads items reflect Config
        // changes made elsewhere, such as a purchase.
        supportInvalidateOptionsMenu();
    }

    /**
     * Returns without touching Appodeal when ads are disabled or the layout root is not a
     * LinearLayout.
     */
    private void injectAppodeal() {
        if (!config.isAdsEnabled())
            return;
        LinearLayout root = getRootView();
        if (root == null)
            return;
        Appodeal.disableLocationPermissionCheck();
        Appodeal.disableWriteExternalStoragePermissionCheck();
        View bannerView = Appodeal.getBannerView(BaseActivity.this);
        // the banner goes just above the last child of the root layout
        root.addView(bannerView, Math.max(0, root.getChildCount()-1), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The SDK is initialized only after the banner view is attached, and then the banner is
        // shown in that view.
        Appodeal.initialize(BaseActivity.this, Constants.APPODEAL_ID, 7);
        Appodeal.show(BaseActivity.this, Appodeal.BANNER_VIEW);
    }

    private void injectAdmobAd() {
        if (!config.isAdsEnabled())
            return;
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
        View target = root.getChildAt(0);
        if (target == null || !(target instanceof LinearLayout))
            return;

        Appodeal.disableNetwork(this, "cheetah");

        Appodeal.initialize(BaseActivity.this, Constants.APPODEAL_ID, 7);
    }

    /**
     * Returns the first child of the content frame only if it is a LinearLayout, else null; a
     * screen whose layout root is a FrameLayout gets no banner.
     */
    private LinearLayout getRootView() {
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
        View target = root.getChildAt(0);
        if (target == null || !(target instanceof LinearLayout))
            return null;

        return (LinearLayout) target;
    }

    /**
     * Restarts the screen with its own intent so it is rebuilt under the new Config, for example
     * without the banner.
     */
    private void afterPurchase() {
        Toast.makeText(this, "Thanks for your support!", Toast.LENGTH_LONG).show();
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns false when no item is visible, so an empty menu is not shown; a rated app with ads
     * off and only these two items shows nothing.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem itemAppRate = menu.findItem(R.id.menuAppRate);
        if (itemAppRate != null)
            itemAppRate.setVisible(!config.isRatedApp());

        MenuItem removeAdsItem = menu.findItem(R.id.menuRemoveAds);
        if (removeAdsItem != null)
            removeAdsItem.setVisible(config.isAdsEnabled());

        return menu.hasVisibleItems();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                // Home finishes this screen rather than navigating to a declared parent.
                finish();
                return true;
            case R.id.menuAppRate:
                // The flag is set before the store opens, so the rate item is hidden the next time
                // the menu is prepared.
                config.setRatedApp(true);
                showAppRate();
                return true;
            case R.id.menuRemoveAds:
                iapRemoveAds();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = handleCommonMenuItem(item);
        if (handled)
            return handled;

        return super.onContextItemSelected(item);
    }

    /**
     * Same rate and remove-ads handling as the options menu, for context menus; returns false for
     * any other item so the superclass handles it.
     */
    private boolean handleCommonMenuItem(MenuItem item) {
        int itemId = item.getItemId();
        boolean handled = true;
        switch (itemId) {
            case R.id.menuAppRate:
                config.setRatedApp(true);
                showAppRate();
                break;
            case R.id.menuRemoveAds:
                iapRemoveAds();
                break;
            default:
                handled = false;
        }

        return handled;
    }

    private void iapRemoveAds() {
        // Stored in skuHelper so the purchase's activity result reaches it; on success ads are
        // turned off and the screen restarts without the banner.
        skuHelper = new SkuProcessorDefaultFailback(Constants.SKU_REMOVE_ADS) {
            @Override
            protected void onSuccess(IabResult result, Purchase info, boolean isRestored) {
                config.setAdsEnabled(false);
                afterPurchase();
            }
        };
    }

    public void iapBuyBookmarks() {
        // Unlike the other purchases, this one calls recreate, and its toast distinguishes a
        // restored purchase from a new one.
        skuHelper = new SkuProcessorDefaultFailback(Constants.SKU_BOOKMARKS) {
            @Override
            protected void onSuccess(IabResult result, Purchase info, boolean isRestored) {
                config.setBookmarksEnabled(true);
                toast(isRestored ? R.string.iapBookmarksRestored : R.string.iapBookmarksPurchased, Toast.LENGTH_LONG);
                recreate();
            }
        };
    }

    public void iapBuyBookmarksAndAds() {
        skuHelper = new SkuProcessorDefaultFailback(Constants.SKU_BOOKMARKS_AND_REMOVE_ADS) {
            @Override
            protected void onSuccess(IabResult result, Purchase info, boolean isRestored) {
                config.setBookmarksEnabled(true);
                config.setAdsEnabled(false);
                afterPurchase();
            }
        };
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        Log.d(TAG, "startActivityForResult() intent: " + intent + " requestCode: " + requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult() requestCode: " + requestCode + " resultCode: " + resultCode + " data: " + data);
        // Falls back to default handling when no purchase handler exists or the handler reports
        // that the result is not its own.
        if ((skuHelper == null) || (!skuHelper.handleActivityResult(requestCode, resultCode, data))) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    public void showIapBookmarksAndDisableAds() {
        // With ads already off, only bookmarks are left to buy, so the choice dialog is skipped.
        if (!config.isAdsEnabled()) {
            iapBuyBookmarks();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.iapComboPurchaseOptionsTitle)
                .setItems(R.array.iapComboPurchaseOptions, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Positions 0, 1 and 2 of the options array map to bookmarks, remove-ads
                        // and both; any other index does nothing.
                        if (which == 0) {
                            iapBuyBookmarks();
                        } else if (which == 1) {
                            iapRemoveAds();
                        } else if (which == 2) {
                            iapBuyBookmarksAndAds();
                        }
                    }
                });
        Dialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void recreate() {
        // Activity.recreate exists from Honeycomb on. Older versions finish and restart with the
        // same intent instead, and that new instance starts with no saved state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.recreate();
        } else {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    private void showAppRate() {
        Toast.makeText(this, "Thank you for your positive feedback!", Toast.LENGTH_LONG).show();
        showMarket(getPackageName());
    }

    /**
     * Gives every purchase the same failure handling, so subclasses supply only onSuccess; the
     * handler is bound to this activity.
     */
    abstract class SkuProcessorDefaultFailback extends SkuProcessor {
        public SkuProcessorDefaultFailback(String sku) {
            super(BaseActivity.this, sku);
        }

        @Override
        protected void onFailed(IabResult result) {
            BaseActivity.this.toast(R.string.iapCantCompletePurchaseFlow, Toast.LENGTH_LONG);
            // Opens the store page for the package name with ".free" removed, so "app.free"
            // becomes "app".
            BaseActivity.this.showMarket(BaseActivity.this.getPackageName().replace(".free", ""));
        }
    }

    protected void showMarket(String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT asks for a
            // separate recents entry.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            startActivity(intent);
        } catch (Exception e) {
            // no market app installed, fall back to the web store
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            startActivity(intent);
        }
    }

    public void toast(int resId, int length) {
        Toast.makeText(this, resId, length).show();
    }

    protected void updateAd(String[] ads) {

    }

    public void showWikipediaPage(Author author) {
        // Spaces become underscores before URL encoding, so an author named "First Last" opens
        // .../wiki/First_Last.
        Uri page = Uri.parse("https://en.wikipedia.org/wiki/" + Uri.encode(author.getName().replace(' ', '_')));
        startActivity(new Intent(Intent.ACTION_VIEW, page));
    }

}
