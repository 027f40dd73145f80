/*
 * Shows a full-screen ad between screens and then sends the user onward, with the behaviour chosen
 * by the full_ads_type intent extra. onCreate copies the launch extras into fields, and goes to
 * SplashActivityV3 instead when there is no type or no ads manager. For "Launch", the ad's close
 * callback and the Back key both call routeToTarget, which starts the next screen using click
 * data, file data or plain defaults. For "Exit", it finishes and calls AdManager's onExit. When
 * ads are blocked or not ready, or the type is neither value, handleBackPress gives the same
 * result without showing an ad.
 */
package com.zennolin.acr.engine;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.zennolin.acr.R;
import com.zennolin.acr.activities.MainActivity;
import com.zennolin.acr.activities.SplashActivityV3;

import androidx.appcompat.app.AppCompatActivity;

import app.core.common.ads.AdsManager;
import h.d.a.util.Prefs;

import engine.ads.manager.AdManager;
import ads.lib.listener.AdCloseListener;
import engine.ads.config.remote.AdEligibility;
import app.ads.AppUtils;

public class TransLaunchFullAdsActivity extends AppCompatActivity {
    public AdsManager adsManager;
    /**
     * Stays null until onCreate reads it; both onCreate and handleBackPress compare it
     * case-insensitively with "Launch" and "Exit", and any other value only finishes the activity.
     */
    public String fullAdsType = null;
public ProgressBar progressBar;
    /**
     * Copied from the launching intent and passed on unchanged; routeToTarget uses the click pair
     * only when both values are non-null.
     */
    public String launchType,clickType,clickValue;
    public String fileType;
    public String filePath;
    public boolean fromNotification;
    public final void openMainActivity() {
        launchHomeActivity(MainActivity.class);
    }
    public final void handleBackPress() {
        // Mirrors the ad-close callbacks in onCreate, so skipping the ad leads to the same screen
        // as closing it.
        if (fullAdsType == null || !fullAdsType.equalsIgnoreCase("Launch")) {
            if (fullAdsType != null && fullAdsType.equalsIgnoreCase("Exit")) {
                AdManager.getInstance().onExit(this);
            }
        } else {
            routeToTarget(MainActivity.class);
            finish();
            return;
        }
        // Reached for "Exit" after onExit, and for any type other than "Launch".
        finish(); // try to exit

    }
    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trans_full_ads_activity);
        adsManager = AdsManager.getInstance();
        Intent intent = getIntent();
        // If the intent is missing, every field stays null, so the check below sends the user to
        // the splash screen.
        if (intent != null && adsManager != null) {
            clickType = intent.getStringExtra("click_type");
            clickValue = intent.getStringExtra("click_value");
            launchType = intent.getStringExtra("type");
            filePath = getIntent().getStringExtra("PARAM_FILE_PATH");
            fileType = getIntent().getStringExtra("PARAM_FILE_TYPE");
            // Only the presence of the extra counts, so an extra holding false still sets this to
            // true.
            fromNotification = getIntent().hasExtra("PARAM_FROM_NOTI");
            fullAdsType = intent.getStringExtra("full_ads_type");
            if (fullAdsType != null && fullAdsType.equalsIgnoreCase("navigation")) {
                String activityAfterFullads = intent.getStringExtra("activity_after_fullads");
                boolean isForce = intent.getBooleanExtra("is_Force", false);
            }
        }
        progressBar = findViewById(R.id.progress_bar);
        if (fullAdsType == null || adsManager == null) {
            startActivity(new Intent(this, SplashActivityV3.class));
            finish();
            return;
        }
        // When ads are blocked or not ready, or the type shows no ad here, this takes the same
        // route as closing the ad without showing it.
        if (!AdEligibility.isBlocked(this) && AppUtils.isReady(this)) {
            if (fullAdsType.equalsIgnoreCase("Launch")) {

                // MainActivity is only the fallback here; routeToTarget may start it with click or
                // file extras instead.
                AdManager.getInstance().showFullAd(this, new AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        routeTo(TransLaunchFullAdsActivity.this, MainActivity.class);
                    }
                });

            } else if (fullAdsType.equalsIgnoreCase("Exit")) {
                AdManager.getInstance().showFullAd(this, new AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        // The activity is finished before onExit runs, which is the reverse of the
                        // order handleBackPress uses.
                        finish();
                        AdManager.getInstance().onExit(TransLaunchFullAdsActivity.this);
                    }
                });
            } else {
                handleBackPress();
            }
        } else {
            handleBackPress();
        }
    }



    public final void routeToTarget(Class<?> cls) {
        // Click data wins over file data: with clickType "a", clickValue null and both file fields
        // set, the file branch runs instead.
        if (clickType != null && clickValue != null) {
            launchWithClickData(cls, clickType, clickValue);
        } else if (filePath != null && fileType != null) {
            // This branch writes the same two preferences as the other launchers, but it sends no
            // from_splash flag.
            Prefs.putString(this,"PREF_HOME_PAGE_ACTIVITY", cls.getName());
            Prefs.putBoolean(getApplicationContext(), "PREF_SHOW_PASSWORD", false);
            Intent intent = new Intent(this, cls);
            intent.putExtra("PARAM_FILE_TYPE", fileType);
            intent.putExtra("PARAM_FILE_PATH", filePath);
            intent.putExtra("PARAM_FROM_NOTI", fromNotification);
            intent.putExtra("type", launchType);
            startActivity(intent);
        }else{
            openMainActivity();
        }
        // Runs after every branch, so this activity closes whichever screen was started.
        finish();
    }
    /**
     * Static entry point that lets the anonymous ad listener route through the outer activity
     * instance.
     */
    public static void routeTo(TransLaunchFullAdsActivity activity, Class<?> cls) {
        activity.routeToTarget(cls);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Marks the start as coming from the splash and passes on launchType, but sends no click or
     * file extras.
     */
    public final void launchHomeActivity(Class<?> cls) {
        Prefs.putString(this,"PREF_HOME_PAGE_ACTIVITY", cls.getName());
        Prefs.putBoolean(getApplicationContext(), "PREF_SHOW_PASSWORD", false);
        Intent intent = new Intent(this, cls);
        intent.putExtra("from_splash", true);
        intent.putExtra("type", launchType);
        startActivity(intent);
    }
    /**
     * Unlike launchHomeActivity, this does not pass the "type" extra.
     */
    public final void launchWithClickData(Class<?> cls, String clickType, String clickValue) {
        Prefs.putString(this,"PREF_HOME_PAGE_ACTIVITY", cls.getName());
        Prefs.putBoolean(getApplicationContext(), "PREF_SHOW_PASSWORD", false);
        Intent intent = new Intent(this, cls);
        intent.putExtra("from_splash", true);
        intent.putExtra("click_type", clickType);
        intent.putExtra("click_value", clickValue);
        startActivity(intent);
    }

}
