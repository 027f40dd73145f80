/*
 * Checks that a first launch moves from the splash screen, through the permission screen and the
 * full-screen ad screen, to MainActivity. Each hop comes from TestSupport.follow on the screen
 * before it, after TestSupport.grantAll has run. The test then checks the main screen's title, the
 * drawer, the six-item menu and the five tab labels in order. It also checks that some service was
 * started during the launch.
 */
package com.zennolin.acr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.zennolin.acr.activities.MainActivity;
import com.zennolin.acr.activities.SplashActivityV3;
import com.zennolin.acr.engine.TransLaunchFullAdsActivity;
import com.zennolin.acr.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstLaunchGoesThroughPermissionsToTheMainScreen() {
        TestSupport.grantAll();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivityV3.class.getName());
        System.out.println("screen: SplashActivityV3");
        SplashActivityV3 splash = Robolectric.buildActivity(SplashActivityV3.class, launcher).setup().get();
        // The start button becomes visible only after the splash screen's own work, so the test
        // waits before it clicks.
        TestSupport.idleUntil(() -> splash.findViewById(R.id.layoutStart).getVisibility() == View.VISIBLE);
        splash.findViewById(R.id.layoutStart).performClick();

        PermissionActivity permissions = TestSupport.follow(splash, PermissionActivity.class);
        // Both the overlay and the grant button are clicked, because the permission screen moves
        // on only after these taps.
        permissions.findViewById(R.id.layout_overlay).performClick();
        permissions.findViewById(R.id.btn_grant).performClick();

        TransLaunchFullAdsActivity ads = TestSupport.follow(permissions, TransLaunchFullAdsActivity.class);
        MainActivity main = TestSupport.follow(ads, MainActivity.class);
        TestSupport.idleUntil(() -> true);

        // The toolbar title of the main screen must be the app name.
        assertEquals(main.getString(R.string.app_name), main.getSupportActionBar().getTitle());
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertNotNull(drawer);
        assertEquals(6, nav.getMenu().size());
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        // The labels are read from each tab's custom view as a TextView, so a tab without that
        // kind of custom view fails here.
        String[] titles = {"All", "Caller ID", "Favourites", "Trimmed", "Settings"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((android.widget.TextView) tabs.getTabAt(i).getCustomView()).getText().toString());
        }
        // At least one service start must have been asked for somewhere along the launch.
        assertTrue(shadowOf(splash.getApplication()).getNextStartedService() != null);
    }
}
