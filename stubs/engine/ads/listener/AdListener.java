/* Stand-in for the maker's ads, analytics and purchase helpers, which are not published: ad load listener. */
package engine.ads.listener;

public interface AdListener {
    void onAdLoaded();
}
