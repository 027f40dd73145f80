/* Stand-in for the maker's ads, analytics and purchase helpers, which are not published: it remembers whether the start conditions were accepted. */
package engine.ads.splash;

import android.app.Activity;
import android.content.SharedPreferences;

public class SplashHelper {
    public final SharedPreferences preferences;

    public SplashHelper(Activity activity) {
        preferences = activity.getSharedPreferences("splash_helper", Activity.MODE_PRIVATE);
    }

    /** True until the start screen was passed once: it then shows its Start button and terms. */
    public boolean isReady() {
        return preferences.getBoolean("ready", true);
    }

    public void setAccepted(boolean ready) {
        preferences.edit().putBoolean("ready", ready).apply();
    }
}
