/*
 * Decodes the temporary picked image at full display size on a background thread. It then posts
 * the result through the fragment's handler so the preview is swapped on that handler's thread.
 */
package com.fennodex.fastapplocker.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

class LoadBitmapTask extends AsyncTask
{
	Bitmap bitmap;
	final OpacityFragment fragment;

	LoadBitmapTask(OpacityFragment opacityFragment)
	{
		super();
		fragment = opacityFragment;
	}

	/**
	 * A divider of 1 keeps the display size unchanged. The bitmap is kept in a field for
	 * ShowBitmapRunnable instead of being returned.
	 */
	protected Void loadBitmap(Void params[])
	{
		bitmap = fragment.loadScaledBitmap(1);
		return null;
	}

	protected void showBitmap(Void result)
	{
		super.onPostExecute(result);
		// A null result posts nothing, leaving the low-resolution preview from applyBitmap(8) in
		// place.
		if(bitmap != null)
			fragment.handler.post(new ShowBitmapRunnable(this));
	}

	@Override
	protected Object doInBackground(Object params[])
	{
		return loadBitmap((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		showBitmap((Void)result);
	}
}
