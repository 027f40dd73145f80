/* Stand-in for the maker's ads, analytics and purchase helpers, which are not published: an ads configuration holder with nothing in it. */
package app.core.common.ads;

public class AdsManager {
    public static final AdsManager instance = new AdsManager();

    public static AdsManager getInstance() {
        return instance;
    }
}
