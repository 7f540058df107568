/*
 * Starts the app-lock service as soon as the system binds this accessibility service, which gives
 * a start path besides the broadcast receivers. onServiceConnected reads the same lock-status
 * preference as BootCompleteReceiver and calls AppLockService.startService only when it is true.
 * Accessibility events and interrupts are received but not acted on.
 */
package com.fennodex.fastapplocker.receivers;

import android.accessibilityservice.AccessibilityService;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.fennodex.fastapplocker.util.AppPreferences;
import com.fennodex.fastapplocker.lock.AppLockService;
import com.vnnewsolutions.applockpro.R;

public class BootSpeedUpAccessibilityService extends AccessibilityService{
    private String currentPackage = null;
    private String watchedView = "com.facebook.orca/android.view.ViewGroup";

    @Override
    protected void onServiceConnected() {
        AppPreferences appPreferences = new AppPreferences(getApplicationContext());
        final boolean start = appPreferences.getBoolean(R.string.pref_key_lock_status, R.bool.pref_def_lock_status);
        if (start == true) {
            Log.d("BootCompleteReceiver", "Starting service");
            AppLockService.startService(getApplicationContext(), AppLockService.class);
        }
        // The start attempt comes before the superclass call, so the service is requested even if
        // the superclass does nothing further.
        super.onServiceConnected();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {

    }
}
