package com.fennodex.fastapplocker.ui;

/**
 * Implemented by the screen that turns the app lock service on and off.
 */
public interface ServiceToggle
{
	/** Returns the new service state. */
	boolean toggleService();
}
