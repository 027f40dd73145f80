/*
 * Tests of launch and navigation on the main screens. launchAgain runs the splash twice: first to
 * the permission screen, then with the grant preference set, through the ads screen to
 * MainActivity. This lets intent extras such as deep links and notification paths be checked where
 * they end up. main() builds MainActivity directly and is used for the drawer, the banner, the
 * back key, the permission dialog and the note prompt. The rest drive the permission screen, an
 * early exit from the splash, the ad screen and the rewarded-ad callback on their own.
 */
package com.zennolin.acr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.material.navigation.NavigationView;
import com.zennolin.acr.activities.AddNoteActivity;
import com.zennolin.acr.activities.CallPlayerActivityNew;
import com.zennolin.acr.activities.MainActivity;
import com.zennolin.acr.activities.SplashActivityV3;
import com.zennolin.acr.engine.TransLaunchFullAdsActivity;
import com.zennolin.acr.permission.PermissionActivity;
import com.zennolin.acr.receiver.OutgoingReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.ads.AppOpenManager;
import app.ads.RewardedAdManager;
import engine.ads.manager.AdManager;
import h.d.a.util.Prefs;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The test application, returned by TestSupport.grantAll and used for intents, strings and
     * preferences.
     */
    public Application app;

    @Before
    public void setUp() {
        app = TestSupport.grantAll();
    }

    /** A later launch: the start screen was passed and the permissions granted before. */
    public MainActivity launchAgain(Intent extras) {
        // On the first run the start layout shows once idling makes it visible, and clicking it
        // must lead to PermissionActivity.
        SplashActivityV3 first = Robolectric.buildActivity(SplashActivityV3.class).setup().get();
        TestSupport.idleUntil(() -> first.findViewById(R.id.layoutStart).getVisibility() == View.VISIBLE);
        first.findViewById(R.id.layoutStart).performClick();
        assertEquals(PermissionActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // With this preference set, the second splash below hides its start layout and goes on
        // without the permission screen.
        Prefs.putBoolean(app, "PREF_GRANT_PERMISSION", true);

        // The caller's extras go onto the second splash, so the tests can see whether they survive
        // the chain splash, then ads screen, then MainActivity.
        Intent intent = new Intent(app, SplashActivityV3.class).putExtras(extras);
        SplashActivityV3 splash = Robolectric.buildActivity(SplashActivityV3.class, intent).setup().get();
        // It moves on when its ad loads, at the latest after six seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, splash.findViewById(R.id.layoutStart).getVisibility());
        // Each step follows the screen the previous one started: the splash hands over to the
        // launch ads screen, and that screen hands over to MainActivity.
        TransLaunchFullAdsActivity ads = TestSupport.follow(splash, TransLaunchFullAdsActivity.class);
        return TestSupport.follow(ads, MainActivity.class);
    }

    @Test
    public void laterLaunchSkipsThePermissions() {
        MainActivity main = launchAgain(new Intent());
        // Without deep-link extras the pager stays on its first page.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void deepLinkOpensTheFavouritesTab() {
        // The deep-link value for favourites selects pager page 2.
        MainActivity main = launchAgain(new Intent().putExtra("click_type", "deeplink").putExtra("click_value", "DL_FAVORITE"));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void notificationLaunchOpensThePlayerOnItsFile() {
        // The two false flags mean neither favourite nor trimmed, the same meaning RecordingsTest
        // relies on.
        File file = TestSupport.makeRecording(app, "+15550101", OutgoingReceiver.incomingType, System.currentTimeMillis(), false, false, 5);
        MainActivity main = launchAgain(new Intent().putExtra("PARAM_FILE_PATH", file.getPath())
                .putExtra("PARAM_FILE_TYPE", "PARAM_FILE_PLAYER").putExtra("PARAM_FROM_NOTI", true));
        // MainActivity passes the notification's file path on to the player and keeps the
        // from-notification flag.
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(CallPlayerActivityNew.class.getName(), player.getComponent().getClassName());
        assertEquals(file.getPath(), player.getStringExtra("PARAM_FILE_PATH"));
        assertTrue(player.hasExtra("PARAM_FROM_NOTI"));
    }

    /**
     * Builds MainActivity directly, without the splash, and runs whatever is posted to the main
     * looper once so dialogs and started activities can be checked.
     */
    public MainActivity main(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void noteNotificationAndRunningNotificationPrompt() {
        // A note-file extra and a notification-prompt deep link together: one launch both starts
        // AddNoteActivity and shows the prompt dialog.
        MainActivity main = main(new Intent(app, MainActivity.class).putExtra("PARAM_FILE_PATH", "/x")
                .putExtra("PARAM_FILE_TYPE", "PARAM_FILE_NOTE").putExtra("click_type", "deeplink")
                .putExtra("click_value", "DL_PERMANENT_NOTIFCATION_PROMPT"));
        assertEquals(AddNoteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void drawerItems() {
        MainActivity main = main(new Intent(app, MainActivity.class));
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_upgrade_to_pro).isVisible());

        // Each drawer item is checked by its visible effect: a toast, a dialog message, a VIEW
        // intent, a share chooser, a dialog title or a mailto intent.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_upgrade_to_pro));
        assertEquals(app.getString(R.string.upgrade_unavailable), ShadowToast.getTextOfLatestToast());
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_rate_us));
        assertEquals("Rate us", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_more_apps));
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_share));
        // The share text is wrapped in a chooser, so the SEND intent sits in the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_about_us));
        assertEquals(app.getString(R.string.about_us), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_feedback));
        assertEquals("mailto", shadowOf(main).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void bannerSitsInTheMainScreen() {
        MainActivity main = main(new Intent(app, MainActivity.class));
        ViewGroup banner = main.findViewById(R.id.adsbanner);
        // The banner container holds one wrapper view, and the AdView is that wrapper's first
        // child.
        assertEquals(1, banner.getChildCount());
        assertTrue(((ViewGroup) banner.getChildAt(0)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void backLeadsToTheExitScreen() {
        MainActivity main = main(new Intent(app, MainActivity.class));
        // Back does not simply close: it starts the ads screen with type "Exit" and finishes
        // MainActivity.
        main.onBackPressed();
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(TransLaunchFullAdsActivity.class.getName(), exit.getComponent().getClassName());
        assertEquals("Exit", exit.getStringExtra("full_ads_type"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void overlayIsAllowedOnAndroidsPageThenGrantGoesOn() {
        // With overlays refused, the grant button opens Android's overlay settings page for this
        // package.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionActivity permissions = controller.get();
        permissions.findViewById(R.id.btn_grant).performClick();
        Intent page = shadowOf(permissions).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, page.getAction());
        assertEquals("package:" + app.getPackageName(), page.getDataString());
        // Allowing overlays and cycling pause and resume, as on return from that page, hides the
        // overlay button and moves on to the ads screen.
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertEquals(View.GONE, permissions.findViewById(R.id.btn_overlay_allow).getVisibility());
        assertEquals(TransLaunchFullAdsActivity.class.getName(), shadowOf(permissions).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skipIsRefusedWithoutPermissions() {
        // With the permissions denied, skip shows a toast, starts nothing and leaves the storage
        // button visible.
        shadowOf(app).denyPermissions(TestSupport.PERMISSIONS);
        PermissionActivity permissions = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        permissions.findViewById(R.id.tv_skip).performClick();
        assertEquals("Please Allow Permission which is required!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(permissions).getNextStartedActivity());
        assertEquals(View.VISIBLE, permissions.findViewById(R.id.btn_storage_allow).getVisibility());
    }

    @Test
    public void splashLeftBeforeItsTimeoutOpensNothing() {
        app.getSharedPreferences("splash_helper", 0).edit().putBoolean("ready", false).commit();
        // An ad already waits, so none loads to end the splash early.
        AppOpenManager.getInstance(app).appOpenAd = new AppOpenAd();
        ActivityController<SplashActivityV3> controller = Robolectric.buildActivity(SplashActivityV3.class).setup();
        // Back and destroy happen before the six-second limit; idling seven seconds goes past it,
        // and still no activity is started.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void adScreenOfAnotherTypeCloses() {
        // With an ad already loaded, an ads screen of type "navigation" is finishing as soon as
        // its setup completes.
        AppOpenManager.getInstance(app).appOpenAd = new AppOpenAd();
        Intent intent = new Intent(app, TransLaunchFullAdsActivity.class).putExtra("full_ads_type", "navigation");
        assertTrue(Robolectric.buildActivity(TransLaunchFullAdsActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void rewardedAdTellsItsListenerWhenClosed() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A one-element array lets the anonymous listener change the flag, since a captured local
        // must be effectively final.
        final boolean[] closed = {false};
        AdManager.Display listener = new AdManager.Display() {
            @Override
            public void onAdClosed() {
                closed[0] = true;
            }
        };
        RewardedAdManager ads = new RewardedAdManager(activity);
        // The first call only loads the ad.
        ads.showAd(activity, AdManager.REWARDED_ID, listener);
        // The second call shows the loaded ad, and the listener has already heard it close by the
        // time the call returns.
        ads.showAd(activity, AdManager.REWARDED_ID, listener);
        assertTrue(closed[0]);
    }

    @Test
    public void aLastingDenialShowsTheDialogInsteadOfAskingAgain() {
        // The int array starts all zeros, which equals PERMISSION_GRANTED, so only index 4 comes
        // back denied.
        shadowOf(app).denyPermissions(android.Manifest.permission.WRITE_CONTACTS);
        MainActivity main = main(new Intent(app, MainActivity.class));
        int[] results = new int[main.requiredPermissions.length];
        results[4] = PackageManager.PERMISSION_DENIED;
        // Android answers the request as it does for a lasting denial.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // The request went out as a for-result intent, and answering it with the names and results
        // extras delivers the outcome to the activity.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", main.requiredPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // After that denial no new request is started; the dialog titled "Required Permissions"
        // appears in its place.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals("Required Permissions", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void recreatedMainScreenKeepsItsTabsAndOpensThePlayerOnce() {
        // The player-file extras start the player on the first create only.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("PARAM_FILE_PATH", "/x").putExtra("PARAM_FILE_TYPE", "PARAM_FILE_PLAYER")).setup();
        assertEquals(CallPlayerActivityNew.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = controller.get();
        // Recreating with the same intent must not start the player a second time.
        assertNull(shadowOf(main).getNextStartedActivity());
        // The tab shown sits in the new pager, not in the one of the screen before.
        assertSame(main.recordingFragment.pager, main.recordingFragment.getCurrentFragment().getView().getParent());
        // A changed recording clears the search and shows the hint on the tab shown.
        main.onRecordingUpdated(null);
        assertEquals(app.getString(R.string.search_hint), ShadowToast.getTextOfLatestToast());
    }
}
