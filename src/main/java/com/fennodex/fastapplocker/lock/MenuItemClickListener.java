/*
 * Routes clicks in the lock screen's popup menu to LockService's dialogs. Returning true marks an
 * item as handled.
 */
package com.fennodex.fastapplocker.lock;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.vnnewsolutions.applockpro.R;

/**
 * The lock screen's more menu: the forgot-password and the recovery-code dialogs.
 */
class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
	final LockService service;

	MenuItemClickListener(LockService service) {
		this.service = service;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_forgot_password:
			service.showForgotPasswordDialog();
			return true;
		case R.id.action_super_forgot_password:
			service.showSuperForgotPasswordDialog();
			return true;
		// Any other item id returns false, so the menu treats the click as unhandled.
		default:
			return false;
		}
	}
}
