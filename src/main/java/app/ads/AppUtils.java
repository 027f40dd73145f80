/*
 * Static checks feed the ad code: whether AppOpenManager has a full-screen ad loaded, whether
 * AdEligibility allows banners, and how many times the app has started. Instance methods start the
 * Play Store search, the share chooser and the e-mail composer for the drawer, and toggle the
 * terms layout.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.zennolin.acr.R;

import engine.ads.config.remote.AdEligibility;
import h.d.a.util.Prefs;

/**
 * Ad state and the drawer's store, share and feedback actions.
 */
public class AppUtils {

    /** A full-screen ad is loaded and can be shown. */
    public static boolean isReady(Context context) {
        return AppOpenManager.getInstance(context).isAdAvailable();
    }

    /**
     * Decided by AdEligibility alone; nothing in this class caches the answer.
     */
    public static boolean isBannerEnabled(Context context) {
        return AdEligibility.isEligible(context);
    }

    /** Counted by AppApplication, once per start of the app. */
    public static int getLaunchCount(Context context) {
        // The default 0 is returned only if the key has never been written.
        return Prefs.getInt(context, "PREF_LAUNCH_COUNT", 0);
    }

    public void openMoreApps(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity;
        // startActivity throws ActivityNotFoundException when no app takes the market scheme.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ZennoLin"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // The shared text is the app name followed by the store page built from this package name,
        // and the chooser lets the user pick the target app each time.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_app)));
    }

    public void sendFeedback(Context context) {
        // ACTION_SENDTO with a bare mailto: URI limits the handlers to e-mail apps; only the
        // subject is filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " feedback");
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The terms are shown while the start conditions still wait to be accepted. */
    public void showTermsLayout(Activity activity, LinearLayout layout, boolean show) {
        // GONE also gives up the layout's space, unlike INVISIBLE.
        layout.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
