/* Stand-in for the maker's ads, analytics and purchase helpers, which are not published: the version name from the package manager. */
package toolkit.app.info.version;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionHelper {
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
