/*
 * Listens for the more button's popup menu to close and clears the button's selected look.
 */
package com.fennodex.fastapplocker.lock;

import android.support.v7.widget.PopupMenu;
import android.view.View;

/**
 * Unselects the more button once its menu closes.
 */
class MenuDismissListener implements PopupMenu.OnDismissListener {
	final LockService service;
	final View view;

	MenuDismissListener(LockService service, View view) {
		this.service = service;
		this.view = view;
	}

	@Override
	public void onDismiss(PopupMenu menu) {
		// Runs however the menu closes, whether an item was picked or the user tapped outside it.
		view.setSelected(false);
	}
}
