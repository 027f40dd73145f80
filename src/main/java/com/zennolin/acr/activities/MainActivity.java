/*
 * Hosts the main dashboard, with an ad banner, a toolbar whose home button opens a navigation
 * drawer, and MainFragment in content_frame. On creation it routes notification extras to a note
 * or player screen and starts the permission flow. checkPermissions requests the whole list under
 * code 100. onRequestPermissionsResult either rechecks or shows a dialog that leads to the app
 * settings. returnedFromSettings lets onResume recheck once on return. Back presses close the
 * drawer, then collapse the search, and only then exit, which for non-pro users is handed to the
 * ad manager instead of finishing.
 */
package com.zennolin.acr.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.zennolin.acr.R;
import com.zennolin.acr.engine.TransLaunchFullAdsActivity;
import com.calldorado.Calldorado;
import com.google.android.material.navigation.NavigationView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.fragment.app.FragmentTransaction;

import recorder.core.app.base.BaseActivity;
import app.fragment.MainFragment;
import app.fragment.RecordingListFragment;
import h.d.a.listener.RecordingCallback;
import h.d.a.model.Recording;

import engine.ads.manager.AdManager;
import toolkit.app.ads.RateUsDialog;
import engine.ads.analytics.AnalyticsTracker;
import toolkit.app.info.version.VersionHelper;
import engine.ads.config.remote.AdEligibility;
import toolkit.app.search.SearchCallback;
import toolkit.app.startup.StartupHelper;
import app.ads.AppUtils;

public class MainActivity extends BaseActivity implements RecordingCallback, SearchCallback, NavigationView.OnNavigationItemSelectedListener {


    public Toolbar toolbar;
    public MainFragment recordingFragment;
    public NavigationView navigationView;
    public FragmentTransaction fragmentTransaction;
    public AdManager adManager;
    public DrawerLayout drawerLayout;
    /**
     * Null-checked before use in onRecordingUpdated.
     */
    public SearchView searchView;
    /**
     * While null, the back press skips the search-collapse step.
     */
    public MenuItem searchMenuItem;

    public StartupHelper startupHelper;


    /**
     * Set just before leaving for the app settings screen. onResume reads it and clears it, so the
     * recheck happens once per visit.
     */
    public boolean returnedFromSettings = false;

