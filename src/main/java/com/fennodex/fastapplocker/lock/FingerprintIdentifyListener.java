/*
 * Relays Samsung Pass identification results to LockService. Its unlock or fail path handles the
 * result, and its retry handler schedules the next attempt while the lock is still visible.
 */
package com.fennodex.fastapplocker.lock;

import com.samsung.android.sdk.pass.SpassFingerprint;

/**
 * A matching finger unlocks, any other result counts as a failed attempt. Once an identification
 * completes while the lock is still up, message 1001 starts the next one a second later.
 */
class FingerprintIdentifyListener implements SpassFingerprint.IdentifyListener {
	final LockService service;

	FingerprintIdentifyListener(LockService service) {
		this.service = service;
	}

	@Override
	public void onFinished(int eventStatus) {
		if (eventStatus == SpassFingerprint.STATUS_AUTHENTIFICATION_SUCCESS) {
			service.unlock();
		} else {
			service.broadcastAccessFail();
		}
	}

	@Override
	public void onReady() {
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onCompleted() {
		// Cleared before any retry is scheduled, so it reads false whenever no identification is
		// running.
		service.fingerprintIdentifying = false;
		// Once the lock is hiding or hidden, no retry is queued and identification stops.
		if (service.viewState == ViewState.SHOWN || service.viewState == ViewState.SHOWING) {
			service.retryHandler.sendEmptyMessageDelayed(1001, 1000L);
		}
	}
}
