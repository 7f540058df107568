/*
 * Handles the rate button. It records "main_rated" in ratingPrefs, hides the banner, and opens
 * this app's own store page if any installed activity can show it.
 */
package com.fennodex.fastapplocker.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.fennodex.fastapplocker.util.AppHelper;

class RateAppClickListener implements View.OnClickListener
{
	final AppListFragment fragment;

	RateAppClickListener(AppListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		// Recorded before checking for a store handler, so the flag is set even when no store page
		// opens.
		fragment.ratingPrefs.putBoolean("main_rated", true);
		fragment.rateLayout.setVisibility(View.GONE);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + fragment.getActivity().getPackageName()));
		int queryCount = fragment.getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size();
		if(queryCount >= 1)
		{
			fragment.getActivity().startActivityForResult(intent, 500);
			// Marked only once the store page has actually been started.
			AppHelper.markAsRated(fragment.getActivity());
		}
	}
}
