/*
 * Callbacks for a full-screen ad: shown, closed, or failed with its AdType and a message.
 */
package app.ads.listener;

import app.ads.model.AdType;

public interface AdDisplayListener {
    void onAdShown();

    void onAdClosed();

    void onAdError(AdType type, String message);
}
