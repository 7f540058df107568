/*
 * Robolectric tests of the locking flow, driven as the system would: setUp stores PIN 1234 as a
 * password lock, turns locking on, marks PKG protected and grants usage access. Tests start
 * AppLockService, make a package come to the front through recorded usage events, take the
 * LockService intent it starts, build that service and press its keys, then check viewState,
 * broadcasts and started services. tearDown destroys the app-lock service and resets the static
 * fingerprint stubs and default time zone so tests stay independent.
 */
package com.fennodex.fastapplocker.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.fennodex.fastapplocker.receivers.WidgetStartStopService;
import com.fennodex.fastapplocker.ui.GuideUsageStatsInAppLockActivity;
import com.fennodex.fastapplocker.ui.MainActivity;
import com.fennodex.fastapplocker.ui.ChangePasswordTest;
import com.fennodex.fastapplocker.ui.SettingsFragment;
import com.fennodex.fastapplocker.ui.SettingsTest;
import com.fennodex.fastapplocker.util.AppPreferences;
import com.google.common.util.concurrent.MoreExecutors;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.vnnewsolutions.applockpro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LockingTest {
    /**
     * Marked protected in setUp; OTHER never is, so bringing it forward is a switch away from the
     * locked app.
     */
    private static final String PKG = "com.example.bank";
    private static final String OTHER = "com.example.news";
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;
    private ServiceController<AppLockService> appLock;
    /**
     * Time of the last usage event recorded by toFront, kept so each new event is stamped strictly
     * later.
     */
    private long eventTime;

    @Before
    public void setUp() {
        // Same file as AppPreferences.PREFS_NAME, written directly so each test starts from known
        // values.
        prefs = app.getSharedPreferences("com.fennodex.fastapplocker.prefs.default", Context.MODE_PRIVATE);
        prefs.edit().putString(key(R.string.pref_key_password), "1234")
                .putString(key(R.string.pref_key_lock_type), app.getString(R.string.pref_val_lock_type_password))
                .putBoolean(key(R.string.pref_key_lock_status), true).commit();
        AppPreferences.getSharedPreferences(app).edit().putBoolean(PKG, true).commit();
        // Allowed here so AppLockService can read usage events; missingUsageAccessOpensGuideOnce
        // sets it to ignored.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // AsyncTask background work runs at once on the calling thread, so tests need not wait on
        // a pool thread.
        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
    }

    @After
    public void tearDown() {
        // Null when a test never started the service, or when the widget test already destroyed
        // it.
        if (appLock != null) {
            appLock.destroy();
        }
        Spass.setSensorPresent(false);
        SpassFingerprint.setRegisteredFinger(false);
        // Null restores the JVM's default zone.
        TimeZone.setDefault(null);
    }

    @Test
    public void protectedAppInFrontIsLockedUntilRightPinThenUntilScreenOff() {
        LockService lock = showLock();

        press(lock, "1234");

        assertEquals(ViewState.HIDDEN, lock.viewState);
        assertTrue(shadowOf(lock).isStoppedBySelf());
        assertNotNull(broadcast("com.vnnewsolutions.intent.action.LOCKER_ACCESS_SUCCESS"));
        toFront(PKG);
        // getNextStartedService pops queued start intents, so null means no service at all was
        // started since showLock took its intents.
        assertNull(shadowOf(app).getNextStartedService());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        toFront(PKG);
        assertEquals(PKG, shadowOf(app).getNextStartedService().getStringExtra(LockService.EXTRA_TARGET_PACKAGENAME));
    }

    @Test
    public void longPressOnMoreOffersOnlyTheRecoveryCodeItem() {
        View more = showLock().etPassword.getRootView().findViewById(R.id.btnMore);
        long time = SystemClock.uptimeMillis();
        // A touch held past the long-press timeout, with 100 ms of margin, lets the long press
        // fire before the up event arrives.
        more.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        more.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();

        // One popup, with the recovery-code item alone: the click that follows is not also taken.
        List<String> shown = new ArrayList<>();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Popup windows are separate roots in WindowManagerGlobal, found by name prefix; texts of
        // all of them are gathered, so a second popup would show as extra items.
        for (String name : windows.getViewRootNames()) {
            if (name.startsWith("PopupWindow")) {
                texts(windows.getRootView(name), shown);
            }
        }
        assertEquals(Collections.singletonList(app.getString(R.string.menu_super_forgot_password)), shown);
    }

    @Test
    public void wrongPinKeepsLockAndBroadcastsFailure() {
        LockService lock = showLock();

        // One digit off the stored 1234.
        press(lock, "1235");

        assertEquals(ViewState.SHOWN, lock.viewState);
        // The field is emptied for the next try, and the fail broadcast counts this first miss as
        // incorrect_times 1.
        assertEquals("", lock.etPassword.getText());
        Intent fail = broadcast("com.vnnewsolutions.intent.action.LOCKER_ACCESS_FAIL");
        assertEquals(1, fail.getIntExtra("incorrect_times", 0));
    }

    @Test
    public void timePasswordNeedsPinFollowedByTheTimeTheClockShows() {
        prefs.edit().putBoolean(key(R.string.pref_key_time_password), true).commit();
        // At midnight a 24-hour clock shows 00 and a 12-hour one 12.
        SettingsTest.clockAtMidnight();
        String[][] clocks = {{"24", "HHmm"}, {"12", "hhmm"}};
        for (String[] clock : clocks) {
            Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, clock[0]);
            LockService lock = showLock();

            press(lock, "1234");
            pressOk(lock);
            assertEquals(ViewState.SHOWN, lock.viewState);
            assertNotNull(broadcast("com.vnnewsolutions.intent.action.LOCKER_ACCESS_FAIL"));

            press(lock, "1234" + new SimpleDateFormat(clock[1], Locale.US).format(new Date()));
            assertEquals(ViewState.HIDDEN, lock.viewState);
            // Screen off ends the unlock so the next round's showLock finds PKG locked again.
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        }
    }

    @Test
    public void rightPatternUnlocks() {
        prefs.edit().putString(key(R.string.pref_key_lock_type), app.getString(R.string.pref_val_lock_type_pattern))
                .putString(key(R.string.pref_key_pattern), "0,1,2,5,8").commit();
        LockService lock = showLock();

        // The cells drawn in the stored order match the pattern, and the lock hides with no key
        // pressed.
        ChangePasswordTest.draw(lock.patternView, 0, 1, 2, 5, 8);

        assertEquals(ViewState.HIDDEN, lock.viewState);
    }

    @Test
    public void systemWallpaperBackgroundIsShownUnderTheChosenOpacity() {
        prefs.edit().putString(key(R.string.pref_key_background), "system_wallpaper")
                .putString(key(R.string.pref_key_background_black_alpha), "40").commit();
        LockService lock = showLock();

        assertNotNull(lock.backgroundIv.getDrawable());
        assertEquals(View.VISIBLE, lock.backgroundOverlayIv.getVisibility());
        assertEquals(0.4f, lock.backgroundOverlayIv.getAlpha(), 0.001f);
    }

    @Test
    public void backGoesHomeAndAnotherAppInFrontHidesLock() {
        LockService lock = showLock();
        // Back on the lock's root starts the home screen instead of revealing the locked app.
        lock.etPassword.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        toFront(OTHER);
        Intent hide = shadowOf(app).getNextStartedService();
        assertEquals(LockService.ACTION_HIDE, hide.getAction());
        assertEquals(PKG, hide.getStringExtra(LockService.EXTRA_TARGET_PACKAGENAME));
        assertEquals(OTHER, hide.getStringExtra(LockService.EXTRA_TARGET_PACKAGENAME_OPEN));
        // Robolectric only records started services, so the hide intent is handed to the live lock
        // by hand, with start id 2.
        lock.onStartCommand(hide, 0, 2);
        assertEquals(ViewState.HIDDEN, lock.viewState);
    }

    @Test
    public void widgetTurnsAppLockOnAndAsksForPasswordToTurnItOff() {
        prefs.edit().putBoolean(key(R.string.pref_key_lock_status), false).commit();
        Intent toggle = new Intent(WidgetStartStopService.toggleAction).setClass(app, WidgetStartStopService.class);
        app.sendBroadcast(toggle);
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getBoolean(key(R.string.pref_key_lock_status), false));
        Intent start = shadowOf(app).getNextStartedService();
        appLock = Robolectric.buildService(AppLockService.class, start).create().startCommand(0, 1);
        Intent started = broadcast(AppLockService.ACTION_SERVICE_STARTED);
        assertTrue(started.hasCategory(AppLockService.CATEGORY_SERVICE_STATE));
        assertTrue(AppLockService.isServiceRunning(app, AppLockService.class));

        app.sendBroadcast(toggle);
        ShadowLooper.idleMainLooper();
        Intent ask = shadowOf(app).getNextStartedService();
        assertEquals(app.getPackageName(), ask.getStringExtra(LockService.EXTRA_TARGET_PACKAGENAME));
        assertTrue(prefs.getBoolean(key(R.string.pref_key_lock_status), false));
        LockService lock = Robolectric.buildService(LockService.class, ask).create().startCommand(0, 1).get();
        press(lock, "1234");

        assertFalse(prefs.getBoolean(key(R.string.pref_key_lock_status), true));
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNotNull(broadcast(WidgetStartStopService.updateOffAction));
        // Destroyed here so the stopped broadcast can be checked; nulled so tearDown doesn't
        // destroy it twice.
        appLock.destroy();
        appLock = null;
        assertNotNull(broadcast(AppLockService.ACTION_SERVICE_STOPPED));
        assertFalse(AppLockService.isServiceRunning(app, AppLockService.class));
    }

    @Test
    @Config(shadows = WidgetHost.class)
    public void widgetToggleStillWorksAfterAnUpdateRebuildsIt() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(WidgetStartStopService.class, R.layout.widget_layout_service_on_off);
        app.sendBroadcast(new Intent(WidgetStartStopService.updateOffAction).setClass(app, WidgetStartStopService.class));
        ShadowLooper.idleMainLooper();
        shadowOf(manager).reconstructWidgetViewAsIfPhoneWasRotated(id);

        assertTrue(shadowOf(manager).getViewFor(id).findViewById(R.id.img_open_app).performClick());
    }

    /** A widget host that shows what a provider-wide update sends, as the launcher does. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Forwards a provider-wide update to every widget id of that provider, so the shadow's
            // widget views get the new RemoteViews.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    public void bootStartsAppLockOnlyWhenItWasOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        prefs.edit().putBoolean(key(R.string.pref_key_lock_status), false).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void dialingStoredNumberOpensAppInsteadOfCalling() {
        prefs.edit().putString(key(R.string.pref_key_dial_launch_number), "*4321").commit();
        assertEquals("5551234", dial("5551234"));
        assertNull(shadowOf(app).getNextStartedActivity());

        assertNull(dial("*4321"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fingerprintMatchUnlocksAfterAFailedOne() {
        Spass.setSensorPresent(true);
        SpassFingerprint.setRegisteredFinger(true);
        prefs.edit().putBoolean(key(R.string.pref_key_finger_print), true).commit();
        LockService lock = showLock();

        SpassFingerprint.triggerMatch(false);
        assertEquals(ViewState.SHOWN, lock.viewState);
        assertNotNull(broadcast("com.vnnewsolutions.intent.action.LOCKER_ACCESS_FAIL"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SpassFingerprint.triggerMatch(true);

        assertEquals(ViewState.HIDDEN, lock.viewState);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(lock.fingerprintIdentifying);
    }

    @Test
    public void recentKeySwitchKeepsLockOverSystemUi() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Page 2 of MainActivity holds SettingsFragment; each click flips the recent-key setting,
        // so the first round has it on and the second off.
        SettingsFragment settings = (SettingsFragment) SettingsTest.page(main, 2, SettingsFragment.class);
        for (boolean keep : new boolean[] {true, false}) {
            SettingsTest.click(settings, R.string.pref_key_prevent_hide_locker_by_recent_key);
            // Drops intents started by the settings clicks so showLock sees its own first.
            shadowOf(app).clearStartedServices();
            LockService lock = showLock();

            toFront("com.android.systemui");
            // System UI in front makes AppLockService start an intent, which the test passes to
            // the lock; the setting decides whether that hides it.
            lock.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);

            assertEquals(keep ? ViewState.SHOWN : ViewState.HIDDEN, lock.viewState);
            // Another app comes forward so the next round's toFront(PKG) is a fresh switch to the
            // locked app.
            toFront(OTHER);
        }
    }

    @Test
    public void missingUsageAccessOpensGuideOnce() {
        // Without usage access the first switch to PKG opens the guide; the second opens nothing
        // and shows no lock.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        startAppLock();
        toFront(PKG);
        assertEquals(GuideUsageStatsInAppLockActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        toFront(PKG);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
    }

    private String key(int res) {
        return app.getString(res);
    }

    private void startAppLock() {
        // The binder from onBind is registered so a bindService for AppLockService connects to
        // this instance, which showLock checks as BOUND.
        appLock = Robolectric.buildService(AppLockService.class).create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppLockService.class),
                appLock.get().onBind(null));
    }

    private void toFront(String packageName) {
        // Stamped now, and later than the event before, so the order holds.
        while (System.currentTimeMillis() <= eventTime) {
            Thread.yield();
        }
        eventTime = System.currentTimeMillis();
        // Only foreground moves are recorded; the service learns the front package from these
        // events.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(packageName, eventTime,
                UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Advancing the main looper 300 ms runs work the service posted with delays up to that
        // span.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** Starts app lock if needed, brings PKG to the front and shows the lock that asks for. */
    private LockService showLock() {
        if (appLock == null) {
            startAppLock();
        }
        toFront(PKG);
        // The oldest queued start intent; AppLockService's intent to show the lock comes first.
        Intent show = shadowOf(app).getNextStartedService();
        assertEquals(LockService.class.getName(), show.getComponent().getClassName());
        assertEquals(PKG, show.getStringExtra(LockService.EXTRA_TARGET_PACKAGENAME));
        LockService lock = Robolectric.buildService(LockService.class, show).create().startCommand(0, 1).get();
        // Lets the lock finish work posted during start before its state is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(ViewState.SHOWN, lock.viewState);
        // The lock binds AppLockService, which it tells to let the package through once unlocked.
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(ServiceState.BOUND, lock.serviceState);
        return lock;
    }

    private void press(LockService lock, String digits) {
        for (char digit : digits.toCharArray()) {
            // Each character is clicked on the key whose text equals it, so only characters shown
            // on the keypad can be typed.
            ChangePasswordTest.find(lock.etPassword.getRootView(), String.valueOf(digit)).performClick();
        }
    }

    /** Adds the texts shown below view. */
    private static void texts(View view, List<String> texts) {
        // Unlike Start.printTexts, visibility is not checked, so hidden views count too.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private void pressOk(LockService lock) {
        ChangePasswordTest.find(lock.etPassword.getRootView(), app.getString(R.string.lock_key_ok)).performClick();
    }


    /** The last broadcast with the action, or null. */
    private Intent broadcast(String action) {
        // Later matches replace earlier ones, so the most recent broadcast wins.
        Intent found = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    /** An outgoing call as the system sends it; returns the number left to call, null for none. */
    private String dial(String number) {
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
        call.putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        ResultCatcher catcher = new ResultCatcher();
        // The number is the initial result data and catcher runs last in the ordered broadcast, so
        // after idling it sees what the app's receivers left.
        app.sendOrderedBroadcast(call, null, catcher, null, 0, number, null);
        ShadowLooper.idleMainLooper();
        assertTrue(catcher.received);
        return catcher.number;
    }

    static class ResultCatcher extends BroadcastReceiver {
        /**
         * True once the ordered broadcast reached its final receiver; number is null when the data
         * was cleared.
         */
        boolean received;
        String number;

        @Override
        public void onReceive(Context context, Intent intent) {
            received = true;
            number = getResultData();
        }
    }
}
