/*
 * A base activity that screens extend for toolbar titles, toasts, hiding the keyboard and checks
 * on ads. Whether a user counts as pro, and so whether ads show, is decided by AdEligibility. The
 * banner comes from AdManager in the same fill-later container.
 */
package recorder.core.app.base;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolin.acr.R;

import engine.ads.config.remote.AdEligibility;
import engine.ads.manager.AdManager;

public class BaseActivity extends AppCompatActivity {

    public void setToolbarTitle(String title) {
        // Screens without an action bar are left alone instead of failing on a null.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public boolean isProUser() {
        return AdEligibility.check(this);
    }

    /** No billing service is reached from this build: the user is told so. */
    public void upgradeToPro() {
        // The message text comes from R.string.upgrade_unavailable. No purchase flow is started.
        showMessage(getString(R.string.upgrade_unavailable));
    }

    public void hideKeyBoard(View view) {
        // A null view is ignored. Otherwise the keyboard is hidden for that view's window.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public boolean shouldShowAds() {
        // Ads show exactly when AdEligibility.check is false for this activity.
        return !isProUser();
    }

    public boolean isAdSuppressed() {
        return AdEligibility.isBlocked(this);
    }

    public View getBannerView() {
        return AdManager.getInstance().getBannerView(this);
    }
}
