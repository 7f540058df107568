/*
 * Swaps the full-size bitmap decoded by LoadBitmapTask into the fragment's preview, replacing the
 * quick one-eighth preview.
 */
package com.fennodex.fastapplocker.ui;

class ShowBitmapRunnable implements Runnable
{
	final LoadBitmapTask task;

	ShowBitmapRunnable(LoadBitmapTask loadBitmapTask)
	{
		task = loadBitmapTask;
	}

	@Override
	public void run()
	{
		task.fragment.bitmapView.setImageBitmap(task.bitmap);
	}
}
