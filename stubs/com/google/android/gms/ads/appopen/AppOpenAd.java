/* Stand-in for the Google Mobile Ads SDK (not served from Maven Central): no ad network is reached; requests "load" at once with an empty view, so the app's ad code runs. */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError error) {
        }
    }

    /** The ad arrives on the main thread after the call returns, as a network load would. */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation, final AppOpenAdLoadCallback callback) {
        // Never fails and ignores the unit ID and orientation, unlike a real load.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAppOpenAdLoaded(new AppOpenAd());
            }
        });
    }

    /** Nothing is drawn: the ad is shown and dismissed at once. */
    public void show(Activity activity, FullScreenContentCallback callback) {
        // A real ad is dismissed only when the user closes it.
        callback.onAdShowedFullScreenContent();
        callback.onAdDismissedFullScreenContent();
    }
}
