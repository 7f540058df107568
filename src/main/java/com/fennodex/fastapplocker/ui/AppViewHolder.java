/*
 * Finds and keeps the child views of one app row once, so binding can set the text and icon
 * without searching the layout again.
 */
package com.fennodex.fastapplocker.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vnnewsolutions.applockpro.R;

public class AppViewHolder extends RecyclerView.ViewHolder
{

	final AppListAdapter adapter;
	public TextView appNameView;
	public TextView packageNameView;
	public ImageView iconView;
	public ImageView moreView;

	public AppViewHolder(AppListAdapter adapter, View itemView)
	{
		super(itemView);
		this.adapter = adapter;
		// These casts require the row layout to have these ids with matching view types; a missing
		// id leaves the field null.
		appNameView = (TextView)itemView.findViewById(R.id.txtAppName);
		packageNameView = (TextView)itemView.findViewById(R.id.txtPackageName);
		iconView = (ImageView)itemView.findViewById(R.id.listIcon);
		moreView = (ImageView)itemView.findViewById(R.id.imgMore);
	}
}
