/*
 * Passes a banner AdView's load result on to an AdsListener: the view on success, or the numeric
 * error code as text on failure. All other ad events are ignored.
 */
package app.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import app.ads.model.AdType;
import app.ads.listener.AdsListener;

public class BannerAdListener extends AdListener {

    public final AdView adView;
    public final AdsListener adsListener;

    public BannerAdListener(AdView adView, AdsListener appAdsListener) throws Exception {
        this.adView = adView;
        this.adsListener = appAdsListener;
        // Both fields are checked after assignment, and a null in either one makes construction
        // fail with a checked Exception.
        if(this.adView == null || this.adsListener == null){
            throw new Exception("AdView and AppAdsListener cannot be null ");
        }
    }

    @Override
    public void onAdLoaded() {
        adsListener.onAdLoaded(adView);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // For example, error code 3 reaches the listener as the string "3".
        String errorMessage = String.valueOf(errorCode);
        adsListener.onAdError(AdType.ADS_ADMOB,errorMessage);
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdClosed() {
    }
}
