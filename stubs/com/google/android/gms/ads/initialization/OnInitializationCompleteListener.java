/* Stand-in for the Google Mobile Ads SDK (not served from Maven Central): no ad network is reached; requests "load" at once with an empty view, so the app's ad code runs. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
