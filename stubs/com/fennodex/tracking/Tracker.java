/*
 * Writes each event name to the debug log and ignores the context.
 */
package com.fennodex.tracking;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service's Tracker: an event is only written to the log.
 */
public class Tracker {
	private static final String TAG = "Tracker";

	public Tracker(Context context) {
	}

	public void logEvent(String name) {
		Log.d(TAG, "event: " + name);
	}
}
