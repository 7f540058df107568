package com.fennodex.fastapplocker.lock;

import com.samsung.android.sdk.pass.SpassFingerprint;

/**
 * A matching finger unlocks, any other result counts as a failed attempt. Identification is over
 * once onCompleted arrives.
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
		service.fingerprintIdentifying = false;
	}
}
