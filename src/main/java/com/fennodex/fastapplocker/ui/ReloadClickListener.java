/*
 * Opens the app selection screen by calling AppListFragment.startSelectAppsActivity whenever the
 * attached view is clicked.
 */
package com.fennodex.fastapplocker.ui;

import android.view.View;

/**
 * Passes reload clicks straight to the fragment.
 */
class ReloadClickListener implements View.OnClickListener
{
	final AppListFragment fragment;

	ReloadClickListener(AppListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		fragment.startSelectAppsActivity();
	}
}
