/*
 * Checks two ways into the admin settings. superAdmin sets the "super.admin" system property
 * before any test in the class runs, and noSuperAdmin clears it after all of them. The first test
 * starts the servers and walks splash, tutorial and main screens to the admin entry. The second
 * test sends app info through AnalyticsSender and a battery broadcast, then reads the adapter's
 * items. It also lays out the RecyclerView to find the first Switch and confirm that its click is
 * stored through AdminPreferenceUtil.
 */
package com.linecorp.linetv.superadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.analytics.AnalyticsConfig;
import com.linecorp.linetv.analytics.container.AppInfo;
import com.linecorp.linetv.analytics.listener.AnalyticsSender;
import com.linecorp.linetv.analytics.util.AdminPreferenceUtil;
import com.linecorp.linetv.common.activity.SplashActivity;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.main.MainActivity;
import com.linecorp.linetv.superadmin.SettingsAdapter.SettingsItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/** The admin settings: opened from the main title bar's admin entry for a super admin (the app's setting "super.admin"); grouped entries, the device entries filled from the battery status, a switch kept in the admin preferences. */
@RunWith(RobolectricTestRunner.class)
public class SuperAdminSettingsActivityTest {
    @BeforeClass
    public static void superAdmin() {
        // Set before the first test and cleared after the last one, so later test classes see no
        // admin property.
        System.setProperty("super.admin", "true");
    }

    @AfterClass
    public static void noSuperAdmin() {
        System.clearProperty("super.admin");
    }

    @Test
    @org.robolectric.annotation.ConscryptMode(org.robolectric.annotation.ConscryptMode.Mode.OFF)
    public void mainTitleBarOpensTheAdminSettingsForASuperAdmin() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // the application's own app info marks a super admin, as the app's setting asks
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(AnalyticsConfig.INSTANCE.getAppInfo().superAdmin);
        // Only this test starts the servers; pointAppAtBackend then points the app's requests at
        // them before the splash is built.
        StandInServers.start();
        StandInServers.pointAppAtBackend();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The intent the splash starts is passed through throughTutorial, and MainActivity is
        // built from what that returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                StandInServers.throughTutorial(StandInServers.nextStarted(splash, 20))).setup().get();

        android.view.View admin = main.findViewById(com.linecorp.linetv.R.id.superadmin_menu);
        // The entry is expected to be visible because the property set in superAdmin marks this
        // user as a super admin.
        assertEquals(android.view.View.VISIBLE, admin.getVisibility());
        admin.performClick();
        assertEquals(SuperAdminSettingsActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listsGroupsFillsDeviceInfoAndKeepsSwitches() {
        // The app info the screen shows arrives through the analytics broadcast, as the player's debug setup sends it.
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Initialization and registerTracking come before the notify call, and idle then lets the
        // app info reach the analytics side that the screen reads.
        AnalyticsConfig.INSTANCE.initAnalyticsConfig(app, new android.widget.FrameLayout(app));
        AnalyticsConfig.INSTANCE.registerTracking();
        AnalyticsSender.INSTANCE.analyticsAppInfoNotify(app, new AppInfo("App", "1.2.3", 123, true));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        // Built after the app info is in place, so its list already carries version 1.2.3(123).
        SuperAdminSettingsActivity activity = Robolectric.buildActivity(SuperAdminSettingsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(com.linecorp.linetv.R.id.recyclerview);
        List<SettingsItem> groups = activity.adapter.getItems();
        assertEquals("App Info", groups.get(0).title);
        // The third item joins version and code as "1.2.3(123)", with two spaces after the colon.
        assertEquals("AppVersion :  1.2.3(123)", groups.get(2).title);

        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        SettingsItem device = null;
        // Searches by title rather than by position; the last match wins, and no match leaves
        // device null so the next assertion throws.
        for (SettingsItem group : groups) {
            if ("Device Info".equals(group.title)) {
                device = group;
            }
        }
        assertEquals("remain battery : 90%", device.children.get(2).title);
        assertTrue(device.children.get(1).title.startsWith("memory usage: total "));

        // The first switch row (Show DebugView) writes its admin preference.
        list.measure(1080, 100000);
        // Together with the measure call above, a 100000-pixel height makes the RecyclerView
        // create child views for rows far down the list, the switch row among them.
        list.layout(0, 0, 1080, 100000);
        Switch debugView = null;
        // Stops at the first Switch child; the Switch is the row itself, and its own text is the
        // label.
        for (int i = 0; i < list.getChildCount() && debugView == null; i++) {
            if (list.getChildAt(i) instanceof Switch) {
                debugView = (Switch) list.getChildAt(i);
            }
        }
        assertEquals("Show DebugView", ((TextView) debugView).getText().toString());
        debugView.performClick();
        // The read defaults to false, so true can come only from the value the click stored.
        assertTrue(AdminPreferenceUtil.getBoolean(activity, SettingsAdapter.ToggleItem.ToggleKey.VISIBLE_DEBUGGING_VIEW.preferenceKey, false));
    }
}
