/*
 * Gives screens one shared place to ask for ads and for a few app-wide actions. Banners come back
 * as an empty LinearLayout straight away, and the loaded ad view is added to it later. Full-screen
 * calls share the APP_OPEN_ID slot, and completion calls use REWARDED_ID. Each call passes the
 * nested do-nothing Display listener, or a subclass that forwards just the events the caller
 * needs. The rest finishes activities, shows an about dialog and starts a screen with one string
 * extra.
 */
package engine.ads.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.zennolin.acr.R;

import ads.lib.listener.AdCloseListener;
import app.ads.AdmobBanner;
import app.ads.AppOpenManager;
import app.ads.RewardedAdManager;
import app.ads.listener.AdDisplayListener;
import app.ads.listener.AdsListener;
import app.ads.model.AdType;
import engine.ads.listener.AdListener;
import toolkit.app.info.version.VersionHelper;

/**
 * The app's ad facade: banners go to AdmobBanner, app-open and full-screen ads to
 * AppOpenManager, rewarded ads to RewardedAdManager.
 */
public class AdManager {
    /**
     * These ids name the slots that the ad libraries load and show. A load and the later show must
     * use the same id to reach the same ad.
     */
    public static final String BANNER_ID = "banner";
    public static final String APP_OPEN_ID = "app_open";
    public static final String REWARDED_ID = "rewarded";
    /**
     * Created eagerly, and getInstance always returns this same object, so every screen shares one
     * AdManager.
     */
    public static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    /** A container that receives the banner once it has loaded. */
    public View getBannerView(Activity activity) {
        // The container goes back to the caller before any ad has loaded, so it can be put in a
        // layout at once and fills in later.
        final LinearLayout container = new LinearLayout(activity);
        AdmobBanner.getInstance(activity).loadBanner(activity, BANNER_ID, new AdsListener() {
            @Override
            public void onAdLoaded(View adView) {
                container.addView(adView);
            }

            // A failed load adds nothing, so the caller keeps an empty container.
            @Override
            public void onAdError(AdType type, String message) {
            }
        });
        return container;
    }

    public View createBannerView(Activity activity) {
        return getBannerView(activity);
    }

    public View createFallbackBannerView(Activity activity) {
        return getBannerView(activity);
    }

    public void setAdsVisible(Activity activity, boolean visible) {
        // Both a null activity and a layout without R.id.adsbanner end up here as a null view and
        // are ignored. GONE also gives up the banner's space, which INVISIBLE would keep.
        View banner = activity == null ? null : activity.findViewById(R.id.adsbanner);
        if (banner != null) {
            banner.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Loads an app-open ad; the listener hears when it is ready. */
    public void registerListener(Activity activity, final AdListener listener) {
        // Only onAdShown reaches the caller, as listener.onAdLoaded. Display drops every other
        // event.
        AppOpenManager.getInstance(activity).loadAd(activity, APP_OPEN_ID, new Display() {
            @Override
            public void onAdShown() {
                listener.onAdLoaded();
            }
        }, true);
    }

    /** The listener hears when the ad is closed, or at once when none could be shown. */
    public void showFullAd(Activity activity, final AdCloseListener listener) {
        // Close and error both end in onAdClosed, so a caller waiting to move on always gets one
        // callback, whether or not an ad appeared.
        AppOpenManager.getInstance(activity).showAd(activity, APP_OPEN_ID, new Display() {
            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }

            @Override
            public void onAdError(AdType type, String message) {
                listener.onAdClosed();
            }
        });
    }

    public void showFullScreenAd(Activity activity, boolean force) {
        showAd(activity, force);
    }

    public void showAd(Activity activity, boolean force) {
        AppOpenManager.getInstance(activity).showAd(activity, APP_OPEN_ID, new Display());
    }

    public void showCompletionAd(Activity activity, boolean force) {
        RewardedAdManager.getInstance(activity).showAd(activity, REWARDED_ID, new Display());
    }

    public void callOnAppLaunch(Activity activity) {
        // Loads the same APP_OPEN_ID slot as registerListener, but passes false and tells no one
        // about the result.
        AppOpenManager.getInstance(activity).loadAd(activity, APP_OPEN_ID, new Display(), false);
    }

    public void handleExit(Activity activity) {
        // finish ends only this activity, while finishAffinity in onExit also ends the activities
        // below it that share its affinity.
        activity.finish();
    }

    public void onExit(Activity activity) {
        activity.finishAffinity();
    }

    public void showAboutUs(Activity activity) {
        // The message is the app name with "Version " and the version name on a second line. OK
        // only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.about_us)
                .setMessage(activity.getString(R.string.app_name) + "\nVersion " + VersionHelper.getVersionName(activity))
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public void launchFullAds(Activity activity, Class<?> screen, String key, String value) {
        // The target screen gets one string extra under the caller's key. Nothing else is set on
        // the intent.
        activity.startActivity(new Intent(activity, screen).putExtra(key, value));
    }

    /** Ignores every event; subclasses take the ones they need. */
    public static class Display implements AdDisplayListener {
        @Override
        public void onAdShown() {
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdError(AdType type, String message) {
        }
    }
}
