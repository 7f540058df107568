/*
 * Handles outgoing-call broadcasts: the number from EXTRA_PHONE_NUMBER is compared with the launch
 * number stored in AppPreferences, and on a match the call is dropped and MainActivity is opened.
 */
package com.fennodex.fastapplocker.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennodex.fastapplocker.ui.MainActivity;
import com.fennodex.fastapplocker.util.AppPreferences;
import com.vnnewsolutions.applockpro.R;

/**
 * Dialling the number stored in Settings opens the app instead of calling, which is the way in
 * once the launcher icon is hidden.
 */
public class DialLaunchReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        String launchNumber = new AppPreferences(context).getString(R.string.pref_key_dial_launch_number,
                R.string.pref_def_dial_launch_number);
        // equals is called on the stored value, so a broadcast without a number never matches; the
        // match is exact, so the same number written with other characters is called as usual.
        if (launchNumber.equals(number)) {
            // No number left: the call is not placed.
            setResultData(null);
            Intent main = new Intent(context, MainActivity.class);
            // NEW_TASK is needed because a receiver's context is not an activity.
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(main);
        }
    }
}
