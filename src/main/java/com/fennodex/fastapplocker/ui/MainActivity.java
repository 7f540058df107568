package com.fennodex.fastapplocker.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennodex.common.AppEvents;
import com.fennodex.about.ChangeLogDialog;
import com.fennodex.fastapplocker.lock.AppLockService;
import com.fennodex.fastapplocker.lock.LockExtra;
import com.fennodex.fastapplocker.lock.LockService;
import com.fennodex.fastapplocker.receivers.DeviceAdminDemoReceiver;
import com.fennodex.fastapplocker.receivers.WidgetStartStopService;
import com.fennodex.fastapplocker.util.AppHelper;
import com.fennodex.fastapplocker.util.AppPreferences;
import com.fennodex.fastapplocker.util.DeviceAdminUtil;
import com.vnnewsolutions.applockpro.R;

/**
 * Main tabbed screen. It is the ServiceToggle of the Settings tab's lock switch.
 */
public class MainActivity extends FragmentActivity implements ServiceToggle {
    static final String TAG = MainActivity.class.getName();
    /**
     * Static, so all instances share it. onActivityResult clears it so the resume that follows a
     * launched screen skips the lock check, and onResume sets it back afterwards.
     */
    public static boolean resumeCheckNeeded = true;

    private LinearLayout usageNoticeView;
    private boolean lockNoticeShown = false;
    private boolean usageNoticeShown = false;
    private LinearLayout lockNoticeView;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    SettingsFragment settingsFragment;

    private BroadcastReceiver statusReceiver;
    private IntentFilter statusFilter;
    private MainPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private LinearLayout tabNoticeLayout;
    boolean pending = false;
    Context context;

    int[] tabIcons = {
            R.drawable.tab_ic_apps_selector,
            R.drawable.tab_ic_screen_selector,
            R.drawable.tab_ic_settings_selector,
            R.drawable.tab_ic_more_selector
    };

    int[] tabTitles = {
            R.string.nav_apps,
            R.string.nav_screen_lock,
            R.string.nav_settings,
            R.string.nav_more
    };

