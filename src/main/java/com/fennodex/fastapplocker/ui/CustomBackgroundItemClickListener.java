/*
 * Stores the chosen main-list background by looking up mainAdapter's values at the tapped
 * position. It then writes that value as pref_key_background, saves, shows a toast and finishes
 * the activity.
 */
package com.fennodex.fastapplocker.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.vnnewsolutions.applockpro.R;

class CustomBackgroundItemClickListener implements AdapterView.OnItemClickListener
{
	final ChangeBackgroundActivity activity;
	
	CustomBackgroundItemClickListener(ChangeBackgroundActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// No range check is made, so every list position must have an entry in the values array.
		activity.lockerSettings.putString(R.string.pref_key_background, activity.mainAdapter.getValues()[position]);
		activity.lockerSettings.save();
		Toast.makeText(activity.appContext, R.string.background_changed, Toast.LENGTH_SHORT).show();
		activity.finish();
	}
}
