/* Stand-in for the Google Mobile Ads SDK (not served from Maven Central): no ad network is reached; requests "load" at once with an empty view, so the app's ad code runs. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    public final String adUnitId;
    public boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        // Loads and calls back synchronously and never fails, unlike the real SDK.
        loaded = true;
        callback.onRewardedAdLoaded();
    }

    /** Nothing is drawn: the ad opens and closes at once, with no reward. */
    public void show(Activity activity, RewardedAdCallback callback) {
        callback.onRewardedAdOpened();
        callback.onRewardedAdClosed();
    }
}
