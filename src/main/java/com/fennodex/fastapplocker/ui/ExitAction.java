/*
 * Declares two constants, BACK and CANCEL, with no fields or methods of their own.
 */
package com.fennodex.fastapplocker.ui;

enum ExitAction
{
	BACK, CANCEL;

}
