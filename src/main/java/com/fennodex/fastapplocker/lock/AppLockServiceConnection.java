/*
 * Hands the bound AppLockService to the LockService it was made for and keeps that service's
 * binding state up to date. It writes LockService's fields directly on connect and on disconnect.
 */
package com.fennodex.fastapplocker.lock;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * LockService's binding to AppLockService, which unlock() tells to let a package through.
 */
class AppLockServiceConnection implements ServiceConnection {
	final LockService service;

	AppLockServiceConnection(LockService service) {
		this.service = service;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The cast only works because AppLockService.onBind returns an AppLockBinder from the same
		// process.
		service.appLockService = ((AppLockBinder) binder).getService();
		service.serviceState = ServiceState.BOUND;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Cleared on disconnect, so LockService has to check for null before it asks for an
		// unlock.
		service.appLockService = null;
		service.serviceState = ServiceState.NOT_BOUND;
	}
}
