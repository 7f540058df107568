/*
 * Handles taps on the top background list, choosing by position. Position 0 picks a gallery image.
 * Positions 1 and 3 store a preset value at once, save it, show a toast and close the activity.
 * Positions 2 and 4 open OpacityFragment in that mode so the overlay strength can be chosen.
 * Position 5 hands off to a wallpaper companion app, or to its store page.
 */
package com.fennodex.fastapplocker.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fennodex.fastapplocker.util.AppHelper;
import com.vnnewsolutions.applockpro.R;

class BackgroundItemClickListener implements AdapterView.OnItemClickListener
{
	final ChangeBackgroundActivity activity;
	
	BackgroundItemClickListener(ChangeBackgroundActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		if(position == 0) //From gallery
		{
			activity.pickBackgroundImage();
		}
		else if(position == 1)
		{
			// This stores the topAdapter value at this index, then saves, confirms and closes.
			activity.lockerSettings.putString(R.string.pref_key_background, activity.topAdapter.getValues()[position]);
			activity.lockerSettings.save();
			Toast.makeText(activity.appContext, R.string.background_changed, Toast.LENGTH_SHORT).show();
			activity.finish();
		}
		else if(position == 2) // System wallpaper, opacity chosen in a dialog
		{
			// The mode number passed here becomes OpacityFragment.mode; with no image URI, the
			// dialog's OK button stores system_wallpaper.
			activity.alphaDialog = OpacityFragment.newInstance(activity.appContext, null, 2);
			activity.alphaDialog.show(activity.getSupportFragmentManager(), "SystemWallpaper");
		}
		else if(position == 3)
		{
			activity.lockerSettings.putString(R.string.pref_key_background, activity.topAdapter.getValues()[position]);
			activity.lockerSettings.save();
			Toast.makeText(activity.appContext, R.string.background_changed, Toast.LENGTH_SHORT).show();
			activity.finish();
		}
		else if(position == 4) // Transparent, opacity chosen in a dialog
		{
			activity.alphaDialog = OpacityFragment.newInstance(activity.appContext, null, 4);
			activity.alphaDialog.show(activity.getSupportFragmentManager(), "transparent");
		}
		else if(position == 5) // Wallpaper companion app, or its store page if missing
		{
			if(AppHelper.isPackageInstalled(activity.appContext, "com.vnnewsolutions.wallpaperbackground"))
			{
				try
				{
					Intent intent = new Intent();
					intent.setAction("com.vnnewsolutions.intent.action.SET_WALLPAPER_LOCKER");
					// Request code 99; the result comes back through the activity's
					// onActivityResult.
					activity.startActivityForResult(intent, 99);
				}
				catch(Exception e)
				{
					// If no activity handles the custom action, startActivityForResult throws
					// ActivityNotFoundException, which lands here. It is only logged and the
					// activity stays open.
					e.printStackTrace();
				}
			}
			else
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.vnnewsolutions.wallpaperbackground"));
				// Starting only when at least one activity resolves the store URI avoids
				// ActivityNotFoundException. With zero matches the tap does nothing.
				int queryCount = activity.appContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size();
				if(queryCount >= 1)
				{
					activity.appContext.startActivity(intent);
				}
			}

		}
	}
}
