package com.fennodex.fastapplocker.ui;

import android.view.View;

/**
 * Passes reload clicks straight to the activity.
 */
class ReloadClickListener implements View.OnClickListener
{
	final AppListFragment activity;

	ReloadClickListener(AppListFragment activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.startSelectAppsActivity();
	}
}
