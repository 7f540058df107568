/*
 * Receiver built with the service it notifies; it never reads the intent, so the filter it is
 * registered with decides which broadcasts reach onScreenOff.
 */
package com.fennodex.fastapplocker.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells AppLockService that the screen turned off, which locks every unlocked app again.
 */
class ScreenOffReceiver extends BroadcastReceiver {
	final AppLockService service;

	ScreenOffReceiver(AppLockService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		service.onScreenOff();
	}
}
