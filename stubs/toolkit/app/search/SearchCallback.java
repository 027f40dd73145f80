/* Stand-in for the maker's ads, analytics and purchase helpers, which are not published: callbacks of its start-up helper. */
package toolkit.app.search;

public interface SearchCallback {
    void onAdsReady();

    void onCallLaunch();
}
