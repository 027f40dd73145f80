/* Stand-in for the maker's ads, analytics and purchase helpers, which are not published: events go to the log only. */
package engine.ads.analytics;

import android.content.Context;
import android.util.Log;

public class AnalyticsTracker {
    public static void trackEvent(Context context, String... event) {
        Log.d("AnalyticsTracker", String.join(" ", event));
    }

    public static void track(Context context, String event, String label) {
        trackEvent(context, event, label);
    }

    public static void logEvent(Context context, String event, String label) {
        trackEvent(context, event, label);
    }
}
