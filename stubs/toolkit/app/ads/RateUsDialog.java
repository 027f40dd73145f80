/* Stand-in for the maker's ads, analytics and purchase helpers, which are not published: a plain rate-us dialog that opens the store page. */
package toolkit.app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

public class RateUsDialog {
    public void show(boolean cancelable, final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Rate us")
                .setCancelable(cancelable)
                .setPositiveButton("Rate", (dialog, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName()))))
                .setNegativeButton("Later", null)
                .show();
    }
}
