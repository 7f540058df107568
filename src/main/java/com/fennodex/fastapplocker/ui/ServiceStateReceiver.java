/*
 * SettingsFragment builds this receiver in onCreate, together with a filter for the same two
 * actions and one category.
 */
package com.fennodex.fastapplocker.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Mirrors service start and stop broadcasts onto the lock switch. It only receives between onResume() and
 * onPause().
 */
class ServiceStateReceiver extends BroadcastReceiver {
    final SettingsFragment fragment;
    ServiceStateReceiver(SettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(SettingsFragment.TAG, "Received broadcast (action="
                + intent.getAction());
        // These action strings must match the ones added to serviceFilter in
        // SettingsFragment.onCreate; any other action leaves the switch as it is.
        if ("com.fennodex.fastapplocker.intent.action.service_started".equals(intent.getAction())) {
            fragment.lockStatusPref.setChecked(true);
        } else if ("com.fennodex.fastapplocker.intent.action.service_stopped".equals(intent.getAction())) {
            fragment.lockStatusPref.setChecked(false);
        }
    }
}