    /**
     * On API 22+ adds the usage-access notice at most once, tracked by usageNoticeShown, and only
     * while access is missing and a password is set. Passing false removes it and resets the flag
     * so it can be added again later.
     */
    private void updateUsageNotice(boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (show) {
                if (AppHelper.hasUsageAccess(context) == false && new AppPreferences(this).needsPasswordSetup() == false && usageNoticeShown == false) {
                    usageNoticeView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_ask_user_enable_anything, null);
                    ((TextView)usageNoticeView.findViewById(R.id.txt_notice)).setText(R.string.service_notice_usage_stats_turn_off);
                    usageNoticeView.setOnClickListener(new UsageNoticeClickListener(this));
                    tabNoticeLayout.addView(usageNoticeView);
                    usageNoticeShown = true;
                }
            } else {
                if (usageNoticeView != null) {
                    tabNoticeLayout.removeView(usageNoticeView);
                    usageNoticeShown = false;
                }
            }
        }
    }

    /**
     * Starts the lock screen for this app's own package unless no password is set or, on API 22+, usage
     * access is missing. The immediate argument is never read.
     */
    private void showLockerIfNotUnlocked(boolean immediate) {
        boolean noPasswordSet = new AppPreferences(this).needsPasswordSetup();
        // Usage access is only required from API 22 on
        if (!(noPasswordSet || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && !AppHelper.hasUsageAccess(context))) {
            LockService.startForPackage(this, getPackageName());

            Log.d("MainActivity", "showLockerIfNotUnlocked(false)");
        }
    }

    /**
     * Delivered with sendBroadcast to WidgetStartStopService's class, so that class must be
     * registered as a receiver for both update actions.
     */
    private void sendWidgetBroadcast(boolean isServiceOn) {
        Intent widgetServiceIntent = new Intent(context, WidgetStartStopService.class);
        if(isServiceOn){
            widgetServiceIntent.setAction(WidgetStartStopService.updateOnAction);
        }else{
            widgetServiceIntent.setAction(WidgetStartStopService.updateOffAction);
        }
        context.sendBroadcast(widgetServiceIntent);
    }

    /**
     * Reads the same prefs key that toggleService writes. The notice is added once per
     * lockNoticeShown and removed once the locker is enabled.
     */
    final void showNoticeLockerServiceOff() {
        boolean lockerEnabled = prefs.getBoolean(getResources().getString(R.string.pref_key_lock_status), getResources().getBoolean(R.bool.pref_def_lock_status));
        Log.d(TAG, "showNoticeLockerServiceOff lockStatus = " +lockerEnabled);
        if (!lockerEnabled) {
            if (new AppPreferences(this).needsPasswordSetup() == false && lockNoticeShown == false) {
                lockNoticeView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_ask_user_enable_anything, null);
                ((TextView)lockNoticeView.findViewById(R.id.txt_notice)).setText(R.string.service_notice_off);
                lockNoticeView.setOnClickListener(new LockNoticeClickListener(this));
                tabNoticeLayout.addView(lockNoticeView);
                lockNoticeShown = true;
            }
        } else {
            if (lockNoticeView != null) {
                tabNoticeLayout.removeView(lockNoticeView);
                lockNoticeShown = false;
            }
        }
    }

    /**
     * On API 22+ shows the notice while access is missing and a password is set, and removes it
     * once access is granted.
     */
    private void refreshUsageNotice() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!AppHelper.hasUsageAccess(context)) {
                if (!new AppPreferences(this).needsPasswordSetup()) {
                    updateUsageNotice(true);
                }
            } else {
                updateUsageNotice(false);
            }
        }
    }

    /**
     * Request code 500 makes onActivityResult run on return, which suppresses the next resume lock
     * check. The guide is posted 300 ms later so it appears after the settings screen has begun
     * opening.
     */
    final void openUsageAccessSettings() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        startActivityForResult(intent, 500);
        Handler handler = new Handler();
        handler.postDelayed(new OpenUsageStatsGuideRunnable(this), 300);
    }

    /**
     * Only generates a code when none is stored, so an existing recovery code survives every
     * launch.
     */
    private void ensureRecoveryCode() {
        AppPreferences prefs = new AppPreferences(this);
        if (prefs.getString(R.string.pref_key_recovery_code) == null) {
            prefs.putString(R.string.pref_key_recovery_code, AppPreferences.generateRecoveryCode(this)).apply();
        }
    }

    /**
     * Returns new service state
     */
    @Override
    public boolean toggleService() {
        // False is returned both when the service was stopped and when a password screen was
        // opened instead of starting it. The status is committed before the service changes so
        // readers of the pref see the new state.
        boolean isRunning = false;
        if(AppLockService.isServiceRunning(this, AppLockService.class)){
            isRunning = false;
            prefsEditor.putBoolean(getResources().getString(R.string.pref_key_lock_status), false);
            prefsEditor.commit();
            AppLockService.stopService(this, AppLockService.class);
            Toast.makeText(this, getResources().getString(R.string.service_stopped), Toast.LENGTH_SHORT).show();
            sendWidgetBroadcast(false);
        }else if(ensurePasswordSet()){
            isRunning = true;
            prefsEditor.putBoolean(getResources().getString(R.string.pref_key_lock_status), true);
            prefsEditor.commit();
            AppLockService.startService(this, AppLockService.class);
            Toast.makeText(this,
                    getResources().getString(R.string.application_name) + " " + getResources().getString(R.string.service_started),
                    Toast.LENGTH_SHORT).show();
            sendWidgetBroadcast(true);
        }
        return isRunning;
    }

    public void registerDeviceAdmin(){
        DeviceAdminUtil.activateDeviceAdmin(this);

        DeviceAdminUtil.activateDeviceAdmin(this, DeviceAdminDemoReceiver.class);
    }

    /**
     * Returns true only when a password is set. Otherwise it opens ChangePasswordActivity in mode
     * 2 and returns false, so toggleService does not start the service.
     */
    boolean ensurePasswordSet() {
        boolean passwordSet = false;
        if(!new AppPreferences(this).needsPasswordSetup()){
            passwordSet = true;
        }else{
            try {
                // Thrown and caught at once only to log the current call stack.
                throw new RuntimeException("");
            } catch (Exception e){
                Log.d("ShowPass", "from setup: ", e);
            }
            final Intent intent = new Intent(context, ChangePasswordActivity.class);
            LockExtra lockExtra = new LockExtra(context);
            lockExtra.mode = 2;
            lockExtra.flags = 0;
            intent.putExtra(LockService.EXTRA_OPTIONS, lockExtra);

            startActivityForResult(intent, 500);
        }
        return passwordSet;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("MainActivity", "onActivityResult");
        // Clears the flag so the onResume that follows this result skips the lock check.
        resumeCheckNeeded = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        context = this;
        // The lock status key lives in this file, so every reader and writer must use the same
        // name.
        prefs = getSharedPreferences(AppPreferences.PREFS_NAME, MODE_PRIVATE);
        prefsEditor = prefs.edit();
        statusReceiver = new DelayedBroadcastReceiver(this);
        statusFilter = new IntentFilter();
        // A filter with a category only matches intents that carry that category, so senders must
        // add it alongside either action.
        statusFilter.addCategory("com.fennodex.fastapplocker.intent.category.service_start_stop_event");
        statusFilter.addAction("com.fennodex.fastapplocker.intent.action.service_started");
        statusFilter.addAction("com.fennodex.fastapplocker.intent.action.service_stopped");

        // Get the ViewPager and set it's PagerAdapter so that it can display items
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        viewPager.setPageMargin(4);
        viewPager.setPageMarginDrawable(R.color.primaryColor);
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new MainPageChangeListener(this));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Runs after setupWithViewPager, which creates the tabs. Tab 0 is marked selected to match
        // the pager's initial page.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View customView;
            if (i == 0){
                customView = pagerAdapter.createTabView(i, true);
                customView.setSelected(true);
            } else {
                customView = pagerAdapter.createTabView(i, false);
            }
            tabLayout.getTabAt(i).setCustomView(customView);
        }
        tabNoticeLayout = (LinearLayout) findViewById(R.id.linerLayout_tab_and_notice);

        AppEvents ratingPrefs = new AppEvents(this);
        ratingPrefs.trackEvent("open_main");

        ensureRecoveryCode();
        showLockerIfNotUnlocked(false);
        AppHelper.applyActivityTransition((Activity)context);

        new ChangeLogDialog(context).show(false);

        registerDeviceAdmin();

        Log.d(TAG, "onCreate");
    }

    @Override
    protected void onDestroy() {
        Log.v("MainActivity", "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("MainActivity", "onNewIntent");
        super.onNewIntent(intent);
        resumeCheckNeeded = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("MainActivity", "onPause");
        // Pairs with registerReceiver in onResume. Unregistering a receiver that is not registered
        // throws, so both calls must stay in these two callbacks.
        unregisterReceiver(statusReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("MainActivity", "onResume");
        registerReceiver(statusReceiver, statusFilter);
        showNoticeLockerServiceOff();
        refreshUsageNotice();
        // Skipped once after an activity result, then re-armed so the next resume checks again.
        if (resumeCheckNeeded) {
            showLockerIfNotUnlocked(false);
        }
        resumeCheckNeeded = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("MainActivity", "onStop");
        // Sent every time this screen stops being visible.
        LockService.sendForceHide(context, true);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }
}