    /**
     * The last entry depends on the API level: FOREGROUND_SERVICE from Android 9 on, INTERNET
     * before that. If any entry is missing, the whole array is requested at once.
     */
    public final String[] requiredPermissions = new String[]{
            Manifest.permission.CALL_PHONE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.VIBRATE,
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Manifest.permission.FOREGROUND_SERVICE : Manifest.permission.INTERNET
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_new_dash);
        // Runs after setContentView because it looks up the adsbanner view in that layout.
        setupAdBanner();



        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.selection_border));
        toolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // Needs toolbar to be assigned first, because the drawer toggle is bound to it.
        setupNavigationDrawer();


        // onRecordingUpdated later asks this instance for its current tab.
        recordingFragment = MainFragment.newInstance();
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, recordingFragment, "RecordingFragment");
        fragmentTransaction.commit();
        checkPermissions();

        getIntent().getStringExtra("type");

        // True whenever the extra is present, whatever its value, and it is passed on to the
        // screen that is opened.
        boolean fromNotification = getIntent().hasExtra("PARAM_FROM_NOTI");
        String filePath = getIntent().getStringExtra("PARAM_FILE_PATH");
        String fileType = getIntent().getStringExtra("PARAM_FILE_TYPE");

        String clickType = getIntent().getStringExtra("click_type");
        String clickValue = getIntent().getStringExtra("click_value");

        // click_type is compared ignoring case, while click_value must match exactly.
        if (clickType != null && clickValue != null && clickType.equalsIgnoreCase("deeplink") && clickValue
                .equals("DL_PERMANENT_NOTIFCATION_PROMPT")) {
            showRunningNotificationAlert();
        }

        // Both extras are required. An unknown fileType opens nothing, and a recreated screen
        // does not open it again.
        if (savedInstanceState == null && filePath != null && fileType != null) {
            if (fileType.equalsIgnoreCase("PARAM_FILE_NOTE")) {
                AnalyticsTracker.trackEvent(MainActivity.this,
                        "Recorded_Notification_AddNote",
                        "AN_ADDNOTE_FROM_NOTIFICATION_CLICK");

                Intent intent = new Intent(MainActivity.this, AddNoteActivity.class);
                intent.putExtra("PARAM_FILE_PATH", filePath);
                intent.putExtra("PARAM_FROM_NOTI", fromNotification);
                startActivity(intent);

            } else if (fileType.equalsIgnoreCase("PARAM_FILE_PLAYER")) {
                AnalyticsTracker.trackEvent(MainActivity.this,
                        "Recorded_Notification_PlayerPage",
                        "AN_PLAYER_PAGE_FROM_NOTIFICATION_CLICK");


                Intent intent = new Intent(MainActivity.this, CallPlayerActivityNew.class);
                intent.putExtra("PARAM_FILE_PATH", filePath);
                intent.putExtra("PARAM_FROM_NOTI", fromNotification);
                startActivity(intent);

            }
        }

        // Must be assigned here, since onResume calls resume on it without a null check.
        startupHelper = new StartupHelper(this);
        startupHelper.init(this);

        // Settings open only for pro users, and only when the PARAM_OPEN_SETTING extra is present.
        if (getIntent()!=null && isProUser() && getIntent().hasExtra("PARAM_OPEN_SETTING")) {
            Intent i = new Intent(this, SettingActivity.class);
            startActivity(i);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // request started by the startup helper
        if (requestCode == 530) {
            // Any result other than OK, including a cancel, informs the helper and then runs
            // onCallLaunch, which schedules the launch ad for non-pro users.
            if (resultCode != RESULT_OK) {
                startupHelper.onResultCancelled();
                onCallLaunch();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isDrawerOpen()) {
            closeDrawer();
        } else if (searchMenuItem != null) {
            if (searchMenuItem.isActionViewExpanded()) {
                searchMenuItem.collapseActionView();
            } else {
                // For non-pro users the activity is not finished here; the ad manager's exit
                // handling and the full-screen ad take over.
                if(!isProUser() ) {

                    AdManager.getInstance().handleExit(this);
                    AdManager.getInstance().launchFullAds(this, TransLaunchFullAdsActivity.class, "full_ads_type", "Exit");
                    return;
                }else{
                    finish();
                }
            }
        }else{
            if(!isProUser() ) {

                AdManager.getInstance().handleExit(this);
                AdManager.getInstance().launchFullAds(this, TransLaunchFullAdsActivity.class, "full_ads_type", "Exit");
            }else{
                finish();
            }
        }

    }

    public final void closeDrawer() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Returns false, rather than failing, before setupNavigationDrawer has assigned drawerLayout.
     */
    public final boolean isDrawerOpen() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            return true;
        }
        return false;
    }


    /**
     * The container is made visible even when no banner is added. The banner view is added in a
     * posted runnable, so it runs after the current message has finished.
     */
    public final void setupAdBanner() {
        adManager = AdManager.getInstance();
        LinearLayout adsBanner = findViewById(R.id.adsbanner);
        adsBanner.setVisibility(View.VISIBLE);
        if (AppUtils.isBannerEnabled(this) && adsBanner != null){
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            adsBanner.addView(adManager.getBannerView(MainActivity.this));
                        }
                    });
                }
            }

    public final void showOverlayPermission() {
        Calldorado.a(this, new Calldorado.CalldoradoOverlayCallback() {
            @SuppressLint("NewApi")
            @Override
            public void a(boolean accepted) {

                Calldorado.b(MainActivity.this);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 100) {
            // Every requested permission must be granted. Then checkPermissions runs again and
            // goes on to the overlay prompt; any denial, even a lasting one, shows the dialog
            // instead of asking again at once.
            boolean granted = grantResults.length > 0;
            // granted starts false for an empty result array, so an interrupted request counts as
            // a denial. For example, {GRANTED, DENIED} gives false.
            for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                Log.d("SplashScreenActivity", "Hello onRequestPermissionsResult = ");
                checkPermissions();
            } else {

                // Not cancelable, so the user must choose either Enable or Not Now. Not Now leaves
                // returnedFromSettings unset, so nothing rechecks until the activity is created
                // again.
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle("Required Permissions")
                        .setMessage("Please allow required permissions to use " +
                                "call recorder.\nGo to App->Permissions and then enable all permissions.")
                        .setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Set before leaving, so the onResume that runs on return calls
                                // checkPermissions.
                                returnedFromSettings = true;
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                MainActivity.this.startActivity(intent);
                            }
                        })
                        .setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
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

        // Runs on every resume, including the first one just after onCreate.
        startupHelper.resume();



        if (returnedFromSettings) {
            checkPermissions();
        }
            // Cleared on every resume, so later resumes that did not go through Enable do not
            // recheck.
            returnedFromSettings = false;

    }

    /**
     * Below API 23 nothing runs here. Otherwise the first missing permission stops the loop and
     * requests the whole array. The overlay step runs only once all are granted, while the launch
     * count is at most 3 and Calldorado.a returns false.
     */
    public void checkPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : requiredPermissions) {
                if (checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(requiredPermissions, 100);
                    return;
                }
            }

            if (AppUtils.getLaunchCount(this) <= 3 && !Calldorado.a(this, "android.settings.action.MANAGE_OVERLAY_PERMISSION")) {
                showOverlayPermission();
            }


        }


    }


    /**
     * Uses the running_notification_alert layout inside MyDialogTheme with no title. Its tv_ok
     * view cancels the dialog.
     */
    @SuppressLint("ResourceAsColor")
    public final void showRunningNotificationAlert() {
        AlertDialog.Builder builder;

        // custom dialog
        builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater li = getLayoutInflater();
        View promptsView = li.inflate(R.layout.running_notification_alert, null);

        TextView ok = promptsView.findViewById(R.id.tv_ok);

        builder.setTitle(null);

        builder.setView(promptsView);

        final AlertDialog dialog = builder.create();

        dialog.show();

        // Attaching the listener after show works because the view was inflated before the dialog
        // was created.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();
            }
        });

    }

    @Override
    public void onAdsReady() {

    }

    /**
     * Hides the keyboard, empties the activity's search box if it has one, and refreshes the list
     * tab's hint.
     */
    @Override
    public void onRecordingUpdated(Recording recording) {
        hideKeyBoard(searchView);
        // false only replaces the query text and does not submit it. The tabs own the search
        // box, so this one is set only when the activity has its own.
        if (searchView != null) searchView.setQuery("", false);

        // The current tab can be any fragment, and the hint is shown only when it is a
        // RecordingListFragment.
        Fragment fragment = recordingFragment.getCurrentFragment();

        if (fragment instanceof RecordingListFragment) {
            ((RecordingListFragment) fragment).showSearchHint();
        }
    }

    /**
     * Binds the drawer to the toolbar, fills its menu and sets the version label in the header.
     */
    public final void setupNavigationDrawer() {
        navigationView = findViewById(R.id.nav_view);
        drawerLayout = findViewById(R.id.drawer_layout);

        // toggle button

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };

        drawerLayout.addDrawerListener(toggle);
        // With the indicator disabled, the toggle shows ic_menu and no longer opens the drawer by
        // itself, so the navigation click listener below opens it.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.ic_menu);
        toggle.syncState();

        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        // Clearing first leaves only the items from activity_main_drawer_new.
        navigationView.getMenu().clear();
        navigationView.inflateMenu(R.menu.activity_main_drawer_new);
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);
        // When AdEligibility.check returns true, the first drawer item is hidden.
        if(AdEligibility.check(this)){
            navigationView.getMenu().getItem(0).setVisible(false);
        }
        View navigationViewHeader = navigationView.getHeaderView(0);
        TextView version = navigationViewHeader.findViewById(R.id.appVersion);
        // If getVersionName returns "2.3", the label reads "Version - 1.2.3".
        version.setText("Version - 1."+ VersionHelper.getVersionName(this));
    }

    /**
     * Every handled item closes the drawer before acting. Returning false means the tapped item is
     * not shown as selected. Unlisted ids do nothing.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()){

            case R.id.nav_upgrade_to_pro:
                closeDrawer();
                upgradeToPro();
                break;

            case R.id.nav_rate_us:
                closeDrawer();

                new RateUsDialog().show(true,this);
                break;

            case R.id.nav_more_apps:
                closeDrawer();
                new AppUtils().openMoreApps(this);

                break;

            case R.id.nav_share:
                closeDrawer();
                new AppUtils().shareApp(this);
                break;

            case R.id.nav_about_us:
                closeDrawer();
                AdManager.getInstance().showAboutUs(this);
                break;

            case R.id.nav_feedback:
                closeDrawer();
                new AppUtils().sendFeedback(this);
                break;
        }
        return false;
    }
    /**
     * For non-pro users, callOnAppLaunch is posted to run 300 ms later on this thread's looper.
     * For pro users nothing happens.
     */
    @Override
    public void onCallLaunch() {
        Log.d("AHandler","Test v2CallonAppLaunch..."+isProUser());
        if (!isProUser()){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().callOnAppLaunch(MainActivity.this);
                }
            }, 300);
            return;
        }

    }
}
