/*
 * Restarts the app-lock service after a broadcast when the saved lock-status flag is on. Every
 * action reaching onReceive leads to the check. ACTION_USER_PRESENT only adds a log line, and the
 * service starts whenever the flag reads true.
 */
package com.fennodex.fastapplocker.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fennodex.fastapplocker.util.AppPreferences;
import com.fennodex.fastapplocker.lock.AppLockService;
import com.vnnewsolutions.applockpro.R;

public class BootCompleteReceiver extends BroadcastReceiver {
    private static final String logTag = BootCompleteReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            Log.d(logTag, "user present");
        }
        AppPreferences appPreferences = new AppPreferences(context);
        // This is the same key the widget toggle and ChangePasswordActivity set to true, so their
        // writes decide whether a boot or unlock restarts the service; the default comes from the
        // pref_def_lock_status resource.
        final boolean start = appPreferences.getBoolean(R.string.pref_key_lock_status, R.bool.pref_def_lock_status);
        Log.d(logTag, "onReceive call" + intent.getAction() + "  start boolean = " + start);
        if (start == true)
            AppLockService.startService(context, AppLockService.class);
    }
}
