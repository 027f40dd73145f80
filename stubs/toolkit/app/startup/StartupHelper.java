/* Stand-in for the maker's ads, analytics and purchase helpers, which are not published: the start-up prompts it would show are not shown. */
package toolkit.app.startup;

import android.app.Activity;

public class StartupHelper {
    public final Activity activity;

    public StartupHelper(Activity activity) {
        this.activity = activity;
    }

    public void init(Activity activity) {
    }

    public void resume() {
    }

    public void onResultCancelled() {
    }
}
