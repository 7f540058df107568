/*
 * Fills PatternView's listener slot for ChangePasswordActivity. Because the callback is empty,
 * lifting the finger starts no check on that screen.
 */
package com.fennodex.fastapplocker.ui;

import com.fennodex.fastapplocker.lock.PatternListener;

/**
 * The pattern listener of ChangePasswordActivity. A finished drawing stays on activity.patternView
 * until the footer buttons read it (Continue, Confirm), so nothing is done here.
 */
class PatternLockCallback
	implements PatternListener
{
	final ChangePasswordActivity activity;

	PatternLockCallback(ChangePasswordActivity changePasswordActivity)
	{
		activity = changePasswordActivity;
	}

	public void onPatternDetected()
	{
	}
}
