/*
 * Runs the launch screen: it shows a full-screen splash, adds the terms layout and an ad banner,
 * and then hands off to the permission screen or the full-ads transition screen. onCreate calls
 * showSplash, which sets the layout and goes through startSplash and setupHelper to initViews.
 * initViews branches on helper.isReady(). When it is ready, a start button appears after the
 * fade-in and a tap moves on. When it is not ready, a 6-second timeout or an ad-loaded callback
 * moves on instead. launchNextScreen uses the shared `launched` flag so only the first trigger
 * navigates, and launchFromIntent picks the destination extras from the incoming intent.
 */
package com.zennolin.acr.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolin.acr.R;
import com.zennolin.acr.engine.TransLaunchFullAdsActivity;
import com.zennolin.acr.permission.PermissionActivity;
import com.zennolin.acr.services.CallRecordService;
import com.calldorado.Calldorado;

import app.core.common.ads.AdsManager;
import h.d.a.util.AppLog;
import h.d.a.util.Prefs;
import h.d.a.util.RecordingManager;

import engine.ads.analytics.AnalyticsTracker;
import engine.ads.config.remote.AdEligibility;
import engine.ads.listener.AdListener;
import engine.ads.manager.AdManager;
import engine.ads.splash.SplashHelper;
import app.ads.AppUtils;

import java.util.HashMap;

public class SplashActivityV3 extends AppCompatActivity {

