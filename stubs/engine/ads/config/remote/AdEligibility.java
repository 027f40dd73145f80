/* Stand-in for the maker's ads, analytics and purchase helpers, which are not published: purchase status answers unpaid. */
package engine.ads.config.remote;

import android.content.Context;

public class AdEligibility {
    /** "1" shows the ad network's banner, anything else the fallback one. */
    public static String adBannerFlag = "1";

    /** Whether the user bought the pro version. */
    public static boolean check(Context context) {
        return false;
    }

    /** Whether ads are switched off by a purchase. */
    public static boolean isBlocked(Context context) {
        return check(context);
    }

    public static boolean isEligible(Context context) {
        return !check(context);
    }
}
