/*
 * Robolectric tests for the main screen: its four tabs and the notice rows shown under the tab
 * bar. Each test first stores a password and sets the usage-stats app-op for this app, then builds
 * MainActivity so it picks which notice to show. Clicking a notice is checked by what it writes to
 * preferences or by the activities and services recorded on the application.
 */
package com.fennodex.fastapplocker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennodex.fastapplocker.Start;
import com.fennodex.fastapplocker.lock.AppLockService;
import com.fennodex.fastapplocker.lock.LockService;
import com.fennodex.fastapplocker.util.AppPreferences;
import com.vnnewsolutions.applockpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Services and activities started during a test are recorded on this application, where the
     * helpers read them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherEntryOpensMainActivityWithFourTabs() throws Exception {
        // Start.launch returns the activity the launcher entry opens, expected to be MainActivity.
        MainActivity activity = (MainActivity) Start.launch();
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        String[] titles = {"Apps", "Screen lock", "Settings", "More"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            // Each tab uses a custom view, and its title is in txtText.
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.txtText);
            assertEquals(titles[i], title.getText().toString());
        }
    }

    @Test
    public void lockOffNoticeTurnsAppLockOn() {
        storePassword();
        // With usage access allowed, only the lock-off notice is shown and the usage notice is
        // absent.
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View notice = findNotice(activity, R.string.service_notice_off);
        assertNotNull(notice);
        assertNull(findNotice(activity, R.string.service_notice_usage_stats_turn_off));

        // The click turns the lock status on and starts both lock services.
        notice.performClick();

        assertTrue(activity.getSharedPreferences("com.fennodex.fastapplocker.prefs.default", Context.MODE_PRIVATE)
                .getBoolean(activity.getString(R.string.pref_key_lock_status), false));
        assertTrue(startedService(LockService.class)); // the app itself is locked when opened
        assertTrue(startedService(AppLockService.class));
    }

    @Test
    public void usageNoticeOpensUsageAccessSettingsAndGuide() {
        storePassword();
        // With usage access ignored, the usage notice is shown.
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        findNotice(activity, R.string.service_notice_usage_stats_turn_off).performClick();

        // Usage access settings open at once; the guide opens only after the main looper moves 300
        // ms forward.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(GuideUsageStatsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private void storePassword() {
        new AppPreferences(app).putString(R.string.pref_key_password, "1234").commit();
    }

    private void setUsageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Sets the mode for this app's own uid and package, which is the pair the activity's check
        // is expected to query.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    private boolean startedService(Class<?> service) {
        Intent intent;
        // Pops intents until a match, so any intents before it are gone for later calls; the two
        // checks above pass only if the services were started in the order they are queried.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                return true;
            }
        }
        return false;
    }

    private static View findNotice(MainActivity activity, int textRes) {
        // Only direct children of this container are searched, and each must hold a txt_notice.
        ViewGroup notices = activity.findViewById(R.id.linerLayout_tab_and_notice);
        for (int i = 0; i < notices.getChildCount(); i++) {
            TextView text = notices.getChildAt(i).findViewById(R.id.txt_notice);
            if (text != null && activity.getString(textRes).contentEquals(text.getText())) {
                // Returns the whole notice row, the clickable part, not just its text view.
                return notices.getChildAt(i);
            }
        }
        return null;
    }
}
