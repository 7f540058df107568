package com.fennodex.fastapplocker.ui;

import android.view.View;

/**
 * Hides the banner without setting main_rated.
 */
class DismissBannerClickListener implements View.OnClickListener
{
	final MainActivity activity;

	DismissBannerClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.bannerView.setVisibility(View.GONE);
	}
}
