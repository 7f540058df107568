package com.fennodex.fastapplocker.ui;

import android.view.View;

/**
 * Hides the banner without setting main_rated.
 */
class DismissBannerClickListener implements View.OnClickListener
{
	final AppListFragment activity;

	DismissBannerClickListener(AppListFragment activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.rateLayout.setVisibility(View.GONE);
	}
}
