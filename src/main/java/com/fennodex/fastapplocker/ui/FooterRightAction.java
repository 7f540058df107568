/*
 * The current value decides which of the two steps the right button performs.
 */
package com.fennodex.fastapplocker.ui;

/**
 * What the right footer button of ChangePasswordActivity does: CONTINUE to the confirmation, or
 * CONFIRM the new lock.
 */
enum FooterRightAction
{
	CONTINUE, CONFIRM;

}
