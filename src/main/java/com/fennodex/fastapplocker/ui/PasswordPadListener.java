package com.fennodex.fastapplocker.ui;

import com.fennodex.fastapplocker.lock.PasswordPadCallback;

/**
 * Forwards password pad events to ChangePasswordActivity.pad.
 */
class PasswordPadListener
	implements PasswordPadCallback
{
	final ChangePasswordActivity activity;

	PasswordPadListener(ChangePasswordActivity changePasswordActivity)
	{
		activity = changePasswordActivity;
	}

	public void onCharEntered(String s)
	{
		if(activity.pad != null)
		{
			if(activity.pad.getLength() >= 8);
			
			// Only the first character of s is appended, so an empty string would throw
			// StringIndexOutOfBoundsException.
			activity.pad.append(s.charAt(0));
		}
	}

	public void onClear()
	{
		// pad must already be set, because onClear and onComplete do not check it for null.
		activity.pad.clear();
	}

	public void onCancel()
	{
	}

	public void onComplete()
	{
		activity.pad.finish(true);
	}

	public void onReset()
	{
	}

	public void onStart()
	{
	}
}
