/*
 * Loads and shows one app-open ad, which is held in the appOpenAd field of a single shared
 * instance. loadAd fetches a portrait ad unless one is already held. showAd displays the held ad
 * and clears the field once it is dismissed or fails to show. After a dismissal it calls loadAd
 * again with notifications off, so a later call can show an ad straight away. A missing ad in
 * showAd is reported as an error and starts a fresh load. Every outcome reaches the caller's
 * AdDisplayListener.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.ads.model.AdType;
import app.ads.listener.AdDisplayListener;
import app.ads.request.AdRequestFactory;

public class AppOpenManager {

    public static AppOpenManager instance;
    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;

    public AppOpenManager(Context context){
        // Initialize the Mobile Ads SDK
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    /**
     * Only the first call builds the instance; contexts passed on later calls are ignored.
     */
    public static AppOpenManager getInstance(Context context){
        if (instance == null){
            synchronized (AppOpenManager.class){
                if (instance == null){
                    instance = new AppOpenManager(context);
                }
            }
        }
        return instance;
    }

    public void loadAd(Activity activity, String adId, AdDisplayListener adsListener, boolean isShowAd){
        if(adId == null || adId.equals("")){
            adsListener.onAdError(AdType.FULL_OPEN_ADS_ADMOB,"Id null");
            return;
        }
        adId = adId.trim();

        // While an ad is held, the call returns without replacing it and without notifying the
        // listener.
        if (isAdAvailable()) { return; }

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAppOpenAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;

                // With isShowAd true, a successful load is reported through onAdShown; the ad is
                // only stored here and is displayed by showAd. Reloads started from showAd pass
                // false, so they stay silent on success and on failure.
                if(isShowAd){
                    adsListener.onAdShown();
                }
            }
            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error.
                if (isShowAd) {
                    adsListener.onAdError(AdType.FULL_OPEN_ADS_ADMOB, loadAdError.getMessage());
                }
            }
        };

        AdRequest request = AdRequestFactory.create();
        AppOpenAd.load(activity, adId,
                request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }


    /** Check if ad exists and can be shown. */
    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    public void showAd(final Activity activity, String adId, final AdDisplayListener adsListener){
        if(activity == null || adId == null || adId.equals("")){
            adsListener.onAdError(AdType.FULL_OPEN_ADS_ADMOB,"Id null");
            return;
        }
        adId = adId.trim();

        // A final copy of the trimmed id lets the anonymous callbacks below capture it.
        final String trimmedAdId = adId;
        if (isAdAvailable()) {
           FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
               @Override
               public void onAdDismissedFullScreenContent() {
                   // Set the reference to null so isAdAvailable() returns false.
                   appOpenAd = null;
                   // The field must be cleared before loadAd runs, because loadAd returns early
                   // while an ad is held and the reload would be skipped.
                   adsListener.onAdClosed();
                   loadAd(activity,trimmedAdId, adsListener,false);
               }
               @Override
               public void onAdFailedToShowFullScreenContent(AdError adError) {
                   appOpenAd = null;
                   adsListener.onAdError(AdType.FULL_OPEN_ADS_ADMOB,adError.getMessage());
               }
               @Override
               public void onAdShowedFullScreenContent() { }
           };

            appOpenAd.show(activity, fullScreenContentCallback);
            // onAdShown fires right after show() is requested, not from
            // onAdShowedFullScreenContent, which is left empty.
            adsListener.onAdShown();

        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            // isAdAvailable() is always false in this branch, so the error message is the text
            // "false".
            adsListener.onAdError(AdType.FULL_OPEN_ADS_ADMOB, String.valueOf(isAdAvailable()));
            loadAd(activity,trimmedAdId, adsListener,false);
        }
    }
}
