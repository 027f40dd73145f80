/* Stand-in for the maker's ads, analytics and purchase helpers, which are not published: full-screen ad close listener. */
package ads.lib.listener;

public interface AdCloseListener {
    void onAdClosed();
}
