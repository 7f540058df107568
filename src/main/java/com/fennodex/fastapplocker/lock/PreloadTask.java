/*
 * Uses an empty AsyncTask only to defer work: doInBackground does nothing on a worker thread, then
 * onPostExecute calls LockService.initFingerprint on the main thread.
 */
package com.fennodex.fastapplocker.lock;

import android.os.AsyncTask;

/**
 * Prepares fingerprint unlock once the lock view is up. initFingerprint starts identifying and may
 * show a toast, so it runs on the UI thread, after the view's own work.
 */
class PreloadTask extends AsyncTask<Void, Void, Void> {
	final LockService service;

	PreloadTask(LockService service) {
		this.service = service;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Nothing to load; the task only provides the deferral.
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		service.initFingerprint();
	}
}
