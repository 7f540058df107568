package com.fennodex.fastapplocker.ui;

import android.view.View;
import android.widget.ImageView;

import com.vnnewsolutions.applockpro.R;

/**
 * Opens the row menu anchored on the imgMore view inside the tapped row.
 */
class MoreButtonClickListener implements View.OnClickListener
{
	final AppListAdapter adapter;

	MoreButtonClickListener(AppListAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v)
	{
		ImageView imgView = (ImageView)v.findViewById(R.id.imgMore);
		// The position comes from recyclerView.getChildAdapterPosition for the clicked row, not from the image view.
		adapter.showPopupMenu(imgView, adapter.recyclerView.getChildAdapterPosition(v));
	}
}
