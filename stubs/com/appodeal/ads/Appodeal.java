// Stand-in for the Appodeal ad SDK (ad service, not served here): the banner is a plain placeholder,
// a solid colour with the word "Ad", that show() makes visible. No ad is fetched.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class Appodeal {
    public static final int BANNER_VIEW = 64;
    private static final String BANNER_TAG = "AppodealBanner";

    public static void disableLocationPermissionCheck() {
    }

    public static void disableWriteExternalStoragePermissionCheck() {
    }

    public static void disableNetwork(Context context, String network) {
    }

    public static void initialize(Activity activity, String appKey, int adTypes) {
    }

    public static View getBannerView(Activity activity) {
        TextView banner = new TextView(activity);
        banner.setTag(BANNER_TAG);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(0xFFFFEB3B);
        banner.setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
        banner.setVisibility(View.GONE);
        return banner;
    }

    public static boolean show(Activity activity, int adTypes) {
        View banner = activity.getWindow().getDecorView().findViewWithTag(BANNER_TAG);
        if ((adTypes & BANNER_VIEW) == 0 || banner == null) {
            return false;
        }
        banner.setVisibility(View.VISIBLE);
        return true;
    }
}
