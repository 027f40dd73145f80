/*
 * Builds one adaptive banner AdView per loadBanner call and reports the outcome through an
 * AdsListener. An empty id or a setup exception is reported at once; load results arrive later
 * through a BannerAdListener that wraps the view. One instance is kept in a static field, and its
 * constructor starts Mobile Ads initialization while ignoring the completion result. getAdSize
 * makes the banner as wide as the display, measured in density-independent pixels.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.ads.model.AdType;
import app.ads.listener.AdsListener;
import app.ads.request.AdRequestFactory;

public class AdmobBanner {

    public static AdmobBanner instance;

    public AdmobBanner(Context context){
        // Initialize the Mobile Ads SDK
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    /**
     * Only the first call creates the instance; later calls return it and ignore the context they
     * pass.
     */
    public static AdmobBanner getInstance(Context context){
        if (instance == null){
            synchronized (AdmobBanner.class){
                if (instance == null){
                    instance = new AdmobBanner(context);
                }
            }
        }
        return instance;
    }

    public void loadBanner(Activity activity, String bannerId, AdsListener adsListener){
        // A null or empty id is reported to the listener without creating a view, so adsListener
        // is needed even on this path.
        if(bannerId == null || bannerId.equals("")){
            adsListener.onAdError(AdType.ADS_ADMOB,"Banner Id null");
            return;
        }

        final AdView mAdView = new AdView(activity);
        mAdView.setAdUnitId(bannerId);
        mAdView.setAdSize(getAdSize(activity));

        // Create an ad request.
        AdRequest adRequest = AdRequestFactory.create();


        // Any exception thrown while wiring the listener or starting the load goes to onAdError
        // with its message instead of propagating to the caller.
        try {
            BannerAdListener bannerAdListener = new BannerAdListener(mAdView, adsListener);
            // Start loading the ad in the background.
            mAdView.setAdListener(bannerAdListener);
            mAdView.loadAd(adRequest);
        }catch (Exception ex){
            adsListener.onAdError(AdType.ADS_ADMOB,ex.getMessage());
            ex.printStackTrace();
        }
    }

    public final AdSize getAdSize(Activity activity){
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Worked example: a display 1080 pixels wide at density 2.625 gives 411.43, which the cast
        // truncates to 411 dp.
        int adWidth = (int) (widthPixels / density);

        // Get the adaptive ad size.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }
}
