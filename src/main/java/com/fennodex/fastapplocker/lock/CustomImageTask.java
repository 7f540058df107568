/*
 * Runs after LockService has shown a smaller copy of the background: the full-size load happens in
 * doInBackground and the swap on the UI thread.
 */
package com.fennodex.fastapplocker.lock;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Loads the saved background image at full size off the UI thread and shows it in place of the
 * small copy LockService shows meanwhile.
 */
class CustomImageTask extends AsyncTask<Void, Void, Bitmap> {
	final LockService service;

	CustomImageTask(LockService service) {
		this.service = service;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		// LockService.loadBackground does the decoding; a null result means nothing is swapped.
		return service.loadBackground(1);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// The view may be gone once the lock screen is torn down, so the result is then dropped.
		if (bitmap != null && service.backgroundIv != null) {
			service.backgroundIv.setImageBitmap(bitmap);
		}
	}
}
