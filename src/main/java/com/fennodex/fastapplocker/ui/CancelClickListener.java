/*
 * Closes the opacity dialog without saving anything, through closeFragment, which deletes the
 * temporary image and finishes the host activity.
 */
package com.fennodex.fastapplocker.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener
{
	final OpacityFragment fragment;

	CancelClickListener(OpacityFragment opacityFragment)
	{
		fragment = opacityFragment;
	}

	@Override
	public void onClick(View view)
	{
		fragment.closeFragment();
	}
}
