/*
 * Receives a broadcast for MainActivity and logs its action. 300 ms later it runs a
 * DelayedBroadcastRunnable, which calls MainActivity.showNoticeLockerServiceOff.
 */
package com.fennodex.fastapplocker.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

class DelayedBroadcastReceiver extends BroadcastReceiver {

    final MainActivity activity;

    DelayedBroadcastReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(MainActivity.TAG, "Received broadcast (action=" + intent
                .getAction());
        new Handler().postDelayed(new DelayedBroadcastRunnable(this), 300);
    }

}
