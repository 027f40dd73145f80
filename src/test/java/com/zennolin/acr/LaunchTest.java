package com.zennolin.acr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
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

import h.d.a.util.Prefs;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    public Application app;

    @Before
    public void setUp() {
        app = TestSupport.grantAll();
    }

    /** A later launch: the start screen was passed and the permissions granted before. */
    public MainActivity launchAgain(Intent extras) {
        SplashActivityV3 first = Robolectric.buildActivity(SplashActivityV3.class).setup().get();
        TestSupport.idleUntil(() -> first.findViewById(R.id.layoutStart).getVisibility() == View.VISIBLE);
        first.findViewById(R.id.layoutStart).performClick();
        assertEquals(PermissionActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        Prefs.putBoolean(app, "PREF_GRANT_PERMISSION", true);

        Intent intent = new Intent(app, SplashActivityV3.class).putExtras(extras);
        SplashActivityV3 splash = Robolectric.buildActivity(SplashActivityV3.class, intent).setup().get();
        // It moves on when its ad loads, at the latest after six seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, splash.findViewById(R.id.layoutStart).getVisibility());
        TransLaunchFullAdsActivity ads = TestSupport.follow(splash, TransLaunchFullAdsActivity.class);
        return TestSupport.follow(ads, MainActivity.class);
    }

    @Test
    public void laterLaunchSkipsThePermissions() {
        MainActivity main = launchAgain(new Intent());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void deepLinkOpensTheFavouritesTab() {
        MainActivity main = launchAgain(new Intent().putExtra("click_type", "deeplink").putExtra("click_value", "DL_FAVORITE"));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void notificationLaunchOpensThePlayerOnItsFile() {
        File file = TestSupport.makeRecording(app, "+15550101", OutgoingReceiver.incomingType, System.currentTimeMillis(), false, false, 5);
        MainActivity main = launchAgain(new Intent().putExtra("PARAM_FILE_PATH", file.getPath())
                .putExtra("PARAM_FILE_TYPE", "PARAM_FILE_PLAYER").putExtra("PARAM_FROM_NOTI", true));
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(CallPlayerActivityNew.class.getName(), player.getComponent().getClassName());
        assertEquals(file.getPath(), player.getStringExtra("PARAM_FILE_PATH"));
        assertTrue(player.hasExtra("PARAM_FROM_NOTI"));
    }

    public MainActivity main(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void noteNotificationAndRunningNotificationPrompt() {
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

        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_upgrade_to_pro));
        assertEquals(app.getString(R.string.upgrade_unavailable), ShadowToast.getTextOfLatestToast());
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_rate_us));
        assertEquals("Rate us", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_more_apps));
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_share));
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
        assertEquals(1, banner.getChildCount());
        assertTrue(((ViewGroup) banner.getChildAt(0)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void backLeadsToTheExitScreen() {
        MainActivity main = main(new Intent(app, MainActivity.class));
        main.onBackPressed();
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(TransLaunchFullAdsActivity.class.getName(), exit.getComponent().getClassName());
        assertEquals("Exit", exit.getStringExtra("full_ads_type"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void overlayIsAllowedOnAndroidsPageThenGrantGoesOn() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionActivity permissions = controller.get();
        permissions.findViewById(R.id.btn_grant).performClick();
        Intent page = shadowOf(permissions).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, page.getAction());
        assertEquals("package:" + app.getPackageName(), page.getDataString());
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertEquals(View.GONE, permissions.findViewById(R.id.btn_overlay_allow).getVisibility());
        assertEquals(TransLaunchFullAdsActivity.class.getName(), shadowOf(permissions).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skipIsRefusedWithoutPermissions() {
        shadowOf(app).denyPermissions(TestSupport.PERMISSIONS);
        PermissionActivity permissions = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        permissions.findViewById(R.id.tv_skip).performClick();
        assertEquals("Please Allow Permission which is required!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(permissions).getNextStartedActivity());
        assertEquals(View.VISIBLE, permissions.findViewById(R.id.btn_storage_allow).getVisibility());
    }
}
