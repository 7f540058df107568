/*
 * Removes the selected highlight that showPopupMenu put on the more icon, whenever the popup
 * closes, with or without a choice.
 */
package com.fennodex.fastapplocker.ui;

import android.support.v7.widget.PopupMenu;
import android.view.View;

class PopupDismissListener implements PopupMenu.OnDismissListener
{
	final AppListAdapter adapter;
	final View anchorView;

	PopupDismissListener(AppListAdapter adapter, View anchorView)
	{
		this.adapter = adapter;
		this.anchorView = anchorView;
	}

	@Override
	public void onDismiss(PopupMenu popupMenu)
	{
		anchorView.setSelected(false);
	}
}
