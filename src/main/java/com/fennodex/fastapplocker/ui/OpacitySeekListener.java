/*
 * Keeps the dialog in step with the seek bar: each progress change stores the value as the
 * opacity, shows it as text and sets the overlay alpha.
 */
package com.fennodex.fastapplocker.ui;

import android.util.Log;

class OpacitySeekListener implements android.widget.SeekBar.OnSeekBarChangeListener
{
	final OpacityFragment fragment;

	OpacitySeekListener(OpacityFragment opacityFragment)
	{
		fragment = opacityFragment;
	}

	@Override
	public void onStartTrackingTouch(android.widget.SeekBar seekBar)
	{
		
	}

	@Override
	public void onProgressChanged(android.widget.SeekBar seekBar, int value, boolean fromTouch)
	{
		fragment.opacity = value;
		Log.e("Sam", "opacityAmount = " + fragment.opacity);
		fragment.opacityValueView.setText(value+"");
		// The progress is mapped to alpha by dividing by 100, so 30 gives 0.3. This also runs for
		// changes not made by touch.
		fragment.overlayView.setAlpha(value / 100f);
	}

	@Override
	public void onStopTrackingTouch(android.widget.SeekBar seekBar)
	{
		
	}
}
