package vc.rux.englishpoems;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import vc.rux.englishpoems.iap.InventoryChecker;
import vc.rux.englishpoems.iap.MyIabHelper;

/**
 * Maps the SKUs and checks the owned purchases at start, and keeps the one analytics Tracker.
 */
public class EnglishPoemsApp extends Application {
    private static final String GA_TRACKING_ID = "YOUR_GA_TRACKING_ID";
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        MyIabHelper.init();
        new InventoryChecker(this).runCheck();
    }

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(GA_TRACKING_ID);
        }
        return mTracker;
    }
}
