/*
 * Hides the fragment's rating banner. Unlike the rate button, it writes no rating preference.
 */
package com.fennodex.fastapplocker.ui;

import android.view.View;

class DismissBannerClickListener implements View.OnClickListener
{
	final AppListFragment fragment;

	DismissBannerClickListener(AppListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		fragment.rateLayout.setVisibility(View.GONE);
	}
}
