/*
 * Loads and shows rewarded ads through one shared instance that keeps the current RewardedAd and a
 * loading flag. loadAd always replaces rewardedAd with a new object and starts a request; the load
 * callback or a thrown exception clears the flag. showAd displays the ad once it has loaded and
 * reloads after the ad closes. Otherwise it reports an error, and it starts a load when no ad
 * object exists or no request is in flight.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.ads.model.AdType;
import app.ads.listener.AdDisplayListener;
import app.ads.request.AdRequestFactory;

public class RewardedAdManager {

    public static RewardedAdManager instance;
    public RewardedAd rewardedAd;
    public boolean loading;

    public RewardedAdManager(Context context){
        // Initialize the Mobile Ads SDK
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    /**
     * Only the first call creates the instance; contexts passed on later calls are ignored.
     */
    public static RewardedAdManager getInstance(Context context){
        if (instance == null){
            synchronized (RewardedAdManager.class){
                if (instance == null){
                    instance = new RewardedAdManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * The context must be an Activity whenever an ad is ready, because it is cast for show().
     */
    public void showAd(final Context activity, String rewardedId, final AdDisplayListener displayListener ) {
        if(activity == null || rewardedId == null || rewardedId.equals("")){
            displayListener.onAdError(AdType.ADS_REWARDED_ADMOB,"Rewarded Video Id null");
            return;
        }
        rewardedId = rewardedId.trim();

        final String trimmedRewardedId = rewardedId;
        // There are three outcomes. A missing ad object triggers a load and an error. A loaded ad
        // is shown. An unloaded ad is reported as not ready.
        if (rewardedAd != null) {
            if (rewardedAd.isLoaded()) {
                RewardedAdCallback adCallback = new RewardedAdCallback() {
                    @Override
                    public void onRewardedAdOpened() {
                        displayListener.onAdShown();
                    }

                    @Override
                    public void onRewardedAdClosed() {
                        displayListener.onAdClosed();
                        // Reloading on close starts a fresh request, so a later showAd finds a new
                        // ad instead of the one just shown.
                        loadAd(activity, trimmedRewardedId, displayListener);
                    }

                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {

                    }

                    @Override
                    public void onRewardedAdFailedToShow(int errorCode) {
                        String errorMessage = String.valueOf(errorCode);
                        displayListener.onAdError(AdType.ADS_REWARDED_ADMOB, errorMessage);
                    }
                };
                rewardedAd.show((Activity)activity, adCallback);
            } else {
                // A load still in flight is left to finish; only a failed one is started again.
                if (!loading) loadAd(activity, trimmedRewardedId, displayListener);
                // isLoaded() is always false inside this branch, so the message is the text
                // "false".
                String errorMessage = String.valueOf(rewardedAd.isLoaded());
                displayListener.onAdError(AdType.ADS_REWARDED_ADMOB, errorMessage);
                Log.d("TAG", "The rewarded ad wasn't loaded yet.");
            }
        }else{
            // A null ad means loadAd has not yet run on this instance, so a load begins before the
            // error is reported.
            loadAd(activity, trimmedRewardedId, displayListener);
            String errorMessage = "Rewarded Video object null";
            displayListener.onAdError(AdType.ADS_REWARDED_ADMOB,errorMessage);
        }
    }

    public void loadAd(Context context, String rewardedVideoId, final AdDisplayListener displayListener){
        if(rewardedVideoId == null || rewardedVideoId.equals("")){
            displayListener.onAdError(AdType.ADS_REWARDED_ADMOB,"Rewarded Video Id null");
            return;
        }
        rewardedVideoId = rewardedVideoId.trim();

        // Replacing the field discards any earlier ad, loaded or still loading, so later showAd
        // calls see only this one.
        rewardedAd = new RewardedAd(context, rewardedVideoId);
        RewardedAdLoadCallback rewardedAdLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                loading = false;
                // Ad successfully loaded. You can now use the isLoaded() method.
            }
            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Failures reach the listener as the numeric code in text. A successful load
                // notifies no one, so callers learn that an ad is ready only through showAd.
                loading = false;
                String errorMessage = String.valueOf(errorCode);
                displayListener.onAdError(AdType.ADS_REWARDED_ADMOB,errorMessage);
            }
        };

        AdRequest adRequest = AdRequestFactory.create();
        try {
            // The flag is set before the request so that showAd skips duplicate loads; the catch
            // clears it so a failed start does not block later loads.
            loading = true;
            rewardedAd.loadAd(adRequest, rewardedAdLoadCallback);
        }catch (Exception e){
            loading = false;
            displayListener.onAdError(AdType.ADS_REWARDED_ADMOB,e.getMessage());
        }
    }

}
