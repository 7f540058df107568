/*
 * Message callback for a Handler built with it: message 1001 restarts fingerprint identification
 * on that Handler's thread, and any other message returns false so the Handler's own handleMessage
 * runs.
 */
package com.fennodex.fastapplocker.lock;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1001 retries fingerprint identification.
 */
class RetryHandlerCallback implements Handler.Callback {
	final LockService service;

	RetryHandlerCallback(LockService service) {
		this.service = service;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 1001) {
			service.startFingerprintIdentify();
			return true;
		}
		return false;
	}
}
