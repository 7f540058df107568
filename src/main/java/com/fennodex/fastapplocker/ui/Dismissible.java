package com.fennodex.fastapplocker.ui;

/**
 * Implemented by things that report whether they have been dismissed.
 */
public interface Dismissible
{
	boolean isDismissed();
}
