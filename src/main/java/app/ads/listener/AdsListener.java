/*
 * Callbacks for an ad view that has finished loading, or for a failed load with its AdType and a
 * message.
 */
package app.ads.listener;

import android.view.View;

import app.ads.model.AdType;

public interface AdsListener {
    void onAdLoaded(View adView);

    void onAdError(AdType type, String message);
}
