/*
 * Performs the popup menu's action on the row captured when the menu opened. It can unprotect that
 * app, launch it, or unprotect every app. After a removal it passes the new item count to the
 * fragment so the fragment can update its views.
 */
package com.fennodex.fastapplocker.ui;

import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.fennodex.fastapplocker.model.AppItem;
import com.vnnewsolutions.applockpro.R;

class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener
{
	final AppListAdapter adapter;
	final int position;

	PopupMenuItemClickListener(AppListAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem)
	{
		switch(menuItem.getItemId())
		{
			case R.id.apps_menu_unprotected:
				adapter.removeApp(position);
				// Reads the size after removal, e.g. 3 items becomes 2.
				adapter.fragment.updateVisibility(adapter.items.size());
				break;

			case R.id.apps_menu_launch_app:
				// getLaunchIntentForPackage returns null for packages without a launcher entry;
				// those taps do nothing.
				Intent launchIntent = adapter.context.getPackageManager().getLaunchIntentForPackage(((AppItem)adapter.items.get(position)).getPackageName());
				if(launchIntent != null)
				{
					adapter.context.startActivity(launchIntent);
				}
				break;

			case R.id.apps_menu_unprotected_all:
				adapter.removeAllApps();
				adapter.fragment.updateVisibility(adapter.items.size());
				break;
		}

		// Returns true for every item id, including unknown ones, marking the click as handled.
		return true;
	}
}
