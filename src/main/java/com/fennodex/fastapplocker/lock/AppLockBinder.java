/*
 * Lets a client bound in the same process reach the running AppLockService object itself; the
 * binder holds the instance it was created with.
 */
package com.fennodex.fastapplocker.lock;

import android.os.Binder;

/**
 * What AppLockService.onBind hands a bound LockService: the service itself.
 */
class AppLockBinder extends Binder {
	private final AppLockService service;

	AppLockBinder(AppLockService service) {
		this.service = service;
	}

	AppLockService getService() {
		return service;
	}
}
