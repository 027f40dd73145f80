/* Stand-in for the Google Mobile Ads SDK (not served from Maven Central): no ad network is reached; requests "load" at once with an empty view, so the app's ad code runs. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Height is fixed at 50, unlike the real SDK, which derives it from the screen.
        return new AdSize(width, 50);
    }
}
