/*
 * Shows the protected apps as a RecyclerView list and lets the user remove them from protection.
 * setApps turns package names into labelled AppItem entries and sorts them. Binding fills in the
 * name and hands the icon to IconLoader. A tap on a row opens a popup menu whose listener calls
 * removeApp or removeAllApps. Both drop package keys through one shared preferences editor, then
 * saveAndRefresh commits it and refreshes AppLockService before RecyclerView is told about the
 * change.
 */
package com.fennodex.fastapplocker.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fennodex.fastapplocker.loader.IconLoader;
import com.fennodex.fastapplocker.lock.AppLockService;
import com.fennodex.fastapplocker.model.AppItem;
import com.fennodex.fastapplocker.util.AppPreferences;
import com.vnnewsolutions.applockpro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter
{
	/**
	 * Read by the row click listener to turn a clicked row view into an adapter position.
	 */
	RecyclerView recyclerView;
	Context context = null;
	private IconLoader iconLoader;
	/**
	 * Null until setApps runs, so getItemCount reports 0 before then. Holds AppItem entries that
	 * the popup listener reads by position.
	 */
	List items;
	/**
	 * One editor is made in the constructor and reused for every removal. Its pending removals
	 * reach storage only when saveAndRefresh commits them.
	 */
	private SharedPreferences.Editor prefsEditor;
	private PackageManager packageManager;
	final AppListFragment fragment;

	public AppListAdapter(AppListFragment fragment, Context context, RecyclerView recyclerView)
	{
		this.fragment = fragment;
		this.context = context;
		this.recyclerView = recyclerView;
		packageManager = this.context.getPackageManager();
		prefsEditor = AppPreferences.getSharedPreferences(this.context).edit();
		iconLoader = new IconLoader(this.context.getApplicationContext());
	}

	@Override
	public int getItemCount()
	{
		return items == null ? 0 : items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return newViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		bindAppItem((AppViewHolder) holder, position);
	}

	/**
	 * Sets only the name and icon; packageNameView and moreView are left as the layout defines
	 * them.
	 */
	public void bindAppItem(AppViewHolder holder, int position)
	{
		AppItem appInfo = (AppItem) items.get(position);
		String appName = appInfo.getAppName();
		String packageName = appInfo.getPackageName();

		holder.appNameView.setText(appName);
		iconLoader.loadIcon(packageName, holder.iconView);
	}

	/**
	 * Builds a fresh list and swaps it in at the end. It calls no notify method, so the
	 * RecyclerView is not told about the new contents here.
	 */
	public void setApps(List packages)
	{
		List items = new ArrayList();
		Iterator iterator = packages.iterator();

		do
		{
			if(!iterator.hasNext())
			{
				break;
			}

			// This cast sits outside the try, so a non-String element throws ClassCastException
			// out of setApps instead of being skipped.
			String packageName = (String) iterator.next();
			try
			{
				ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
				String appName;
				if(packageName.equals("com.android.systemui")) //Use a readable label for the system UI
				{
					appName = context.getString(R.string.applist_app_sysui);
				}
				else if(packageName.equals("com.android.packageinstaller")) //Change package installer label to what it actually does
				{
					appName = context.getString(R.string.applist_app_pkginstaller);
				}
				else
				{
					appName = packageManager.getApplicationLabel(info).toString();
				}
				items.add(new AppItem(appName, packageName, 1));
			}

			catch(Exception e)
			{
				//Packages that can no longer be resolved are left out of the list
				e.printStackTrace();
			}
		}

		while(true);

		// The order comes from AppItem's own compareTo, so AppItem must be Comparable or this
		// throws ClassCastException.
		Collections.sort(items);
		// The field is assigned only after sorting, so the adapter never exposes a half-filled or
		// unsorted list.
		this.items = items;
	}

	public AppViewHolder newViewHolder(ViewGroup parent, int viewType)
	{
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.applist_main_item_app, parent, false);
		// The listener is on the whole row, so a tap anywhere on it opens the menu, anchored at
		// the row's imgMore view.
		v.setOnClickListener(new MoreButtonClickListener(this));

		return new AppViewHolder(this, v);
	}

	public void removeAllApps()
	{
		// The count is read once and the list is cleared only after the loop, so every package key
		// is removed before the items go.
		int count = getItemCount();
		for(int i = 0; i < count; i++)
		{
			AppItem item = (AppItem) items.get(i);
			prefsEditor.remove(item.getPackageName());
		}

		items.clear();
		saveAndRefresh();
		notifyDataSetChanged();
	}

	public void removeApp(int position)
	{
		// The preference key is removed before the list entry, because the position would point at
		// a different item after items.remove.
		AppItem item = (AppItem) items.get(position);
		prefsEditor.remove(item.getPackageName());
		items.remove(position);
		saveAndRefresh();
		notifyItemRemoved(position);
	}

	public void saveAndRefresh()
	{
		// Commit comes first so AppLockService reads the updated protection list when it
		// refreshes.
		AppPreferences.commit(prefsEditor);
		AppLockService.refresh(context);
	}

	void showPopupMenu(View view, int position)
	{
		PopupMenu popup = new PopupMenu(context, view);
		// The anchor stays highlighted until PopupDismissListener clears it when the menu closes.
		view.setSelected(true);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu_more_items_list_app, popup.getMenu());

		MenuItem unProtectItem = popup.getMenu().findItem(R.id.apps_menu_unprotected);
		MenuItem unProtectAllItem = popup.getMenu().findItem(R.id.apps_menu_unprotected_all);

		unProtectItem.setVisible(true);
		unProtectAllItem.setVisible(true);

		// The position is fixed now. Choosing a menu item later acts on whatever item holds that
		// index at that moment.
		popup.setOnMenuItemClickListener(new PopupMenuItemClickListener(this, position));
		popup.setOnDismissListener(new PopupDismissListener(this, view));
		popup.show();
	}
}
