/*
 * Links the password pad to ChangePasswordActivity.passwordText. Characters are appended until
 * eight are entered, clear and complete are passed on, and cancel, reset and start do nothing.
 */
package com.fennodex.fastapplocker.ui;

import com.fennodex.fastapplocker.lock.PasswordListener;

/**
 * Forwards password pad events to ChangePasswordActivity.passwordText.
 */
class PasswordPadListener
	implements PasswordListener
{
	final ChangePasswordActivity activity;

	PasswordPadListener(ChangePasswordActivity changePasswordActivity)
	{
		activity = changePasswordActivity;
	}

	public void onCharEntered(String s)
	{
		if(activity.passwordText != null)
		{
			// Caps the entry at 8 characters; further presses are dropped.
			if(activity.passwordText.getLength() >= 8) return;
			
			// Only the first character of each event string is used.
			activity.passwordText.append(s.charAt(0));
		}
	}

	public void onClear()
	{
		activity.passwordText.clear();
	}

	public void onCancel()
	{
	}

	public void onComplete()
	{
		activity.passwordText.finish(true);
	}

	public void onReset()
	{
	}

	public void onStart()
	{
	}
}