    public Animation fadeInAnimation;
    /**
     * Holds the incoming intent's "type" extra, copied in launchFromIntent, so that launchActivity
     * and the notification branch can forward it to the next screen.
     */
    public String type;
    /**
     * Guard for launchNextScreen: the timeout, an ad load and a tap can each call it, but only the
     * first call navigates.
     */
    public boolean launched = false;
    /**
     * Set just before opening the app settings page, so that onResume restarts the splash once the
     * user comes back.
     */
    public boolean resumeRefresh = false;
    public SplashHelper helper;
    /**
     * Created only in the not-ready branch of initViews and stays null otherwise, which is why
     * every use checks for null first.
     */
    public Handler handler;
    public ImageView imageView;
    public RelativeLayout layoutStart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the root of its task, something already sits below it, so it
        // closes without showing a second splash.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        // Calldorado.d is called only when AdEligibility.isEligible passes.
        if (AdEligibility.isEligible(this)) Calldorado.d(this);
        // The window feature must be requested before any content view is set, and that happens
        // later in showSplash.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        showSplash();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 100 is handled, and only grantResults[0] is checked, so the first
        // permission alone decides the outcome.
        if (requestCode == 100) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startSplash();

            } else {
                // The dialog is made non-cancelable below, so the user must either go to settings
                // or close the app.
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle("Required Permissions")
                        .setMessage("Please allow required permissions to use call recorder.\nGo to App->Permissions and then enable all permissions.")
                        .setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                // Set before leaving for settings so that onResume reruns
                                // startSplash when the user returns.
                                resumeRefresh = true;
                                dialog.dismiss();
                                final Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                final Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("Not Now", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                builder.setCancelable(false);
                builder.show();

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumeRefresh) {

            startSplash();

        }
        // Cleared on every resume, so one trip to settings triggers exactly one restart of the
        // splash.
        resumeRefresh = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for request 100 rebuilds the layout through showSplash; any other result
        // closes the splash.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                showSplash();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A splash that was left before its timeout moves nowhere.
        if (handler != null) handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * The content view must be set before startSplash, because initViews looks up views by id.
     */
    public final void showSplash() {
        AppLog.log("SplashScreenActivity", "Hello callMain = ");
        setContentView(R.layout.activity_splash_screen);
        startSplash();
    }

    /**
     * Called both for the first showing and for the restart from onResume; it does not reset the
     * content view.
     */
    public void startSplash() {
        setupHelper();
    }

    // Moves on to the next screen when no ad has taken over in time.
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            launchNextScreen();
        }
    };

    public final void setupHelper() {
        // The helper is created once and then reused when the splash restarts.
        if (helper == null) {
            helper = new SplashHelper(this);
        }
        initViews();

    }

    public final void initViews() {
        // Reset so that a restarted splash can navigate again.
        launched = false;
        imageView = findViewById(R.id.imageView);
        // A new listener is registered on every initViews call. In the not-ready case, the first
        // ad load moves on and cancels the pending timeout.
        AdManager.getInstance().registerListener(this, new AdListener() {
            @Override
            public void onAdLoaded() {
                // In the ready case this does nothing, and navigation waits for a tap on the start
                // layout.
                if (!helper.isReady()) {
                    launchNextScreen();
                    try {
                        if (handler != null) handler.removeCallbacks(timeoutRunnable);
                    } catch (Exception ignored) {
                    }
                }
            }
        });

        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_splash);
        layoutStart = findViewById(R.id.layoutStart);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The start button shows only after the fade-in ends, and only in the ready case.
                if (helper.isReady()) {
                    layoutStart.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        layoutStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both EULA and PRIVACY_POLICY are marked true before the map is passed to
                // Calldorado.a.
                HashMap<Calldorado.Condition, Boolean> conditionBooleanHashMap = new HashMap<>();
                conditionBooleanHashMap.put(Calldorado.Condition.EULA, true);
                conditionBooleanHashMap.put(Calldorado.Condition.PRIVACY_POLICY, true);
                Calldorado.a(SplashActivityV3.this, conditionBooleanHashMap);
                // finish inside launchNextScreen does not stop this method, so setAccepted(false)
                // still runs afterwards.
                launchNextScreen();
                helper.setAccepted(false);
            }
        });
        // Ready: the main image fades in and the splash waits for a tap. Not ready: the main image
        // is hidden, the logo fades in, the start button stays hidden and a timeout is scheduled.
        if (helper.isReady()) {
            imageView.setAnimation(fadeInAnimation);

        } else {
            findViewById(R.id.imageView).setVisibility(View.GONE);
            ImageView imageViewLogo = findViewById(R.id.Logo);
            imageViewLogo.setVisibility(View.VISIBLE);
            imageViewLogo.setAnimation(fadeInAnimation);
            layoutStart.setVisibility(View.GONE);
            handler = new Handler();
            // After 6000 ms (6 seconds) the splash moves on even if no ad has loaded.
            handler.postDelayed(timeoutRunnable, 6000);
        }
        LinearLayout layout = findViewById(R.id.layout_tnc);
        new AppUtils().showTermsLayout(this, layout, helper.isReady());

        LinearLayout adLayout = findViewById(R.id.adsbanner);
        // Only the value "1", in any letter case, uses the regular banner; any other value gets
        // the fallback banner.
        if (AdEligibility.adBannerFlag.equalsIgnoreCase("1")) {

            adLayout.addView(AdManager.getInstance().createBannerView(this));

        } else {
            adLayout.addView(AdManager.getInstance().createFallbackBannerView(this));
        }
    }

    public final void launchNextScreen() {

        // For example, when the ad loads at 2 s and the 6 s timeout is not cancelled, the second
        // call returns here.
        if (launched) return;

        launched = true;
        // Once the permission-granted flag is stored, the next screen is
        // TransLaunchFullAdsActivity; otherwise it is PermissionActivity. Both go through
        // launchFromIntent.
        if (Prefs.getBoolean(this, "PREF_GRANT_PERMISSION", false)) {
            launchFromIntent(TransLaunchFullAdsActivity.class);
        } else {
            launchFromIntent(PermissionActivity.class);
        }
        // Both preferences default to true, so on a fresh install on Android 9 or later the
        // service is started.
        boolean showRunningNotification = Prefs.getBoolean(this, "PREF_RUNNING_NOTIFICATION", true);
        boolean recordCalls = Prefs.getBoolean(this, "PREF_RECORD_CALLS", true);

        // The service is started only on API 28 (P) or later, and only when both preferences are
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && showRunningNotification && recordCalls) {
            startCallRecordService();
        }
        finish();

    }

    public final void startCallRecordService() {
        final Intent serviceIntent = new Intent(this, CallRecordService.class);
        // The static running flag is set before the start request is made.
        CallRecordService.isServiceRunning = true;
        // From API 26 a service started while in the background must use startForegroundService,
        // and the service must then call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            startForegroundService(serviceIntent);
        } else {
            startService(serviceIntent);
        }
    }

    public final void openActivity(Class<?> activity) {
        RecordingManager.getInstance().register(this);
        launchActivity(activity);

    }

    /**
     * Stores the destination class name under PREF_HOME_PAGE_ACTIVITY and forwards from_splash,
     * full_ads_type "Launch" and the saved type.
     */
    public final void launchActivity(Class type) {
        Prefs.putString(this, "PREF_HOME_PAGE_ACTIVITY", type.getName());
        Intent intent = new Intent(this, type);
        intent.putExtra("from_splash", true);
        AdsManager.getInstance().getClass();
        AdsManager.getInstance().getClass();
        intent.putExtra("full_ads_type", "Launch");
        intent.putExtra("type", this.type);
        startActivity(intent);
        finish();

    }

    /**
     * Picks one of three branches. If both click_type and click_value are present, the click
     * branch runs. Otherwise, if both the file path and the file type are present, the
     * notification branch runs. If neither pair is complete, it is a plain launch. For example,
     * click_type without click_value falls through to the file check.
     */
    public final void launchFromIntent(Class<?> type) {
        Intent intent = getIntent();
        String clickType = intent.getStringExtra("click_type");
        String clickValue = intent.getStringExtra("click_value");
        // Assigned before any branch runs, so launchActivity and the file branch forward the
        // current value.
        this.type = intent.getStringExtra("type");
        String filePath = getIntent().getStringExtra("PARAM_FILE_PATH");
        String fileType = getIntent().getStringExtra("PARAM_FILE_TYPE");
        // Only the presence of this extra is recorded, not its value.
        boolean fromNotification = getIntent().hasExtra("PARAM_FROM_NOTI");
        Log.d("HomePageActivity", "Test onCreate111..." + this.type + "  " + filePath + "  " + fileType + "  " + clickType + "  " + clickValue);
        if (clickType != null && clickValue != null) {
            launchWithClickExtras(type, clickType, clickValue);
        } else if (filePath != null && fileType != null) {
            AnalyticsTracker.trackEvent(this, "AN_SplashScreen_FromNotification");
            RecordingManager.getInstance().register(this);
            Prefs.putString(this, "PREF_HOME_PAGE_ACTIVITY", type.getName());
            Intent launchIntent = new Intent(this, type);
            AdsManager.getInstance().getClass();
            AdsManager.getInstance().getClass();
            launchIntent.putExtra("full_ads_type", "Launch");
            launchIntent.putExtra("PARAM_FILE_TYPE", fileType);
            launchIntent.putExtra("PARAM_FILE_PATH", filePath);
            launchIntent.putExtra("PARAM_FROM_NOTI", fromNotification);
            launchIntent.putExtra("type", this.type);
            startActivity(launchIntent);
            finish();
        } else {
            AnalyticsTracker.trackEvent(this, "AN_SplashScreen_AppLaunch");
            openActivity(type);

        }
    }

    /**
     * Unlike launchActivity, this forwards the click extras but not the "type" extra. The password
     * flag is read only for logging.
     */
    public final void launchWithClickExtras(Class<?> type, String clickType, String clickValue) {
        RecordingManager.getInstance().register(this);
        Prefs.putString(this, "PREF_HOME_PAGE_ACTIVITY", type.getName());
        boolean showPasswordFlag = Prefs.getBoolean(getApplicationContext(), "PREF_SHOW_PASSWORD", false);
        Log.d("HomePageActivity", "Test onCreate3333..." + this.type + "  " + showPasswordFlag + "    " + clickType + "  " + clickValue);
        Intent intent = new Intent(this, type);
        AdsManager.getInstance().getClass();
        AdsManager.getInstance().getClass();
        intent.putExtra("full_ads_type", "Launch");
        intent.putExtra("from_splash", true);

        intent.putExtra("click_type", clickType);
        intent.putExtra("click_value", clickValue);

        startActivity(intent);
        finish();
    }

}
